/*
 * Logs the user out: it starts a background server logout, then at once clears local session
 * state, notifications, connections, pending failed-upload records, the Firebase token and one
 * preference, and finally opens a fresh task on a registration or splash screen. The background
 * task does not gate the local cleanup; its result is only logged to Crashlytics.
 */
package com.dravoria.connect;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dravoria.RepairVideoMainApplication;
import com.dravoria.dao.FailUploadInfoDbAdapter;
import com.dravoria.messaging.application.SessionManager;
import com.dravoria.ui.activity.RegistrationActivity;
import com.dravoria.ui.activity.SplashActivity;
import com.dravoria.utils.FirebaseTokenGetter;
import com.dravoria.utils.SecurityUtil;
import com.dravoria.utils.SharedPreferencesUtils;

import java.util.Map;

public class SessionController {
    /**
     * Clear all stored data when the user logs out and launches the appropriate
     * activity (SplashActivity or RegistrationActivity)
     *
     * @param activity Calling activity
     * @see FragmentActivity
     */
    public static void clearBeforeLogout(FragmentActivity activity) {
        // Runs asynchronously; the steps below proceed without waiting for the server reply.
        new LogoutAsyncTask().execute();
        SessionManager.getInstance().logoutUser();
        NotificationManager notificationManager = (NotificationManager) activity.
                getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null, in which case notifications are left as they are.
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        RepairVideoMainApplication.getInstance().removeConnections();

        //Remove all pending records
        FailUploadInfoDbAdapter fUploadDb = new FailUploadInfoDbAdapter();
        fUploadDb.deleteAll();
        // Closed straight after deleteAll, since the adapter is used only once here.
        fUploadDb.close();


        //Remove firebase token
        FirebaseTokenGetter.unsubscribe();

        //Remove "Don't show again" for the free space warning
        SharedPreferencesUtils.getInstance().removeValue("com.dravoria.sharedprefs.dontShowAgainFreeSpaceWarn");

        Intent intent;
        String appType = SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.appType");
        // isEmpty treats both null and an empty string as no app type, which leads to the splash
        // screen.
        if (!TextUtils.isEmpty(appType)) {
            intent = new Intent(activity, RegistrationActivity.class);
            // Exact, case-sensitive match: "SERVICE" or "SALES" open the login form, anything else
            // such as "service" opens the technician list.
            if (appType.equals("SERVICE") || appType.equals("SALES"))
                intent.putExtra(RegistrationActivity.FRAGMENT_INDEX_EXTRA, RegistrationActivity.LOGIN_FORM_INDEX);
            else
                intent.putExtra(RegistrationActivity.FRAGMENT_INDEX_EXTRA, RegistrationActivity.TECHNICIAN_LIST_INDEX);
        } else
            intent = new Intent(activity, SplashActivity.class);

        // NEW_TASK with CLEAR_TASK clears the existing task, so back navigation cannot reach
        // screens from the logged-out session.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * This AsyncTask is responsible to execute logout method in background
     */
    public static class LogoutAsyncTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                Map resultMap = SecurityUtil.logout();
                if (resultMap != null) {
                    // Boolean.valueOf yields true only for "true" in any case, so "TRUE" succeeds
                    // and "ok" counts as failure; a missing RESULT entry throws and is caught.
                    return Boolean.valueOf(resultMap.get("RESULT").toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached on a null map or any exception.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            if (!result) {
                crashlytics.log("Error trying to logout");
            } else {
                crashlytics.log("Logout OK");
            }
        }
    }
}
