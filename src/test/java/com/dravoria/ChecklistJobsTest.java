/*
 * Robolectric tests that drive the checklist feature end to end against a stub server: sign in,
 * open repair order 100234, open its checklist, answer items in the editor screen for each item
 * type, and submit. Each test gets a new server and app from setUp, and the server is stopped in
 * tearDown. Some tests change `server.state` (templates, dealer settings, form tokens) before
 * acting, then read back the replies the app sent. The helpers build on each other: `next` catches
 * the activity the app just started, `openOrder` uses it to reach the order's details, and
 * `startChecklist` goes on from there into the checklist. The view helpers find rows and their
 * option buttons by the text they show.
 */
package com.dravoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dravoria.form.activity.CheckboxActivity;
import com.dravoria.form.activity.ChecklistActivity;
import com.dravoria.form.activity.ColorActivity;
import com.dravoria.form.activity.ColorMeasureActivity;
import com.dravoria.form.activity.NumbersPadActivity;
import com.dravoria.stubserver.State;
import com.dravoria.stubserver.StubServer;
import com.dravoria.ui.activity.RepairOrderDetailsActivity;
import com.dravoria.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Checklist jobs: from a repair order's details through the form module. */
@RunWith(RobolectricTestRunner.class)
public class ChecklistJobsTest {
    /**
     * The stub backend. Tests read the replies it received and change its templates, dealers and
     * tokens; each test has its own instance.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so changes one test makes to `server.state` never carry over
        // into the next.
        server = AppDriver.startServerAndApp(0);
    }

    @After
    public void tearDown() {
        // Runs after every test, including a failed one, so a server left running cannot affect
        // the next test.
        AppDriver.stop(server);
    }

    /** The next activity the app started, run under a controller so it can be resumed later. */
    private static <T extends Activity> ActivityController<T> next(Class<T> type) {
        // A one-element array, because the lambda below may only capture effectively final locals;
        // it writes the found intent into slot 0.
        Intent[] started = new Intent[1];
        // Polls for up to 15 s. `getNextStartedActivity` takes the intent off the queue, so each
        // call sees the next activity that was started.
        AppDriver.idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 15000);
        // Fails here if the app opened some other screen, rather than later with a confusing cast
        // or lookup error.
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // `setup()` runs the activity through create, start and resume. The returned controller
        // lets tests call `pause().resume()` to make the screen reload.
        return Robolectric.buildActivity(type, started[0]).setup();
    }

    /** Signs in as Tom Baker and opens repair order 100234 from the list, until its checklist state shows. */
    private ActivityController<RepairOrderDetailsActivity> openOrder() throws Exception {
        // Signs in with the first order-list user's credentials, then waits up to 15 s for the
        // order's number to appear in the main list.
        Activity main = AppDriver.signIn(server, "1001", "Tom Baker", "123456");
        AppDriver.idleUntil(() -> AppDriver.findText(main.getWindow().getDecorView(), "100234") != null, 15000);
        View row = AppDriver.findText(main.getWindow().getDecorView(), "100234");
        // Climbs from the matched TextView to its first clickable ancestor, which is the list row
        // that opens the order.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        ActivityController<RepairOrderDetailsActivity> details = next(RepairOrderDetailsActivity.class);
        // Returns only once the checklist button is enabled, so callers can read the checklist
        // status text straight away.
        AppDriver.idleUntil(() -> details.get().findViewById(R.id.b_checklist).isEnabled(), 15000);
        return details;
    }

    private ActivityController<ChecklistActivity> startChecklist() throws Exception {
        RepairOrderDetailsActivity details = openOrder().get();
        // Precondition for every test using this helper: the order starts with no checklist reply.
        assertEquals("Not started", text(details, R.id.tv_status_checklist));
        details.findViewById(R.id.b_checklist).performClick();
        ActivityController<ChecklistActivity> checklist = next(ChecklistActivity.class);
        // Tapped before any item is looked up by its text; every test here does this on a newly
        // opened checklist.
        checklist.get().findViewById(R.id.b_all_sections).performClick();
        return checklist;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first view under the window showing exactly this text, or null; tests use null
     * to assert that a text is absent.
     */
    private static View find(Activity a, String text) {
        return AppDriver.findText(a.getWindow().getDecorView(), text);
    }

    /** The i-th option button in the row of the named item. */
    private static View option(Activity a, String item, int i) {
        // The parent of the item's label is its row. Option buttons are the children of
        // `rg_options` in order, so i = 0 is the first option.
        ViewGroup row = (ViewGroup) find(a, item).getParent();
        return ((ViewGroup) row.findViewById(R.id.rg_options)).getChildAt(i);
    }

    /** The texts of the named item's row, e.g. its shown answer. */
    private static String row(Activity a, String item) {
        // Collects the text of the row's visible touchable TextViews, separated by spaces and
        // trimmed.
        StringBuilder b = new StringBuilder();
        ViewGroup row = (ViewGroup) find(a, item).getParent();
        // `getTouchables` returns only touchable views, so a plain label such as the item's name
        // is left out. This leaves just the shown answer, for example "Replace".
        for (View v : row.getTouchables()) {
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE) b.append(((TextView) v).getText()).append(' ');
        }
        return b.toString().trim();
    }

    /**
     * Clicks the grandparent of the note's text, which toggles that note in the editor.
     */
    private static void check(Activity editor, String note) {
        ((View) find(editor, note).getParent().getParent()).performClick();
    }

    @Test
    public void orderDetailsOpenTheServersTemplate() throws Exception {
        // The name, order number, section titles and item labels all come from the template the
        // stub server serves.
        ChecklistActivity checklist = startChecklist().get();
        assertEquals("Multi-Point Inspection", text(checklist, R.id.tv_checklist_name));
        assertEquals("100234", text(checklist, R.id.tv_ro_id));
        assertNotNull(find(checklist, "Under the Hood"));
        assertNotNull(find(checklist, "Tires"));
        assertNotNull(find(checklist, "Front left pressure"));
    }

    @Test
    public void eachItemTypeIsAnsweredInItsEditor() throws Exception {
        ActivityController<ChecklistActivity> controller = startChecklist();
        ChecklistActivity checklist = controller.get();
        // The first tap on an item's "OK" records the answer directly and moves progress to "1 of
        // 2". The first answer also creates the reply on the server, keyed by the order number.
        find(checklist, "OK").performClick();
        assertNotNull(find(checklist, "1 of 2"));
        AppDriver.idleUntil(() -> !server.state.replies.isEmpty(), 5000);
        assertEquals("100234", server.state.replies.get(0).entityUid);

        // Tapping the already chosen "OK" again opens that item's editor instead of answering it
        // again.
        find(checklist, "OK").performClick();
        Activity editor = next(CheckboxActivity.class).get();
        find(editor, "Replace").performClick();
        check(editor, "Streaking");
        editor.findViewById(R.id.b_save).performClick();
        // Pausing and resuming the checklist makes it show the answer that the editor saved.
        controller.pause().resume();
        assertEquals("Replace", row(checklist, "Wiper blades"));

        // The same pattern as above: the first tap chooses option 0, and the second tap opens the
        // color editor.
        option(checklist, "Battery", 0).performClick();
        option(checklist, "Battery", 0).performClick();
        editor = next(ColorActivity.class).get();
        ((ViewGroup) editor.findViewById(R.id.rg_options)).getChildAt(2).performClick();
        check(editor, "Terminal corrosion");
        editor.findViewById(R.id.b_save).performClick();

        // For this item a single tap on an option opens the measurement editor.
        option(checklist, "Front left tread", 0).performClick();
        editor = next(ColorMeasureActivity.class).get();
        // Clicks the button labeled "7", which becomes the row's shown answer after the resume
        // below.
        find(editor, "7").performClick();
        editor.findViewById(R.id.b_save).performClick();

        ((View) find(checklist, "Front left pressure").getParent()).findViewById(R.id.tv_value).performClick();
        // The number pad shows the item's note. Tapping pad 3 then pad 2 enters 32.
        editor = next(NumbersPadActivity.class).get();
        assertNotNull(find(editor, "Valve cap missing"));
        editor.findViewById(R.id.tv_pad_3).performClick();
        editor.findViewById(R.id.tv_pad_2).performClick();
        editor.findViewById(R.id.b_save).performClick();

        controller.pause().resume();
        assertEquals("7", row(checklist, "Front left tread"));
        assertNotNull(find(checklist, "32"));
        // Progress must no longer read "0 of 2" once every section has answers.
        assertNull(find(checklist, "0 of 2"));
        assertTrue(checklist.findViewById(R.id.b_submit).isEnabled());
        // Answers given after the reply was made are saved on the server too.
        assertTrue(AppDriver.idleUntil(() -> server.state.replies.get(0).replies.toString().contains("32"), 5000));
        // Answered but not submitted, so the reply stays in progress.
        assertEquals("IN_PROGRESS", server.state.replies.get(0).status);
    }

    @Test
    public void allGreenAnswersEveryItemWithAPassingValue() throws Exception {
        ChecklistActivity checklist = startChecklist().get();
        View allGreen = checklist.findViewById(R.id.b_all_green);
        assertTrue(allGreen.isShown() && allGreen.isEnabled());
        // One tap gives every item a passing answer: progress reads "2 of 2" and the wiper row
        // shows "OK".
        allGreen.performClick();
        assertNotNull(find(checklist, "2 of 2"));
        assertEquals("OK", row(checklist, "Wiper blades"));
        // After use, both the all-green button and submit are disabled.
        assertFalse(checklist.findViewById(R.id.b_all_green).isEnabled());
        assertFalse(checklist.findViewById(R.id.b_submit).isEnabled());
    }

    @Test
    public void submittedReplyShowsAsSubmitted() throws Exception {
        // Opens the order here rather than through `startChecklist`, to keep the details
        // controller so it can be resumed after the submit.
        ActivityController<RepairOrderDetailsActivity> details = openOrder();
        details.get().findViewById(R.id.b_checklist).performClick();
        ActivityController<ChecklistActivity> controller = next(ChecklistActivity.class);
        ChecklistActivity checklist = controller.get();
        checklist.findViewById(R.id.b_all_sections).performClick();
        checklist.findViewById(R.id.b_all_green).performClick();
        // Option 3 of the tread item, then 3 entered on the pad for the pressure item.
        option(checklist, "Front left tread", 3).performClick();
        ((View) find(checklist, "Front left pressure").getParent()).findViewById(R.id.tv_value).performClick();
        Activity pad = next(NumbersPadActivity.class).get();
        pad.findViewById(R.id.tv_pad_3).performClick();
        pad.findViewById(R.id.b_save).performClick();
        controller.pause().resume();
        checklist.findViewById(R.id.b_submit).performClick();
        // The checklist finishes after a successful submit; this waits up to 10 s for it.
        assertTrue(AppDriver.idleUntil(checklist::isFinishing, 10000));

        State.Reply reply = server.state.replies.get(0);
        assertEquals("SUBMITTED", reply.status);
        // The submitted reply holds 4 answers.
        assertEquals(4, reply.replies.size());
        // Resuming the details screen makes it reload the status, which should change to
        // "Submitted" within 10 s.
        details.pause().resume();
        AppDriver.idleUntil(() -> text(details.get(), R.id.tv_status_checklist).equals("Submitted"), 10000);
        assertEquals("Submitted", text(details.get(), R.id.tv_status_checklist));
        details.get().findViewById(R.id.b_checklist).performClick();
        ChecklistActivity reopened = next(ChecklistActivity.class).get();
        // A submitted checklist opens without a submit button but still shows the saved pressure
        // value 3.
        assertFalse(reopened.findViewById(R.id.b_submit).isShown());
        reopened.findViewById(R.id.b_all_sections).performClick();
        assertNotNull(find(reopened, "3"));
    }

    @Test
    public void refusedTokenIsRenewedAndTheCallSentAgain() throws Exception {
        RepairOrderDetailsActivity details = openOrder().get();
        // The token the app stored at sign-in maps to dealer "101" on the server.
        String first = SharedPreferencesUtils.getInstance().getValueString(SharedPreferencesUtils.TOKEN_V3);
        assertEquals("101", server.state.formTokens.get(first));
        // Clearing the map makes the server refuse the stored token on the next form call.
        server.state.formTokens.clear();
        details.findViewById(R.id.b_checklist).performClick();
        // `next` asserts the class, so reaching the checklist shows the refused call was sent
        // again and succeeded.
        assertNotNull(next(ChecklistActivity.class));
        String renewed = SharedPreferencesUtils.getInstance().getValueString(SharedPreferencesUtils.TOKEN_V3);
        // The app stored a different token, and the server maps that one to the same dealer.
        assertNotEquals(first, renewed);
        assertEquals("101", server.state.formTokens.get(renewed));
    }

    @Test
    public void severalTemplatesArePickedAndAnIncompleteChecklistNeedsConfirmToLeave() throws Exception {
        // A deep copy, so giving it its own uid and name leaves the first template unchanged.
        JsonObject second = server.state.templates.get(0).deepCopy();
        second.addProperty("uid", "tpl-tires-101");
        second.addProperty("templateName", "Tire Check");
        server.state.templates.add(second);
        // Turning this setting off for dealer 101 hides the all-green button in the checklist.
        server.state.dealers.stream().filter(d -> d.id == 101).findFirst().get()
                .settings.addProperty("isChecklistAllGreenEnabled", false);
        RepairOrderDetailsActivity details = openOrder().get();
        details.findViewById(R.id.b_checklist).performClick();
        // With two templates, tapping the checklist button shows a picker dialog instead of
        // opening a checklist directly.
        AppDriver.idleUntil(() -> AppDriver.shownDialog() instanceof AlertDialog, 10000);
        AlertDialog picker = (AlertDialog) AppDriver.shownDialog();
        assertEquals(2, picker.getListView().getCount());
        // Position 1 is the added template, so the checklist opens as "Tire Check".
        picker.getListView().performItemClick(null, 1, 1);

        ChecklistActivity checklist = next(ChecklistActivity.class).get();
        assertEquals("Tire Check", text(checklist, R.id.tv_checklist_name));
        assertFalse(checklist.findViewById(R.id.b_all_green).isShown());
        assertFalse(checklist.findViewById(R.id.b_submit).isEnabled());
        // Leaving a checklist with unanswered items shows a confirm dialog with the `if_you_exit`
        // text and keeps the activity open.
        checklist.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(AppDriver.findText(confirm.getWindow().getDecorView(), checklist.getString(R.string.if_you_exit)));
        assertFalse(checklist.isFinishing());
    }
}
