/*
 * Drives the app under Robolectric against a StubServer and checks the error dialogs and side
 * branches of registration: an empty device id, each device status other than OK, bad dealer
 * codes, the endpoint chooser, a blank device name, a failing user list, PIN errors, tap-only
 * login on a shared device, and sign-up that waits for approval or is refused. setUp starts a
 * server and the app before every test, and tearDown stops the server after it. Screens are
 * reached mostly through the static helpers of RegistrationJobsTest. Those helpers wait by idling
 * the main looper until a text, dialog, keypad or new activity shows up, or until a timeout
 * passes.
 */
package com.dravoria;

import static com.dravoria.RegistrationJobsTest.DEVICE;
import static com.dravoria.RegistrationJobsTest.dealerCode;
import static com.dravoria.RegistrationJobsTest.keypad;
import static com.dravoria.RegistrationJobsTest.pref;
import static com.dravoria.RegistrationJobsTest.seedDevice;
import static com.dravoria.RegistrationJobsTest.splash;
import static com.dravoria.RegistrationJobsTest.submitSignUp;
import static com.dravoria.RegistrationJobsTest.tapUser;
import static com.dravoria.RegistrationJobsTest.text;
import static com.dravoria.RegistrationJobsTest.waitDialog;
import static com.dravoria.RegistrationJobsTest.waitKeypad;
import static com.dravoria.RegistrationJobsTest.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.dravoria.stubserver.StubServer;
import com.dravoria.ui.activity.MainDravoRiaActivity;
import com.dravoria.ui.activity.RegistrationActivity;
import com.dravoria.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The branches and error paths the registration jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationBranchesTest {

    /**
     * Set anew before each test; tests seed devices and change dealer or device state on it
     * directly, then read it back to see what the app sent.
     */
    StubServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test begins with a newly started server and app before
        // it launches any activity.
        server = AppDriver.startServerAndApp(0);
    }

    @After
    public void tearDown() {
        // JUnit runs this after a failing test too, so the server started in setUp is always
        // stopped.
        AppDriver.stop(server);
    }

    @Test
    public void emptyDeviceIdGivesRetryDialog() throws Exception {
        // An empty ANDROID_ID makes the splash stop on a dialog instead of going on to
        // registration.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "");
        Activity splash = splash();
        waitDialog(splash, "Device Id is empty. Cannot start the application");
        // The dialog cannot be cancelled, so its button is the only way on.
        assertFalse(shadowOf(AppDriver.shownDialog()).isCancelable());
        // The id is put back before the button is pressed, so the second attempt finds it and can
        // proceed.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        ((android.app.AlertDialog) AppDriver.shownDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button makes the splash try again; with an id present it now opens
        // RegistrationActivity.
        assertTrue(AppDriver.followNextActivity(15000) instanceof RegistrationActivity);
        // The id the app keeps is the one read on the retry.
        assertEquals(DEVICE, RepairVideoMainApplication.getInstance().getDeviceId_2());
    }

    @Test
    public void eachDeviceStatusLeadsToItsScreenOrDialog() throws Exception {
        // A null code stops on the dealer-code screen without submitting anything.
        Activity reg = dealerCode(server, null);
        // The default passed here is also 0, so this holds whether the extra is 0 or absent.
        assertEquals(0, reg.getIntent().getIntExtra("fragment_index", 0));
        assertNotNull(reg.findViewById(R.id.dealerCode));

        // The device record is seeded once and then edited in place; each status is checked on a
        // new start of the app.
        seedDevice(server, 101, "SERVICE", "PENDING");
        status("This device is waiting for approval. Ask your administrator to approve device " + DEVICE + ".");
        // These three statuses all lead to the same generic message.
        for (String status : new String[]{"FAILED", "REJECTED", "SUSPENDED"}) {
            server.state.setDeviceStatus(DEVICE, status);
            status("There was a problem during device registration.");
        }
        // With the device OK, the dealer's inactive flag is what the splash reports; the flag is
        // set back before the next case.
        server.state.setDeviceStatus(DEVICE, "OK");
        server.state.dealer(101).active = false;
        status("The dealer account is inactive.");
        server.state.dealer(101).active = true;
        server.state.setDeviceStatus(DEVICE, "DEACTIVATED");
        status("Your device is deactivated. Please ask you dealer admin to activate your device.");
        // None of these outcomes leaves a device id stored in the app.
        assertNull(RepairVideoMainApplication.getInstance().getDeviceId_2());
    }

    /** A new start of the app shows this dialog; it is closed then. */
    private static void status(String message) {
        // splash() launches a new SplashActivity on each call, so every status is read on a new
        // start.
        waitDialog(splash(), message);
        // All shown dialogs are dismissed, not only the latest, so dialogs from earlier starts are
        // closed before the next status is checked.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
    }

    @Test
    public void wrongOrMalformedCodeShowsErrorAndEndpointChooserSetsServer() throws Exception {
        Activity reg = dealerCode(server, null);
        // Submitting an empty code must not bring up the invalid-code dialog.
        reg.findViewById(R.id.submitDealerCode).performClick();
        // The condition is never true, so this just idles the looper for the full 300 ms to give
        // any reply time to arrive.
        AppDriver.idleUntil(() -> false, 300);
        assertFalse(AppDriver.dialogTexts().contains("Invalid dealer code."));
        // An unknown numeric code and then a code containing a letter must each end on an error
        // dialog.
        text(reg, R.id.dealerCode, "9999");
        reg.findViewById(R.id.submitDealerCode).performClick();
        waitDialog(reg, "Invalid dealer code");
        text(reg, R.id.dealerCode, "12a");
        reg.findViewById(R.id.submitDealerCode).performClick();
        waitDialog(reg, "Invalid dealer code.");
        // Neither refused code stores a dealer id.
        assertNull(pref("com.dravoria.sharedprefs.dealerId"));

        // A long click on env_chooser opens the endpoint list.
        reg.findViewById(R.id.env_chooser).performLongClick();
        waitDialog(reg, "Select Endpoint");
        AlertDialog chooser = (AlertDialog) AppDriver.shownDialog();
        // Checks the second entry, so confirming must make GlobalConfig.ENDPOINTS[1] the app's
        // base URL.
        chooser.getListView().setItemChecked(1, true);
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polled for up to 2 s, as the base URL may change only after the click has returned.
        assertTrue(AppDriver.idleUntil(() -> GlobalConfig.ENDPOINTS[1].equals(
                RepairVideoMainApplication.getInstance().getBaseUrl()), 2000));
    }

    @Test
    public void emptyDeviceNameShowsErrorAndLeavingBeforeTheTokenRegistersNothing() throws Exception {
        // Code 3003 leads to the device-name screen, which is waited for before typing.
        Activity reg = dealerCode(server, "3003");
        AppDriver.idleUntil(() -> reg.findViewById(R.id.deviceName) != null, 10000);
        // A name of only spaces is refused like an empty one.
        text(reg, R.id.deviceName, "   ");
        reg.findViewById(R.id.submitDeviceName).performClick();
        waitDialog(reg, "Please enter a device name.");
        // A refused name registers no device on the server.
        assertNull(server.state.device(DEVICE));
        text(reg, R.id.deviceName, "Front Desk");
        reg.findViewById(R.id.submitDeviceName).performClick();
        // Back is pressed straight after a valid submit, with no idling in between.
        reg.onBackPressed();
        AppDriver.idleUntil(() -> false, 300);
        // The app is back on the dealer-code screen, and the server still holds no device.
        assertNotNull(reg.findViewById(R.id.dealerCode));
        assertNull(server.state.device(DEVICE));
    }

    @Test
    public void failedUserListGivesRetryDialog() throws Exception {
        // Preferences for a shared service device of dealer 999 are written directly, and
        // registration is opened at fragment 3, the user list, without going through the splash.
        SharedPreferencesUtils.getInstance().setValueString("com.dravoria.sharedprefs.appType", "SERVICE_SHARED");
        SharedPreferencesUtils.getInstance().setValueString("com.dravoria.sharedprefs.dealerId", "999");
        Activity reg = AppDriver.launch(RegistrationActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                RegistrationActivity.class).putExtra("fragment_index", 3));
        // A failed user-list request must end on this dialog.
        waitDialog(reg, "There was a problem retrieving technicians list.");
    }

    @Test
    public void incompleteAndWrongPinShowTheirErrorsThenRightPinLogsIn() throws Exception {
        // Code 1001 opens the user list, and tapping a user brings the keypad in Login mode.
        Activity reg = dealerCode(server, "1001");
        tapUser(reg, "Tom Baker");
        waitKeypad(reg, "Login");
        // A four-digit entry is refused as incomplete.
        keypad(reg, "1234", "Login");
        waitDialog(reg, "Please enter the complete PIN.");
        keypad(reg, "99", "Login");
        // A complete but wrong PIN brings a different message, and no API session is made.
        waitDialog(reg, "Please check your pin");
        assertNull(RepairVideoMainApplication.getInstance().getApi());
        // Two Del presses remove digits before the last three are typed and Login logs in.
        keypad(reg, "", "Del");
        keypad(reg, "", "Del");
        keypad(reg, "456", "Login");
        assertTrue(AppDriver.followNextActivity(20000) instanceof MainDravoRiaActivity);
    }

    @Test
    public void sharedDeviceWithPinOffLogsInWithATap() throws Exception {
        // A shared service device that is already OK makes the splash open the user list directly
        // at fragment 3.
        seedDevice(server, 103, "SERVICE_SHARED", "OK");
        splash();
        Activity reg = AppDriver.followNextActivity(15000);
        assertEquals(3, reg.getIntent().getIntExtra("fragment_index", -1));
        // With the PIN off, tapping the user is enough to reach the main screen.
        tapUser(reg, "Joe Carter");
        assertTrue(AppDriver.followNextActivity(20000) instanceof MainDravoRiaActivity);
        // The tapped user's id is stored locally and bound to the device on the server.
        assertEquals(31L, SharedPreferencesUtils.getInstance().getValueLong("com.dravoria.sharedprefs.technicianId"));
        assertEquals(31L, (long) server.state.device(DEVICE).userId);
    }

    @Test
    public void signUpOnSharedDeviceWaitsForApproval() throws Exception {
        seedDevice(server, 103, "SERVICE_SHARED", "OK");
        splash();
        Activity reg = AppDriver.followNextActivity(15000);
        waitText(reg, "Joe Carter");
        // createAccount opens the sign-up form; the firstName field showing means it is ready.
        reg.findViewById(R.id.createAccount).performClick();
        AppDriver.idleUntil(() -> reg.findViewById(R.id.firstName) != null, 5000);
        // An empty form is refused first on the missing first name.
        submitSignUp(reg);
        waitDialog(reg, "First name is required.");
        text(reg, R.id.firstName, "Owen");
        text(reg, R.id.lastName, "Lake");
        submitSignUp(reg);
        // Once the names pass, the keypad asks the new user to choose a PIN.
        waitKeypad(reg, "Submit");
        keypad(reg, "864209", "Submit");
        waitDialog(reg, "Success! Please wait for the Admin's approval.");
        // The newest user in the server's list is the one just created, and it stays inactive.
        assertFalse(server.state.users.get(server.state.users.size() - 1).active);
        // While waiting for approval no activity is started.
        assertNull(AppDriver.followNextActivity(300));
    }

    @Test
    public void salesSignUpWithTakenEmailIsRefused() throws Exception {
        // Code 2002 opens a dealer whose sign-up form has email and password fields.
        Activity reg = dealerCode(server, "2002");
        waitText(reg, "Lisa Grant");
        reg.findViewById(R.id.createAccount).performClick();
        AppDriver.idleUntil(() -> reg.findViewById(R.id.firstName) != null, 5000);
        // The form is filled with an email the server already holds.
        text(reg, R.id.emailAddress, "lisa.grant@northside.example");
        text(reg, R.id.firstName, "Lisa");
        text(reg, R.id.lastName, "Grant");
        text(reg, R.id.password, "Gr33nValley");
        text(reg, R.id.confirmPassword, "Gr33nValley");
        submitSignUp(reg);
        waitDialog(reg, "The email or username is already taken.");
        // The refusal keeps the form in place; the PIN keypad never shows.
        assertNull(reg.findViewById(R.id.loginKeypad));
    }
}
