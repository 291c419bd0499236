/*
 * Screen for creating a repair order or editing a saved one, acting as the view for a presenter
 * that loads, checks and saves the data. onCreate reads the order and owner ids from the intent,
 * binds the form, asks the presenter for service advisors and, when an order id was given, for the
 * saved order, which comes back through onRoSaved. Saving takes two steps: the save button or
 * focus loss on the number field asks the presenter to check the repair order number, and
 * idIsUnique then runs the local checks and builds the order. onRepairOrderUpdatedOrCreated either
 * shows the server's error or leaves the screen. Advisors are matched by comparing the field text
 * with each adapter item's toString.
 */
package com.dravoria.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.internal.LinkedTreeMap;
import com.dravoria.R;
import com.dravoria.connect.SessionController;
import com.dravoria.entity.Customer;
import com.dravoria.entity.RepairOrder;
import com.dravoria.entity.ServiceAdvisor;
import com.dravoria.ui.activity.base.BaseActivity;
import com.dravoria.ui.presenter.ManageRepairOrderActivityPresenter;
import com.dravoria.ui.view.ManageRepairOrderActivityView;
import com.dravoria.ui.widget.InstantAutoComplete;
import com.dravoria.utils.AnalyticsUtils;
import com.dravoria.utils.FormattingUtils;
import com.dravoria.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ManageRepairOrderActivity extends BaseActivity implements ManageRepairOrderActivityView {

	private static final String TAG = ManageRepairOrderActivity.class.getSimpleName();

	/**
	 * Intent extra with the local id of the order to edit; when it is absent (-1) the screen
	 * creates a new order.
	 */
	public static final String ARG_REPAIR_ORDER_ID = "repairOrderId";

	/**
	 * Intent extra with an advisor id, used in onRoSaved to preselect the advisor when the loaded
	 * order has none.
	 */
	public static final String ARG_OWNER_ID = "ownerId";

	private EditText mRepairOrderNo;
	private EditText mFirstName;
	private EditText mLastName;
	private EditText mMobile;
	private EditText mEmail;
	private EditText mMessage;
	private InstantAutoComplete mServiceAdvisors;
	/**
	 * Assigned only in updateServiceAdvisors; the advisor lookups in clickCreateOrSaveRo,
	 * isServiceAdvisorSet and onRoSaved all go through it.
	 */
	private ArrayAdapter<ServiceAdvisor> mAdvisorListAdapter;
	private TextView mErrorMessage;

	private CheckBox doNotSendDirectlyToCustomerCheckbox;

	/**
	 * True when an order id was passed; it is sent with every number check and decides whether a
	 * successful save goes back or opens the details screen.
	 */
	private boolean onUpdate;
	/**
	 * -1 in either field means the intent carried no such id.
	 */
	private long repairOrderId = -1, ownerId;

	/**
	 * Server id of the loaded order, set in onRoSaved; above zero it locks the number field, and
	 * it is sent along with updates.
	 */
	private long repairOrderServerId = -1;

	private ManageRepairOrderActivityPresenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_repair_order);
		repairOrderId = getIntent().getLongExtra(ARG_REPAIR_ORDER_ID, -1);
		ownerId = getIntent().getLongExtra(ARG_OWNER_ID, -1);
		setupUI();
		presenter = new ManageRepairOrderActivityPresenter(this);
		// Advisors are requested before the saved order so onRoSaved can look the order's advisor
		// up in the adapter this request fills.
		presenter.getServiceAdvisors();
		if (repairOrderId != -1) {
			onUpdate = true;
			loadSavedRoData();
		}

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The number check on focus loss is restored only for a loaded order whose server id is 0;
		// a new order stays at -1, and a server-held order has the field disabled.
		if (mRepairOrderNo != null && repairOrderServerId == 0) {
			mRepairOrderNo.setOnFocusChangeListener(focusChangeListener);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mRepairOrderNo != null) {
			// Detached so that focus moving while the screen pauses does not start a number check.
			mRepairOrderNo.setOnFocusChangeListener(null);
		}
		dismissProgressDialog();
	}

	@Override
	public void onBackPressed() {
		if (mRepairOrderNo != null) {
			mRepairOrderNo.setOnFocusChangeListener(null);
		}
		hideSoftKeyboard();
		try {
			super.onBackPressed();
		} catch (NullPointerException e) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (presenter != null) {
			// Nulling the presenter makes the null checks in late callbacks and listeners skip it.
			presenter.release();
			presenter = null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_logout, menu);
		return true;
	}

	private void setupUI() {
		setupToolbar();
		mRepairOrderNo = findViewById(R.id.roNumber);
		mFirstName = findViewById(R.id.roFirstName);
		mLastName = findViewById(R.id.roLastName);
		mMobile = findViewById(R.id.roMobile);
		mEmail = findViewById(R.id.roEmail);
		mMessage = findViewById(R.id.roMessage);
		doNotSendDirectlyToCustomerCheckbox = findViewById(R.id.videoSendCheckbox);
		mServiceAdvisors = findViewById(R.id.roServiceAdvisor);
		mErrorMessage = findViewById(R.id.errorMessage);

		Button createRo = findViewById(R.id.saveRo);
		if (repairOrderId != -1) {
			createRo.setText(R.string.label_save_ro);
		} else {
			createRo.setText(R.string.label_create_ro);
		}

		createRo.setOnClickListener(view -> {
			if (mRepairOrderNo == null) {
				return;
			}

			String roNum = mRepairOrderNo.getText()
					.toString();

			if (!TextUtils.isEmpty(roNum)) {
				if (presenter != null) {
					// Nothing is saved here; once the number passes, idIsUnique calls
					// clickCreateOrSaveRo. This path passes true where the focus listener passes
					// false.
					presenter.validateJobServiceNumber(mRepairOrderNo.getText()
							.toString(), true, onUpdate);
				}
			} else {
				mRepairOrderNo.setError(getString(R.string.add_valid_ro_error));
			}
		});

		mMobile.setOnFocusChangeListener((view, hasFocus) -> {
			if (!hasFocus) {
				String phone = mMobile.getText()
						.toString();
				if (!TextUtils.isEmpty(phone) && presenter != null) {
					// The number is formatted before checking; a problem comes back through
					// setMobileError.
					presenter.validateNumber(FormattingUtils.formatPhoneNumber(this, phone));
				}
			}
		});

	}

	/**
	 * Number check on focus loss, attached by onRoSaved or onResume only while the number field
	 * can still be edited.
	 */
	private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			if (mRepairOrderNo == null) {
				return;
			}
			if (!hasFocus) {
				String roNum = mRepairOrderNo.getText()
						.toString();
				if (!TextUtils.isEmpty(roNum)) {
					if (presenter != null) {
						presenter.validateJobServiceNumber(roNum, false, onUpdate);
					}
				} else {
					mRepairOrderNo.setError(getString(R.string.add_valid_ro_error));
				}
			}
		}
	};

	private void setupToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.setTitle(SharedPreferencesUtils.getInstance()
						.getValueStringWithDefault("com.dravoria.sharedprefs.dealerName", getString(R.string.app_name)));

				actionBar.setSubtitle(SharedPreferencesUtils.getInstance()
						.getValueStringWithDefault("com.dravoria.sharedprefs.technicianName", ""));

				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setHomeAsUpIndicator(R.drawable.icon_go_back);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_logout:
				AnalyticsUtils.pushEvent(this, "event_logout", TAG + " - onOptionsItemSelected");
				// Every menu item returns true, so no selection falls through to default handling.
				SessionController.clearBeforeLogout(this);
				break;
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				break;
		}
		return true;
	}

	private void loadSavedRoData() {
		if (presenter != null) {
			presenter.loadSavedRoData(repairOrderId);
		}
	}

	private void clickCreateOrSaveRo() {
		// Short-circuit order: isRoValid runs first and resets the old errors, the advisor error
		// appears only once the number and email pass, and the network is checked last.
		if (isRoValid() && isServiceAdvisorSet() && checkNetwork() && presenter != null) {
			Customer customer = new Customer();
			customer.setFirstName(mFirstName.getText()
					.toString());
			customer.setLastName(mLastName.getText()
					.toString());
			customer.setMobileNumber(FormattingUtils.formatPhoneNumber(this, mMobile.getText()
					.toString()));
			customer.setEmail(mEmail.getText()
					.toString());

			RepairOrder repairOrder = new RepairOrder();
			repairOrder.setJobServiceNumber(mRepairOrderNo.getText()
					.toString());
			repairOrder.setCustomer(customer);
			// The review flag is stored as the string "true" or "false", which onRoSaved compares
			// ignoring case.
			if (doNotSendDirectlyToCustomerCheckbox.isChecked()) {
				repairOrder.setIsForReview("true");
			} else {
				repairOrder.setIsForReview("false");
			}

			repairOrder.setNotes(mMessage.getText()
					.toString());
			repairOrder.setOrderStatusKey("STATUS_NEW");

			// Finds the advisor whose display text equals the field; when names repeat the last
			// match wins, and with no match no advisor id is set.
			for (int i = 0; i < mAdvisorListAdapter.getCount(); i++) {
				if (mAdvisorListAdapter.getItem(i) != null && mServiceAdvisors.getText()
						.toString()
						.equals(mAdvisorListAdapter.getItem(i)
								.toString())) {
					repairOrder.setServiceAdvisorId(mAdvisorListAdapter.getItem(i)
							.getId());
				}
			}

			// -1 means no order was passed in, so a new order is created; otherwise the local and
			// server ids go with the update.
			if (repairOrderId == -1) {
				presenter.createRepairOrder(repairOrder);
			} else {
				presenter.updateOrCreateRepairOrder(repairOrderId, repairOrderServerId, repairOrder);
			}
		}
	}

	private boolean isRoValid() {
		boolean valid = true;

		// Reset errors.
		mRepairOrderNo.setError(null);
		mEmail.setError(null);
		mMobile.setError(null);
		mServiceAdvisors.setError(null);

		// Trimmed here, so a number of only spaces fails even though the button check, which does
		// not trim, let it through.
		if (TextUtils.isEmpty(mRepairOrderNo.getText()
				.toString()
				.trim())) {
			mRepairOrderNo.setError("Repair Order Number is required.");
			valid = false;
		}

		String cem = mEmail.getText()
				.toString()
				.trim();
		if (!TextUtils.isEmpty(cem)) {
			// Email is optional; when given, the part before @ may use the listed symbols and the
			// domain is labels joined by single dots, so "a@b" passes and "a@b..c" fails.
			String regexCEM = "^[a-zA-Z0-9.!#$%&’*+/=?^_`{|}~-]+@[a-zA-Z0-9-]+(?:\\.[a-zA-Z0-9-]+)*$";
			if (!cem.matches(regexCEM)) {
				mEmail.setError("Invalid email.");
				valid = false;
			}
		}

		return valid;
	}

	private boolean isServiceAdvisorSet() {
		// Three outcomes: text equal to an adapter item clears the error and passes; other text
		// gets the "not valid" error; empty text gets the "select" error.
		if (mServiceAdvisors != null && !TextUtils.isEmpty(mServiceAdvisors.getText())) {
			// check if advisor is selected
			for (int i = 0; i < mAdvisorListAdapter.getCount(); i++) {
				if (mAdvisorListAdapter.getItem(i) != null && mServiceAdvisors.getText()
						.toString()
						.equals(mAdvisorListAdapter.getItem(i)
								.toString())) {
					mServiceAdvisors.setError(null);
					return true;
				}
			}
			mServiceAdvisors.setError(getString(R.string.select_advisor_is_not_valid));
			return false;
		}

		// if advisor is not set show error and return false
		if (mServiceAdvisors != null) {
			mServiceAdvisors.setError(getString(R.string.select_advisor));
		}

		return false;
	}

	@Override
	public void setMobileError(String message) {
		mMobile.setError(message);
	}

	@Override
	public void onRoRemoved() {
		onBackPressed();
	}

	@Override
	public void onRoSaved(RepairOrder order) {
		if (order != null) {
			mFirstName.setText(order.getCustomer()
					.getFirstName());

			mLastName.setText(order.getCustomer()
					.getLastName());

			mMobile.setText(order.getCustomer()
					.getMobileNumber());

			mEmail.setText(order.getCustomer()
					.getEmail());

			mMessage.setText(order.getNotes());

			// Local value shadows the field: the order's own advisor is used when positive, else
			// the intent's owner. Example: advisor id 0 and owner 12 give 12.
			long ownerId = -1;
			if (order.getServiceAdvisorId() > 0) {
				ownerId = order.getServiceAdvisorId();
			} else if (this.ownerId != -1) {
				ownerId = this.ownerId;
			}

			if (ownerId != -1) {
				for (int i = 0; i < mAdvisorListAdapter.getCount(); i++) {
					if (mAdvisorListAdapter.getItem(i) != null && ownerId == mAdvisorListAdapter.getItem(i)
							.getId()) {
						mServiceAdvisors.setText(mAdvisorListAdapter.getItem(i)
								.toString());
					}
				}
			}

			if (order.getIsForReview() != null && order.getIsForReview()
					.equalsIgnoreCase("true")) {
				// The box is only ever checked here, never unchecked.
				doNotSendDirectlyToCustomerCheckbox.setChecked(true);
			}

			repairOrderServerId = order.getServerId();

			if (mRepairOrderNo != null) {
				mRepairOrderNo.setText(order.getJobServiceNumber());
				
				// An order known to the server keeps its number locked; one with no server id gets
				// the focus check so edits are validated.
				if (repairOrderServerId > 0) {
					mRepairOrderNo.setEnabled(false);
				} else {
					mRepairOrderNo.setOnFocusChangeListener(focusChangeListener);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onRepairOrderUpdatedOrCreated(Map map) {
		if (presenter != null) presenter.resetUpdating();

		Map errorMessage = null;
		// The response's "messages" list is read only at its first entry, a map that may arrive as
		// LinkedHashMap or Gson's LinkedTreeMap.
		if (map.get("messages") != null) {
			Object m = map.get("messages");
			ArrayList<Object> msgsObj = (ArrayList<Object>) m;
			
			if (msgsObj != null && !msgsObj.isEmpty() && msgsObj.get(0) != null) {
				Object msgObj = msgsObj.get(0);
				if (msgObj instanceof LinkedHashMap) {
					errorMessage = (LinkedHashMap<String, Object>) msgObj;
				} else if (msgObj instanceof LinkedTreeMap) {
					errorMessage = (LinkedTreeMap<String, Object>) msgObj;
				}
			}
		}

		// Only a first message of type "error" is shown; any other type or no message counts as
		// success.
		if (errorMessage != null && "error".equals(errorMessage.get("type"))) {
			//show error message
			mErrorMessage.setText((String) errorMessage.get("message"));
			mErrorMessage.setVisibility(View.VISIBLE);
		} else {
			mErrorMessage.setVisibility(View.GONE);
			if (onUpdate) {
				// An edit returns to the previous screen, and the broadcast lets listeners reload
				// the changed item.
				onBackPressed();
				// broadcast intent to get new data
				LocalBroadcastManager.getInstance(this)
						.sendBroadcast(new Intent("com.dravoria.ITEM_UPDATED_ACTION"));
			} else {
				Intent intent = new Intent(this, RepairOrderDetailsActivity.class);
				intent.putExtra("repairOrderStatus", "STATUS_NEW");
				// A new order opens its details screen with the id returned under "id", then this
				// screen finishes and listeners are told a new item exists.
				intent.putExtra(ARG_REPAIR_ORDER_ID, (Long) map.get("id"));
				intent.putExtra("jobServiceNumber", mRepairOrderNo.getText()
						.toString());

				startActivity(intent);
				finish();
				// broadcast intent to get new data
				Intent localIntent = new Intent("com.dravoria.NEW_ITEM_CREATED_ACTION");
				LocalBroadcastManager.getInstance(this)
						.sendBroadcast(localIntent);
			}
		}
	}

	@Override
	public void errorDuringValidation() {
		if (presenter != null) {
			// The validation state is reset before the dialog so the next save or focus loss can
			// check again.
			presenter.resetValidation();
		}
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Error")
				.setMessage("Validation failed. Please try again later.")
				.setPositiveButton(android.R.string.ok, null)
				.create();
		// Showing a dialog on a finishing activity is skipped to avoid a window error.
		if (!isFinishing()) {
			dialog.show();
		}
	}

	@Override
	public void idIsUnique(boolean unique, boolean uniqueServer, long localUniqueId, long serverUniqueId) {
		if (presenter != null) {
			presenter.resetValidation();
		}
		// A number typed in that another local order holds is taken, also while editing. A number
		// locked to a server order is left to the server.
		if (mRepairOrderNo.isEnabled() && localUniqueId != -1 && localUniqueId != repairOrderId) {
			// Example: while editing order 5, a local match with id 5 keeps the number, a match
			// with id 7 marks it taken, and -1 means no local match.
			unique = false;
		}
		// If only the server check fails, nothing is shown and no save runs.
		if (unique && uniqueServer) {
			clickCreateOrSaveRo();
		} else if (!unique) {
			mRepairOrderNo.setError("Current repair order number already exists.");

			AlertDialog dialog = new AlertDialog.Builder(this)
					.setMessage("An RO with this number already exists.\nPlease use a unique RO number.")
					.setPositiveButton(android.R.string.ok, null)
					.create();
			if (!isFinishing()) {
				dialog.show();
			}
		}
	}

	@Override
	public void updateServiceAdvisors(ArrayList<ServiceAdvisor> advisors) {
		// initialize filter widget
		if (mServiceAdvisors != null) {
			// A new adapter replaces any earlier one on each call, and the advisor lookups then
			// read this list.
			mAdvisorListAdapter = new ArrayAdapter<>(ManageRepairOrderActivity.this, R.layout.instant_auto_complete_item,
					advisors);
			mServiceAdvisors.setAdapter(mAdvisorListAdapter);
		}
	}

	@Override
	public void showProgress(String message) {
		showProgressDialog(message);
	}

	@Override
	public void hideProgress() {
		dismissProgressDialog();
	}

}
