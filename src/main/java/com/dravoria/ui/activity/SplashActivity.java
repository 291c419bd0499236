/*
 * Runs the startup gate that comes before the main screens. With a network it asks the presenter
 * for the latest version, and without one it offers a retry dialog. compareVersions then either
 * forces a store update or moves on to device identification. That step takes a telephony id after
 * the phone-state permission flow and falls back to the secure Android id. Once an id is stored on
 * the application object, presenter.getUrl leads through onUrlUpdatedResult to
 * presenter.checkDeviceStatus. Its callbacks route to dealer-code entry, a pending or error
 * dialog, login or the technician list, or the main activity.
 */
package com.dravoria.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.dravoria.R;
import com.dravoria.RepairVideoMainApplication;
import com.dravoria.firebase.GTFirebaseMessagingService;
import com.dravoria.ui.presenter.SplashActivityPresenter;
import com.dravoria.ui.view.SplashActivityView;
import com.dravoria.ui.view.base.BaseGetUrlView;
import com.dravoria.utils.NetworkUtils;
import com.dravoria.utils.SharedPreferencesUtils;

public class SplashActivity extends AppCompatActivity implements SplashActivityView, BaseGetUrlView {
    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Request code matched in onRequestPermissionsResult to recognise the answer to the
     * phone-state permission request.
     */
    private static final int PERMISSIONS_REQUEST_PHONE_STATE = 100;

    private SplashActivityPresenter presenter;
    /**
     * Set true only when the user is sent to the app's system settings page; onResume consumes it
     * to restart the splash flow on return, so a permission granted there is picked up from the
     * beginning.
     */
    private boolean settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideBars();
        setContentView(R.layout.activity_splash);

        // Created before the network check because both the direct call below and the offline
        // dialog's Try Again button use it.
        presenter = new SplashActivityPresenter(this);

        // An offline start shows the Wi-Fi dialog instead of checking for updates; that dialog's
        // Try Again calls checkForUpdates again without rechecking the network here.
        if (NetworkUtils.isNetworkAvailable(this)) {
            presenter.checkForUpdates();
        } else {
            showDialog();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applies the fullscreen flags whenever the window regains focus, for example after a
        // dialog closes, so the splash stays immersive.
        if (hasFocus) {
            hideBars();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is cleared before restarting so the return is handled once; finish removes this
        // instance so only the restarted splash remains.
        if (settings) {
            settings = false;
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }
    }

    /**
     * Builds the fullscreen flag set by API level and ORs it onto the decor view's current flags,
     * so flags already set are kept rather than replaced.
     */
    private void hideBars() {
        int flags = getWindow().getDecorView().getSystemUiVisibility();
        int hideFlags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            hideFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else {
            hideFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        // Sticky immersive mode on API 19 and later lets a swipe show the bars temporarily without
        // clearing the hide flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            hideFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        getWindow().getDecorView().setSystemUiVisibility(flags | hideFlags);
    }

    @Override
    public void showProgress(String message) {
    }

    @Override
    public void hideProgress() {
    }

    /**
     * Offline dialog: Exit closes the activity, and Try Again repeats checkForUpdates, guarded
     * because onDestroy nulls the presenter.
     */
    private void showDialog() {
        AlertDialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setMessage(R.string.check_wifi_settings)
                .setPositiveButton(R.string.exit, (dialog1, id) -> finish())
                .setNegativeButton(R.string.try_again, (dialog12, which) -> {
                    if (presenter != null) {
                        presenter.checkForUpdates();
                    }
                });

        dialog = builder.create();
        dialog.setCancelable(false);
        // Showing a dialog on a finishing activity would have no window to attach to, so it is
        // skipped then; the same guard recurs for every dialog below.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    private void checkDeviceStatus() {
        if (presenter != null) {
            presenter.checkDeviceStatus();
        }
    }

    /**
     * Either asks for READ_PHONE_STATE, with the answer arriving in onRequestPermissionsResult, or
     * goes straight to initDeviceId when it is already granted.
     */
    private void checkPermissionsPhoneState() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSIONS_REQUEST_PHONE_STATE);
        } else {
            initDeviceId();
        }
    }

    /**
     * Resolves the device id in up to two steps, then either continues to presenter.getUrl or
     * blocks with an Exit/Try Again dialog.
     */
    private void initDeviceId() {
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
            // A telephony id is kept only if it is non-empty and is not the text "null" in any
            // case, so such a value falls through to the fallback in the finally block.
            if (!TextUtils.isEmpty(deviceId) && !deviceId.equalsIgnoreCase("null")) {
                RepairVideoMainApplication.getInstance().setDeviceId(deviceId);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            if (!isFinishing()) {
                Toast.makeText(this, "ERROR Registration without permissions", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            if (!isFinishing()) {
                Toast.makeText(this, "ERROR Registration with exception: " + e
                        .getMessage(), Toast.LENGTH_SHORT).show();
            }
            e.printStackTrace();
        } finally {
            // Runs after success, SecurityException or any other exception alike: if the
            // application still reports no id through getDeviceId_2, the secure Android id is
            // stored instead.
            if (TextUtils.isEmpty(RepairVideoMainApplication.getInstance().getDeviceId_2())) {
                RepairVideoMainApplication.getInstance().setDeviceId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            }
        }
        // The dialog appears only when both sources gave nothing; Try Again reruns this whole
        // method, including the telephony attempt.
        if (TextUtils.isEmpty(RepairVideoMainApplication.getInstance().getDeviceId_2())) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage("Device Id is empty. Cannot start the application")
                    .setPositiveButton("Exit", (dialog1, which) -> finish())
                    .setNegativeButton("Try Again", (dialog12, which) -> initDeviceId())
                    .create();
            dialog.setCancelable(false);
            if (!isFinishing()) {
                dialog.show();
            }
        } else {
            if (presenter != null) {
                presenter.getUrl();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the presenter after release turns the later guarded calls from dialog buttons
        // and callbacks into no-ops once the activity is destroyed.
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideProgress();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_PHONE_STATE) {
            // An empty grantResults array is handled the same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initDeviceId();
            } else {
                // On API 23 and later, a denial with no rationale to show sends the user to the
                // app settings page through a dialog whose only button is Settings. In every other
                // denial the permission is requested again at once, and this repeats until it is
                // granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        !shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                    final AlertDialog dialog = new AlertDialog.Builder(this)
                            .setMessage(R.string.imei_alert_message_after)
                            .setPositiveButton(R.string.alert_message_settings, (dialog14, which) -> {
                                // Marks the trip so onResume restarts the splash when the user
                                // returns from settings.
                                settings = true;
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                // The package URI makes the settings screen open on this app's own
                                // details page.
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                startActivity(intent);
                            })
                            .create();
                    dialog.setCancelable(false);
                    if (!isFinishing()) {
                        dialog.show();
                    }
                } else {
                    ActivityCompat.requestPermissions(SplashActivity.this,
                            new String[]{Manifest.permission.READ_PHONE_STATE},
                            PERMISSIONS_REQUEST_PHONE_STATE);
                }
            }
        }
    }

    @Override
    public void compareVersions(Long version) {
        Long oldVersion = RepairVideoMainApplication.getInstance().getAppVersionCode();
        Log.d(TAG, "oldVersion: " + oldVersion);
        if (version != null && version > oldVersion) {
            //Dont skip updating
            AlertDialog dialog;
            AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
            builder
                    .setMessage("A new version is now available. Please click ok to update.")
                    .setPositiveButton(android.R.string.ok, (dialog1, which) -> {
                        final String appPackageName = getPackageName();
                        Intent playMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                        Intent playMarketHttp = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                        if (playMarket.resolveActivity(getPackageManager()) != null) {
                            startActivity(playMarket);
                            finish();
                        } else if (playMarketHttp.resolveActivity(getPackageManager()) != null) {
                            startActivity(playMarketHttp);
                            finish();
                        }
                    });
            dialog = builder.create();
            dialog.setCancelable(false);
            if (!isFinishing()) {
                dialog.show();
            }
        } else {
            // A device id already stored from an earlier run skips the permission flow and goes
            // straight to the URL lookup.
            if (TextUtils.isEmpty(RepairVideoMainApplication.getInstance().getDeviceId_2())) {
                checkPermissionsPhoneState();
            } else {
                if (presenter != null) {
                    presenter.getUrl();
                }
            }
        }
    }

    @Override
    public void showDealerCode() {
        Intent resultIntent = new Intent(SplashActivity.this, RegistrationActivity.class);
        resultIntent.putExtra(RegistrationActivity.FRAGMENT_INDEX_EXTRA, RegistrationActivity.ENTER_DEALER_CODE_INDEX);
        startActivity(resultIntent);
        finish();
    }

    @Override
    public void showPendingDialog() {
        // The approval message is formatted with the current device id, and removeConnections is
        // called on the application right after the dialog is requested.
        showRegisterDialog(String.format(getString(R.string.registration_approval_message), RepairVideoMainApplication.getInstance().getDeviceId_2()));
        RepairVideoMainApplication.getInstance().removeConnections();
    }

    @Override
    public void showRegisterDialog(String errorMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (errorMessage == null) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                errorMessage = "Device cannot connect to Wifi, please check your connection.";
            } else {
                errorMessage = "There was a problem during device registration.";
            }
        }
        builder.setMessage(errorMessage);
        builder.setPositiveButton("Exit",
                (dialog, id) -> finish());
        builder.setNegativeButton("Try Again",
                (dialog, id) -> checkDeviceStatus());
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onDeviceStatusSuccess() {
        // The messaging token is sent on a new background thread together with the device id,
        // keeping that call off the main thread; navigation below goes ahead without waiting for
        // it.
        String token = FirebaseInstanceId.getInstance().getToken();
        new Thread(() -> GTFirebaseMessagingService.updateFirebaseToken(RepairVideoMainApplication.getInstance().getDeviceId_2(), token)).start();

        // A null API object on the application leads to login or technician selection; a non-null
        // one goes straight to the main activity, and the stored technician and dealer ids are
        // only logged.
        if (RepairVideoMainApplication.getInstance().getApi() == null) {
            goToLoginOrTechniciansList();
        } else {
            long techId = SharedPreferencesUtils.getInstance().getValueLong("com.dravoria.sharedprefs.technicianId");
            String dealerId = SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.dealerId");

            Log.d(TAG, "onDeviceStatusSuccess: userId=" + techId + ", dealerId=" + dealerId);
            startMain();
        }
    }

    private void startMain() {
        startActivity(new Intent(this, MainDravoRiaActivity.class));
        finish();
    }

    /**
     * Picks the RegistrationActivity page from the stored app type: SERVICE or SALES opens the
     * login form, SERVICE_SHARED or SALES_SHARED opens the technician list, and any other
     * non-empty value starts it with no page extra. An empty type keeps the splash open with the
     * default registration error dialog.
     */
    private void goToLoginOrTechniciansList() {
        Intent intent = new Intent(this, RegistrationActivity.class);
        String appType = SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.appType");
        if (!TextUtils.isEmpty(appType)) {
            if ("SERVICE".equals(appType) || "SALES".equals(appType)) {
                intent.putExtra(RegistrationActivity.FRAGMENT_INDEX_EXTRA, RegistrationActivity.LOGIN_FORM_INDEX);
            } else if ("SERVICE_SHARED".equals(appType) || "SALES_SHARED".equals(appType)) {
                intent.putExtra(RegistrationActivity.FRAGMENT_INDEX_EXTRA, RegistrationActivity.TECHNICIAN_LIST_INDEX);
            }
            startActivity(intent);
            finish();
        } else {
            showRegisterDialog(null);
        }
    }

    @Override
    public void onUrlUpdatedResult(boolean result) {
        checkDeviceStatus();
    }
}
