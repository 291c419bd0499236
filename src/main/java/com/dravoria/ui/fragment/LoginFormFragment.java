/*
 * Runs a six-box PIN screen inside RegistrationActivity in one of three modes chosen in onCreate
 * from the fragment arguments: logging in a technician (entering, creating or updating a PIN),
 * logging in with no arguments, or submitting a new account with a PIN. setupUI wires an on-screen
 * keypad that writes into whichever PIN box last gained focus, while PinTextWatcher moves focus
 * forward or back as boxes fill or empty. Each keypad action reads the PIN through getPin and
 * hands it to LoginFormFragmentPresenter, the login and device-registration paths first fetching a
 * Firebase token. The presenter answers through the LoginFormView callbacks below, which reset its
 * progress and chain the next step, such as a device status check, registration, a dialog or
 * finishing the activity. Many of them do nothing once onDestroy has released the presenter and
 * set it to null.
 */
package com.dravoria.ui.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dravoria.R;
import com.dravoria.RepairVideoMainApplication;
import com.dravoria.entity.GlobalDevice;
import com.dravoria.entity.Technician;
import com.dravoria.ui.activity.RegistrationActivity;
import com.dravoria.ui.fragment.model.AccountModel;
import com.dravoria.ui.presenter.LoginFormFragmentPresenter;
import com.dravoria.ui.view.LoginFormView;
import com.dravoria.utils.AnalyticsUtils;
import com.dravoria.utils.FirebaseTokenGetter;
import com.dravoria.utils.FormattingUtils;
import com.dravoria.utils.NetworkUtils;
import com.dravoria.utils.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFormFragment extends BaseFragment implements LoginFormView {

    public static final String ARG_TITLE = "title";
    public static final String ARG_ACCOUNT = "account";
    public static final String ARG_TECHNICIAN = "technician";

    /**
     * True when a technician is passed or there are no arguments, false in both account-creation
     * modes; it picks the action button label and whether the toolbar shows an up arrow.
     */
    private boolean isLogin;
    private String mTitle;
    private String mSubtitle;

    private EditText mPin1Edit;
    private EditText mPin2Edit;
    private EditText mPin3Edit;
    private EditText mPin4Edit;
    private EditText mPin5Edit;
    private EditText mPin6Edit;
    /**
     * The PIN box that last gained focus, set by CustomOnFocusChangeListener; keypad digits and
     * Del write only into it, so keys do nothing while it is still null.
     */
    private EditText selectedEditText;

    /**
     * True only in technician login when the technician has no six-digit PIN; it turns the action
     * button into the save action that sends the PIN for technician.getId().
     */
    private boolean isUpdatingPin;

    /**
     * Set only from ARG_TECHNICIAN; null in the account modes and in the no-argument login, where
     * attemptLogin then sends a null user id.
     */
    private Technician technician;
    private AccountModel accountModel;

    private LoginFormFragmentPresenter presenter;

    @Override
    public void updateToolbar() {

        // A technician login or an account mode with a title shows the up arrow. Every other case
        // hides it, for example the no-argument login, where technician is null and the title is
        // the stored name.
        RegistrationActivity mainActivity = (RegistrationActivity) getActivity();

        if(mainActivity != null) {

            ActionBar supportActionBar = mainActivity.getSupportActionBar();

            if(supportActionBar != null) {

                if(isLogin && technician != null) {
                    supportActionBar.setTitle(mTitle);

                    if (mSubtitle != null) {
                        supportActionBar.setSubtitle(mSubtitle);
                    }

                    supportActionBar.setDisplayHomeAsUpEnabled(true);
                } else {
                    if(!isLogin && mTitle != null) {
                        supportActionBar.setTitle(mTitle);
                        if (mSubtitle != null) {
                            supportActionBar.setSubtitle(mSubtitle);
                        }

                        supportActionBar.setDisplayHomeAsUpEnabled(true);
                    }
                    else {
                        if (mTitle != null) {
                            supportActionBar.setTitle(mTitle);
                        }
                        if (mSubtitle != null) {
                            supportActionBar.setSubtitle(mSubtitle);
                        }
                        supportActionBar.setDisplayHomeAsUpEnabled(false);
                    }
                }
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments decide the mode, and ARG_TECHNICIAN is tested first, so a bundle carrying both
        // a technician and a title is treated as a login.
        Bundle args = getArguments();

        if (args != null) {
            if (args.containsKey(LoginFormFragment.ARG_TECHNICIAN)) { //Login
                isLogin = true;
                isUpdatingPin = false;
                technician = (Technician) args.getSerializable(LoginFormFragment.ARG_TECHNICIAN);

                // A null technician value leaves title and subtitle unset, so the toolbar keeps
                // whatever it already showed.
                if (technician != null) {
                    initTitle();
                    // A technician with a six-digit PIN just enters it; otherwise the screen
                    // becomes a PIN update, with the subtitle asking to update a four-digit PIN or
                    // to create one when neither flag is set.
                    if (technician.getPinSixDigit()) {
                        mSubtitle = getString(R.string.enter_pin);
                    } else {
                        isUpdatingPin = true;
                        initTitle();
                        if (technician.getPinFourDigit()) {
                            mSubtitle = getString(R.string.update_pin);
                        } else {
                            mSubtitle = getString(R.string.create_pin);
                        }
                    }
                }
            } else if (args.containsKey(LoginFormFragment.ARG_TITLE)) {
                isLogin = false;
                // The explicit title wins over the derived one, and this branch sets no subtitle.
                initTitle(args.getString(LoginFormFragment.ARG_TITLE));
                accountModel = args.getParcelable(LoginFormFragment.ARG_ACCOUNT);
            } else if (args.containsKey(LoginFormFragment.ARG_ACCOUNT)) {
                isLogin = false;
                initTitle();
                mSubtitle = getString(R.string.create_pin);
                accountModel = args.getParcelable(LoginFormFragment.ARG_ACCOUNT);
            }
        } else { //title from the stored technician name, falling back to the dealer name
            // With no arguments there is no technician, so the title comes from the name saved by
            // userLoginSuccess, falling back to the dealer name when that is null or empty.
            isLogin = true;
            mTitle = SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.technicianName");
            if(mTitle == null || mTitle.isEmpty()) {
                mTitle = SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.dealerName");
            }
            mSubtitle = getString(R.string.enter_pin);
        }
    }

    private void initTitle() {
        initTitle(null);
    }
    /**
     * A non-null title is used as is; otherwise shared app types take the device name and all
     * other types take the technician's name, leaving mTitle unchanged when there is no
     * technician.
     */
    private void initTitle(String title) {

        if(title != null) {
            mTitle = title;
        } else {
            String appType = SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.appType");

            // The stored appType must be present here, since switching on a null String throws
            // NullPointerException.
            switch (appType) {

                case "SERVICE_SHARED":
                case "SALES_SHARED":

                    mTitle = GlobalDevice.getInstance().getName();
                    break;

                default:

                    if (technician != null) {
                        mTitle = technician.getCompleteName();
                    }

                    break;

            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_form, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        setupUI(view);

        // The presenter is created only after the keypad is wired, and each callback below checks
        // it because onDestroy may already have nulled it.
        presenter = new LoginFormFragmentPresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(presenter != null) {
            presenter.release();
            presenter = null;
        }
    }

    private void setupUI(View view) {

		TextView loginButton = view.findViewById(R.id.keypad_login);

        // setKeypadKeyListener dispatches on a button's displayed text, so this label decides
        // which action the action button runs: save when updating, login when logging in, submit
        // otherwise.
        if(isLogin && isUpdatingPin) {
            loginButton.setText(R.string.login_save);
        } else if (isLogin) {
            loginButton.setText(R.string.login_login);
        } else {
            loginButton.setText(R.string.login_submit);
        }

        mPin1Edit = view.findViewById(R.id.technicianPin1);
        mPin2Edit = view.findViewById(R.id.technicianPin2);
        mPin3Edit = view.findViewById(R.id.technicianPin3);
        mPin4Edit = view.findViewById(R.id.technicianPin4);
        mPin5Edit = view.findViewById(R.id.technicianPin5);
        mPin6Edit = view.findViewById(R.id.technicianPin6);

        setPinDigitOnKeyListener();

        TableLayout keypad = view.findViewById(R.id.loginKeypad);

        setKeypadKeyListener(keypad);

        // Focusing the first box fires CustomOnFocusChangeListener, which sets selectedEditText so
        // the first keypad press lands there.
        mPin1Edit.requestFocus();
    }

    /**
     * Only direct TableRow children of the keypad are scanned, and every cell in a row is cast to
     * TextView, so a cell of any other type would throw ClassCastException.
     */
    private void setKeypadKeyListener(TableLayout keypad) {
        int childCount = keypad.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = keypad.getChildAt(i);
            if (v instanceof TableRow) {
                for (int j = 0; j < ((TableRow) v).getChildCount(); j++) {
                    TextView childView = (TextView) ((TableRow) v).getChildAt(j);
                    childView.setOnClickListener(view -> {
                        String buttonValue = ((TextView) view).getText().toString();
                        // Del clears only the focused box; the emptied text makes PinTextWatcher
                        // move focus back, so with box 3 holding "7", Del empties it and focus
                        // moves to box 2.
                        if("Del".equals(buttonValue)) {
                            if(selectedEditText != null) {
                                selectedEditText.setText("");
                            }
                        } else if ("Login".equals(buttonValue)) {
                            attemptLogin();
                        } else if ("Submit".equals(buttonValue)) {
                            // Submit is ignored when no account model was passed, as in technician
                            // login.
                            if(accountModel != null) {
                                submitAccount();
                            }
                        } else if("Save".equals(buttonValue)) {
                            savePin();
                        } else {
                            if(selectedEditText != null) {
                                selectedEditText.setText(buttonValue);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Reached only through the save label, which exists only in technician login with
     * isUpdatingPin, so technician is non-null here; nothing is sent unless checkNetwork() returns
     * true.
     */
    private void savePin() {
        String pin = getPin();
        if(pin != null) {
            if(checkNetwork() && presenter != null) {
                presenter.updateUserPin(String.valueOf(technician.getId()), pin);
            }
        }
    }

    private void submitAccount() {
        String pin = getPin();
        if(pin != null) {

            // Builds the registration body. Dealer code and app type prefer the GlobalDevice
            // values and fall back to shared preferences when those are null or empty.
            JSONObject job = new JSONObject();

            try {

                job.put("pin", pin);
                job.put("firstName", accountModel.getFirstName());
                job.put("lastName", accountModel.getLastName());
                job.put("title", accountModel.getJobTitle());
                job.put("dealerId", GlobalDevice.getInstance().getDealerId());

                String dealerCode = GlobalDevice.getInstance().getDealerCode();

                job.put("dealerCode", TextUtils.isEmpty(dealerCode) ?
                        SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.dealerCode") : dealerCode);

                String appType = GlobalDevice.getInstance().getAppType();

                if(TextUtils.isEmpty(appType)) {
                    appType = SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.appType");
                }

                // Only the sales app types add email, optional username, password and formatted
                // phone number, with the SALES_AGENT role; every other type registers with the
                // TECHNICIAN role.
                if("SALES".equals(appType) ||
                        "SALES_SHARED".equals(appType)) {

                    job.put("email", accountModel.getEmail());
                    if(accountModel.getUsername() != null) {
                        job.put("username", accountModel.getUsername());
                    }
                    job.put("password", accountModel.getPassword());
                    job.put("mobileNumber", FormattingUtils.formatPhoneNumber(getActivity(), accountModel.getPhoneNumber()));
                    job.put("isPasswordEncoded", false);
                    job.put("role", "SALES_AGENT");

                } else {
                    job.put("role", "TECHNICIAN");
                }


                if(checkNetwork() && presenter != null) {
                    presenter.registerUser(job.toString());
                }

            } catch (JSONException e) {
                showErrorMessage(getString(R.string.title_error), getString(R.string.error_message_error_encountered));
            }
        }
    }

    /**
     * getPin shows its own error and returns null for an incomplete PIN, so this simply stops.
     */
    private void attemptLogin() {
        String pin = getPin();
        if(pin != null) {

            if(checkNetwork()) {
                // The token arrives asynchronously and is stored in GlobalDevice before login is
                // requested. The presenter check skips the request if the fragment was destroyed
                // while waiting.
                FirebaseTokenGetter.getFirebaseToken(getActivity(), (firebaseToken, errorMsg) -> {
                    if(!TextUtils.isEmpty(firebaseToken)) {
                        GlobalDevice.getInstance().setToken(firebaseToken);

                        if(presenter != null) {
                            presenter.userLogin(pin, technician == null ? null : String.valueOf(technician.getId()), firebaseToken);
                        }
                    } else {

                        if(errorMsg != null) {
                            Log.e(LoginFormFragment.class.getSimpleName(), errorMsg);
                        }

                        FirebaseCrashlytics.getInstance().recordException(new RuntimeException("TokenOnLoginForm"));
                        AnalyticsUtils.pushEvent(getContext(), "token_error", "TokenOnLoginForm: " + errorMsg);
                        showErrorMessage("Error", "There was the problem during registration. Please check the internet connection and try again");
                    }
                });
            }
        }
    }

    /**
     * Chains the six boxes: each watcher knows its previous and next box, the first has no
     * previous and the last has no next. Every box also suppresses the soft keyboard on touch,
     * leaving the keypad as the input.
     */
    private void setPinDigitOnKeyListener() {
        mPin1Edit.addTextChangedListener(new PinTextWatcher(null, mPin1Edit, mPin2Edit));
        mPin1Edit.setOnFocusChangeListener(new CustomOnFocusChangeListener());
        mPin1Edit.setOnTouchListener(new HideKeyboardOnTouchListener());

        mPin2Edit.addTextChangedListener(new PinTextWatcher(mPin1Edit, mPin2Edit, mPin3Edit));
        mPin2Edit.setOnFocusChangeListener(new CustomOnFocusChangeListener());
        mPin2Edit.setOnTouchListener(new HideKeyboardOnTouchListener());

        mPin3Edit.addTextChangedListener(new PinTextWatcher(mPin2Edit, mPin3Edit, mPin4Edit));
        mPin3Edit.setOnFocusChangeListener(new CustomOnFocusChangeListener());
        mPin3Edit.setOnTouchListener(new HideKeyboardOnTouchListener());

        mPin4Edit.addTextChangedListener(new PinTextWatcher(mPin3Edit, mPin4Edit, mPin5Edit));
        mPin4Edit.setOnFocusChangeListener(new CustomOnFocusChangeListener());
        mPin4Edit.setOnTouchListener(new HideKeyboardOnTouchListener());

        mPin5Edit.addTextChangedListener(new PinTextWatcher(mPin4Edit, mPin5Edit, mPin6Edit));
        mPin5Edit.setOnFocusChangeListener(new CustomOnFocusChangeListener());
        mPin5Edit.setOnTouchListener(new HideKeyboardOnTouchListener());

        mPin6Edit.addTextChangedListener(new PinTextWatcher(mPin5Edit, mPin6Edit, null));
        mPin6Edit.setOnFocusChangeListener(new CustomOnFocusChangeListener());
        mPin6Edit.setOnTouchListener(new HideKeyboardOnTouchListener());
    }

    @Override
    public void registerDevice() {

        // Fetches a fresh token the same way attemptLogin does, then asks the presenter to
        // register the device; failure goes to this class's one-argument showErrorMessage.
        if(presenter == null) return;

        presenter.resetProgress();

        FirebaseTokenGetter.getFirebaseToken(getActivity(), (firebaseToken, errorMsg) -> {
            if(!TextUtils.isEmpty(firebaseToken)) {

                GlobalDevice.getInstance().setToken(firebaseToken);

                if(presenter != null) {
                    presenter.registerDevice();
                }

            } else {

                if(errorMsg != null) {
                    Log.e(LoginFormFragment.class.getSimpleName(), errorMsg);
                }

                FirebaseCrashlytics.getInstance().recordException(new RuntimeException("TokenOnLoginFormRegister"));

                AnalyticsUtils.pushEvent(getContext(), "token_error", "TokenOnLoginFormRegister: " + errorMsg);

                showErrorMessage("There was the problem during registration. Please check the internet connection and try again");
            }
        });

    }

    @Override
    public void checkDeviceStatus() {

        if(presenter == null) return;

        presenter.resetProgress();

        presenter.checkDeviceStatus();
    }

    /**
     * Logs a failed PIN result with its reason, using "Server Error" when the message is null,
     * then shows the inherited titled error dialog, but only while the presenter is still alive.
     */
    @Override
    public void showErrorMessage(String errorMessage) {

        if(getContext() != null) {
            AnalyticsUtils.pushEvent(getContext(), "event_pin_code_result", "fail");
            AnalyticsUtils.pushEvent(getContext(), "event_pin_code_fail", errorMessage == null ? "Server Error" : errorMessage);
        }

        if(presenter != null) {
            presenter.resetProgress();
            showErrorMessage(getString(R.string.title_error), errorMessage == null ? "" : errorMessage);
        }
    }

    @Override
    public void showRegisterDialog(String errorMessage) {

        if(presenter == null) return;

        presenter.resetProgress();

        RegistrationActivity mainActivity = (RegistrationActivity) getActivity();
        if(mainActivity != null) {
            // A null message is replaced by one chosen from current network availability.
            if(errorMessage == null) {
                if(!NetworkUtils.isNetworkAvailable(mainActivity)) {
                    errorMessage = "Device cannot connect to Wifi, please check your connection.";
                } else {
                    errorMessage = "There was a problem during device registration.";
                }
            }

            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
            alertBuilder.setMessage(errorMessage);
            // The dialog cannot be cancelled, so the user must either close the activity or retry
            // the device status check.
            alertBuilder.setPositiveButton("Exit", (dialog, i) -> {
                if(getActivity() != null) {
                    getActivity().finish();
                }
            });
            alertBuilder.setNegativeButton("Try Again", (dialog, which) -> {
                if(presenter != null) {
                    presenter.checkDeviceStatus();
                }
            });

            AlertDialog mAlertDialog = alertBuilder.create();
            mAlertDialog.setCancelable(false);
            // Showing is skipped while the activity is finishing, since the dialog would have no
            // live window.
            if (!mainActivity.isFinishing()) {
                mAlertDialog.show();
            }
        }

    }

    @Override
    public void showDialogWaitForApproval() {

        if(presenter == null) return;

        presenter.resetProgress();

        RegistrationActivity mainActivity = (RegistrationActivity) getActivity();
        if(mainActivity != null) {

            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mainActivity);
            alertBuilder.setMessage("Success! Please wait for the Admin's approval.");
            // OK resets progress again and opens the technician list, passing on_top as true.
            alertBuilder.setPositiveButton(android.R.string.ok, (dialog, i) -> {

                if (presenter != null) {
                    presenter.resetProgress();
                }

                if (getActivity() != null) {
                    Bundle args = new Bundle();
                    args.putBoolean("on_top", true);
                    ((RegistrationActivity) getActivity()).displayFragment(RegistrationActivity.TECHNICIAN_LIST_INDEX, true, args, true);
                }
            });

            AlertDialog mAlertDialog = alertBuilder.create();
            mAlertDialog.setCancelable(false);
            if (!mainActivity.isFinishing()) {
                mAlertDialog.show();
            }
        }

    }

    /**
     * userId is unused; login is rerun from scratch, which reads the PIN boxes again and fetches a
     * new token.
     */
    @Override
    public void userCanLogin(String userId) {

        if(presenter == null) return;

        presenter.resetProgress();

        attemptLogin();
    }

    @Override
    public void userLoginSuccess() {

        if(presenter == null) return;

        presenter.resetProgress();

        if(getContext() != null) {
            AnalyticsUtils.pushEvent(getContext(), "event_pin_code_result", "success");
        }
        
        // Saves the technician's name and id; the saved name is what the no-argument mode in
        // onCreate later reads as its title. The device status check follows.
        if(technician != null) {
            SharedPreferencesUtils.getInstance().setValueString("com.dravoria.sharedprefs.technicianName", technician.getCompleteName());
            SharedPreferencesUtils.getInstance().setValueLong("com.dravoria.sharedprefs.technicianId", technician.getId());

            GlobalDevice.getInstance().setUserId(technician.getId());
        }

        if(presenter != null) {
            presenter.checkDeviceStatus();
        }
    }

    @Override
    public void showDealerCode() {
        if(presenter == null) return;

        presenter.resetProgress();

        // Unlike registerDevice(), this goes to the presenter without fetching a new token,
        // relying on the one already in GlobalDevice.
        presenter.registerDevice();
    }

    @Override
    public void showPendingDialog() {
        if(presenter == null) return;

        presenter.resetProgress();

        // Drops the application's connections before handing control back to the activity.
        RepairVideoMainApplication.getInstance().removeConnections();

        RegistrationActivity mainActivity = (RegistrationActivity) getActivity();
        if(mainActivity != null) {
            mainActivity.finishRegistrationShowLogin();
        }
    }

    @Override
    public void onDeviceStatusSuccess() {

        if(presenter == null) return;

        presenter.resetProgress();

        RegistrationActivity mainActivity = (RegistrationActivity) getActivity();
        if(mainActivity != null) {
            // A successful status check ends the registration flow in the activity.
            mainActivity.finishRegistration();
        }
    }

    /**
     * Joins the six boxes in order: "1","2","3","4","5","6" gives "123456". If any box is empty or
     * whitespace-only, an error is shown and null returned, and every caller treats null as a
     * reason to stop.
     */
    public String getPin() {
        String pin1 = mPin1Edit.getText().toString();
        String pin2 = mPin2Edit.getText().toString();
        String pin3 = mPin3Edit.getText().toString();
        String pin4 = mPin4Edit.getText().toString();
        String pin5 = mPin5Edit.getText().toString();
        String pin6 = mPin6Edit.getText().toString();
        if (!pin1.trim().isEmpty() && !pin2.trim().isEmpty() && !pin3.trim().isEmpty() && !pin4.trim().isEmpty() && !pin5.trim().isEmpty() && !pin6.trim().isEmpty()) {
            return pin1 + pin2 + pin3 + pin4 + pin5 + pin6;
        } else {
            showErrorMessage(getString(R.string.title_error), getString(R.string.error_incomplete_pin));
            return null;
        }
    }

    /**
     * Touch handling for the PIN boxes that moves focus and cursor without bringing up the soft
     * keyboard.
     */
    private class HideKeyboardOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            EditText editText = (EditText) v;

            // Input type is set to none only for this one touch, so the view moves focus and
            // cursor without opening the soft keyboard. Returning true consumes the event, so
            // default handling never sees the real input type.
            int inType = editText.getInputType(); // backup the input type
            editText.setInputType(InputType.TYPE_NULL); // disable soft input
            editText.onTouchEvent(motionEvent); // let the view handle the touch
            editText.setInputType(inType); // restore input type

            return true;
        }
    }

    /**
     * Records the focused box as the keypad target and puts the cursor after its single character.
     */
    private class CustomOnFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if(hasFocus) {
                selectedEditText = (EditText) view;
                if(selectedEditText.getText() != null && selectedEditText.getText().length() > 0) {
                    selectedEditText.setSelection(1);
                }
            }
        }
    }

    /**
     * One watcher per box, holding that box and its neighbours so focus can follow each edit.
     */
    private class PinTextWatcher implements TextWatcher {

        private EditText mBefore;
        private EditText mCurrent;
        private EditText mAfter;

        private PinTextWatcher(EditText mBefore, EditText mCurrent, EditText mAfter) {
            this.mBefore = mBefore;
            this.mCurrent = mCurrent;
            this.mAfter = mAfter;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Any non-blank text moves the cursor past the digit and focus to the next box; blank
            // text moves focus to the previous box. The next box is not cleared, so a digit typed
            // there replaces its old value.
            if (mCurrent.getText() != null && !mCurrent.getText().toString().trim().isEmpty()) {
                mCurrent.setSelection(1);
                if (mAfter != null) {
                    mAfter.requestFocus();
                }
            } else if (mCurrent.getText() == null || "".equals(mCurrent.getText().toString().trim())) {
                if (mBefore != null) {
                    mBefore.requestFocus();
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
