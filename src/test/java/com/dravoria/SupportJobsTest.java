/*
 * Covers the diagnostics screen opened by a double tap on the registration toolbar, the
 * support-message form, analytics events and push notifications, each against a fresh StubServer.
 * registration() goes from the splash to the dealer-code screen and points the base URL at this
 * test's server. doubleTapToolbar then opens MobileDebugActivity from there. Results are read from
 * text views, shown dialogs, toasts, log tags and server.state, with polling wherever the app
 * answers in the background.
 */
package com.dravoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.dravoria.firebase.GTFirebaseMessagingService;
import com.dravoria.stubserver.StubServer;
import com.dravoria.ui.activity.MobileDebugActivity;
import com.dravoria.ui.activity.SplashActivity;
import com.dravoria.utils.AnalyticsUtils;
import com.dravoria.utils.SharedPreferencesUtils;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Support and diagnostics jobs. */
@RunWith(RobolectricTestRunner.class)
public class SupportJobsTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, so server.state.eventLog and supportEmails start without
        // entries from other tests.
        server = AppDriver.startServerAndApp(0);
    }

    @After
    public void tearDown() {
        AppDriver.stop(server);
    }

    /** From the splash to the dealer-code screen, with the base URL pointed back here. */
    private Activity registration() throws Exception {
        AppDriver.launch(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        Activity registration = AppDriver.followNextActivity(15000);
        // Set after the splash has moved on, so the registration and diagnostics screens talk to
        // this test's server.
        RepairVideoMainApplication.getInstance().setBaseUrl(server.baseUrl());
        return registration;
    }

    /** A double tap on the registration toolbar opens the diagnostics. */
    private static Activity doubleTapToolbar(Activity registration) throws Exception {
        registration.findViewById(R.id.toolbar).performClick();
        registration.findViewById(R.id.toolbar).performClick();
        // Two clicks, then 250 ms of main-looper time, so work the taps delayed runs before the
        // next activity is collected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Activity diagnostics = AppDriver.followNextActivity(5000);
        assertTrue(diagnostics instanceof MobileDebugActivity);
        return diagnostics;
    }

    private Activity openDiagnosticsFromRegistration() throws Exception {
        return doubleTapToolbar(registration());
    }

    /** Whether a showing dialog has this text (a progress dialog may have come up after it). */
    private static boolean dialogShows(String text) {
        // Scans every dialog shown so far and matches one that is still showing and has the text
        // anywhere in its view tree.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && AppDriver.findText(d.getWindow().getDecorView(), text) != null);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until the view shows a text, and returns it. */
    private static String awaitText(Activity a, int id) {
        // Polls for up to 20 s while the text is empty. If it never fills, the empty text is
        // returned and the caller's assertion fails on it.
        AppDriver.idleUntil(() -> !text(a, id).isEmpty(), 20000);
        return text(a, id);
    }

    @Test
    public void registrationDoubleTapShowsDiagnostics() throws Exception {
        Activity d = openDiagnosticsFromRegistration();
        // The server status is filled in after a request, so it is waited for before the checks.
        AppDriver.idleUntil(() -> text(d, R.id.dravoRiaServer).equals("Connected"), 10000);
        assertEquals("Connected", text(d, R.id.dravoRiaServer));
        // Before registration no dealer or user is known, and both show as --.
        assertEquals("--", text(d, R.id.dealerId));
        assertEquals("--", text(d, R.id.userId));
        assertEquals("a1b2c3d4e5f60718", text(d, R.id.phoneId));
        assertEquals("Internet Connected", text(d, R.id.wifiInternetSettings));
        assertTrue(text(d, R.id.memoryTotal).endsWith("B"));
        assertTrue(text(d, R.id.storageFree).startsWith("Internal: "));
        // The old-video section uses a 3-day threshold; a fresh install has no such videos, so its
        // size is 0 B.
        assertEquals("Videos older than 3 day/s", text(d, R.id.tv_old_videos_title));
        assertEquals("0 B", text(d, R.id.tv_old_videos_count));
        assertEquals("Yes", text(d, R.id.accessToMicrophone));
        assertEquals("Yes", text(d, R.id.notifications));
        assertEquals("Disabled", text(d, R.id.autoRotate));
        assertFalse(text(d, R.id.locationServices).isEmpty());
        assertFalse(text(d, R.id.tv_battery).isEmpty());
        assertFalse(text(d, R.id.videoSettings).isEmpty());
    }

    @Test
    public void networkTestReportsConnected() throws Exception {
        Activity d = openDiagnosticsFromRegistration();
        d.findViewById(R.id.testNetworkButton).performClick();
        assertEquals("Success", awaitText(d, R.id.networkTest));
    }

    @Test
    public void speedTestUploadsToTheSetTarget() throws Exception {
        // The speed test uploads to the URL kept under this preference key, set here to a path on
        // the test server.
        SharedPreferencesUtils.getInstance().setValueString("com.dravoria.sharedprefs.speedTestUrl",
                server.baseUrl() + "/stub/speedtest");
        Activity d = openDiagnosticsFromRegistration();
        d.findViewById(R.id.testBandwidthButton).performClick();
        // The result is digits, a point, exactly two decimals, then mbps, e.g. 12.34 mbps.
        assertTrue(awaitText(d, R.id.bandwidthTest).matches("\\d+\\.\\d\\d mbps"));
    }

    @Test
    public void serverDownFailsEveryCheck() throws Exception {
        SharedPreferencesUtils.getInstance().setValueString("com.dravoria.sharedprefs.speedTestUrl",
                server.baseUrl() + "/stub/speedtest");
        Activity registration = registration();
        // Stopping the server after registration is reached but before diagnostics open makes
        // every check below run against an address that no longer answers.
        AppDriver.stop(server);
        Activity d = doubleTapToolbar(registration);
        d.findViewById(R.id.testNetworkButton).performClick();
        d.findViewById(R.id.testBandwidthButton).performClick();
        assertEquals("Failed", awaitText(d, R.id.networkTest));
        assertEquals("Failed", awaitText(d, R.id.bandwidthTest));
        // With no server, the status line reads Not Connected instead of Connected.
        assertEquals("Not Connected", awaitText(d, R.id.dravoRiaServer));
    }

    @Test
    public void reportFromSupportTabIsSentAndConfirmed() throws Exception {
        Activity main = AppDriver.signIn(server, "1001", "Tom Baker", "123456");
        assertEquals("Northside Motors Service", text(main, R.id.dealerName));
        // The dealer name and user id come from signing in as user 1001.
        assertEquals("11", text(main, R.id.userId));
        ((TextView) main.findViewById(R.id.email_contact)).setText("tom.baker@northside.example");
        ((TextView) main.findViewById(R.id.comment)).setText("The camera freezes");
        main.findViewById(R.id.sendToSupport).performClick();
        assertTrue(AppDriver.idleUntil(() -> dialogShows("Your message was sent."), 10000));
        // The server's record holds dealerId 101 and userId 11, the ids the screen showed, plus
        // the typed contact and comment.
        JsonObject mail = server.state.supportEmails.get(0);
        assertEquals("101", mail.get("dealerId").getAsString());
        assertEquals("11", mail.get("userId").getAsString());
        assertEquals("tom.baker@northside.example", mail.get("email").getAsString());
        assertEquals("The camera freezes", mail.get("comment").getAsString());
        // After a confirmed send the comment field is cleared.
        assertEquals("", text(main, R.id.comment));
    }

    @Test
    public void supportFormMistakesShowTheirError() throws Exception {
        Activity d = openDiagnosticsFromRegistration();
        // Each row gives email, phone, comment and the expected error: a malformed email, no
        // contact at all, and a phone with a message of one space, which counts as empty.
        String[][] cases = {
                {"tom@", "", "Hi", "Please enter a valid email address."},
                {"", "", "Hi", "Please enter an email address or a phone number."},
                {"", "5550101", " ", "Please enter a message."}};
        for (String[] c : cases) {
            ((TextView) d.findViewById(R.id.email_contact)).setText(c[0]);
            ((TextView) d.findViewById(R.id.phone_contact)).setText(c[1]);
            ((TextView) d.findViewById(R.id.comment)).setText(c[2]);
            d.findViewById(R.id.sendToSupport).performClick();
            // Runs the main looper so the error dialog is showing before the check.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(c[3], dialogShows(c[3]));
            // Dismissed so the next case cannot match a dialog left from this one.
            AppDriver.shownDialog().dismiss();
        }
        // No case reached the server.
        assertTrue(server.state.supportEmails.isEmpty());
    }

    @Test
    public void liveChatButtonShowsTheChat() throws Exception {
        Activity d = openDiagnosticsFromRegistration();
        d.findViewById(R.id.support_chat).performClick();
        // The chat button answers with a toast rather than opening a chat screen here.
        assertEquals("Live chat: no chat service on this machine", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dealerCodeEventIsLoggedAndPosted() throws Exception {
        Activity registration = registration();
        ((TextView) registration.findViewById(R.id.dealerCode)).setText("1001");
        registration.findViewById(R.id.submitDealerCode).performClick();
        // The event is posted in the background, so the test waits for the first entry.
        AppDriver.idleUntil(() -> !server.state.eventLog.isEmpty(), 15000);
        JsonObject event = server.state.eventLog.get(0);
        // The posted event carries account 101, reached through dealer code 1001, the module
        // registering and the device id the diagnostics screen also shows.
        assertEquals(AnalyticsUtils.EVENT_DEALER_CODE_RESULT, event.get("action").getAsString());
        assertEquals("101", event.get("accountId").getAsString());
        assertEquals("registering", event.get("module").getAsString());
        assertEquals("a1b2c3d4e5f60718", event.get("deviceId").getAsString());
        // The same event is also written under the FirebaseAnalytics log tag, with a message that
        // starts with the event name.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(l -> l.msg.startsWith(AnalyticsUtils.EVENT_DEALER_CODE_RESULT)));
    }

    @Test
    public void recordingEventsStayOffTheServerAndLongMessagesAreCut() {
        Context context = RuntimeEnvironment.getApplication();
        AnalyticsUtils.pushEvent(context, AnalyticsUtils.EVENT_MEDIA_RECORDED, "kept on the device");
        AnalyticsUtils.pushEvent(context, "event_support_test", "x".repeat(150));
        AppDriver.idleUntil(() -> !server.state.eventLog.isEmpty(), 10000);
        // EVENT_MEDIA_RECORDED is not posted, so the log holds only the second event, whose
        // 150-character message arrives cut to 99 characters.
        assertEquals(1, server.state.eventLog.size());
        assertEquals(99, server.state.eventLog.get(0).get("message").getAsString().length());
    }

    @Test
    public void alarmPushShowsItsNotification() {
        Bundle push = new Bundle();
        push.putString("notificationType", "alarm");
        push.putString("gcm.notification.title", "Storage low");
        push.putString("gcm.notification.body", "Upload or delete old videos");
        // The service is built through Robolectric, and onMessageReceived is called directly with
        // a RemoteMessage made from a bundle whose gcm.notification keys carry the title and body.
        Robolectric.buildService(GTFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // An alarm push is shown under notification id 1002 on channel dravoria_02.
        Notification shown = shadowOf(manager).getNotification(1002);
        assertEquals("Storage low", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Upload or delete old videos", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("dravoria_02", shown.getChannelId());
    }
}
