// Stand-in for com.google.firebase.database.DatabaseError (firebase-database), not the real library:
// only the members this app calls. The in-process database never fails a read, so none is made.
package com.google.firebase.database;

import androidx.annotation.NonNull;

public class DatabaseError {
    private final String message;

    private DatabaseError(String message) {
        this.message = message;
    }

    @NonNull
    public String getMessage() {
        return message;
    }
}
