// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database), not the
// real library: one in-process JSON tree (gson) holding the whole database, with only the members
// this app calls. Answers and Task results arrive on the main looper, like the real client's.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FirebaseDatabase {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    /**
     * Beans map through gson. A boolean field named isXxx is stored as "xxx", the name the real
     * client takes from its isXxx() getter.
     */
    static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(field -> {
        String name = field.getName();
        if (field.getType() == boolean.class && name.length() > 2 && name.startsWith("is")
                && Character.isUpperCase(name.charAt(2))) {
            return Character.toLowerCase(name.charAt(2)) + name.substring(3);
        }
        return name;
    }).create();

    private static FirebaseDatabase instance;

    private final JsonObject root = new JsonObject();
    private final Random random = new Random();
    private long lastPushTime;
    private int pushSequence;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    /**
     * A copy of the value at the path, or null when nothing is stored there.
     */
    synchronized JsonElement read(List<String> path) {
        JsonElement node = root;
        for (String key : path) {
            if (!node.isJsonObject()) {
                return null;
            }
            node = node.getAsJsonObject().get(key);
            if (node == null) {
                return null;
            }
        }
        return node.deepCopy();
    }

    /**
     * Replaces the value at the path; null removes it. Empty parents disappear afterwards.
     */
    synchronized void write(List<String> path, JsonElement value) {
        if (path.isEmpty()) {
            for (String key : new ArrayList<>(root.keySet())) {
                root.remove(key);
            }
            if (value != null && value.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet()) {
                    root.add(entry.getKey(), entry.getValue());
                }
            }
        } else {
            JsonObject node = root;
            for (String key : path.subList(0, path.size() - 1)) {
                JsonElement next = node.get(key);
                if (next == null || !next.isJsonObject()) {
                    next = new JsonObject();
                    node.add(key, next);
                }
                node = next.getAsJsonObject();
            }
            String last = path.get(path.size() - 1);
            if (value == null) {
                node.remove(last);
            } else {
                node.add(last, value);
            }
        }
        prune(root);
    }

    // Drops nulls and empty objects, as the real database keeps no empty nodes
    private static void prune(JsonObject node) {
        for (String key : new ArrayList<>(node.keySet())) {
            JsonElement child = node.get(key);
            if (child.isJsonObject()) {
                prune(child.getAsJsonObject());
            }
            if (child.isJsonNull() || (child.isJsonObject() && child.getAsJsonObject().size() == 0)) {
                node.remove(key);
            }
        }
    }

    /**
     * 20 characters: 8 for the time in milliseconds, 4 for a sequence within the same millisecond,
     * 8 random. Keys sort in the order they were made.
     */
    synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        if (now <= lastPushTime) {
            now = lastPushTime;
            pushSequence++;
        } else {
            lastPushTime = now;
            pushSequence = 0;
        }
        StringBuilder key = new StringBuilder();
        for (int shift = 42; shift >= 0; shift -= 6) {
            key.append(PUSH_CHARS.charAt((int) ((now >> shift) & 63)));
        }
        for (int shift = 18; shift >= 0; shift -= 6) {
            key.append(PUSH_CHARS.charAt((pushSequence >> shift) & 63));
        }
        for (int i = 0; i < 8; i++) {
            key.append(PUSH_CHARS.charAt(random.nextInt(64)));
        }
        return key.toString();
    }

    void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
