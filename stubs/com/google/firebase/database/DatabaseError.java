// Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database, not served on
// Maven Central). The in-memory database never cancels a listener, so no error is ever made; the app
// only reads getMessage() in its onCancelled handlers.
package com.google.firebase.database;

/**
 * Only getMessage is kept here. The real class also offers getCode, getDetails and toException.
 */
public class DatabaseError {
    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
