/*
 * Receives Firebase Cloud Messaging pushes and turns them into local broadcasts or system
 * notifications, routed by the "notificationType" data key. Device and user status pushes become
 * an UPDATE_DEVICE_STATUS_ACTION broadcast. Alarm, inbound message and inspection pushes post
 * notifications through the five-argument sendNotification, which picks the notification id, tap
 * intent and extras. Message pushes also rebuild a Conversation from flat data fields and
 * broadcast it with the active message count. Untyped pushes that carry a channelUID become chat
 * notifications, and the static id set through setIgnoreNotificationId stops the notification with
 * that id from being posted.
 */
package com.dravoria.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dravoria.R;
import com.dravoria.RepairVideoMainApplication;
import com.dravoria.connect.apifacade.ApiFacade;
import com.dravoria.entity.Conversation;
import com.dravoria.entity.Customer;
import com.dravoria.entity.TCEUser;
import com.dravoria.entity.TextMessage;
import com.dravoria.ui.activity.MainDravoRiaActivity;
import com.dravoria.utils.FirebaseTokenGetter;
import com.dravoria.utils.SecurityUtil;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

/**
 *
 * The `GTFirebaseMessagingService` class is responsible to receive firebase messages.
 */
public class GTFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * goTo value for inspection notifications, checked next to R.id.action_chat in
     * sendNotification to choose the id and the extra key.
     */
    public final static int ACTION_INSPECTION = 1001;

    /**
     * Extra keys put on the activity intent that sendNotification builds; the channel key's value
     * is "channelTitle" even though it carries the channel UID.
     */
    public static final String EXTRA_GOTO = "goTo";
    public static final String EXTRA_CHANNEL_UID = "channelTitle";
    public static final String EXTRA_INSPECTION_JOB_SERVICE_NUMBER = "jobServiceNumber";

    /**
     * Actions for the local broadcasts sent by updateMessageActivity.
     */
    public static final String RECEIVE_CONVERSATION_ACTION = "com.dravoria.RECEIVE_CONVERSATION_ACTION";
    public static final String RECEIVE_ACTIVE_MESSAGE_COUNT_ACTION = "com.dravoria.RECEIVE_ACTIVE_MESSAGE_COUNT_ACTION";

    /**
     * Action for the local broadcast of the "status" field from deviceAction and userRequest
     * pushes.
     */
    public static final String UPDATE_DEVICE_STATUS_ACTION = "com.dravoria.UPDATE_DEVICE_STATUS_ACTION";

    private static final String TAG = GTFirebaseMessagingService.class.getSimpleName();

    /**
     * Notification id that sendNotification will not post; it stays 0 until
     * setIgnoreNotificationId is called.
     */
    private static int mIgnoreNotificationId;

    /**
     * Update the firebase token.
     *
     * @param deviceId the device id
     * @param firebaseToken the token to update
     */
    public static void updateFirebaseToken(String deviceId, String firebaseToken) {
        // SecurityUtil returns an HTTP status code, and only 200 counts as success.
        int result = SecurityUtil.updateFirebaseToken(deviceId, firebaseToken);
        // Runs whatever the update result is.
        ApiFacade.onOpenApplication();

        if (result != HttpURLConnection.HTTP_OK) {
            Log.e(TAG, "Can't update firebase token, error: " + result);
        } else {
            // Subscriptions are set up only after the server has accepted the token.
            FirebaseTokenGetter.initSubscribes();
        }
    }

    public static void setIgnoreNotificationId(int id) {
        mIgnoreNotificationId = id;
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, "onNewToken: " + token);
        // The token is sent only once the application has a device id; with an empty id it is
        // logged and dropped.
        String deviceId = RepairVideoMainApplication.getInstance().getDeviceId_2();
        if(TextUtils.isEmpty(deviceId)){
            Log.e(TAG, "Can't update Firebase token, device is not registered yet.");
            return;
        }
        updateFirebaseToken(deviceId, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "FCM Message Id: " + remoteMessage.getMessageId());
        Log.d(TAG, "FCM Notification Message: " + remoteMessage.getNotification());
        Log.d(TAG, "FCM Data Message: " + remoteMessage.getData());
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Map<String, String> data = remoteMessage.getData();
        try {
            // Read before the size check; on an empty map get returns null and the size check then
            // skips everything.
            String type = data.get("notificationType");
            if (data.size() > 0) {
                if(type != null){
                    switch (type) {
                        // Both types are forwarded the same way, with only the "status" value as
                        // an extra.
                        case "deviceAction":
                        case "userRequest":
                            Intent intent = new Intent(UPDATE_DEVICE_STATUS_ACTION);
                            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
                            intent.putExtra("status", data.get("status"));
                            localBroadcastManager.sendBroadcast(intent);
                            break;
                        case "alarm":
                            // Alarm notifications get no tap intent and use the shared id 1002.
                            if(willCreateNotificationChannel()) {
                                sendNotification(remoteMessage.getNotification() == null ? null : remoteMessage.getNotification().getTitle(),
                                        remoteMessage.getNotification() == null ? null : remoteMessage.getNotification().getBody());
                            }
                            break;
                        case "messageAction":
                            // Only inbound messages raise a notification, but every messageAction
                            // push still updates the conversation below.
                            if(data.get("direction") != null && Objects.equals(data.get("direction"), "inbound")){
                                if(willCreateNotificationChannel()) {
                                    sendMessageNotification(remoteMessage.getNotification() == null ? null : remoteMessage.getNotification().getTitle(),
                                            remoteMessage.getNotification() == null ? null : remoteMessage.getNotification().getBody());
                                }
                            }
                            updateMessageActivity(this, data);
                            break;
                        case "inspection":
                            // An inspection push with no job service number is dropped without a
                            // notification.
                            String jobServiceNumber = data.get(EXTRA_INSPECTION_JOB_SERVICE_NUMBER);
                            if(jobServiceNumber != null) {
                                sendInspectionNotification(remoteMessage.getNotification() == null ? null : remoteMessage.getNotification().getTitle(),
                                        remoteMessage.getNotification() == null ? null : remoteMessage.getNotification().getBody(),
                                        jobServiceNumber);
                            }
                    }
                } else {
                    // Untyped pushes take title and body from the data map, not from the
                    // notification payload.
                    String channelUid = data.get("channelUID");
                    if(channelUid != null) {
                        sendChatNotification(data.get("title"),
                                data.get("body"),
                                channelUid);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed. For example, a non-numeric "id" makes
            // Long.valueOf throw in updateMessageActivity after the inbound notification is
            // already posted, so no broadcast is sent.
            e.printStackTrace();
        }
    }

    private void sendNotification(String title, String body) {
        // Posts a plain notification with no tap intent, using the fixed id 1002.
        sendNotification(title, body, false, -1, null);
    }

    private void sendChatNotification(@Nullable String title, @Nullable String body, String channelUid) {
        sendNotification(title, body, true, R.id.action_chat, channelUid);
    }

    private void sendInspectionNotification(@Nullable String title, @Nullable String body, String jobServiceNumber) {
        sendNotification(title, body, true, ACTION_INSPECTION, jobServiceNumber);
    }

    private void sendMessageNotification(@Nullable String title, @Nullable String body) {
        sendNotification(title, body, true, R.id.action_messages, null);
    }

    /**
     * channelUid holds the chat channel UID or the inspection job service number, depending on
     * goToId. The intent flag decides whether a tap opens MainDravoRiaActivity.
     */
    private void sendNotification(@Nullable String title, @Nullable String body, boolean intent, int goToId, String channelUid) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "dravoria_02")
                .setSmallIcon(R.drawable.ic_notify_dravoria)
                .setColor(ContextCompat.getColor(this, R.color.notification))
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_HIGH);

        int id;
        // Chat and inspection notifications with a key get id key.hashCode() and dismiss on tap,
        // so each channel or job keeps its own entry. Everything else shares id 1002 and stays
        // after a tap, so an alarm followed by an inbound message leaves only the message
        // notification.
        if (goToId == R.id.action_chat || goToId == ACTION_INSPECTION) {
            if(channelUid != null) {
                id = channelUid.hashCode();
                builder.setAutoCancel(true);
            } else {
                id = 1002;
                builder.setAutoCancel(false);
            }
        } else {
            id = 1002;
            builder.setAutoCancel(false);
        }

        if (intent) {
            Intent resultIntent = new Intent(this, MainDravoRiaActivity.class);
            // The extra key depends on goToId; messages notifications carry only the goTo value.
            if(goToId == R.id.action_chat && channelUid != null) {
                resultIntent.putExtra(EXTRA_CHANNEL_UID, channelUid);
            } else if(goToId == ACTION_INSPECTION && channelUid != null) {
                resultIntent.putExtra(EXTRA_INSPECTION_JOB_SERVICE_NUMBER, channelUid);
            }
            resultIntent.putExtra(EXTRA_GOTO, goToId);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            // Adds the activity's declared parent stack, so Back from the opened screen goes to
            // the parent and does not leave the app.
            stackBuilder.addNextIntentWithParentStack(resultIntent);
            // The notification's id is the request code, so each notification keeps its own
            // PendingIntent and extras; FLAG_UPDATE_CURRENT refreshes only a same-id one.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(resultPendingIntent);
        }
        // A null title or body leaves that field unset instead of setting empty text.
        if (title != null) {
            builder.setContentTitle(title);
        }
        if (body != null) {
            builder.setContentText(body)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body));
        }
        // Setting the ignore id to a channel UID's hashCode stops that channel's chat
        // notifications from being posted.
        if(id != mIgnoreNotificationId) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            // The channel is created on every post from Android O on. Recreating an existing
            // channel id does not reset its importance, and the builder's channel id is set again
            // to match it.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                NotificationChannel channel = new NotificationChannel("dravoria_02","DravoRia Alarms", NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("Notifications from DravoRia");
                notificationManager.createNotificationChannel(channel);
                builder.setChannelId("dravoria_02");
            }
            notificationManager.notify(id, builder.build());
        }
    }

    /**
     * From Android O on, returns whether the system NotificationManager can be obtained; before O
     * it returns true. Only the alarm and message paths check it.
     */
    private boolean willCreateNotificationChannel(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            return notificationManager != null;
        }
        return true;
    }

    /**
     * Rebuilds a conversation snapshot from flat string keys; a missing key leaves the matching
     * field null. The whole snapshot goes out in one broadcast, and the active count goes out in a
     * second one.
     */
    static void updateMessageActivity(Context context, Map<String, String> data) {
        Log.d(TAG, "updateMessageActivity: data=" + data);
        Intent broadcastConversation = new Intent(RECEIVE_CONVERSATION_ACTION);
        Intent broadcastActiveMessageCount = new Intent(RECEIVE_ACTIVE_MESSAGE_COUNT_ACTION);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);

        Customer customer = new Customer();
        customer.setFirstName(data.get("customerFirstName"));
        customer.setLastName(data.get("customerLastName"));
        customer.setMobileNumber(data.get("customerNumber"));
        TextMessage lastMessage = new TextMessage();
        lastMessage.setCustomer(customer);
        lastMessage.setMessage(data.get("message"));
        String id = data.get("id");
        // A blank id is skipped, but a non-numeric one throws NumberFormatException, which ends
        // the method before either broadcast is sent.
        if (id != null && !TextUtils.isEmpty(id)) {
            lastMessage.setId(Long.valueOf(id));
        }
        lastMessage.setDirection(data.get("direction"));
        lastMessage.setDisplayDateSent(data.get("displayDateSent"));
        lastMessage.setDisplayTimeSent(data.get("displayTimeSent"));
        lastMessage.setSmsMessageSid(data.get("smsMessageSid"));
        // "serviceAdvisorName" fills both the message's advisor name and the conversation owner's
        // name below.
        lastMessage.setServiceAdvisorName(data.get("serviceAdvisorName"));

        Conversation conversation = new Conversation();
        String conversationId = data.get("conversationId");
        // The same blank-or-numeric rule applies here and to serviceAdvisorId.
        if (conversationId != null && !TextUtils.isEmpty(conversationId)) {
            conversation.setId(Long.valueOf(conversationId));
        }
        conversation.setStatus(data.get("conversationStatus"));
        conversation.setCreateDate(data.get("conversationCreateDate"));
        conversation.setDateTimeLastUpdate(data.get("conversationDateTimeLastUpdate"));
        conversation.setMostRecentMessage(lastMessage);
        TCEUser user = new TCEUser();
        String serviceAdvisorId = data.get("serviceAdvisorId");
        if (serviceAdvisorId != null && !TextUtils.isEmpty(serviceAdvisorId)) {
            user.setId(Long.valueOf(serviceAdvisorId));
        }
        user.setCompleteName(data.get("serviceAdvisorName"));
        conversation.setOwner(user);

        // For this putExtra call to compile, Conversation must be Serializable or Parcelable.
        broadcastConversation.putExtra("conversation", conversation);
        // The count is passed on as the raw string and is not parsed here.
        broadcastActiveMessageCount.putExtra("activeMessageCount", data.get("activeMessageCount"));
        // Sends the conversation before the count, so receivers get the conversation update first.
        localBroadcastManager.sendBroadcast(broadcastConversation);
        localBroadcastManager.sendBroadcast(broadcastActiveMessageCount);
    }
}
