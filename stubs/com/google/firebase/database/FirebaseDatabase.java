/*
 * Stand-in (stubs/) for the Firebase Realtime Database: a small working in-memory
 * replacement of the server. Its tree starts from firebase-database.json, read once
 * when the database is first used, and lives for the process.
 */
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    final Map<String, Object> root;

    /** Listeners of addValueEventListener, with the reference each listens to. */
    final Map<ValueEventListener, DatabaseReference> listeners = new LinkedHashMap<>();

    /** Paths whose reads, and those below them, are refused as a security rule would refuse them; set by tests. */
    public final Set<String> deniedReads = new HashSet<>();

    private FirebaseDatabase(Map<String, Object> root) {
        this.root = root;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase(readJson("/firebase-database.json"));
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, "").child(path);
    }

    /** Reads a JSON object from the class path into maps, strings, Longs, Doubles and Booleans. */
    private static Map<String, Object> readJson(String resource) {
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream(resource)) {
            return toMap(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + resource, e);
        }
    }

    private static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            map.put(key, value instanceof JSONObject ? toMap((JSONObject) value) : DatabaseReference.toStored(value));
        }
        return map;
    }
}
