/*
 * Runs a sign-up form inside the registration activity. setupUI shows or hides the email,
 * shared-email, password, confirm-password and phone rows by the device's app type, and the submit
 * button validates the form after a short delay. For SALES and SALES_SHARED, valid input goes to
 * the presenter's username check; any other non-empty type goes straight to showSubmitPinScreen.
 * That method packs the field texts into an AccountModel and has the activity show the login form
 * with it. The presenter lives from onViewCreated to onDestroy, and the SignUpView callbacks
 * return early once it is null.
 */
package com.dravoria.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.dravoria.R;
import com.dravoria.entity.GlobalDevice;
import com.dravoria.ui.activity.RegistrationActivity;
import com.dravoria.ui.fragment.model.AccountModel;
import com.dravoria.ui.presenter.SignUpFragmentPresenter;
import com.dravoria.ui.view.SignUpView;

import java.util.Arrays;

/**
 * Acts as the SignUpView for SignUpFragmentPresenter, which can reply through showSubmitPinScreen
 * and showErrorMessage(String).
 */
public class SignUpFragment extends BaseFragment implements SignUpView {

    private EditText mEmailAddress;
    private EditText mUsername;
    private EditText mFirstName;
    private EditText mLastName;
    private EditText mTitle;
    private CheckBox mSharedEmail;
    private EditText mPassword;
    private EditText mConfirmPassword;
    private EditText mPhoneNumber;

    /**
     * Holds the username field. It is visible only while the shared-email box is checked.
     */
    private LinearLayout mUsernameLayout;

    /**
     * Null before onViewCreated and after onDestroy, and every use checks for that.
     */
    private SignUpFragmentPresenter presenter;

    /**
     * True from a submit click until its delayed validation starts, so repeated taps in that
     * window do nothing.
     */
    private boolean mSubmitPending;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Passes false for attach because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_signup, container, false);
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        setupUI(view);
        presenter = new SignUpFragmentPresenter(this);
    }

    @Override
    public void updateToolbar() {
        // The cast throws ClassCastException if this fragment is hosted by any other activity.
        RegistrationActivity activity = (RegistrationActivity) getActivity();
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setSubtitle("");
                actionBar.setTitle(GlobalDevice.getInstance().getName());
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Releasing and then nulling the presenter makes callbacks that arrive after
            // destruction return early.
            presenter.release();
            presenter = null;
        }
    }

    private void setupUI(View view) {
        String appType = GlobalDevice.getInstance().getAppType();
        // A null or empty type skips both branches, so the rows keep the visibility the layout
        // declares and the title text is not set. A type outside both pairs, such as "OTHER",
        // shows these rows but is validated as non-sales.
        if (!TextUtils.isEmpty(appType)) {
            if (appType.equals("SERVICE") || appType.equals("SERVICE_SHARED")) {
                // Hide sales-only fields
                view.findViewById(R.id.emailAddressLayout).setVisibility(View.GONE);
                view.findViewById(R.id.sharedEmailLayout).setVisibility(View.GONE);
                view.findViewById(R.id.passwordLayout).setVisibility(View.GONE);
                view.findViewById(R.id.confirmPasswordLayout).setVisibility(View.GONE);
                view.findViewById(R.id.phoneNumberLayout).setVisibility(View.GONE);

                TextView titleTextView = view.findViewById(R.id.title_text_view);
                titleTextView.setText(R.string.title_apptype_service);
            } else {
                // Show sales-only fields
                view.findViewById(R.id.emailAddressLayout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.sharedEmailLayout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.passwordLayout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.confirmPasswordLayout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.phoneNumberLayout).setVisibility(View.VISIBLE);

                TextView titleTextView = view.findViewById(R.id.title_text_view);
                titleTextView.setText(R.string.title_apptype_sales);
            }
        }

        mEmailAddress = view.findViewById(R.id.emailAddress);
        mUsername = view.findViewById(R.id.username);
        mLastName = view.findViewById(R.id.lastName);
        mFirstName = view.findViewById(R.id.firstName);
        mTitle = view.findViewById(R.id.title_text_view);
        mUsernameLayout = view.findViewById(R.id.usernameLayout);
        mSharedEmail = view.findViewById(R.id.sharedEmail);
        mPassword = view.findViewById(R.id.password);
        mConfirmPassword = view.findViewById(R.id.confirmPassword);
        mPhoneNumber = view.findViewById(R.id.phoneNumber);

        // Only changes to the box move the username row, so its first visibility comes from the
        // layout.
        mSharedEmail.setOnCheckedChangeListener((compoundButton, b) ->
                mUsernameLayout.setVisibility(b ? View.VISIBLE : View.GONE));

        view.findViewById(R.id.submitAccount).setOnClickListener(view1 -> {
            if (mSubmitPending) return;
            mSubmitPending = true;
            hideSoftKeyboard();
            // Submission runs 300 ms after the keyboard hide request, so the error dialog or the
            // next screen comes after that request. A click during the delay is ignored.
            view1.postDelayed(() -> {
                mSubmitPending = false;
                // The flag is cleared before validation, so a failed check leaves the button ready
                // for the next tap.
                submitPin();
            }, 300L);
        });
    }

    private void submitPin() {
        String appType = GlobalDevice.getInstance().getAppType();
        // Reads the app type again at submit time. An empty type does nothing, with no error
        // shown.
        if (TextUtils.isEmpty(appType)) return;
        // Validate form
        if (areFieldsValid(appType)) {
            if (isAppSales(appType)) {
                // Without a network, or once the presenter is released, nothing is sent and no
                // dialog is shown here.
                if (checkNetwork() && presenter != null) {
                    presenter.checkUserName(mUsername.getText().toString(), mEmailAddress.getText().toString());
                }
            } else {
                showSubmitPinScreen();
            }
        }
    }

    /**
     * An exact, case-sensitive match, so "sales" counts as non-sales.
     */
    private boolean isAppSales(String appType) {
        return "SALES".equals(appType) || "SALES_SHARED".equals(appType);
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which both marks the field and
     * opens an error dialog. For a sales type with a valid email, an empty first name and a short
     * password, only the first-name error appears.
     */
    private boolean areFieldsValid(String appType) {
        if (isAppSales(appType)) {
            if (TextUtils.isEmpty(mEmailAddress.getText())) {
                mEmailAddress.setError(getString(R.string.error_message_required_email));
                showErrorMessage(getString(R.string.title_error), getString(R.string.error_message_required_email));
                return false;
            }

            String email = mEmailAddress.getText().toString();
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                mEmailAddress.setError(getString(R.string.error_message_invalid_email));
                showErrorMessage(getString(R.string.title_error), getString(R.string.error_message_invalid_email));
                return false;
            }

            if (mSharedEmail.isChecked()) {
                if (TextUtils.isEmpty(mUsername.getText())) {
                    mUsername.setError("Username is required!");
                    showErrorMessage(getString(R.string.title_error), getString(R.string.error_message_required_username));
                    return false;
                } else if (mUsername.getText().toString().contains(" ")) {
                    mUsername.setError(getString(R.string.error_message_invalid_username));
                    showErrorMessage(getString(R.string.title_error), getString(R.string.error_message_invalid_username));
                    return false;
                }
            }
        }

        if (TextUtils.isEmpty(mFirstName.getText())) {
            mFirstName.setError(getString(R.string.error_message_required_first_name));
            showErrorMessage(getString(R.string.title_error), getString(R.string.error_message_required_first_name));
            return false;
        }

        if (TextUtils.isEmpty(mLastName.getText())) {
            mLastName.setError(getString(R.string.error_message_required_last_name));
            showErrorMessage(getString(R.string.title_error), getString(R.string.error_message_required_last_name));
            return false;
        }

        if (isAppSales(appType)) {
            String[] common = {"1234", "12345", "111111", "121212", "123123", "123321", "123456", "555555",
                    "654321", "666666", "696969", "1234567", "7777777", "12345678", "123456789", "987654321",
                    "1234567890", "123qwe", "18atcskd2w", "1q2w3e", "1q2w3e4r", "1q2w3e4r5t", "1qaz2wsx",
                    "3rjs1la7qe", "abc123", "access", "admin", "adobe123[a]", "ashley", "azerty", "bailey",
                    "baseball", "batman", "dragon", "flower", "Football", "football", "freedom", "google",
                    "hello", "hottie", "iloveyou", "jesus", "letmein", "login", "loveme", "master", "michael",
                    "monkey", "mustang", "mynoob", "ninja", "passw0rd", "password", "password1", "photoshop[a]",
                    "princess", "qazwsx", "qwerty", "qwertyuiop", "shadow", "solo", "starwars", "sunshine",
                    "superman", "trustno1", "welcome", "whatever", "zaq1zaq1", "zxcvbnm"};
            String password = mPassword.getText().toString();
            String confirmPassword = mConfirmPassword.getText().toString();

            if (TextUtils.isEmpty(password)) {
                mPassword.setError(getString(R.string.error_message_required_password));
                showErrorMessage(getString(R.string.title_error), getString(R.string.error_message_required_password));
                return false;
            }

            // Length counts UTF-16 chars. "abc12" fails on length, and "abc123" passes the length
            // test but is on the list. The list lookup is exact and case-sensitive, so "Password"
            // passes.
            if (password.length() < 6 || Arrays.asList(common).contains(password)) {
                mPassword.setError(getString(R.string.error_message_invalid_password));
                showErrorMessage(getString(R.string.title_error), getString(R.string.error_message_invalid_password));
                return false;
            }

            // An empty confirmation gets the required-password message rather than the mismatch
            // message.
            if (TextUtils.isEmpty(confirmPassword)) {
                mConfirmPassword.setError(getString(R.string.error_message_required_password));
                showErrorMessage(getString(R.string.title_error), getString(R.string.error_message_required_password));
                return false;
            }

            // Compared only after both fields are known to be non-empty, so this branch means real
            // differing text.
            if (!password.equals(confirmPassword)) {
                mConfirmPassword.setError(getString(R.string.error_message_mismatched_password));
                showErrorMessage(getString(R.string.title_error), getString(R.string.error_message_mismatched_password));
                return false;
            }
        }

        // The title is required for every app type and is checked last, after any password checks.
        if (TextUtils.isEmpty(mTitle.getText())) {
            mTitle.setError(getString(R.string.error_message_required_title));
            showErrorMessage(getString(R.string.title_error), getString(R.string.error_message_required_title));
            return false;
        }

        return true;
    }

    @Override
    public void showSubmitPinScreen() {
        // With no presenter, no navigation happens. This also covers a reply that arrives after
        // onDestroy.
        if (presenter == null) return;
        // Clears the progress state before leaving this screen.
        presenter.resetProgress();

        RegistrationActivity activity = (RegistrationActivity) getActivity();
        if (activity == null) return;

        Bundle bundle = new Bundle();
        AccountModel model = new AccountModel(
                mFirstName.getText().toString(),
                mLastName.getText().toString(),
                mTitle.getText().toString(),
                mSharedEmail.isChecked() ? mUsername.getText().toString() : null,
                mEmailAddress.getText().toString(),
                mPassword.getText().toString(),
                mPhoneNumber.getText().toString());

        // The screen that receives this bundle must read it under the same "account" key.
        bundle.putParcelable("account", model);
        // The true and false flags are handed to the activity as given. What they control is up to
        // displayFragment.
        activity.displayFragment(RegistrationActivity.LOGIN_FORM_INDEX, true, bundle, false);
    }

    @Override
    public void showErrorMessage(String message) {
        // Display error message to users.
        if (presenter == null) return;
        // Progress is cleared before the dialog, matching the success path.
        presenter.resetProgress();

        // A null message from the presenter falls back to the taken email or username text.
        // Otherwise the given text goes to the two-argument overload with the standard error
        // title.
        showErrorMessage(getString(R.string.title_error),
                message == null ? getString(R.string.error_message_taken_email_username) : message);
    }
}
