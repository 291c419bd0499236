/*
 * Collects a one-time snapshot of device, app and account diagnostics into an ApplicationSettings
 * object for a debug screen, and runs the network checks that screen offers. The constructor fills
 * nearly every field at once from shared preferences, system services and the camera, then starts
 * a background reachability check whose result arrives later through updateDravoRiaServer. Network
 * test, bandwidth test and support-email tasks hold only weak references, so a closed screen
 * simply drops their results. The view must be non-null during construction; release() clears it,
 * after which the helper methods return defaults instead of touching the view.
 */
package com.dravoria.ui.presenter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Address;
import android.location.LocationManager;
import android.media.CamcorderProfile;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dravoria.GlobalConfig;
import com.dravoria.RepairVideoMainApplication;
import com.dravoria.connect.apifacade.ApiFacade;
import com.dravoria.dao.MediaInfoDbAdapter;
import com.dravoria.entity.ApplicationSettings;
import com.dravoria.ui.view.MobileDebugActivityView;
import com.dravoria.utils.DateUtils;
import com.dravoria.utils.FileUtils;
import com.dravoria.utils.LocationUtils;
import com.dravoria.utils.NetworkUtils;
import com.dravoria.utils.SharedPreferencesUtils;
import com.dravoria.utils.StorageUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class MobileDebugActivityPresenter {

    /**
     * Set to null by release(); every method used after construction checks it before use, but the
     * constructor reads it without a check.
     */
    private MobileDebugActivityView view;
    /**
     * Single settings object shared by the constructor, the test-result setters, the server check
     * and sendEmailToSupport, which sends it as it stands when called.
     */
    private final ApplicationSettings applicationSettings;

    // Prevents a second network test from starting while one is running
    private boolean isNetworkTestInProgress;

    /**
     * Runs on the UI thread and does all reads synchronously, including a geocoder lookup and
     * camera queries, then starts the server check as its last step. When isOffline is true, or no
     * technician id is stored (read as 0), the user id shows "--".
     */
    public MobileDebugActivityPresenter(MobileDebugActivityView view, boolean isOffline) {
        this.view = view;
        applicationSettings = new ApplicationSettings();
        applicationSettings.setDealerId(SharedPreferencesUtils.getInstance().getValueStringWithDefault(
                "com.dravoria.sharedprefs.dealerId", "--"));
        applicationSettings.setDealerName(SharedPreferencesUtils.getInstance().getValueStringWithDefault("com.dravoria.sharedprefs.dealerName", "--"));

        String userId = String.valueOf(SharedPreferencesUtils.getInstance().getValueLongWithDefault(
                "com.dravoria.sharedprefs.technicianId", 0L));
        if (userId.equals("0") || isOffline) {
            applicationSettings.setUserId("--");
        } else {
            applicationSettings.setUserId(userId);
        }
        applicationSettings.setAppVersion(String.valueOf(RepairVideoMainApplication.getInstance().getAppVersion()));
        applicationSettings.setDateTime(DateUtils.formatDate(new Date(), "MMM dd, yyyy, hh:mm a z"));
        applicationSettings.setPhoneId(RepairVideoMainApplication.getInstance().getDeviceId_2());
        applicationSettings.setPhoneType(Build.MODEL + " (" + Build.MANUFACTURER + ")");
        applicationSettings.setPhoneOsVersion(Build.VERSION.RELEASE);

        // The network type stays empty when no network is available, so the screen shows only the
        // status text.
        String networkStatus;
        String networkType = "";
        // Property Internet_Wifi_Settings
        if (NetworkUtils.isNetworkAvailable(view.getContext())) {
            networkStatus = "Internet Connected";
            networkType = getNetworkType(view.getContext());
        } else {
            networkStatus = "Internet Not Connected";
        }
        applicationSettings.setWifiInternetSettings(networkStatus);
        applicationSettings.setNetworkType(networkType);

        // Battery_Level
        applicationSettings.setBattery(getBattery(view.getContext()));
        // Fixed label; nothing here reads the recorder's real output format.
        applicationSettings.setVideoFormat("MPEG4");

        // Start blank and are filled in by setNetworkTestResult and setBandwidthTestResult once
        // the view reports those results.
        applicationSettings.setNetworkTest("");
        applicationSettings.setBandwidthTest("");

        applicationSettings.setMemoryFree(StorageUtils.formatSize(getMemoryFree()));
        applicationSettings.setMemoryTotal(StorageUtils.formatSize(getMemoryTotal()));

        // Internal space is formatted here from bytes, while external space comes from
        // StorageUtils already formatted.
        String internalStorageFree = StorageUtils.formatSize(
                FileUtils.getAvailableSpace(view.getContext()));
        String externalStorageFree = StorageUtils.getAvailableExternalMemorySizeString();
        applicationSettings.setStorageFree("Internal: " + internalStorageFree + " free\n" +
                "External: " + externalStorageFree);
        applicationSettings.setVideoStored(
                StorageUtils.formatSize(StorageUtils.getVideoStoredSize(view.getContext())));

        // The schedule is stored as a string holding a day count, with "3" as the default.
        applicationSettings.setStorageCleanupSchedule(
                SharedPreferencesUtils.getInstance().getValueStringWithDefault(
                        "com.dravoria.sharedprefs.videoSchedule", String.valueOf(3)));
        // Any failure while opening the database or querying it leaves the old-videos field unset
        // rather than stopping construction.
        try {
            MediaInfoDbAdapter mediaInfoDbAdapter = new MediaInfoDbAdapter();
            long oldVideosAge = GlobalConfig.MAX_VIDEOS_AGE;
            // Turns the day count into milliseconds, for example "3" gives 3 × 86,400,000 =
            // 259,200,000 ms. A value that is not a whole number keeps
            // GlobalConfig.MAX_VIDEOS_AGE.
            try {
                oldVideosAge = TimeUnit.DAYS.toMillis(Long.parseLong(
                        SharedPreferencesUtils.getInstance().getValueStringWithDefault(
                                "com.dravoria.sharedprefs.videoSchedule", String.valueOf(3))));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            applicationSettings.setOldVideosStored(
                    StorageUtils.formatSize(mediaInfoDbAdapter.getOldVideosStored(
                            oldVideosAge, view.getContext())));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Location_Services_Enabled
        String locationStatus;
        String location = "";
        // The address lookup is attempted only when GPS or network location is on; a null address
        // leaves the location blank.
        if (isLocationServicesEnabled()) {
            locationStatus = "On";
            Address address = LocationUtils.getCurrentAddress(view.getContext());
            if (address != null) {
                location = address.getLocality() + ", "
                        + address.getAdminArea() + ", "
                        + address.getCountryCode();
            }
        } else {
            locationStatus = "Off";
        }
        applicationSettings.setLocationServices(locationStatus);
        applicationSettings.setLocation(location);

        // Microphone_Permission
        String microphonePermissionStatus = hasMicrophonePermission() ? "Yes" : "No";
        applicationSettings.setAccessToMicrophone(microphonePermissionStatus);

        // Notifications
        NotificationManagerCompat notificationManager =
                NotificationManagerCompat.from(view.getContext());
        String notificationsStatus;
        // Reports whether notifications are enabled for the whole app, not for any single channel.
        if (!notificationManager.areNotificationsEnabled()) {
            notificationsStatus = "No";
        } else {
            notificationsStatus = "Yes";
        }
        applicationSettings.setNotifications(notificationsStatus);

        // Landscape_Portrait_enabled
        int autoRotateOn = Settings.System.getInt(view.getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        String landscapeStatus;
        // ACCELEROMETER_ROTATION is 1 when auto-rotate is on; a missing setting defaults to 0 and
        // shows "Disabled".
        if (autoRotateOn == 1) {
            landscapeStatus = "Enabled";
        } else {
            landscapeStatus = "Disabled";
        }
        applicationSettings.setAutoRotate(landscapeStatus);

        // Video_Settings
        applicationSettings.setVideoSettings(getVideoSettings());

        // DravoRia_Server
        new CheckConnectionToServer(this).execute();
    }

    /**
     * @param context Context
     * @return battery percentage
     */
    private String getBattery(Context context) {
        // Passing a null receiver registers nothing and only returns the last sticky battery
        // broadcast, which can be null.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryIntent != null) {
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Level is scaled to a percentage, for example level 45 with scale 100 gives round(100
            // × 0.45) = 45 and the string "45%".
            int percentage = Math.round(100*((float) level / (float) scale));
            return String.format("%s%%", String.valueOf(percentage));
        }
        return "-";
    }

    /**
     * Release the presenter
     */
    public void release() {
        // Only the view is cleared; tasks already running keep their own weak references and check
        // them on completion.
        view = null;
    }

    public ApplicationSettings getApplicationSettings() {
        return applicationSettings;
    }

    /**
     * This call is the only place the in-progress flag is cleared, so the view must report each
     * network test result here before testNetwork can start another.
     */
    public void setNetworkTestResult(String result) {
        isNetworkTestInProgress = false;
        applicationSettings.setNetworkTest(result);
    }

    /**
     * Unlike the network test, no in-progress flag guards the bandwidth result.
     */
    public void setBandwidthTestResult(String result) {
        applicationSettings.setBandwidthTest(result);
    }

    /**
     * Returns the available device memory in bytes.
     */
    private long getMemoryFree() {
        // Returns 0 once the view is released or when the activity service is unavailable; the
        // result is in bytes and is formatted by the caller.
        if (view != null) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) view.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                activityManager.getMemoryInfo(mi);
                return mi.availMem;
            }
        }
        return 0;
    }

    /**
     * Same guards and 0 fallback as getMemoryFree, but reads totalMem, the device's total RAM in
     * bytes.
     */
    private long getMemoryTotal() {
        if (view != null) {
            // Total Device RAM
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) view.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                activityManager.getMemoryInfo(mi);
                return mi.totalMem;
            }
        }
        return 0;
    }

    public boolean isLocationServicesEnabled() {
        if (view == null) {
            return false;
        }

        LocationManager locationManager = (LocationManager)
                view.getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = false;
        boolean isNetworkEnabled = false;

        // Each provider is queried separately so that a failure on one, including a missing
        // location service, counts only that provider as disabled.
        try {
            isGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Location counts as on if either provider is enabled.
        return isGPSEnabled || isNetworkEnabled;
    }

    public boolean hasMicrophonePermission() {
        if (view == null) {
            return false;
        }

        // checkCallingOrSelfPermission checks the calling process, or this app when there is no
        // IPC caller; only PERMISSION_GRANTED counts as "Yes".
        int state = view.getContext().checkCallingOrSelfPermission(
                android.Manifest.permission.RECORD_AUDIO);
        return state == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the active network's type name, for example "WIFI" or "MOBILE"; the constructor
     * calls it only after NetworkUtils reports a network available.
     */
    private String getNetworkType(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager != null ?
                connectivityManager.getActiveNetworkInfo().getTypeName() : "";
    }

    /**
     * Formats the chosen profile's frame size as width by height, for example "1280 x 720", or "-"
     * when no camera or suitable profile is found.
     */
    private String getVideoSettings() {
        CamcorderProfile profileHigh = getCamcorderProfile();

        if (profileHigh != null) {
            return profileHigh.videoFrameWidth + " x " + profileHigh.videoFrameHeight;
        }
        return "-";
    }

    /**
     * Uses the legacy Camera API only to find a camera id, never opening the camera. The loop
     * keeps the last back-facing and last front-facing id, and a back camera is preferred.
     */
    @SuppressWarnings("deprecation")
    private CamcorderProfile getCamcorderProfile() {
        int cameraId = -1;

        // Search for the back facing camera
        // get the number of cameras
        int numberOfCameras = Camera.getNumberOfCameras();
        // for every camera check
        Camera.CameraInfo info = new Camera.CameraInfo();
        int backFacingCameraId = -1;
        int frontFacingCameraId = -1;
        // A camera whose info cannot be read is logged to Crashlytics and skipped, so the search
        // continues with the other cameras.
        for (int i = 0; i < numberOfCameras; i++) {
            try {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    backFacingCameraId = i;
                }
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    frontFacingCameraId = i;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log("Error: " + e.getMessage());
            }
        }

        if (backFacingCameraId != -1) {
            cameraId = backFacingCameraId;
        } else if (frontFacingCameraId != -1) {
            cameraId = frontFacingCameraId;
        }

        if (cameraId != -1) {

            try {
                int videoQualityIndex = SharedPreferencesUtils.getInstance().getValueInt(
                        "com.dravoria.sharedprefs.userDefaultVideoResolution");

                // A stored quality of 0 or less, or one this camera does not support, falls back
                // to QUALITY_480P; if 480p is also missing the method returns null.
                if (videoQualityIndex > 0 && CamcorderProfile.hasProfile(cameraId, videoQualityIndex)) {
                    return CamcorderProfile.get(cameraId, videoQualityIndex);
                } else {
                    if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)) {
                        return CamcorderProfile.get(
                                cameraId,
                                CamcorderProfile.QUALITY_480P);
                    }
                }
            } catch (RuntimeException e) {
                // FAILURE - camera not available?
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log("Error: " + e.getMessage());
            }
        }

        return null;
    }

    /**
     * Always stores the status in the settings, but pushes it to the screen only while the view is
     * still attached.
     */
    private void updateDravoRiaServer(String status) {
        applicationSettings.setDravoRiaServer(status);
        if (view != null) {
            view.updateDravoRiaServer(status);
        }
    }

    public void testNetwork() {
        // Repeated taps are ignored while a test runs. The flag is cleared only by
        // setNetworkTestResult, not by the task, so if the view is gone when the task finishes no
        // more tests can start.
        if (isNetworkTestInProgress) {
            return;
        }
        isNetworkTestInProgress = true;

        // Start AsyncTask to check whether the server can be reached
        new NetworkTestAsyncTask(view).execute();
    }

    /**
     * AsyncTask to check whether the repair order endpoint of the server can be reached
     */
    private static class NetworkTestAsyncTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Weak so that a test still running does not keep a closed screen in memory; a cleared
         * reference skips the progress and result callbacks.
         */
        private WeakReference<MobileDebugActivityView> reference;

        NetworkTestAsyncTask(MobileDebugActivityView view) {
            reference = new WeakReference<>(view);
        }

        @Override
        protected void onPreExecute() {
            MobileDebugActivityView view = reference.get();
            if (view == null) {
                return;
            }

            view.setNetworkProgressVisibility(true);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean isConnected = false;

            // Check Connectivity
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) RepairVideoMainApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;

            if (networkInfo != null && networkInfo.isConnected()) {
                try {
                    // Probes the repair-order endpoint under the configured base URL, not the base
                    // URL itself as CheckConnectionToServer does.
                    URL url = new URL(RepairVideoMainApplication.getInstance().getBaseUrl()+ "/crud/repair-order");
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.connect();

                    // Only HTTP 200 counts as connected. Redirects, errors and any IOException,
                    // including the 10 s connect and read timeouts, all report false.
                    isConnected = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                    connection.disconnect();
                } catch (IOException e) {
                    // Server not reachable, reported as not connected
                }

            }

            // False is also returned without any request when there is no active, connected
            // network.
            return isConnected;
        }

        @Override
        protected void onPostExecute(Boolean isConnectedToServer) {
            MobileDebugActivityView view = reference.get();
            if (view == null) {
                return;
            }

            view.setNetworkProgressVisibility(false);
            view.onNetworkTestResult(isConnectedToServer);
        }
    }

    /**
     * AsyncTask to measure the download bandwidth
     */
    private static class DownloadVideoAsyncTask extends AsyncTask<Void, Void, String> {

        /**
         * Weak reference to the view, with the same effect as in NetworkTestAsyncTask: a cleared
         * reference skips both callbacks.
         */
        private WeakReference<MobileDebugActivityView> reference;

        DownloadVideoAsyncTask(MobileDebugActivityView view) {
            reference = new WeakReference<>(view);
        }

        @Override
        protected void onPreExecute() {
            MobileDebugActivityView view = reference.get();
            if (view == null) {
                return;
            }

            view.setBandwidthProgressVisibility(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            String response;

            try {
                // Download a test video and time the transfer

                URL url = new URL("https://storage.example/3590515f3bebc1a6e4189b128dfed6df.mp4");
                // Timing starts before the connection opens, so connection setup and headers count
                // toward the measured time.
                long startTime = System.currentTimeMillis();
                URLConnection connection = url.openConnection();
                // The buffer is sized from the Content-Length header; readFully then blocks until
                // exactly that many bytes arrive. Any exception, including a missing length,
                // yields "Failed".
                int length = connection.getContentLength();
                byte[] buffer = new byte[length];

                DataInputStream dataInputStream = new DataInputStream(url.openStream());
                dataInputStream.readFully(buffer);
                dataInputStream.close();

                long endTime = System.currentTimeMillis();

                // Bytes become kilobits with integer division, then are divided by seconds and by
                // 1000 for megabits per second. Example: 5,000,000 bytes in 2,000 ms gives 40,000
                // kbit, then 20,000 kbit/s, then "20.00".
                response = "" + String.format("%.2f", ((length * 8 / 1000) / ((endTime - startTime) / 1000d)) / 1000);
            } catch (Exception e) {
                // Error
                response = "Failed";
            }

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            MobileDebugActivityView view = reference.get();
            if (view == null) {
                return;
            }

            view.setBandwidthProgressVisibility(false);
            view.onBandwidthTestResult(response);
        }
    }

    /**
     * Writes the form fields into the shared settings object, so these values also stay in it for
     * any later send.
     */
    public void sendEmailToSupport(String emailMessage, String email, String phone) {
        applicationSettings.setComment(emailMessage);
        applicationSettings.setPhoneNumber(phone);
        applicationSettings.setEmail(email);

        // Logs the whole settings object, including the user's email and phone, at debug level.
        Log.d(MobileDebugActivityPresenter.class.getSimpleName(), "Application Settings: " + applicationSettings.toString());

        // The settings object itself is passed, not a copy, so later changes to it before the
        // request is built could be sent.
        new SendEmailToSupportAsyncTask(view).execute(applicationSettings);
    }

    private static class SendEmailToSupportAsyncTask extends AsyncTask<ApplicationSettings, Void, Void> {

        private WeakReference<MobileDebugActivityView> reference;

        SendEmailToSupportAsyncTask(MobileDebugActivityView view) {
            reference = new WeakReference<>(view);
        }

        @Override
        protected Void doInBackground(ApplicationSettings... params) {
            try {
                // The result reaches the view only through this callback; if sendEmailToSupport
                // throws, the exception is printed and the view gets no result.
                ApiFacade.sendEmailToSupport(params[0], response -> {
                    MobileDebugActivityView view = reference.get();
                    if (view == null) {
                        return;
                    }

                    boolean success = false;
                    try {
                        // Success requires the "isSuccessful" key to be present, non-null and
                        // true; a missing key or a JSON error reports failure.
                        if (!response.isNull("isSuccessful") && response.getBoolean("isSuccessful")) {
                            success = true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    view.onSendResult(success);
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * Reads the stored resolution preference and camera profiles again so the video field matches
     * the current choice.
     */
    public void updateVideoSettings() {
        if (applicationSettings != null) {
            applicationSettings.setVideoSettings(getVideoSettings());
        }
    }

    /**
     * AsyncTask to check the connection to the server
     */
    private static class CheckConnectionToServer extends AsyncTask<Void, Void, Boolean> {

        /**
         * Holds the presenter weakly, so a presenter dropped before the check ends lets its result
         * be discarded.
         */
        private WeakReference<MobileDebugActivityPresenter> reference;

        CheckConnectionToServer(MobileDebugActivityPresenter presenter) {
            reference = new WeakReference<>(presenter);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean isConnected = false;

            // Check Connectivity
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) RepairVideoMainApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;

            if (networkInfo != null && networkInfo.isConnected()) {
                try {
                    // Checks the base URL itself and counts only HTTP 200 as reachable; no active
                    // network, a bad URL or any I/O error gives false.
                    URL url = new URL(RepairVideoMainApplication.getInstance().getBaseUrl());
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.connect();

                    isConnected = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                    connection.disconnect();
                } catch (MalformedURLException e) {
                    // Invalid base URL, reported as not connected
                } catch (IOException e) {
                    // Server not reachable, reported as not connected
                }

            }

            return isConnected;
        }

        @Override
        protected void onPostExecute(Boolean isConnectedToServer) {
            MobileDebugActivityPresenter presenter = reference.get();
            if (presenter == null) {
                return;
            }

            // Runs on the UI thread, so updateDravoRiaServer can safely touch the view; the result
            // is mapped to "Connected" or "Not Connected".
            presenter.updateDravoRiaServer(isConnectedToServer ? "Connected" : "Not Connected");
        }
    }
}
