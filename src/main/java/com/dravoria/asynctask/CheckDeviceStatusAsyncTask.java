/*
 * Checks this device's status with the server off the main thread, then turns the answer into one
 * view call and, for an OK status, a set of stored settings. The view is held weakly: onPreExecute
 * shows progress, doInBackground asks SecurityUtil about the application's device id, and
 * onPostExecute hides progress and branches on the RESULT value. Every status other than OK makes
 * one view call and stops. OK marks the device registered and copies app type, user, dealer,
 * storage and feature flags into SharedPreferencesUtils and, where it exists, the GlobalDevice
 * singleton, then calls onDeviceStatusSuccess last.
 */
package com.dravoria.asynctask;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.dravoria.AmazonConfig;
import com.dravoria.RepairVideoMainApplication;
import com.dravoria.entity.GlobalDevice;
import com.dravoria.ui.view.base.BaseCheckDeviceStatusView;
import com.dravoria.utils.SecurityUtil;
import com.dravoria.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This task checks device status
 */
public class CheckDeviceStatusAsyncTask<T extends BaseCheckDeviceStatusView> extends AsyncTask<Void, Void, Map<String , Object>> {
    private static final String TAG = CheckDeviceStatusAsyncTask.class.getSimpleName();

    /** view instance */
    private WeakReference<T> reference;

    /**
     * Only a weak reference is kept, so a destroyed view can be collected while the request runs;
     * each callback reads it again and does nothing if it is gone.
     */
    public CheckDeviceStatusAsyncTask(T v) {
        reference = new WeakReference<T>(v);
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
        // Runs on the worker thread; the map it returns, or null, is handed unchanged to
        // onPostExecute on the main thread.
        return SecurityUtil.checkDeviceStatus(RepairVideoMainApplication.getInstance().getDeviceId_2());
    }

    @Override
    protected void onPostExecute(Map<String, Object> result) {
        T view = reference.get();
        if (view == null) {
            return;
        }

        // Progress is hidden before any branch, so it is also gone when an unknown status is
        // handled below.
        view.hideProgress();
        Log.d(TAG, "CheckDeviceStatusAsyncTask result:" + result);

        // A null map gets the same handling as FAILED or REJECTED: the register dialog with no
        // message, and nothing is stored.
        if (result == null) {
            view.showRegisterDialog(null);
            return;
        }

        SharedPreferencesUtils usp = SharedPreferencesUtils.getInstance();

        // Concatenating with "" turns a missing RESULT into the text "null", which matches no
        // status and is handled as a failed check.
        String deviceStatus = "" + result.get("RESULT");
        // Statuses are compared ignoring case, so "ok" or "New" match as well.
        if ("NEW".equalsIgnoreCase(deviceStatus)) {
            view.showDealerCode();
            return;
        }
        else if ("PENDING".equalsIgnoreCase(deviceStatus)) {
            // PENDING only shows a dialog and leaves every stored setting as it was.
            view.showPendingDialog();
            return;
        }
        else if ("DEACTIVATED".equalsIgnoreCase(deviceStatus)) {
            view.showRegisterDialog("Your device is deactivated. Please ask you dealer admin to activate your device.");
            // The preferences are cleared after the dialog is requested, so settings written by an
            // earlier OK check do not survive a deactivation.
            usp.clear();
            return;
        }
        else if ("FAILED".equalsIgnoreCase(deviceStatus) || "REJECTED".equalsIgnoreCase(deviceStatus)) {
            view.showRegisterDialog(null);
            return;
        }
        else if ("INACTIVE_DEALER".equalsIgnoreCase(deviceStatus)) {
            // The server's errorMessage is shown as it is; when the key is missing, the
            // concatenation shows the text "null".
            view.showRegisterDialog("" + result.get("errorMessage"));
            return;
        }
        else if (!"OK".equalsIgnoreCase(deviceStatus)) {
            // Any status other than the ones above is handled as a failed check, so OK is the only
            // value that reaches the code that stores settings.
            Log.w(TAG, "Unknown result: " + deviceStatus);
            view.showRegisterDialog(null);
            return;
        }

        //Device ok. Continue...
        if (GlobalDevice.getInstance() != null) {
            GlobalDevice.getInstance().setIsRegistered(true);
        }

        //Check App Type
        String appType = "" + result.get("appType");
        if ("SERVICE".equals(appType) || "SALES".equals(appType)) {
            if (GlobalDevice.getInstance() != null) {
                GlobalDevice.getInstance().setIsShared(false);
                usp.setValueBoolean("com.dravoria.sharedprefs.deviceShared", false);
            }
            usp.setValueBoolean("com.dravoria.sharedprefs.isShared", false);
        }
        else if ("SERVICE_SHARED".equals(appType) || "SALES_SHARED".equals(appType)) {
            if (GlobalDevice.getInstance() != null) {
                GlobalDevice.getInstance().setIsShared(true);
                usp.setValueBoolean("com.dravoria.sharedprefs.deviceShared", true);
            }
            usp.setValueBoolean("com.dravoria.sharedprefs.isShared", true);

            // The device name is replaced only when the key is present; String.valueOf turns a
            // null value into "null".
            if (result.containsKey("deviceName")) {
                if (GlobalDevice.getInstance() != null) {
                    GlobalDevice.getInstance().setName(String.valueOf(result.get("deviceName")));
                }
                SharedPreferencesUtils.getInstance().setValueString("com.dravoria.sharedprefs.deviceName", String.valueOf(result.get("deviceName")));
            }
        }
        if (GlobalDevice.getInstance() != null) {
            GlobalDevice.getInstance().setAppType(appType);
        }
        // UserLoginTask reads the app type from GlobalDevice first and falls back to this
        // preference.
        usp.setValueString("com.dravoria.sharedprefs.appType", appType);

        //Update user Id
        if (result != null && (result.get("userId") != null)
                && !result.get("userId").equals("")) {
            if (GlobalDevice.getInstance() != null) {
                GlobalDevice.getInstance().setUserId(Long.parseLong("" + result.get("userId")));
            }
            usp.setValueLong("com.dravoria.sharedprefs.technicianId", Long.parseLong("" + result.get("userId")));
        }

        // dealerCode is written only when it is non-empty, so an empty or missing code keeps the
        // stored one. The user and dealer fields below are always written, and a missing key
        // becomes the text "null".
        String dealerCode = (String) result.get("dealerCode");
        if (!TextUtils.isEmpty(dealerCode)) {
            usp.setValueString("com.dravoria.sharedprefs.dealerCode", dealerCode);
        }
        usp.setValueString("com.dravoria.sharedprefs.technicianName", "" + result.get("userName"));
        usp.setValueString("com.dravoria.sharedprefs.dealerId", "" + result.get("dealerId"));
        usp.setValueString("com.dravoria.sharedprefs.dealerName", "" + result.get("dealerName"));
        usp.setValueString("com.dravoria.sharedprefs.videoSchedule", "" + result.get("deleteVideoSchedule"));

        //Load main S3 params from result
        try {
            if (result.get("enterprise-storage") != null) {
                AmazonConfig mainS3Config = AmazonConfig.loadFromMap((LinkedHashMap) result.get("enterprise-storage"));
                // When loadFromMap returns null nothing is written, and bucket settings from an
                // earlier check stay in place.
                if (mainS3Config != null) {
                    usp.setValueString("com.dravoria.sharedprefs.mainS3BucketName", mainS3Config.getBucketName());
                    usp.setValueString("com.dravoria.sharedprefs.mainS3BucketRegions", mainS3Config.getRegion().getName());
                    usp.setValueString("com.dravoria.sharedprefs.mainS3BucketPoolId", mainS3Config.getPoolId());
                }
            }
        }
        catch (ClassCastException cce) {
            cce.printStackTrace();
        }

        //Load chat S3 params from result
        try {
            // Same handling as the main storage block, stored under the chat keys.
            if (result.get("chat-storage") != null) {
                AmazonConfig chatS3Config = AmazonConfig.loadFromMap((LinkedHashMap) result.get("chat-storage"));
                if (chatS3Config != null) {
                    usp.setValueString("com.dravoria.sharedprefs.chatS3BucketName", chatS3Config.getBucketName());
                    usp.setValueString("com.dravoria.sharedprefs.chatS3BucketRegions", chatS3Config.getRegion().getName());
                    usp.setValueString("com.dravoria.sharedprefs.chatS3BucketPoolId", chatS3Config.getPoolId());
                }
            }
        }
        catch (ClassCastException cce) {
            cce.printStackTrace();
        }

        usp.setValueString(".salesVideoReview", "" + result.get("salesVideoReview"));
        usp.setValueBoolean("com.dravoria.sharedprefs.supportSales", (Boolean) result.get("supportSales"));
        usp.setValueBoolean("com.dravoria.sharedprefs.supportService", (Boolean) result.get("supportService"));

        usp.setValueBoolean(".hasYTConnection", (Boolean) result.get("hasYTConnection"));
        usp.setValueBoolean(".hasFBConnection", (Boolean) result.get("hasFBConnection"));
        usp.setValueBoolean(".enableSocialShare", (Boolean) result.get("enableSocialShare"));

        usp.setValueBoolean(".enablePibeShare", (Boolean) result.get("enablePibeShare"));
        usp.setValueBoolean(".enablePibeYouTubeShare", (Boolean) result.get("enablePibeYouTubeShare"));

        usp.setValueBoolean(".enableEvergreenShare", (Boolean) result.get("enableEvergreenShare"));

        usp.setValueBoolean(".enableEgYouTubeShare", (Boolean) result.get("enableEgYouTubeShare"));
        usp.setValueBoolean(".enableEgFaceBookShare", (Boolean) result.get("enableEgFaceBookShare"));

        usp.setValueBoolean(".enablePredeliveryShare", (Boolean) result.get("enablePredeliveryShare"));
        usp.setValueBoolean(".enablePdYouTubeShare", (Boolean) result.get("enablePdYouTubeShare"));
        usp.setValueBoolean(".enablePdFaceBookShare", (Boolean) result.get("enablePdFaceBookShare"));

        usp.setValueBoolean(".enableSaiShare", (Boolean) result.get("enableSaiShare"));
        usp.setValueBoolean(".enableSaiYouTubeShare", (Boolean) result.get("enableSaiYouTubeShare"));
        usp.setValueBoolean(".enableSaiFaceBookShare", (Boolean) result.get("enableSaiFaceBookShare"));

        usp.setValueBoolean(".enableTestiShare", (Boolean) result.get("enableTestiShare"));
        usp.setValueBoolean(".enableTestiYouTubeShare", (Boolean) result.get("enableTestiYouTubeShare"));
        usp.setValueBoolean(".enableTestiFaceBookShare", (Boolean) result.get("enableTestiFaceBookShare"));

        // The three chat flags and the role list share one try block, so an exception stops the
        // remaining writes in this block only; the checklist flags below are still attempted.
        try {
            usp.setValueBoolean("com.dravoria.sharedprefs.isChatEnabled", (Boolean) result.get("isChatEnabled"));
            usp.setValueBoolean("com.dravoria.sharedprefs.isDravoRiaChatEnabled", (Boolean) result.get("isDravoRiaChatEnabled"));
            usp.setValueBoolean("com.dravoria.sharedprefs.isChatSync", (Boolean) result.get("isChatSync"));

            // userRoles is expected as a list and is stored as a string set, so duplicate roles
            // collapse and their order is not kept.
            usp.putStringSet("com.dravoria.sharedprefs.technicianRole", new HashSet<>((ArrayList) result.get("userRoles")));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        //Checklist
        try {
            usp.setValueBoolean("com.dravoria.sharedprefs.isChecklistEnabled", (Boolean) result.get("isChecklistEnabled"));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            usp.setValueBoolean("com.dravoria.sharedprefs.isChecklistAllGreenEnabled", (Boolean) result.get("isChecklistAllGreenEnabled"));
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only for an OK status, after every setting above has been written, so the view
        // can rely on the stored values.
        view.onDeviceStatusSuccess();
    }
}
