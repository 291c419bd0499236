/*
 * Drives the text-messaging screens end to end under Robolectric, against a StubServer that setUp
 * starts along with the app before each test and that tearDown stops after it. Each test signs in
 * and reaches the messages tab of the main activity. It then works one of these: the conversation
 * list, the start-conversation form, a conversation screen, or a pushed message handed straight to
 * GTFirebaseMessagingService. Checks read both the views and the server's state, and some tests
 * change that state to steer what the app loads next. Most on-screen checks wait through
 * AppDriver.idleUntil with a condition and a limit, because the app's updates arrive later.
 */
package com.dravoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dravoria.firebase.GTFirebaseMessagingService;
import com.dravoria.stubserver.StubServer;
import com.dravoria.ui.activity.TextMessageActivity;
import com.dravoria.ui.fragment.MessagesFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextMessageJobsTest {

    /**
     * Created fresh for each test. Tests read server.state to confirm what the app sent, and write
     * to it to change what the app loads.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServerAndApp(0);
        // The messages tab shows for service users with one of the roles MainDravoRiaActivity checks.
        server.state.user(11).userRoles.add("Service Manager");
    }

    @After
    public void tearDown() {
        AppDriver.stop(server);
    }

    /**
     * Every test signs in with these same credentials, and the activity returned is used as the
     * main screen holding the bottom navigation and the badge.
     */
    private Activity signIn() throws Exception {
        return AppDriver.signIn(server, "1001", "Tom Baker", "123456");
    }

    /**
     * Searches the support fragment manager's current fragments for a MessagesFragment and gives
     * its root view, or null when none is found, which is why one test waits for a non-null result
     * before using it.
     */
    private static View messages(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof MessagesFragment) return f.getView();
        }
        return null;
    }

    /**
     * Looked up on each call rather than kept, so checks read the view currently in the layout.
     */
    private static TextView badge(Activity main) {
        return main.findViewById(R.id.badge_text_view);
    }

    @Test
    public void listsMyConversationsWithActiveBadge() throws Exception {
        // Selecting the tab loads the list; the badge then shows a count, which is 1 with the
        // server's starting data.
        Activity main = signIn();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation))
                .setSelectedItemId(R.id.action_messages);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.findText(messages(main), "Ivy Chen") != null, 10000));
        assertTrue(AppDriver.idleUntil(() -> badge(main).getVisibility() == View.VISIBLE, 5000));
        assertEquals("1", badge(main).getText().toString());
    }

    /**
     * Only selects the tab and does not wait; it returns the same activity so a call can wrap
     * signIn() directly.
     */
    private static Activity messagesTab(Activity main) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation))
                .setSelectedItemId(R.id.action_messages);
        return main;
    }

    /** Taps the conversation's row in the list and returns the conversation screen. */
    private static Activity openConversation(Activity main, String customer) throws Exception {
        messagesTab(main);
        AppDriver.idleUntil(() -> AppDriver.findText(messages(main), customer) != null, 10000);
        // The match is a text view inside the row; the loop below climbs parent by parent until
        // the view's parent is the ListView, so the click goes to the row itself.
        View row = AppDriver.findText(messages(main), customer);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        row.performClick();
        // The click starts the conversation screen, which followNextActivity hands back for the
        // caller's checks.
        return AppDriver.followNextActivity(10000);
    }

    private static void mobileLosesFocus(Activity form, String number) {
        EditText mobile = form.findViewById(R.id.coMobile);
        // Clearing the old error first lets a later wait for getError() != null see only the
        // result of this check.
        mobile.setError(null);
        mobile.setText(number);
        // Focusing the mobile field and then the message field makes the mobile field lose focus,
        // and that is when the form checks the number.
        mobile.requestFocus();
        form.findViewById(R.id.coMessage).requestFocus();
    }

    @Test
    public void startConversationChecksNumberAndOpensIt() throws Exception {
        Activity main = messagesTab(signIn());
        AppDriver.idleUntil(() -> messages(main) != null, 5000);
        // The create button on the list opens the start-conversation form as a new activity.
        messages(main).findViewById(R.id.createMessage).performClick();
        Activity form = AppDriver.followNextActivity(5000);
        EditText mobile = form.findViewById(R.id.coMobile);
        ((EditText) form.findViewById(R.id.coFirstName)).setText("Nina");
        ((EditText) form.findViewById(R.id.coLastName)).setText("Ross");
        mobileLosesFocus(form, "12345");
        assertTrue(AppDriver.idleUntil(() -> mobile.getError() != null, 10000));
        assertEquals("The mobile number provided is invalid.", mobile.getError().toString());
        // Sending while the number is still invalid gives a dialog asking for a mobile number
        // instead of sending.
        form.findViewById(R.id.sendMessage).performClick();
        assertTrue(AppDriver.visibleTexts(form).contains("Please specify mobile number"));
        // Dismissing it keeps the dialog's text out of later visibleTexts checks on this form.
        AppDriver.shownDialog().dismiss();
        // This number is refused with the opted-out error rather than the invalid-number one.
        mobileLosesFocus(form, "+15555550199");
        assertTrue(AppDriver.idleUntil(() -> mobile.getError() != null, 10000));
        assertEquals("The number you have provided has opted out.", mobile.getError().toString());
        // No error wait follows this number, and sending now stops only because the message is
        // empty.
        mobileLosesFocus(form, "+15555550404");
        form.findViewById(R.id.sendMessage).performClick();
        assertTrue(AppDriver.visibleTexts(form).contains("Please add a message"));
        AppDriver.shownDialog().dismiss();
        ((EditText) form.findViewById(R.id.coMessage)).setText("Your car is ready.");
        form.findViewById(R.id.sendMessage).performClick();
        // With number and text both accepted, sending opens the conversation screen showing the
        // sent text.
        Activity chat = AppDriver.followNextActivity(10000);
        assertTrue(chat instanceof TextMessageActivity);
        assertNotNull(AppDriver.findText(chat.getWindow().getDecorView(), "Your car is ready."));
        // The stub server now holds a SERVICE conversation with this number.
        assertNotNull(server.state.conversationWith(101, "SERVICE", "+15555550404"));
    }

    @Test
    public void readAndReplyAppearsAndListIsTold() throws Exception {
        Activity main = signIn();
        Activity chat = openConversation(main, "Ivy Chen");
        // Conversation 702 on the server is the one opened for Ivy Chen, and this earlier reply is
        // among its messages.
        assertNotNull(AppDriver.findText(chat.getWindow().getDecorView(), "Great, I will come by at noon."));
        chat.findViewById(R.id.sendMessage).performClick(); // nothing typed: nothing is sent
        // A condition that never holds just idles the app for the full limit, giving an empty
        // message time to reach the server had it been sent.
        AppDriver.idleUntil(() -> false, 300);
        // Still the two messages the conversation started with.
        assertEquals(2, server.state.conversation(702).messages.size());
        ((EditText) chat.findViewById(R.id.chatMessage)).setText("See you then.");
        chat.findViewById(R.id.sendMessage).performClick();
        assertTrue(AppDriver.idleUntil(() -> AppDriver.findText(chat.findViewById(R.id.messages), "See you then.") != null, 10000));
        // Index 2 is the third message, so the reply was appended after the two existing ones.
        assertEquals("See you then.", server.state.conversation(702).messages.get(2).message);
        // Back on the main activity, the list shows the new text, so it learned of the reply.
        chat.onBackPressed();
        assertTrue(AppDriver.idleUntil(() -> AppDriver.findText(messages(main), "See you then.") != null, 5000));
    }

    @Test
    public void statusButtonsChangeConversationOnServerAndList() throws Exception {
        Activity main = signIn();
        Activity chat = openConversation(main, "Ivy Chen");
        // Tapping the button sends the new status; the test then checks the server, the button and
        // the list row's status dot.
        chat.findViewById(R.id.respondedButton).performClick();
        assertTrue(AppDriver.idleUntil(() -> "Responded".equals(server.state.conversation(702).status), 10000));
        assertTrue(((RadioButton) chat.findViewById(R.id.respondedButton)).isChecked());
        View row = AppDriver.findText(messages(main), "Ivy Chen");
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        // The status view shows the state through its background; Robolectric's shadow gives the
        // drawable resource it was created from, which must become circle_responded.
        View status = row.findViewById(R.id.status);
        assertTrue(AppDriver.idleUntil(() -> shadowOf(status.getBackground()).getCreatedFromResId()
                == R.drawable.circle_responded, 10000));
    }

    @Test
    public void incomingPushNotifiesAndUpdatesConversationAndBadge() throws Exception {
        Activity main = signIn();
        Activity chat = openConversation(main, "Ivy Chen");
        // The keys mirror a data message from the server; the gcm.notification.title and body keys
        // make RemoteMessage also carry a notification part, as FCM builds it.
        Bundle push = new Bundle();
        push.putString("notificationType", "messageAction");
        push.putString("direction", "inbound");
        push.putString("conversationId", "702");
        push.putString("id", "9001");
        push.putString("message", "Running late, 12:30 ok?");
        push.putString("conversationStatus", "Open");
        push.putString("customerFirstName", "Ivy");
        push.putString("customerLastName", "Chen");
        push.putString("activeMessageCount", "3");
        push.putString("gcm.notification.title", "Ivy Chen");
        push.putString("gcm.notification.body", "Running late, 12:30 ok?");
        // Robolectric creates the service, and the message is handed straight to onMessageReceived
        // with no FCM delivery.
        Robolectric.setupService(GTFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage(push));
        // A short fixed idle lets work the service posted to the main thread run before the
        // checks.
        AppDriver.idleUntil(() -> false, 200);
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // An inbound message posts exactly one notification.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertNotNull(AppDriver.findText(chat.getWindow().getDecorView(), "Running late, 12:30 ok?"));
        // The badge takes its number from activeMessageCount in the push.
        assertEquals("3", badge(main).getText().toString());
        assertEquals(View.VISIBLE, badge(main).getVisibility());
    }

    /**
     * Searches the view tree depth first and returns the first Spinner whose adapter has exactly
     * four entries, which tells the messages filter apart from other spinners; gives null if none
     * matches.
     */
    private static Spinner messagesFilter(View v) {
        if (v instanceof Spinner && ((Spinner) v).getAdapter().getCount() == 4) return (Spinner) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Spinner s = messagesFilter(((ViewGroup) v).getChildAt(i));
                if (s != null) return s;
            }
        }
        return null;
    }

    @Test
    public void filtersSearchAndEmptyActiveList() throws Exception {
        Activity main = messagesTab(signIn());
        assertTrue(AppDriver.idleUntil(() -> AppDriver.findText(messages(main), "Ivy Chen") != null, 10000));
        assertTrue(AppDriver.findText(messages(main), "Paul Newman") == null); // Sam Reed's conversation
        Spinner filter = messagesFilter(main.getWindow().getDecorView());
        filter.setSelection(2); // ALL
        assertTrue(AppDriver.idleUntil(() -> AppDriver.findText(messages(main), "Paul Newman") != null, 10000));
        EditText search = messages(main).findViewById(R.id.searchInput);
        search.setText("paul");
        // The search runs through the keyboard's search action, not through the text change alone.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Only Paul Newman's conversation matches paul, so Ivy Chen's row leaves the list.
        assertTrue(AppDriver.idleUntil(() -> AppDriver.findText(messages(main), "Ivy Chen") == null, 10000));
        assertNotNull(AppDriver.findText(messages(main), "Paul Newman"));
        // Cleared so the search no longer narrows the list loaded under the next filter.
        search.setText("");
        // Closing Ivy Chen's conversation on the server leaves nothing open for MY ACTIVE to
        // return.
        server.state.conversation(702).status = "Closed";
        filter.setSelection(1); // MY ACTIVE: nothing open
        // The empty view is shown in place of rows.
        assertTrue(AppDriver.idleUntil(() -> messages(main).findViewById(R.id.empty_view).isShown(), 10000));
    }

    @Test
    public void outboundPushUpdatesWithoutNotificationAndZeroCountHidesBadge() throws Exception {
        Activity main = messagesTab(signIn());
        // The list must be loaded and no dialog showing before the push is fed in.
        assertTrue(AppDriver.idleUntil(() -> AppDriver.findText(messages(main), "Ivy Chen") != null
                && AppDriver.shownDialog() == null, 10000));
        assertTrue(AppDriver.idleUntil(() -> badge(main).getVisibility() == View.VISIBLE, 10000));
        Bundle push = new Bundle();
        // An outbound push with no gcm.notification keys, carrying a count of zero.
        push.putString("notificationType", "messageAction");
        push.putString("direction", "outbound");
        push.putString("conversationId", "702");
        push.putString("message", "Sent from the web dashboard");
        push.putString("activeMessageCount", "0");
        Robolectric.setupService(GTFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage(push));
        // A count of 0 hides the badge rather than showing 0.
        assertTrue(AppDriver.idleUntil(() -> badge(main).getVisibility() != View.VISIBLE, 5000));
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Outbound messages update the app but post no notification.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        // The list shows the text that was sent elsewhere.
        assertNotNull(AppDriver.findText(messages(main), "Sent from the web dashboard"));
    }
}
