/*
 * Fetches the latest published version code in the background and compares it with the running
 * app's. If it is higher, a dialog that cannot be cancelled is shown; its OK button opens the
 * app's store page and finishes the calling activity. The context is held weakly and checked again
 * before any UI work.
 */
package com.dravoria.asynctask;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.dravoria.RepairVideoMainApplication;
import com.dravoria.utils.SecurityUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * This task checks update apk
 */
public class CheckForUpdatesAsyncTask extends AsyncTask<Void, Void, Long> {
    /** context instance */
    private WeakReference<Context> reference;

    public CheckForUpdatesAsyncTask(Context context) {
        reference = new WeakReference<Context>(context);
    }

    @Override
    protected Long doInBackground(Void... params) {
        // APP_VERSION is read through toString and parsed as a long. A missing key or a
        // non-numeric value throws, is logged, and ends in null, which onPostExecute treats as no
        // update.
        try {
            Log.d("UpdateChecker", "Starting update checker...");
            Map result = SecurityUtil.getAppVersion();
            if (result != null) {
                return Long.valueOf(result.get("APP_VERSION").toString());
            }
        }
        catch (Exception e) {
            Log.e("UpdateChecker", "Error while checking for update", e);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Long newVersionCode) {
        final Context context = reference.get();
        if (context == null) {
            return;
        }

        boolean mustShowUpdateDialog = false;
        if (newVersionCode != null) {
            Log.d("UpdateChecker", "New version is " + newVersionCode);
            Long versionCode = RepairVideoMainApplication.getInstance().getAppVersionCode();
            // Only a strictly greater code prompts: installed 41 against server 42 shows the
            // dialog, while 42 against 42 does not.
            if (newVersionCode > versionCode) {
                mustShowUpdateDialog = true;
            }
        }

        if (mustShowUpdateDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("A new version is now available. Please click ok to update.");
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dravoria"));
                    context.startActivity(intent);

                    // After the store is opened, an Activity context is finished so the user does
                    // not return to the outdated screen.
                    if (context instanceof Activity) {
                        ((Activity)context).finish();
                    }
                }
            });

            final AlertDialog dialog = builder.create();
            // Back presses and taps outside do not dismiss it, so OK is the only way to close it.
            dialog.setCancelable(false);

            // A dialog is not shown on an activity that is already finishing; a context that is
            // not an activity goes straight to show.
            if (context instanceof Activity) {
                if (((Activity)context).isFinishing()) {
                    return;
                }
            }
            dialog.show();
        }
    }
}
