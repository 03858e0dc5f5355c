// Stand-in for com.google.firebase.database.DatabaseReference (firebase-database), not the real
// library: a path into the FirebaseDatabase stand-in's JSON tree, with only the members this app calls.
package com.google.firebase.database;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /**
     * The path may hold several keys separated by "/".
     */
    @NonNull
    public DatabaseReference child(@NonNull String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return new DatabaseReference(database, childPath);
    }

    /**
     * A child under a new unique key; nothing is written until a value is set there.
     */
    @NonNull
    public DatabaseReference push() {
        return child(database.nextPushKey());
    }

    /**
     * The last key of the path, null for the root.
     */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /**
     * Strings, numbers, booleans, maps and beans are stored; null removes the value.
     */
    @NonNull
    public Task<Void> setValue(Object value) {
        database.write(path, value == null ? null : FirebaseDatabase.GSON.toJsonTree(value));
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        database.post(() -> source.setResult(null));
        return source.getTask();
    }

    @NonNull
    public Task<Void> removeValue() {
        return setValue(null);
    }

    /**
     * Answers once, on the main looper, with the value stored at that moment.
     */
    public void addListenerForSingleValueEvent(@NonNull ValueEventListener listener) {
        database.post(() -> listener.onDataChange(new DataSnapshot(this, database.read(path))));
    }
}
