package com.google.firebase.database;

/** Stand-in for the Firebase Realtime Database error: the in-memory tree raises none. */
public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
