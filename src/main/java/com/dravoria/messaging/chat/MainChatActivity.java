/*
 * Shows one chat channel by hosting a MainChatFragment and choosing which channel it displays.
 * onCreate reads the position, channel UID and title from the intent. checkChatClient then either
 * connects the chat client or goes straight to loading the user's channels through ChannelManager.
 * Once the list has loaded, setChannel picks a channel and joinChannel hands it to the fragment.
 * joinChannel also suppresses and cancels notifications for that channel, refreshes the pin/mute
 * menu and sets up the add-member button. onStart and onStop turn notification suppression on and
 * off, keyed by the hash code of the channel UID.
 */
package com.dravoria.messaging.chat;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dravoria.R;
import com.dravoria.RepairVideoMainApplication;
import com.dravoria.connect.apifacade.ApiFacade;
import com.dravoria.firebase.GTFirebaseMessagingService;
import com.dravoria.messaging.application.SessionManager;
import com.dravoria.messaging.chat.channels.ChannelManager;
import com.dravoria.messaging.chat.channels.LoadChannelListener;
import com.dravoria.messaging.chat.channels.WrapperChannel;
import com.dravoria.messaging.chat.listeners.TaskCompletionListener;
import com.dravoria.messaging.models.Member;

import java.util.List;

/**
 * Hosts a Fragment for joining a chat room and sending and receiving Chat Messages.
 */
public class MainChatActivity extends AppCompatActivity {

    private static final String TAG = MainChatActivity.class.getSimpleName();
    public static final String EXTRA_FRIENDLY_NAME = "friendlyName";
    public static final String EXTRA_POSITION = "position";

    private static final int INVALID_POSITION = -1;
    private ChannelManager mChannelManager;
    private MainChatFragment mChatFragment;
    /**
     * Read from the "channelTitle" extra and compared with each channel's UID in setChannel; when
     * it is null no channel matches by UID.
     */
    private String mChannelUID; // can be null
    private MenuItem mUnpinChannelMenuItem;
    private MenuItem mPinChannelMenuItem;
    private MenuItem mMuteChannelMenuItem;
    private MenuItem mUnmuteChannelMenuItem;
    /**
     * Index into ChannelManager.getMembers(); INVALID_POSITION means the intent gave no usable
     * position, so setChannel searches by UID instead.
     */
    private int mChannelPosition = INVALID_POSITION;
    /**
     * Counts channel-load failures for this activity instance; populateChannels retries while it
     * stays below 4.
     */
    private int mRetryCount;
    private ChatClientManager chatClientManager;
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_chat);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The built-in title is hidden because setTitle writes into the custom toolbar_title
            // view instead.
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            toolbar.setOnClickListener(view -> {
                showChatSummaryDialog();
            });
        }

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the FragmentManager has already restored the fragment, so it is reused
        // rather than adding a second one into the same container.
        if (fm.findFragmentById(R.id.fragment_container) instanceof MainChatFragment) {
            mChatFragment = (MainChatFragment) fm.findFragmentById(R.id.fragment_container);
        } else {
            FragmentTransaction transaction = fm.beginTransaction();
            mChatFragment = new MainChatFragment();
            transaction.add(R.id.fragment_container, mChatFragment);
            transaction.commit();
        }
        mChannelManager = ChannelManager.getInstance();
        if (getIntent() != null && getIntent().getExtras() != null) {
            mChannelPosition = getIntent().getIntExtra(EXTRA_POSITION, INVALID_POSITION);
            mChannelUID = getIntent().getStringExtra("channelTitle");
            mTitle = getIntent().getStringExtra(EXTRA_FRIENDLY_NAME);
            // Goes through the overridden setTitle, so a missing friendly name leaves the title
            // unchanged.
            setTitle(mTitle);
        }
        checkChatClient();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Null or empty titles are ignored, so the title already shown is kept.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        super.setTitle(title);
        TextView titleTextView = findViewById(R.id.toolbar_title);
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void showChatSummaryDialog() {
        FragmentManager fm = getSupportFragmentManager();
        // Uses the channel that joinChannel last gave the fragment.
        ChatSummaryDialog chatSummaryDialog = new ChatSummaryDialog(mChatFragment.getCurrentChannel());
        chatSummaryDialog.show(fm, "dialog");
    }

    public void showAddMemberDialog() {
        FragmentManager fm = getSupportFragmentManager();
        // The extra true argument opens the same dialog class in its add-member form.
        ChatSummaryDialog addFragment = new ChatSummaryDialog(mChatFragment.getCurrentChannel(), true);
        addFragment.show(fm, "dialog");
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_chat, menu);
        mPinChannelMenuItem = menu.findItem(R.id.action_pin_channel);
        mUnpinChannelMenuItem = menu.findItem(R.id.action_unpin_channel);
        mMuteChannelMenuItem = menu.findItem(R.id.action_mute_channel);
        mUnmuteChannelMenuItem = menu.findItem(R.id.action_unmute_channel);
        refreshMenu();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_pin_channel:
                pinCurrentChannel();
                return true;
            case R.id.action_unpin_channel:
                unpinCurrentChannel();
                return true;
            case R.id.action_mute_channel:
                muteCurrentChannel();
                return true;
            case R.id.action_unmute_channel:
                unmuteCurrentChannel();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void pinCurrentChannel() {
        Member channel = mChatFragment.getCurrentChannel();
        // The API is called only when the state actually changes, but the local flag and the menu
        // are updated either way. For example, pinning an already pinned channel makes no request
        // and simply shows Unpin.
        if (!channel.isPinned()) {
            ApiFacade.pinChannel(channel.getChannelUID());
        }
        channel.setIsPinned(true);
        mPinChannelMenuItem.setVisible(false);
        mUnpinChannelMenuItem.setVisible(true);
    }

    /**
     * Mirrors pinCurrentChannel: unpin is requested only if the channel is currently pinned.
     */
    private void unpinCurrentChannel() {
        Member channel = mChatFragment.getCurrentChannel();
        if (channel.isPinned()) {
            ApiFacade.unpinChannel(channel.getChannelUID());
        }
        channel.setIsPinned(false);
        mPinChannelMenuItem.setVisible(true);
        mUnpinChannelMenuItem.setVisible(false);
    }

    /**
     * Mute and unmute follow the same pattern as pin and unpin, toggling the paired menu items.
     */
    private void muteCurrentChannel() {
        Member channel = mChatFragment.getCurrentChannel();
        if (!channel.isMuted()) {
            ApiFacade.muteChannel(channel.getChannelUID());
        }
        channel.setIsMuted(true);
        mMuteChannelMenuItem.setVisible(false);
        mUnmuteChannelMenuItem.setVisible(true);
    }

    private void unmuteCurrentChannel() {
        Member channel = mChatFragment.getCurrentChannel();
        if (channel.isMuted()) {
            ApiFacade.unmuteChannel(channel.getChannelUID());
        }
        channel.setIsMuted(false);
        mMuteChannelMenuItem.setVisible(true);
        mUnmuteChannelMenuItem.setVisible(false);
    }

    private String getStringResource(int resourceId) {
        return getResources().getString(resourceId);
    }

    private void populateChannels() {
        mChannelManager.populateUserChannels(new LoadChannelListener() {
            @Override
            public void onChannelsFinishedLoading(List<Member> channels) {
                setChannel();
            }

            @Override
            public void onChannelsLoadingFailure() {
                // Failures 1 to 3 each schedule a retry after 300 ms on the main looper, so there
                // are at most four load attempts in total; the fourth failure shows the generic
                // error instead.
                mRetryCount++;
                if (mRetryCount < 4) {
                    new Handler(Looper.getMainLooper()).postDelayed(() -> populateChannels(), 300);
                } else {
                    showAlertWithMessage(getStringResource(R.string.generic_error));
                }
            }
        });
    }

    private void setChannel() {
        // first time loading the channel
        List<Member> channels = mChannelManager.getMembers();
        // A null list means nothing has loaded, so no channel is joined and no error is shown.
        if (channels == null) {
            return;
        }

        Member member = null;
        // A position taken from the intent wins when it is in range. For example, position 5 with
        // only 3 channels falls through to the UID search.
        if (mChannelPosition != INVALID_POSITION && mChannelPosition < channels.size()) {
            member = channels.get(mChannelPosition);
        } else {
            int position = 0;
            for (Member channel : channels) {
                WrapperChannel wrapperChannel = new WrapperChannel();
                wrapperChannel.setPosition(position);
                wrapperChannel.setMember(channel);

                // Check if we trying to connect to a channel
                if (channel.getChannelUID().equals(mChannelUID)) {
                    String friendlyName = channel.getFriendlyName();
                    // Falls back to the UID as the display name when the channel has no friendly
                    // name.
                    friendlyName = TextUtils.isEmpty(friendlyName) ? channel.getChannelUID() : friendlyName;

                    // While the activity is finishing, a match is only logged and the scan
                    // continues, so member can stay null.
                    if (!isFinishing()) {
                        mChannelPosition = position;
                        member = channels.get(mChannelPosition);
                        updateName(friendlyName);
                        break;
                    } else {
                        FirebaseCrashlytics.getInstance().log(String.format("Unable to start conversation: %s!", friendlyName));
                    }
                }
                position++;
            }
        }

        // Either lookup that finds nothing ends in the generic error alert instead of a join.
        if (member != null) {
            joinChannel(member);
        } else {
            showAlertWithMessage(getStringResource(R.string.generic_error));
        }

        // Reapplies mTitle, which updateName may just have replaced with the matched channel's
        // name.
        setTitle();
    }

    private void setTitle() {
        if (mTitle != null) {
            setTitle(mTitle);
        }
    }

    private void joinChannel(Member channel) {
        if (channel != null && channel.getChannelUID() != null) {
            // Same key as the notification cancelled below and the one restored in onStart: the
            // hash code of the channel UID.
            GTFirebaseMessagingService.setIgnoreNotificationId(channel.getChannelUID().hashCode());
        }

        mChatFragment.setCurrentChannel(channel);
        // Menu items exist only after onCreateOptionsMenu, so both this call and that callback
        // refresh them, whichever runs last.
        refreshMenu();

        runOnUiThread(() -> {
            NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null && channel != null) {
                mNotificationManager.cancel(channel.getChannelUID().hashCode());
            }
        });

        if (channel != null) {
            Button addButton = findViewById(R.id.b_add);
            // Only group and order channels get the add-member button; for any other channel it is
            // hidden with GONE so it takes no space.
            if (channel.isGroup() || channel.isOrder()) {
                addButton.setVisibility(View.VISIBLE);
                addButton.setOnClickListener(view -> {
                    showAddMemberDialog();
                });
            } else {
                addButton.setVisibility(View.GONE);
            }
        }
    }

    private void refreshMenu() {
        // Returns early when no channel is set yet, leaving the menu items as inflated.
        Member channel = mChatFragment.getCurrentChannel();
        if (channel != null) {
            // Each pair is updated only when both of its items have been found in the inflated
            // menu.
            if (mPinChannelMenuItem != null & mUnpinChannelMenuItem != null) {
                mPinChannelMenuItem.setVisible(!channel.isPinned());
                mUnpinChannelMenuItem.setVisible(channel.isPinned());
            }
            if (mMuteChannelMenuItem != null && mUnmuteChannelMenuItem != null) {
                mMuteChannelMenuItem.setVisible(!channel.isMuted());
                mUnmuteChannelMenuItem.setVisible(channel.isMuted());
            }
        }
    }

    private void checkChatClient() {
        chatClientManager = RepairVideoMainApplication.getInstance().getChatClientManager();
        // Not logged in leads to connecting the client first, and that path loads the channels
        // only on success; logged in goes straight to loading.
        if (!SessionManager.getInstance().isLoggedIn()) {
            initializeClient();
        } else {
            populateChannels();
        }
    }

    private void initializeClient() {
        // With no ChatClientManager from the application, nothing is loaded and no alert is shown.
        if (chatClientManager != null) {
            chatClientManager.connectClient(new TaskCompletionListener<Void, String>() {
                @Override
                public void onSuccess(Void result) {
                    populateChannels();
                }

                @Override
                public void onError(String message) {
                    showAlertWithMessage("Client connection error");
                }
            });
        }
    }

    private void showAlertWithMessage(final String message) {
        // Posted to the UI thread so load and connection callbacks can call it; the isFinishing
        // check skips showing a dialog on an activity that is closing.
        runOnUiThread(() -> {
            if (!isFinishing()) {
                new AlertDialog.Builder(MainChatActivity.this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                (dialog, which) -> dialog.dismiss())
                        .create()
                        .show();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Zero clears the suppression, so notifications for this channel appear again while the
        // screen is not visible.
        GTFirebaseMessagingService.setIgnoreNotificationId(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restores the suppression when the screen returns, provided a channel was already joined.
        if (mChatFragment != null) {
            if (mChatFragment.getCurrentChannel() != null) {
                GTFirebaseMessagingService.setIgnoreNotificationId(mChatFragment.getCurrentChannel().getChannelUID().hashCode());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void updateName(String title) {
        // Stored so that later setTitle() calls keep the name matched in setChannel.
        mTitle = title;
        setTitle(title);
    }
}
