/*
 * Stand-in (stubs/) for a Firebase Realtime Database error. The in-memory database
 * never fails a read, so it never makes one; the app's listeners only name the type.
 */
package com.google.firebase.database;

public class DatabaseError {
}
