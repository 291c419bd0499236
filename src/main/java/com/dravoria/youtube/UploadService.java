package com.dravoria.youtube;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravoria.utils.SharedPreferencesUtils;

/**
 * STAND-IN for the YouTube upload service. The real one uploads the video to the YouTube channel
 * of the Google account stored in preference "accountName" (extra "accountName"), which needs
 * Google's sign-in and YouTube Data API servers; those are not part of this build. This stand-in
 * takes the work that MediaViewActivity enqueues (data = video Uri, extras videoPath,
 * repairOrderId, accountName) and answers at once through the app's YouTube-upload-complete
 * broadcast (SharedPreferencesUtils.YOUTUBE_UPLOAD_COMPLETE), with extras repairOrderId,
 * success = false and message saying the upload cannot run here. Nothing is uploaded.
 */
public class UploadService extends JobIntentService {

    private static final String TAG = UploadService.class.getSimpleName();

    private static final int JOB_ID = 1001;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, UploadService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        long repairOrderId = intent.getLongExtra("repairOrderId", -1L);
        Log.w(TAG, "YouTube upload not available in this build: video " + intent.getData()
                + " of order " + repairOrderId + " for account " + intent.getStringExtra("accountName"));

        Intent result = new Intent(SharedPreferencesUtils.YOUTUBE_UPLOAD_COMPLETE);
        result.putExtra("repairOrderId", repairOrderId);
        result.putExtra("success", false);
        result.putExtra("message", "YouTube upload is not available in this build");
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
