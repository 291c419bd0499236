/*
 * Lets the user edit a repair order's notes and pick a condition before completing the order. On
 * create, the order id from the intent drives a background load that puts the saved notes into the
 * text field. Tapping send saves the edited notes in the background, turns the chosen radio
 * button's label into a condition key, passes everything to CompleteRepairOrderService and closes
 * the screen.
 */
package com.dravoria.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dravoria.R;
import com.dravoria.dao.RepairOrderDbAdapter;
import com.dravoria.entity.RepairOrder;
import com.dravoria.service.CompleteRepairOrderService;
import com.dravoria.ui.activity.base.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RepairOrderConditionActivity extends BaseActivity {

    public final static String ARG_REPAIR_ORDER_ID = "repairOrderId";
    public final static String ARG_JOB_SERVICE_NUMBER = "jobServiceNumber";
    public final static String ARG_SELECTED_MEDIA = "selectedMedia";

    protected String jobServiceNumber;
    protected long repairOrderId;
    private EditText mRoMessage;
    private FrameLayout mSendRo;
    private ArrayList<String> uploadMediaInfoIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_order_condition);

        // -1 is used when the extra is absent. The media id list may be null if its extra is
        // missing, and it is passed to the service as it is.
        repairOrderId = getIntent().getLongExtra(ARG_REPAIR_ORDER_ID, -1L);
        jobServiceNumber = getIntent().getStringExtra(ARG_JOB_SERVICE_NUMBER);
        uploadMediaInfoIds = getIntent().getStringArrayListExtra(ARG_SELECTED_MEDIA);

        setupUi();

        // load order notes
        LoadNotesAsyncTask loadNotesAsyncTask = new LoadNotesAsyncTask(this);
        loadNotesAsyncTask.execute(repairOrderId);
    }

    private void setupUi() {
        mRoMessage = findViewById(R.id.roMessage);
        RadioGroup mConditionGroup = findViewById(R.id.conditionGroup);
        mSendRo = findViewById(R.id.sendRo);
        // The send button is disabled just before the screen finishes, to block repeat taps. It is
        // enabled again here and in onResume in case the activity becomes visible again.
        mSendRo.setEnabled(true);
        mSendRo.setOnClickListener(v -> {
            // update notes
            UpdateOrderNotesAsyncTask updateNotesAsyncTask = new UpdateOrderNotesAsyncTask(mRoMessage.getText().toString(), repairOrderId);
            updateNotesAsyncTask.execute();

            // get condition
            int selectedConditionButtonId = mConditionGroup.getCheckedRadioButtonId();
            String condition;
            // -1 means no radio button is checked, which maps to the same key as an unrecognised
            // label.
            if (selectedConditionButtonId != -1) {
                RadioButton selectedConditionButton = findViewById(selectedConditionButtonId);
                condition = getConditionKey(selectedConditionButton.getText().toString());
            } else {
                condition = "CONDITION_HIDE";
            }
            mSendRo.setEnabled(false);
            CompleteRepairOrderService.start(this, repairOrderId, -1L, uploadMediaInfoIds, condition, "REPAIR", false, false);
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSendRo.setEnabled(true);
    }

    /**
     * Matches the button's displayed text exactly, so a label that differs in case or wording
     * falls through to CONDITION_HIDE. For example, "MINOR ISSUE" gives "MINOR_WARNING", while
     * "Minor issue" gives "CONDITION_HIDE".
     */
    private String getConditionKey(String condition) {
        switch (condition) {
            case "NONE":
                return "CONDITION_HIDE";
            case "NO ISSUE":
                return "NOISSUE_SUCCESS";
            case "MINOR ISSUE":
                return "MINOR_WARNING";
            case "MAJOR ISSUE":
                return "MAJOR_IMPORTANT";
            default:
                return "CONDITION_HIDE";
        }
    }

    private void loadNotes(RepairOrder repairOrder) {
        // set notes
        mRoMessage.setText(repairOrder.getNotes());
    }

    /**
     * Static and holding only a weak reference, so a slow database read does not keep a closed
     * activity in memory.
     */
    private static class LoadNotesAsyncTask extends AsyncTask<Long, Void, RepairOrder> {

        private WeakReference<RepairOrderConditionActivity> reference;

        LoadNotesAsyncTask(RepairOrderConditionActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        protected RepairOrder doInBackground(Long... params) {
            long repairOrderId = params[0];

            // load order
            RepairOrder order;
            // The adapter is closed by try-with-resources; any failure is printed and turned into
            // a null result.
            try (RepairOrderDbAdapter dbAdapter = new RepairOrderDbAdapter()) {
                order = dbAdapter.load(repairOrderId);
            } catch (Exception e) {
                e.printStackTrace();
                order = null;
            }

            return order;
        }

        @Override
        protected void onPostExecute(RepairOrder repairOrder) {
            // get activity
            RepairOrderConditionActivity activity = reference.get();
            // The UI is left untouched if the activity has been collected or the order could not
            // be loaded.
            if (activity == null || repairOrder == null) {
                return;
            }

            //load notes to UI
            activity.loadNotes(repairOrder);
        }
    }

    /**
     * Holds only the id and the text, not the activity, so it can finish after the screen has
     * closed. A failed update is printed and otherwise ignored.
     */
    private static class UpdateOrderNotesAsyncTask extends AsyncTask<Void, Void, Void> {

        private String newNotes;
        private long repairOrderId;

        UpdateOrderNotesAsyncTask(String newNotes, long repairOrderId) {
            this.newNotes = newNotes;
            this.repairOrderId = repairOrderId;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // update order
            try (RepairOrderDbAdapter dbAdapter = new RepairOrderDbAdapter()) {
                dbAdapter.updateOrderNotes(repairOrderId, newNotes);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }
}
