// Stand-in for Firebase Auth's FirebaseAuth: signs in with the chat's custom token (claims.userUID) and keeps the user in memory.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Accepts "header.payload.signature" whose base64url payload is JSON with claims.userUID (and
     * claims.accountUID); anything else fails the task and leaves the current user as it was.
     */
    public Task<AuthResult> signInWithCustomToken(String token) {
        return Tasks.call(() -> {
            String[] parts = token.split("\\.");
            if (parts.length != 3) {
                throw new IllegalArgumentException("The custom token format is incorrect.");
            }
            byte[] payload = Base64.decode(parts[1].replace('-', '+').replace('_', '/'), Base64.DEFAULT);
            JSONObject claims = new JSONObject(new String(payload, "UTF-8")).getJSONObject("claims");
            String uid = claims.getString("userUID");
            if (uid.isEmpty()) {
                throw new IllegalArgumentException("The custom token has no userUID.");
            }
            FirebaseUser user = new FirebaseUser(uid);
            currentUser = user;
            return () -> user;
        });
    }

    public void signOut() {
        currentUser = null;
    }
}
