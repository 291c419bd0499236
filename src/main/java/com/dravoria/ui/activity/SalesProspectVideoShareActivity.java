/*
 * Lets the user choose where a sales-prospect video is shared, then saves that choice and hands
 * the repair order to CompleteRepairOrderService. onCreate copies the launch extras into fields
 * and finds the views. onResume rebuilds the checkbox state from SharedPreferencesUtils flags each
 * time the screen comes to the front. A send tap writes the video type and the Facebook and
 * YouTube flags into each selected MediaInfo row, starts the service with the same values, and
 * closes the screen with RESULT_OK.
 */
package com.dravoria.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.dravoria.R;
import com.dravoria.dao.MediaInfoDbAdapter;
import com.dravoria.entity.MediaInfo;
import com.dravoria.service.CompleteRepairOrderService;
import com.dravoria.ui.activity.base.BaseActivity;
import com.dravoria.utils.SharedPreferencesUtils;

import java.util.ArrayList;

public class SalesProspectVideoShareActivity extends BaseActivity {
    /**
     * These extra keys are shared with the caller: SalesProspectVideoTypeActivity fills them in
     * using the constants below.
     */
    public static final String ARG_REPAIR_ORDER_ID = "repairOrderId";
    public static final String ARG_SELECTED_MEDIA = "selectedMedia";
    public static final String ARG_ORDER_TYPE = "orderType";
    public static final String ARG_FOR_REVIEW = "forReview";
    public static final String ARG_VIDEO_TYPE = "videoType";
    private long repairOrderId;
    private ArrayList<String> selectedMedia;
    private String orderType;
    private String videoType;
    /**
     * forReview only changes the send button's label in onResume.
     */
    private boolean forReview;
    private Button sendButton;
    private CheckBox privateCheckBox;
    private CheckBox ytCheckBox;
    private CheckBox fbCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_prospect_video_share);
        // This is -1 when the extra is missing, and it is passed on to the service unchanged.
        repairOrderId = getIntent().getLongExtra(ARG_REPAIR_ORDER_ID, -1);
        // Each entry is a media row ID written as a decimal string. The list must be present,
        // because the send handler loops over it and parses every entry as a long.
        selectedMedia = getIntent().getStringArrayListExtra(ARG_SELECTED_MEDIA);
        orderType = getIntent().getStringExtra(ARG_ORDER_TYPE);
        forReview = getIntent().getBooleanExtra(ARG_FOR_REVIEW, false);
        videoType = getIntent().getStringExtra(ARG_VIDEO_TYPE);
        setupToolbar();
        setupUi();
    }

    /**
     * Whatever result comes back is passed up with an empty Intent and the screen closes, so the
     * caller gets the same result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, new Intent());
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume. Private is forced back on, the send button is enabled again
        // (a tap disables it), and both social checkboxes are set again from preferences, so any
        // toggles the user made before leaving are lost.
        privateCheckBox.setChecked(true);
        sendButton.setEnabled(true);
        setupCheckBox();

        if (forReview) {
            sendButton.setText(getString(R.string.label_send_for_review));
        } else {
            sendButton.setText(getString(R.string.label_send_to_prospect));
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();

            if (actionBar != null) {
                actionBar.setTitle(R.string.label_social_share);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.icon_go_back);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow acts like back. Returning true for every item means no menu item reaches
        // the default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    private void setupUi() {
        privateCheckBox = findViewById(R.id.privateCheckBox);
        ytCheckBox = findViewById(R.id.youtubeCheckBox);
        fbCheckBox = findViewById(R.id.facebookCheckBox);
        sendButton = findViewById(R.id.sendVideo);

        ((TextView) findViewById(R.id.videoTypeDisplay)).setText(getVideoTypeText(videoType) + " Video");

        // The private option cannot be unchecked
        privateCheckBox.setOnCheckedChangeListener((compoundButton, b) -> {
            // Setting the box back to checked fires this listener again with true, which does
            // nothing, so it cannot loop.
            if (!b) {
                privateCheckBox.setChecked(true);
            }
        });

        // The media rows are saved before the service starts, so they already hold the chosen type
        // and flags when it reads them.
        sendButton.setOnClickListener(v -> {
            updateMediaInfo();

            if (v.getId() == R.id.sendVideo) {
                // Disabling the button stops a second tap from starting the service again before
                // finish takes effect. onResume turns it back on.
                sendButton.setEnabled(false);

                Intent intent = new Intent()
                        .putExtra(ARG_REPAIR_ORDER_ID, repairOrderId)
                        .putStringArrayListExtra(ARG_SELECTED_MEDIA, selectedMedia)
                        .putExtra(ARG_ORDER_TYPE, orderType)
                        .putExtra("bypassFb", fbCheckBox.isChecked())
                        .putExtra("bypassYt", ytCheckBox.isChecked());

                // Two arguments are passed as -1L and null. The Facebook and YouTube states passed
                // here are the same values just stored on each media row.
                CompleteRepairOrderService.start(SalesProspectVideoShareActivity.this, repairOrderId, -1L, selectedMedia, null, orderType, fbCheckBox.isChecked(), ytCheckBox.isChecked());

                // RESULT_OK reaches SalesProspectVideoTypeActivity's onActivityResult, which
                // closes that screen as well.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Turns an internal type key into a display label. A null or unknown key gives an empty
     * string, so the header then reads " Video".
     */
    private String getVideoTypeText(String videoType) {
        if ("PHONE_UP".equals(videoType)) {
            return getString(R.string.label_phone_up);
        } else if ("INTERNET_INQUIRY".equals(videoType)) {
            return getString(R.string.label_internet_inquiry);
        } else if ("BE_BACK".equals(videoType)) {
            return getString(R.string.label_be_back);
        } else if ("EVERGREEN".equals(videoType)) {
            return getString(R.string.label_evergreen);
        } else if ("PRE_DELIVERY".equals(videoType)) {
            return getString(R.string.label_pd_video_type);
        } else if ("SALES_AGENT_INTRO".equals(videoType)) {
            return getString(R.string.label_sales_agent_intro);
        } else if ("TESTIMONIAL".equals(videoType)) {
            return getString(R.string.label_testimonial);
        }

        return "";
    }

    /**
     * Each platform needs both the global .enableSocialShare flag and its own connection flag.
     * Without them the box is unchecked and hidden, so isChecked() later sends false for that
     * platform.
     */
    private void setupCheckBox() {
        if (SharedPreferencesUtils.getInstance().getValueBoolean(".enableSocialShare") && SharedPreferencesUtils.getInstance().getValueBoolean(".hasYTConnection")) {
            setupYTCheckBox();
        } else {
            ytCheckBox.setChecked(false);
            ytCheckBox.setVisibility(View.GONE);
        }

        if (SharedPreferencesUtils.getInstance().getValueBoolean(".enableSocialShare") && SharedPreferencesUtils.getInstance().getValueBoolean(".hasFBConnection")) {
            setupFBCheckBox();
        } else {
            fbCheckBox.setChecked(false);
            fbCheckBox.setVisibility(View.GONE);
        }
    }

    /**
     * For each known type, the box is visible when that type's share flag is on. It starts checked
     * only when the YouTube flag for that type is also on. Example: EVERGREEN with
     * .enableEvergreenShare true and .enableEgYouTubeShare false gives a visible, unchecked box.
     * An unknown type leaves the box as it was.
     */
    private void setupYTCheckBox() {
        if ("PHONE_UP".equals(videoType) || "INTERNET_INQUIRY".equals(videoType) || "BE_BACK".equals(videoType)) {
            ytCheckBox.setChecked(SharedPreferencesUtils.getInstance().getValueBoolean(".enablePibeYouTubeShare") && SharedPreferencesUtils.getInstance().getValueBoolean(".enablePibeShare"));
            ytCheckBox.setVisibility(SharedPreferencesUtils.getInstance().getValueBoolean(".enablePibeShare") ? View.VISIBLE : View.GONE);
        } else if ("EVERGREEN".equals(videoType)) {
            ytCheckBox.setChecked(SharedPreferencesUtils.getInstance().getValueBoolean(".enableEgYouTubeShare") && SharedPreferencesUtils.getInstance().getValueBoolean(".enableEvergreenShare"));
            ytCheckBox.setVisibility(SharedPreferencesUtils.getInstance().getValueBoolean(".enableEvergreenShare") ? View.VISIBLE : View.GONE);
        } else if ("PRE_DELIVERY".equals(videoType)) {
            ytCheckBox.setChecked(SharedPreferencesUtils.getInstance().getValueBoolean(".enablePdYouTubeShare") && SharedPreferencesUtils.getInstance().getValueBoolean(".enablePredeliveryShare"));
            ytCheckBox.setVisibility(SharedPreferencesUtils.getInstance().getValueBoolean(".enablePredeliveryShare") ? View.VISIBLE : View.GONE);
        } else if ("SALES_AGENT_INTRO".equals(videoType)) {
            ytCheckBox.setChecked(SharedPreferencesUtils.getInstance().getValueBoolean(".enableSaiYouTubeShare") && SharedPreferencesUtils.getInstance().getValueBoolean(".enableSaiShare"));
            ytCheckBox.setVisibility(SharedPreferencesUtils.getInstance().getValueBoolean(".enableSaiShare") ? View.VISIBLE : View.GONE);
        } else if ("TESTIMONIAL".equals(videoType)) {
            ytCheckBox.setChecked(SharedPreferencesUtils.getInstance().getValueBoolean(".enableTestiYouTubeShare") && SharedPreferencesUtils.getInstance().getValueBoolean(".enableTestiShare"));
            ytCheckBox.setVisibility(SharedPreferencesUtils.getInstance().getValueBoolean(".enableTestiShare") ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Follows the same pattern as the YouTube box. The exception is phone-up, internet inquiry and
     * be-back, which always get an unchecked, hidden Facebook box.
     */
    private void setupFBCheckBox() {
        if ("PHONE_UP".equals(videoType) || "INTERNET_INQUIRY".equals(videoType) || "BE_BACK".equals(videoType)) {
            fbCheckBox.setChecked(false);
            fbCheckBox.setVisibility(View.GONE);
        } else if ("EVERGREEN".equals(videoType)) {
            fbCheckBox.setChecked(SharedPreferencesUtils.getInstance().getValueBoolean(".enableEgFaceBookShare") && SharedPreferencesUtils.getInstance().getValueBoolean(".enableEvergreenShare"));
            fbCheckBox.setVisibility(SharedPreferencesUtils.getInstance().getValueBoolean(".enableEvergreenShare") ? View.VISIBLE : View.GONE);
        } else if ("PRE_DELIVERY".equals(videoType)) {
            fbCheckBox.setChecked(SharedPreferencesUtils.getInstance().getValueBoolean(".enablePdFaceBookShare") && SharedPreferencesUtils.getInstance().getValueBoolean(".enablePredeliveryShare"));
            fbCheckBox.setVisibility(SharedPreferencesUtils.getInstance().getValueBoolean(".enablePredeliveryShare") ? View.VISIBLE : View.GONE);
        } else if ("SALES_AGENT_INTRO".equals(videoType)) {
            fbCheckBox.setChecked(SharedPreferencesUtils.getInstance().getValueBoolean(".enableSaiFaceBookShare") && SharedPreferencesUtils.getInstance().getValueBoolean(".enableSaiShare"));
            fbCheckBox.setVisibility(SharedPreferencesUtils.getInstance().getValueBoolean(".enableSaiShare") ? View.VISIBLE : View.GONE);
        } else if ("TESTIMONIAL".equals(videoType)) {
            fbCheckBox.setChecked(SharedPreferencesUtils.getInstance().getValueBoolean(".enableTestiFaceBookShare") && SharedPreferencesUtils.getInstance().getValueBoolean(".enableTestiShare"));
            fbCheckBox.setVisibility(SharedPreferencesUtils.getInstance().getValueBoolean(".enableTestiShare") ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * For each selected ID, this loads the MediaInfo row, sets the video type and both flags, and
     * writes the row back under the same ID. One adapter serves every row and is closed at the
     * end. An entry that is not a number makes Long.parseLong throw NumberFormatException.
     */
    private void updateMediaInfo() {
        MediaInfoDbAdapter dbAdapter = new MediaInfoDbAdapter();

        for (String mediaId : selectedMedia) {
            MediaInfo item = dbAdapter.load(Long.parseLong(mediaId));
            item.setVideoType(videoType);
            item.setBypassFb(fbCheckBox.isChecked());
            item.setBypassYt(ytCheckBox.isChecked());

            dbAdapter.update(Long.parseLong(mediaId), item);
        }

        dbAdapter.close();
    }
}
