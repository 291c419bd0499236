package com.dravoria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravoria.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper: runs the app as a person would, against the stand-in server, under Robolectric. */
public final class AppDriver {

    private AppDriver() {
    }

    /** Starts the stand-in server and points the app's kept base URL at it, with fresh app state. */
    public static StubServer startServerAndApp(int port) throws Exception {
        StubServer server = StubServer.start(port);
        resetApp();
        RepairVideoMainApplication.getInstance().setBaseUrl(server.baseUrl());
        // The host device has an ANDROID_ID, as a real one does.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return server;
    }

    /** The app's singletons outlive one test in Robolectric's sandbox: start them anew. */
    public static void resetApp() throws Exception {
        clear("com.dravoria.utils.SharedPreferencesUtils", "INSTANCE");
        clear("com.dravoria.dao.DatabaseHelper", "instance");
        clear("com.dravoria.dao.DatabaseManager", "instance");
        clear("com.dravoria.entity.GlobalDevice", "instance");
        // Receivers that an earlier test's activities registered would get this test's broadcasts.
        clear("androidx.localbroadcastmanager.content.LocalBroadcastManager", "mInstance");
        ((RepairVideoMainApplication) RuntimeEnvironment.getApplication()).onCreate();
    }

    private static void clear(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper while background work finishes, until the condition holds. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Waits for the app to start an activity, and starts it as the system would. */
    public static Activity followNextActivity(long timeoutMs) throws Exception {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
                timeoutMs);
        if (next[0] == null || next[0].getComponent() == null) {
            return null;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
        return launch(type, next[0]);
    }

    /** The dialog on top, if one shows. */
    public static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts a person sees: the shown dialog's, else the activity's. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        Dialog dialog = shownDialog();
        collect(dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Signs in as a person does from a fresh install: splash, dealer code, the user's row in the
     * list, the PIN on the keypad (none when null), until the app opens its main screen.
     */
    public static Activity signIn(StubServer server, String dealerCode, String userName, String pin) throws Exception {
        Activity screen = launch(com.dravoria.ui.activity.SplashActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), com.dravoria.ui.activity.SplashActivity.class));
        screen = followNextActivity(15000);
        // The dealer-code screen resets the base URL to production; the endpoint chooser's setting
        // points it back here.
        RepairVideoMainApplication.getInstance().setBaseUrl(server.baseUrl());
        ((TextView) screen.findViewById(R.id.dealerCode)).setText(dealerCode);
        screen.findViewById(R.id.submitDealerCode).performClick();
        Activity registration = screen;
        idleUntil(() -> findText(registration.getWindow().getDecorView(), userName) != null, 15000);
        View row = findText(registration.getWindow().getDecorView(), userName);
        while (!(row.getParent() instanceof android.widget.ListView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        if (pin != null) {
            idleUntil(() -> registration.findViewById(R.id.loginKeypad) != null
                    && findText(registration.findViewById(R.id.loginKeypad), "Login") != null, 10000);
            ViewGroup keypad = registration.findViewById(R.id.loginKeypad);
            for (char digit : pin.toCharArray()) {
                findText(keypad, String.valueOf(digit)).performClick();
            }
            findText(keypad, "Login").performClick();
        }
        return followNextActivity(20000);
    }

    /** The shown view whose text is exactly the given text, or null. */
    public static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of every dialog that shows, the latest last. */
    public static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    /** Waits for the app to start a service and returns its intent (null if none). */
    public static Intent nextStartedService(long timeoutMs) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null,
                timeoutMs);
        return next[0];
    }

    /**
     * Lets the background work a test started end within that test, then stops the server, so that
     * no late result reaches the next test's screens.
     */
    public static void stop(StubServer server) {
        java.util.concurrent.ThreadPoolExecutor pool =
                (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        idleUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty(), 5000);
        idleUntil(() -> false, 300);
        server.stop();
    }
}
