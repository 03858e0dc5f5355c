// Stand-in for com.google.firebase.database.DataSnapshot (firebase-database), not the real library:
// a copy of one place of the FirebaseDatabase stand-in's JSON tree, with only the members this app calls.
package com.google.firebase.database;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class DataSnapshot {
    private final DatabaseReference reference;
    // null when nothing is stored at the reference
    private final JsonElement value;

    DataSnapshot(DatabaseReference reference, JsonElement value) {
        this.reference = reference;
        this.value = value;
    }

    public String getKey() {
        return reference.getKey();
    }

    public boolean exists() {
        return value != null;
    }

    /**
     * Children in key order, as the real client gives them: integer keys first by value, then
     * the other keys as strings (push keys therefore in the order they were made).
     */
    @NonNull
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value != null && value.isJsonObject()) {
            List<String> keys = new ArrayList<>(value.getAsJsonObject().keySet());
            keys.sort(DataSnapshot::compareKeys);
            for (String key : keys) {
                children.add(new DataSnapshot(reference.child(key), value.getAsJsonObject().get(key)));
            }
        }
        return children;
    }

    /**
     * The stored value mapped through gson, or null when nothing is stored.
     */
    public <T> T getValue(@NonNull Class<T> valueType) {
        return value == null ? null : FirebaseDatabase.GSON.fromJson(value, valueType);
    }

    private static int compareKeys(String a, String b) {
        boolean aIsInt = isIntKey(a), bIsInt = isIntKey(b);
        if (aIsInt && bIsInt) {
            return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
        }
        if (aIsInt != bIsInt) {
            return aIsInt ? -1 : 1;
        }
        return a.compareTo(b);
    }

    private static boolean isIntKey(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) {
            return false;
        }
        long number = Long.parseLong(key);
        return number >= Integer.MIN_VALUE && number <= Integer.MAX_VALUE;
    }
}
