/*
 * End-to-end chat tests that drive the real screens under Robolectric against a StubServer that
 * setUp starts with the app. Each test signs in through openChat, then seeds channels and messages
 * by calling backend functions directly through call, group, dm and say. It then clicks views and
 * checks two things: what the screen shows, through helpers such as rows and messages, and what
 * the store holds, read back through DB.get by collection and document id. Static store maps and
 * chat singletons survive between tests, so setUp resets them before each one. Every wait goes
 * through AppDriver.idleUntil with a time limit, and most checks use waitFor or assertRows rather
 * than asserting right after a click.
 */
package com.dravoria;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.services.s3.AmazonS3Client;
import com.dravoria.firebase.GTFirebaseMessagingService;
import com.dravoria.messaging.application.SessionManager;
import com.dravoria.messaging.chat.MainChatActivity;
import com.dravoria.messaging.chat.channels.ChannelManager;
import com.dravoria.messaging.chat.channels.DraftsUtils;
import com.dravoria.stubserver.StubServer;
import com.dravoria.ui.activity.MainDravoRiaActivity;
import com.dravoria.ui.activity.SplashActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1800dp") // a tall screen, so every row of a list is laid out
public class ChatJobsTest {

    /**
     * Shared by every test; setUp clears the static COLLECTIONS and WATCHERS maps of its class
     * before each one.
     */
    private static final FirebaseFirestore DB = FirebaseFirestore.getInstance();
    /**
     * Replaced in every setUp and stopped in tearDown; tests read its baseUrl and change its
     * state, for example approving a device.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The stand-ins' store, auth user and the app's chat singletons outlive a test.
        staticMap(FirebaseFirestore.class, "COLLECTIONS").clear();
        staticMap(FirebaseFirestore.class, "WATCHERS").clear();
        FirebaseAuth.getInstance().signOut();
        // callConstructor is used instead of new because it can also reach a constructor that is
        // not public.
        ReflectionHelpers.setStaticField(ChannelManager.class, "sharedManager", ReflectionHelpers.callConstructor(ChannelManager.class));
        ReflectionHelpers.setStaticField(SessionManager.class, "instance", new SessionManager());
        DraftsUtils.clearAllDrafts();
        // Reset before each test so a value set by an earlier test does not carry over into push
        // handling.
        GTFirebaseMessagingService.setIgnoreNotificationId(0);
        // Each test gets a new server, and the app is started against it here.
        server = AppDriver.startServerAndApp(0);
    }

    @After
    public void tearDown() {
        // Stopping the server here lets the next setUp start a new one.
        AppDriver.stop(server);
    }

    @Test
    public void connectFetchesTokenSignsInAndRegistersDevice() throws Exception {
        // openChat returns only once a device document exists and the channel list has items, so
        // the checks below need no wait of their own.
        Activity main = openChat("1001", "Tom Baker", "123456");
        assertEquals("11", FirebaseAuth.getInstance().getCurrentUser().getUid());
        Map<String, Object> device = DB.get("device").get("a1b2c3d4e5f60718");
        assertEquals("101", device.get("accountUID"));
        assertEquals("11", device.get("userUID"));
        assertEquals("Android", device.get("deviceType"));
        assertEquals(4, DB.get("user").size());
        assertTrue(AppDriver.visibleTexts(main).contains("No conversations found"));
    }

    @Test
    public void chatDisabledDealerShowsNotice() throws Exception {
        // Dealer 3003 is a shared device: name it, have it approved, pick the user (no PIN).
        AppDriver.launch(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // The splash screen moves on by itself; this waits up to 15 s for the activity it starts
        // next.
        Activity registration = AppDriver.followNextActivity(15000);
        // Set after the splash has finished and before the dealer code is sent, so the
        // registration requests go to this test's server.
        RepairVideoMainApplication.getInstance().setBaseUrl(server.baseUrl());
        type(registration, R.id.dealerCode, "3003");
        registration.findViewById(R.id.submitDealerCode).performClick();
        // Captured once; the later waits search this same view tree as the screen changes from one
        // step to the next.
        View screen = registration.getWindow().getDecorView();
        waitFor(() -> registration.findViewById(R.id.deviceName) != null);
        type(registration, R.id.deviceName, "Desk tablet");
        registration.findViewById(R.id.submitDeviceName).performClick();
        // The device is not approved yet, so submitting its name ends on a dialog with a retry
        // button. Approving it on the server first lets the retry go through.
        waitFor(() -> inDialog("Try again") != null);
        server.state.approveDevice("a1b2c3d4e5f60718");
        inDialog("Try again").performClick();
        waitFor(() -> AppDriver.findText(screen, "Joe Carter") != null);
        ((View) AppDriver.findText(screen, "Joe Carter").getParent()).performClick();
        Activity main = AppDriver.followNextActivity(15000);
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_chat);
        // Once no dialog is shown, the chat tab has finished its check and shows its notice.
        waitFor(() -> AppDriver.shownDialog() == null);
        assertTrue(AppDriver.visibleTexts(main).contains("Chat is not enabled for this dealer."));
        // For this dealer, opening the chat tab neither signs in nor writes a device document.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(DB.get("device").isEmpty());
    }

    @Test
    public void channelListPinnedFirstWithUnreadCountsFiltersDraftsAndLiveUpdates() throws Exception {
        Activity main = openChat("1001", "Tom Baker", "123456");
        String team = group("Service Team", "12", "13");
        String ana = dm("12");
        String parts = group("Parts", "14");
        call("pinChannel", "channelUID", parts, "pinned", true);
        say(team, "12", "Brakes done");
        say(ana, "12", "Hi Tom");
        // Pinned rows come first; the others are ordered by newest message. The direct message was
        // sent after the team message, so it sits above it. Parts has no message, which shows as
        // "You: " with no count.
        assertRows(main, "*Parts:You: ", "Ana Lopez(1):Hi Tom", "Service Team(1):Ana Lopez: Brakes done");

        say(team, "13", "Car ready");
        // A second team message, from user 13, moves the team above the direct message. Its unread
        // count goes from 1 to 2.
        assertRows(main, "*Parts:You: ", "Service Team(2):Sam Reed: Car ready", "Ana Lopez(1):Hi Tom");

        tapRow(main.findViewById(R.id.rv_filters), "Groups");
        assertRows(main, "*Parts:You: ", "Service Team(2):Sam Reed: Car ready");
        // Tapping a filter a second time turns it off again.
        tapRow(main.findViewById(R.id.rv_filters), "Groups");

        tapRow(main.findViewById(R.id.rv_filters), "Official");
        // No channel made here matches the Official filter, so the list is empty and shows its
        // empty notice.
        assertRows(main);
        assertTrue(AppDriver.visibleTexts(main).contains("No conversations found"));
        tapRow(main.findViewById(R.id.rv_filters), "Official");
        type(screen(main), R.id.searchInput, "ana");
        // The lowercase query still matches the direct chat's title, which starts with a capital
        // letter.
        assertRows(main, "Ana Lopez(1):Hi Tom");
        type(screen(main), R.id.searchInput, "xyzq");
        assertRows(main);
        // The no-results message and the quoted query are two separate texts.
        assertTrue(AppDriver.visibleTexts(main).containsAll(Arrays.asList("No results found for", "\"xyzq\"")));
        type(screen(main), R.id.searchInput, "");

        ActivityController<Activity> chat = openRow(main, "Ana Lopez");
        type(chat.get(), R.id.editTextMessage, "See you at 5");
        // The message is typed but never sent; the chat screen is then taken through pause, stop
        // and destroy, which keeps the text as a draft.
        chat.pause().stop().destroy();
        // The chat screen was built on its own and never covered the main screen, so its pause and
        // resume are run by hand to make it reload.
        returnTo(main);
        tapRow(main.findViewById(R.id.rv_filters), "Draft");
        // The row shows "+" for the draft and no count, because opening the chat earlier cleared
        // its unread messages.
        assertRows(main, "Ana Lopez+:Hi Tom");
    }

    @Test
    public void createDirectAndGroupChatFromAccountUsers() throws Exception {
        Activity main = openChat("1001", "Tom Baker", "123456");
        Activity create = startCreate(main, R.id.tv_new_dm);
        // A "Contacts" row comes first, then the other users in alphabetical order; the signed-in
        // user is not listed.
        assertEquals(Arrays.asList("Contacts", "Ana Lopez", "Kim Park", "Sam Reed"), users(create));
        tapRow(create.findViewById(R.id.listViewUsers), "Ana Lopez");
        Activity chat = nextChat();
        assertEquals("Ana Lopez", text(chat, R.id.toolbar_title));
        // A direct channel's id is built from the two user uids, here 11 and 12.
        assertNotNull(DB.get("channel").get("dm_11_12"));

        create = startCreate(main, R.id.tv_new_group);
        pick(create, "Sam Reed");
        pick(create, "Kim Park");
        assertEquals(Arrays.asList("Contacts", "Ana Lopez"), users(create));
        // The first tap on start moves to the naming step; the second, after a name is typed,
        // creates the group.
        create.findViewById(R.id.tv_start).performClick();
        type(create, R.id.et_name, "Ops");
        create.findViewById(R.id.tv_start).performClick();
        chat = nextChat();
        assertEquals("Ops", text(chat, R.id.toolbar_title));
        // The new group is listed above the direct chat and shows "You: " as its last message,
        // while the direct chat shows an empty one.
        assertRows(main, "Ops:You: ", "Ana Lopez:");
    }

    @Test
    public void sendMessageAndReadMarkClearsUnread() throws Exception {
        Activity main = openChat("1001", "Tom Baker", "123456");
        String ana = dm("12");
        say(ana, "12", "Is the car ready?");
        assertRows(main, "Ana Lopez(1):Is the car ready?");
        Activity chat = openRow(main, "Ana Lopez").get();
        waitFor(() -> messages(chat).equals(Arrays.asList("Is the car ready?")));
        assertRows(main, "Ana Lopez:Is the car ready?");
        // Member documents are keyed channelUID_userUID; opening the chat set the signed-in user's
        // unread count to 0.
        assertEquals(0L, DB.get("member").get(ana + "_11").get("unreadMessages"));

        type(chat, R.id.editTextMessage, "Yes, at 5");
        chat.findViewById(R.id.buttonSend).performClick();
        waitFor(() -> messages(chat).equals(Arrays.asList("Is the car ready?", "Yes, at 5")));
        assertEquals("", text(chat, R.id.editTextMessage));
        assertRows(main, "Ana Lopez:Yes, at 5");
        // The message sent raises the other member's unread count from 0 to 1.
        assertEquals(1L, DB.get("member").get(ana + "_12").get("unreadMessages"));
    }

    @Test
    public void sendAttachmentUploadsToChatBucket() throws Exception {
        Activity main = openChat("1001", "Tom Baker", "123456");
        group("Service Team", "12");
        Activity chat = openRow(main, "Service Team").get();
        Map<?, ?> attachment = sendFile(chat, "estimate.pdf", "PDF estimate", "Estimate");
        // The content type comes from the .pdf file name.
        assertEquals("application/pdf", attachment.get("binaryContentType"));
        String key = (String) attachment.get("binaryUID");
        // Upload keys start with the account uid and an underscore, here "101_"; the key is also
        // the failure message.
        assertTrue(key, key.startsWith("101_"));
        assertEquals("PDF estimate", new String(Files.readAllBytes(AmazonS3Client.localObject("northside-chat", key).toPath()),
                StandardCharsets.UTF_8));
        // The row shows the message text, not the file name.
        assertRows(main, "Service Team:You: Estimate");
    }

    @Test
    public void downloadAttachmentThenOpenItThroughFileProvider() throws Exception {
        // On a device Downloads lies under the external storage root; Robolectric puts it apart,
        // and FileProvider caches its roots statically from an earlier test.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // sCache is a static map, so clearing it makes FileProvider rebuild its roots for the
        // directory set just above.
        staticMap(FileProvider.class, "sCache").clear();
        Activity main = openChat("1001", "Tom Baker", "123456");
        group("Service Team", "12");
        Activity chat = openRow(main, "Service Team").get();
        String key = (String) sendFile(chat, "report.pdf", "Report body", "Report").get("binaryUID");
        // The first tap on the attachment queues a download, because the file is not on disk yet.
        tapRow(chat.findViewById(R.id.rv_messages), "Report");
        DownloadManager downloads = (DownloadManager) chat.getSystemService(Context.DOWNLOAD_SERVICE);
        waitFor(() -> shadowOf(downloads).getRequestCount() == 1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(
                ReflectionHelpers.<Long>getStaticField(ShadowDownloadManager.class, "queueCounter")));
        // The download URL is the server base URL, then /stub/s3/, then the attachment key.
        assertEquals(server.baseUrl() + "/stub/s3/" + key, request.getUri().toString());
        File target = new File(request.getDestination().getPath());
        assertEquals("report.pdf", target.getName());

        // The download manager fetches the URL into Downloads and announces it.
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            // The Downloads directory may not exist yet in the test file system.
            target.getParentFile().mkdirs();
            Files.copy(in, target.toPath());
        }
        // Once the completion broadcast arrives, the second tap below finds the file and opens it
        // instead of downloading it again.
        chat.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        tapRow(chat.findViewById(R.id.rv_messages), "Report");
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The URI uses the app's provider authority and the "downloads" root, followed by the file
        // name.
        assertEquals("content://com.dravoria.provider/downloads/report.pdf", open.getData().toString());
        // Without this flag, the app that receives the view intent could not read through the
        // provider.
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("Report body", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void manageChannelRenameAddRemoveLeave() throws Exception {
        Activity main = openChat("1001", "Tom Baker", "123456");
        String team = group("Service Team", "12", "13");
        Activity chat = openRow(main, "Service Team").get();
        chat.findViewById(R.id.toolbar).performClick();
        // The signed-in user plus users 12 and 13 make 3 members.
        waitFor(() -> "3".equals(text(summary(chat), R.id.tv_members_count)));
        ((View) AppDriver.findText(summary(chat), "Channel name").getParent()).performClick();
        type(AppDriver.shownDialog(), R.id.et_name, "Front Desk");
        inDialog("OK").performClick();
        waitFor(() -> "Front Desk".equals(text(chat, R.id.toolbar_title)));
        assertEquals("Front Desk", DB.get("channel").get(team).get("displayName"));

        // The add button opens a dialog under the same "dialog" tag, so summary now returns the
        // add-member view.
        chat.findViewById(R.id.b_add).performClick();
        waitFor(() -> summary(chat) != null);
        // The search field gets focus before the wait for user rows, the same order startCreate
        // uses.
        summary(chat).findViewById(R.id.searchInput).requestFocus();
        waitFor(() -> AppDriver.findText(summary(chat), "Kim Park") != null);
        tapRow(summary(chat), "Kim Park");
        // The dialog's own add button only becomes visible once a user is picked.
        waitFor(() -> summary(chat).findViewById(R.id.b_add).getVisibility() == View.VISIBLE);
        summary(chat).findViewById(R.id.b_add).performClick();
        waitFor(() -> ((List<?>) DB.get("channel").get(team).get("members")).size() == 4);

        chat.findViewById(R.id.toolbar).performClick();
        waitFor(() -> "4".equals(text(summary(chat), R.id.tv_members_count)));
        ((View) AppDriver.findText(summary(chat).findViewById(R.id.rv_members), "Ana Lopez").getParent())
                .findViewById(R.id.ic_action).performClick();
        inDialog("Remove").performClick();
        waitFor(() -> "3".equals(text(summary(chat), R.id.tv_members_count)));
        summary(chat).findViewById(R.id.b_leave).performClick();
        inDialog("Leave").performClick();
        // Leaving closes the chat screen, removes the member document and empties the channel
        // list.
        waitFor(chat::isFinishing);
        assertNull(DB.get("member").get(team + "_11"));
        assertRows(main);
    }

    @Test
    public void pinAndMuteFromListAndChatScreen() throws Exception {
        Activity main = openChat("1001", "Tom Baker", "123456");
        String team = group("Service Team", "12");
        group("Parts", "14");
        rowOption(main, "Service Team", "Pin");
        // Pinning moves the team above Parts, although Parts was created later.
        assertRows(main, "*Service Team:You: ", "Parts:You: ");
        rowOption(main, "Service Team", "Mute");
        // "~" marks the muted row; it stays pinned.
        assertRows(main, "*Service Team~:You: ", "Parts:You: ");

        Activity chat = openRow(main, "Service Team").get();
        // The chat screen's menu toggles the same member flags as the list's options.
        shadowOf(chat).clickMenuItem(R.id.action_unpin_channel);
        shadowOf(chat).clickMenuItem(R.id.action_unmute_channel);
        // Unpinned, the rows fall back to newest first, so Parts, the later channel, leads.
        assertRows(main, "Parts:You: ", "Service Team:You: ");
        assertEquals(false, DB.get("member").get(team + "_11").get("muted"));
        shadowOf(chat).clickMenuItem(R.id.action_pin_channel);
        shadowOf(chat).clickMenuItem(R.id.action_mute_channel);
        assertRows(main, "*Service Team~:You: ", "Parts:You: ");
    }

    @Test
    public void chatPushOpensMainScreenOnChatTabAndTheChannel() throws Exception {
        openChat("1001", "Tom Baker", "123456");
        String team = group("Service Team", "12");
        String parts = group("Parts", "14");
        push(team, "Ana Lopez", "Brakes done");
        push(parts, "Kim Park", "Pads are in");
        Notification notification = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(team.hashCode());
        assertEquals("Brakes done", notification.extras.getString(Notification.EXTRA_TEXT));

        // The first notification, tapped after the second came, opens its own chat.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Activity main = AppDriver.launch(MainDravoRiaActivity.class, tap);
        assertEquals(R.id.action_chat, ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getSelectedItemId());
        // Opening the chat tab alone is not enough; the main screen then goes on to start the
        // channel's chat.
        Activity chat = nextChat();
        waitFor(() -> "Service Team".equals(text(chat, R.id.toolbar_title)));
    }

    @Test
    public void createChatRejectsBlankGroupNameAndReusesDirectChat() throws Exception {
        Activity main = openChat("1001", "Tom Baker", "123456");
        dm("12");
        Activity create = startCreate(main, R.id.tv_new_group);
        assertFalse(create.findViewById(R.id.tv_start).isShown());
        pick(create, "Sam Reed");
        create.findViewById(R.id.tv_start).performClick();
        // The name is all spaces, so it counts as blank.
        type(create, R.id.et_name, "   ");
        create.findViewById(R.id.tv_start).performClick();
        assertNotNull(inDialog("Please enter a valid group name."));
        // Only the direct channel made above exists; no group was created.
        assertEquals(1, DB.get("channel").size());

        create = startCreate(main, R.id.tv_new_dm);
        tapRow(create.findViewById(R.id.listViewUsers), "Ana Lopez");
        assertEquals("Ana Lopez", text(nextChat(), R.id.toolbar_title));
        // Picking the same user again opens the existing direct chat instead of creating a second
        // channel.
        assertEquals(1, DB.get("channel").size());
    }

    @Test
    public void chatScreenSendsNoBlankMessageAndRejectsProgramFiles() throws Exception {
        Activity main = openChat("1001", "Tom Baker", "123456");
        group("Service Team", "12");
        Activity chat = openRow(main, "Service Team").get();
        type(chat, R.id.editTextMessage, "   ");
        chat.findViewById(R.id.buttonSend).performClick();
        // The condition is never true, so this just lets the app run for 300 ms before the store
        // is checked.
        AppDriver.idleUntil(() -> false, 300);
        assertTrue(DB.get("message").isEmpty());

        File program = new File(chat.getCacheDir(), "setup.exe");
        Files.write(program.toPath(), new byte[]{1, 2});
        pickFile(chat, program);
        assertNotNull(inDialog("This file format is not supported."));
        // The file was refused, so the attachment area stays hidden.
        assertFalse(chat.findViewById(R.id.cl_attachments).isShown());
    }

    @Test
    public void summaryIgnoresBlankRenameAndKeepsLastMember() throws Exception {
        Activity main = openChat("1001", "Tom Baker", "123456");
        // A group with no other users has one member, the signed-in user.
        String team = group("Solo");
        Activity chat = openRow(main, "Solo").get();
        chat.findViewById(R.id.toolbar).performClick();
        waitFor(() -> "1".equals(text(summary(chat), R.id.tv_members_count)));
        ((View) AppDriver.findText(summary(chat), "Channel name").getParent()).performClick();
        type(AppDriver.shownDialog(), R.id.et_name, "  ");
        inDialog("OK").performClick();
        // The wait gives a rename time to run, if one were sent, before the store is checked.
        AppDriver.idleUntil(() -> false, 300);
        assertEquals("Solo", DB.get("channel").get(team).get("displayName"));

        summary(chat).findViewById(R.id.b_leave).performClick();
        // The leave is refused with a dialog, and the member document stays.
        assertNotNull(inDialog("You are the last member of this conversation and cannot leave it."));
        assertNotNull(DB.get("member").get(team + "_11"));
    }

    private Activity openChat(String dealer, String user, String pin) throws Exception {
        // Returns the main screen once sign-in through the app's own screens is done.
        Activity main = AppDriver.signIn(server, dealer, user, pin);
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_chat);
        // Waits for both the device registration and at least one item in the list adapter.
        waitFor(() -> !DB.get("device").isEmpty() && ((RecyclerView) main.findViewById(R.id.rvAllChannels))
                .getAdapter().getItemCount() > 0);
        return main;
    }

    /** Taps a channel row and starts the chat screen the app opens, as the system would. */
    @SuppressWarnings("unchecked")
    private ActivityController<Activity> openRow(Activity main, String title) throws Exception {
        tapRow(main.findViewById(R.id.rvAllChannels), title);
        // The tap only records the intent in Robolectric; the chat activity is built and set up
        // below.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainChatActivity.class.getName(), next.getComponent().getClassName());
        // The cast goes through Object because a controller of MainChatActivity is not a
        // controller of Activity.
        return (ActivityController<Activity>) (Object) Robolectric.buildActivity(MainChatActivity.class, next).setup();
    }

    /** The user comes back to the main screen: it pauses and resumes, as under another activity. */
    private static void returnTo(Activity main) {
        // These are non-public Activity methods, reached by reflection; performResume is the
        // overload that takes a boolean and a reason string.
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, true), ReflectionHelpers.ClassParameter.from(String.class, "back"));
    }

    /** Opens the new-chat popup and one of its entries; returns the CreateChatActivity the app starts. */
    private static Activity startCreate(Activity main, int entry) throws Exception {
        screen(main).findViewById(R.id.fab_new).performClick();
        screen(main).findViewById(entry).performClick();
        Activity create = AppDriver.followNextActivity(5000);
        create.findViewById(R.id.searchInput).requestFocus();
        // More than one row means the user rows have arrived after the "Contacts" row.
        waitFor(() -> users(create).size() > 1);
        return create;
    }

    /** The chat's messages, oldest first: the text, and " [file]" for an attachment. */
    private static List<String> messages(Activity chat) {
        List<String> messages = new ArrayList<>();
        RecyclerView list = chat.findViewById(R.id.rv_messages);
        // Only rows that are laid out are children, which is why the class asks for a tall screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.textViewMessage) != null) {
                boolean file = row.findViewById(R.id.tv_name_attachment).isShown();
                // A sent attachment reads as, for example, "Estimate [estimate.pdf]".
                messages.add(text(row, R.id.textViewMessage) + (file ? " [" + text(row, R.id.tv_name_attachment) + "]" : ""));
            }
        }
        return messages;
    }

    /** A chat push of the channel, as Messaging delivers it. */
    private static void push(String channel, String title, String body) {
        Bundle push = new Bundle();
        push.putString("channelUID", channel);
        push.putString("title", title);
        push.putString("body", body);
        // The service is set up by Robolectric and handed the message directly, with no Messaging
        // delivery in between.
        Robolectric.setupService(GTFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));
    }

    /** Attaches a file with this name and body and sends it with the message; returns its attachment. */
    private static Map<?, ?> sendFile(Activity chat, String name, String body, String message) throws Exception {
        File file = new File(chat.getCacheDir(), name);
        // The file is written to the chat's cache directory and then picked through the app's file
        // picker.
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
        pickFile(chat, file);
        assertTrue(AppDriver.visibleTexts(chat).contains(name));
        type(chat, R.id.editTextMessage, message);
        chat.findViewById(R.id.buttonSend).performClick();
        waitFor(() -> messages(chat).equals(Arrays.asList(message + " [" + name + "]")));
        // This takes the first message document it finds, so the callers use a channel with no
        // other messages.
        return (Map<?, ?>) ((List<?>) DB.get("message").values().iterator().next().get("attachments")).get(0);
    }

    /** Taps attach, and the file picker the app opens answers with the file. */
    private static void pickFile(Activity chat, File file) {
        chat.findViewById(R.id.buttonAttach).performClick();
        // The app has to ask for a document through ACTION_OPEN_DOCUMENT; the assert fails
        // otherwise.
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // The picker's result is a file: URI pointing at the file.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppDriver.idleUntil(() -> true, 0);
    }

    /** Picks a user of the list, which then leaves the list. */
    private static void pick(Activity activity, String user) {
        tapRow(activity.findViewById(R.id.listViewUsers), user);
        // The pick has landed once the user no longer appears in the list.
        waitFor(() -> !users(activity).contains(user));
    }

    private static Activity nextChat() throws Exception {
        Activity chat = AppDriver.followNextActivity(5000);
        // The activity's toString is the failure message, showing what opened instead.
        assertTrue(String.valueOf(chat), chat instanceof MainChatActivity);
        return chat;
    }

    /** The rows of the user list of the create-chat screen. */
    private static List<String> users(Activity activity) {
        List<String> titles = new ArrayList<>();
        RecyclerView view = activity.findViewById(R.id.listViewUsers);
        // A hidden list gives an empty result; the first row is the "Contacts" row.
        for (int i = 0; view.isShown() && i < view.getChildCount(); i++) {
            titles.add(text(view.getChildAt(i), R.id.tv_title));
        }
        return titles;
    }

    /** The chat tab's page (other pages have a searchInput too). */
    private static View screen(Activity main) {
        // Going up from the list to its page keeps lookups such as searchInput on the chat tab.
        return (View) main.findViewById(R.id.rvAllChannels).getParent().getParent();
    }

    /** The content of the ChatSummaryDialog the chat screen shows, or null. */
    private static View summary(Activity chat) {
        Fragment dialog = ((FragmentActivity) chat).getSupportFragmentManager().findFragmentByTag("dialog");
        // A fragment that is not added has no usable view, so it counts as no dialog.
        return dialog == null || !dialog.isAdded() ? null : dialog.getView();
    }

    /** The view of the shown dialog with the text, or null. */
    private static View inDialog(String text) {
        Dialog dialog = AppDriver.shownDialog();
        // With no dialog shown, this returns null without searching.
        return dialog == null ? null : AppDriver.findText(root(dialog), text);
    }

    /** Opens a channel row's options (three dots) and taps one. */
    private static void rowOption(Activity main, String title, String option) {
        ((View) AppDriver.findText(screen(main), title).getParent().getParent()).findViewById(R.id.iv_three_dots).performClick();
        ((View) inDialog(option).getParent()).performClick();
    }

    /** Taps the list row that shows the text. */
    private static void tapRow(View list, String text) {
        // The text must sit inside a RecyclerView: the loop stops only at a view whose parent is
        // one, and that view is the row.
        View view = AppDriver.findText(list, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private String group(String name, String... users) {
        // The signed-in user is also a member, so two uids make a group of three.
        return (String) ((Map<?, ?>) call("createGroupChannel", "channelName", name,
                "destinationUserUIDs", Arrays.asList(users))).get("channelUID");
    }

    private String dm(String user) {
        return (String) ((Map<?, ?>) call("createDirectMessageChannel", "destinationUserUID", user)).get("channelUID");
    }

    /** Another user of the channel writes a message (member uids are channelUID_userUID). */
    private void say(String channel, String user, String text) {
        // The author comes from the member uid, not from the signed-in user who makes the call.
        call("createMessage", "memberUID", channel + "_" + user, "message", text);
    }

    /** Calls a chat function of the stand-in backend as the signed-in user, in account 101. */
    private Object call(String name, Object... pairs) {
        Map<String, Object> in = new HashMap<>();
        in.put("accountUID", "101");
        // Arguments alternate key and value. For example, "channelUID", parts, "pinned", true
        // gives accountUID 101, channelUID parts and pinned true.
        for (int i = 0; i < pairs.length; i += 2) {
            in.put((String) pairs[i], pairs[i + 1]);
        }
        Task<HttpsCallableResult> task = FirebaseFunctions.getInstance().getHttpsCallable(name).call(in);
        waitFor(task::isComplete);
        // If the task failed, getResult throws, and the test fails here.
        return task.getResult().getData();
    }

    private static void assertRows(Activity main, String... expected) {
        // The result is ignored; the assert below repeats the comparison so a mismatch shows both
        // lists instead of a timeout.
        AppDriver.idleUntil(() -> rows(main).equals(Arrays.asList(expected)), 5000);
        assertEquals(Arrays.asList(expected), rows(main));
    }

    private static void waitFor(BooleanSupplier condition) {
        // After 5 s without the condition holding, the test fails.
        assertTrue(AppDriver.idleUntil(condition, 5000));
    }

    /** Channel rows top to bottom: "*" pinned, title, "~" muted, "+" draft, "(n)" unread, ":" last message. */
    private static List<String> rows(Activity main) {
        RecyclerView list = main.findViewById(R.id.rvAllChannels);
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only rows that have a count view are read, so list items of other kinds are skipped.
            if (row.findViewById(R.id.tv_count) != null) {
                // For example, a pinned row titled Parts with a hidden count and last message
                // "You: " reads "*Parts:You: ".
                rows.add(shown(row, R.id.iv_pinned, "*") + text(row, R.id.tv_title) + shown(row, R.id.iv_muted, "~")
                        + shown(row, R.id.iv_draft, "+") + shown(row, R.id.tv_count, "(" + text(row, R.id.tv_count) + ")")
                        + ":" + text(row, R.id.tv_last_message));
            }
        }
        return rows;
    }

    /** The text of a view of an activity, dialog or view. */
    private static String text(Object in, int id) {
        return ((TextView) root(in).findViewById(id)).getText().toString();
    }

    private static void type(Object in, int id, String text) {
        ((TextView) root(in).findViewById(id)).setText(text);
    }

    private static View root(Object in) {
        // Anything that is not an Activity or a Dialog has to be a View, or the cast fails.
        return in instanceof Activity ? ((Activity) in).getWindow().getDecorView()
                : in instanceof Dialog ? ((Dialog) in).getWindow().getDecorView() : (View) in;
    }

    private static String shown(View row, int id, String mark) {
        // Only VISIBLE gives the mark; INVISIBLE and GONE both give an empty string.
        return row.findViewById(id).getVisibility() == View.VISIBLE ? mark : "";
    }

    private static Map<?, ?> staticMap(Class<?> type, String name) {
        // The map's types are not checked; callers only use it to clear the map.
        return ReflectionHelpers.getStaticField(type, name);
    }
}
