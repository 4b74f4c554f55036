/*
 * Stand-in (stubs/) for a Firebase Realtime Database reference: a path into the
 * in-memory tree of FirebaseDatabase. Writes complete at once; results and reads
 * reach their listeners on the main thread, as with the real database, and a value
 * listener hears again each time a write changes its node.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String childPath) {
        StringBuilder joined = new StringBuilder(path);
        for (String part : childPath.split("/")) {
            if (!part.isEmpty()) {
                joined.append(joined.length() == 0 ? "" : "/").append(part);
            }
        }
        return new DatabaseReference(database, joined.toString());
    }

    @SuppressWarnings("unchecked")
    public Task<Void> setValue(Object value) {
        Object stored = toStored(value);
        Map<ValueEventListener, Object> before = new LinkedHashMap<>();
        for (Map.Entry<ValueEventListener, DatabaseReference> watched : database.listeners.entrySet()) {
            before.put(watched.getKey(), watched.getValue().current());
        }
        Map<String, Object> node = database.root;
        String[] parts = path.split("/");
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = node.get(parts[i]);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                node.put(parts[i], next);
            }
            node = (Map<String, Object>) next;
        }
        if (stored == null) {
            node.remove(parts[parts.length - 1]);
        } else {
            node.put(parts[parts.length - 1], stored);
        }
        for (Map.Entry<ValueEventListener, Object> heard : before.entrySet()) {
            DatabaseReference watched = database.listeners.get(heard.getKey());
            if (!Objects.equals(heard.getValue(), watched.current())) {
                watched.addListenerForSingleValueEvent(heard.getKey());
            }
        }
        return Tasks.forResult(null);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        // A copy of the node as it is now, so later writes do not change what the listener sees.
        final DataSnapshot snapshot = new DataSnapshot(current());
        final boolean refused = isDenied();
        if (refused) {
            // As with the real database, a refused listener is cancelled and hears no more.
            database.listeners.remove(listener);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (refused) {
                    listener.onCancelled(new DatabaseError("Permission denied"));
                } else {
                    listener.onDataChange(snapshot);
                }
            }
        });
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listeners.put(listener, this);
        addListenerForSingleValueEvent(listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.listeners.remove(listener);
    }

    private boolean isDenied() {
        for (String deniedPath : database.deniedReads) {
            if ((path + "/").startsWith(deniedPath + "/")) {
                return true;
            }
        }
        return false;
    }

    private Object current() {
        return new DataSnapshot(database.root).child(path).getValue();
    }

    /**
     * A copy of a value as the database keeps it: strings, booleans, whole numbers as
     * Long, other numbers as Double, maps of those, and a model as the map of its getters.
     */
    static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Long) {
            return value;
        }
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            return number == Math.rint(number) && !Double.isInfinite(number) ? (Object) (long) number : (Object) number;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putStored(map, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else {
            for (Method getter : value.getClass().getMethods()) {
                String name = getter.getName();
                if (name.startsWith("get") && name.length() > 3 && getter.getParameterCount() == 0
                        && !Modifier.isStatic(getter.getModifiers()) && getter.getDeclaringClass() != Object.class) {
                    try {
                        putStored(map, Character.toLowerCase(name.charAt(3)) + name.substring(4), getter.invoke(value));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalArgumentException("Cannot read " + name + " of " + value, e);
                    }
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putStored(Map<String, Object> map, String key, Object value) {
        Object stored = toStored(value);
        if (stored != null) {
            map.put(key, stored);
        }
    }
}
