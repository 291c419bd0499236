/*
 * Lets the user create a new sales prospect or edit an existing one, and the mode depends on
 * whether the intent carries a prospect id. onCreate reads the id and sets isUpdate before
 * setupUi, because setupUi uses that flag to show or hide the status row and to label the save
 * button. In edit mode the presenter loads the record and calls back into loadInitialSpData, which
 * fills the form and records the server id and the status key. Saving validates the form locally,
 * builds a SalesProspect from the fields and hands it to the presenter. onSalesProspectUpdate then
 * either returns to the previous screen or opens the order details screen, and in both cases it
 * broadcasts the change locally.
 */
package com.dravoria.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravoria.R;
import com.dravoria.connect.SessionController;
import com.dravoria.entity.Customer;
import com.dravoria.entity.SalesProspect;
import com.dravoria.ui.activity.base.BaseActivity;
import com.dravoria.ui.presenter.ManageSalesProspectActivityPresenter;
import com.dravoria.ui.view.ManageSalesProspectActivityView;
import com.dravoria.utils.AnalyticsUtils;
import com.dravoria.utils.FormattingUtils;
import com.dravoria.utils.SharedPreferencesUtils;

public class ManageSalesProspectActivity extends BaseActivity implements ManageSalesProspectActivityView {

    /**
     * Intent extra key for the local prospect id; when it is absent the default of -1 is read and
     * the screen runs in create mode.
     */
    public static final String ARG_SALES_PROSPECT_ID = "salesProspectId";

    private EditText mLastName, mFirstName, mMobile, mEmail, mLandline, mStockNo, mMake, mModel, mColor, mNotes,
            mCustomerMessage;
    private EditText mYear;
    private Spinner mStatus;
    /**
     * Local id from the intent, or -1 when creating; it is passed unchanged to the presenter on
     * save.
     */
    private long salesProspectId;
    /**
     * Set only by loadInitialSpData, so it stays 0 in create mode and also in edit mode until the
     * data has loaded.
     */
    private long salesProspectServerId;
    /**
     * Status key of the loaded prospect, used only to preselect the spinner; it stays null if the
     * loaded prospect carries neither a status object nor a key.
     */
    private String mOrderStatus;
    private boolean isUpdate;

    private ManageSalesProspectActivityPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_sales_prospect);

        // Only the -1 sentinel means create mode; any other value, including 0, switches the
        // screen to editing.
        salesProspectId = getIntent().getLongExtra(ARG_SALES_PROSPECT_ID, -1);
        if (salesProspectId != -1) {
            isUpdate = true;
        }

        setupUi();
        // The presenter exists only after setupUi, so listeners installed there check it for null,
        // and they check again after onDestroy clears it.
        presenter = new ManageSalesProspectActivityPresenter(this);
        if (isUpdate) {
            presenter.loadData(salesProspectId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releasing and nulling the presenter makes every later presenter != null check skip its
        // work, so input arriving after destroy is ignored.
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
    }

    private void setupUi() {
        setupToolbar();

        mLastName = findViewById(R.id.spLastName);
        mFirstName = findViewById(R.id.spFirstName);
        mMobile = findViewById(R.id.spMobile);
        mEmail = findViewById(R.id.spEmail);
        mLandline = findViewById(R.id.spLandline);
        mStockNo = findViewById(R.id.spStockNo);
        mMake = findViewById(R.id.spMake);
        mModel = findViewById(R.id.spModel);
        mYear = findViewById(R.id.spYear);
        mColor = findViewById(R.id.spColor);
        mNotes = findViewById(R.id.spNotes);
        mCustomerMessage = findViewById(R.id.spCustomerMessage);
        mStatus = findViewById(R.id.spStatus);

        Button saveBtn = findViewById(R.id.saveSalesProspect);

        // The spinner shows the display strings from sp_status; saveSp and setSelectedStatus
        // translate between these strings and status keys through SalesProspect.statusMap.
        String[] mSpinnerValues = getResources().getStringArray(R.array.sp_status);
        ArrayAdapter<CharSequence> spinnerAdapter = new ArrayAdapter(
                this, R.layout.sp_status_spinner, mSpinnerValues);
        mStatus.setAdapter(spinnerAdapter);

        // The status can only be changed when editing; in create mode the row is hidden and saveSp
        // sets no status key.
        if (isUpdate) {
            findViewById(R.id.statusLayout).setVisibility(View.VISIBLE);
            saveBtn.setText(R.string.label_update_prospect);
        } else {
            findViewById(R.id.statusLayout).setVisibility(View.GONE);
            saveBtn.setText(R.string.label_create_prospect);
        }

        saveBtn.setOnClickListener(view -> saveSp());

        // When the mobile field loses focus with text in it, the number is formatted and sent to
        // the presenter for checking, and any problem comes back through setErrorMobile.
        mMobile.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                String mobile = mMobile.getText().toString();
                if (!TextUtils.isEmpty(mobile)) {
                    if (presenter != null) {
                        presenter.validateNumber(FormattingUtils.formatPhoneNumber(this, mobile));
                    }
                }
            }
        });

        mLastName.requestFocus();
    }

    private void setupToolbar() {
        androidx.appcompat.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {

                // The title falls back to the app name when no dealer name is stored; the subtitle
                // falls back to an empty string.
                String dealerName = SharedPreferencesUtils.getInstance()
                        .getValueStringWithDefault("com.dravoria.sharedprefs.dealerName", getString(R.string.app_name));
                actionBar.setTitle(dealerName);

                String technicianName = SharedPreferencesUtils.getInstance()
                        .getValueStringWithDefault("com.dravoria.sharedprefs.technicianName", "");
                actionBar.setSubtitle(technicianName);

                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.icon_go_back);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_logout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_logout:
                AnalyticsUtils.pushEvent(this, "event_logout", "ManageSalesProspectActivity - onOptionsItemSelected");

                SessionController.clearBeforeLogout(this);
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Returns true for every item, including ids not handled above.
        return true;
    }

    /**
     * Validation runs before the network check, so field errors are shown even when offline;
     * nothing is sent unless both checks pass and a presenter exists.
     */
    private void saveSp() {

        if (isSalesProspectValid()) {
            if (checkNetwork() && presenter != null) {
                Customer customer = new Customer();
                customer.setLastName(mLastName.getText().toString());
                customer.setFirstName(mFirstName.getText().toString());

                SalesProspect salesProspect = new SalesProspect();
                // The agent id is the stored technician id, or 0 when none is stored.
                salesProspect.setSalesAgentId(SharedPreferencesUtils.getInstance().getValueLongWithDefault("com.dravoria.sharedprefs.technicianId", 0));
                salesProspect.setCustomer(customer);
                salesProspect.setMobile(mMobile.getText().toString());
                salesProspect.setEmail(mEmail.getText().toString());
                salesProspect.setLandLine(mLandline.getText().toString());
                salesProspect.setStockNo(mStockNo.getText().toString());
                salesProspect.setMake(mMake.getText().toString());
                salesProspect.setModel(mModel.getText().toString());
                salesProspect.setColor(mColor.getText().toString());
                salesProspect.setNotes(mNotes.getText().toString());
                salesProspect.setCustomerMessage(mCustomerMessage.getText().toString());

                // An empty year leaves the year unset; loadInitialSpData later treats a year of 0
                // as blank.
                if (!TextUtils.isEmpty(mYear.getText().toString())) {
                    salesProspect.setYear(Integer.valueOf(mYear.getText().toString()));
                }

                // Reverse lookup from the selected spinner text to its key. For example, if
                // statusMap maps key K to the text now selected, K is stored; if no value matches,
                // no key is set.
                if (isUpdate) {
                    for (String s : SalesProspect.statusMap.keySet()) {
                        if (mStatus.getSelectedItem().toString().equals(SalesProspect.statusMap.get(s))) {
                            salesProspect.setOrderStatusKey(s);
                            break;
                        }
                    }
                }

                // In create mode this passes -1 and 0 as the two ids.
                presenter.updateSalesProspects(salesProspect, isUpdate, salesProspectId, salesProspectServerId);
            }
        }
    }

    /**
     * Old errors are cleared first so only current problems show, and every rule is checked
     * without stopping early so all errors appear at once. First and last name must be non-blank
     * after trimming, an email that is given must match the pattern, and at least one of mobile or
     * email is required.
     */
    private boolean isSalesProspectValid() {
        mLastName.setError(null);
        mFirstName.setError(null);
        mMobile.setError(null);
        mEmail.setError(null);
        mLandline.setError(null);

        String ln = mLastName.getText().toString().trim();
        String fn = mFirstName.getText().toString().trim();
        String mb = mMobile.getText().toString().trim();
        String email = mEmail.getText().toString().trim();

        boolean isValid = true;

        //Do client side validation first
        if (TextUtils.isEmpty(ln)) {
            mLastName.setError("Last name is required.");
            isValid = false;
        }

        if (TextUtils.isEmpty(fn)) {
            mFirstName.setError("First name is required.");
            isValid = false;
        }

        if (!TextUtils.isEmpty(email)) {
            String emailRegex = "^[a-zA-Z0-9.!#$%&’*+/=?^_`{|}~-]+@[a-zA-Z0-9-]+(?:\\.[a-zA-Z0-9-]+)*$";
            if (!email.matches(emailRegex)) {
                mEmail.setError("Invalid email.");
                isValid = false;
            }
        }

        // For example, with both mobile and email blank the error is shown on the mobile field
        // only.
        if (TextUtils.isEmpty(email) && TextUtils.isEmpty(mb)) {
            mMobile.setError("Mobile or email is required.");
            isValid = false;
        }

        return isValid;
    }

    @Override
    public void setErrorMobile(String error) {
        mMobile.setError(error);
    }

    @Override
    public void loadInitialSpData(SalesProspect sp) {

        // Kept so the next save can pass the server id to the presenter.
        salesProspectServerId = sp.getServerId();

        mLastName.setText(sp.getCustomer().getLastName());
        mFirstName.setText(sp.getCustomer().getFirstName());
        mMobile.setText(sp.getMobile());
        mEmail.setText(sp.getEmail());
        mLandline.setText(sp.getLandLine());
        mStockNo.setText(sp.getStockNo());
        mMake.setText(sp.getMake());
        mModel.setText(sp.getModel());
        // A year of 0 is shown as an empty field rather than "0".
        if (sp.getYear() == 0) {
            mYear.setText("");
        } else {
            mYear.setText(String.valueOf(sp.getYear()));
        }
        mColor.setText(sp.getColor());
        mNotes.setText(sp.getNotes());
        mCustomerMessage.setText(sp.getCustomerMessage());

        // The key of the status object takes precedence and the raw key is the fallback; if both
        // are null, mOrderStatus keeps its previous value.
        if (sp.getOrderStatus() != null) {
            mOrderStatus = sp.getOrderStatus().getKey();
        } else if (sp.getOrderStatusKey() != null) {
            mOrderStatus = sp.getOrderStatusKey();
        }

        setSelectedStatus(mOrderStatus);
    }

    @Override
    public void onSalesProspectUpdate(SalesProspect salesProspect) {
        // Edit mode goes back and broadcasts the prospect id under the "repairOrderId" extra.
        // Create mode opens the details screen as a new sales order, finishes this screen and
        // broadcasts a creation event with no extras.
        if (isUpdate) {
            onBackPressed();

            // Broadcast item updated
            Intent iUi = new Intent("com.dravoria.ITEM_UPDATED_ACTION");
            iUi.putExtra("repairOrderId", salesProspect.getId());
            LocalBroadcastManager.getInstance(this).sendBroadcast(iUi);
        } else {
            Intent i = new Intent(this, RepairOrderDetailsActivity.class);
            i.putExtra("repairOrderId", salesProspect.getId());
            i.putExtra("repairOrderStatus", "STATUS_NEW");
            i.putExtra("jobServiceNumber", salesProspect.getCustomerName());
            i.putExtra("orderType", "SALES");
            startActivity(i);
            finish();

            // Broadcast new item created
            Intent iUi = new Intent("com.dravoria.NEW_ITEM_CREATED_ACTION");
            LocalBroadcastManager.getInstance(this).sendBroadcast(iUi);
        }
    }

    /**
     * Turns a key into its display text and selects the first spinner entry with equal text; if
     * nothing matches, the current selection is left unchanged.
     */
    private void setSelectedStatus(String key) {
        String[] mSpinnerValues = getResources().getStringArray(R.array.sp_status);
        String status = SalesProspect.statusMap.get(key);

        for (int i = 0; i < mSpinnerValues.length; i++) {
            if (mSpinnerValues[i].equals(status)) {
                mStatus.setSelection(i);
                return;
            }
        }
    }

    @Override
    public void showProgress(String msgStr) {
        // Any open dialog is dismissed first so that only one progress dialog is shown at a time.
        dismissProgressDialog();

        showProgressDialog(msgStr);
    }

    @Override
    public void hideProgress() {
        dismissProgressDialog();
    }
}
