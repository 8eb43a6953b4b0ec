// Stand-in for Firebase Auth's FirebaseAuth: keeps the signed-in user in memory.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    /**
     * Kept only in memory; Firebase Auth persists the signed-in user across app restarts.
     */
    private static FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<FirebaseUser> signInAnonymously() {
        currentUser = new FirebaseUser(true);
        return Tasks.forResult(currentUser);
    }

    public Task<FirebaseUser> signInWithCredential(AuthCredential credential) {
        currentUser = new FirebaseUser(false);
        return Tasks.forResult(currentUser);
    }
}
