/*
 * Holds the whole database as one in-memory tree for the process, never reaching a server and
 * never calling onCancelled, unlike Firebase, which syncs with its server and cancels listeners
 * refused by its rules.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Firebase Realtime Database client, whose server can't be had here: one
 * in-memory tree for the process. A listener gets the current data once, then each change at or
 * under its path, always later on the main looper, never inside the call that made the change.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** Null or a TreeMap of children (key order) whose leaves are String, Long, Double or Boolean. */
    private Object root;
    private final List<Listener> listeners = new ArrayList<>();
    private long lastPush;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    static String[] segments(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys.toArray(new String[0]);
    }

    /** The node under path inside a value: a map of children, a leaf, or null. */
    static Object at(Object node, String path) {
        for (String key : segments(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    synchronized Object get(String path) {
        return at(root, path);
    }

    /** Writes value (null removes) along copies of the path, then tells each listener whose data changed. */
    synchronized void set(String path, Object value) {
        root = with(root, segments(path), 0, normalize(value));
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.update();
        }
    }

    private static Object with(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) {
            return value;
        }
        Map<String, Object> copy = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<String, Object>();
        Object child = with(copy.get(keys[i]), keys, i + 1, value);
        if (child == null) {
            copy.remove(keys[i]);
        } else {
            copy.put(keys[i], child);
        }
        return copy.isEmpty() ? null : copy;
    }

    private static Object normalize(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) {
                    map.put(String.valueOf(entry.getKey()), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value == null || value instanceof String || value instanceof Long || value instanceof Double || value instanceof Boolean) {
            return value;
        }
        // Lists and other objects are refused here, unlike Firebase, whose setValue also converts
        // Lists and Java objects with public fields or getters.
        throw new DatabaseException("Unsupported value type " + value.getClass().getName());
    }

    /** A copy that the caller may change without touching the tree. */
    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
            map.put(entry.getKey(), copy(entry.getValue()));
        }
        return map;
    }

    /** Push keys sort in creation order. */
    synchronized String pushKey() {
        lastPush = Math.max(System.currentTimeMillis(), lastPush + 1);
        // Keys are a dash and a 15-digit millisecond count, bumped by one on a clash so they stay
        // unique and ordered; unlike Firebase push IDs they carry no random characters.
        return String.format(Locale.ROOT, "-%015d", lastPush);
    }

    synchronized void listen(String path, Object listener, boolean children, boolean once) {
        Listener registration = new Listener(path, listener, children);
        if (!once) {
            listeners.add(registration);
        }
        registration.post(null, get(path), once);
    }

    synchronized void unlisten(Object listener, boolean children) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i).listener == listener && listeners.get(i).children == children) {
                listeners.remove(i);
            }
        }
    }

    private synchronized boolean active(Listener registration) {
        return listeners.contains(registration);
    }

    /** One listener at one path, told of its value or of its children; last is the data it was last told of. */
    private class Listener {
        final String path;
        final Object listener;
        final boolean children;
        Object last;

        Listener(String path, Object listener, boolean children) {
            this.path = path;
            this.listener = listener;
            this.children = children;
        }

        void update() {
            Object now = get(path);
            if (now == null ? last != null : !now.equals(last)) {
                post(last, now, false);
            }
        }

        void post(final Object before, final Object now, final boolean once) {
            last = now;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (once || active(Listener.this)) {
                        deliver(before, now);
                    }
                }
            });
        }

        private void deliver(Object before, Object now) {
            DatabaseReference ref = new DatabaseReference(FirebaseDatabase.this, path);
            if (!children) {
                ((ValueEventListener) listener).onDataChange(new DataSnapshot(ref, now));
                return;
            }
            ChildEventListener childListener = (ChildEventListener) listener;
            Map<String, Object> old = before instanceof Map ? (Map<String, Object>) before : new TreeMap<String, Object>();
            Map<String, Object> current = now instanceof Map ? (Map<String, Object>) now : new TreeMap<String, Object>();
            for (Map.Entry<String, Object> entry : old.entrySet()) {
                if (!current.containsKey(entry.getKey())) {
                    childListener.onChildRemoved(new DataSnapshot(ref.child(entry.getKey()), entry.getValue()));
                }
            }
            String previous = null;
            for (Map.Entry<String, Object> entry : current.entrySet()) {
                DataSnapshot snapshot = new DataSnapshot(ref.child(entry.getKey()), entry.getValue());
                if (!old.containsKey(entry.getKey())) {
                    childListener.onChildAdded(snapshot, previous);
                } else if (!old.get(entry.getKey()).equals(entry.getValue())) {
                    childListener.onChildChanged(snapshot, previous);
                }
                previous = entry.getKey();
            }
        }
    }
}
