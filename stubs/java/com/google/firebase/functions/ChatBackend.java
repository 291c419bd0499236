// Stand-in for the chat's Cloud Functions backend: the 15 callables, run against the in-process Firestore store.
package com.google.firebase.functions;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dravoria.RepairVideoMainApplication;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctionsException.Code;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Collections: user {uid, displayName, email, status, accountUID}; channel {uid, accountUID,
 * channelType, displayName, members[user]}; member {uid, accountUID, user, channel{uid,
 * displayName, channelType}, pinned, muted, unreadMessages, lastMessage, lastReadMessage}; message
 * {uid, accountUID, channelUID, message, createdAt, user, attachments}; device {uid, accountUID,
 * userUID, ...the onOpenApplication payload}. A member's uid is channelUID + "_" + userUID.
 * <p>
 * The app finds an existing direct chat by a member uid that contains the other user's uid
 * (CreateChatActivity), so a direct channel's uid is "dm_" + its users' uids and other channel uids
 * hold no digits. Message uids grow with createdAt, as the app's unread line compares them
 * (MainChatFragment.onMessageAdded). A new member's lastMessage is the channel's last message, or
 * an empty one from the creator: the channel list sorts by it (ChannelDateComparator).
 */
@SuppressWarnings("unchecked")
class ChatBackend {

    private static final FirebaseFirestore DB = FirebaseFirestore.getInstance();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static long lastCreatedAt;

    /**
     * Runs the callable in process against the in-memory Firestore store; the real SDK sends it
     * over HTTPS to deployed Cloud Functions.
     */
    static Task<HttpsCallableResult> call(String name, Object data) {
        Map<String, Object> in = data instanceof Map ? new HashMap<>((Map<String, Object>) data) : new HashMap<>();
        if (name.equals("onOpenApplication")) {
            return openApplication(in);
        }
        TaskCompletionSource<HttpsCallableResult> source = new TaskCompletionSource<>();
        MAIN.post(() -> {
            HttpsCallableResult result = null;
            Exception error = null;
            try {
                result = new HttpsCallableResult(run(name, in));
            } catch (Exception e) {
                error = e;
            }
            HttpsCallableResult answer = result;
            Exception failure = error;
            // The answer arrives once the app's snapshot listeners have handled the writes, as it
            // does over the network.
            Looper.myQueue().addIdleHandler(() -> {
                if (failure != null) {
                    source.setException(failure);
                } else {
                    source.setResult(answer);
                }
                return false;
            });
        });
        return source.getTask();
    }

    private static Object run(String name, Map<String, Object> in) throws FirebaseFunctionsException {
        if (name.equals("onLogout")) {
            text(in, "accountUID");
            DB.set("device", text(in, "deviceUID"), null);
            return null;
        }
        String userUID = signedInUser();
        if (name.equals("getS3SignedUrlDownload")) {
            return downloadUrl(text(in, "binaryUID"));
        }
        String accountUID = text(in, "accountUID");
        switch (name) {
            case "createMessage": {
                Map<String, Object> member = one("member", accountUID, "uid", text(in, "memberUID"), "Member");
                post(member, text(in, "message"), null);
                return null;
            }
            case "uploadAttachment": {
                String channelUID = text(in, "channelUID");
                channel(accountUID, channelUID);
                Map<String, Object> member = member(accountUID, channelUID, text(in, "userUID"));
                Map<String, Object> attachment = new HashMap<>();
                attachment.put("uid", UUID.randomUUID().toString());
                attachment.put("binaryUID", text(in, "binaryUID"));
                attachment.put("binaryContentType", in.get("binaryContentType"));
                attachment.put("binaryFileName", in.get("binaryFileName"));
                ArrayList<Map<String, Object>> attachments = new ArrayList<>();
                attachments.add(attachment);
                post(member, in.get("message") == null ? "" : String.valueOf(in.get("message")), attachments);
                return null;
            }
            case "createDirectMessageChannel": {
                String destination = text(in, "destinationUserUID");
                for (Map<String, Object> channel : where("channel", accountUID, "channelType", "DIRECT_MESSAGE").values()) {
                    List<String> uids = uids(channel);
                    if (uids.contains(userUID) && uids.contains(destination) && uids.size() == (userUID.equals(destination) ? 1 : 2)) {
                        return result(channel.get("uid"));
                    }
                }
                List<String> uids = new ArrayList<>();
                uids.add(userUID);
                uids.add(destination);
                return result(create(accountUID, "DIRECT_MESSAGE", null, uids));
            }
            case "createGroupChannel": {
                List<String> uids = list(in, "destinationUserUIDs");
                uids.add(0, userUID);
                Object channelName = in.get("channelName");
                return result(create(accountUID, "CUSTOM", channelName == null ? null : String.valueOf(channelName), uids));
            }
            case "addMembers":
            case "joinOrderChannel":
            case "deleteMembers":
            case "leaveChannel": {
                Map<String, Object> channel = channel(accountUID, text(in, "channelUID"));
                List<String> uids = new ArrayList<>();
                if (name.equals("leaveChannel")) {
                    uids.add(userUID);
                } else if (name.equals("joinOrderChannel")) {
                    uids.add(text(in, "userUID"));
                } else {
                    uids = list(in, "destinationUserUIDs");
                }
                List<String> members = uids(channel);
                if (name.equals("deleteMembers") || name.equals("leaveChannel")) {
                    members.removeAll(uids);
                } else {
                    members.addAll(uids);
                }
                channel.put("members", users(accountUID, members));
                save(channel);
                return null;
            }
            case "renameChannel": {
                Map<String, Object> channel = channel(accountUID, text(in, "channelUID"));
                channel.put("displayName", text(in, "channelName"));
                save(channel);
                return null;
            }
            case "muteChannel":
            case "pinChannel": {
                String field = name.equals("muteChannel") ? "muted" : "pinned";
                if (!(in.get(field) instanceof Boolean)) {
                    throw new FirebaseFunctionsException("Missing " + field, Code.INVALID_ARGUMENT, field);
                }
                Map<String, Object> member = member(accountUID, text(in, "channelUID"), userUID);
                member.put(field, in.get(field));
                DB.set("member", (String) member.get("uid"), member);
                return null;
            }
            case "messageRead": {
                Map<String, Object> member = one("member", accountUID, "uid", text(in, "memberUID"), "Member");
                Map<String, Object> lastRead = new HashMap<>();
                lastRead.put("uid", text(in, "messageUID"));
                member.put("lastReadMessage", lastRead);
                member.put("unreadMessages", 0L);
                DB.set("member", (String) member.get("uid"), member);
                return null;
            }
            default:
                throw new FirebaseFunctionsException("Function " + name + " not found", Code.NOT_FOUND, name);
        }
    }

    /**
     * Registers the device and loads the account's users from the stand-in server
     * (GET baseUrl/stub/chat/users/accountUID) on a background thread; writes on the main looper.
     */
    private static Task<HttpsCallableResult> openApplication(Map<String, Object> in) {
        TaskCompletionSource<HttpsCallableResult> source = new TaskCompletionSource<>();
        new Thread(() -> {
            try {
                String accountUID = text(in, "accountUID");
                String deviceUID = text(in, "deviceUID");
                String userUID = signedInUser();
                JSONArray users = new JSONArray(fetch(baseUrl() + "/stub/chat/users/" + Uri.encode(accountUID)));
                MAIN.post(() -> {
                    for (int i = 0; i < users.length(); i++) {
                        JSONObject user = users.optJSONObject(i);
                        Map<String, Object> document = new HashMap<>();
                        for (String key : new String[]{"uid", "displayName", "email", "status"}) {
                            if (user != null && !user.isNull(key)) {
                                document.put(key, String.valueOf(user.opt(key)));
                            }
                        }
                        document.put("accountUID", accountUID);
                        DB.set("user", accountUID + "_" + document.get("uid"), document);
                    }
                    Map<String, Object> device = new HashMap<>(in);
                    device.put("uid", deviceUID);
                    device.put("userUID", userUID);
                    DB.set("device", deviceUID, device);
                    source.setResult(new HttpsCallableResult("OK"));
                });
            } catch (FirebaseFunctionsException e) {
                source.setException(e);
            } catch (Exception e) {
                source.setException(new FirebaseFunctionsException(e.toString(), Code.INTERNAL, null));
            }
        }).start();
        return source.getTask();
    }

    /** Stores a message from a member and updates every member of its channel. */
    private static void post(Map<String, Object> sender, String text, ArrayList<Map<String, Object>> attachments) {
        String accountUID = (String) sender.get("accountUID");
        String channelUID = String.valueOf(at(sender, "channel.uid"));
        Map<String, Object> message = new HashMap<>();
        Timestamp createdAt = createdAt();
        message.put("uid", String.format("m%015d", createdAt.toDate().getTime()));
        message.put("accountUID", accountUID);
        message.put("channelUID", channelUID);
        message.put("message", text);
        message.put("createdAt", createdAt);
        message.put("user", sender.get("user"));
        if (attachments != null) {
            message.put("attachments", attachments);
        }
        DB.set("message", (String) message.get("uid"), message);
        for (Map.Entry<String, Map<String, Object>> entry : where("member", accountUID, "channel.uid", channelUID).entrySet()) {
            Map<String, Object> member = entry.getValue();
            member.put("lastMessage", message);
            if (!Objects.equals(member.get("uid"), sender.get("uid"))) {
                Object unread = member.get("unreadMessages");
                member.put("unreadMessages", 1 + (unread instanceof Number ? ((Number) unread).longValue()
                        : unread == null ? 0 : Long.parseLong(String.valueOf(unread))));
            }
            DB.set("member", entry.getKey(), member);
        }
    }

    private static String create(String accountUID, String channelType, String displayName, List<String> uids)
            throws FirebaseFunctionsException {
        Map<String, Object> channel = new HashMap<>();
        List<String> sorted = new ArrayList<>(new TreeSet<>(uids));
        channel.put("uid", channelType.equals("DIRECT_MESSAGE") ? "dm_" + String.join("_", sorted)
                : UUID.randomUUID().toString().replaceAll("[^a-f]", ""));
        channel.put("accountUID", accountUID);
        channel.put("channelType", channelType);
        channel.put("displayName", displayName);
        channel.put("members", users(accountUID, uids));
        save(channel);
        return (String) channel.get("uid");
    }

    /** Writes the channel and brings its member documents in line with its members. */
    private static void save(Map<String, Object> channel) {
        String accountUID = (String) channel.get("accountUID");
        String channelUID = (String) channel.get("uid");
        DB.set("channel", channelUID, channel);
        List<String> uids = uids(channel);
        Map<String, String> memberIds = new HashMap<>();
        for (Map.Entry<String, Map<String, Object>> entry : where("member", accountUID, "channel.uid", channelUID).entrySet()) {
            String uid = String.valueOf(at(entry.getValue(), "user.uid"));
            if (uids.contains(uid)) {
                memberIds.put(uid, entry.getKey());
            } else {
                DB.set("member", entry.getKey(), null);
            }
        }
        Map<String, Map<String, Object>> members = DB.get("member");
        Object lastMessage = null;
        for (String id : memberIds.values()) {
            lastMessage = members.get(id).get("lastMessage");
        }
        List<Map<String, Object>> users = (List<Map<String, Object>>) channel.get("members");
        if (lastMessage == null && !users.isEmpty()) {
            Map<String, Object> created = new HashMap<>();
            created.put("uid", "m" + channelUID);
            created.put("message", "");
            created.put("createdAt", createdAt());
            created.put("user", users.get(0));
            lastMessage = created;
        }
        for (Map<String, Object> user : users) {
            Map<String, Object> info = new HashMap<>();
            info.put("uid", channelUID);
            info.put("displayName", displayName(channel, user));
            info.put("channelType", channel.get("channelType"));
            String id = memberIds.get(user.get("uid"));
            Map<String, Object> member = id == null ? null : members.get(id);
            if (member == null) {
                id = channelUID + "_" + user.get("uid");
                member = new HashMap<>();
                member.put("uid", id);
                member.put("accountUID", accountUID);
                member.put("user", user);
                member.put("pinned", false);
                member.put("muted", false);
                member.put("unreadMessages", 0L);
                member.put("lastMessage", lastMessage);
            } else if (info.equals(member.get("channel"))) {
                continue;
            }
            member.put("channel", info);
            DB.set("member", id, member);
        }
    }

    /** A direct channel is named after the other user; a group by its name, else the others' names. */
    private static String displayName(Map<String, Object> channel, Map<String, Object> user) {
        if (!"DIRECT_MESSAGE".equals(channel.get("channelType")) && channel.get("displayName") != null) {
            return (String) channel.get("displayName");
        }
        List<String> names = new ArrayList<>();
        for (Map<String, Object> other : (List<Map<String, Object>>) channel.get("members")) {
            if (!Objects.equals(other.get("uid"), user.get("uid"))) {
                names.add(String.valueOf(other.get("displayName")));
            }
        }
        return names.isEmpty() ? String.valueOf(user.get("displayName")) : String.join(", ", names);
    }

    /** The channel members' entries {uid, displayName, status, email} from the user collection. */
    private static ArrayList<Map<String, Object>> users(String accountUID, List<String> uids) throws FirebaseFunctionsException {
        ArrayList<Map<String, Object>> users = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (String uid : uids) {
            if (!seen.contains(uid)) {
                seen.add(uid);
                Map<String, Object> user = one("user", accountUID, "uid", uid, "User");
                user.remove("accountUID");
                users.add(user);
            }
        }
        return users;
    }

    private static String downloadUrl(String binaryUID) throws FirebaseFunctionsException {
        for (Map<String, Object> message : DB.get("message").values()) {
            if (message.get("attachments") instanceof List) {
                for (Map<String, Object> attachment : (List<Map<String, Object>>) message.get("attachments")) {
                    if (binaryUID.equals(attachment.get("binaryUID"))) {
                        return baseUrl() + "/stub/s3/" + Uri.encode(binaryUID);
                    }
                }
            }
        }
        throw new FirebaseFunctionsException("Attachment not found", Code.NOT_FOUND, binaryUID);
    }

    private static Map<String, Object> channel(String accountUID, String channelUID) throws FirebaseFunctionsException {
        return one("channel", accountUID, "uid", channelUID, "Channel");
    }

    private static Map<String, Object> member(String accountUID, String channelUID, String userUID) throws FirebaseFunctionsException {
        for (Map<String, Object> member : where("member", accountUID, "channel.uid", channelUID).values()) {
            if (userUID.equals(at(member, "user.uid"))) {
                return member;
            }
        }
        throw new FirebaseFunctionsException("Member not found", Code.NOT_FOUND, channelUID);
    }

    private static Map<String, Object> one(String collection, String accountUID, String path, String value, String what)
            throws FirebaseFunctionsException {
        for (Map<String, Object> document : where(collection, accountUID, path, value).values()) {
            return document;
        }
        throw new FirebaseFunctionsException(what + " not found", Code.NOT_FOUND, value);
    }

    private static Map<String, Map<String, Object>> where(String collection, String accountUID, String path, Object value) {
        Map<String, Map<String, Object>> found = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, Object>> entry : DB.get(collection).entrySet()) {
            if (accountUID.equals(entry.getValue().get("accountUID")) && Objects.equals(value, at(entry.getValue(), path))) {
                found.put(entry.getKey(), entry.getValue());
            }
        }
        return found;
    }

    private static Object at(Map<String, Object> data, String path) {
        Object value = data;
        for (String part : path.split("\\.")) {
            value = value instanceof Map ? ((Map<String, Object>) value).get(part) : null;
        }
        return value;
    }

    private static List<String> uids(Map<String, Object> channel) {
        List<String> uids = new ArrayList<>();
        if (channel.get("members") instanceof List) {
            for (Map<String, Object> user : (List<Map<String, Object>>) channel.get("members")) {
                uids.add(String.valueOf(user.get("uid")));
            }
        }
        return uids;
    }

    private static HashMap<String, Object> result(Object channelUID) {
        HashMap<String, Object> result = new HashMap<>();
        result.put("channelUID", channelUID);
        return result;
    }

    private static String text(Map<String, Object> in, String key) throws FirebaseFunctionsException {
        Object value = in.get(key);
        if (value == null || String.valueOf(value).isEmpty()) {
            throw new FirebaseFunctionsException("Missing " + key, Code.INVALID_ARGUMENT, key);
        }
        return String.valueOf(value);
    }

    /** A JSONArray or a collection of uids. */
    private static List<String> list(Map<String, Object> in, String key) throws FirebaseFunctionsException {
        Object value = in.get(key);
        List<String> uids = new ArrayList<>();
        if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                uids.add(String.valueOf(((JSONArray) value).opt(i)));
            }
        } else if (value instanceof Collection) {
            for (Object uid : (Collection<Object>) value) {
                uids.add(String.valueOf(uid));
            }
        } else {
            throw new FirebaseFunctionsException("Missing " + key, Code.INVALID_ARGUMENT, key);
        }
        return uids;
    }

    private static String signedInUser() throws FirebaseFunctionsException {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            throw new FirebaseFunctionsException("Not signed in", Code.UNAUTHENTICATED, null);
        }
        return user.getUid();
    }

    /** Later messages always get a later createdAt, so their order is kept. */
    private static synchronized Timestamp createdAt() {
        lastCreatedAt = Math.max(System.currentTimeMillis(), lastCreatedAt + 1);
        return new Timestamp(new Date(lastCreatedAt));
    }

    private static String baseUrl() {
        String baseUrl = RepairVideoMainApplication.getInstance().getBaseUrl();
        return baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            StringBuilder body = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    body.append(line).append('\n');
                }
            }
            return body.toString();
        } finally {
            connection.disconnect();
        }
    }
}
