/*
 * Takes a device name for a device registered in shared mode, stores it with the shared flag,
 * fetches a Firebase token and then asks the presenter to register the device. The presenter
 * answers through showPendingDialog, showRegisterDialog, onDeviceStatusSuccess or showDealerCode.
 * A pending or failed registration shows a dialog that either closes the activity or asks the
 * presenter for the device status again. Success opens the technician list. The presenter exists
 * from onViewCreated until onDestroy, and callbacks check it for null so that late results after
 * destruction are dropped.
 */
package com.dravoria.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dravoria.R;
import com.dravoria.RepairVideoMainApplication;
import com.dravoria.entity.GlobalDevice;
import com.dravoria.ui.activity.RegistrationActivity;
import com.dravoria.ui.presenter.EnterDeviceNameFragmentPresenter;
import com.dravoria.ui.view.EnterDeviceNameView;
import com.dravoria.utils.AnalyticsUtils;
import com.dravoria.utils.FirebaseTokenGetter;
import com.dravoria.utils.NetworkUtils;
import com.dravoria.utils.SharedPreferencesUtils;

public class EnterDeviceNameFragment extends BaseFragment implements EnterDeviceNameView {
    /**
     * Null after onDestroy; the callbacks below test it to skip work for a destroyed screen.
     */
    private EnterDeviceNameFragmentPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_enter_device_name, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        presenter = new EnterDeviceNameFragmentPresenter(this);
        EditText deviceName = view.findViewById(R.id.deviceName);
        view.findViewById(R.id.submitDeviceName).setOnClickListener(v -> {
            if (presenter != null && deviceName != null && deviceName.getText() != null) {
                // Trimming makes blank input count as empty: "   " becomes "" and gets the error
                // dialog instead of a request.
                if (TextUtils.isEmpty(deviceName.getText().toString().trim())) {
                    showError(getString(R.string.message_empty_device_name));
                } else if (checkNetwork()) {
                    hideSoftKeyboard();
                    // The shared flag is set in memory and persisted before the token is
                    // requested, so it stays set even if the token or registration later fails.
                    GlobalDevice.getInstance().setIsShared(true);
                    SharedPreferencesUtils.getInstance().setValueBoolean("com.dravoria.sharedprefs.deviceShared", true);
                    // Stored trimmed, so " Bay 3 " is saved as "Bay 3".
                    GlobalDevice.getInstance().setName(deviceName.getText().toString().trim());
                    // Registration goes ahead only with a non-empty token. Otherwise the failure
                    // is sent to Crashlytics and analytics, and the user gets the
                    // registration-failure dialog. The token can arrive after onDestroy has
                    // released the presenter; then neither the registration nor the dialog follows.
                    FirebaseTokenGetter.getFirebaseToken(getActivity(), (token, error) -> {
                        if (!TextUtils.isEmpty(token)) {
                            GlobalDevice.getInstance().setToken(token);
                            if (presenter != null) {
                                presenter.registerDevice();
                            }
                        } else {
                            if (error != null)
                                Log.e(LoginFormFragment.class.getSimpleName(), error);
                            FirebaseCrashlytics.getInstance().recordException(new RuntimeException("TokenOnDeviceName"));
                            // A null error is concatenated as the text "null", giving
                            // "TokenOnDeviceName: null".
                            AnalyticsUtils.pushEvent(getContext(), "token_error", "TokenOnDeviceName: " + error);
                            if (presenter != null) {
                                showErrorMessage(getString(R.string.title_device_registration_fail),
                                        getString(R.string.message_device_registration_fail));
                            }
                        }
                    });

                }
            }

        });
    }

    @Override
    public void updateToolbar() {
        RegistrationActivity innerActivity = (RegistrationActivity) getActivity();
        if (innerActivity != null) {
            ActionBar toolbar = innerActivity.getSupportActionBar();
            if (toolbar != null) {
                // Empty title with the up arrow shown, unlike the dealer-code screen, which shows
                // the app name and no up arrow.
                toolbar.setTitle("");
                toolbar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
    }


    @Override
    public void showPendingDialog() {
        // Puts the getDeviceId_2 value into the approval message. removeConnections below still
        // runs when showRegisterDialog returns early on a null presenter.
        showRegisterDialog(String.format(getString(R.string.registration_approval_message),
                RepairVideoMainApplication.getInstance().getDeviceId_2()));
        RepairVideoMainApplication.getInstance().removeConnections();
    }

    @Override
    public void showRegisterDialog(String message) {
        if (presenter == null) {
            return;
        }

        presenter.resetProgress();
        Activity activity = getActivity();
        if (activity != null) {
            // A null message is replaced based on connectivity: offline gives the no-connection
            // text, otherwise the generic registration-problem text.
            if (message == null) {
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    message = getString(R.string.message_no_connection);
                } else {
                    message = getString(R.string.message_problem_device_registration);
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(message);
            // Exit finishes the whole host activity, not just this fragment.
            builder.setPositiveButton(R.string.bt_exit, (dialog, id) -> {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            });
            builder.setNegativeButton(R.string.bt_try_again, (dialog, id) -> {
                // Try again goes through checkDeviceStatus, which resets progress and then queries
                // the presenter again.
                checkDeviceStatus();
            });

            // Create the AlertDialog
            AlertDialog dialog = builder.create();
            // Not cancelable, so the user must pick Exit or Try again.
            dialog.setCancelable(false);
            // The dialog is only shown while the activity is not finishing.
            if (!activity.isFinishing()) {
                dialog.show();
            }
        }
    }

    @Override
    public void onDeviceStatusSuccess() {
        if (presenter == null) {
            return;
        }

        presenter.resetProgress();
        goToTechnicianList();
    }

    @Override
    public void checkDeviceStatus() {
        if (presenter != null) {
            presenter.resetProgress();
            // Progress is reset before the new status request starts.
            presenter.checkDeviceStatus();
        }
    }

    @Override
    public void showDealerCode() {
        // Every call throws, so a presenter that reaches this callback ends the flow with an
        // exception.
        throw new IllegalArgumentException("During registration device in Shared mode server returned status NEW");
    }


    private void goToTechnicianList() {
        if (presenter == null) {
            return;
        }

        // Progress is reset again here because goToTechnicianList is only reached through
        // onDeviceStatusSuccess.
        presenter.resetProgress();
        RegistrationActivity innerActivity = (RegistrationActivity) getActivity();
        if (innerActivity != null) {
            Bundle args = new Bundle();
            // The "on_top" flag is passed as true to the technician list through the fragment
            // arguments.
            args.putBoolean("on_top", true);
            innerActivity.displayFragment(RegistrationActivity.TECHNICIAN_LIST_INDEX, true, args, true);
        }
    }

    private void showError(String msg) {
        if (getActivity() == null) {
            return;
        }

        // Used only for the empty-name check; it offers a single OK button that just closes the
        // dialog.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_error)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setCancelable(false);
        // getActivity is read again because the builder calls above run in between, and the dialog
        // is only shown while the activity is not finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialog.show();
        }
    }
}
