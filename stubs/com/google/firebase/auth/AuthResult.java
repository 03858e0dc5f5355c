// Stand-in for com.google.firebase.auth.AuthResult (firebase-auth), not the real library: the result
// of a sign-in with the FirebaseAuth stand-in, with only the members this app calls.
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public interface AuthResult {
    @Nullable
    FirebaseUser getUser();
}
