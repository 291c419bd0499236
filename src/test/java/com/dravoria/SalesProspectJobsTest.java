package com.dravoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dravoria.stubserver.StubServer;
import com.dravoria.ui.activity.SalesProspectVideoTypeActivity;
import com.dravoria.ui.fragment.SalesProspectsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SalesProspectJobsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        AppDriver.forgetLocalBroadcastReceivers();
        server = AppDriver.startServerAndApp(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity signInAsSales() throws Exception {
        return AppDriver.signIn(server, "2002", "Lisa Grant", "111111");
    }

    private static View list(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof SalesProspectsFragment) return f.getView();
        }
        return null;
    }

    @Test
    public void s1_listShowsMyProspectsFromServer() throws Exception {
        Activity main = signInAsSales();
        assertNotNull(main);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.findText(list(main), "Helen Mirren") != null, 10000));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** From the list: new prospect, an invalid mobile first, then a valid one; returns the details screen. */
    private Activity createProspect(Activity main) throws Exception {
        list(main).findViewById(R.id.create_sales_prospect).performClick();
        Activity form = AppDriver.followNextActivity(5000);
        type(form, R.id.spLastName, "Curie");
        type(form, R.id.spFirstName, "Marie");
        type(form, R.id.spMobile, "12345");
        form.findViewById(R.id.spMobile).requestFocus();
        form.findViewById(R.id.spEmail).requestFocus();
        EditText mobile = form.findViewById(R.id.spMobile);
        assertTrue(AppDriver.idleUntil(() -> mobile.getError() != null, 10000));
        assertEquals("The mobile number provided is invalid.", mobile.getError().toString());
        type(form, R.id.spMobile, "5555550303");
        type(form, R.id.spMake, "Ford");
        form.findViewById(R.id.saveSalesProspect).performClick();
        return AppDriver.followNextActivity(10000);
    }

    @Test
    public void s2_createProspectOpensItsDetailsAsSalesOrder() throws Exception {
        Activity main = signInAsSales();
        Activity details = createProspect(main);
        assertNotNull(details);
        assertEquals("SALES", details.getIntent().getStringExtra("orderType"));
    }

    /** The list row (spRow) that shows this customer, once the list has it. */
    private static View row(Activity main, String customer) {
        AppDriver.idleUntil(() -> AppDriver.findText(list(main), customer) != null, 10000);
        View v = AppDriver.findText(list(main), customer);
        while (v != null && v.getId() != R.id.spRow) v = (View) v.getParent();
        return v;
    }

    @Test
    public void s3_editProspectSavesLocallyAndOnServer() throws Exception {
        Activity main = signInAsSales();
        row(main, "Helen Mirren").performClick();
        Activity details = AppDriver.followNextActivity(5000);
        long localId = details.getIntent().getLongExtra("repairOrderId", -1);
        org.robolectric.Shadows.shadowOf(details).clickMenuItem(1); // Edit
        Activity form = AppDriver.followNextActivity(5000);
        EditText model = form.findViewById(R.id.spModel);
        assertTrue(AppDriver.idleUntil(() -> "Corolla".equals(model.getText().toString()), 5000));
        model.setText("Camry");
        form.findViewById(R.id.saveSalesProspect).performClick();
        assertTrue(AppDriver.idleUntil(form::isFinishing, 10000));
        assertEquals("Camry", server.state.salesOrder(601).vehicle.model);
        assertEquals("Camry", new com.dravoria.dao.SalesProspectDbAdapter().load(localId).getModel());
    }

    @Test
    public void s4_swipeRevealsDeleteAndRemovesProspect() throws Exception {
        Activity main = signInAsSales();
        Activity details = createProspect(main);
        long localId = details.getIntent().getLongExtra("repairOrderId", -1);
        details.finish();
        View surface = row(main, "Marie Curie");
        assertNotNull(surface);
        View swipe = (View) surface.getParent();
        long t = android.os.SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 300, 20, 0));
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 100, 22, 0));
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 90, android.view.MotionEvent.ACTION_UP, 100, 22, 0));
        assertTrue(surface.getTranslationX() < 0);
        swipe.findViewById(R.id.deleteSp).performClick();
        assertTrue(AppDriver.idleUntil(() -> new com.dravoria.dao.SalesProspectDbAdapter().load(localId) == null, 5000));
        assertTrue(AppDriver.findText(list(main), "Marie Curie") == null);
    }

    @Test
    public void s5_videoTypeAndShareChoicesAreStoredAndUploadStarts() throws Exception {
        Activity main = signInAsSales();
        row(main, "Helen Mirren").performClick();
        long localId = AppDriver.followNextActivity(5000).getIntent().getLongExtra("repairOrderId", -1);
        com.dravoria.entity.MediaInfo video = new com.dravoria.entity.MediaInfo();
        video.setFilename("walkaround.mp4");
        video.setRepairOrderId(localId);
        long mediaId = new com.dravoria.dao.MediaInfoDbAdapter().insert(video);
        // What the details screen hands on once the selected video passed its check.
        android.content.Intent send = new android.content.Intent(main, SalesProspectVideoTypeActivity.class)
                .putExtra(SalesProspectVideoTypeActivity.ARG_REPAIR_ORDER_ID, localId)
                .putStringArrayListExtra(SalesProspectVideoTypeActivity.ARG_SELECTED_MEDIA,
                        new java.util.ArrayList<>(java.util.List.of(String.valueOf(mediaId))))
                .putExtra(SalesProspectVideoTypeActivity.ARG_ORDER_TYPE, "SALES");
        Activity types = AppDriver.launch(SalesProspectVideoTypeActivity.class, send);
        android.widget.ListView list = types.findViewById(R.id.selectVideoTypeListView);
        View evergreen = AppDriver.findText(list, "Evergreen");
        while (evergreen.getParent() != list) evergreen = (View) evergreen.getParent();
        list.performItemClick(evergreen, list.getPositionForView(evergreen), 0);
        Activity share = AppDriver.followNextActivity(5000);
        assertTrue(AppDriver.visibleTexts(share).contains("Evergreen Video"));
        assertTrue(((android.widget.CheckBox) share.findViewById(R.id.youtubeCheckBox)).isChecked());
        assertTrue(!((android.widget.CheckBox) share.findViewById(R.id.facebookCheckBox)).isChecked());
        share.findViewById(R.id.sendVideo).performClick();
        assertTrue(share.isFinishing());
        android.content.Intent upload = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(com.dravoria.service.CompleteRepairOrderService.class.getName(), upload.getComponent().getClassName());
        assertEquals(localId, upload.getLongExtra(com.dravoria.service.CompleteRepairOrderService.ARG_REPAIR_ORDER_ID, -1));
        assertEquals("SALES", upload.getStringExtra(com.dravoria.service.CompleteRepairOrderService.ARG_ORDER_TYPE));
        assertTrue(upload.getBooleanExtra(com.dravoria.service.CompleteRepairOrderService.ARG_BYPASSYT, false));
        com.dravoria.entity.MediaInfo stored = new com.dravoria.dao.MediaInfoDbAdapter().load(mediaId);
        assertEquals("EVERGREEN", stored.getVideoType());
        assertEquals(Boolean.TRUE, stored.getBypassYt());
        assertEquals(Boolean.FALSE, stored.getBypassFb());
        org.robolectric.Shadows.shadowOf(types).receiveResult(share.getIntent(),
                org.robolectric.Shadows.shadowOf(share).getResultCode(), null);
        assertTrue(types.isFinishing());
    }

    /** The sales filter (MY, ALL, NEW) in the main screen's menu. */
    private static android.widget.Spinner findSalesSpinner(View v) {
        if (v instanceof android.widget.Spinner && ((android.widget.Spinner) v).getAdapter().getCount() == 3) return (android.widget.Spinner) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.Spinner s = findSalesSpinner(((android.view.ViewGroup) v).getChildAt(i));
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
        android.widget.Spinner filter = findSalesSpinner(main.getWindow().getDecorView());
        filter.setSelection(1); // ALL
        assertNotNull(row(main, "Omar Sharif"));
        filter.setSelection(2); // NEW
        assertTrue(AppDriver.idleUntil(() -> AppDriver.findText(list(main), "Omar Sharif") == null, 10000));
        assertNotNull(AppDriver.findText(list(main), "Helen Mirren"));
        filter.setSelection(1);
        assertNotNull(row(main, "Omar Sharif"));
        EditText search = list(main).findViewById(R.id.searchInput);
        search.setText("civic");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.findText(list(main), "Helen Mirren") == null, 10000));
        assertNotNull(AppDriver.findText(list(main), "Omar Sharif"));
    }

    @Test
    public void prospectFormNeedsNamesAndAContact() throws Exception {
        Activity main = signInAsSales();
        list(main).findViewById(R.id.create_sales_prospect).performClick();
        Activity form = AppDriver.followNextActivity(5000);
        type(form, R.id.spEmail, "not-an-email");
        form.findViewById(R.id.saveSalesProspect).performClick();
        assertEquals("Last name is required.", ((EditText) form.findViewById(R.id.spLastName)).getError().toString());
        assertEquals("First name is required.", ((EditText) form.findViewById(R.id.spFirstName)).getError().toString());
        assertEquals("Invalid email.", ((EditText) form.findViewById(R.id.spEmail)).getError().toString());
        type(form, R.id.spEmail, "");
        form.findViewById(R.id.saveSalesProspect).performClick();
        assertEquals("Mobile or email is required.", ((EditText) form.findViewById(R.id.spMobile)).getError().toString());
        assertTrue(!form.isFinishing());
        assertTrue(new com.dravoria.dao.SalesProspectDbAdapter().findSpInDeviceAndNotInServer().isEmpty());
    }
}
