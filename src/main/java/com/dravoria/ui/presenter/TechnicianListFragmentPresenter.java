/*
 * Loads the list of users shown for sign-in and starts the login, device status and device
 * registration tasks. One inProgress flag guards all five starters, so only one can run until
 * resetProgress is called; no task in this file clears it. The list tasks store the PIN-required
 * flags from the server in GlobalDevice and shared preferences, then pass the DATA rows to the
 * view.
 */
package com.dravoria.ui.presenter;

import android.os.AsyncTask;

import com.dravoria.asynctask.CheckDeviceStatusAsyncTask;
import com.dravoria.asynctask.RegisterDeviceAsyncTask;
import com.dravoria.asynctask.UserLoginTask;
import com.dravoria.entity.GlobalDevice;
import com.dravoria.entity.Technician;
import com.dravoria.ui.activity.base.AppTypes;
import com.dravoria.ui.view.TechnicianListView;
import com.dravoria.utils.SecurityUtil;
import com.dravoria.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

public class TechnicianListFragmentPresenter {
    private TechnicianListView view;
    /**
     * This single flag is shared by every starter, so for example a running list load blocks
     * userLogin.
     */
    private boolean inProgress;

    public TechnicianListFragmentPresenter(TechnicianListView view) {
        this.view = view;
    }

    public void release() {
        if (this.view != null)
            this.view = null;
    }

    public void getServiceUserList(String search, boolean refresher) {
        if (inProgress)
            return;

        inProgress = true;

        new GetServiceUserListAsyncTask(view, refresher).execute(search);
    }

    public void getTechnicianList(String search, boolean refresher) {
        if (inProgress)
            return;

        inProgress = true;

        new GetTechnicianListAsyncTask(view, refresher).execute(search);
    }

    public void resetProgress() {
        this.inProgress = false;
    }

    public void userLogin(Technician activeTechnician, String pin) {
        if (inProgress)
            return;

        inProgress = true;

        // The technician id is sent as a String, with null as the last argument.
        new UserLoginTask<>(view, String.valueOf(activeTechnician.getId()), pin, null).execute();
    }

    public void checkDeviceStatus() {
        if (inProgress)
            return;

        inProgress = true;

        new CheckDeviceStatusAsyncTask<>(view).execute();
    }

    public void registerDevice() {
        if (inProgress)
            return;

        inProgress = true;

        new RegisterDeviceAsyncTask<>(view).execute();
    }

    private static class GetTechnicianListAsyncTask extends AsyncTask<String, Void, Map<String, Object>> {
        private WeakReference<TechnicianListView> reference;
        private boolean refresh;

        GetTechnicianListAsyncTask(TechnicianListView view, boolean refresh) {
            this.reference = new WeakReference<>(view);
            this.refresh = refresh;
        }

        @Override
        protected void onPreExecute() {
            // A refresh skips the progress dialog. onPostExecute then calls stopRefresher instead
            // of hideProgress, matching the way the load started.
            if (!refresh) {
                TechnicianListView view = reference.get();
                if (view == null)
                    return;

                view.showProgress(null);
            }
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            String search = params[0];

            String appType = GlobalDevice.getInstance().getAppType();
            // Sales app types load sales agents and service types load technicians. A null or
            // other app type returns null, which shows the TECH_LIST error.
            if ("SALES".equals(appType) || "SALES_SHARED".equals(appType)) {
                return SecurityUtil.getSalesAgentList(search);
            } else if ("SERVICE".equals(appType) || "SERVICE_SHARED".equals(appType)) {
                return SecurityUtil.getTechnicianList(search);
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            TechnicianListView view = reference.get();
            if (view == null)
                return;

            if (refresh)
                view.stopRefresher();
            else
                view.hideProgress();

            // The call counts as a success only when "RESULT" equals "OK".
            if (result != null && result.get("RESULT") != null && "OK".equals(result.get("RESULT"))) {
                Boolean isSalesPinRequired = (Boolean) result.get("REQUIRE_SALES_PIN");
                Boolean isServicePinRequired = (Boolean) result.get("REQUIRE_SERVICE_PIN");
                // Each flag is updated only when the server sends it. An absent flag keeps its
                // earlier value in memory and in preferences.
                if (isServicePinRequired != null) {
                    GlobalDevice.getInstance().setIsServicePinRequired(isServicePinRequired);
                    SharedPreferencesUtils.getInstance().setValueBoolean("com.dravoria.sharedprefs.isServicePinRequired", isServicePinRequired);
                }
                if (isSalesPinRequired != null) {
                    GlobalDevice.getInstance().setIsSalesPinRequired(isSalesPinRequired);
                    SharedPreferencesUtils.getInstance().setValueBoolean("com.dravoria.sharedprefs.isSalesPinRequired", isSalesPinRequired);
                }

                // When the result is OK but has no DATA, the view's list is left as it was and no
                // error is shown.
                if (result.get("DATA") != null) {
                    view.setTechnicianListData((ArrayList<java.util.LinkedHashMap<String, Object>>) result.get("DATA"));
                }
            } else {
                view.showErrorDialog(AppTypes.TECH_LIST);
            }
        }
    }

    /**
     * The result is handled the same way as in GetTechnicianListAsyncTask. The difference is that
     * this task loads service users whatever the app type, and its errors report
     * SERVICE_USER_LIST.
     */
    private static class GetServiceUserListAsyncTask extends AsyncTask<String, Void, Map<String, Object>> {
        private WeakReference<TechnicianListView> reference;
        private boolean refresh;

        GetServiceUserListAsyncTask(TechnicianListView view, boolean refresh) {
            this.reference = new WeakReference<>(view);
            this.refresh = refresh;
        }

        @Override
        protected void onPreExecute() {
            if (!refresh) {
                TechnicianListView view = reference.get();
                if (view == null)
                    return;

                view.showProgress(null);
            }
        }

        @Override
        protected Map<String, Object> doInBackground(String... params) {
            String search = params[0];
            return SecurityUtil.getServiceUsers(search);
        }

        @Override
        protected void onPostExecute(Map<String, Object> result) {
            TechnicianListView view = reference.get();
            if (view == null)
                return;

            if (refresh)
                view.stopRefresher();
            else
                view.hideProgress();

            if (result != null && result.get("RESULT") != null && "OK".equals(result.get("RESULT"))) {
                Boolean isSalesPinRequired = (Boolean) result.get("REQUIRE_SALES_PIN");
                Boolean isServicePinRequired = (Boolean) result.get("REQUIRE_SERVICE_PIN");
                if (isServicePinRequired != null) {
                    GlobalDevice.getInstance().setIsServicePinRequired(isServicePinRequired);
                    SharedPreferencesUtils.getInstance().setValueBoolean("com.dravoria.sharedprefs.isServicePinRequired", isServicePinRequired);
                }
                if (isSalesPinRequired != null) {
                    GlobalDevice.getInstance().setIsSalesPinRequired(isSalesPinRequired);
                    SharedPreferencesUtils.getInstance().setValueBoolean("com.dravoria.sharedprefs.isSalesPinRequired", isSalesPinRequired);
                }

                if (result.get("DATA") != null) {
                    view.setTechnicianListData((ArrayList<java.util.LinkedHashMap<String, Object>>) result.get("DATA"));
                }
            } else {
                view.showErrorDialog(AppTypes.SERVICE_USER_LIST);
            }
        }
    }
}
