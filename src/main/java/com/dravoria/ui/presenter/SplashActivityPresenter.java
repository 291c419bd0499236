/*
 * Starts the background checks of the splash screen. The app version check is defined here, while
 * the URL and device status lookups use shared task classes that are given the view. There is no
 * in-progress guard, so each call starts a new task.
 */
package com.dravoria.ui.presenter;

import android.os.AsyncTask;
import android.util.Log;

import com.dravoria.asynctask.CheckDeviceStatusAsyncTask;
import com.dravoria.asynctask.GetUrlAsyncTask;
import com.dravoria.ui.view.SplashActivityView;
import com.dravoria.utils.SecurityUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

public class SplashActivityPresenter {

    private static final String TAG = SplashActivityPresenter.class.getSimpleName();
    private SplashActivityView view;

    public SplashActivityPresenter(SplashActivityView view) {
        this.view = view;
    }

    public void release() {
        if (view != null)
            this.view = null;
    }

    public void checkForUpdates() {
        Log.d(TAG, "checkForUpdates");
        new CheckForUpdatesAsyncTask(view).execute();
    }

    public void getUrl() {
        Log.d(TAG, "getUrl");
        new GetUrlAsyncTask<>(view).execute();
    }

    public void checkDeviceStatus() {
        Log.d(TAG, "checkDeviceStatus");
        new CheckDeviceStatusAsyncTask<>(view).execute();
    }

    private static class CheckForUpdatesAsyncTask extends AsyncTask<Void, Void, Long> {
        private WeakReference<SplashActivityView> reference;

        CheckForUpdatesAsyncTask(SplashActivityView view) {
            this.reference = new WeakReference<>(view);
        }

        @Override
        protected Long doInBackground(Void... voids) {
            // A missing map, a missing "APP_VERSION" key or a non-numeric value all leave
            // latestVersion null; "42" becomes 42L.
            Map<String, Object> result = SecurityUtil.getAppVersion();
            Long latestVersion = null;

            Object version = result != null ? result.get("APP_VERSION") : null;
            if (version != null) {
                try {
                    latestVersion = Long.valueOf(version.toString());
                } catch (NumberFormatException e) {
                    Log.e(TAG, "Invalid app version: " + version, e);
                }
            }

            return latestVersion;
        }

        @Override
        protected void onPostExecute(Long newVersion) {
            SplashActivityView view = reference.get();
            if (view == null)
                return;

            Log.d(TAG, "newVersion:" + newVersion);
            // compareVersions receives null whenever the version could not be read.
            view.compareVersions(newVersion);
        }
    }
}
