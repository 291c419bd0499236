/*
 * Backs the login form: registering a user by email, registering the device, checking its status,
 * logging in and updating a PIN, each as a background task reporting to the view. The first four
 * share the inProgress flag, so while one is pending the others return at once until resetProgress
 * is called; updateUserPin skips that check. The two private tasks read SecurityUtil result maps
 * on the main thread. A new user on a non-shared device is stored as the technician and moved
 * straight to login.
 */
package com.dravoria.ui.presenter;

import android.os.AsyncTask;
import android.util.Log;

import com.dravoria.asynctask.CheckDeviceStatusAsyncTask;
import com.dravoria.asynctask.RegisterDeviceAsyncTask;
import com.dravoria.asynctask.UserLoginTask;
import com.dravoria.entity.GlobalDevice;
import com.dravoria.ui.view.LoginFormView;
import com.dravoria.utils.SecurityUtil;
import com.dravoria.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public class LoginFormFragmentPresenter {

    private static final String TAG = LoginFormFragmentPresenter.class.getSimpleName();

    private LoginFormView view;
    private boolean inProgress;

    public LoginFormFragmentPresenter(LoginFormView view) {
        this.view = view;
    }

    public void release() {
        if (this.view != null) {
            this.view = null;
        }
    }

    public void resetProgress() {
        this.inProgress = false;
    }

    public void registerUser(String email) {
        Log.d(TAG, "registerUser: " + email);
        if (this.inProgress) {
            return;
        }
        this.inProgress = true;

        new RegisterUserAsyncTask(this.view).execute(email);
    }

    public void registerDevice() {
        if (this.inProgress) {
            return;
        }
        this.inProgress = true;

        new RegisterDeviceAsyncTask<LoginFormView>(this.view).execute();
    }

    public void checkDeviceStatus() {
        if (this.inProgress) {
            return;
        }
        this.inProgress = true;

        new CheckDeviceStatusAsyncTask<LoginFormView>(this.view).execute();
    }

    public void userLogin(String email, String password, String pin) {
        if (this.inProgress) {
            return;
        }
        this.inProgress = true;

        new UserLoginTask<LoginFormView>(this.view, password, pin, email).execute();
    }

    /**
     * Not guarded by inProgress, so repeated calls each start their own task.
     */
    public void updateUserPin(String userId, String pin) {
        new UpdateUserPinAsyncTask(this.view).execute(userId, pin);
    }


    private static class UpdateUserPinAsyncTask extends AsyncTask<String, Void, Map<String, Object>> {

        String userId = null;
        String pin = null;

        private WeakReference<LoginFormView> reference;

        UpdateUserPinAsyncTask(LoginFormView view) {
            reference = new WeakReference<>(view);
        }

        @Override
        protected void onPreExecute() {
            LoginFormView view = reference.get();
            if (view == null) {
                return;
            }

            view.showProgress(null);
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            this.userId = params[0];
            this.pin = params[1];

            // A null id or PIN skips the server call, and the null result is shown as the plain
            // "Error" message.
            if (this.userId == null || this.pin == null)
                return null;

            return SecurityUtil.updateUserPin(this.userId, this.pin);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            LoginFormView view = reference.get();
            if (view == null) {
                return;
            }

            view.hideProgress();
            if (result != null && result.get("isSuccessful") != null && (boolean) result.get("isSuccessful")) {
                // The PIN kept from doInBackground is passed on, since the result map is not read
                // for it.
                view.userCanLogin(this.pin);
            } else {
                // Prefers the server's errorMessage and falls back to "Error" for a null map or a
                // missing entry.
                view.showErrorMessage("" + (result != null && result.get("errorMessage") != null ? result.get("errorMessage") : "Error"));
            }
        }

    }

    private static class RegisterUserAsyncTask extends AsyncTask<String, Void, Map<String, Object>> {

        private WeakReference<LoginFormView> reference;

        RegisterUserAsyncTask(LoginFormView view) {
            reference = new WeakReference<>(view);
        }

        @Override
        protected void onPreExecute() {
            LoginFormView view = reference.get();
            if (view == null) {
                return;
            }

            view.showProgress(null);
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            return SecurityUtil.saveUser(params[0]);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            LoginFormView view = reference.get();
            if (view == null) {
                return;
            }

            view.hideProgress();
            Log.d(TAG, "RegisterUserAsyncTask: result=" + result);

            // Success needs isSuccessful to be present and true and a userId to be present; the
            // error branch below reports which part was missing.
            if (result != null && result.get("isSuccessful") != null && (boolean) result.get("isSuccessful") && result.get("userId") != null) {
                // Shared devices wait for approval instead of logging in, and so does a
                // SERVICE_SHARED app type even when the shared flag is off.
                if (GlobalDevice.getInstance().getIsShared() || "SERVICE_SHARED".equals(GlobalDevice.getInstance().getAppType())) {
                    view.showDialogWaitForApproval();
                } else {
                    // The id is parsed through its string form, so an Integer 42 or a String "42"
                    // both become 42L; a non-numeric value throws NumberFormatException.
                    GlobalDevice.getInstance().setUserId(Long.parseLong("" + result.get("userId")));
                    SharedPreferencesUtils.getInstance().setValueLong("com.dravoria.sharedprefs.technicianId",
                            Long.parseLong("" + result.get("userId")));
                    // Logs in with the PIN just typed; the device status check then registers it.
                    view.userCanLogin("" + result.get("userId"));
                }
            } else {
                if (result == null) {
                    view.showErrorMessage("Error reading user details: Empty response from server");
                } else if (result.get("userId") == null) {
                    view.showErrorMessage("Error reading user details: Empty user in response, response result is " + result.get("isSuccessful"));
                } else {
                    // Here userId is present, so isSuccessful was false or missing, and that value
                    // is shown.
                    view.showErrorMessage("Error reading user details: response result is " + result.get("isSuccessful"));
                }
            }
        }

    }

}
