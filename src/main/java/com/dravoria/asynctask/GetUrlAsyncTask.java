/*
 * Asks the server in the background for a base URL for this device. Only a successful answer with
 * a non-empty url is set as the application's base URL, and then the view is told whether that
 * happened.
 */
package com.dravoria.asynctask;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.dravoria.RepairVideoMainApplication;
import com.dravoria.ui.view.base.BaseGetUrlView;
import com.dravoria.utils.SecurityUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * This task gets new url
 */
public class GetUrlAsyncTask<T extends BaseGetUrlView> extends AsyncTask<Void, Void, Map<String, Object>> {
    /** view instance */
    private WeakReference<T> reference;

    public GetUrlAsyncTask(T v) {
        reference = new WeakReference<T>(v);
    }

    @Override
    protected Map<String, Object> doInBackground(Void... params) {
        return SecurityUtil.getUrl(RepairVideoMainApplication.getInstance().getDeviceId_2());
    }

    @Override
    protected void onPostExecute(Map<String, Object> result) {
        T view = reference.get();
        if (view == null) {
            return;
        }

        Log.d(GetUrlAsyncTask.class.getSimpleName(), "result=" + result);

        // The flag stays false for a null map, a missing or false isSuccessful, or an empty url.
        // The view is called in every case, with true only after setBaseUrl has run.
        boolean isUrlUpdated = false;
        if (result != null && result.get("isSuccessful") != null
                && (Boolean) result.get("isSuccessful")) {
            String baseUrl = (String) result.get("url");
            if (!TextUtils.isEmpty(baseUrl)) {
                RepairVideoMainApplication.getInstance().setBaseUrl(baseUrl);
                isUrlUpdated = true;
            }
        }

        view.onUrlUpdatedResult(isUrlUpdated);
    }
}
