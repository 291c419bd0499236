/*
 * Provides common behavior for the app's activities. While resumed, it listens for a
 * device-status-deleted broadcast; on receiving one it drops connections, wipes stored preferences
 * and restarts at the splash screen. It also offers helpers for network checks with an error
 * dialog, a single reused progress dialog, an optional layout spinner, logout prompts and soft
 * keyboard control. onResume registers the receiver and onPause unregisters it and hides both
 * progress indicators, so these two callbacks must stay paired.
 */
package com.dravoria.ui.activity.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dravoria.R;
import com.dravoria.RepairVideoMainApplication;
import com.dravoria.broadcasting.impl.DeviceStatusDeletedReceiver;
import com.dravoria.ui.activity.SplashActivity;
import com.dravoria.utils.DialogUtils;
import com.dravoria.utils.NetworkUtils;
import com.dravoria.utils.SharedPreferencesUtils;

/**
 * Base activity for the app
 */
public abstract class BaseActivity extends AppCompatActivity {

	private static final String TAG = BaseActivity.class.getSimpleName();
	private ProgressDialog progressDialog;

	/**
	 * The callback passes the broadcast's "status" extra to goToRegistration; the value is null
	 * when the intent does not carry it.
	 */
	private DeviceStatusDeletedReceiver mDeviceStatusReceiver = new DeviceStatusDeletedReceiver(intent -> {
		String status = intent.getStringExtra("status");
		goToRegistration(status);
	});

	@Override
	protected void onResume() {
		super.onResume();
		mDeviceStatusReceiver.register(this);

		// Being offline does not block the resume; it only shows a toast, and the toast is skipped
		// when the activity is already finishing.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			if (!isFinishing()) {
				Toast.makeText(this, "Please check the internet connection", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mDeviceStatusReceiver.unRegister(this);
		// Hiding both indicators here keeps a dialog or spinner from being left showing when the
		// activity leaves the foreground.
		dismissProgressDialog();
		hideSpinner();
	}

    /**
     * Checks if network is available or not
     *
     * @return true if available and false any other case
     */
    protected boolean checkNetwork() {
        // A false result means the user has already been shown the no-connection dialog, so
        // callers only need to stop their network work.
        if (NetworkUtils.isNetworkAvailable(this)) {
            return true;
        } else {
            showErrorMessage(getResources().getString(R.string.title_no_internet_connection), getResources().getString(R.string.error_message_no_internet_connection));
        }
        return false;
    }

    /**
     * Shows an alert dialog with an error message and a single confirm button
     */
    protected void showErrorMessage(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title).setMessage(message).setPositiveButton(android.R.string.yes, null).setIcon(android.R.drawable.ic_dialog_alert);
        // The dialog is only shown on an activity that is not finishing, since Android may reject
        // a window added to a closing activity.
        if (!isFinishing()) {
            builder.show();
        }
    }

    /**
     * Shows a default progress dialog
     */
    public void showLoadingProgressDialog() {
        showProgressDialog("Loading... Please wait...");
    }

    /**
     * Shows progress dialog with a specific message
     *
     * @param msg the message to be displayed
     */
    public void showProgressDialog(CharSequence msg) {
        if (!isFinishing()) {
            // The dialog is created once and reused; later calls only replace its message, and a
            // null message keeps the previous text.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setIndeterminate(true);
            }
            if (msg != null) {
                progressDialog.setMessage(msg);
            }
            // The state is checked again, now including isDestroyed, just before show so the
            // dialog is only attached to a live activity.
            if (!isFinishing() && !isDestroyed()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Dismiss current shown progress dialog
     */
    public void dismissProgressDialog() {
        // Does nothing if no dialog was ever created or it is not currently showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    /**
     * Show the select screen progress bar/spinner if it is present
     */
    public void showSpinner() {
        // Not every layout contains this id, so findViewById may return null and the call then
        // does nothing.
        View spinner = findViewById(R.id.select_screen_progress);
        if (spinner != null) {
            spinner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hide the select screen progress bar/spinner if it is present
     */
    public void hideSpinner() {
        View spinner = findViewById(R.id.select_screen_progress);
        if (spinner != null) {
            spinner.setVisibility(View.GONE);
        }
    }

    public void askLogout(String message) {
        DialogUtils.showLogoutDialog(this, message);
    }

    public void hideSoftKeyboard() {
        View currentFocusedView = getCurrentFocus();
        if (currentFocusedView != null) {
            // Focus is cleared first, then the keyboard is hidden using the focused view's window
            // token; with no focused view nothing happens.
            currentFocusedView.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(currentFocusedView.getApplicationWindowToken(), 0);
            }
        }
    }

    public void showSoftKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // SHOW_IMPLICIT marks the request as not explicitly made by the user.
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    private void goToRegistration(String status) {
        Log.i(TAG, "goToRegistration: status=" + status);
        // The connections are dropped and the preferences cleared before the splash screen
        // launches, so the new task starts with no stored session.
        RepairVideoMainApplication.getInstance().removeConnections();
        SharedPreferencesUtils.getInstance().clear();
        // These flags start a fresh task and clear the existing back stack, so the user cannot
        // navigate back into the old screens; finish then closes this one.
        startActivity(new Intent(this, SplashActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    /**
     * This only delegates to askLogout, so both entry points show the same logout dialog with the
     * given message.
     */
    public void doLogout(String message) {
        askLogout(message);
    }

}
