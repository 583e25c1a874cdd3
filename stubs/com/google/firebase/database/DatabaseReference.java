package com.google.firebase.database;

import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for the Firebase Realtime Database reference: a path of FirebaseDatabase's in-memory
 * tree that can be read, written and listened to.
 */
public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, TextUtils.join("/", FirebaseDatabase.segments(path)));
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(database, this.path + "/" + path);
    }

    public DatabaseReference push() {
        return child(database.pushKey());
    }

    /** The last segment of the path; null at the root. */
    public String getKey() {
        int slash = path.lastIndexOf('/');
        return path.isEmpty() ? null : path.substring(slash + 1);
    }

    /** Replaces the node with a Map, a String, a number, a Boolean, or removes it for null. */
    public Task<Void> setValue(Object value) {
        database.set(path, value);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** The whole tree is always held in memory. */
    public void keepSynced(boolean keepSynced) {
    }
}
