/*
 * Connects the chat client: it fetches an access token, reads the account and user identifiers
 * from the token payload into SessionManager, signs in to Firebase with the same token and, on
 * success, opens the application session through ApiFacade. Results flow back through the caller's
 * TaskCompletionListener, and shutdown signs out of Firebase.
 */
package com.dravoria.messaging.chat;

import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.dravoria.connect.apifacade.ApiFacade;
import com.dravoria.messaging.application.SessionManager;
import com.dravoria.messaging.chat.accesstoken.AccessTokenFetcher;
import com.dravoria.messaging.chat.listeners.TaskCompletionListener;

import org.apache.commons.net.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatClientManager {
    private static String TAG = ChatClientManager.class.getSimpleName();
    private AccessTokenFetcher accessTokenFetcher;

    public ChatClientManager() {
        this.accessTokenFetcher = new AccessTokenFetcher();
        Log.d(TAG, "ChatClientManager: new users");
    }

    //region Connect Methods

    void connectClient(TaskCompletionListener<Void, String> taskCompletionListener) {
        accessTokenFetcher.fetch(new TaskCompletionListener<String, String>() {
            @Override
            public void onSuccess(String token) {
                buildClient(token, taskCompletionListener);
            }

            @Override
            public void onError(String errorMessage) {
                if (taskCompletionListener != null) {
                    taskCompletionListener.onError(errorMessage);
                }
            }
        });
    }

    private void buildClient(String token, TaskCompletionListener<Void, String> taskCompletionListener) {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        // The identifiers are stored before sign-in finishes and stay set if it fails, so
        // isLoggedIn becomes true as soon as Firebase reports a current user.
        String accountUID = getAccountUIDFromToken(token);
        SessionManager.getInstance().setAccountUID(accountUID);
        String userUID = getUserUIDFromToken(token);
        SessionManager.getInstance().setUserUID(userUID);
        mAuth.signInWithCustomToken(token)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        // Sign in success, open the application session for the account
                        Log.d(TAG, "signInWithCustomToken:success");
                        // The caller's listener is passed on to ApiFacade.onOpenApplication; this
                        // class never calls onSuccess itself.
                        ApiFacade.onOpenApplication(accountUID, taskCompletionListener);
                    } else {
                        // If sign in fails, report the error to the listener.
                        Log.w(TAG, "signInWithCustomToken:failure", task.getException());
                        taskCompletionListener.onError("Error Firebase Auth");
                    }
                });
    }

    /**
     * Expects dot-separated segments with Base64-encoded JSON in the second one; a missing claims
     * object or key returns "", while a token with no dot fails at parts[1].
     */
    private static String getAccountUIDFromToken(String token) {
        String[] parts = token.split("\\."); // split out the "parts" (header, payload and signature)
        String payloadJsonFormat = parts[1];
        Base64 base64Url = new Base64();

        String payload = new String(base64Url.decode(payloadJsonFormat));

        JSONObject payObject = null;

        try {
            payObject = new JSONObject(payload);
            JSONObject claimsObject = payObject.getJSONObject("claims");
            return claimsObject.getString("accountUID");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Decodes the token in the same way as getAccountUIDFromToken but reads userUID from the
     * claims object.
     */
    private static String getUserUIDFromToken(String token) {
        String[] parts = token.split("\\."); // split out the "parts" (header, payload and signature)
        String payloadJsonFormat = parts[1];
        Base64 base64Url = new Base64();

        String payload = new String(base64Url.decode(payloadJsonFormat));

        JSONObject payObject = null;

        try {
            payObject = new JSONObject(payload);
            JSONObject claimsObject = payObject.getJSONObject("claims");
            return claimsObject.getString("userUID");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    //endregion

    //region Disconnect Methods

    public void shutdown() {
        // Only signs out of Firebase; the identifiers stored in SessionManager are left unchanged.
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        mAuth.signOut();
    }

    //endregion
}
