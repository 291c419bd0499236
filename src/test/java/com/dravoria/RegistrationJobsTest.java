/*
 * Runs the main registration, session and push-token jobs of the app under Robolectric, each
 * starting from SplashActivity against a StubServer whose state the tests seed before and inspect
 * after. Tests move between screens with AppDriver.followNextActivity. They wait for texts,
 * dialogs or the PIN keypad by idling the main looper until a condition holds or a timeout passes.
 * The static helpers at the end start the splash, seed device records, reach the dealer-code
 * screen and press widgets, and RegistrationBranchesTest uses them as well. Firebase topic
 * subscriptions are read through reflection and cleared before each test so that earlier
 * subscriptions do not count.
 */
package com.dravoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.dravoria.connect.apifacade.ApiFacade;
import com.dravoria.firebase.GTFirebaseMessagingService;
import com.dravoria.stubserver.State;
import com.dravoria.stubserver.StubServer;
import com.dravoria.ui.activity.MainDravoRiaActivity;
import com.dravoria.ui.activity.RegistrationActivity;
import com.dravoria.ui.activity.SplashActivity;
import com.dravoria.utils.SharedPreferencesUtils;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Registration, session and push-token jobs, each run from the splash against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobsTest {

    /**
     * The one device id used in both test classes; seeded device records, expected dialog messages
     * and expected push topics all use it.
     */
    static final String DEVICE = "a1b2c3d4e5f60718";
    /**
     * Set anew in setUp before each test.
     */
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServerAndApp(0);
        // The topic set is static in FirebaseMessaging, so it is cleared here; otherwise
        // subscriptions from an earlier test would still be in it.
        topics().clear();
    }

    @After
    public void tearDown() {
        AppDriver.stop(server);
    }

    @Test
    public void newerVersionGivesUpdateDialogSameVersionGoesOn() throws Exception {
        // With version 2 on the server the splash shows a non-cancelable update dialog; with
        // version 1 it goes on to registration.
        server.state.appVersion = 2;
        Activity splash = splash();
        waitDialog(splash, "A new version is now available. Please click ok to update.");
        assertFalse(shadowOf(AppDriver.shownDialog()).isCancelable());
        // A null result after 300 ms means no next activity was started.
        assertNull(AppDriver.followNextActivity(300));
        server.state.appVersion = 1;
        splash();
        assertTrue(AppDriver.followNextActivity(15000) instanceof RegistrationActivity);
    }

    @Test
    public void telephonyIdIsKept() throws Exception {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The id that TelephonyManager reports is the one the app keeps as its device id.
        shadowOf(tm).setDeviceId("356938035643809");
        splash();
        assertTrue(AppDriver.followNextActivity(15000) instanceof RegistrationActivity);
        assertEquals("356938035643809", RepairVideoMainApplication.getInstance().getDeviceId_2());
    }

    @Test
    public void urlFromGetUrlBecomesBaseUrl() throws Exception {
        // A second server; the first server's url value points at it, so the app should switch its
        // base URL there.
        StubServer other = StubServer.start(0);
        try {
            server.state.url = other.baseUrl();
            // The device is seeded only on the second server, so the pending-approval dialog shows
            // the app's calls went there.
            seedDevice(other, 101, "SERVICE", "PENDING");
            Activity splash = splash();
            waitDialog(splash, "This device is waiting for approval. Ask your administrator to approve device " + DEVICE + ".");
            assertEquals(other.baseUrl(), RepairVideoMainApplication.getInstance().getBaseUrl());
        } finally {
            other.stop();
        }
    }

    @Test
    public void okDeviceStoresDealerSettingsSendsTokenOpensLogin() throws Exception {
        // An OK service device bound to user 11 makes the splash store the dealer settings and
        // open fragment 4, the login keypad.
        State.Device d = seedDevice(server, 101, "SERVICE", "OK");
        d.userId = 11L;
        splash();
        Activity next = AppDriver.followNextActivity(15000);
        assertTrue(next instanceof RegistrationActivity);
        assertEquals(4, next.getIntent().getIntExtra("fragment_index", -1));
        assertEquals("SERVICE", pref("com.dravoria.sharedprefs.appType"));
        assertEquals("101", pref("com.dravoria.sharedprefs.dealerId"));
        assertEquals("Tom Baker", pref("com.dravoria.sharedprefs.technicianName"));
        assertEquals("northside-videos", pref("com.dravoria.sharedprefs.mainS3BucketName"));
        assertEquals("us-east-1", pref("com.dravoria.sharedprefs.mainS3BucketRegions"));
        assertEquals("northside-chat", pref("com.dravoria.sharedprefs.chatS3BucketName"));
        SharedPreferencesUtils prefs = SharedPreferencesUtils.getInstance();
        assertTrue(prefs.getValueBoolean("com.dravoria.sharedprefs.isChecklistEnabled"));
        assertTrue(prefs.getValueStringSet("com.dravoria.sharedprefs.technicianRole").contains("Technician"));
        // The push token reaches the server in the background, so the device record is polled for
        // it.
        assertTrue(AppDriver.idleUntil(() -> d.notificationToken != null, 5000));
    }

    @Test
    public void dealerCodeLeadsToUserListOrDeviceName() throws Exception {
        // Code 1001 gives a user list and stores dealer id 101 with its name.
        Activity reg = dealerCode(server, "1001");
        waitText(reg, "Tom Baker");
        assertEquals("101", pref("com.dravoria.sharedprefs.dealerId"));
        assertEquals("Northside Motors Service", pref("com.dravoria.sharedprefs.dealerName"));
        // Code 3003 sets the app type to SERVICE_SHARED and asks for a device name instead of
        // listing users.
        enterCodeAgain(reg, "3003");
        AppDriver.idleUntil(() -> reg.findViewById(R.id.deviceName) != null, 10000);
        assertNotNull(reg.findViewById(R.id.deviceName));
        assertEquals("SERVICE_SHARED", pref("com.dravoria.sharedprefs.appType"));
    }

    @Test
    public void sharedDeviceNameRegistersWaitsForApprovalThenGoesOn() throws Exception {
        Activity reg = dealerCode(server, "3003");
        AppDriver.idleUntil(() -> reg.findViewById(R.id.deviceName) != null, 10000);
        ((TextView) reg.findViewById(R.id.deviceName)).setText("Front Desk");
        // Submitting the name registers the device on the server as shared, with a push token, and
        // waiting for approval.
        reg.findViewById(R.id.submitDeviceName).performClick();
        waitDialog(reg, "This device is waiting for approval. Ask your administrator to approve device " + DEVICE + ".");
        State.Device d = server.state.device(DEVICE);
        assertEquals("Front Desk", d.name);
        assertTrue(d.shared);
        assertNotNull(d.notificationToken);
        // The device is approved on the server first, so pressing the dialog's negative button
        // moves on to the user list, and the device name is stored.
        server.state.approveDevice(DEVICE);
        ((androidx.appcompat.app.AlertDialog) AppDriver.shownDialog())
                .getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        waitText(reg, "Joe Carter");
        assertEquals("Front Desk", pref("com.dravoria.sharedprefs.deviceName"));
    }

    @Test
    public void userListsPerAppType() throws Exception {
        // The same screen lists users per dealer code: service users for 1001, then sales users
        // for 2002, where the service users are gone.
        Activity service = dealerCode(server, "1001");
        waitText(service, "Tom Baker");
        assertNotNull(AppDriver.findText(root(service), "Sam Reed"));
        enterCodeAgain(service, "2002");
        waitText(service, "Lisa Grant");
        assertNotNull(AppDriver.findText(root(service), "Mark Hill"));
        assertNull(AppDriver.findText(root(service), "Tom Baker"));
    }

    @Test
    public void logInWithPinOpensMainWithNamesAndSessionIsKept() throws Exception {
        // signIn covers the dealer code, the user tap and the PIN.
        Activity main = AppDriver.signIn(server, "1001", "Tom Baker", "123456");
        assertTrue(main instanceof MainDravoRiaActivity);
        ActionBar bar = ((AppCompatActivity) main).getSupportActionBar();
        assertEquals("Northside Motors Service", String.valueOf(bar.getTitle()));
        assertEquals("Tom Baker", String.valueOf(bar.getSubtitle()));
        assertNotNull(RepairVideoMainApplication.getInstance().getApi());
        // A new splash start skips registration and goes straight to the main screen, since the
        // session is kept.
        splash();
        assertTrue(AppDriver.followNextActivity(15000) instanceof MainDravoRiaActivity);
    }

    @Test
    public void fourDigitUserSetsNewPinAndLogsIn() throws Exception {
        Activity reg = dealerCode(server, "1001");
        // For this user the keypad opens in Save mode with the update subtitle instead of Login.
        tapUser(reg, "Kim Park");
        waitKeypad(reg, "Save");
        assertEquals("Update your PIN", String.valueOf(((AppCompatActivity) reg).getSupportActionBar().getSubtitle()));
        keypad(reg, "246810", "Save");
        assertTrue(AppDriver.followNextActivity(20000) instanceof MainDravoRiaActivity);
        // The six-digit PIN is saved on the server for user 14.
        assertEquals("246810", server.state.user(14).pin);
    }

    @Test
    public void salesSignUpCreatesUserRegistersDeviceOpensMain() throws Exception {
        // Code 2002 leads to sales sign-up, where email, password, confirmation and phone are
        // filled in as well as the names.
        Activity reg = dealerCode(server, "2002");
        waitText(reg, "Lisa Grant");
        reg.findViewById(R.id.createAccount).performClick();
        AppDriver.idleUntil(() -> reg.findViewById(R.id.firstName) != null, 5000);
        text(reg, R.id.emailAddress, "nina.cole@northside.example");
        text(reg, R.id.firstName, "Nina");
        text(reg, R.id.lastName, "Cole");
        text(reg, R.id.password, "Gr33nValley");
        text(reg, R.id.confirmPassword, "Gr33nValley");
        text(reg, R.id.phoneNumber, "5555550123");
        submitSignUp(reg);
        // After the form is accepted, the keypad asks the new user to choose a PIN.
        waitKeypad(reg, "Submit");
        keypad(reg, "135790", "Submit");
        Activity main = AppDriver.followNextActivity(20000);
        assertTrue(main instanceof MainDravoRiaActivity);
        // The newest user in the server's list is taken as the one just created.
        State.User u = server.state.users.get(server.state.users.size() - 1);
        // She is logged in: the server holds her session, and the main screen's lists load.
        assertTrue(AppDriver.idleUntil(() -> AppDriver.findText(main.getWindow().getDecorView(),
                "You have no active messages. click here to see all your messages.") != null, 10000));
        assertFalse(AppDriver.dialogTexts().contains("Authentication Error"));
        // The server holds an OAuth session for that user.
        assertTrue(server.state.oauthTokens.values().stream().anyMatch(s -> s.userId == u.id));
        assertEquals("Nina Cole", u.completeName());
        assertEquals("SALES_AGENT", u.role);
        assertEquals("135790", u.pin);
        // The device on the server is bound to the new user.
        assertEquals(u.id, (long) server.state.device(DEVICE).userId);
    }

    @Test
    public void logOutFromMenuEndsSessionAndReturnsToRegistration() throws Exception {
        Activity main = AppDriver.signIn(server, "1001", "Tom Baker", "123456");
        // The sign-in has left an OAuth session on the server.
        assertFalse(server.state.oauthTokens.isEmpty());
        // Robolectric records started activities instead of running them, so the
        // RegistrationActivity intent is read with started and launched here.
        shadowOf(main).clickMenuItem(R.id.action_logout);
        Intent next = started(RegistrationActivity.class);
        waitKeypad(AppDriver.launch(RegistrationActivity.class, next), "Login");
        assertNull(RepairVideoMainApplication.getInstance().getApi());
        // Logging out unsubscribes the device topic and drops the app's API.
        assertFalse(topics().contains(DEVICE));
        // The OAuth session is ended on the server in the background, so the token map is polled
        // until empty.
        assertTrue(AppDriver.idleUntil(() -> server.state.oauthTokens.isEmpty(), 10000));
    }

    @Test
    public void remoteDeleteClearsPreferencesAndRestartsAtSplash() throws Exception {
        AppDriver.signIn(server, "1001", "Tom Baker", "123456");
        // A deviceAction push with status DELETED is passed straight to the messaging service.
        Bundle push = new Bundle();
        push.putString("notificationType", "deviceAction");
        push.putString("status", "DELETED");
        Robolectric.setupService(GTFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));
        // The app restarts at SplashActivity with its preferences and API cleared.
        assertNotNull(started(SplashActivity.class));
        assertNull(pref("com.dravoria.sharedprefs.appType"));
        assertNull(RepairVideoMainApplication.getInstance().getApi());
    }

    @Test
    public void revokedBearerTokenIsExchangedAndCallSentAgain() throws Exception {
        AppDriver.signIn(server, "1001", "Tom Baker", "123456");
        // The server forgets all bearer tokens and the app holds a token the server never issued,
        // so the next call is refused and must be recovered.
        server.state.revokeBearerTokens();
        RepairVideoMainApplication.getInstance().setOAuthToken("revoked-token");
        List<JSONObject> results = new ArrayList<>();
        // Results arrive through the callback; the test waits for a non-null one and skips any
        // null entries.
        ApiFacade.getChatToken(RuntimeEnvironment.getApplication().getString(R.string.token_url), results::add);
        assertTrue(AppDriver.idleUntil(() -> results.stream().anyMatch(r -> r != null), 15000));
        String token = RepairVideoMainApplication.getInstance().getOAuthToken();
        // After the exchange, the app holds a bearer token the server issued, and the resent call
        // returned a chat token.
        assertTrue(server.state.bearerTokens.containsKey(token));
        JSONObject ok = results.stream().filter(r -> r != null).findFirst().get();
        assertTrue(new JSONObject(ok.getString("response")).has("token"));
    }

    @Test
    public void newPushTokenIsSentAndTopicsSubscribed() throws Exception {
        AppDriver.signIn(server, "1001", "Tom Baker", "123456");
        // Cleared after signIn, so only subscriptions made by onNewToken are counted.
        topics().clear();
        // The new token is sent to the server for this device.
        Robolectric.setupService(GTFirebaseMessagingService.class).onNewToken("push-token-new");
        assertEquals("push-token-new", server.state.device(DEVICE).notificationToken);
        // Expected topics are the device id plus the dealer code 1001 and dealer id 101, each with
        // and without the _android suffix.
        assertTrue(topics().containsAll(List.of(DEVICE, "1001", "1001_android", "101", "101_android")));
    }

    // ---- helpers, shared with RegistrationBranchesTest

    static Activity splash() {
        // Each call launches a new SplashActivity, which is a new start of the app's flow.
        return AppDriver.launch(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    static State.Device seedDevice(StubServer s, int dealerId, String appType, String status) {
        // Adds a device record straight into the server's state; shared comes from the app type,
        // so SERVICE_SHARED gives true and SERVICE gives false.
        State.Device d = new State.Device();
        d.id = DEVICE;
        d.dealerId = dealerId;
        d.appType = appType;
        d.shared = appType.endsWith("_SHARED");
        d.status = status;
        s.state.devices.add(d);
        return d;
    }

    /** From the splash of a new device to the dealer-code screen, and a code entered there (none if null). */
    static Activity dealerCode(StubServer s, String code) throws Exception {
        // Runs the splash of a device the server does not know, which opens RegistrationActivity.
        splash();
        Activity reg = AppDriver.followNextActivity(15000);
        // Set after the splash and before any code is sent, so the dealer-code call goes to s
        // whatever base URL the splash chose.
        RepairVideoMainApplication.getInstance().setBaseUrl(s.baseUrl());
        // With a null code the screen is left empty and nothing is submitted.
        if (code != null) {
            text(reg, R.id.dealerCode, code);
            reg.findViewById(R.id.submitDealerCode).performClick();
        }
        return reg;
    }

    /** Back to the dealer-code screen, as the back arrow does, and another code. */
    void enterCodeAgain(Activity reg, String code) {
        ((RegistrationActivity) reg).displayFragment(0, true, null, true);
        // Waits for the dealer-code field to be shown again before typing into it.
        AppDriver.idleUntil(() -> reg.findViewById(R.id.dealerCode) != null, 5000);
        // Set again for the same reason as in dealerCode.
        RepairVideoMainApplication.getInstance().setBaseUrl(server.baseUrl());
        text(reg, R.id.dealerCode, code);
        reg.findViewById(R.id.submitDealerCode).performClick();
    }

    /**
     * The view is cast to TextView, so id must name a text view shown at the time of the call.
     */
    static void text(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    static View root(Activity a) {
        // Root view for text searches, dialogs not included.
        return a.getWindow().getDecorView();
    }

    /**
     * Idles for up to 15 s and fails with a list of the visible texts.
     */
    static void waitText(Activity a, String text) {
        assertTrue("no " + text + " in " + AppDriver.visibleTexts(a),
                AppDriver.idleUntil(() -> AppDriver.findText(root(a), text) != null, 15000));
    }

    /**
     * Fails with the texts of the shown dialogs if the message does not appear within 15 s.
     */
    static void waitDialog(Activity a, String message) {
        assertTrue("no dialog " + message + ", shown: " + AppDriver.dialogTexts(),
                AppDriver.idleUntil(() -> AppDriver.dialogTexts().contains(message), 15000));
    }

    /**
     * The click goes to the list row itself, not to the text view holding the name.
     */
    static void tapUser(Activity a, String name) {
        waitText(a, name);
        View row = AppDriver.findText(root(a), name);
        // Climbs from the text view up to the direct child of the ListView, which is the row.
        while (!(row.getParent() instanceof android.widget.ListView)) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /**
     * Waits for the keypad and for its action key to read the given label, which tells the Login,
     * Save and Submit modes apart.
     */
    static void waitKeypad(Activity a, String action) {
        assertTrue("no keypad in " + AppDriver.visibleTexts(a), AppDriver.idleUntil(() -> a.findViewById(R.id.loginKeypad) != null
                && AppDriver.findText(a.findViewById(R.id.loginKeypad), action) != null, 10000));
    }

    /** Types the digits on the PIN keypad and presses its action key (Login, Save or Submit). */
    static void keypad(Activity a, String digits, String action) {
        // Each key is found by its label inside the keypad.
        ViewGroup keypad = a.findViewById(R.id.loginKeypad);
        for (char digit : digits.toCharArray()) {
            AppDriver.findText(keypad, String.valueOf(digit)).performClick();
        }
        // The action key is pressed after the digits, even when no digits were given.
        AppDriver.findText(keypad, action).performClick();
    }

    /** Sign-up's submit runs 300 ms after the tap. */
    static void submitSignUp(Activity a) {
        a.findViewById(R.id.submitAccount).performClick();
        // Idling 400 ms goes past the 300 ms delay, so the submit has run when this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** The intent of the next started activity of this type (others are skipped). */
    static Intent started(Class<?> type) {
        // A one-element array lets the lambda hand back the match.
        Intent[] hit = new Intent[1];
        AppDriver.idleUntil(() -> {
            Intent i;
            // Drains the started intents; intents for other classes are consumed and dropped.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    hit[0] = i;
                    return true;
                }
            }
            return false;
        }, 15000);
        // Null if no matching activity was started within 15 s.
        return hit[0];
    }

    static String pref(String key) {
        // Null when the key was never written, which the tests use to check cleared preferences.
        return SharedPreferencesUtils.getInstance().getValueString(key);
    }

    @SuppressWarnings("unchecked")
    static Set<String> topics() throws Exception {
        // topics is a static field of FirebaseMessaging, so it is read by reflection with
        // get(null); clearing the returned set resets the recorded subscriptions.
        Field f = FirebaseMessaging.class.getDeclaredField("topics");
        f.setAccessible(true);
        return (Set<String>) f.get(null);
    }
}
