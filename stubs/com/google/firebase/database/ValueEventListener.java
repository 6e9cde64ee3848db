// Stand-in for com.google.firebase.database.ValueEventListener (Firebase Realtime Database, not served on
// Maven Central): the value listener interface the game and home screens implement.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
