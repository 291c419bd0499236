/*
 * Drives the sales-prospect screens end to end against a StubServer started for each test, signed
 * in as the sales user 2002. The tests cover the list from the server, creating a prospect with
 * mobile and required-field checks, editing, swipe-to-delete, the MY/ALL/NEW filter with search,
 * and video upload through CompleteRepairOrderService. Shared helpers find the prospects fragment,
 * a row by customer name and the three-entry filter spinner, and walk the create form. Edits and
 * uploads are checked on both sides: in the local rows through SalesProspectDbAdapter and
 * MediaInfoDbAdapter, and in server.state.
 */
package com.dravoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dravoria.dao.MediaInfoDbAdapter;
import com.dravoria.dao.SalesProspectDbAdapter;
import com.dravoria.entity.MediaInfo;
import com.dravoria.service.CompleteRepairOrderService;
import com.dravoria.stubserver.StubServer;
import com.dravoria.ui.activity.SalesProspectVideoTypeActivity;
import com.dravoria.ui.fragment.SalesProspectsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Installs MediaJobsTest.DeviceRetriever as a Robolectric shadow for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaJobsTest.DeviceRetriever.class)
public class SalesProspectJobsTest {

    /**
     * One server per test. Its state field holds the sales orders and videos that the tests read
     * after the app has talked to it.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServerAndApp(0);
    }

    @After
    public void tearDown() {
        // Stops the server after every test, whether it passed or failed.
        AppDriver.stop(server);
    }

    private Activity signInAsSales() throws Exception {
        // User 2002 is the sales account. Under the MY filter its list shows one seeded prospect
        // but not the prospect of another user.
        return AppDriver.signIn(server, "2002", "Lisa Grant", "111111");
    }

    private static View list(Activity main) {
        // Looks through the fragments attached to the main activity for SalesProspectsFragment and
        // returns that fragment's root view, or null if it is not attached.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof SalesProspectsFragment) return f.getView();
        }
        return null;
    }

    @Test
    public void listShowsMyProspectsFromServer() throws Exception {
        Activity main = signInAsSales();
        // The list fills from the server in the background, so the test polls for up to 10 s
        // instead of checking once.
        assertTrue(AppDriver.idleUntil(() -> AppDriver.findText(list(main), "Helen Mirren") != null, 10000));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** From the list: new prospect, an invalid mobile first, then a valid one; returns the details screen. */
    private Activity createProspect(Activity main) throws Exception {
        // The create button sits inside the prospects fragment's view and opens the empty prospect
        // form.
        list(main).findViewById(R.id.create_sales_prospect).performClick();
        Activity form = AppDriver.followNextActivity(5000);
        type(form, R.id.spLastName, "Curie");
        type(form, R.id.spFirstName, "Marie");
        // Five digits is an invalid mobile. The error is expected only once focus leaves the
        // field, hence the focus move from mobile to email.
        type(form, R.id.spMobile, "12345");
        form.findViewById(R.id.spMobile).requestFocus();
        form.findViewById(R.id.spEmail).requestFocus();
        EditText mobile = form.findViewById(R.id.spMobile);
        // Polled rather than read right away, because the error need not be set at the moment
        // focus moves.
        assertTrue(AppDriver.idleUntil(() -> mobile.getError() != null, 10000));
        assertEquals("The mobile number provided is invalid.", mobile.getError().toString());
        // A ten-digit number replaces the bad one. With both names and a mobile filled, the form
        // passes the required-field rules that prospectFormNeedsNamesAndAContact checks.
        type(form, R.id.spMobile, "5555550303");
        type(form, R.id.spMake, "Ford");
        form.findViewById(R.id.saveSalesProspect).performClick();
        // Saving opens the new prospect's details screen. Its intent carries the local row id as
        // repairOrderId and the order type.
        return AppDriver.followNextActivity(10000);
    }

    @Test
    public void createProspectOpensItsDetailsAsSalesOrder() throws Exception {
        Activity main = signInAsSales();
        Activity details = createProspect(main);
        assertNotNull(details);
        // The details screen is shared with repair orders; the orderType extra SALES marks this
        // one as a prospect.
        assertEquals("SALES", details.getIntent().getStringExtra("orderType"));
        details.finish();
        findSalesSpinner(main.getWindow().getDecorView()).setSelection(1); // ALL keeps the prospect not yet on the server
        // Waits for the ALL list to include the other user's prospect before the new, device-only
        // prospect is looked up.
        assertNotNull(row(main, "Omar Sharif"));
        assertNotNull(AppDriver.findText(list(main), "Marie Curie"));
    }

    /** The list row (spRow) that shows this customer, once the list has it. */
    private static View row(Activity main, String customer) {
        // Waits up to 10 s for the name, then climbs from the matching text view through its
        // parents until it reaches the view with id spRow. Returns null if the name never shows or
        // no ancestor has that id.
        AppDriver.idleUntil(() -> AppDriver.findText(list(main), customer) != null, 10000);
        View v = AppDriver.findText(list(main), customer);
        while (v != null && v.getId() != R.id.spRow) v = (View) v.getParent();
        return v;
    }

    @Test
    public void editProspectSavesLocallyAndOnServer() throws Exception {
        Activity main = signInAsSales();
        row(main, "Helen Mirren").performClick();
        Activity details = AppDriver.followNextActivity(5000);
        // -1 is the fallback if the extra is missing; localId is later used to load the row
        // directly.
        long localId = details.getIntent().getLongExtra("repairOrderId", -1);
        shadowOf(details).clickMenuItem(1); // Edit
        Activity form = AppDriver.followNextActivity(5000);
        EditText model = form.findViewById(R.id.spModel);
        // The form fills from the stored prospect after it opens, so the seeded model Corolla is
        // waited for before it is overwritten.
        assertTrue(AppDriver.idleUntil(() -> "Corolla".equals(model.getText().toString()), 5000));
        model.setText("Camry");
        form.findViewById(R.id.saveSalesProspect).performClick();
        // Waiting for the form to finish gives the save time to reach both the server and the
        // local row before they are checked.
        assertTrue(AppDriver.idleUntil(form::isFinishing, 10000));
        // salesOrder(601) is the server copy of the prospect opened here. Both it and the local
        // row must carry the new model.
        assertEquals("Camry", server.state.salesOrder(601).vehicle.model);
        assertEquals("Camry", new SalesProspectDbAdapter().load(localId).getModel());
    }

    @Test
    public void swipeRevealsDeleteAndRemovesProspect() throws Exception {
        Activity main = signInAsSales();
        Activity details = createProspect(main);
        long localId = details.getIntent().getLongExtra("repairOrderId", -1);
        details.finish();
        View surface = row(main, "Marie Curie");
        assertNotNull(surface);
        // The row's parent is the swipe container that receives the touches; the row is the
        // surface that slides.
        View swipe = (View) surface.getParent();
        long t = SystemClock.uptimeMillis();
        // A drag from x=300 to x=100 moves 200 px left over 90 ms with only 2 px of vertical
        // change, a clearly horizontal swipe.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 20, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 22, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 100, 22, 0));
        // A negative translation means the surface slid left and uncovered the delete action in
        // the container.
        assertTrue(surface.getTranslationX() < 0);
        swipe.findViewById(R.id.deleteSp).performClick();
        // The delete is checked first by the local row going away, then by the name leaving the
        // list.
        assertTrue(AppDriver.idleUntil(() -> new SalesProspectDbAdapter().load(localId) == null, 5000));
        assertTrue(AppDriver.findText(list(main), "Marie Curie") == null);
    }

    /** A video recorded for the prospect (as recording leaves it): a real MP4 file and its media row. */
    private long recordedVideo(Activity main, long localId) throws Exception {
        // Copies the test resource sample.mp4 into the app's files directory and inserts a
        // MediaInfo row tied to the prospect through repairOrderId. The returned row id is what
        // the upload service and the video-type screen take as selected media. The file name
        // includes localId, and Files.copy throws if the target already exists, so each prospect
        // can get this video only once per run.
        MediaInfo video = new MediaInfo();
        video.setFilename("walkaround" + localId + ".mp4");
        File file = new File(main.getFilesDir(), video.getFilename());
        Files.copy(getClass().getResourceAsStream("/media/sample.mp4"), file.toPath());
        video.setFullPath(file.getPath());
        video.setRepairOrderId(localId);
        return new MediaInfoDbAdapter().insert(video);
    }

    @Test
    public void uploadOfProspectUnknownToServerCreatesSalesOrder() throws Exception {
        Activity main = signInAsSales();
        // At this point the new prospect exists only on the device.
        long localId = createProspect(main).getIntent().getLongExtra("repairOrderId", -1);
        String mediaId = String.valueOf(recordedVideo(main, localId));
        // -1L goes where a server id would go, since this prospect has none yet. The media id
        // list, the order type SALES and two false flags complete the call.
        CompleteRepairOrderService.start(main, localId, -1L,
                new ArrayList<>(List.of(mediaId)), null, "SALES", false, false);
        // Under Robolectric, start only records the service intent. The test takes that intent and
        // runs the service itself on the next line.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(CompleteRepairOrderService.class, upload).create().startCommand(0, 1);
        // Success shows as the local row getting a positive server id, and that id must name a
        // sales order the server now holds.
        assertTrue(AppDriver.idleUntil(() -> new SalesProspectDbAdapter().load(localId).getServerId() > 0, 20000));
        long serverId = new SalesProspectDbAdapter().load(localId).getServerId();
        assertEquals("Curie", server.state.salesOrder(serverId).customer.lastName);
        // Exactly one video is attached: the single media id that was passed in.
        assertEquals(1, server.state.salesOrder(serverId).videos.size());
    }

    @Test
    public void videoTypeAndShareChoicesAreStoredAndUploadStarts() throws Exception {
        Activity main = signInAsSales();
        row(main, "Helen Mirren").performClick();
        // Opens the seeded prospect's details only to get its local id for the recorded video.
        long localId = AppDriver.followNextActivity(5000).getIntent().getLongExtra("repairOrderId", -1);
        long mediaId = recordedVideo(main, localId);
        // What the details screen hands on once the selected video passed its check.
        Intent send = new Intent(main, SalesProspectVideoTypeActivity.class)
                .putExtra(SalesProspectVideoTypeActivity.ARG_REPAIR_ORDER_ID, localId)
                .putStringArrayListExtra(SalesProspectVideoTypeActivity.ARG_SELECTED_MEDIA,
                        new ArrayList<>(List.of(String.valueOf(mediaId))))
                .putExtra(SalesProspectVideoTypeActivity.ARG_ORDER_TYPE, "SALES");
        // The type screen is launched directly with the extras the details screen would send.
        Activity types = AppDriver.launch(SalesProspectVideoTypeActivity.class, send);
        ListView list = types.findViewById(R.id.selectVideoTypeListView);
        View evergreen = AppDriver.findText(list, "Evergreen");
        while (evergreen.getParent() != list) evergreen = (View) evergreen.getParent();
        // Climbs from the Evergreen text to the list's direct child and clicks it at its position,
        // as a tap on that row would.
        list.performItemClick(evergreen, list.getPositionForView(evergreen), 0);
        Activity share = AppDriver.followNextActivity(5000);
        // On the share screen, Evergreen comes with the YouTube box checked and the Facebook box
        // unchecked.
        assertTrue(AppDriver.visibleTexts(share).contains("Evergreen Video"));
        assertTrue(((CheckBox) share.findViewById(R.id.youtubeCheckBox)).isChecked());
        assertTrue(!((CheckBox) share.findViewById(R.id.facebookCheckBox)).isChecked());
        share.findViewById(R.id.sendVideo).performClick();
        assertTrue(share.isFinishing());
        // Pressing send finishes the share screen and starts the upload service for this
        // prospect's local id.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(localId, upload.getLongExtra(CompleteRepairOrderService.ARG_REPAIR_ORDER_ID, -1));
        MediaInfo stored = new MediaInfoDbAdapter().load(mediaId);
        // The choices are saved on the media row before the upload: type EVERGREEN, bypassYt true
        // and bypassFb false.
        assertEquals("EVERGREEN", stored.getVideoType());
        assertEquals(Boolean.TRUE, stored.getBypassYt());
        assertEquals(Boolean.FALSE, stored.getBypassFb());
        // Passes the share screen's result back to the type screen, which then finishes as well.
        shadowOf(types).receiveResult(share.getIntent(), shadowOf(share).getResultCode(), null);
        assertTrue(types.isFinishing());
        Robolectric.buildService(CompleteRepairOrderService.class, upload).create().startCommand(0, 1);
        // Once the service runs, the server's copy of the prospect receives the video with the
        // same type and bypassYt flag.
        assertTrue(AppDriver.idleUntil(() -> !server.state.salesOrder(601).videos.isEmpty(), 20000));
        assertEquals("EVERGREEN", server.state.salesOrder(601).videos.get(0).videoType);
        assertEquals(Boolean.TRUE, server.state.salesOrder(601).videos.get(0).bypassYt);
    }

    /** The sales filter (MY, ALL, NEW) in the main screen's menu. */
    private static Spinner findSalesSpinner(View v) {
        // Depth-first search of the view tree for the first Spinner whose adapter holds exactly
        // three entries. That count is the only thing that tells the filter apart from other
        // spinners.
        if (v instanceof Spinner && ((Spinner) v).getAdapter().getCount() == 3) return (Spinner) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Spinner s = findSalesSpinner(((ViewGroup) v).getChildAt(i));
                if (s != null) return s;
            }
        }
        return null;
    }

    @Test
    public void listFiltersAndSearch() throws Exception {
        Activity main = signInAsSales();
        assertNotNull(row(main, "Helen Mirren"));
        assertTrue(AppDriver.findText(list(main), "Omar Sharif") == null); // MY: Mark Hill's prospect is not listed
        Spinner filter = findSalesSpinner(main.getWindow().getDecorView());
        filter.setSelection(1); // ALL
        assertNotNull(row(main, "Omar Sharif"));
        filter.setSelection(2); // NEW
        // Under NEW, the other user's prospect leaves the list while the user's own seeded
        // prospect stays.
        assertTrue(AppDriver.idleUntil(() -> AppDriver.findText(list(main), "Omar Sharif") == null, 10000));
        assertNotNull(AppDriver.findText(list(main), "Helen Mirren"));
        filter.setSelection(1);
        assertNotNull(row(main, "Omar Sharif"));
        // The search box is inside the prospects fragment. The query is submitted through the
        // editor's search action, and "civic" keeps only the other user's prospect.
        EditText search = list(main).findViewById(R.id.searchInput);
        search.setText("civic");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.findText(list(main), "Helen Mirren") == null, 10000));
        assertNotNull(AppDriver.findText(list(main), "Omar Sharif"));
    }

    @Test
    public void prospectFormNeedsNamesAndAContact() throws Exception {
        Activity main = signInAsSales();
        list(main).findViewById(R.id.create_sales_prospect).performClick();
        Activity form = AppDriver.followNextActivity(5000);
        // With both names empty and a malformed email, one save marks three fields at once.
        type(form, R.id.spEmail, "not-an-email");
        form.findViewById(R.id.saveSalesProspect).performClick();
        assertEquals("Last name is required.", ((EditText) form.findViewById(R.id.spLastName)).getError().toString());
        assertEquals("First name is required.", ((EditText) form.findViewById(R.id.spFirstName)).getError().toString());
        assertEquals("Invalid email.", ((EditText) form.findViewById(R.id.spEmail)).getError().toString());
        // With the email cleared and the mobile empty, the contact rule puts its error on the
        // mobile field.
        type(form, R.id.spEmail, "");
        form.findViewById(R.id.saveSalesProspect).performClick();
        assertEquals("Mobile or email is required.", ((EditText) form.findViewById(R.id.spMobile)).getError().toString());
        // A failed check keeps the form open, and no device-only prospect row is stored.
        assertTrue(!form.isFinishing());
        assertTrue(new SalesProspectDbAdapter().findSpInDeviceAndNotInServer().isEmpty());
    }
}
