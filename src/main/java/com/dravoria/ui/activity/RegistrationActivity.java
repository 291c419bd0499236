/*
 * Hosts the registration and login steps as fragments swapped into one container, starting at the
 * step named by the launching intent's FRAGMENT_INDEX_EXTRA. displayFragment is the single way to
 * switch steps, and it is used by onCreate, by the device-status receiver and by callers outside
 * the activity. While the activity is in the foreground it watches for a device-deleted broadcast
 * and for lost connectivity, and on each start it records the last known location into
 * GlobalDevice and shared preferences. It finishes either by opening MainDravoRiaActivity through
 * finishRegistration or by going to SplashActivity through finishRegistrationShowLogin.
 */
package com.dravoria.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.dravoria.R;
import com.dravoria.RepairVideoMainApplication;
import com.dravoria.broadcasting.impl.DeviceStatusDeletedReceiver;
import com.dravoria.entity.GlobalDevice;
import com.dravoria.ui.fragment.BaseFragment;
import com.dravoria.ui.fragment.EnterDealerCodeFragment;
import com.dravoria.ui.fragment.EnterDeviceNameFragment;
import com.dravoria.ui.fragment.LoginFormFragment;
import com.dravoria.ui.fragment.SignUpFragment;
import com.dravoria.ui.fragment.TechnicianListFragment;
import com.dravoria.ui.widget.DoubleClick;
import com.dravoria.utils.NetworkUtils;
import com.dravoria.utils.SharedPreferencesUtils;

import java.util.List;

/**
 * Handles the signup / login flow, where the step to display is defined by
 * FRAGMENT_INDEX_EXTRA extra.
 *
 */
public class RegistrationActivity extends AppCompatActivity {

    /**
     * Intent extra key whose int value must be one of the *_INDEX constants below; displayFragment
     * throws for any other value.
     */
    public static final String FRAGMENT_INDEX_EXTRA = "fragment_index";

    public static final int ENTER_DEALER_CODE_INDEX = 0;
    public static final int ENTER_DEVICE_NAME_INDEX = 1;
    public static final int SIGNUP_INDEX = 2;
    public static final int TECHNICIAN_LIST_INDEX = 3;
    public static final int LOGIN_FORM_INDEX = 4;
    private static final String TAG = RegistrationActivity.class.getSimpleName();
    private static final int PERMISSIONS_REQUEST_GPS = 100;
    private FusedLocationProviderClient mFusedLocationClient;
    private android.app.AlertDialog mNetworkDialog;

    /**
     * When the device-deleted broadcast arrives, the flow restarts at the dealer code step with
     * the back stack cleared. This only happens between onResume and onPause, while the receiver
     * is registered.
     */
    private DeviceStatusDeletedReceiver mDeviceStatusReceiver = new DeviceStatusDeletedReceiver(intent -> displayFragment(ENTER_DEALER_CODE_INDEX, true, null, true));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_registration);
        // GlobalDevice is initialised before any fragment is created, because the technician-list
        // branch below and the fragments read and write the shared instance.
        GlobalDevice.init(RepairVideoMainApplication.getInstance().getDeviceId_2());

        // Runs after every back stack change, including pops, so the toolbar always reflects the
        // fragment now showing. It relies on getCurrentVisibleFragment returning only BaseFragment
        // instances or null.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            // update the toolbar on visible fragment
            BaseFragment fragment = (BaseFragment) getCurrentVisibleFragment();
            if (fragment != null) {
                fragment.updateToolbar();
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(getString(R.string.app_name));
            supportActionBar.setDisplayHomeAsUpEnabled(false);
            supportActionBar.setHomeAsUpIndicator(R.drawable.icon_go_back);
        }

        // The single-click handler is left empty; only a double tap on the toolbar opens
        // MobileDebugActivity, flagged as coming from registration.
        toolbar.setOnClickListener(new DoubleClick(new DoubleClick.DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {

            }

            @Override
            public void onDoubleClick(View v) {
                startActivity(new Intent(RegistrationActivity.this, MobileDebugActivity.class).putExtra("is_registration", true));
            }
        }));

        int fragmentIndex = getIntent().getIntExtra(FRAGMENT_INDEX_EXTRA, ENTER_DEALER_CODE_INDEX);
        Bundle bundleArgs = null;
        // The technician list may be opened directly, with no earlier steps, so GlobalDevice is
        // filled from values saved in preferences. The stored dealer id must be a decimal integer
        // string for parseInt. The title uses the saved device name, or the dealer name when the
        // device name is empty.
        if (fragmentIndex == TECHNICIAN_LIST_INDEX) {
            GlobalDevice.getInstance().setAppType(SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.appType"));
            GlobalDevice.getInstance().setName(SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.deviceName"));
            GlobalDevice.getInstance().setDealerId(Integer.parseInt(SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.dealerId")));
            GlobalDevice.getInstance().setDealerCode(SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.dealerCode"));
            if (supportActionBar != null) {
                if (TextUtils.isEmpty(GlobalDevice.getInstance().getName())) {
                    supportActionBar.setTitle(SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.dealerName"));
                } else {
                    supportActionBar.setTitle(GlobalDevice.getInstance().getName());
                }
            }
            bundleArgs = new Bundle();
            bundleArgs.putBoolean("on_top", true);
        }

        // On recreation the FragmentManager restores the fragments itself, so adding the first
        // step again would stack a duplicate.
        if (savedInstanceState == null) {
            displayFragment(fragmentIndex, true, bundleArgs, true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so if permission was refused earlier it is requested again the next
        // time the activity becomes visible.
        setLocationListener();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_GPS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setLocationListener();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDeviceStatusReceiver.register(this);
        checkNetworkState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mDeviceStatusReceiver.unRegister(this);
    }

    @Override
    public void onBackPressed() {
        // The first step is itself added to the back stack, so a count of 1 means the root step is
        // showing. Popping it would leave an empty container, so the user is asked to confirm
        // exiting instead.
        if (getSupportFragmentManager().getBackStackEntryCount() < 2) {
            if (isFinishing()) {
                return;
            }
            new AlertDialog.Builder(this)
                    .setMessage(R.string.exit_message)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> finish())
                    .create()
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Returns true for every item, so no menu selection is passed on to the superclass.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFusedLocationClient != null) {
            mFusedLocationClient = null;
        }
    }

    private void setLocationListener() {
        String[] appPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};
        // If we have neither fine nor coarse location permission, we should ask for them
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, appPermissions, PERMISSIONS_REQUEST_GPS);
        } else {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(RegistrationActivity.this, location -> {
                        if (location != null) {
                            GlobalDevice.getInstance().setLatitude(location.getLatitude());
                            GlobalDevice.getInstance().setLongitude(location.getLongitude());
                            SharedPreferencesUtils.getInstance().setValueString("com.dravoria.sharedprefs.latitude", String.valueOf(location.getLatitude()));
                            SharedPreferencesUtils.getInstance().setValueString("com.dravoria.sharedprefs.longitude", String.valueOf(location.getLongitude()));
                        }
                    });
        }
    }

    /**
     * Replaces the container's content with a new fragment for fragmentIndex, tagged
     * "<index>_index". With popFirstBackStackFragment set, it first pops everything from the
     * oldest entry inclusive, which clears the whole stack. For example, with [0_index, 1_index]
     * on the stack, displayFragment(2, true, null, true) leaves only 2_index, with a count of 1.
     */
    public void displayFragment(final int fragmentIndex, boolean addToBackStack, Bundle args, boolean popFirstBackStackFragment) {
        Log.d(RegistrationActivity.class.getSimpleName(), "displayFragment:" + fragmentIndex);

        Fragment fragment;

        FragmentManager fm = getSupportFragmentManager();
        if (popFirstBackStackFragment && (fm.getBackStackEntryCount() > 0)) {
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        switch (fragmentIndex) {
            case ENTER_DEALER_CODE_INDEX:
                fragment = new EnterDealerCodeFragment();
                break;
            case ENTER_DEVICE_NAME_INDEX:
                fragment = new EnterDeviceNameFragment();
                break;
            case SIGNUP_INDEX:
                fragment = new SignUpFragment();
                break;
            case TECHNICIAN_LIST_INDEX:
                fragment = new TechnicianListFragment();
                break;
            case LOGIN_FORM_INDEX:
                fragment = new LoginFormFragment();
                break;
            default:
                throw new IllegalStateException("Unknown fragment index: " + fragmentIndex);
        }

        if (args != null) {
            fragment.setArguments(args);
        }

        final FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, fragmentIndex +
                "_index");
        if (addToBackStack) {
            transaction.addToBackStack(fragmentIndex + "_index");
        }
        // The commit may come from a broadcast or a callback after state has been saved, so state
        // loss is allowed instead of throwing. The commit is skipped entirely once the activity is
        // finishing.
        if (!isFinishing()) {
            transaction.commitAllowingStateLoss();
        }
    }

    private Fragment getCurrentVisibleFragment() {
        final List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            // When the manager holds exactly one fragment it is returned whether or not it is
            // visible, as long as it is a BaseFragment. Otherwise the first visible BaseFragment
            // is returned; null entries are skipped.
            if (fragments.size() == 1 || ((fragment != null) && fragment.isVisible())) {
                if (fragment instanceof BaseFragment) {
                    return fragment;
                }
            }
        }
        return null;
    }

    /**
     * Does nothing when connected; an already-showing dialog is not touched in that case.
     */
    private void checkNetworkState() {
        //check network availability
        boolean connected = NetworkUtils.isNetworkAvailable(this);
        //If network is not available, popup dialog and advice to setting
        if (!connected) {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            // Add the buttons
            builder.setMessage("Please check your wifi settings.")
                    .setPositiveButton("Exit", (dialog, id) -> {
                        // User chose to leave
                        finish();
                    })
                    .setNegativeButton("Try Again", (dialog, id) -> {
                        // Retry the network check
                        checkNetworkState();
                    });

            // Create the AlertDialog
            if (mNetworkDialog != null) {
                // Only the latest dialog is tracked, so an older one is dismissed before the new
                // one replaces it.
                mNetworkDialog.dismiss();
            }
            android.app.AlertDialog dialog = builder.create();
            mNetworkDialog = dialog;
            // The dialog cannot be cancelled, so the user has to either exit or retry. Retry
            // re-runs this check, which shows a fresh dialog if the device is still offline.
            dialog.setCancelable(false);
            if (!isFinishing()) {
                dialog.show();
            }
        }
    }

    public void finishRegistration() {
        // Both values are read only for the log line; navigation does not depend on them.
        long userId = SharedPreferencesUtils.getInstance().getValueLong("com.dravoria.sharedprefs.technicianId");
        String dealerId = SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.dealerId");
        Log.d(TAG, "finishRegistration: userId=" + userId + ", dealerId=" + dealerId);

        startMain();
    }

    private void startMain() {
        startActivity(new Intent(RegistrationActivity.this, MainDravoRiaActivity.class));
        finish();
    }

    public void finishRegistrationShowLogin() {
        Log.d(TAG, "finishRegistrationShowLogin");
        // Logging in goes back through SplashActivity rather than straight to
        // MainDravoRiaActivity.
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }
}
