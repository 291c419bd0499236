/*
 * Shows a non-cancelable session-expired dialog, never two at once, and a plain message alert.
 * showLogoutDialog reserves the slot under the class lock, reports the authentication error from
 * the calling thread, then builds and shows the dialog on the UI thread, whose button clears the
 * session.
 */
package com.dravoria.utils;

import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.dravoria.connect.SessionController;

public class DialogUtils {

    /**
     * The logout dialog last built; reset to null when its button is pressed.
     */
    private static AlertDialog sDialog;

    /**
     * True from the moment a logout dialog is requested until the posted UI work has run.
     */
    private static boolean sPending;

    public static void showLogoutDialog(FragmentActivity activity, String exceptionMessage) {
        synchronized (DialogUtils.class) {
            // Checking and setting sPending in one synchronized block lets only one of two
            // simultaneous callers go on, even before any dialog exists.
            boolean isShowing = sPending || (null != sDialog && sDialog.isShowing());
            if (isShowing) {
                return;
            }
            sPending = true;
        }

        AnalyticsUtils.pushEvent(activity, AnalyticsUtils.EVENT_AUTHENTICATION_ERROR,
                                    !(TextUtils.isEmpty(exceptionMessage)) ? "UnauthorizedException: "+exceptionMessage : "UnauthorizedException");

        activity.runOnUiThread(() -> {
            sDialog = new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setTitle("Authentication Error")
                    .setMessage("Your login has timed out, please login again.")
                    .setPositiveButton(android.R.string.yes, (DialogInterface dialog, int whichButton) -> {
                        sDialog = null;
                        SessionController.clearBeforeLogout(activity);
                    })
                    .create();

            synchronized (DialogUtils.class) {
                // A finishing activity gets no dialog, but sPending is still cleared so a later
                // call can show one.
                if (!activity.isFinishing()) {
                    sDialog.show();
                }
                sPending = false;
            }
        });
    }

    /**
     * A null activity shows nothing; every call builds its own dialog, so repeated calls stack
     * alerts.
     */
    public static void showAlertWithMessage(FragmentActivity activity, String message) {
        if (activity != null) {
            activity.runOnUiThread(() -> {
                AlertDialog alertDialog = new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, (DialogInterface dialog, int whichButton) -> {
                            dialog.dismiss();
                        })
                        .create();
                alertDialog.show();
            });
        }
    }

}
