/*
 * Drives the app end to end under Robolectric against a stub server, signing in from the main
 * screen and clicking through the list, the create and edit form, the details, condition and chat
 * screens. Each test gets a fresh server and app from setUp and tearDown. Tests seed the server
 * with serverOrder before signIn, so the list loaded at sign-in holds those orders, and seed local
 * rows with localOrder and media. Background work runs on Robolectric's paused AsyncTask executor
 * and main looper, so the checks poll with AppDriver.idleUntil instead of asserting at once. The
 * helpers at the end find rows, widgets and started intents.
 */
package com.dravoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravoria.broadcasting.impl.NewItemCreatedReceiver;
import com.dravoria.dao.MediaInfoDbAdapter;
import com.dravoria.dao.RepairOrderDbAdapter;
import com.dravoria.entity.Customer;
import com.dravoria.entity.MediaInfo;
import com.dravoria.entity.RepairOrder;
import com.dravoria.entity.TextMessage;
import com.dravoria.firebase.GTFirebaseMessagingService;
import com.dravoria.form.activity.ChecklistActivity;
import com.dravoria.service.CompleteRepairOrderService;
import com.dravoria.stubserver.StubServer;
import com.dravoria.ui.activity.ManageConversationActivity;
import com.dravoria.ui.activity.ManageRepairOrderActivity;
import com.dravoria.ui.activity.RepairOrderConditionActivity;
import com.dravoria.ui.activity.RepairOrderDetailsActivity;
import com.dravoria.ui.activity.TextMessageActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Repair-order jobs, run as a service user (dealer 1001, Tom Baker) from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class RepairOrderJobsTest {

    /**
     * Stub server of the current test; its state field is the live model the app reads and writes,
     * and tests change it directly to stage conflicts and errors.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A new server and app for every test, stopped again in tearDown, so orders and database
        // rows do not leak between tests.
        server = AppDriver.startServerAndApp(0);
    }

    @After
    public void tearDown() {
        AppDriver.stop(server);
    }

    // ---- the jobs

    @Test
    public void listsServerOrdersPageByPage() throws Exception {
        // Each pass adds server id 900 + i with number "2000" + (10 + i): the inner addition runs
        // first, so i = 0 gives 900 and "200010", and i = 11 gives 911 and "200021". With the
        // order 100234 already present, that makes the 13 NEW orders counted below.
        for (int i = 0; i < 12; i++) {
            serverOrder(900 + i, "2000" + (10 + i), "STATUS_NEW", 13);
        }
        Activity main = signIn();
        ListView list = main.findViewById(R.id.repairOrdersTable);
        // The NEW filter: 13 new orders on the server, the first page holds 10.
        assertTrue(AppDriver.idleUntil(() -> list.getAdapter().getCount() == 10, 10000));
        // The end is reached while a refresh still runs; the next page comes once it is done.
        List<Runnable> held = new ArrayList<>();
        // From here every AsyncTask is captured in held instead of run, so the refresh started by
        // the broadcast stays in progress.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // The new-item broadcast is what the test relies on to start that refresh.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(NewItemCreatedReceiver.NEW_ITEM_CREATED_ACTION));
        // Waits until the refresh task has actually been submitted, and is therefore held.
        assertTrue(AppDriver.idleUntil(() -> !held.isEmpty(), 5000));
        // Position 9 is the last of the 10 rows on the first page, so this scroll reaches the end
        // of the list.
        list.setSelection(9);
        // Runs the main looper so the scroll callbacks fire while the refresh is still held.
        shadowOf(Looper.getMainLooper()).idle();
        // The executor is restored before the held tasks are released, so any tasks they start run
        // normally instead of being captured.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.SERIAL_EXECUTOR);
        // Releases the captured tasks in the order they were submitted.
        held.forEach(AsyncTask.SERIAL_EXECUTOR::execute);
        // 10 rows from the first page plus the remaining 3 gives 13, so the next page was fetched
        // once the refresh ended.
        assertTrue(AppDriver.idleUntil(() -> list.getAdapter().getCount() == 13, 10000));
        try (RepairOrderDbAdapter db = new RepairOrderDbAdapter()) {
            // 911 is the last seeded order, so finding it locally shows the second page was stored
            // as well as shown.
            assertNotNull(db.loadByServerId(911));
            // The order that existed before seeding keeps its number through the refresh.
            assertEquals("100234", db.loadByServerId(501).getJobServiceNumber());
        }
    }

    @Test
    public void createsOrderOnDeviceAndServerAndOpensDetails() throws Exception {
        Activity manage = newOrderScreen(signIn());
        fill(manage, "100300", "Ada", "Lovelace", "+1 555 555 0155", "Sam Reed");
        manage.findViewById(R.id.saveRo).performClick();
        // The test expects a save to go straight to the details screen of the new order.
        Activity details = AppDriver.followNextActivity(10000);
        assertTrue(details instanceof RepairOrderDetailsActivity);
        assertEquals("100300", details.getIntent().getStringExtra("jobServiceNumber"));
        // Looked up by number because the server assigns the id.
        com.dravoria.stubserver.State.RepairOrder onServer = serverOrder("100300");
        // The advisor name typed into the form must resolve to advisor id 13 on the server.
        assertEquals(13, onServer.serviceAdvisorId);
        assertEquals("Lovelace", onServer.customer.lastName);
        try (RepairOrderDbAdapter db = new RepairOrderDbAdapter()) {
            // -1 is only the fallback when the extra is absent; a missing id would make load
            // return nothing and the next check fail.
            RepairOrder local = db.load(details.getIntent().getLongExtra("repairOrderId", -1));
            // The local row must be linked to the id the server gave it.
            assertEquals(onServer.id, local.getServerId());
            assertEquals("STATUS_NEW", local.getOrderStatusKey());
        }
        // A brand-new order has no media, so the empty-media text is shown.
        assertNotNull(AppDriver.findText(details.getWindow().getDecorView(), "No media recorded"));
    }

    @Test
    public void editsOrderOnDeviceAndServer() throws Exception {
        Activity manage = editScreen(openRow(signIn(), "100234"));
        EditText lastName = manage.findViewById(R.id.roLastName);
        // The form fills asynchronously, so the test waits for the stored last name before
        // editing.
        assertTrue(AppDriver.idleUntil(() -> "Newman".contentEquals(lastName.getText()), 5000));
        // The number of an order already on the server cannot be changed in the edit form.
        assertFalse(manage.findViewById(R.id.roNumber).isEnabled());
        lastName.setText("Newmann");
        manage.findViewById(R.id.saveRo).performClick();
        // Finishing the screen is the sign that the save succeeded.
        assertTrue(AppDriver.idleUntil(manage::isFinishing, 10000));
        // Both the server copy and the local copy must carry the new name.
        assertEquals("Newmann", server.state.repairOrder(501).customer.lastName);
        try (RepairOrderDbAdapter db = new RepairOrderDbAdapter()) {
            assertEquals("Newmann", db.loadByServerId(501).getCustomer().getLastName());
        }
    }

    @Test
    public void orderRefusedByServerIsKeptListedAndSwipeDeletesItWithItsMedia() throws Exception {
        Activity main = signIn();
        Activity manage = newOrderScreen(main);
        fill(manage, "584409", "Ada", "Lovelace", "+1 555 555 0155", "Sam Reed");
        // Between the app's number check and its create, the same number is registered on the server.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            if (Arrays.stream(new Throwable().getStackTrace()).anyMatch(e -> e.getMethodName().equals("createRepairOrder"))) {
                serverOrder(905, "584409", "STATUS_NEW", 13);
            }
            // Every task still runs on the serial executor; only the timing of the conflicting
            // insert changes.
            AsyncTask.SERIAL_EXECUTOR.execute(task);
        });
        manage.findViewById(R.id.saveRo).performClick();
        // Even when the server refuses the order, the details screen opens for the local copy.
        Activity details = AppDriver.followNextActivity(10000);
        long id = details.getIntent().getLongExtra("repairOrderId", -1);
        try (RepairOrderDbAdapter db = new RepairOrderDbAdapter()) {
            // The refused order is kept on the device with status STATUS_FAILED.
            assertEquals("STATUS_FAILED", db.load(id).getOrderStatusKey());
        }
        // A video is attached so the delete at the end can be checked for removing its file.
        File video = media(id, 0, "clip.mp4");
        // Edited, it may not take a number that another order on the device holds.
        Activity edit = editScreen(details);
        EditText number = edit.findViewById(R.id.roNumber);
        assertTrue(AppDriver.idleUntil(() -> "584409".contentEquals(number.getText()), 5000));
        // 100234 is already held on the device by the local copy of server order 501.
        number.setText("100234");
        edit.findViewById(R.id.saveRo).performClick();
        // The clash is reported on the number field and the save does not go through.
        assertTrue(AppDriver.idleUntil(() -> number.getError() != null, 5000));
        // The edit screen is closed without saving.
        edit.finish();
        try (RepairOrderDbAdapter db = new RepairOrderDbAdapter()) {
            // The number is unchanged, so the refused edit wrote nothing.
            assertEquals("584409", db.load(id).getJobServiceNumber());
        }
        // Closing the details screen returns to the main screen for the search.
        details.finish();

        // A search by number lists it under ALL, beside the server's order of the same number.
        EditText search = main.findViewById(R.id.searchInput);
        search.setText("584409");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = main.findViewById(R.id.repairOrdersTable);
        // One row is the local failed order and the other is server order 905. serverOrder gave
        // that one the last name "584409", so the customer-name text matches only the local row.
        assertTrue(AppDriver.idleUntil(() -> numbers(list).equals("584409,584409"), 10000));
        assertTrue(AppDriver.idleUntil(() -> AppDriver.findText(list, "Ada Lovelace") != null, 5000));
        // The swipe reveals the row's Delete behind it.
        ((View) row(main, "Ada Lovelace").getParent()).findViewById(R.id.deleteRo).performClick();
        // Deleting the order also removes its recorded media file.
        assertTrue(AppDriver.idleUntil(() -> !video.exists(), 5000));
        assertNull(AppDriver.findText(main.getWindow().getDecorView(), "Ada Lovelace"));
        try (RepairOrderDbAdapter db = new RepairOrderDbAdapter(); MediaInfoDbAdapter mdb = new MediaInfoDbAdapter()) {
            // Both the order row and its media rows are gone from the database.
            assertNull(db.load(id));
            assertTrue(mdb.findMediaInfoByOrderId(id).isEmpty());
        }
    }

    @Test
    public void opensRowWithItsAdvisorAndCustomer() throws Exception {
        Activity details = openRow(signIn(), "100234");
        assertTrue(details instanceof RepairOrderDetailsActivity);
        Intent intent = details.getIntent();
        // ownerId carries the order's service advisor id, 13, as a long extra.
        assertEquals(13, intent.getLongExtra("ownerId", -1));
        assertEquals(localIdOf(501), intent.getLongExtra("repairOrderId", -1));
        assertEquals("STATUS_NEW", intent.getStringExtra("repairOrderStatus"));
        // The conversation is passed as a Parcelable extra.
        assertNotNull(intent.getParcelableExtra("conversation"));
    }

    @Test
    public void detailsShowMediaPostCommentSendAndMessages() throws Exception {
        Activity main = signIn();
        // The photo row is written before the details screen opens so that its media count
        // includes it.
        media(localIdOf(501), 1, "photo.jpg");
        RepairOrderDetailsActivity details = (RepairOrderDetailsActivity) openRow(main, "100234");
        assertTrue(AppDriver.idleUntil(() -> AppDriver.findText(details.getWindow().getDecorView(), "Media (1)") != null, 5000));
        // The status key STATUS_NEW is shown to the user as "New".
        assertEquals("New", ((TextView) details.findViewById(R.id.status)).getText().toString());

        // A comment on the photo not yet uploaded is kept with it...
        AppDriver.findText(details.getWindow().getDecorView(), "Add comment").performClick();
        // Adding a comment opens an AlertDialog with a text field.
        android.app.AlertDialog dialog = (android.app.AlertDialog) AppDriver.shownDialog();
        ((EditText) findEditText(dialog.getWindow().getDecorView())).setText("Scratch on the bumper");
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.idleUntil(() -> AppDriver.findText(details.getWindow().getDecorView(), "Scratch on the bumper") != null, 5000));
        // The toast confirms that the comment is stored with the photo.
        assertEquals("Comment saved", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // ...and posted with it when it is sent: the dealer asks for the repair condition first.
        details.findViewById(R.id.sendVideo).performClick();
        // With the dealer's repair condition on, sending opens the condition screen first.
        Activity condition = AppDriver.followNextActivity(5000);
        assertTrue(condition instanceof RepairOrderConditionActivity);
        condition.findViewById(R.id.sendRo).performClick();
        Intent[] upload = new Intent[1];
        // Robolectric records started services without running them, so the test polls for the
        // upload intent.
        assertTrue(AppDriver.idleUntil(() -> (upload[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null, 5000));
        // Runs the upload service by hand with the recorded intent: create, then one start command
        // with flags 0 and start id 1.
        Robolectric.buildService(CompleteRepairOrderService.class, upload[0]).create().startCommand(0, 1);
        assertTrue(AppDriver.idleUntil(() -> !server.state.repairOrder(501).photos.isEmpty(), 10000));
        // The comment reaches the server among the uploaded photo's properties.
        assertTrue(server.state.repairOrder(501).photos.get(0).properties.toString().contains("Scratch on the bumper"));

        // Messages: only this order's messages of the customer's conversation.
        details.findViewById(R.id.b_goToChat).performClick();
        Intent next = nextStarted();
        assertEquals(TextMessageActivity.class.getName(), next.getComponent().getClassName());
        com.dravoria.entity.Conversation conversation = next.getParcelableExtra(TextMessageActivity.ARG_CONVERSATION);
        // The stub conversation must hold exactly two messages for this order, and each of them
        // must carry order id 501.
        assertEquals(2, conversation.getMessages().size());
        for (TextMessage m : conversation.getMessages()) {
            assertEquals(Long.valueOf(501), m.getOrderId());
        }
    }

    @Test
    public void inspectionPushOpensOrderWithChecklist() throws Exception {
        Activity main = signIn();
        // The Bundle is the data of the push, and RemoteMessage wraps it as if it came from
        // Firebase Cloud Messaging.
        Bundle push = new Bundle();
        push.putString("notificationType", "inspection");
        push.putString("jobServiceNumber", "100234");
        push.putString("gcm.notification.title", "Inspection requested");
        // The push is delivered straight to the messaging service's handler.
        Robolectric.buildService(GTFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fires the content intent of the first posted notification, as a tap would.
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        Activity main2 = AppDriver.followNextActivity(5000);
        // The main screen is started again with the goTo extra set to 1001.
        assertEquals(1001, main2.getIntent().getIntExtra("goTo", 0));
        // From there the app opens the details of order 100234 itself, with goToInspection set.
        Activity details = AppDriver.followNextActivity(15000);
        assertTrue(details instanceof RepairOrderDetailsActivity);
        assertEquals(localIdOf(501), details.getIntent().getLongExtra("repairOrderId", -1));
        assertTrue(details.getIntent().getBooleanExtra("goToInspection", false));
        // That flag leads on to the checklist screen.
        assertTrue(AppDriver.followNextActivity(15000) instanceof ChecklistActivity);
    }

    // ---- branches and mistakes

    @Test
    public void filtersAndSearchByNumberOrName() throws Exception {
        // A rejected order to show that the REJECTED filter works.
        serverOrder(903, "100236", "STATUS_REJECTED", 13);
        Activity main = signIn();
        ListView list = main.findViewById(R.id.repairOrdersTable);
        // The first Spinner found on the main screen is the status filter.
        Spinner filter = findSpinner(main.getWindow().getDecorView());
        String[] shown = new String[1];
        filter.setSelection(0); // ALL open orders
        assertTrue(AppDriver.idleUntil(() -> numbers(list).equals("100236,100235,100234"), 5000));
        filter.setSelection(2); // REJECTED
        assertTrue(AppDriver.idleUntil(() -> numbers(list).equals("100236"), 5000));
        filter.setSelection(3); // MY orders: Tom is the technician of 100234 only
        assertTrue(AppDriver.idleUntil(() -> numbers(list).equals("100234"), 5000));

        EditText search = main.findViewById(R.id.searchInput);
        // Typing alone, with no search action, must also start a number search.
        search.setText("235");
        // Advances the main looper by one second so a delayed search can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AppDriver.idleUntil(() -> numbers(list).equals("100235"), 5000));
        // Switches the search from order number to customer name.
        main.findViewById(R.id.inputName).performClick();
        // "newm" matches the last name "Newman", which the test expects to match regardless of
        // case.
        search.setText("newm");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppDriver.idleUntil(() -> numbers(list).equals("100234"), 5000));
        search.setText("nobody");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // No match leaves the list empty.
        assertTrue(AppDriver.idleUntil(() -> list.getAdapter().getCount() == 0, 5000));
    }

    @Test
    public void checksNumberPhoneAndAdvisor() throws Exception {
        Activity manage = newOrderScreen(signIn());
        EditText number = manage.findViewById(R.id.roNumber);
        EditText mobile = manage.findViewById(R.id.roMobile);
        AutoCompleteTextView advisor = manage.findViewById(R.id.roServiceAdvisor);
        // Saving an empty form first flags the number field.
        manage.findViewById(R.id.saveRo).performClick();
        assertEquals(manage.getString(R.string.add_valid_ro_error), String.valueOf(number.getError()));

        // "12345" is too short to be a valid mobile number.
        fill(manage, "100234", "Ada", "Lovelace", "12345", "Sam Reed");
        // The mobile check starts when focus leaves the field, as fill does, and its result
        // arrives later.
        assertTrue(AppDriver.idleUntil(() -> mobile.getError() != null, 5000));
        assertEquals("The mobile number provided is invalid.", mobile.getError().toString());
        // The stub server treats this number as opted out.
        fill(manage, "100234", "Ada", "Lovelace", "+1 555 555 0199", "Sam Reed");
        assertTrue(AppDriver.idleUntil(() -> mobile.getError() != null
                && mobile.getError().toString().contains("opted out"), 5000));

        manage.findViewById(R.id.saveRo).performClick(); // 100234 is on the server already
        assertTrue(AppDriver.idleUntil(() -> number.getError() != null, 5000));
        assertEquals("Current repair order number already exists.", number.getError().toString());
        // A dialog is also shown for the duplicate number; it is dismissed before the next
        // attempt.
        AppDriver.shownDialog().dismiss();

        number.setText("100301");
        // A name that matches no advisor in the dropdown.
        advisor.setText("Nobody");
        manage.findViewById(R.id.saveRo).performClick();
        assertTrue(AppDriver.idleUntil(() -> advisor.getError() != null, 5000));
        assertEquals(manage.getString(R.string.select_advisor_is_not_valid), advisor.getError().toString());
        // None of the rejected attempts created an order on the server.
        assertNull(serverOrder("100301"));
    }

    @Test
    public void showsServerError() throws Exception {
        Activity manage = editScreen(openRow(signIn(), "100234"));
        EditText lastName = manage.findViewById(R.id.roLastName);
        assertTrue(AppDriver.idleUntil(() -> "Newman".contentEquals(lastName.getText()), 5000));
        // The server copy is removed after the form has loaded, so the save gets a not-found
        // error.
        server.state.repairOrders.remove(server.state.repairOrder(501));
        manage.findViewById(R.id.saveRo).performClick();
        TextView error = manage.findViewById(R.id.errorMessage);
        assertTrue(AppDriver.idleUntil(() -> error.isShown(), 10000));
        assertEquals("Repair order not found", error.getText().toString());
        // On a server error the form stays open and shows the error message.
        assertFalse(manage.isFinishing());
    }

    @Test
    public void rowWithoutAdvisorOpensEditor() throws Exception {
        // Advisor id 0 marks an order that has no advisor.
        serverOrder(904, "100237", "STATUS_NEW", 0);
        Activity next = openRow(signIn(), "100237");
        // A row without an advisor opens the editor instead of the details screen.
        assertTrue(next instanceof ManageRepairOrderActivity);
        assertEquals(localIdOf(904), next.getIntent().getLongExtra("repairOrderId", -1));
    }

    @Test
    public void validatesBeforeSendAndSkipsConditionWhenDealerHasNone() throws Exception {
        // Written straight to the local database, so the order exists only on the device.
        long id = localOrder("LOC-2");
        File photo = media(id, 1, "photo.jpg");
        Activity main = signIn();
        // Local rows appear in the list beside the ones from the server.
        assertTrue(AppDriver.idleUntil(() -> AppDriver.findText(main.getWindow().getDecorView(), "LOC-2") != null, 5000));
        Activity details = openRow(main, "LOC-2");
        // The send button is enabled asynchronously, so the test waits for it.
        assertTrue(AppDriver.idleUntil(() -> details.findViewById(R.id.sendVideo).isEnabled(), 5000));
        // An order not yet on the server needs a video; a photo alone is refused.
        details.findViewById(R.id.sendVideo).performClick();
        assertTrue(AppDriver.idleUntil(() -> AppDriver.shownDialog() != null
                && AppDriver.visibleTexts(details).contains("No video selected."), 5000));
        AppDriver.shownDialog().dismiss();

        // Deleting the photo removes its row and file.
        ((View) AppDriver.findText(details.getWindow().getDecorView(), "Delete")).performClick();
        assertTrue(AppDriver.idleUntil(() -> !photo.exists()
                && AppDriver.findText(details.getWindow().getDecorView(), "No media recorded") != null, 5000));
        // Record leads on to the camera; Chat, with no conversation yet, to a new one.
        details.findViewById(R.id.recordVideo_empty).performClick();
        // The camera screen receives the order's local id.
        assertEquals(id, nextStarted().getLongExtra("repairOrderId", -1));
        details.findViewById(R.id.b_goToChat_empty).performClick();
        // With no conversation yet, Chat opens the screen that creates one.
        assertEquals(ManageConversationActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Without the dealer's repair condition, sending starts the upload at once.
        server.state.dealer(101).repairConditionEnabled = false;
        // The video that sending needs, since this order is not yet on the server.
        media(id, 0, "clip.mp4");
        // A new details screen with the same extras, so it sees the new video and the changed
        // dealer setting.
        Activity again = AppDriver.launch(RepairOrderDetailsActivity.class, details.getIntent());
        assertTrue(AppDriver.idleUntil(() -> again.findViewById(R.id.sendVideo).isEnabled(), 5000));
        again.findViewById(R.id.sendVideo).performClick();
        Intent[] service = new Intent[1];
        assertTrue(AppDriver.idleUntil(() -> (service[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null, 5000));
        // The upload service starts without the condition screen in between.
        assertEquals(CompleteRepairOrderService.class.getName(), service[0].getComponent().getClassName());
    }

    // ---- helpers

    private Activity signIn() throws Exception {
        // Signs in as dealer "1001" with the given user name and password.
        Activity main = AppDriver.signIn(server, "1001", "Tom Baker", "123456");
        ListView list = main.findViewById(R.id.repairOrdersTable);
        // Waits for at least one row, so the first list load has finished before the test goes on.
        assertTrue(AppDriver.idleUntil(() -> list.getAdapter().getCount() > 0, 10000));
        return main;
    }

    /** The list row (the part a person taps) showing this text: its order number or customer. */
    private static View row(Activity main, String text) {
        // The text must be shown in the list and must have an ancestor with the id roRow;
        // otherwise the walk hits a null view and throws.
        View view = AppDriver.findText(main.findViewById(R.id.repairOrdersTable), text);
        while (view.getId() != R.id.roRow) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static Activity openRow(Activity main, String number) throws Exception {
        row(main, number).performClick();
        // The tap opens either the details or the editor, depending on the order.
        return AppDriver.followNextActivity(10000);
    }

    private static Activity newOrderScreen(Activity main) throws Exception {
        main.findViewById(R.id.create_repair_order).performClick();
        Activity manage = AppDriver.followNextActivity(5000);
        AutoCompleteTextView advisor = manage.findViewById(R.id.roServiceAdvisor);
        // Exactly one entry means the advisor list has loaded from the server; without it the
        // advisor name could not be matched.
        assertTrue(AppDriver.idleUntil(() -> advisor.getAdapter() != null && advisor.getAdapter().getCount() == 1, 10000));
        return manage;
    }

    private static Activity editScreen(Activity details) throws Exception {
        // In these tests the menu item with id 1 opens the edit form.
        shadowOf(details).clickMenuItem(1);
        return AppDriver.followNextActivity(5000);
    }

    /** Types into the form; leaving the mobile field starts its check. */
    private static void fill(Activity manage, String number, String first, String last, String mobile, String advisor) {
        EditText numberField = manage.findViewById(R.id.roNumber);
        // Errors are cleared first so that a later poll for a non-null error sees only the new
        // result.
        numberField.setError(null);
        numberField.setText(number);
        ((TextView) manage.findViewById(R.id.roFirstName)).setText(first);
        ((TextView) manage.findViewById(R.id.roLastName)).setText(last);
        EditText mobileField = manage.findViewById(R.id.roMobile);
        mobileField.setError(null);
        // Focus goes into the mobile field and then out of it to the email field; leaving it is
        // what starts the mobile check.
        mobileField.requestFocus();
        mobileField.setText(mobile);
        manage.findViewById(R.id.roEmail).requestFocus();
        ((TextView) manage.findViewById(R.id.roServiceAdvisor)).setText(advisor);
    }

    private static Intent nextStarted() {
        Intent[] next = new Intent[1];
        // The result of idleUntil is ignored, so this returns null if no activity starts within
        // five seconds.
        AppDriver.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000);
        return next[0];
    }

    /**
     * Joins the job numbers of the rows with commas, such as "100236,100235,100234"; an empty list
     * gives "". Every adapter item must be a RepairOrder.
     */
    private static String numbers(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(i > 0 ? "," : "").append(((RepairOrder) list.getAdapter().getItem(i)).getJobServiceNumber());
        }
        return sb.toString();
    }

    /**
     * Searches depth first and returns the first Spinner found, or null if there is none.
     */
    private static Spinner findSpinner(View view) {
        if (view instanceof Spinner) {
            return (Spinner) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Spinner found = findSpinner(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Searches depth first and returns the first EditText found, or null if there is none.
     */
    private static View findEditText(View view) {
        if (view instanceof EditText) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Every seeded order gets dealer 101, technician 12 and the customer first name "Cust". Its
     * last name is the order number, so a search by name such as "newm" never matches these
     * orders.
     */
    private void serverOrder(long id, String number, String status, long advisor) {
        com.dravoria.stubserver.State.RepairOrder o = new com.dravoria.stubserver.State.RepairOrder();
        o.id = id;
        o.dealerId = 101;
        o.jobServiceNumber = number;
        o.status = status;
        o.serviceAdvisorId = advisor;
        o.technicianId = 12;
        o.customer.firstName = "Cust";
        o.customer.lastName = number;
        server.state.repairOrders.add(o);
    }

    /**
     * Returns the first server order with this number, or null if there is none.
     */
    private com.dravoria.stubserver.State.RepairOrder serverOrder(String number) {
        for (com.dravoria.stubserver.State.RepairOrder o : server.state.repairOrders) {
            if (number.equals(o.jobServiceNumber)) {
                return o;
            }
        }
        return null;
    }

    /**
     * The order must already be stored locally, or getId is called on null.
     */
    private static long localIdOf(long serverId) {
        try (RepairOrderDbAdapter db = new RepairOrderDbAdapter()) {
            return db.loadByServerId(serverId).getId();
        }
    }

    /** An order kept only on this device, as the create task writes it when the server refuses it. */
    private static long localOrder(String number) {
        RepairOrder ro = new RepairOrder();
        ro.setJobServiceNumber(number);
        ro.setType("REPAIR_ORDER");
        ro.setOrderStatusKey("STATUS_NEW");
        Customer customer = new Customer();
        customer.setFirstName("Ada");
        customer.setLastName("Lovelace");
        ro.setCustomer(customer);
        ro.setServiceAdvisorId(13);
        // 0 marks the order as not from the server.
        ro.setIsFromServer(0);
        try (RepairOrderDbAdapter db = new RepairOrderDbAdapter()) {
            // insert returns the new local id, which the tests use as the order id.
            return db.insert(ro);
        }
    }

    /** A recorded video (0) or photo (1) of the order: its file in the app's files and its row. */
    private static File media(long orderId, int type, String name) throws Exception {
        // The file name is the order id, a dash and the given name, so order 7 and "photo.jpg"
        // give "7-photo.jpg".
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), orderId + "-" + name);
        // Three bytes are enough for the file to exist and later be deleted.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        MediaInfo info = new MediaInfo();
        info.setFilename(file.getName());
        info.setFullPath(file.getPath());
        info.setFileType(type);
        info.setRepairOrderId(orderId);
        try (MediaInfoDbAdapter db = new MediaInfoDbAdapter()) {
            db.insert(info);
        }
        return file;
    }
}
