/*
 * Checks through SecurityUtil whether a username is unique for the device's dealer code, then
 * shows either the PIN submit screen or an error. While inProgress is set, further checks are
 * ignored. The task never clears the flag, so resetProgress has to be called before another check
 * can run.
 */
package com.dravoria.ui.presenter;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.dravoria.entity.GlobalDevice;
import com.dravoria.ui.view.SignUpView;
import com.dravoria.utils.SecurityUtil;
import com.dravoria.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public class SignUpFragmentPresenter {
    private SignUpView view;

    private boolean inProgress;

    public SignUpFragmentPresenter(SignUpView view) {
        this.view = view;
    }

    public void release() {
        if (view != null)
            this.view = null;
    }

    public void resetProgress() {
        inProgress = false;
    }

    public void checkUserName(String username, String pin) {
        if (inProgress)
            return;

        inProgress = true;
        // The arguments are read back in this order, as params[0] and params[1].
        new CheckUserNameAsyncTask(view).execute(username, pin);
    }

    private static class CheckUserNameAsyncTask extends AsyncTask<String, Void, Map<String, Object>> {
        private WeakReference<SignUpView> reference;

        CheckUserNameAsyncTask(SignUpView view) {
            reference = new WeakReference<>(view);
        }

        @Override
        protected void onPreExecute() {
            SignUpView view = reference.get();
            if (view == null)
                return;

            view.showProgress(null);
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            // The dealer code falls back to shared preferences when the in-memory value is empty.
            // It is then stored in GlobalDevice so later reads find it there.
            String dealerCode = GlobalDevice.getInstance().getDealerCode();
            if (TextUtils.isEmpty(dealerCode)) {
                dealerCode = SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.dealerCode");
            }
            GlobalDevice.getInstance().setDealerCode(dealerCode);

            return SecurityUtil.checkUsername(dealerCode, params[0], params[1]);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            SignUpView view = reference.get();
            if (view == null)
                return;

            view.hideProgress();

            // Success needs "result" equal to "SUCCESS" and "isUnique" true. A missing or false
            // isUnique shows the error with a null message.
            if (result != null && result.get("result") != null && result.get("result").equals("SUCCESS")) {
                if (result.get("isUnique") != null && (Boolean) result.get("isUnique")) {
                    Log.d("CheckUserNameAsyncTask", "result:" + result);
                    view.showSubmitPinScreen();
                } else {
                    view.showErrorMessage(null);
                }
            } else {
                // The server message is turned into a String. With no message, or no result at
                // all, null is shown.
                if (result != null && result.get("message") != null) {
                    view.showErrorMessage(result.get("message") + "");
                } else {
                    view.showErrorMessage(null);
                }
            }
        }
    }
}
