/*
 * First screen of the sales-prospect share flow. It lists video type labels, turns the tapped
 * label into an internal type key, and opens SalesProspectVideoShareActivity with the received
 * extras plus that key. Whatever result the share screen returns is passed up, and this screen
 * finishes as well, so both screens close together.
 */
package com.dravoria.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.dravoria.R;
import com.dravoria.ui.activity.base.BaseActivity;
import com.dravoria.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class SalesProspectVideoTypeActivity extends BaseActivity {
    public static final String ARG_REPAIR_ORDER_ID = "repairOrderId";
    public static final String ARG_SELECTED_MEDIA = "selectedMedia";
    public static final String ARG_ORDER_TYPE = "orderType";
    public static final String ARG_FOR_REVIEW = "forReview";
    /**
     * This is the request code for the share screen. onActivityResult does not check it and
     * handles every result the same way.
     */
    public static final int REQUEST_START_SOCIAL_SHARE = 100;
    private long repairOrderId;
    private String orderType;
    private boolean forReview;
    /**
     * Holds the last chosen key. It starts null and stays set across later taps.
     */
    private String videoType;
    private ArrayList<String> selectedMedia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_prospect_upload_settings);
        // This is -1 when the extra is missing, and it is forwarded unchanged.
        repairOrderId = getIntent().getLongExtra(ARG_REPAIR_ORDER_ID, -1L);
        orderType = getIntent().getStringExtra(ARG_ORDER_TYPE);
        forReview = getIntent().getBooleanExtra(ARG_FOR_REVIEW, false);
        selectedMedia = getIntent().getStringArrayListExtra(ARG_SELECTED_MEDIA);
        setupToolbar();
        setupUi();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, new Intent());
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();

            if (actionBar != null) {
                actionBar.setTitle(R.string.label_video_type);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.icon_go_back);
            }
        }
    }

    private void setupUi() {
        List<String> videoTypeNames = new ArrayList<>();
        videoTypeNames.add("Phone-up");
        videoTypeNames.add("Internet Inquiry");
        videoTypeNames.add("Be-back");

        // The four extra types are listed only when social sharing is enabled. Their labels must
        // match the case strings in the click handler exactly.
        if (SharedPreferencesUtils.getInstance().getValueBoolean(".enableSocialShare")) {
            videoTypeNames.add("Evergreen");
            videoTypeNames.add("Sales Agent Intro");
            videoTypeNames.add("Testimonial");
            videoTypeNames.add("Pre-delivery");
        }

        ArrayAdapter arrayAdapter = new ArrayAdapter<String>(this, R.layout.select_app_row_view, R.id.appName, videoTypeNames);
        ListView listview = findViewById(R.id.selectVideoTypeListView);
        // The empty header and footer views shift adapter positions by one, so position cannot
        // index videoTypeNames directly. The handler reads the row's text instead.
        listview.addHeaderView(new View(this));
        listview.addFooterView(new View(this));
        listview.setAdapter(arrayAdapter);

        listview.setOnItemClickListener((parent, view, position, id) -> {
            TextView videoType = view.findViewById(R.id.appName);

            if (videoType.getText() != null) {
                // A label without a matching case leaves this.videoType as it was.
                switch (videoType.getText().toString()) {
                    case "Phone-up":
                        this.videoType = "PHONE_UP";
                        break;
                    case "Internet Inquiry":
                        this.videoType = "INTERNET_INQUIRY";
                        break;
                    case "Be-back":
                        this.videoType = "BE_BACK";
                        break;
                    case "Evergreen":
                        this.videoType = "EVERGREEN";
                        break;
                    case "Pre-delivery":
                        this.videoType = "PRE_DELIVERY";
                        break;
                    case "Sales Agent Intro":
                        this.videoType = "SALES_AGENT_INTRO";
                        break;
                    case "Testimonial":
                        this.videoType = "TESTIMONIAL";
                        break;
                }

                // This is empty only when no tap has matched a label yet. After that, the last
                // chosen key stays in place.
                if (!TextUtils.isEmpty(this.videoType)) {
                    // selectedMedia is copied into a new list before it is sent. The forReview
                    // flag and the chosen key travel with the extras received from the caller.
                    startActivityForResult(new Intent(this, SalesProspectVideoShareActivity.class)
                            .putExtra(SalesProspectVideoShareActivity.ARG_REPAIR_ORDER_ID, repairOrderId)
                            .putStringArrayListExtra(SalesProspectVideoShareActivity.ARG_SELECTED_MEDIA, new ArrayList<>(selectedMedia))
                            .putExtra(SalesProspectVideoShareActivity.ARG_ORDER_TYPE, orderType)
                            .putExtra(SalesProspectVideoShareActivity.ARG_FOR_REVIEW, forReview)
                            .putExtra(SalesProspectVideoShareActivity.ARG_VIDEO_TYPE, this.videoType)
                            , REQUEST_START_SOCIAL_SHARE);
                } else if (!isFinishing()) {
                    // The isFinishing check keeps the dialog from being shown on a screen that is
                    // already closing.
                    new AlertDialog.Builder(this).setMessage("Please select video type.")
                            .setPositiveButton(android.R.string.ok, null)
                            .create()
                            .show();
                }
            }

        });
    }
}
