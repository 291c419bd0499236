package com.dravoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dravoria.firebase.GTFirebaseMessagingService;
import com.dravoria.stubserver.State;
import com.dravoria.stubserver.StubServer;
import com.dravoria.ui.activity.MainDravoRiaActivity;
import com.dravoria.ui.activity.RegistrationActivity;
import com.dravoria.ui.activity.SplashActivity;
import com.dravoria.utils.SharedPreferencesUtils;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Registration and session jobs R1-R13 and D7, run from the splash against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationJobsTest {

    static final String DEVICE = "a1b2c3d4e5f60718";
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServerAndApp(0);
        topics().clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void r1NewerVersionGivesUpdateDialog() throws Exception {
        server.state.appVersion = 2;
        Activity splash = splash();
        AppDriver.idleUntil(() -> AppDriver.shownDialog() != null, 10000);
        assertTrue(AppDriver.visibleTexts(splash).contains("A new version is now available. Please click ok to update."));
        assertFalse(shadowOf(AppDriver.shownDialog()).isCancelable());
        assertNull(AppDriver.followNextActivity(500));
    }

    @Test
    public void r4OkDeviceStoresDealerSettingsAndOpensLogin() throws Exception {
        State.Device d = new State.Device();
        d.id = DEVICE;
        d.dealerId = 101;
        d.appType = "SERVICE";
        d.status = "OK";
        d.userId = 11L;
        server.state.devices.add(d);
        splash();
        Activity next = AppDriver.followNextActivity(15000);
        assertTrue(next instanceof RegistrationActivity);
        assertEquals(4, next.getIntent().getIntExtra("fragment_index", -1));
        assertEquals("SERVICE", pref("com.dravoria.sharedprefs.appType"));
        assertEquals("northside-videos", pref("com.dravoria.sharedprefs.mainS3BucketName"));
        assertEquals("northside-chat", pref("com.dravoria.sharedprefs.chatS3BucketName"));
        assertEquals("Tom Baker", pref("com.dravoria.sharedprefs.technicianName"));
        assertTrue(SharedPreferencesUtils.getInstance().getValueBoolean("com.dravoria.sharedprefs.isChatEnabled"));
        AppDriver.idleUntil(() -> d.notificationToken != null, 5000);
        assertNotNull(d.notificationToken);
    }

    @Test
    public void r8SignInWithPinOpensMainWithNames() throws Exception {
        Activity main = AppDriver.signIn(server, "1001", "Tom Baker", "123456");
        assertTrue(main instanceof MainDravoRiaActivity);
        androidx.appcompat.app.ActionBar bar = ((AppCompatActivity) main).getSupportActionBar();
        assertEquals("Northside Motors Service", String.valueOf(bar.getTitle()));
        assertEquals("Tom Baker", String.valueOf(bar.getSubtitle()));
        assertNotNull(RepairVideoMainApplication.getInstance().getApi());
        System.out.println("TOPICS " + topics());
        System.out.println("DEVICES " + server.state.devices.size() + " " + server.state.device(DEVICE).status);
    }

    // ---- helpers

    static Activity splash() {
        return AppDriver.launch(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
    }

    static String pref(String key) {
        return SharedPreferencesUtils.getInstance().getValueString(key);
    }

    @SuppressWarnings("unchecked")
    static Set<String> topics() throws Exception {
        Field f = com.google.firebase.messaging.FirebaseMessaging.class.getDeclaredField("topics");
        f.setAccessible(true);
        return (Set<String>) f.get(null);
    }
}
