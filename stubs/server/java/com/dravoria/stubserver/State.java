package com.dravoria.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's REST backend: its whole state, in memory. Loaded from stubs/server/seed.json
 * (Gson reads the file straight into this class); tests read and change the public fields and call
 * the methods below (approveDevice, setDeviceStatus, approveUser, addMessage, revokeBearerTokens).
 */
public class State {

    public static class Dealer {
        public int id;
        public String code;
        public String name;
        /** SERVICE, SALES, SERVICE_SHARED or SALES_SHARED. */
        public String appType;
        public boolean active = true;
        public boolean requireServicePin;
        public boolean requireSalesPin;
        public boolean repairConditionEnabled;
        /** Returned at login; the app stores each as a "DEALER_" preference. Booleans only. */
        public Map<String, Boolean> additionalProperties = new LinkedHashMap<>();
        /** The dealer's load-device entries: flags (JSON booleans), salesVideoReview, storages... */
        public JsonObject settings = new JsonObject();
    }

    public static class User {
        public long id;
        public int dealerId;
        public String firstName;
        public String lastName;
        public String title;
        public String email;
        public String username;
        public String password;
        public String mobileNumber;
        /** Null when the user has no PIN yet. */
        public String pin;
        /** TECHNICIAN, SERVICE_ADVISOR or SALES_AGENT. */
        public String role;
        /** Role names the app checks ("Dealer Admin", "Service Manager", ...). */
        public List<String> userRoles = new ArrayList<>();
        /** False while a user who signed up on a shared device waits for approval. */
        public boolean active = true;

        public String completeName() {
            return (firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName);
        }
    }

    public static class Device {
        public String id;
        public int dealerId;
        public String appType;
        public String name;
        public String manufacturer;
        public String model;
        public String notificationToken;
        public boolean shared;
        /** OK, PENDING, DEACTIVATED, REJECTED or FAILED. */
        public String status;
        public Long userId;
        public double latitude;
        public double longitude;
    }

    public static class Customer {
        public String firstName;
        public String lastName;
        public String mobileNumber;
        public String email;
        public boolean viaMobile;
        public boolean viaEmail;
    }

    public static class Video {
        public String videoLink;
        public String thumbnail;
        public String videoLength;
        public String description;
        public String videoType;
        public String uploadElapsedTime;
        public String condition;
        public Boolean bypassFb;
        public Boolean bypassYt;
        public Date uploaded = new Date();
    }

    public static class Photo {
        public String uuid;
        public int position;
        public com.google.gson.JsonElement properties;
    }

    public static class RepairOrder {
        public long id;
        public int dealerId;
        public String jobServiceNumber;
        public String vin;
        public String status;
        public String repairCondition;
        public String firebaseSync;
        public String firebaseUid;
        public Customer customer = new Customer();
        public double originalAmount;
        public long serviceAdvisorId;
        public long technicianId;
        public boolean forReview;
        public Date created = new Date();
        public List<Video> videos = new ArrayList<>();
        public List<Photo> photos = new ArrayList<>();
    }

    public static class Vehicle {
        public String stockNo;
        public String make;
        public String model;
        public String year;
    }

    public static class SalesOrder {
        public long id;
        public int dealerId;
        public Customer customer = new Customer();
        public Vehicle vehicle = new Vehicle();
        public String status;
        public long salesAgentId;
        public Date ordered = new Date();
        public List<Video> videos = new ArrayList<>();
    }

    public static class Message {
        public long id;
        /** inbound or outbound. */
        public String direction;
        public String message;
        public Long orderId;
        public String senderName;
        public Date created = new Date();
    }

    public static class Conversation {
        public long id;
        public int dealerId;
        /** SERVICE or SALES. */
        public String type;
        /** Open, Responded or Closed. */
        public String status;
        public long ownerId;
        public Customer customer = new Customer();
        public Date created = new Date();
        public Date lastUpdate = new Date();
        public List<Message> messages = new ArrayList<>();
    }

    public static class UploadedFile {
        public String uuid;
        public String name;
        public String contentType;
        public long userId;
        public transient byte[] data;
    }

    public static class Reply {
        public String uid;
        public String accountUid;
        public String templateUid;
        public String entityType;
        public String entityUid;
        /** NOT_STARTED, IN_PROGRESS, SUBMITTED, RETURNED or PUBLISHED. */
        public String status;
        public String visibleFor;
        public String createdAt;
        public JsonArray replies = new JsonArray();
        /** The last body the app sent, as it was. */
        public JsonObject body;
    }

    /** An OAuth 1 token issued at login (stack B). */
    public static class Session {
        public String secret;
        public long userId;
        public String deviceId;
    }

    /** A Bearer token issued by /api/exchange (stack C). */
    public static class Bearer {
        public long userId;
        public String deviceId;
    }

    public long appVersion = 1;
    /** The base URL get-url hands out; null: the server's own. */
    public String url;
    public List<Dealer> dealers = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Device> devices = new ArrayList<>();
    public List<RepairOrder> repairOrders = new ArrayList<>();
    public List<SalesOrder> salesOrders = new ArrayList<>();
    public List<Conversation> conversations = new ArrayList<>();
    /** Checklist templates as the app reads them, plus accountUID, category, subCategory, templateStatus. */
    public List<JsonObject> templates = new ArrayList<>();
    public List<Reply> replies = new ArrayList<>();
    public List<UploadedFile> files = new ArrayList<>();
    /** Mobile numbers (digits only) that answer OPTED_OUT. */
    public List<String> optedOutNumbers = new ArrayList<>();
    public List<JsonObject> supportEmails = new ArrayList<>();
    public List<JsonObject> eventLog = new ArrayList<>();
    public Map<String, Session> oauthTokens = new LinkedHashMap<>();
    public Map<String, Bearer> bearerTokens = new LinkedHashMap<>();
    /** Checklist tokens (X-Authorization-DravoRia) by value, mapped to their account UID. */
    public Map<String, String> formTokens = new LinkedHashMap<>();

    private long lastId = 1000;
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Reads the seed: the file named by the system property stubserver.seed if set, else
     * stubs/server/seed.json under the working directory, else seed.json on the class path.
     */
    public static State load() throws IOException {
        String prop = System.getProperty("stubserver.seed");
        Path path = Paths.get(prop != null ? prop : "stubs/server/seed.json");
        if (Files.exists(path)) {
            try (Reader in = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                return fromSeed(in);
            }
        }
        InputStream res = State.class.getResourceAsStream("/seed.json");
        if (res == null) {
            throw new IOException("No seed: " + path.toAbsolutePath() + " (set -Dstubserver.seed=<file>)");
        }
        try (Reader in = new InputStreamReader(res, StandardCharsets.UTF_8)) {
            return fromSeed(in);
        }
    }

    public static State fromSeed(Reader in) {
        State s = Json.GSON.fromJson(in, State.class);
        for (User u : s.users) s.lastId = Math.max(s.lastId, u.id);
        for (RepairOrder o : s.repairOrders) s.lastId = Math.max(s.lastId, o.id);
        for (SalesOrder o : s.salesOrders) s.lastId = Math.max(s.lastId, o.id);
        for (Conversation c : s.conversations) {
            s.lastId = Math.max(s.lastId, c.id);
            for (Message m : c.messages) s.lastId = Math.max(s.lastId, m.id);
        }
        return s;
    }

    public synchronized long nextId() {
        return ++lastId;
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    // ---- look-ups

    public Dealer dealer(long id) {
        for (Dealer d : dealers) if (d.id == id) return d;
        return null;
    }

    public Dealer dealerByCode(String code) {
        for (Dealer d : dealers) if (d.code != null && d.code.equals(code)) return d;
        return null;
    }

    public User user(long id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    public Device device(String id) {
        for (Device d : devices) if (id.equals(d.id)) return d;
        return null;
    }

    public RepairOrder repairOrder(long id) {
        for (RepairOrder o : repairOrders) if (o.id == id) return o;
        return null;
    }

    public SalesOrder salesOrder(long id) {
        for (SalesOrder o : salesOrders) if (o.id == id) return o;
        return null;
    }

    public Conversation conversation(long id) {
        for (Conversation c : conversations) if (c.id == id) return c;
        return null;
    }

    public JsonObject template(String uid) {
        for (JsonObject t : templates) if (uid.equals(Json.str(t, "uid"))) return t;
        return null;
    }

    public UploadedFile file(String uuid) {
        for (UploadedFile f : files) if (uuid.equals(f.uuid)) return f;
        return null;
    }

    /** The dealer's conversation of this type with this customer mobile (compared as digits). */
    public Conversation conversationWith(int dealerId, String type, String mobile) {
        String digits = digits(mobile);
        if (digits.isEmpty()) return null;
        for (Conversation c : conversations) {
            if (c.dealerId == dealerId && type.equals(c.type) && digits.equals(digits(c.customer.mobileNumber))) return c;
        }
        return null;
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    // ---- changes tests (and the /stub admin endpoints) make

    /** A PENDING (or any) device becomes OK. Returns false for an unknown device. */
    public synchronized boolean approveDevice(String deviceId) {
        return setDeviceStatus(deviceId, "OK");
    }

    public synchronized boolean setDeviceStatus(String deviceId, String status) {
        Device d = device(deviceId);
        if (d == null) return false;
        d.status = status;
        return true;
    }

    /** A user who signed up on a shared device becomes active. */
    public synchronized boolean approveUser(long userId) {
        User u = user(userId);
        if (u == null) return false;
        u.active = true;
        return true;
    }

    /** Adds a message; an inbound one (from the customer) opens the conversation again. */
    public synchronized Message addMessage(Conversation c, String direction, String text, Long orderId, String senderName) {
        Message m = new Message();
        m.id = nextId();
        m.direction = direction;
        m.message = text;
        m.orderId = orderId;
        m.senderName = senderName;
        c.messages.add(m);
        c.lastUpdate = m.created;
        if ("inbound".equals(direction) || "Closed".equals(c.status)) c.status = "Open";
        return m;
    }

    /** Forgets every Bearer token, so the next stack C call gets 401 and the app exchanges again. */
    public synchronized void revokeBearerTokens() {
        bearerTokens.clear();
    }

    // ---- tokens

    public synchronized String issueOAuthToken(User u, String deviceId, Session[] out) {
        String value = randomHex(16);
        Session s = new Session();
        s.secret = randomHex(16);
        s.userId = u.id;
        s.deviceId = deviceId;
        oauthTokens.put(value, s);
        if (out != null) out[0] = s;
        return value;
    }

    private static final Pattern OAUTH_TOKEN = Pattern.compile("[\\s,]oauth_token=\"([^\"]*)\"");

    /** The user of an "Authorization: OAuth ... oauth_token=..." header, or null. */
    public synchronized User oauthUser(String authorization) {
        if (authorization == null) return null;
        Matcher m = OAUTH_TOKEN.matcher(authorization);
        if (!m.find()) return null;
        Session s = oauthTokens.get(URLDecoder.decode(m.group(1), StandardCharsets.UTF_8));
        return s == null ? null : user(s.userId);
    }

    public synchronized String issueBearer(User u, String deviceId) {
        String token = randomHex(20);
        Bearer b = new Bearer();
        b.userId = u.id;
        b.deviceId = deviceId;
        bearerTokens.put(token, b);
        return token;
    }

    /** The user of an "Authorization: Bearer <token>" header, or null. */
    public synchronized User bearerUser(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        Bearer b = bearerTokens.get(authorization.substring(7).trim());
        return b == null ? null : user(b.userId);
    }

    /** Ends the sessions a device holds (logout). */
    public synchronized void logoutDevice(String deviceId) {
        oauthTokens.values().removeIf(s -> deviceId.equals(s.deviceId));
        bearerTokens.values().removeIf(b -> deviceId.equals(b.deviceId));
        Device d = device(deviceId);
        if (d != null && d.shared) d.userId = null;
    }

    // ---- status names

    static final Map<String, String> STATUS_LABELS = new LinkedHashMap<>();

    static {
        STATUS_LABELS.put("STATUS_NEW", "New");
        STATUS_LABELS.put("STATUS_COMPLETE", "For Review");
        STATUS_LABELS.put("STATUS_COMPLETE_VIEWED", "Viewed");
        STATUS_LABELS.put("STATUS_COMPLETE_CLOSED", "Closed");
        STATUS_LABELS.put("STATUS_SENT", "Sent");
        STATUS_LABELS.put("STATUS_REJECTED", "Rejected");
        STATUS_LABELS.put("STATUS_REMOVED", "Removed");
        STATUS_LABELS.put("STATUS_FAILED", "Failed");
        STATUS_LABELS.put("STATUS_RECORDED", "Recorded");
    }

    /** Closed orders do not show under "open" filters. */
    static boolean isOpen(String status) {
        return !"STATUS_COMPLETE_CLOSED".equals(status) && !"STATUS_REMOVED".equals(status);
    }
}
