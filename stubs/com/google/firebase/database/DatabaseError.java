/*
 * Stand-in (stubs/) for a Firebase Realtime Database error: the in-memory database makes
 * one when it refuses a read (see FirebaseDatabase.deniedReads).
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
