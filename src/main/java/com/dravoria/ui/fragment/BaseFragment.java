package com.dravoria.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.dravoria.R;
import com.dravoria.utils.NetworkUtils;

/**
 * Base of the registration fragments: the fragment-side versions of BaseActivity's progress
 * dialog, network check, error dialog and keyboard helpers, working on the host activity. Each
 * does nothing once the fragment is detached or its activity is finishing.
 */
public abstract class BaseFragment extends Fragment {

    private ProgressDialog progressDialog;

    /**
     * Sets the host's toolbar for this fragment; called when it becomes the visible one.
     */
    public abstract void updateToolbar();

    /**
     * Checks if network is available or not; shows the no-connection dialog when it is not.
     *
     * @return true if available and false any other case
     */
    protected boolean checkNetwork() {
        Activity activity = getActivity();
        if (activity != null && NetworkUtils.isNetworkAvailable(activity)) {
            return true;
        } else if (activity != null) {
            showErrorMessage(getResources().getString(R.string.title_no_internet_connection), getResources().getString(R.string.error_message_no_internet_connection));
        }
        return false;
    }

    /**
     * Shows an alert dialog with an error message and a single confirm button
     */
    protected void showErrorMessage(String title, String message) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title).setMessage(message).setPositiveButton(android.R.string.yes, null).setIcon(android.R.drawable.ic_dialog_alert);
        builder.show();
    }

    /**
     * Shows the progress dialog with a specific message. The dialog is created once and reused;
     * a null message keeps the previous one.
     */
    public void showProgress(String message) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setIndeterminate(true);
        }
        if (message != null) {
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }

    /**
     * Dismiss current shown progress dialog
     */
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void hideSoftKeyboard() {
        Activity activity = getActivity();
        View currentFocusedView = activity != null ? activity.getCurrentFocus() : null;
        // Nothing happens when no view has focus. Focus is cleared before the keyboard is hidden.
        if (currentFocusedView != null) {
            currentFocusedView.clearFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(currentFocusedView.getApplicationWindowToken(), 0);
            }
        }
    }
}
