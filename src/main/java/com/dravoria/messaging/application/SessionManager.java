/*
 * Holds process-wide session state in one eagerly created instance: the account and user
 * identifiers stored by callers, logout cleanup of drafts and the API layer, and a logged-in
 * check.
 */
package com.dravoria.messaging.application;

import android.text.TextUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.dravoria.connect.apifacade.ApiFacade;
import com.dravoria.messaging.chat.channels.DraftsUtils;

public class SessionManager {

    private static SessionManager instance = new SessionManager();

    private String accountUID;
    private String userUID;

    public static SessionManager getInstance() {
        return instance;
    }

    public void logoutUser(){
        DraftsUtils.clearAllDrafts();
        ApiFacade.onLogout();
    }

    /**
     * Needs both a current Firebase user and a non-empty account UID; an account UID of null or ""
     * counts as logged out.
     */
    public boolean isLoggedIn() {
        return FirebaseAuth.getInstance().getCurrentUser() != null && !TextUtils.isEmpty(accountUID);
    }

    public void setAccountUID(String accountUID) {
        this.accountUID = accountUID;
    }

    public String getAccountUID() {
        return accountUID;
    }

    public void setUserUID(String userUID) {
        this.userUID = userUID;
    }

    public String getUserUID() {
        return userUID;
    }
}
