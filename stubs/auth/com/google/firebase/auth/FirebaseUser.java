// Stand-in for Firebase Auth's FirebaseUser: an in-memory user that mints ID tokens.
// ID token format, read by the stand-in server: "standin." + uid + "." + expiry (epoch millis, one hour after minting).
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseUser {
    private final String uid = UUID.randomUUID().toString().replace("-", "");
    private boolean anonymous;
    private long expiry;

    FirebaseUser(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public String getUid() {
        return uid;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        if (forceRefresh || System.currentTimeMillis() >= expiry) {
            expiry = System.currentTimeMillis() + 3_600_000L;
        }
        return Tasks.forResult(new GetTokenResult("standin." + uid + "." + expiry));
    }

    public Task<FirebaseUser> linkWithCredential(AuthCredential credential) {
        anonymous = false;
        return Tasks.forResult(this);
    }
}
