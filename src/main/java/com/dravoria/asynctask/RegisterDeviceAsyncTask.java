/*
 * Registers the device in the background, showing progress before the request and hiding it
 * afterwards. A successful answer hands control back to the view to run the status check; any
 * other answer shows the register dialog.
 */
package com.dravoria.asynctask;

import android.os.AsyncTask;
import android.util.Log;

import com.dravoria.ui.view.base.BaseRegisterDeviceView;
import com.dravoria.utils.SecurityUtil;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * This task to register device
 */
public class RegisterDeviceAsyncTask<T extends BaseRegisterDeviceView> extends AsyncTask<Void, Void, Map<String, Object>> {
    private static final String TAG = RegisterDeviceAsyncTask.class.getSimpleName();

    /** view instance */
    private WeakReference<T> reference;

    public RegisterDeviceAsyncTask(T v) {
        reference = new WeakReference<>(v);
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
    protected Map<String, Object> doInBackground(Void... params) {
        return SecurityUtil.registerDevice();
    }

    @Override
    protected void onPostExecute(Map<String, Object> result) {
        T view = reference.get();
        if (view == null) {
            return;
        }

        view.hideProgress();
        Log.d(TAG, "result: " + result);

        // Success needs a non-null map with isSuccessful present and true. A null map, a missing
        // flag or false all lead to the register dialog with no message.
        if (result != null && result.get("isSuccessful") != null
                && (Boolean) result.get("isSuccessful")) {
            view.checkDeviceStatus();
        }
        else {
            view.showRegisterDialog(null);
        }
    }
}
