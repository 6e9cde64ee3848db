// Stand-in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database, not served on
// Maven Central): a location in the in-memory tree of FirebaseDatabase, with the members the app calls.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

/**
 * Writes reach the shared in-memory tree before setValue or removeValue returns, with an
 * already-completed task, unlike the real client, whose task completes when the server confirms
 * the write.
 */
public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        if (pathString == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        }
        return new DatabaseReference(database, Paths.parse(path, pathString));
    }

    public Task<Void> setValue(Object value) {
        database.write(path, ClassMapper.serialize(value));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        database.write(path, null);
        return Tasks.forResult(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addListener(path, listener, true);
    }

    public void removeEventListener(ValueEventListener listener) {
        if (listener == null) {
            throw new NullPointerException("listener must not be null");
        }
        database.removeListener(path, listener);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    @Override
    public String toString() {
        return "memory://firebase/" + String.join("/", path);
    }
}
