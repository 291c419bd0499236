/*
 * Logs a technician in with a pin off the main thread and stores the token it gets back. The
 * constructor fixes the technician id. doInBackground gathers the dealer id, consumer key and app
 * type, calls SecurityUtil.authenticate, and replaces the stored Spring Social connections with
 * one built from the token. onPostExecute saves the token, its auths and its dealer properties to
 * preferences, then tells the view. A null token counts as a failed login and shows a pin error.
 */
package com.dravoria.asynctask;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.dravoria.RepairVideoMainApplication;
import com.dravoria.api.RepairVideo;
import com.dravoria.entity.GlobalDevice;
import com.dravoria.entity.TceOAuthToken;
import com.dravoria.ui.view.base.BaseUserLoginView;
import com.dravoria.utils.SecurityUtil;
import com.dravoria.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Map;

import org.springframework.social.connect.Connection;
import org.springframework.social.connect.DuplicateConnectionException;

/**
 * This task logins user
 */
public class UserLoginTask<T extends BaseUserLoginView> extends AsyncTask<String, Void, TceOAuthToken> {
    private static final String TAG = UserLoginTask.class.getSimpleName();

    private String pin;
    private String technicianId;
    private String token;

    /** view instance */
    private WeakReference<T> reference;

    public UserLoginTask(T v, String technicianId, String token, String pin) {
        reference = new WeakReference<>(v);

        this.pin = pin;

        // A null technicianId falls back to the stored long in its text form, so a stored 1234
        // becomes "1234".
        if (technicianId == null) {
            this.technicianId = String.valueOf(SharedPreferencesUtils.getInstance().
                    getValueLong("com.dravoria.sharedprefs.technicianId"));
        }
        else {
            this.technicianId = technicianId;
        }

        this.token = token;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        T view = reference.get();
        if (view == null) {
            return;
        }

        view.showProgress(null);
    }

    @Override
    protected TceOAuthToken doInBackground(String... params) {
        String dealerId = SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.dealerId");
        String consumerKey = RepairVideoMainApplication.getInstance().getConsumerKey();
        // The in-memory app type is used first, and the stored one only when it is empty. Either
        // is upper-cased, so "service_shared" becomes "SERVICE_SHARED", while a stored null stays
        // null.
        String appType = GlobalDevice.getInstance().getAppType();
        if (!TextUtils.isEmpty(appType)) {
            appType = appType.toUpperCase();
        }
        else {
            appType = SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.appType");
            if (appType != null) {
                appType = appType.toUpperCase();
            }
        }

        Log.d(TAG, " UserLoginTask technicianId=" + technicianId +
                ", dealerId=" + dealerId + ", consumerKey=" + consumerKey + ", appType=" +
                appType);

        TceOAuthToken oAuthToken = (TceOAuthToken) SecurityUtil.authenticate(this.pin, dealerId, technicianId, consumerKey, appType, token);
        Log.d(TAG, "UserLoginTask result:" + oAuthToken);

        // Try to store connection
        if (oAuthToken != null) {
            try {
                // Existing connections are removed first, so only the connection for the new token
                // remains. A DuplicateConnectionException from addConnection is only logged, and
                // the token is still returned.
                RepairVideoMainApplication.getInstance().removeConnections();
                Connection<RepairVideo> connection = RepairVideoMainApplication.getInstance().getConnectionFactory().createConnection(oAuthToken);
                RepairVideoMainApplication.getInstance().getConnectionRepository().addConnection(connection);
            }
            catch (DuplicateConnectionException e) {
                Log.e(getClass().getSimpleName(), "Error while adding connection", e);
            }
        }

        return oAuthToken;
    }

    @Override
    protected void onPostExecute(TceOAuthToken result) {
        T view = reference.get();
        if (view == null) {
            return;
        }

        view.hideProgress();
        Log.d(TAG, "oAuthToken: " + result);

        if (result != null) {
            // Auths are stored as a set, so duplicate entries collapse.
            SharedPreferencesUtils.getInstance().putStringSet("com.dravoria.sharedprefs.authsSet", new HashSet<>(result.getAuths()));

            SharedPreferencesUtils.getInstance().setValueString("com.dravoria.sharedprefs.tceOAuthToken", result.getValue());

            if (result.getAdditionalProperties() != null) {
                Map<String, Object> additionalProperties = result.getAdditionalProperties();
                // Each additional property is stored as a boolean under its key with the prefix
                // DEALER_. A null value is stored as false, so a key chat with a null value
                // becomes DEALER_chat = false.
                for (String key : result.getAdditionalProperties().keySet()) {
                    if (additionalProperties.get(key) != null) {
                        SharedPreferencesUtils.getInstance().setValueBoolean("DEALER_" + key, (Boolean) additionalProperties.get(key));
                    } else {
                        SharedPreferencesUtils.getInstance().setValueBoolean("DEALER_" + key, false);
                    }
                }
            }

            view.userLoginSuccess();
        }
        else {
            // A null token covers any failed authentication, so the same pin message is shown
            // whatever the cause.
            view.showErrorMessage("Please check your pin");
        }
    }
}
