// Stand-in for com.google.firebase.database.DatabaseException (Firebase Realtime Database, not served on
// Maven Central): thrown, as by the real client, for invalid paths and values that cannot be converted.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
