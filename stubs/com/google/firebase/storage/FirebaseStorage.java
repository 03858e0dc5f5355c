// Stand-in for com.google.firebase.storage.FirebaseStorage (firebase-storage), not the real library:
// an in-process map of file paths to bytes, with only the members this app calls.
package com.google.firebase.storage;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    // Stored files by their full path, e.g. "uid/PROOFS/name/date/file.png"
    final Map<String, byte[]> files = new HashMap<>();

    private FirebaseStorage() {
    }

    @NonNull
    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    /**
     * The location is a path from the root of the storage.
     */
    @NonNull
    public StorageReference getReference(@NonNull String location) {
        return new StorageReference(this, "").child(location);
    }
}
