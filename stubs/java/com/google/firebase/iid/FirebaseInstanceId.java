// Stand-in for Firebase's FirebaseInstanceId: an id made once per install, kept in the app's SharedPreferences, and its token.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravoria.RepairVideoMainApplication;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static final String KEY = "token";

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        String token = getToken();
        return Tasks.call(() -> () -> token);
    }

    public synchronized String getToken() {
        String token = preferences().getString(KEY, null);
        if (token == null) {
            // Unlike Firebase, whose token comes from its servers, this stub makes one locally
            // from a random UUID and keeps it until deleteInstanceId.
            token = UUID.randomUUID().toString().replace("-", "");
            preferences().edit().putString(KEY, token).commit();
        }
        return token;
    }

    public synchronized void deleteInstanceId() throws IOException {
        preferences().edit().remove(KEY).commit();
    }

    private static SharedPreferences preferences() {
        return RepairVideoMainApplication.getInstance().getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
    }
}
