/*
 * Shows the dealer's technicians or service users in a list and signs in the one tapped, acting as
 * the view side of a presenter pair. onViewCreated builds the UI, creates the presenter and asks
 * it for the list that matches the device's app type. The presenter answers through the
 * TechnicianListView callbacks implemented here. A tap either logs in at once with a Firebase
 * token, for shared app types whose PIN is switched off, or opens the login form with the
 * technician. After login the technician is stored and device status is checked, and the results
 * come back through the remaining callbacks.
 */
package com.dravoria.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dravoria.R;
import com.dravoria.RepairVideoMainApplication;
import com.dravoria.entity.GlobalDevice;
import com.dravoria.entity.Technician;
import com.dravoria.ui.activity.RegistrationActivity;
import com.dravoria.ui.activity.base.AppTypes;
import com.dravoria.ui.adapter.TechnicianListAdapter;
import com.dravoria.ui.presenter.TechnicianListFragmentPresenter;
import com.dravoria.ui.view.TechnicianListView;
import com.dravoria.utils.AnalyticsUtils;
import com.dravoria.utils.FirebaseTokenGetter;
import com.dravoria.utils.NetworkUtils;
import com.dravoria.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class TechnicianListFragment extends BaseFragment implements TechnicianListView {

    /**
     * Argument key; when true the toolbar hides the up button. A missing value counts as false.
     */
    public static final String ARG_ON_TOP = "on_top";

    private TechnicianListFragmentPresenter presenter;
    private ListView technicianListView;
    private TechnicianListAdapter adapter;
    /**
     * Holds the technician tapped for a direct login. userLoginSuccess reads it to save the name
     * and id, so it is set just before presenter.userLogin is called.
     */
    private Technician lastTechnician;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_technician_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupUI(view);
        // The presenter must exist before updateList, which calls it without a null check.
        presenter = new TechnicianListFragmentPresenter(this);
        updateList(false);
    }

    private void setupUI(View view) {
        technicianListView = view.findViewById(R.id.technicianList);

        // The sign-up button casts the host to RegistrationActivity, so any other host activity
        // would throw ClassCastException.
        view.findViewById(R.id.createAccount).setOnClickListener(v -> {
            if (getActivity() != null) {
                ((RegistrationActivity) getActivity()).displayFragment(RegistrationActivity.SIGNUP_INDEX, true, null, false);
            }
        });

        SwipeRefreshLayout refresher = view.findViewById(R.id.refresher);
        refresher.setOnRefreshListener(() -> {
            // After onDestroy the presenter is null, so a pull-to-refresh then does nothing.
            if (presenter != null) {
                updateList(true);
            }
        });
    }

    /**
     * Reads the app type and dealer id from GlobalDevice. "SERVICE" fetches service users and any
     * other non-empty type fetches technicians. An empty type or a dealer id of zero or less
     * requests nothing. forceRefresh is true only from pull-to-refresh.
     */
    private void updateList(boolean forceRefresh) {
        String appType = GlobalDevice.getInstance().getAppType();
        int dealerId = GlobalDevice.getInstance().getDealerId();
        if (!TextUtils.isEmpty(appType) && dealerId > 0) {
            if (appType.equals("SERVICE")) {
                presenter.getServiceUserList(String.valueOf(dealerId), forceRefresh);
            } else {
                presenter.getTechnicianList(String.valueOf(dealerId), forceRefresh);
            }
        }
    }

    @Override
    public void updateToolbar() {
        RegistrationActivity activity = (RegistrationActivity) getActivity();
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                String title;
                String subtitle;

                // The shared types show the dealer name as the title with the device name below
                // it. Every other type shows only the device name and an empty subtitle.
                String type = SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.appType");
                switch (type) {
                    case "SERVICE_SHARED":
                    case "SALES_SHARED":
                        title = SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.dealerName");
                        subtitle = GlobalDevice.getInstance().getName();
                        break;
                    default:
                        title = GlobalDevice.getInstance().getName();
                        subtitle = "";
                        break;
                }

                actionBar.setTitle(title);
                actionBar.setSubtitle(subtitle);

                // Up navigation is hidden only when ARG_ON_TOP is explicitly true.
                if (getArguments() != null && getArguments().getBoolean(ARG_ON_TOP, false)) {
                    actionBar.setDisplayHomeAsUpEnabled(false);
                } else {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is set to null after release. Most callbacks check for null, so late
        // presenter results arriving after destruction are ignored.
        if(presenter != null) {
            presenter.release();
            presenter = null;
        }
        if(adapter != null) {
            adapter.release();
            adapter = null;
        }
    }

    @Override
    public void showErrorDialog(final int listType) {
        if (presenter == null) {
            return;
        }
        presenter.resetProgress();
        Activity activity = getActivity();
        if (activity != null) {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setMessage("There was a problem retrieving technicians list.")
                    .setPositiveButton("Exit", (dialog1, which) -> activity.finish())
                    .setNegativeButton("Try Again", (dialog12, which) -> {
                        int dealerId = GlobalDevice.getInstance().getDealerId();
                        if (dealerId > 0) {
                            switch (listType) {
                                case AppTypes.TECH_LIST:
                                    getTechnicianList(String.valueOf(dealerId));
                                    break;
                                case AppTypes.SERVICE_USER_LIST:
                                    getServiceUserList(String.valueOf(dealerId));
                                    break;
                            }
                        }
                    })
                    .create();
            dialog.setCancelable(false);
            // The dialog is shown only while the activity is not finishing, so it is never
            // attached to a window that is going away.
            if (!activity.isFinishing()) {
                dialog.show();
            }
        }
    }

    @Override
    public void stopRefresher() {
        if (getActivity() != null) {
            // The refresher is looked up through the activity each time. The null check covers a
            // layout that lacks it.
            SwipeRefreshLayout refresher = getActivity().findViewById(R.id.refresher);
            if (refresher != null) {
                refresher.setRefreshing(false);
            }
        }
    }

    @Override
    public void setTechnicianListData(ArrayList<LinkedHashMap<String, Object>> technicianList) {
        if (presenter == null) {
            return;
        }
        presenter.resetProgress();
        // Each list delivery builds a new adapter and replaces the one already set on the
        // ListView.
        adapter = new TechnicianListAdapter(getContext(), technicianList, technician -> {
            boolean isSalesPinRequired = SharedPreferencesUtils.getInstance().getValueBooleanWithDefault("com.dravoria.sharedprefs.isSalesPinRequired", true);
            boolean isServicePinRequired = SharedPreferencesUtils.getInstance().getValueBooleanWithDefault("com.dravoria.sharedprefs.isServicePinRequired", true);
            String appType = SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.appType");
            // Direct login happens only for "SALES_SHARED" with the sales PIN off, or
            // "SERVICE_SHARED" with the service PIN off. Both flags default to true. For example,
            // SALES_SHARED with isSalesPinRequired false logs in by token, while SERVICE_SHARED
            // with the flag never saved opens the login form.
            if (!TextUtils.isEmpty(appType) &&
                    ((appType.equals("SALES_SHARED") && !isSalesPinRequired) ||
                    (appType.equals("SERVICE_SHARED") && !isServicePinRequired))) {

                // Without a network, the tap goes no further in this method.
                if(checkNetwork()) {
                    // The token is stored on GlobalDevice first. lastTechnician is set and login
                    // started only if the presenter still exists, so a token that arrives after
                    // onDestroy is dropped.
                    FirebaseTokenGetter.getFirebaseToken(getActivity(), (token, error) -> {
                        if (!TextUtils.isEmpty(token)) {
                            GlobalDevice.getInstance().setToken(token);
                            if (presenter != null) {
                                lastTechnician = technician;
                                presenter.userLogin(technician, token);
                            }
                        } else {
                            // A missing token is logged when an error text exists, then recorded
                            // in Crashlytics and analytics, and shown to the user as a
                            // registration error.
                            if (error != null) {
                                Log.e(LoginFormFragment.class.getSimpleName(), error);
                            }
                            FirebaseCrashlytics.getInstance().recordException(new RuntimeException("TokenOnTechnicianList"));
                            AnalyticsUtils.pushEvent(getContext(), "token_error", "TokenOnLoginFormRegister: " + error);
                            showErrorMessage("Error","There was the problem during registration. Please check the internet connection and try again");
                        }
                    });
                }

            } else {
                RegistrationActivity activity = (RegistrationActivity) getActivity();
                if (activity != null) {
                    Bundle bundle = new Bundle();
                    // The login form receives the technician as a Parcelable under the key
                    // "technician".
                    bundle.putParcelable("technician", technician);
                    activity.displayFragment(RegistrationActivity.LOGIN_FORM_INDEX, true, bundle, false);
                }
            }
        });
        technicianListView.setAdapter(adapter);
    }

    @Override
    public void getServiceUserList(String dealerId) {
        if (presenter != null) {
            presenter.getServiceUserList(dealerId, false);
        }
    }

    @Override
    public void getTechnicianList(String dealerId) {
        if (presenter != null) {
            presenter.getTechnicianList(dealerId, false);
        }
    }

    @Override
    public void userLoginSuccess() {
        if (presenter == null) {
            return;
        }
        presenter.resetProgress();
        if (getContext() != null) {
            AnalyticsUtils.pushEvent(getContext(), "event_pin_code_result", "success");
        }

        // The technician's name and id are saved to preferences, and the id becomes GlobalDevice's
        // user id, before device status is checked.
        if (lastTechnician != null) {
            SharedPreferencesUtils.getInstance().setValueString(
                    "com.dravoria.sharedprefs.technicianName", lastTechnician.getCompleteName());
            SharedPreferencesUtils.getInstance().setValueLong(
                    "com.dravoria.sharedprefs.technicianId", lastTechnician.getId());
            GlobalDevice.getInstance().setUserId(lastTechnician.getId());
        }

        if (presenter != null) {
            presenter.checkDeviceStatus();
        }
    }

    @Override
    public void showErrorMessage(String message) {
        if (getContext() != null) {
            AnalyticsUtils.pushEvent(getContext(), "event_pin_code_result", "fail");
            AnalyticsUtils.pushEvent(getContext(), "event_pin_code_fail", message == null ? "Server Error" : message);
        }
        if (presenter != null) {
            presenter.resetProgress();
            showErrorMessage(getString(R.string.title_error), message == null ? "" : message);
        }
    }

    @Override
    public void showDealerCode() {
        if (presenter == null) {
            return;
        }
        presenter.resetProgress();
        presenter.registerDevice();
    }

    @Override
    public void showPendingDialog() {
        if (presenter == null) {
            return;
        }
        presenter.resetProgress();
        // The approval message is formatted with the application's getDeviceId_2 value. The
        // application's connections are removed after the dialog is shown.
        showRegisterDialog(String.format(getString(R.string.registration_approval_message),
                RepairVideoMainApplication.getInstance().getDeviceId_2()));
        RepairVideoMainApplication.getInstance().removeConnections();
    }

    @Override
    public void checkDeviceStatus() {
        if (presenter != null) {
            presenter.resetProgress();
            presenter.checkDeviceStatus();
        }
    }

    @Override
    public void showRegisterDialog(String message) {
        if (presenter == null) {
            return;
        }
        presenter.resetProgress();
        RegistrationActivity activity = (RegistrationActivity) getActivity();

        if (activity != null) {
            // A null message is replaced with text chosen by whether a network is available at
            // that moment.
            if (message == null) {
                message = NetworkUtils.isNetworkAvailable(activity) ? "There was a problem during device registration."
                        : "Device cannot connect to Wifi, please check your connection.";
            }

            // Uses the framework android.app.AlertDialog, whereas showErrorDialog uses the
            // AndroidX dialog.
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
            builder.setMessage(message);
            builder.setPositiveButton("Exit", (dialog, which) -> {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            });
            // "Try Again" re-runs the device status check, not registration.
            builder.setNegativeButton("Try Again", (dialog, which) -> {
                if (presenter != null) {
                    presenter.checkDeviceStatus();
                }
            });
            android.app.AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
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
        RegistrationActivity activity = (RegistrationActivity) getActivity();

        if (activity != null) {
            activity.finishRegistration();
        }
    }

}
