/*
 * Builds a support and diagnostics screen: it shows app and device details read from the
 * presenter, runs network and bandwidth tests, opens live chat and sends a support message.
 * onViewCreated, and setUserVisibleHint while resumed, call refreshInformation, which replaces the
 * presenter, fills the views, creates a fresh speed-test socket with its listener and registers
 * the video-settings receiver; onDestroyView undoes all of that. Speed-test callbacks hop to the
 * UI thread and end in onBandwidthTestResult, which colours the result and hands it to the
 * presenter. The presenter, the socket and the in-progress flag are the state these paths share.
 */
package com.dravoria.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.iid.FirebaseInstanceId;
import com.dravoria.GlobalConfig;
import com.dravoria.R;
import com.dravoria.broadcasting.impl.UserDefaultResolutionUpdatedReceiver;
import com.dravoria.connect.SessionController;
import com.dravoria.ui.activity.base.BaseActivity;
import com.dravoria.ui.presenter.MobileDebugActivityPresenter;
import com.dravoria.ui.view.MobileDebugActivityView;
import com.dravoria.ui.widget.FloatingActionButtonWithBadge;
import com.dravoria.utils.AnalyticsUtils;
import com.dravoria.utils.NetworkUtils;
import com.dravoria.utils.SharedPreferencesUtils;
import com.zoho.livechat.android.ZohoLiveChat;

import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.SpeedTestSocket;
import fr.bmartel.speedtest.inter.ISpeedTestListener;
import fr.bmartel.speedtest.model.SpeedTestError;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Locale;

public class SupportFragment extends Fragment implements MobileDebugActivityView {

    /**
     * Read from the "is_registration" argument in onCreate; when true the logout menu is hidden,
     * and the value is also passed to every presenter this fragment creates.
     */
    private boolean isRegistration;

    public SupportFragment() {
        // The receiver is built here, before any register or unRegister call can reach it, and its
        // callback re-reads the video settings whenever the broadcast arrives.
        userDefaultResolutionUpdatedReceiver = new UserDefaultResolutionUpdatedReceiver(intent -> updateVideoSettings());
    }

    private MobileDebugActivityPresenter presenter;
    private SpeedTestSocket speedTestSocket;
    /**
     * Set on the UI thread when an upload starts and cleared on the UI thread when it ends, so a
     * second tap on the bandwidth button during a test is ignored.
     */
    private boolean isSpeedTestInProgress;
    private UserDefaultResolutionUpdatedReceiver userDefaultResolutionUpdatedReceiver;

    /**
     * Kept as a field, unlike the other labels, because updateVideoSettings rewrites it outside
     * setupUi; it stays null until setupUi first runs.
     */
    private TextView mVideoSettings;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing key or null arguments both leave the flag false, which is the normal,
            // non-registration screen.
            isRegistration = args.getBoolean("is_registration", false);
        }
        // The options menu, and with it the logout action, is only offered outside registration.
        setHasOptionsMenu(!isRegistration);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mobile_debug, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The view only exists and is in use once the fragment is resumed and not hidden, so
        // refreshing any earlier would hand a null view to setupUi.
        if (isVisibleToUser && isResumed() && !isHidden()) {
            refreshInformation(getView());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        refreshInformation(view);
    }

    private void refreshInformation(View view) {
        // The old presenter is released before being replaced, because this method can run several
        // times for one view.
        if (presenter != null) presenter.release();
        presenter = new MobileDebugActivityPresenter(this, isRegistration);

        // setupUi reads presenter.getApplicationSettings(), so it must come after the presenter is
        // created.
        setupUi(view);

        // A new socket is made on every refresh; its callbacks do not touch views directly but
        // post to the UI thread, since they change the progress views and the in-progress flag.
        speedTestSocket = new SpeedTestSocket();
        speedTestSocket.addSpeedTestListener(new ISpeedTestListener() {
            @Override
            public void onCompletion(SpeedTestReport report) {
                // A detached fragment has no activity to post to, so the result is dropped.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> {
                    isSpeedTestInProgress = false;
                    setBandwidthProgressVisibility(false);
                    // Locale.US keeps the decimal point parseable by Double.parseDouble
                    String formattedMbps = String.format(Locale.US, "%.2f", BigDecimal.valueOf(0.000001).multiply(report.getTransferRateBit()));
                    // Worked example: a rate of 23,456,789 bit/s times 0.000001 gives 23.456789,
                    // formatted as "23.46", which onBandwidthTestResult shows in green.
                    onBandwidthTestResult(formattedMbps);
                });
            }

            @Override
            public void onError(SpeedTestError speedTestError, String errorMessage) {
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> {
                    isSpeedTestInProgress = false;
                    setBandwidthProgressVisibility(false);
                    // "Failed" is the sentinel that onBandwidthTestResult compares
                    // case-insensitively to skip number parsing.
                    onBandwidthTestResult("Failed");
                });
            }

            @Override
            public void onProgress(float v, SpeedTestReport report) {
                // Progress is only logged; the float is a percentage and the UI keeps showing the
                // spinner until completion or error.
                Log.d("speedtest", "[PROGRESS] progress : " + v + "%");
                Log.d("speedtest", "[PROGRESS] rate in octet/s : " + report.getTransferRateOctet());
                Log.d("speedtest", "[PROGRESS] rate in bit/s   : " + report.getTransferRateBit());
            }
        });

        if (getContext() != null) {
            // getContext is overridden below to return the activity, so the receiver is registered
            // against the activity.
            userDefaultResolutionUpdatedReceiver.register(getContext());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (speedTestSocket != null) {
            // Clearing listeners stops a still-running upload from calling back into this fragment
            // after its views are gone.
            speedTestSocket.clearListeners();
            speedTestSocket = null;
        }
        isSpeedTestInProgress = false;
        if (presenter != null) {
            // Nulling the presenter turns the click handlers' null checks and updateVideoSettings
            // into no-ops after the view is destroyed.
            presenter.release();
            presenter = null;
        }
        if (getContext() != null) {
            userDefaultResolutionUpdatedReceiver.unRegister(getContext());
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Only called when setHasOptionsMenu(true) was set in onCreate, that is, outside
        // registration.
        inflater.inflate(R.menu.menu_logout, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_logout) {
            // The analytics event is pushed before the session is cleared; returning true marks
            // the logout item as handled.
            AnalyticsUtils.pushEvent(getActivity(), "event_logout", "SupportFragment - onOptionsItemSelected");
            if (getActivity() != null)
                SessionController.clearBeforeLogout(getActivity());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Looks up every label and fills it from the presenter's settings; a label turns red when its
     * check fails (no network, location off, no microphone permission, notifications off,
     * auto-rotate off). It needs a non-null presenter.
     */
    private void setupUi(View view) {
        TextView dealerId = view.findViewById(R.id.dealerId);
        TextView dealerName = view.findViewById(R.id.dealerName);
        TextView userId = view.findViewById(R.id.userId);
        TextView appVersion = view.findViewById(R.id.appVersion);
        TextView dateTime = view.findViewById(R.id.dateTime);
        TextView phoneId = view.findViewById(R.id.phoneId);
        TextView phoneType = view.findViewById(R.id.phoneType);
        TextView phoneOsVersion = view.findViewById(R.id.phoneOsVersion);
        TextView wifiInternetSettings = view.findViewById(R.id.wifiInternetSettings);
        TextView memoryFree = view.findViewById(R.id.memoryFree);
        TextView memoryTotal = view.findViewById(R.id.memoryTotal);
        TextView storageFree = view.findViewById(R.id.storageFree);
        TextView videoStored = view.findViewById(R.id.videoStored);
        TextView storageCleanupSchedule = view.findViewById(R.id.storageCleanupSchedule);
        TextView oldVideosTitle = view.findViewById(R.id.tv_old_videos_title);
        TextView oldVideosCount = view.findViewById(R.id.tv_old_videos_count);
        TextView locationServices = view.findViewById(R.id.locationServices);
        TextView location = view.findViewById(R.id.location);
        TextView accessToMicrophone = view.findViewById(R.id.accessToMicrophone);
        TextView notifications = view.findViewById(R.id.notifications);
        TextView autoRotate = view.findViewById(R.id.autoRotate);
        TextView networkType = view.findViewById(R.id.networkType);
        TextView battery = view.findViewById(R.id.tv_battery);
        mVideoSettings = view.findViewById(R.id.videoSettings);
        TextView videoFormat = view.findViewById(R.id.videoFormat);
        TextView comment = view.findViewById(R.id.comment);
        EditText phoneContact = view.findViewById(R.id.phone_contact);
        EditText emailContact = view.findViewById(R.id.email_contact);


        dealerId.setText(presenter.getApplicationSettings().getDealerId());
        dealerName.setText(presenter.getApplicationSettings().getDealerName());
        userId.setText(presenter.getApplicationSettings().getUserId());
        appVersion.setText(presenter.getApplicationSettings().getAppVersion());
        dateTime.setText(presenter.getApplicationSettings().getDateTime());
        phoneId.setText(presenter.getApplicationSettings().getPhoneId());
        phoneType.setText(presenter.getApplicationSettings().getPhoneType());
        phoneOsVersion.setText(presenter.getApplicationSettings().getPhoneOsVersion());

        // The colour is only ever set to red here; otherwise the label keeps its layout colour.
        if (getActivity() != null && !NetworkUtils.isNetworkAvailable(getActivity())) {
            wifiInternetSettings.setTextColor(Color.RED);
        }
        wifiInternetSettings.setText(presenter.getApplicationSettings().getWifiInternetSettings());

        memoryFree.setText(presenter.getApplicationSettings().getMemoryFree());
        memoryTotal.setText(presenter.getApplicationSettings().getMemoryTotal());
        storageFree.setText(presenter.getApplicationSettings().getStorageFree());
        videoStored.setText(presenter.getApplicationSettings().getVideoStored());

        // The same schedule value feeds both labels, e.g. 7 gives "7 day/s" and "Videos older than
        // 7 day/s".
        storageCleanupSchedule.setText(String.format("%s day/s", presenter.getApplicationSettings().getStorageCleanupSchedule()));
        oldVideosTitle.setText(String.format("Videos older than %s day/s", presenter.getApplicationSettings().getStorageCleanupSchedule()));
        // String.valueOf turns the count into text; a raw int passed to setText would be read as a
        // string resource id.
        oldVideosCount.setText(String.valueOf(presenter.getApplicationSettings().getOldVideosStored()));

        if (!presenter.isLocationServicesEnabled()) {
            locationServices.setTextColor(Color.RED);
        }
        locationServices.setText(presenter.getApplicationSettings().getLocationServices());

        location.setText(presenter.getApplicationSettings().getLocation());

        if (!presenter.hasMicrophonePermission()) {
            accessToMicrophone.setTextColor(Color.RED);
        }
        accessToMicrophone.setText(presenter.getApplicationSettings().getAccessToMicrophone());

        if (getActivity() != null && !NotificationManagerCompat.from(getActivity()).areNotificationsEnabled()) {
            notifications.setTextColor(Color.RED);
        }
        notifications.setText(presenter.getApplicationSettings().getNotifications());

        // ACCELEROMETER_ROTATION is 1 when auto-rotate is on; a missing setting falls back to 0
        // and so counts as off.
        if (Settings.System.getInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 1) {
            autoRotate.setTextColor(Color.RED);
        }

        autoRotate.setText(presenter.getApplicationSettings().getAutoRotate());

        networkType.setText(presenter.getApplicationSettings().getNetworkType());

        battery.setText(presenter.getApplicationSettings().getBattery());

        videoFormat.setText(presenter.getApplicationSettings().getVideoFormat());
        mVideoSettings.setText(presenter.getApplicationSettings().getVideoSettings());

        view.findViewById(R.id.testNetworkButton).setOnClickListener(v -> {
            // The presenter is null after onDestroyView, so a late tap does nothing.
            if (presenter != null) presenter.testNetwork();
        });

        view.findViewById(R.id.testBandwidthButton).setOnClickListener(v -> speedTest());
        FloatingActionButtonWithBadge fabLiveChat = view.findViewById(R.id.support_chat);
        fabLiveChat.setOnClickListener(v -> onChatButtonClick(fabLiveChat, v));
        view.findViewById(R.id.sendToSupport).setOnClickListener(v -> {
            if (getActivity() == null) return;
            if (getActivity() instanceof BaseActivity)
                ((BaseActivity) getActivity()).hideSoftKeyboard();

            String validEmail = emailContact.getText().toString().trim();
            String validPhone = phoneContact.getText().toString().trim();
            // The checks run in order: a badly formed email, then neither contact given, then an
            // empty comment. For example, an empty email with phone "555" passes the first two
            // checks, because an empty email counts as well formed.
            if (!isEmailValidFormat(emailContact)) {
                showError(getString(R.string.message_email_invalid));
            } else if (TextUtils.isEmpty(validEmail) && TextUtils.isEmpty(validPhone)) {
                showError(getString(R.string.message_email_or_phone));
            } else {
                //Can only be sent email if comment TextView is filled with text
                if (comment != null && comment.getText() != null && comment.getText().length() > 0 && comment.getText().toString().trim().length() > 0) {
                    if (presenter != null) {
                        // Trimmed comment, email and phone are passed on; either contact may be
                        // empty, but not both.
                        presenter.sendEmailToSupport(comment.getText().toString().trim(), validEmail, validPhone);
                    }
                } else {
                    showError(getString(R.string.message_need_text));
                }
            }
        });
    }

    /**
     * Opens the live chat, then reads the current unread badge count from the chat library and
     * shows it on the button.
     */
    private static void onChatButtonClick(FloatingActionButtonWithBadge fabLiveChat, View v) {

        ZohoLiveChat.Chat.show();
        int count = ZohoLiveChat.Notification.getBadgeCount();

        if (fabLiveChat != null) {
            fabLiveChat.setCount(count);
        }
    }

    /**
     * Sets a given count on the badge and ignores a null button.
     */
    private static void updateChatBadge(FloatingActionButtonWithBadge fabLiveChat, int count) {
        if (fabLiveChat != null) {
            fabLiveChat.setCount(count);
        }
    }

    /**
     * Shows a modal error that only the OK button closes; it is skipped while the activity is
     * finishing, since a dialog shown on a closing window cannot be attached.
     */
    private void showError(String message) {
        if (getActivity() == null) return;

        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_error)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        alertDialog.setCancelable(false);
        if (getActivity() != null && !getActivity().isFinishing())
            alertDialog.show();
    }

    /**
     * An empty field counts as valid, so email stays optional; otherwise the text must match the
     * pattern, and a mismatch also puts an inline error on the field.
     */
    private boolean isEmailValidFormat(EditText emailEt) {
        String validEmail = emailEt.getText().toString().trim();
        String email = "^[a-zA-Z0-9.!#$%&\u2019*+/=?^_`{|}~-]+@[a-zA-Z0-9-]+(?:\\.[a-zA-Z0-9-]+)*$";
        if (!TextUtils.isEmpty(validEmail)) {
            if (!validEmail.matches(email)) {
                emailEt.setError("Invalid email.");
                return false;
            }
        }
        return true;
    }

    public void updateToken() {
        // deleteInstanceId blocks on network I/O and must not run on the main thread, so it gets
        // its own thread; an IOException is only printed.
        new Thread() {
            @Override
            public void run() {
                try {
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Uploads 15,000,000 bytes to the URL stored in shared preferences, falling back to
     * GlobalConfig.SPEED_TEST_URL, and reports through the listener set up in refreshInformation.
     */
    private void speedTest() {
        // Only one upload may run at a time. The flag is cleared by onCompletion, onError, a failed start or onDestroyView,
        // and onDestroyView nulls the socket, so clicks after that are ignored.
        if (speedTestSocket == null || isSpeedTestInProgress) return;
        // The flag is set before the thread starts, so a quick double tap sees it already true and
        // returns.
        isSpeedTestInProgress = true;
        setBandwidthProgressVisibility(true);
        // startUpload runs on its own thread so the tap handler returns at once.
        new Thread(() -> {
            try {
                speedTestSocket.startUpload(SharedPreferencesUtils.getInstance().getValueStringWithDefault(
                        "com.dravoria.sharedprefs.speedTestUrl", GlobalConfig.SPEED_TEST_URL), 15000000);
            } catch (Exception e) {
                e.printStackTrace();
                if (getActivity() == null) return;
                // A failure to start produces no listener callback, so the flag, the spinner and
                // the "Failed" result are reset here instead, on the UI thread.
                getActivity().runOnUiThread(() -> {
                    isSpeedTestInProgress = false;
                    setBandwidthProgressVisibility(false);
                    onBandwidthTestResult("Failed");
                });
            }
        }).start();
    }

    @Override
    public Context getContext() {
        // Returns the activity rather than the fragment's own context; the receiver register and
        // unRegister calls go through this.
        return getActivity();
    }

    @Override
    public void updateDravoRiaServer(String text) {
        if (getActivity() == null) return;

        // The label is found through the activity's view tree rather than the fragment's view.
        TextView dravoRiaServer = getActivity().findViewById(R.id.dravoRiaServer);
        dravoRiaServer.setText(text);
    }

    @Override
    public void setNetworkProgressVisibility(boolean visible) {
        if (getActivity() == null) return;

        TextView networkTest = getActivity().findViewById(R.id.networkTest);
        ProgressBar progressBar = getActivity().findViewById(R.id.progressBarNetworkTest);
        // Exactly one of the result label and its spinner is shown at a time.
        if (visible) {
            networkTest.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            networkTest.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setBandwidthProgressVisibility(boolean visible) {
        if (getActivity() == null) return;

        TextView bandwidthTest = getActivity().findViewById(R.id.bandwidthTest);
        ProgressBar progressBar = getActivity().findViewById(R.id.progressBarBandwidthTest);
        // Does nothing when either view is missing from the activity, e.g. if a speed-test
        // callback arrives after the layout has changed.
        if (bandwidthTest != null && progressBar != null) {
            if (visible) {
                bandwidthTest.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                bandwidthTest.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSendResult(boolean success) {
        if (getActivity() == null) return;
        // Posts to the UI thread so it works from any calling thread; the activity is checked
        // again inside because the fragment can detach before the post runs.
        getActivity().runOnUiThread(() -> {
            if (getActivity() == null) return;
            String message;
            if (success) {
                message = getString(R.string.message_sent_success);
                TextView comment = getActivity().findViewById(R.id.comment);
                // Only a successful send clears the comment, so after a failure the user can retry
                // without retyping.
                comment.setText("");
            } else {
                message = getString(R.string.message_sent_fail);
            }
            if (getActivity() != null) {
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .create();
                alertDialog.setCancelable(false);
                if (getActivity() != null && !getActivity().isFinishing())
                    alertDialog.show();
            }
        });
    }

    @Override
    public void onNetworkTestResult(boolean success) {
        if (getActivity() == null) return;

        TextView networkTest = getActivity().findViewById(R.id.networkTest);

        String result;
        if (success) {
            // Success shows green "Success" and failure red "Failed"; the same word is stored in
            // the presenter.
            networkTest.setTextColor(Color.parseColor("#388E3C"));
            result = "Success";
        } else {
            networkTest.setTextColor(Color.RED);
            result = "Failed";
        }
        networkTest.setText(result);
        if (presenter != null) {
            presenter.setNetworkTestResult(result);
        }
    }

    @Override
    public void onBandwidthTestResult(String result) {
        if (getActivity() == null) return;
        TextView bandwidthTest = getActivity().findViewById(R.id.bandwidthTest);

        // Any text other than "Failed" must parse as a double, as the "%.2f" output from the
        // listener does.
        if (result.equalsIgnoreCase("Failed")) {
            bandwidthTest.setTextColor(Color.RED);
        } else {
            double mbps = Double.parseDouble(result);
            // Thresholds: under 5 is red, 5 up to under 15 is amber and 15 or more is green; e.g.
            // "4.99" is red, "7.10" amber and "23.46" green.
            if (mbps < 5) {
                bandwidthTest.setTextColor(Color.RED);
            } else if (mbps >= 5 && mbps < 15) {
                bandwidthTest.setTextColor(Color.parseColor("#FFC400"));
            } else if (mbps >= 15) {
                bandwidthTest.setTextColor(Color.parseColor("#388E3C"));
            }

            // The " mbps" suffix is added after parsing, so the presenter receives "23.46 mbps"
            // rather than the bare number.
            result = result + " mbps";
        }

        bandwidthTest.setText(result);

        if (presenter != null) {
            presenter.setBandwidthTestResult(result);
        }
    }


    /**
     * Called by the receiver when the default resolution changes: the presenter reloads its video
     * settings, then the label shows the new value. It does nothing before setupUi or once the
     * presenter has been released.
     */
    private void updateVideoSettings() {
        if (mVideoSettings == null) return;
        if (presenter != null) {
            presenter.updateVideoSettings();
            mVideoSettings.setText(presenter.getApplicationSettings().getVideoSettings());
        }
    }
}
