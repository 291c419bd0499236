/*
 * Sends the chat feature's requests to Firebase Cloud Functions by function name, and reads chat
 * data from Firestore. Each callable method builds a HashMap payload, usually stamped with the
 * session's accountUID. It then chains continueWith to turn the HttpsCallableResult into a plain
 * value, and addOnCompleteListener to log the outcome and report it to a TaskCompletionListener
 * when one is given. Firestore reads and snapshot listeners first check SessionManager.isLoggedIn,
 * then limit their queries to the current account, and for members to the current user. The class
 * keeps no state of its own: account, user and login state all come from the SessionManager
 * singleton, so that must be filled in before these methods are used.
 */
package com.dravoria.connect.apifacade;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.common.collect.Lists;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.FirebaseFunctionsException;
import com.google.firebase.functions.HttpsCallableResult;
import com.google.firebase.iid.FirebaseInstanceId;
import com.dravoria.RepairVideoMainApplication;
import com.dravoria.messaging.application.SessionManager;
import com.dravoria.messaging.chat.channels.ChannelManager;
import com.dravoria.messaging.chat.listeners.TaskCompletionListener;
import com.dravoria.messaging.models.Channel;
import com.dravoria.messaging.models.ChatUser;
import com.dravoria.messaging.models.Member;
import com.dravoria.messaging.models.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Holds only static helpers and is package-private, so only code in com.dravoria.connect.apifacade
 * can call them, joinOrderChannel included even though it is declared public.
 */
class FirebaseFacade {

    /**
     * Log tag shared by every log call below; getSimpleName yields "FirebaseFacade".
     */
    private static final String TAG = FirebaseFacade.class.getSimpleName();

    /**
     * Registers this device with the onOpenApplication callable for the given account and device
     * ids. The payload describes the OS release, the maker and model, the app version and the
     * Firebase instance ID token, and always sends notificationsEnabled as true. On success the
     * listener gets onSuccess(null), and the server's string reply is only logged. On failure it
     * gets the fixed text "Error with onOpenApplication", never the underlying cause.
     */
    static void onOpenApplication(String accountUID, String deviceUID, TaskCompletionListener<Void, String> listener) {
        Map<String, Object> message = new HashMap<>();
        message.put("accountUID", accountUID);
        message.put("deviceUID", deviceUID);
        message.put("deviceType", "Android");
        message.put("deviceOS", "Android " + Build.VERSION.RELEASE);
        // The leading "" makes the whole expression a string concatenation, e.g. manufacturer "M"
        // and model "X1" give "M X1".
        message.put("deviceModel", "" + Build.MANUFACTURER + " " + Build.MODEL);
        // String.valueOf makes the payload hold a string whatever type getAppVersion returns.
        message.put("appVersion", String.valueOf(RepairVideoMainApplication.getInstance().getAppVersion()));
        message.put("notificationsEnabled", true);
        message.put("token", FirebaseInstanceId.getInstance().getToken());

        FirebaseFunctions.getInstance()
                .getHttpsCallable("onOpenApplication")
                .call(message)
                .continueWith(task -> {
                    // Runs after the call settles. If the call failed, task.getResult() throws, so
                    // this continued task fails as well and the completion listener below sees
                    // isSuccessful() false. On success the callable's data is cast to String, so
                    // the server must reply with a string or nothing. Any other type makes the
                    // cast throw, and that is also reported as a failure.
                    String result = null;
                    if (task.getResult() != null) {
                        result = (String) task.getResult().getData();
                    }
                    return result;
                })
                .addOnCompleteListener(task -> {
                    // Logged on every completion, success or failure, and it prints the whole
                    // payload, token included.
                    Log.d(TAG, "onOpenApplication: " + message.toString());
                    if (!task.isSuccessful()) {
                        // A FirebaseFunctionsException carries the server's error code and
                        // details, which are logged here. Any other exception, such as a failed
                        // cast in the continuation, only gets a stack trace. In both cases the
                        // listener receives the same fixed message.
                        Exception e = task.getException();
                        if (e instanceof FirebaseFunctionsException) {
                            FirebaseFunctionsException ffe = (FirebaseFunctionsException) e;
                            FirebaseFunctionsException.Code code = ffe.getCode();
                            Object details = ffe.getDetails();
                            Log.w(TAG, String.format("FirebaseFunctionsException (%s): %s", code, details));
                        }
                        if (e != null) {
                            e.printStackTrace();
                        }
                        listener.onError("Error with onOpenApplication");
                    } else {
                        // The reply is only logged; callers learn nothing from it beyond success.
                        String result = task.getResult();
                        Log.d(TAG, "onOpenApplication-onComplete: " + result);
                        listener.onSuccess(null);
                    }
                });
    }

    /**
     * Posts message text for memberUID under the session account through the createMessage
     * callable. It takes no listener and returns nothing, so its outcome appears only in the log.
     */
    static void createMessage(String memberUID, String message) {
        Map<String, Object> mapData = new HashMap<>();
        mapData.put("memberUID", memberUID);
        // Read from SessionManager when the method runs, not when the call completes.
        mapData.put("accountUID", SessionManager.getInstance().getAccountUID());
        mapData.put("message", message);

        FirebaseFunctions.getInstance()
                .getHttpsCallable("createMessage")
                .call(mapData)
                .continueWith(task -> {
                    String result = null;
                    if (task.getResult() != null) {
                        // Same conversion as in onOpenApplication: a non-string reply makes the
                        // cast throw, which lands in the failure branch below.
                        result = (String) task.getResult().getData();
                    }
                    return result;
                })
                .addOnCompleteListener(task -> {
                    Log.d(TAG, "createMessage");
                    if (!task.isSuccessful()) {
                        Exception e = task.getException();
                        if (e instanceof FirebaseFunctionsException) {
                            FirebaseFunctionsException ffe = (FirebaseFunctionsException) e;
                            FirebaseFunctionsException.Code code = ffe.getCode();
                            Object details = ffe.getDetails();
                            Log.w(TAG, String.format("FirebaseFunctionsException (%s): %s", code, details));
                        }
                        if (e != null) {
                            e.printStackTrace();
                        }
                    } else {
                        String result = task.getResult();
                        Log.d(TAG, "createMessage-onComplete: " + result);
                    }
                });
    }

    /**
     * Sends the metadata of a stored binary to the uploadAttachment callable: its binaryUID,
     * content type and file name, plus a message text. The payload is tagged with the session's
     * account and user ids, and carries no file bytes. Like createMessage it has no listener, so
     * the outcome appears only in the log.
     */
    static void uploadAttachment(String channelUID, String binaryUID, String binaryContentType, String binaryFileName, String message) {

        Map<String, Object> mapData = new HashMap<>();
        mapData.put("accountUID", SessionManager.getInstance().getAccountUID());
        mapData.put("channelUID", channelUID);
        // Unlike createMessage, this also sends the session's userUID alongside the accountUID.
        mapData.put("userUID", SessionManager.getInstance().getUserUID());
        mapData.put("binaryUID", binaryUID);
        mapData.put("binaryContentType", binaryContentType);
        mapData.put("binaryFileName", binaryFileName);
        mapData.put("message", message);

        FirebaseFunctions.getInstance()
                .getHttpsCallable("uploadAttachment")
                .call(mapData)
                .continueWith(task -> {
                    String result = null;
                    if (task.getResult() != null) {
                        result = (String) task.getResult().getData();
                    }
                    return result;
                })
                .addOnCompleteListener(task -> {
                    Log.d(TAG, "uploadAttachment");
                    if (!task.isSuccessful()) {
                        Exception e = task.getException();
                        if (e instanceof FirebaseFunctionsException) {
                            FirebaseFunctionsException ffe = (FirebaseFunctionsException) e;
                            FirebaseFunctionsException.Code code = ffe.getCode();
                            Object details = ffe.getDetails();
                            Log.w(TAG, String.format("FirebaseFunctionsException (%s): %s", code, details));
                        }
                        if (e != null) {
                            e.printStackTrace();
                        }
                    } else {
                        String result = task.getResult();
                        Log.d(TAG, "uploadAttachment-onComplete: " + result);
                    }
                });

    }

    /**
     * Asks the getS3SignedUrlDownload callable for a string for binaryUID, and passes it to
     * listener.onSuccess. Only binaryUID is sent here, with no accountUID. If the server replies
     * with no data, the listener receives onSuccess(null) rather than an error.
     */
    static void getS3SignedUrlDownload(String binaryUID, TaskCompletionListener<String, String> listener) {

        Map<String, Object> mapData = new HashMap<>();
        mapData.put("binaryUID", binaryUID);

        FirebaseFunctions.getInstance()
                .getHttpsCallable("getS3SignedUrlDownload")
                .call(mapData)
                .continueWith(task -> {
                    String result = null;
                    if (task.getResult() != null) {
                        // The reply must be a string; a map or other type makes the cast throw,
                        // and the caller then gets onError instead of a value.
                        result = (String) task.getResult().getData();
                    }
                    return result;
                })
                .addOnCompleteListener(task -> {
                    Log.d(TAG, "getS3SignedUrlDownload");
                    if (!task.isSuccessful()) {
                        Exception e = task.getException();
                        if (e instanceof FirebaseFunctionsException) {
                            FirebaseFunctionsException ffe = (FirebaseFunctionsException) e;
                            FirebaseFunctionsException.Code code = ffe.getCode();
                            Object details = ffe.getDetails();
                            Log.w(TAG, String.format("FirebaseFunctionsException (%s): %s", code, details));
                        }
                        if (e != null) {
                            e.printStackTrace();
                        }
                        // The caller sees only this fixed text. The server's code and details are
                        // logged above and are never passed on.
                        listener.onError("Error with getS3SignedUrlDownload");
                    } else {
                        String result = task.getResult();
                        Log.d(TAG, "getS3SignedUrlDownload-onComplete: " + result);
                        // Passes the same value that was just logged; task.getResult() is read a
                        // second time but returns the same string.
                        listener.onSuccess(task.getResult());
                    }
                });

    }

    /**
     * Asks createDirectMessageChannel for a channel with destinationUserUID in the session
     * account, and passes the channelUID it returns to listener.onSuccess. The session's own
     * userUID is not part of this payload, only the account and the destination.
     */
    static void createDirectMessageChannel(String destinationUserUID, TaskCompletionListener<String, String> listener) {

        Map<String, Object> mapData = new HashMap<>();
        mapData.put("accountUID", SessionManager.getInstance().getAccountUID());
        mapData.put("destinationUserUID", destinationUserUID);

        FirebaseFunctions.getInstance()
                .getHttpsCallable("createDirectMessageChannel")
                .call(mapData)
                .continueWith(task -> {
                    String result = null;
                    if (task.getResult() != null) {
                        // The reply must be a map, and its "channelUID" entry is cast to String.
                        // For example, data {channelUID: "c1"} yields "c1". A map without that key
                        // yields null, which reaches onSuccess. A reply that is not a map makes
                        // the cast throw and ends in onError.
                        result = (String) ((HashMap) task.getResult().getData()).get("channelUID");
                    }
                    return result;
                })
                .addOnCompleteListener(task -> {
                    Log.d(TAG, "createDirectMessageChannel");
                    if (!task.isSuccessful()) {
                        Exception e = task.getException();
                        if (e instanceof FirebaseFunctionsException) {
                            FirebaseFunctionsException ffe = (FirebaseFunctionsException) e;
                            FirebaseFunctionsException.Code code = ffe.getCode();
                            Object details = ffe.getDetails();
                            // This method and the channel-membership methods below log server
                            // errors at error level; the fire-and-forget calls use warning level.
                            Log.e(TAG, String.format("FirebaseFunctionsException (%s): %s", code, details));
                        }
                        if (e != null) {
                            e.printStackTrace();
                        }
                        listener.onError("Error with createDirectMessageChannel");
                    } else {
                        String result = task.getResult();
                        Log.d(TAG, "createDirectMessageChannel-onComplete: " + result);
                        listener.onSuccess(task.getResult());
                    }
                });

    }

    /**
     * Creates a group channel with the users listed in destinationUserUIDs in the session account.
     * It reports the new channelUID the same way createDirectMessageChannel does. channelName is
     * optional.
     */
    static void createGroupChannel(JSONArray destinationUserUIDs, String channelName, TaskCompletionListener<String, String> listener) {

        Map<String, Object> mapData = new HashMap<>();
        mapData.put("accountUID", SessionManager.getInstance().getAccountUID());
        // The JSONArray is put into the payload as given, without copying or checking its entries.
        mapData.put("destinationUserUIDs", destinationUserUIDs);

        // The name is trimmed, and it is sent only when something remains. For example, "  Team "
        // is sent as "Team", while null, "" or "   " leave the channelName key out of the payload
        // entirely.
        if (channelName != null && !TextUtils.isEmpty(channelName.trim())) {
            mapData.put("channelName", channelName.trim());
        }

        FirebaseFunctions.getInstance()
                .getHttpsCallable("createGroupChannel")
                .call(mapData)
                .continueWith(task -> {
                    String result = null;
                    if (task.getResult() != null) {
                        // Same map lookup as createDirectMessageChannel; the reply must be a map
                        // holding a "channelUID" string.
                        result = (String) ((HashMap) task.getResult().getData()).get("channelUID");
                    }
                    return result;
                })
                .addOnCompleteListener(task -> {
                    Log.d(TAG, "createGroupChannel");
                    if (!task.isSuccessful()) {
                        Exception e = task.getException();
                        if (e instanceof FirebaseFunctionsException) {
                            FirebaseFunctionsException ffe = (FirebaseFunctionsException) e;
                            FirebaseFunctionsException.Code code = ffe.getCode();
                            Object details = ffe.getDetails();
                            Log.e(TAG, String.format("FirebaseFunctionsException (%s): %s", code, details));
                        }
                        if (e != null) {
                            e.printStackTrace();
                        }
                        listener.onError("Error with createGroupChannel");
                    } else {
                        String result = task.getResult();
                        Log.d(TAG, "createGroupChannel-onComplete: " + result);
                        listener.onSuccess(task.getResult());
                    }
                });

    }

    /**
     * Adds destinationUserUIDs to channelUID through the callable named "addMembers", which is not
     * the same as this method's name. The listener's success value is always null, so callers get
     * only a completion signal.
     */
    static void addMembersToChannel(JSONArray destinationUserUIDs, String channelUID, TaskCompletionListener<String, String> listener) {

        Map<String, Object> mapData = new HashMap<>();
        mapData.put("accountUID", SessionManager.getInstance().getAccountUID());
        mapData.put("channelUID", channelUID);
        mapData.put("destinationUserUIDs", destinationUserUIDs);

        FirebaseFunctions.getInstance()
                .getHttpsCallable("addMembers")
                .call(mapData)
                .continueWith(task -> null)
                .addOnCompleteListener(task -> {
                    Log.d(TAG, "addMembers");
                    if (!task.isSuccessful()) {
                        Exception e = task.getException();
                        if (e instanceof FirebaseFunctionsException) {
                            FirebaseFunctionsException ffe = (FirebaseFunctionsException) e;
                            FirebaseFunctionsException.Code code = ffe.getCode();
                            Object details = ffe.getDetails();
                            Log.e(TAG, String.format("FirebaseFunctionsException (%s): %s", code, details));
                        }
                        if (e != null) {
                            e.printStackTrace();
                        }
                        // The error text uses the callable name "addMembers", not this method's
                        // name.
                        listener.onError("Error with addMembers");
                    } else {
                        // Always null, because the continuation above returns null without reading
                        // the call's reply.
                        Object result = task.getResult();
                        Log.d(TAG, "addMembers-onComplete: " + result);
                        listener.onSuccess(null);
                    }
                });

    }

    /**
     * Renames channelUID to channelName. The name is sent exactly as given: unlike
     * createGroupChannel, it is not trimmed or checked for blanks here.
     */
    static void renameChannel(String channelName, String channelUID, TaskCompletionListener<String, String> listener) {

        Map<String, Object> mapData = new HashMap<>();
        mapData.put("accountUID", SessionManager.getInstance().getAccountUID());
        mapData.put("channelUID", channelUID);
        mapData.put("channelName", channelName);

        FirebaseFunctions.getInstance()
                .getHttpsCallable("renameChannel")
                .call(mapData)
                .continueWith(task -> null)
                .addOnCompleteListener(task -> {
                    Log.d(TAG, "renameChannel");
                    if (!task.isSuccessful()) {
                        Exception e = task.getException();
                        if (e instanceof FirebaseFunctionsException) {
                            FirebaseFunctionsException ffe = (FirebaseFunctionsException) e;
                            FirebaseFunctionsException.Code code = ffe.getCode();
                            Object details = ffe.getDetails();
                            Log.e(TAG, String.format("FirebaseFunctionsException (%s): %s", code, details));
                        }
                        if (e != null) {
                            e.printStackTrace();
                        }
                        listener.onError("Error with renameChannel");
                    } else {
                        // Always null for the same reason as in addMembersToChannel: the
                        // continuation drops the reply.
                        Object result = task.getResult();
                        Log.d(TAG, "renameChannel-onComplete: " + result);
                        listener.onSuccess(null);
                    }
                });

    }

    /**
     * Removes destinationUserUIDs from channelUID through the deleteMembers callable. The payload
     * and completion handling mirror addMembersToChannel, and success is reported as
     * onSuccess(null).
     */
    static void deleteMembers(JSONArray destinationUserUIDs, String channelUID, TaskCompletionListener<String, String> listener) {

        Map<String, Object> mapData = new HashMap<>();
        mapData.put("accountUID", SessionManager.getInstance().getAccountUID());
        mapData.put("channelUID", channelUID);
        mapData.put("destinationUserUIDs", destinationUserUIDs);

        FirebaseFunctions.getInstance()
                .getHttpsCallable("deleteMembers")
                .call(mapData)
                .continueWith(task -> null)
                .addOnCompleteListener(task -> {
                    Log.d(TAG, "deleteMembers");
                    if (!task.isSuccessful()) {
                        Exception e = task.getException();
                        if (e instanceof FirebaseFunctionsException) {
                            FirebaseFunctionsException ffe = (FirebaseFunctionsException) e;
                            FirebaseFunctionsException.Code code = ffe.getCode();
                            Object details = ffe.getDetails();
                            Log.e(TAG, String.format("FirebaseFunctionsException (%s): %s", code, details));
                        }
                        if (e != null) {
                            e.printStackTrace();
                        }
                        listener.onError("Error with deleteMembers");
                    } else {
                        Object result = task.getResult();
                        Log.d(TAG, "deleteMembers-onComplete: " + result);
                        listener.onSuccess(null);
                    }
                });

    }

    /**
     * Joins the session user to channelUID through joinOrderChannel, sending the session's
     * accountUID and userUID. listener may be null: both callbacks are guarded, and with a null
     * listener the call simply runs with its outcome only logged. On success the listener receives
     * null rather than a Boolean value.
     */
    public static void joinOrderChannel(String channelUID, TaskCompletionListener<Boolean, String> listener) {

        Map<String, Object> mapData = new HashMap<>();
        mapData.put("accountUID", SessionManager.getInstance().getAccountUID());
        mapData.put("channelUID", channelUID);
        mapData.put("userUID", SessionManager.getInstance().getUserUID());

        FirebaseFunctions.getInstance()
                .getHttpsCallable("joinOrderChannel")
                .call(mapData)
                .continueWith(task -> null)
                .addOnCompleteListener(task -> {
                    Log.d(TAG, "joinOrderChannel");
                    if (!task.isSuccessful()) {
                        Exception e = task.getException();
                        if (e instanceof FirebaseFunctionsException) {
                            FirebaseFunctionsException ffe = (FirebaseFunctionsException) e;
                            FirebaseFunctionsException.Code code = ffe.getCode();
                            Object details = ffe.getDetails();
                            Log.e(TAG, String.format("FirebaseFunctionsException (%s): %s", code, details));
                        }
                        if (e != null) {
                            e.printStackTrace();
                        }
                        // The null guard is what allows callers to pass no listener here. The
                        // other listener-taking methods, apart from muteChannel, call their
                        // listener unguarded.
                        if (listener != null) {
                            listener.onError("Error with joinOrderChannel");
                        }
                    } else {
                        Object result = task.getResult();
                        Log.d(TAG, "joinOrderChannel-onComplete: " + result);
                        if (listener != null) {
                            listener.onSuccess(null);
                        }
                    }
                });

    }

    /**
     * Sets the mute flag of channelUID for the session account. listener may be null, as both
     * callbacks are guarded.
     */
    static void muteChannel(boolean muted, String channelUID, TaskCompletionListener<Boolean, String> listener) {

        Map<String, Object> mapData = new HashMap<>();
        mapData.put("accountUID", SessionManager.getInstance().getAccountUID());
        mapData.put("channelUID", channelUID);
        mapData.put("muted", muted);

        FirebaseFunctions.getInstance()
                .getHttpsCallable("muteChannel")
                .call(mapData)
                .continueWith(task -> null)
                .addOnCompleteListener(task -> {
                    Log.d(TAG, "muteChannel");
                    if (!task.isSuccessful()) {
                        Exception e = task.getException();
                        if (e instanceof FirebaseFunctionsException) {
                            FirebaseFunctionsException ffe = (FirebaseFunctionsException) e;
                            FirebaseFunctionsException.Code code = ffe.getCode();
                            Object details = ffe.getDetails();
                            Log.e(TAG, String.format("FirebaseFunctionsException (%s): %s", code, details));
                        }
                        if (e != null) {
                            e.printStackTrace();
                        }
                        if (listener != null) {
                            listener.onError("Error with muteChannel");
                        }
                    } else {
                        Object result = task.getResult();
                        Log.d(TAG, "muteChannel-onComplete: " + result);
                        if (listener != null) {
                            // Echoes the requested value rather than anything read from the
                            // server, e.g. muteChannel(true, ...) ends in onSuccess(true).
                            listener.onSuccess(muted);
                        }
                    }
                });

    }

    /**
     * Asks leaveChannel to remove the session account from channelUID. listener must be non-null,
     * because both callbacks are called without a null check.
     */
    static void leaveChannel(String channelUID, TaskCompletionListener<String, String> listener) {

        Map<String, Object> mapData = new HashMap<>();
        mapData.put("accountUID", SessionManager.getInstance().getAccountUID());
        mapData.put("channelUID", channelUID);

        FirebaseFunctions.getInstance()
                .getHttpsCallable("leaveChannel")
                .call(mapData)
                .continueWith(task -> {
                    // result always stays null, because the reply is checked but never read, so
                    // the listener gets onSuccess(null). Calling getResult() here still matters:
                    // on a failed call it throws, which fails this task and sends it to onError.
                    String result = null;
                    if (task.getResult() != null) {

                    }
                    return result;
                })
                .addOnCompleteListener(task -> {
                    Log.d(TAG, "leaveChannel");
                    if (!task.isSuccessful()) {
                        Exception e = task.getException();
                        if (e instanceof FirebaseFunctionsException) {
                            FirebaseFunctionsException ffe = (FirebaseFunctionsException) e;
                            FirebaseFunctionsException.Code code = ffe.getCode();
                            Object details = ffe.getDetails();
                            Log.e(TAG, String.format("FirebaseFunctionsException (%s): %s", code, details));
                        }
                        if (e != null) {
                            e.printStackTrace();
                        }
                        listener.onError("Error with leaveChannel");
                    } else {
                        String result = task.getResult();
                        Log.d(TAG, "leaveChannel-onComplete: " + result);
                        listener.onSuccess(null);
                    }
                });

    }

    /**
     * Loads, once, the member documents that belong to the session user in the session account,
     * and hands them to listener.onSuccess as Member objects. When nobody is logged in, it reports
     * onError at once, before any Firestore access.
     */
    static void getChatMembers(final TaskCompletionListener<ArrayList<Member>, String> listener) {
        if (SessionManager.getInstance().isLoggedIn()) {
            getChatMembersQuery()
                    .get()
                    .addOnCompleteListener(task -> {
                        Log.d(TAG, "getChatMembers");
                        if (task.isSuccessful()) {
                            ArrayList<Member> items = new ArrayList<>();
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                // Documents for which Mapper.mapToMember returns null are skipped,
                                // so one unmappable document does not fail the whole load.
                                Member item = Mapper.mapToMember(document.getData());
                                if (item != null) {
                                    items.add(item);
                                }
                            }
                            // An empty query result gives an empty list through onSuccess, not an
                            // error.
                            listener.onSuccess(items);
                        } else {
                            // The exception is logged, but the listener only gets a generic text.
                            Log.d(TAG, "Error getting members: ", task.getException());
                            listener.onError("Error getting members.");
                        }
                    });
        } else {
            Log.w(TAG, "getChatMembers: user is null!");
            // Called synchronously on the caller's thread, unlike the other callbacks, which
            // arrive later from the task.
            listener.onError("getChatMembers: user is null!");
        }
    }

    /**
     * Watches the channel document whose uid is channelUID in the session account. It forwards
     * every added, modified or removed change, mapped to a Channel, together with its change type.
     * Returns the registration, which the caller must keep and remove to stop updates. Returns
     * null when nobody is logged in, so callers must check for null.
     */
    static ListenerRegistration setChatChannelListener(String channelUID, final ChannelManager.OnChannelUpdated listener) {
        if (SessionManager.getInstance().isLoggedIn()) {
            return FirebaseFirestore.getInstance()
                    .collection("channel")
                    .whereEqualTo("accountUID", SessionManager.getInstance().getAccountUID())
                    .whereEqualTo("uid", channelUID)
                    .addSnapshotListener((queryDocumentSnapshots, e) -> {
                        Log.d(TAG, "setChatChannelListener");
                        // A listen error is logged and dropped; the OnChannelUpdated listener is
                        // never told about it.
                        if (e != null) {
                            Log.w(TAG, "listen:error", e);
                            return;
                        }
                        if (queryDocumentSnapshots != null) {
                            for (DocumentChange dc : queryDocumentSnapshots.getDocumentChanges()) {
                                // The three cases share one body, so the receiver can tell a
                                // removal from an update only by the type passed along. Changes
                                // that Mapper.mapToChannel cannot map are skipped silently.
                                switch (dc.getType()) {
                                    case ADDED:
                                    case MODIFIED:
                                    case REMOVED:
                                        Channel item = Mapper.mapToChannel(dc.getDocument().getData());
                                        if (item != null) {
                                            listener.onChannelUpdated(item, dc.getType());
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    });
        } else {
            return null;
        }
    }

    /**
     * Live version of getChatMembers over the same query. Each change is mapped to a Member and
     * forwarded with its type. On the first snapshot Firestore reports every existing match as
     * ADDED, so the listener is also used for the initial load. Returns null when nobody is logged
     * in.
     */
    static ListenerRegistration setChatMembersListener(final ChannelManager.OnMemberUpdated listener) {
        if (SessionManager.getInstance().isLoggedIn()) {
            return getChatMembersQuery()
                    .addSnapshotListener((queryDocumentSnapshots, e) -> {
                        Log.d(TAG, "setChatMembersListener");
                        if (e != null) {
                            Log.w(TAG, "listen:error", e);
                            return;
                        }
                        if (queryDocumentSnapshots != null) {
                            for (DocumentChange dc : queryDocumentSnapshots.getDocumentChanges()) {
                                switch (dc.getType()) {
                                    case ADDED:
                                    case MODIFIED:
                                    case REMOVED:
                                        Member item = Mapper.mapToMember(dc.getDocument().getData());
                                        if (item != null) {
                                            listener.onMemberUpdated(item, dc.getType());
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    });
        } else {
            return null;
        }
    }

    /**
     * Streams the messages of currentMember's channel to listener, then marks the newest new
     * message as read for that member. currentMember must be non-null, since its channel id is
     * read both here and in every event. Returns the registration to remove later, or null when
     * nobody is logged in.
     */
    static ListenerRegistration setChatMessagesListener(final Member currentMember, final Member.ChannelListener listener) {
        if (SessionManager.getInstance().isLoggedIn()) {
            return getChatMessagesQuery(currentMember.getChannelUID())
                    .addSnapshotListener((queryDocumentSnapshots, e) -> {
                        Log.d(TAG, "setChatMessagesListener -> " + currentMember.getChannelUID());
                        if (e != null) {
                            Log.w(TAG, "listen:error", e);
                            return;
                        }
                        if (queryDocumentSnapshots != null) {
                            Message newMessage = null;
                            // The query is sorted newest first, so the change list is reversed to
                            // deliver messages oldest first. For example, changes [m3, m2, m1] are
                            // handled as m1, m2, m3, and newMessage ends as m3, the newest. On the
                            // first snapshot this delivers up to 200 existing messages.
                            for (DocumentChange dc : Lists.reverse(queryDocumentSnapshots.getDocumentChanges())) {
                                switch (dc.getType()) {
                                    case ADDED:
                                        // Only ADDED changes are forwarded. The mapped message
                                        // goes to onMessageAdded without a null check, and
                                        // newMessage is overwritten on each one.
                                        newMessage = Mapper.mapToMessage(dc.getDocument().getData());
                                        listener.onMessageAdded(newMessage);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // Called once per snapshot, even when it held no ADDED change, and it
                            // reports whether the data came from the local cache rather than the
                            // server.
                            listener.onLoadMessagesEnd(queryDocumentSnapshots.getMetadata().isFromCache());
                            if (newMessage != null) {
                                // Only the last message added in this snapshot is marked read;
                                // earlier ones in the same batch are not sent separately.
                                ApiFacade.messageRead(newMessage.getUID(), currentMember);
                            }
                        }
                    });
        } else {
            return null;
        }
    }

    /**
     * Messages of one channel in the session account, newest first by createdAt, at most 200 of
     * them.
     */
    private static Query getChatMessagesQuery(String currentChannelUID) {
        return FirebaseFirestore.getInstance()
                .collection("message")
                .whereEqualTo("channelUID", currentChannelUID)
                .whereEqualTo("accountUID", SessionManager.getInstance().getAccountUID())
                .limit(200)
                .orderBy("createdAt", Query.Direction.DESCENDING);
    }

    /**
     * Member documents of the session user in the session account. The dotted "user.uid" filters
     * on the uid field inside each member's nested user map.
     */
    private static Query getChatMembersQuery() {
        return FirebaseFirestore.getInstance()
                .collection("member")
                .whereEqualTo("accountUID", SessionManager.getInstance().getAccountUID())
                .whereEqualTo("user.uid", SessionManager.getInstance().getUserUID());
    }

    /**
     * Loads every user of the session account, sorted by displayName, and keeps only active users
     * other than the session user. The result keeps the query's ascending order.
     */
    static void getChatUsersExceptMe(final TaskCompletionListener<ArrayList<ChatUser>, String> listener) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        if (SessionManager.getInstance().isLoggedIn()) {
            db.collection("user")
                    .whereEqualTo("accountUID", SessionManager.getInstance().getAccountUID())
                    .orderBy("displayName", Query.Direction.ASCENDING)
                    .get()
                    .addOnCompleteListener(task -> {
                        Log.d(TAG, "getChatUsersExceptMe");
                        if (task.isSuccessful()) {
                            ArrayList<ChatUser> items = new ArrayList<>();
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                ChatUser user = Mapper.mapToChatUser(document.getData());
                                // Mapper.mapToChatUser's result and its uid are used without null
                                // checks, so they must be non-null for every user document.
                                // Otherwise the callback throws and the listener is never called.
                                if (!user.getUid().equals(SessionManager.getInstance().getUserUID()) && user.isActive()) {
                                    items.add(user);
                                }
                            }
                            listener.onSuccess(items);
                        } else {
                            Log.d(TAG, "Error getting user: ", task.getException());
                            listener.onError("Error getting users.");
                        }
                    });
        } else {
            Log.w(TAG, "getChatUsersExceptMe: user is null!");
            listener.onError("getChatUsersExceptMe: user is null!");
        }
    }

    /**
     * Like getChatUsersExceptMe, but it keeps the session user, marked with setIsMe(true).
     */
    static void getAllChatUsers(final TaskCompletionListener<ArrayList<ChatUser>, String> listener) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        if (SessionManager.getInstance().isLoggedIn()) {
            db.collection("user")
                    .whereEqualTo("accountUID", SessionManager.getInstance().getAccountUID())
                    .orderBy("displayName", Query.Direction.ASCENDING)
                    .get()
                    .addOnCompleteListener(task -> {
                        Log.d(TAG, "getAllChatUsers");
                        if (task.isSuccessful()) {
                            ArrayList<ChatUser> items = new ArrayList<>();
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                ChatUser user = Mapper.mapToChatUser(document.getData());
                                // The flag is set before the active filter runs, so an inactive
                                // session user is marked and then dropped. For example, users A
                                // (me, active) and B (inactive) give just [A] with isMe true.
                                if (user.getUid().equals(SessionManager.getInstance().getUserUID())) {
                                    user.setIsMe(true);
                                }
                                if (user.isActive()) {
                                    items.add(user);
                                }
                            }
                            listener.onSuccess(items);
                        } else {
                            Log.d(TAG, "Error getting user: ", task.getException());
                            listener.onError("Error getting users.");
                        }
                    });
        } else {
            Log.w(TAG, "getAllChatUsers: user is null!");
            listener.onError("getAllChatUsers: user is null!");
        }
    }

    /**
     * Sets or clears the pinned flag of channelUID for the session account. It has no listener, so
     * the outcome appears only in the log.
     */
    static void pinChannel(String channelUID, boolean pinChannel) {

        Map<String, Object> mapData = new HashMap<>();
        mapData.put("accountUID", SessionManager.getInstance().getAccountUID());
        mapData.put("channelUID", channelUID);
        mapData.put("pinned", pinChannel);

        FirebaseFunctions.getInstance()
                .getHttpsCallable("pinChannel")
                .call(mapData)
                .continueWith(task -> {
                    // As in leaveChannel, the reply is never read and result stays null; calling
                    // getResult() only makes a failed call fail this task.
                    String result = null;
                    if (task.getResult() != null) {

                    }
                    return result;
                })
                .addOnCompleteListener(task -> {
                    Log.d(TAG, "pinChannel");
                    if (!task.isSuccessful()) {
                        Exception e = task.getException();
                        if (e instanceof FirebaseFunctionsException) {
                            FirebaseFunctionsException ffe = (FirebaseFunctionsException) e;
                            FirebaseFunctionsException.Code code = ffe.getCode();
                            Object details = ffe.getDetails();
                            Log.w(TAG, String.format("FirebaseFunctionsException (%s): %s", code, details));
                        }
                        if (e != null) {
                            e.printStackTrace();
                        }
                    } else {
                        String result = task.getResult();
                        Log.d(TAG, "pinChannel-onComplete: " + result);
                    }
                });

    }

    /**
     * Reports messageUID as read by memberUID through the messageRead callable. It has no
     * listener, and the outcome appears only in the log.
     */
    static void messageRead(String messageUID, String memberUID) {

        Map<String, Object> mapData = new HashMap<>();
        mapData.put("accountUID", SessionManager.getInstance().getAccountUID());
        mapData.put("messageUID", messageUID);
        mapData.put("memberUID", memberUID);

        FirebaseFunctions.getInstance()
                .getHttpsCallable("messageRead")
                .call(mapData)
                .continueWith(task -> {
                    String result = null;
                    if (task.getResult() != null) {

                    }
                    return result;
                })
                .addOnCompleteListener(task -> {
                    Log.d(TAG, "messageRead");
                    if (!task.isSuccessful()) {
                        Exception e = task.getException();
                        if (e instanceof FirebaseFunctionsException) {
                            FirebaseFunctionsException ffe = (FirebaseFunctionsException) e;
                            FirebaseFunctionsException.Code code = ffe.getCode();
                            Object details = ffe.getDetails();
                            Log.w(TAG, String.format("FirebaseFunctionsException (%s): %s", code, details));
                        }
                        if (e != null) {
                            e.printStackTrace();
                        }
                    } else {
                        String result = task.getResult();
                        Log.d(TAG, "messageRead-onComplete: " + result);
                    }
                });

    }

    /**
     * Tells the onLogout callable that this device is leaving the session account. accountUID is
     * read here synchronously, so SessionManager must still hold the account when this runs. The
     * deviceUID comes from getDeviceId_2, and the outcome appears only in the log.
     */
    static void onLogout() {

        Map<String, Object> mapData = new HashMap<>();
        mapData.put("accountUID", SessionManager.getInstance().getAccountUID());
        mapData.put("deviceUID", RepairVideoMainApplication.getInstance().getDeviceId_2());

        FirebaseFunctions.getInstance()
                .getHttpsCallable("onLogout")
                .call(mapData)
                .continueWith(task -> {
                    // Same pattern as pinChannel: result is always null, and reading getResult()
                    // only carries a failed call through to the failure branch.
                    String result = null;
                    if (task.getResult() != null) {

                    }
                    return result;
                })
                .addOnCompleteListener(task -> {
                    Log.d(TAG, "onLogout");
                    if (!task.isSuccessful()) {
                        Exception e = task.getException();
                        if (e instanceof FirebaseFunctionsException) {
                            FirebaseFunctionsException ffe = (FirebaseFunctionsException) e;
                            FirebaseFunctionsException.Code code = ffe.getCode();
                            Object details = ffe.getDetails();
                            Log.w(TAG, String.format("FirebaseFunctionsException (%s): %s", code, details));
                        }
                        if (e != null) {
                            e.printStackTrace();
                        }
                    } else {
                        String result = task.getResult();
                        Log.d(TAG, "onLogout-onComplete: " + result);
                    }
                });

    }

}
