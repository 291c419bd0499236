/*
 * Reports app events to Firebase Analytics, Crashlytics and, for most actions, a backend log sent
 * through ApiFacade on a new thread, and keeps upload timing statistics. pushEvent reads location,
 * user and account values from SharedPreferencesUtils, derives a severity level from words in the
 * action name and a module from a fixed table, then builds one JSON payload that grows in stages
 * for each destination. getUploadTime adds each measured upload to a running sum and count,
 * getAverageUploadInterval reads and clears them, and isNewAnalyticsDay stamps the current time on
 * every call. getSizeInterval and getUploadInterval map a byte size or a millisecond duration to a
 * fixed range label.
 */
package com.dravoria.utils;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dravoria.RepairVideoMainApplication;
import com.dravoria.connect.apifacade.ApiFacade;

import java.io.File;

import org.json.JSONObject;

public class AnalyticsUtils {

    private static final boolean ENABLE = true;

    private static final String TAG = AnalyticsUtils.class.getSimpleName();

    // user levels
    private static final String LEVEL_ERROR = "Error";
    private static final String LEVEL_WARNING = "Warning";
    private static final String LEVEL_SUCCESS = "Success";

    /**
     * Keys for the Firebase bundle only; the server payload writes the same names as literals.
     */
    private static final String LATITUDE_ATTRIBUTE = "latitude";
    private static final String LONGITUDE_ATTRIBUTE = "longitude";

    // user modules
    public static final String EVENT_MODULE_RECORDING = "recording"; // modulo cámara
    public static final String EVENT_MODULE_UPLOADING = "uploading"; // subir videos e imágenes al server
    public static final String EVENT_MODULE_DELETING = "deleting"; // delete media
    public static final String EVENT_MODULE_REGISTERING = "registering"; // registering
    public static final String EVENT_MODULE_AUTHENTICATION = "authentication"; // login y logout
    public static final String EVENT_MODULE_ARCHITECTURE = "architecture";

    // status used to differentiate tasks (such as uploading) that can be run several times and have different statuses
    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_FAIL = "fail";

    // user events
    public static final String EVENT_DEALER_CODE_RESULT = "event_dealer_code_result";
    public static final String EVENT_DEALER_CODE_FAIL = "event_dealer_code_fail";
    public static final String EVENT_PIN_CODE_RESULT = "event_pin_code_result";
    public static final String EVENT_PIN_CODE_FAIL = "event_pin_code_fail";

    public static final String EVENT_LOGIN = "event_login"; // login
    public static final String EVENT_LOGOUT = "event_logout";
    public static final String EVENT_APP_GAIN_FOCUS = "event_app_gain_focus";
    public static final String EVENT_APP_LOST_FOCUS = "event_app_lost_focus";

    public static final String EVENT_MEDIA_RESOLUTION_CHANGED = "event_media_resolution_changed";                                                // media
    public static final String EVENT_MEDIA_RECORDING_STARTED = "event_media_recording_started";
    public static final String EVENT_MEDIA_RECORDING_PAUSED = "event_media_recording_paused";
    public static final String EVENT_MEDIA_RECORDING_FINISHED = "event_media_recording_finished";
    public static final String EVENT_MEDIA_RECORDING_NOT_SAVED = "event_media_recording_not_saved"; // media recording cancel
    public static final String EVENT_MEDIA_RECORDED = "event_media_recorded";                      // video recorded
    public static final String EVENT_MEDIA_DELETED = "event_media_deleted";                        // video deleted
    public static final String EVENT_MEDIA_SWITCH_CAMERA = "event_media_switch_camera";
    public static final String EVENT_MEDIA_MERGED_SUCCESS = "event_media_merged_success";   // media merged
    public static final String EVENT_MEDIA_MERGED_FAIL = "event_media_merged_fail";
    public static final String EVENT_MEDIA_FAIL = "event_media_fail";        // media fail

    public static final String EVENT_UPLOAD_BAD_NETWORK = "event_upload_bad_network";  // upload quality
    public static final String EVENT_MEDIA_UPLOAD_RETRY_SUCCESS = "event_media_upload_retry_success";  // upload retry
    public static final String EVENT_MEDIA_UPLOAD_RETRY_FAIL = "event_media_upload_retry_fail";
    public static final String EVENT_MEDIA_TIME_UPLOADED = "event_media_time_uploaded";
    public static final String EVENT_MEDIA_TIME_UPLOADED_AVERAGE = "event_media_time_uploaded_average";
    public static final String EVENT_MEDIA_SENT_SUCCESS = "event_media_sent_success";         // upload webapp
    public static final String EVENT_MEDIA_SENT_FAIL = "event_media_sent_fail";
    public static final String EVENT_THUMBNAIL_UPLOADING_STARTED = "event_thumb_uploading_started";         // upload webapp thumbnail
    public static final String EVENT_THUMBNAIL_UPLOADED_SUCCESS = "event_thumb_uploaded_success";         // upload webapp thumbnail
    public static final String EVENT_THUMBNAIL_UPLOADED_FAIL = "event_thumb_uploaded_fail";         // upload webapp thumbnail
    public static final String EVENT_VIDEO_ATTACHED_TO_RO_SUCCESS = "event_video_attached_ro_success";     // upload RO
    public static final String EVENT_VIDEO_ATTACHED_TO_RO_FAIL = "event_video_attached_ro_fail";
    public static final String EVENT_VIDEO_ATTACHED_TO_SP_SUCCESS = "event_video_attached_sp_success";     // upload SP
    public static final String EVENT_VIDEO_ATTACHED_TO_SP_FAIL = "event_video_attached_sp_fail";           // upload SP
    public static final String EVENT_IMAGE_ATTACHED_ORDER_SUCCESS = "event_image_attached_order_success";   // upload imagen RO
    public static final String EVENT_MEDIA_SENT_RESULT = "event_media_sent_result";

    public static final String EVENT_DELETE_MEDIA_SUCCESS = "event_delete_media_success";  // delete media
    public static final String EVENT_DELETE_MEDIA_FAIL = "event_delete_media_fail";
    public static final String EVENT_DELETE_MEDIA_LOW_STORAGE = "event_delete_media_low_storage";
    public static final String EVENT_PROSPECT_DELETED = "event_prospect_deleted";
    public static final String EVENT_RO_DELETED = "event_ro_deleted";

    public static final String EVENT_AUTHENTICATION_ERROR = "event_authentication_error";   // used by DialogUtils.showLogoutDialog

    public static final String TOKEN_ERROR = "token_error";



    /**
     * Logs the event to Firebase Analytics and Crashlytics; except for a few recording events,
     * it is also sent to the server with level, module, action and message.
     */
    public static void pushEvent(Context context, String action, String message){
        // Everything runs inside one try, so any exception, such as a NullPointerException once a
        // null action reaches action.equals, is printed and swallowed; pushEvent never throws to
        // its caller, and every step after the failing one is skipped.
        try {
            // limit message length for Firebase
            if (message != null && message.length() > 100) {
                // Messages over 100 characters are cut to their first 99, so a 150-character
                // message becomes 99 characters while one of exactly 100 is kept whole; the
                // shortened text goes to both Firebase and the server.
                message = message.substring(0, 99);
            }

            // get lat & long, needed for both Firebase and server
            String latitude = SharedPreferencesUtils.getInstance().getValueStringWithDefault("com.dravoria.sharedprefs.latitude", "");
            // Both coordinates fall back to the empty string when nothing is stored, so Firebase
            // and the server then receive "" rather than no field.
            String longitude = SharedPreferencesUtils.getInstance().getValueStringWithDefault("com.dravoria.sharedprefs.longitude", "");

            // push to Firebase first, before preparing server message
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

            Bundle bundle = new Bundle();
            bundle.putString("value", message); // event = action, so value = message
            bundle.putString(LATITUDE_ATTRIBUTE, latitude);
            bundle.putString(LONGITUDE_ATTRIBUTE, longitude);

            // The action string is used directly as the Firebase event name, with the message
            // under "value".
            firebaseAnalytics.logEvent(action, bundle);

            // log message to server
            JSONObject jo = new JSONObject();

            // PARA STATUS DATA
            long availableSpace = FileUtils.getAvailableSpace(context);

            // Only these five actions carry the storage snapshot; for every other action the
            // payload has no "raw" field.
            if (action.equals(EVENT_MEDIA_RECORDING_STARTED)
                    || action.equals(EVENT_MEDIA_RECORDING_FINISHED)
                    || action.equals(EVENT_APP_GAIN_FOCUS)
                    || action.equals(EVENT_APP_LOST_FOCUS)
                    || action.equals(EVENT_LOGIN)){

                JSONObject storage = new JSONObject();
                storage.put("storageAvailable",  StorageUtils.formatSize(availableSpace));
                storage.put("videoStored", StorageUtils.formatSize(StorageUtils.getVideoStoredSize(context)));
                // maxAvailable is a fixed byte constant formatted like the measured figures, not a
                // value read from the device.
                storage.put("maxAvailable", StorageUtils.formatSize(524288000L));
                // The storage object is stored as a JSON string inside "raw", not as a nested
                // object.
                jo.put("raw", storage.toString());
            }

            jo.put("source", "Android " + Build.VERSION.RELEASE); // source = web/ios/android + SO version
            jo.put("version", String.valueOf(RepairVideoMainApplication.getInstance().getAppVersionCode())); // app version
            // userId and accountId each sit in their own try, so a failed preference read drops
            // only that field and the rest of the payload is still built; userId falls back to 0
            // when no technician id is stored.
            try {
                jo.put("userId", SharedPreferencesUtils.getInstance().getValueLongWithDefault("com.dravoria.sharedprefs.technicianId", 0L));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                jo.put("accountId", SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.dealerId"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Level and module are computed here but added to the payload only after the
            // Crashlytics log below.
            String level = detectLevel(action);
            String module = detectModule(action);

            // registro en Crashlytics, log() method puede aceptar cualquier cadena
            FirebaseCrashlytics.getInstance().log(jo.toString());

            // The Crashlytics entry was written before this block, so it holds only raw, source,
            // version, userId and accountId; level, device id, token, action, module, message and
            // coordinates are added for the server copy alone.
            if (isForApi(action, level, module)) {

                jo.put("level", level);
                jo.put("deviceId", RepairVideoMainApplication.getInstance().getDeviceId_2());
                jo.put("authenticationToken", SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.tceOAuthToken"));
                jo.put("action", action);            // action
                jo.put("module", module);            // module
                jo.put("message", message);          // message
                jo.put("latitude", latitude);        // latitude
                jo.put("longitude", longitude);      // longitude

                // the payload holds the auth token, so only the action is logged
                Log.d(TAG, "pushEvent: " + action);
                // The request runs on a thread started here, so pushEvent returns before it
                // finishes and no result or error reaches the caller; jo is not changed after this
                // point, so the thread reads the finished payload.
                Thread t = new Thread(() -> ApiFacade.sendLog(jo.toString()));
                t.start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

     /*
      Events that are only logged to Firebase, not sent to the server
     */
    private static boolean isForApi(String action, String level, String module) {
        // Only these three recording events are kept off the server; they still reach Firebase and
        // Crashlytics.
        switch (action) {
            case EVENT_MEDIA_RECORDING_NOT_SAVED:
            case EVENT_MEDIA_RECORDED:
            case EVENT_MEDIA_DELETED:
                return false;
        }

        return true;
    }

    // generate user level based on message text
    private static String detectLevel(String action) {

        // Substring checks on the action name: "fail" or "bad" anywhere gives Warning, as for
        // event_media_sent_fail and event_upload_bad_network, plus the exact low-storage event.
        // Because this test runs first, a name containing both "fail" and "error" is a Warning.
        if (action.contains("fail") || action.contains("bad") || action.equals(EVENT_DELETE_MEDIA_LOW_STORAGE)){
            return LEVEL_WARNING; // if fail, warning even if it's an error
        }

        // For example event_authentication_error and token_error give Error.
        if (action.contains("error")){
            return LEVEL_ERROR;
        }

        // Names such as event_login or event_media_sent_result, with none of the checked words,
        // give Success.
        return LEVEL_SUCCESS; // default value in case no specific tag is found
    }

    private static String detectModule(String action) {
        // Matches action constants exactly and case-sensitively to their module.
        switch (action){

            case EVENT_MEDIA_RECORDING_STARTED:
            case EVENT_MEDIA_RECORDING_PAUSED:
            case EVENT_MEDIA_RECORDING_FINISHED:
            case EVENT_MEDIA_RECORDING_NOT_SAVED:
            case EVENT_MEDIA_RECORDED:
            case EVENT_MEDIA_DELETED:
            case EVENT_MEDIA_FAIL:
            case EVENT_MEDIA_SWITCH_CAMERA:
            case EVENT_MEDIA_RESOLUTION_CHANGED:
                return EVENT_MODULE_RECORDING;

            case EVENT_DELETE_MEDIA_SUCCESS:
            case EVENT_DELETE_MEDIA_FAIL:
            case EVENT_DELETE_MEDIA_LOW_STORAGE:
            case EVENT_PROSPECT_DELETED:
            case EVENT_RO_DELETED:
                return EVENT_MODULE_DELETING;

            case EVENT_LOGIN:
            case EVENT_LOGOUT:
            case EVENT_AUTHENTICATION_ERROR:
                return EVENT_MODULE_AUTHENTICATION;

            case EVENT_MEDIA_MERGED_SUCCESS:
            case EVENT_MEDIA_MERGED_FAIL:
            case EVENT_THUMBNAIL_UPLOADING_STARTED:
            case EVENT_THUMBNAIL_UPLOADED_SUCCESS:
            case EVENT_THUMBNAIL_UPLOADED_FAIL:
            case EVENT_MEDIA_UPLOAD_RETRY_FAIL:
            case EVENT_MEDIA_UPLOAD_RETRY_SUCCESS:
            case EVENT_MEDIA_SENT_RESULT:
            case EVENT_MEDIA_SENT_SUCCESS:
            case EVENT_MEDIA_SENT_FAIL:
            case EVENT_VIDEO_ATTACHED_TO_RO_SUCCESS:
            case EVENT_VIDEO_ATTACHED_TO_RO_FAIL:
            case EVENT_VIDEO_ATTACHED_TO_SP_SUCCESS:
            case EVENT_VIDEO_ATTACHED_TO_SP_FAIL:
            case EVENT_MEDIA_TIME_UPLOADED:
            case EVENT_MEDIA_TIME_UPLOADED_AVERAGE:
            case EVENT_UPLOAD_BAD_NETWORK:
                return EVENT_MODULE_UPLOADING;

            case EVENT_DEALER_CODE_RESULT:
            case EVENT_DEALER_CODE_FAIL:
            case EVENT_PIN_CODE_RESULT:
            case EVENT_PIN_CODE_FAIL:
                return EVENT_MODULE_REGISTERING;

            case EVENT_APP_GAIN_FOCUS:
            case EVENT_APP_LOST_FOCUS:
                return EVENT_MODULE_ARCHITECTURE;
        }
        // An action not listed, such as TOKEN_ERROR, EVENT_IMAGE_ATTACHED_ORDER_SUCCESS or any
        // caller's own string, gets an empty module, which is still sent to the server.
        return "";
    }

    /**
     * Each range includes its lower bound and excludes its upper, so exactly 10240 bytes gives
     * "10KB - 50KB".
     */
    public static String getSizeInterval(File file){

        long size=-1;
        try{
            size=file.length();
        } catch (Exception e){
            e.printStackTrace();
        }
        // size stays -1 only when length() throws, as for a null file; java.io.File.length()
        // returns 0 for a missing file, which lands in "0KB - 10KB".
        if (size<0) return "Illegal size";

        if (size<10*1024) return "0KB - 10KB";
        if (size<50*1024) return "10KB - 50KB";
        if (size<100*1024) return "50KB - 100KB";
        if (size<500*1024) return "100KB - 500KB";
        if (size<1024*1024) return "500KB - 1MB";
        // Example: a 3 MB file of 3,145,728 bytes fails the 1,048,576 test and passes the
        // 10,485,760 test, giving "1MB - 10MB".
        if (size<10*1024*1024) return "1MB - 10MB";
        if (size<50*1024*1024) return "10MB - 50MB";
        if (size<100*1024*1024) return "50MB - 100MB";
        return "more than 100 MB";
    }

    // records upload completion time
    public static long getUploadTime(){

        // Returns the milliseconds since the stored start time, or 0 when no positive start is
        // stored; the counter grows by one on every call either way, so a zero still counts toward
        // the average. For example start 1,000 and now 61,000 return 60,000 and add it to the sum;
        // the start time itself is left unchanged.
        SharedPreferencesUtils pref=SharedPreferencesUtils.getInstance();
        long time=System.currentTimeMillis();
        long start=pref.getValueLong("com.dravoria.sharedprefs.analyticsUploadStartTime");
        long uploadTime=start>0?(time-start):0;
        long sum=pref.getValueLongWithDefault("com.dravoria.sharedprefs.analyticsUploadTimeSum", 0);
        long counter=pref.getValueLongWithDefault("com.dravoria.sharedprefs.analyticsUploadCounter", 0);
        pref.setValueLong("com.dravoria.sharedprefs.analyticsUploadTimeSum", sum+uploadTime);
        pref.setValueLong("com.dravoria.sharedprefs.analyticsUploadCounter", counter+1);
        return uploadTime;

    }

    // checks whether a day passed
    public static boolean isNewAnalyticsDay(){

        // The previous stamp is read before it is overwritten with now, so the check uses the
        // earlier call's time. On the very first call the default is now, so it returns false; it
        // returns true only when the last call fell on a calendar day other than today, and a
        // second call on the same day returns false.
        SharedPreferencesUtils pref=SharedPreferencesUtils.getInstance();
        long lastUploadDay=pref.getValueLongWithDefault("com.dravoria.sharedprefs.analyticsUploadDay", System.currentTimeMillis());
        pref.setValueLong("com.dravoria.sharedprefs.analyticsUploadDay", System.currentTimeMillis());
        return !android.text.format.DateUtils.isToday(lastUploadDay);

    }

    // records average upload time and resets data
    public static long getAverageUploadInterval(){

        // Reading the totals also clears them, so each call starts a new averaging period. Integer
        // division: a sum of 90,000 over 4 uploads gives 22,500; a zero count returns 0 instead of
        // dividing by zero.
        SharedPreferencesUtils pref=SharedPreferencesUtils.getInstance();
        long sum=pref.getValueLongWithDefault("com.dravoria.sharedprefs.analyticsUploadTimeSum", 0);
        long counter=pref.getValueLongWithDefault("com.dravoria.sharedprefs.analyticsUploadCounter", 0);
        pref.setValueLong("com.dravoria.sharedprefs.analyticsUploadTimeSum", 0L);
        pref.setValueLong("com.dravoria.sharedprefs.analyticsUploadCounter", 0L);
        return counter==0?0:(sum/counter);

    }

    /**
     * Lower bounds are inclusive: 22,500 gives "0sec - 30sec" and 90,000 gives "1min - 2min". The
     * largest product, 3*60*60*1000 = 10,800,000, fits in int, so each bound compares correctly
     * against the long argument.
     */
    public static String getUploadInterval(long time){

        if (time<0) return "Illegal upload interval";

        if (time<30*1000) return "0sec - 30sec";
        if (time<60*1000) return "30sec - 1min";
        if (time<2*60*1000) return "1min - 2min";
        if (time<3*60*1000) return "2min - 3min";
        if (time<5*60*1000) return "3min - 5min";
        if (time<8*60*1000) return "5min - 8min";
        if (time<15*60*1000) return "8min - 15min";
        if (time<30*60*1000) return "15min - 30min";
        if (time<60*60*1000) return "30min - 1h";
        if (time<3*60*60*1000) return "1h - 3h";
        return "more than 3h";
    }
}
