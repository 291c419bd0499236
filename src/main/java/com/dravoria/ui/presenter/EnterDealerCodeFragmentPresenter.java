/*
 * Validates a dealer code entered on screen and configures the device from the server's answer.
 * verifyDealerCode starts a background task that checks the code's format, records it on
 * GlobalDevice and asks SecurityUtil to verify it. The result map is read on the main thread,
 * where dealer name, id and app type go to both GlobalDevice and shared preferences, and the app
 * type then picks the next registration screen. The inProgress flag lets only one verification
 * start until resetProgress is called, since nothing in this class clears it.
 */
package com.dravoria.ui.presenter;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.dravoria.RepairVideoMainApplication;
import com.dravoria.entity.GlobalDevice;
import com.dravoria.ui.activity.RegistrationActivity;
import com.dravoria.ui.view.EnterDealerCodeView;
import com.dravoria.utils.SecurityUtil;
import com.dravoria.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EnterDealerCodeFragmentPresenter {

    private EnterDealerCodeView view;
    private boolean inProgress;

    public EnterDealerCodeFragmentPresenter(EnterDealerCodeView view) {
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

    public void verifyDealerCode(String dealerCode) {
        if (this.inProgress) {
            return;
        }
        this.inProgress = true;

        new VerifyDealerCodeAsyncTask(this.view).execute(dealerCode);
    }

    private static class VerifyDealerCodeAsyncTask extends AsyncTask<String, Void, Map<String, Object>> {

        /**
         * Weak so a running task does not keep a closed screen alive; each callback returns early
         * once the view is gone.
         */
        private WeakReference<EnterDealerCodeView> reference;
        private String dealerCode;

        VerifyDealerCodeAsyncTask(EnterDealerCodeView view) {
            reference = new WeakReference<>(view);
        }

        @Override
        protected void onPreExecute() {
            EnterDealerCodeView view = reference.get();
            if (view == null) {
                return;
            }

            view.showProgress(null);
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            this.dealerCode = params[0];
            // A malformed code returns null without any server call, and onPostExecute shows that
            // as a generic error.
            if (!isValidDealerCode(this.dealerCode))
                return null;

            // Stored before verification, so GlobalDevice holds the code even if the server
            // rejects it.
            GlobalDevice.getInstance().setDealerCode(this.dealerCode);

            return SecurityUtil.verifyDealerCode(this.dealerCode);
        }

        private boolean isValidDealerCode(String dealerCode) {
            // Matches the whole string against one or more digits or plus signs: "4821" and
            // "+4821" pass, while "48a1" and the empty string fail.
            Pattern p = Pattern.compile("[0-9+]+");
            Matcher m = p.matcher(dealerCode);

            return m.matches();
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            EnterDealerCodeView view = reference.get();
            if (view == null) {
                return;
            }

            view.hideProgress();
            Log.d(EnterDealerCodeFragmentPresenter.class.getSimpleName(), "VerifyDealerCodeAsyncTask result:" + result);

            // Success needs the isSuccessful entry to be present and true; a missing entry counts
            // as failure rather than failing the cast.
            if (result != null && result.get("isSuccessful") != null && (boolean) result.get("isSuccessful")) {
                // The cast requires dealerId to be boxed as an Integer in the map.
                int dealerId = (int) result.get("dealerId");
                String dealerCodeType = (String) result.get("dealerCodeType");
                String dealerName = (String) result.get("dealerName");
                String url = (String) result.get("url");
                if (!TextUtils.isEmpty(url)) {
                    // use the base URL returned by the dealer code validation
                    RepairVideoMainApplication.getInstance().setBaseUrl(url);
                }
                SharedPreferencesUtils.getInstance().setValueString("com.dravoria.sharedprefs.dealerCode", this.dealerCode);
                GlobalDevice.getInstance().setName(dealerName);
                SharedPreferencesUtils.getInstance().setValueString("com.dravoria.sharedprefs.dealerName", dealerName);
                GlobalDevice.getInstance().setDealerId(dealerId);
                SharedPreferencesUtils.getInstance().setValueString("com.dravoria.sharedprefs.dealerId", String.valueOf(dealerId));
                GlobalDevice.getInstance().setAppType(dealerCodeType);
                SharedPreferencesUtils.getInstance().setValueString("com.dravoria.sharedprefs.appType", dealerCodeType);

                // All dealer values are persisted before this check, so an empty or unknown type
                // still leaves them saved while showing an error.
                if (!TextUtils.isEmpty(dealerCodeType)) {
                    switch (dealerCodeType) {
                        case "SALES":
                        case "SERVICE":
                            // Non-shared types go straight to the technician list; the shared
                            // variants below first ask for a device name.
                            GlobalDevice.getInstance().setIsShared(false);
                            SharedPreferencesUtils.getInstance().setValueBoolean("com.dravoria.sharedprefs.deviceShared", false);
                            view.goToNextFragmentWithBackStack(RegistrationActivity.TECHNICIAN_LIST_INDEX);
                            break;

                        case "SALES_SHARED":
                        case "SERVICE_SHARED":
                            GlobalDevice.getInstance().setIsShared(true);
                            SharedPreferencesUtils.getInstance().setValueBoolean("com.dravoria.sharedprefs.deviceShared", true);
                            view.goToNextFragmentWithBackStack(RegistrationActivity.ENTER_DEVICE_NAME_INDEX);
                            break;

                        default:
                            view.showErrorMessage(null);
                            break;
                    }
                } else {
                    view.showErrorMessage(null);
                }

            } else {
                // Any errorMessage object is shown through string concatenation; otherwise the
                // view gets null for its default text.
                if (result != null && result.get("errorMessage") != null) {
                    view.showErrorMessage("" + result.get("errorMessage"));
                } else {
                    view.showErrorMessage(null);
                }
            }
        }

    }

}
