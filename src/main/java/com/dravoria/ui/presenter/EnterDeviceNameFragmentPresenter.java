/*
 * Drives the device-naming step of registration. registerDevice runs SecurityUtil.registerDevice
 * in the background and, on success, saves GlobalDevice's current name to shared preferences
 * before asking the view to check device status. checkDeviceStatus starts the shared status task
 * for this view. Both share the inProgress flag, so only one of them can start until resetProgress
 * is called.
 */
package com.dravoria.ui.presenter;

import android.os.AsyncTask;
import android.util.Log;

import com.dravoria.asynctask.CheckDeviceStatusAsyncTask;
import com.dravoria.entity.GlobalDevice;
import com.dravoria.ui.fragment.EnterDeviceNameFragment;
import com.dravoria.ui.view.EnterDeviceNameView;
import com.dravoria.utils.SecurityUtil;
import com.dravoria.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public class EnterDeviceNameFragmentPresenter {

    private EnterDeviceNameView view;

    private boolean inProgress;

    public EnterDeviceNameFragmentPresenter(EnterDeviceNameView view) {
        this.view = view;
    }

    public void release() {
        if (this.view != null) {
            this.view = null;
        }
    }

    public void registerDevice() {
        if (this.inProgress) {
            return;
        }
        this.inProgress = true;

        new RegisterDeviceAsyncTask(this.view).execute();
    }

    public void checkDeviceStatus() {
        if (this.inProgress) {
            return;
        }
        this.inProgress = true;

        new CheckDeviceStatusAsyncTask<EnterDeviceNameView>(this.view).execute();
    }

    public void resetProgress() {
        this.inProgress = false;
    }


    private static class RegisterDeviceAsyncTask extends AsyncTask<Void, Void, Map<String, Object>> {

        /**
         * Weak so the task never keeps a destroyed screen alive; callbacks do nothing once it is
         * collected.
         */
        private WeakReference<EnterDeviceNameView> reference;

        RegisterDeviceAsyncTask(EnterDeviceNameView view) {
            reference = new WeakReference<>(view);
        }

        @Override
        protected void onPreExecute() {
            EnterDeviceNameView view = reference.get();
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
        protected void onPostExecute(final Map<String, Object> result) {
            EnterDeviceNameView view = reference.get();
            if (view == null) {
                return;
            }

            view.hideProgress();
            Log.d(EnterDeviceNameFragment.class.getSimpleName(), "RegisterDeviceAsyncTask result:" + result);

            if (result != null && result.get("isSuccessful") != null && (boolean) result.get("isSuccessful")) {
                // The name is read from GlobalDevice, not from the result map, so it must already
                // be set there before registration.
                SharedPreferencesUtils.getInstance().setValueString("com.dravoria.sharedprefs.deviceName",
                        GlobalDevice.getInstance().getName());
                // Control goes back to the view to start the status check, because this task has
                // no access to the presenter or its flag.
                view.checkDeviceStatus();
            } else {
                // A null result, a missing isSuccessful entry or a false value all end in the
                // register dialog with its default text.
                view.showRegisterDialog(null);
            }
        }

    }

}
