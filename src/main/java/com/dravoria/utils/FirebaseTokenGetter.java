/*
 * Fetches this device's Firebase instance-ID token and manages its Firebase Cloud Messaging topic
 * subscriptions. getFirebaseToken requests the token asynchronously and reports the outcome
 * through the listener. On success it then calls initSubscribes, which subscribes to a topic named
 * by the device id and to topics built from two stored dealer preferences. unsubscribe removes the
 * same set, reading the same preference keys, so it undoes only what initSubscribes would add with
 * the values stored at that moment. Subscription results are only written to the Crashlytics log
 * and never reach the caller.
 */
package com.dravoria.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dravoria.RepairVideoMainApplication;

public class FirebaseTokenGetter {

    private static final String TAG = FirebaseTokenGetter.class.getSimpleName();

    /**
     * On success the token is set and error is null; on failure token is null and error is the
     * exception message, which can itself be null.
     */
    public interface FirebaseRetrievingTokenListener {
        void onEvent(String token, String error);
    }

    public static void getFirebaseToken(final Activity context,
                                        final FirebaseRetrievingTokenListener callback) {
        // Both listeners are bound to the activity, so the Task API drops them when that activity
        // stops, and a result arriving after that reaches neither the callback nor initSubscribes.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnFailureListener(context, e -> {
                    FirebaseCrashlytics.getInstance().log("newToken Failed: " + e.getMessage());
                    callback.onEvent(null, e.getMessage());
                })
                .addOnSuccessListener(context, instanceIdResult -> {
                    String newToken = instanceIdResult.getToken();
                    FirebaseCrashlytics.getInstance().log("newToken: " + newToken);
                    callback.onEvent(newToken, null);
                    // Runs only on success and only after the callback has returned, so a failed
                    // token fetch leaves topic subscriptions untouched.
                    initSubscribes();
                });
    }

    /**
     * Also public, so it can be called without fetching a token; every subscribe call is
     * asynchronous and this method returns before any of them completes.
     */
    public static void initSubscribes() {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.log("initSubscribes");
        String deviceId = RepairVideoMainApplication.getInstance().getDeviceId_2();
        // Rejects an empty id as well as the literal text "null" in any letter case, so no topic
        // with that name is ever subscribed.
        if (!TextUtils.isEmpty(deviceId) && !deviceId.equalsIgnoreCase("null")) {
            FirebaseMessaging.getInstance().subscribeToTopic(deviceId)
                    .addOnCompleteListener(task -> crashlytics.log(task.isSuccessful() ? "Success" : "Fail"));
        } else {
            crashlytics.log("deviceId is null! Can't subscribe to topic.");
        }

        // Each dealer value gives two topics, e.g. code "D12" gives "D12" and "D12_android".
        // unsubscribe removes the same pairs, so the names must stay in step.
        String dealerCode = SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.dealerCode");
        // When no dealer code is stored, both of its topics are skipped and only the device and
        // dealer-id topics are handled.
        if (!TextUtils.isEmpty(dealerCode)) {
            FirebaseMessaging.getInstance().subscribeToTopic(dealerCode)
                    .addOnCompleteListener(task -> crashlytics.log(task.isSuccessful() ? "Success" : "Fail"));
            FirebaseMessaging.getInstance().subscribeToTopic(dealerCode + "_android")
                    .addOnCompleteListener(task -> crashlytics.log(task.isSuccessful() ? "Success" : "Fail"));
        }

        String dealerId = SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.dealerId");
        if (!TextUtils.isEmpty(dealerId)) {
            FirebaseMessaging.getInstance().subscribeToTopic(dealerId)
                    .addOnCompleteListener(task -> crashlytics.log(task.isSuccessful() ? "Success" : "Fail"));
            FirebaseMessaging.getInstance().subscribeToTopic(dealerId + "_android")
                    .addOnCompleteListener(task -> crashlytics.log(task.isSuccessful() ? "Success" : "Fail"));
        }
    }

    /**
     * Unlike initSubscribes, the device id is not checked for empty or "null" before use.
     */
    public static void unsubscribe() {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.log("unsubscribe");
        String deviceId = "";
        // An IllegalArgumentException raised while reading the id or unsubscribing is printed and
        // swallowed, so the dealer topics below are still removed.
        try {
            deviceId = RepairVideoMainApplication.getInstance().getDeviceId_2();
            FirebaseMessaging.getInstance().unsubscribeFromTopic(deviceId)
                    .addOnCompleteListener(task -> crashlytics.log(task.isSuccessful() ? "Success" : "Fail"));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // Must read the same key as initSubscribes; if the stored value changed in between, the
        // old topics stay subscribed.
        String dealerCode = SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.dealerCode");
        if (!TextUtils.isEmpty(dealerCode)) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(dealerCode)
                    .addOnCompleteListener(task -> crashlytics.log(task.isSuccessful() ? "Success" : "Fail"));
            FirebaseMessaging.getInstance().unsubscribeFromTopic(dealerCode + "_android")
                    .addOnCompleteListener(task -> crashlytics.log(task.isSuccessful() ? "Success" : "Fail"));
        }

        String dealerId = SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.dealerId");
        if (!TextUtils.isEmpty(dealerId)) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(dealerId)
                    .addOnCompleteListener(task -> crashlytics.log(task.isSuccessful() ? "Success" : "Fail"));
            FirebaseMessaging.getInstance().unsubscribeFromTopic(dealerId + "_android")
                    .addOnCompleteListener(task -> crashlytics.log(task.isSuccessful() ? "Success" : "Fail"));
        }
    }
}
