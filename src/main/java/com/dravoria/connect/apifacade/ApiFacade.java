/*
 * Gives the app one static entry point for its server and chat calls. The HTTP methods build an
 * endpoint from the application's base URL and the stored dealer or technician ids, then send JSON
 * through the package's async POST or GET tasks. When no OAuth token is held, the request first
 * goes through AuthenticationPresenter.checkExchange with the same method as the callback. Chat
 * operations mostly pass straight to FirebaseFacade, and some first turn the selected users into a
 * JSON array of their UIDs. Results arrive asynchronously through IHttpRequestListener or
 * TaskCompletionListener, and the listener-setting methods return Firestore registrations that the
 * caller holds to stop listening.
 */
package com.dravoria.connect.apifacade;

import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.firestore.ListenerRegistration;
import com.dravoria.RepairVideoMainApplication;
import com.dravoria.entity.ApplicationSettings;
import com.dravoria.messaging.application.SessionManager;
import com.dravoria.messaging.chat.SearchItem;
import com.dravoria.messaging.chat.channels.ChannelManager;
import com.dravoria.messaging.chat.listeners.TaskCompletionListener;
import com.dravoria.messaging.models.ChatUser;
import com.dravoria.messaging.models.Member;
import com.dravoria.ui.presenter.AuthenticationPresenter;
import com.dravoria.utils.FileUtils;
import com.dravoria.utils.SharedPreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiFacade {

    private static final String TAG = ApiFacade.class.getSimpleName();

    public interface IHttpRequestListener {

        /**
         * Receives either a JSON object with isSuccessful set to true and the raw response body as
         * a string under "response", or null on failure, including a missing dealer id in
         * getChatToken.
         */
        void onHttpRequestExecuted(JSONObject jsonObject);
    }


    /**
     * Requests a chat token. The url format receives the base url, the dealer id and the technician id.
     *
     * @param urlApi
     */
    public static void getChatToken(String urlApi, IHttpRequestListener listener) {
        // The dealer id is stored as a string, and without it no URL can be built, so the listener
        // gets null and nothing is sent.
        String dealerIdString = SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.dealerId");

        if (dealerIdString == null) {
            if (listener != null) {
                listener.onHttpRequestExecuted(null);
            }
            return;
        }

        int dealerId = Integer.parseInt(dealerIdString);
        // A missing technician id falls back to 0 and is still put in the URL.
        long technicianId = SharedPreferencesUtils.getInstance().getValueLongWithDefault("com.dravoria.sharedprefs.technicianId", 0l);

        // The format gets three arguments in this order: the base URL as a string, the dealer id
        // as an int and the technician id as a long.
        urlApi =
                String.format(urlApi, RepairVideoMainApplication.getInstance().getBaseUrl(), dealerId, technicianId);

        // The token request carries an empty JSON object, sent as "{}".
        JSONObject jsonObject = new JSONObject();
        httpPostJsonWithExchange(urlApi, jsonObject.toString(), listener, 0);
    }

    public static void sendEmailToSupport(ApplicationSettings applicationSettings, IHttpRequestListener listener) {
        // A base URL B and dealer id 7 give B/api/v2/7/support/email, and the body is whatever
        // applicationSettings.toString returns.
        String urlApi = RepairVideoMainApplication.getInstance().getBaseUrl() + "/api/v2/" + applicationSettings.getDealerId() + "/support/email";
        String json = applicationSettings.toString();
        httpPostJsonWithExchange(urlApi, json, listener, 0);
    }

    public static void sendLog(String jsonBody) {
        Log.d(TAG, "sendLog: " + jsonBody);
        String endPoint = RepairVideoMainApplication.getInstance().getBaseUrl() + "/api/v2/event-log";
        // Goes straight to the POST task, skipping the token check and passing no listener, so the
        // outcome is not reported back; a 401 still starts an exchange inside the task.
        new HttpPostAsyncTask(endPoint, jsonBody, null, 0).execute();
    }

    /**
     * Every POST here goes through this method. An empty or null OAuth token sends the call to
     * checkExchange with this method as the callback, so the same url, body, listener and retry
     * count can be re-issued; otherwise the POST task runs at once. The task also passes this
     * method back in on a 401.
     */
    static void httpPostJsonWithExchange(String url, String json, final IHttpRequestListener listener,
                                         final int retryNumber) {
        String token = RepairVideoMainApplication.getInstance().getOAuthToken();
        if (TextUtils.isEmpty(token)) {
            AuthenticationPresenter.checkExchange(url, json, ApiFacade::httpPostJsonWithExchange, listener, retryNumber);
        } else {
            new HttpPostAsyncTask(url, json, listener, retryNumber).execute();
        }
    }

    /**
     * GET counterpart of httpPostJsonWithExchange with the same token check; json is passed along,
     * but the GET task does not attach it as a body.
     */
    static void httpGetJsonWithExchange(String url, String json, final IHttpRequestListener listener,
                                        final int retryNumber) {
        String token = RepairVideoMainApplication.getInstance().getOAuthToken();
        if (TextUtils.isEmpty(token)) {
            AuthenticationPresenter.checkExchange(url, json, ApiFacade::httpGetJsonWithExchange, listener, retryNumber);
        } else {
            new HttpGetAsyncTask(url, json, listener, retryNumber).execute();
        }
    }

    public static void onLogout() {
        FirebaseFacade.onLogout();
    }

    public static void messageRead(String messageUid, Member member) {
        // Writes the read marker only when the member has no last-read message yet or it differs
        // from messageUid, so reading the same message again sends nothing.
        if (member.getLastMessageRead() == null || !member.getLastMessageRead().getUID().equals(messageUid)) {
            FirebaseFacade.messageRead(messageUid, member.getMemberUID());
        }
    }

    public static void pinChannel(String channelUid) {
        FirebaseFacade.pinChannel(channelUid, true);
    }

    public static void unpinChannel(String channelUid) {
        FirebaseFacade.pinChannel(channelUid, false);
    }

    public static void createDirectMessageChannel(String memberId, TaskCompletionListener<String, String> taskCompletionListener) {
        FirebaseFacade.createDirectMessageChannel(memberId, taskCompletionListener);
    }

    public static void createGroupChannel(final List<SearchItem> items, String channelName, TaskCompletionListener<String, String> taskCompletionListener) {
        // Each selected item adds its chat user's UID; duplicates are kept, and an empty list
        // sends an empty array.
        final JSONArray jsonArray = new JSONArray();
        for (SearchItem item : items) {
            jsonArray.put(item.getChatUser().getUid());
        }
        FirebaseFacade.createGroupChannel(jsonArray, channelName, taskCompletionListener);
    }

    public static void addMembersToChannel(final List<SearchItem> items, String channelId, TaskCompletionListener<String, String> taskCompletionListener) {
        // Builds the UID array the same way as createGroupChannel.
        final JSONArray jsonArray = new JSONArray();

        for (SearchItem searchItem : items) {
            jsonArray.put(searchItem.getChatUser().getUid());
        }

        FirebaseFacade.addMembersToChannel(jsonArray, channelId, taskCompletionListener);
    }

    public static void renameChannel(String newName, String channelId, TaskCompletionListener<String, String> taskCompletionListener) {
        FirebaseFacade.renameChannel(newName, channelId, taskCompletionListener);
    }

    public static void deleteMembers(List<ChatUser> selectedUsers, String channelId, TaskCompletionListener<String, String> taskCompletionListener) {
        final JSONArray jsonArray = new JSONArray();
        for (ChatUser chatUser : selectedUsers) {
            jsonArray.put(chatUser.getUid());
        }
        FirebaseFacade.deleteMembers(jsonArray, channelId, taskCompletionListener);
    }

    public static void joinOrderChannel(String channelId, TaskCompletionListener<Boolean, String> taskCompletionListener) {
        FirebaseFacade.joinOrderChannel(channelId, taskCompletionListener);
    }

    public static void muteChannel(String channelUid) {
        // No listener is passed, so failures are not reported to the caller.
        FirebaseFacade.muteChannel(true, channelUid, null);
    }

    public static void unmuteChannel(String channelUid) {
        FirebaseFacade.muteChannel(false, channelUid, null);
    }

    public static void leaveChannel(String channelUid, TaskCompletionListener<String, String> taskCompletionListener) {
        FirebaseFacade.leaveChannel(channelUid, taskCompletionListener);
    }

    public static void getChatChannels(TaskCompletionListener<ArrayList<Member>, String> taskCompletionListener) {
        // Delegates to FirebaseFacade.getChatMembers, so channels arrive as a list of Member
        // objects.
        FirebaseFacade.getChatMembers(taskCompletionListener);
    }

    public static void getAllChatUsers(TaskCompletionListener<ArrayList<ChatUser>, String> taskCompletionListener) {
        FirebaseFacade.getAllChatUsers(taskCompletionListener);
    }

    public static void getChatUsersExceptMe(TaskCompletionListener<ArrayList<ChatUser>, String> taskCompletionListener) {
        FirebaseFacade.getChatUsersExceptMe(taskCompletionListener);
    }

    public static void onOpenApplication(String userUID, TaskCompletionListener<Void, String> taskCompletionListener) {
        // Sends the user UID together with the device id from getDeviceId_2.
        FirebaseFacade.onOpenApplication(userUID, RepairVideoMainApplication.getInstance().getDeviceId_2(), taskCompletionListener);
    }

    public static void onOpenApplication() {
        // Does nothing when no account UID is stored; success is ignored and errors are only
        // logged.
        String userUID = SessionManager.getInstance().getAccountUID();
        if (!TextUtils.isEmpty(userUID)) {
            onOpenApplication(userUID, new TaskCompletionListener<Void, String>() {
                @Override
                public void onSuccess(Void aVoid) {

                }

                @Override
                public void onError(String s) {
                    Log.e(TAG, "onError: " + s);
                }
            });
        }
    }

    public static void createMessage(String channelId, String body) {
        FirebaseFacade.createMessage(channelId, body);
    }

    public static void uploadAttachment(String channelId, String body, File file, String orderUID) {
        // The MIME type is worked out from the file's absolute path, and only the file name, not
        // the path, is passed on.
        FirebaseFacade.uploadAttachment(channelId, body, FileUtils.getMimeType(file.getAbsolutePath()), file.getName(), orderUID);
    }

    public static void getS3SignedUrlDownload(String attachmentUID, TaskCompletionListener<String, String> listener) {
        FirebaseFacade.getS3SignedUrlDownload(attachmentUID, listener);
    }

    /**
     * The returned registration is what stops the listener, so the caller keeps it for as long as
     * it wants updates.
     */
    public static ListenerRegistration setChatChannelListener(String channelId, ChannelManager.OnChannelUpdated onChannelUpdated) {
        return FirebaseFacade.setChatChannelListener(channelId, onChannelUpdated);
    }

    public static ListenerRegistration setChatMessagesListener(Member member, Member.ChannelListener channelListener) {
        return FirebaseFacade.setChatMessagesListener(member, channelListener);
    }

    public static ListenerRegistration setChatMembersListener(ChannelManager.OnMemberUpdated memberUpdated) {
        return FirebaseFacade.setChatMembersListener(memberUpdated);
    }
}
