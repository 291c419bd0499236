/*
 * Shows the device id and takes a dealer code, which is passed to a presenter for verification.
 * The presenter reports back through showErrorMessage or goToNextFragmentWithBackStack. Each time
 * the view is created, the application base URL goes back to its default and the stored dealer id
 * and name are removed, so every visit starts with no dealer. A long press on the env_chooser view
 * opens a dialog that switches the base URL among the configured endpoints. The presenter is
 * created in onViewCreated and released in onDestroy, and the callbacks do nothing once it is
 * null.
 */
package com.dravoria.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.dravoria.GlobalConfig;
import com.dravoria.R;
import com.dravoria.RepairVideoMainApplication;
import com.dravoria.ui.activity.RegistrationActivity;
import com.dravoria.ui.presenter.EnterDealerCodeFragmentPresenter;
import com.dravoria.ui.view.EnterDealerCodeView;
import com.dravoria.utils.AnalyticsUtils;
import com.dravoria.utils.SharedPreferencesUtils;

public class EnterDealerCodeFragment extends BaseFragment implements EnterDealerCodeView {

    /**
     * Set in onViewCreated and nulled in onDestroy after release; null means the screen is gone
     * and late results must be ignored.
     */
    private EnterDealerCodeFragmentPresenter presenter;

    private EditText mDealerCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        return inflater.inflate(R.layout.fragment_enter_dealer_code, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        setupUI(view);

        presenter = new EnterDealerCodeFragmentPresenter(this);

        // Runs on every view creation, so an endpoint picked earlier in the chooser is lost
        // whenever this view is rebuilt.
        resetBaseUrlToDefault();
        resetSavedDealer();

        if (getActivity() != null) {
            // Requests the soft keyboard when the window gains focus, so the code can be typed at
            // once.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    private void resetSavedDealer() {
        SharedPreferencesUtils.getInstance().remove("com.dravoria.sharedprefs.dealerId");
        SharedPreferencesUtils.getInstance().remove("com.dravoria.sharedprefs.dealerName");
    }

    private void resetBaseUrlToDefault() {
        RepairVideoMainApplication.getInstance().setBaseUrl("https://app.videoservice.example");
    }

    @Override
    public void updateToolbar() {
        // The cast assumes the host is RegistrationActivity; any other host throws
        // ClassCastException.
        RegistrationActivity innerActivity = (RegistrationActivity) getActivity();
        if (innerActivity != null) {
            ActionBar toolbar = innerActivity.getSupportActionBar();
            if (toolbar != null) {
                toolbar.setTitle(getString(R.string.app_name));
                toolbar.setDisplayHomeAsUpEnabled(false);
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

    private void setupUI(View view) {
        mDealerCode = view.findViewById(R.id.dealerCode);
        TextView phoneId = view.findViewById(R.id.phone_id);
        phoneId.setText(RepairVideoMainApplication.getInstance().getDeviceId_2());
        view.findViewById(R.id.submitDealerCode).setOnClickListener(v -> {
            hideSoftKeyboard();
            String dealerCode = mDealerCode.getText().toString();
            // Sending needs a live presenter, a passing network check and non-empty text. An empty
            // field is ignored with no message, and the text is not trimmed, so " " is still sent.
            if (presenter != null && checkNetwork() && !TextUtils.isEmpty(dealerCode)) {
                presenter.verifyDealerCode(dealerCode);
            }
        });


        // Returning true consumes the long press, so no ordinary click follows it.
        view.findViewById(R.id.env_chooser).setOnLongClickListener(view1 -> {
            hideSoftKeyboard();
            showEnvChooser();
            return true;
        });
    }

    private void showEnvChooser() {
        if (getContext() == null) {
            return;
        }

        // Stays -1, meaning no row preselected, when the current base URL matches none of
        // ENDPOINTS; for example, a match with ENDPOINTS[2] checks row 2 of ENDPOINTS_NAMES, which
        // is read index for index.
        int selected = -1;
        for (int i = 0; i < GlobalConfig.ENDPOINTS.length; i++) {
            if (RepairVideoMainApplication.getInstance().getBaseUrl().equals(GlobalConfig.ENDPOINTS[i])) {
                selected = i;
                break;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle("Select Endpoint")
                .setSingleChoiceItems(GlobalConfig.ENDPOINTS_NAMES, selected, null)
                .setPositiveButton(android.R.string.ok,
                        (dialog, whichButton) -> {
                            // The null item listener above leaves the choice only in the list
                            // view, so it is read here when OK is pressed.
                            int checked = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                            // OK with no row checked, possible when selected was -1, falls back to
                            // endpoint 0.
                            if (checked < 0) {
                                checked = 0;
                            }
                            RepairVideoMainApplication.getInstance().setBaseUrl(GlobalConfig.ENDPOINTS[checked]);
                        }
                )
                .setNegativeButton(android.R.string.cancel, null)
                .setCancelable(false);
        // The dialog is built either way but only shown while the activity is alive and not
        // finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            builder.create().show();
        }
    }

    @Override
    public void showErrorMessage(String message) {
        // A result that arrives after onDestroy is dropped.
        if (presenter == null) {
            return;
        }

        presenter.resetProgress();
        if (getContext() != null) {
            AnalyticsUtils.pushEvent(getContext(), "event_dealer_code_result", "fail");
            // A null message is logged to analytics as "Server Error", while the user sees the
            // invalid-dealer-code text.
            AnalyticsUtils.pushEvent(getContext(), "event_dealer_code_fail", message == null ? "Server Error" : message);
        }
        showErrorMessage(getString(R.string.title_error),
                message == null ? getString(R.string.error_message_invalid_dealer_code) : message);
    }

    @Override
    public void goToNextFragmentWithBackStack(int nextFragment) {
        if (presenter == null) {
            return;
        }

        presenter.resetProgress();
        RegistrationActivity innerActivity = (RegistrationActivity) getActivity();
        if (innerActivity != null) {
            // The success event is only pushed while an activity is attached.
            AnalyticsUtils.pushEvent(getContext(), "event_dealer_code_result", "success");
            innerActivity.displayFragment(nextFragment, true, null, false);
        }
    }

}
