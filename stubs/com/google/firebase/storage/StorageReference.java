// Stand-in for com.google.firebase.storage.StorageReference (firebase-storage), not the real library:
// a path into the FirebaseStorage stand-in's map, with only the members this app calls. Task results
// arrive on the main looper, like the real client's.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    /**
     * The path may hold several names separated by "/".
     */
    @NonNull
    public StorageReference child(@NonNull String pathString) {
        StringBuilder childPath = new StringBuilder(path);
        for (String name : pathString.split("/")) {
            if (!name.isEmpty()) {
                childPath.append(childPath.length() == 0 ? "" : "/").append(name);
            }
        }
        return new StorageReference(storage, childPath.toString());
    }

    /**
     * Fails with "Object does not exist at location." when no file is stored at the path.
     */
    @NonNull
    public Task<Void> delete() {
        boolean existed;
        synchronized (storage) {
            existed = storage.files.remove(path) != null;
        }
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (existed) {
                source.setResult(null);
            } else {
                source.setException(new Exception("Object does not exist at location."));
            }
        });
        return source.getTask();
    }
}
