// Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth), not the real library: a plain
// in-process sign-in with only the members this app calls. Any address signs in, with a stable uid
// made from it; the Task result arrives on the main looper, like the real client's.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    @NonNull
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /**
     * null until someone signs in.
     */
    @Nullable
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    @Nullable
    public String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    /**
     * The uid is 28 characters made from the address (case ignored), so one address always gets
     * the same uid. The password is not checked.
     */
    @NonNull
    public Task<AuthResult> signInWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        String uid = UUID.nameUUIDFromBytes(email.trim().toLowerCase(Locale.US).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "").substring(0, 28);
        FirebaseUser user = new FirebaseUser(uid, email.trim());
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            currentUser = user;
            source.setResult(() -> user);
        });
        return source.getTask();
    }
}
