// Part of the stand-in for the Firebase Realtime Database client (not served on Maven Central): copying
// nodes of the in-memory tree (leaves are immutable, inner nodes are TreeMaps in Firebase key order).
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

final class Nodes {
    private Nodes() {
    }

    static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        TreeMap<String, Object> copy = new TreeMap<>(Paths.KEY_ORDER);
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            copy.put((String) e.getKey(), copy(e.getValue()));
        }
        return copy;
    }

    /** The value as the real getValue() gives it: leaves as they are, inner nodes as HashMaps. */
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> plain = new HashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            plain.put((String) e.getKey(), toPlain(e.getValue()));
        }
        return plain;
    }
}
