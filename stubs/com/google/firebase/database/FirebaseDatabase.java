// Stand-in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database, not served on
// Maven Central). One in-memory JSON tree per process, shared by every reference, as one device's view of
// the database would be when every client writes through it. Like the real client, a write changes the
// tree at once and raises value events afterwards on the main looper: every value listener whose location
// is the written path, one of its ancestors or one of its descendants fires if the data at its location
// changed. A new value listener first gets the current value (null when the location is empty). A
// single-value read, once asked for, is delivered even if its listener is removed before: the real client
// registers it under a wrapper listener, so removeEventListener does not find it.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    /** The tree: null (empty), a leaf (String, Boolean, Long, Double) or a TreeMap of children. */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    /**
     * This works with no FirebaseApp. The real getInstance throws IllegalStateException when the
     * default app is not initialised.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        if (path == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in getReference()");
        }
        return new DatabaseReference(this, Paths.parse(Collections.<String>emptyList(), path));
    }

    // ---- the tree -------------------------------------------------------------------------------

    synchronized Object read(List<String> path) {
        return Nodes.copy(nodeAt(path));
    }

    private Object nodeAt(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Stores an already normalised value (null removes) and raises the value events it causes. */
    synchronized void write(List<String> path, Object value) {
        List<Registration> concerned = new ArrayList<>();
        List<Object> before = new ArrayList<>();
        for (Registration r : registrations) {
            if (r.active && Paths.related(r.path, path)) {
                concerned.add(r);
                before.add(Nodes.copy(nodeAt(r.path)));
            }
        }
        root = put(root, path, 0, value);
        for (int i = 0; i < concerned.size(); i++) {
            Registration r = concerned.get(i);
            Object after = nodeAt(r.path);
            if (!Objects.equals(before.get(i), after)) {
                post(r, Nodes.copy(after));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        TreeMap<String, Object> children = node instanceof TreeMap
                ? (TreeMap<String, Object>) node : new TreeMap<String, Object>(Paths.KEY_ORDER);
        String key = path.get(depth);
        Object child = put(children.get(key), path, depth + 1, value);
        if (child == null) {
            children.remove(key);
        } else {
            children.put(key, child);
        }
        // Firebase keeps no empty nodes: a parent whose last child went away goes too
        return children.isEmpty() ? null : children;
    }

    // ---- listeners ------------------------------------------------------------------------------

    synchronized void addListener(List<String> path, ValueEventListener listener, boolean single) {
        if (listener == null) {
            throw new NullPointerException("listener must not be null");
        }
        Registration r = new Registration(path, listener, single);
        if (!single) {
            registrations.add(r);
        }
        post(r, Nodes.copy(nodeAt(path)));
    }

    synchronized void removeListener(List<String> path, ValueEventListener listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration r = it.next();
            if (r.listener == listener && r.path.equals(path)) {
                r.active = false;
                it.remove();
            }
        }
    }

    private void post(final Registration r, final Object value) {
        final String key = r.path.isEmpty() ? null : r.path.get(r.path.size() - 1);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseDatabase.this) {
                    if (!r.active) {
                        return;
                    }
                    if (r.single) {
                        r.active = false;
                    }
                }
                r.listener.onDataChange(new DataSnapshot(key, value));
            }
        });
    }

    private static final class Registration {
        final List<String> path;
        final ValueEventListener listener;
        final boolean single;
        boolean active = true;

        Registration(List<String> path, ValueEventListener listener, boolean single) {
            this.path = path;
            this.listener = listener;
            this.single = single;
        }
    }
}
