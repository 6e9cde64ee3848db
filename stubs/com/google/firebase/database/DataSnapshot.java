// Stand-in for com.google.firebase.database.DataSnapshot (Firebase Realtime Database, not served on
// Maven Central): an immutable copy of one location of the in-memory tree, with the members the app calls.
// getValue(Class) maps a node onto a class the way the real client does (see ClassMapper).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** String, Boolean, Long, Double, or a Map of the children's values; null where nothing is stored. */
    public Object getValue() {
        return Nodes.toPlain(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return ClassMapper.deserialize(value, valueType);
    }

    public boolean hasChild(String path) {
        Object node = value;
        for (String k : Paths.parse(new ArrayList<String>(), path)) {
            if (!(node instanceof Map)) {
                return false;
            }
            node = ((Map<?, ?>) node).get(k);
        }
        return node != null;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    /** The children in Firebase's key order (integer keys first, by value, then the others). */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + getValue() + " }";
    }
}
