/*
 * Shows one conversation received as a parcelable extra: its messages grouped under date
 * separators, three radio buttons for its status with a matching colored border, and an input that
 * sends replies. Sends and status changes go through the presenter, which answers through
 * updateConversationList and updateConversationStatus. Messages pushed while the screen is open
 * arrive through the conversation receiver and are appended to the list. On back, the current
 * conversation and the repair order id are broadcast locally before the activity finishes.
 */
package com.dravoria.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dravoria.R;
import com.dravoria.broadcasting.impl.ConversationActionReceiver;
import com.dravoria.entity.Conversation;
import com.dravoria.entity.TextMessage;
import com.dravoria.ui.activity.base.BaseActivity;
import com.dravoria.ui.adapter.TextMessageListAdapter;
import com.dravoria.ui.presenter.TextMessageActivityPresenter;
import com.dravoria.ui.view.TextMessageActivityView;
import com.dravoria.utils.ConversationHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TextMessageActivity extends BaseActivity implements TextMessageActivityView {
    private static final String TAG = TextMessageActivity.class.getSimpleName();
    /**
     * Intent extra key used for the incoming conversation, for the broadcast sent on back, and for
     * conversations delivered to the receiver.
     */
    public static final String ARG_CONVERSATION = "conversation";

    private Conversation mConversation;
    private RadioButton mRespondedButton;
    private RadioButton mClosedButton;
    private RadioButton mActiveButton;
    /**
     * Button matching the status last applied by initStatusButtons; the radio group listener
     * compares against it so that checking the current status again sends no request.
     */
    private RadioButton mCurrentStatusButton;
    private ListView mMessagesList;
    private EditText mMessage;
    private FrameLayout mConversationLayout;
    /**
     * Written by the global layout listener in setupUi and read by onBackPressed.
     */
    private boolean isKeyboardShown;
    private TextMessageListAdapter mAdapter;
    /**
     * Repair order id from the intent, or -1 when the extra is absent; it is only passed back in
     * the broadcast sent on back.
     */
    private long mId;
    /**
     * Routes received intents to onReceiveMessage; it is registered in onCreate and unregistered
     * in both onBackPressed and onDestroy.
     */
    private ConversationActionReceiver conversationActionReceiver = new ConversationActionReceiver(intent -> this.onReceiveMessage(intent));
    private TextMessageActivityPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_message);
        // setupUi reads mConversation at once for the title, messages and status, so it has to be
        // assigned first.
        mConversation = getIntent().getParcelableExtra(ARG_CONVERSATION);
        mId = getIntent().getLongExtra("repairOrderId", -1L);
        setupUi();
        presenter = new TextMessageActivityPresenter(this);
        conversationActionReceiver.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        conversationActionReceiver.unRegister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    private void setupUi() {
        setupToolbar();
        mActiveButton = findViewById(R.id.activeButton);
        mRespondedButton = findViewById(R.id.respondedButton);
        mClosedButton = findViewById(R.id.closedButton);
        mMessage = findViewById(R.id.chatMessage);
        mMessagesList = findViewById(R.id.messages);
        mConversationLayout = findViewById(R.id.messages_layout);

        // The list and status buttons are set up before the radio group listener is attached, so
        // the initial check of the current status does not send a status update request.
        initMessageList();
        initStatusButtons(mConversation.getStatus());

        RadioGroup statusButtons = findViewById(R.id.conversationStatusButtons);
        statusButtons.setOnCheckedChangeListener((group, checkedId) -> {
            if (mCurrentStatusButton != null) {
                if (mCurrentStatusButton.getId() != checkedId) {
                    changeConversationStatus(findViewById(checkedId));
                }
            }
        });

        mMessage.setOnEditorActionListener((v, actionId, event) -> {
            // The IME send action is consumed only when checkNetwork passes; otherwise returning
            // false leaves the action to the editor. The send button below does not check the
            // network itself.
            if (actionId == EditorInfo.IME_ACTION_SEND && checkNetwork()) {
                if (mMessage != null && mMessage.getText().length() > 0) {
                    sendMessage(mMessage.getText().toString());
                }
                return true;
            }
            return false;
        });
        findViewById(R.id.sendMessage).setOnClickListener(v -> {
            if (mMessage != null && mMessage.getText().length() > 0) {
                sendMessage(mMessage.getText().toString());
            }
        });

        final RelativeLayout activityRootView = findViewById(R.id.activityRoot);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            //r will be populated with the coordinates of your view that area still visible.
            activityRootView.getWindowVisibleDisplayFrame(r);

            int rootHeight = activityRootView.getRootView().getHeight();
            int heightDiff = rootHeight - r.bottom;
            // The keyboard counts as shown when the hidden part below the visible frame exceeds
            // 15% of the root height. For example, a 2000 px root whose visible bottom is at 1200
            // leaves 800, which is over 300, so it counts as shown.
            isKeyboardShown = heightDiff > rootHeight * 0.15; // if more than 15% of the root view height
        });
    }

    /**
     * The customer's first name, last name and mobile number come from the most recent message
     * when it and its customer exist; otherwise they are sent as null. The input is not cleared
     * here but in updateConversationList, after the response arrives.
     */
    private void sendMessage(String text) {
        hideSoftKeyboard();
        String firstNameStr = null;
        String lastNameStr = null;
        String mobStr = null;
        if (mConversation.getMostRecentMessage() != null && mConversation.getMostRecentMessage().getCustomer() != null) {
            firstNameStr = mConversation.getMostRecentMessage().getCustomer().getFirstName();
            lastNameStr = mConversation.getMostRecentMessage().getCustomer().getLastName();
            mobStr = mConversation.getMostRecentMessage().getCustomer().getMobileNumber();
        }
        if (presenter != null) {
            presenter.updateConversation(mConversation.getId(), firstNameStr, lastNameStr, mobStr, text,
                    ConversationHelper.getConvoType());
        }
    }

    private void initMessageList() {
        Log.d(TAG, "initMessageList()");
        mAdapter = new TextMessageListAdapter(this);
        mMessagesList.setAdapter(mAdapter);
        updateList(mConversation.getMessages(), true);
    }


    /**
     * Walks the list from the last index to the first, adding a separator before a message
     * whenever its display date differs from that of the message added before it. For example,
     * dates [B, A, A] at indexes 0 to 2 yield separator A, A, A, separator B, B. resetFlag clears
     * the adapter first so that a rebuild does not duplicate items.
     */
    private void updateList(List<TextMessage> messages, boolean resetFlag) {
        if (mAdapter == null) return;
        if (resetFlag) {
            Log.d(TAG, "updateList(): mAdapter.reset()");
            mAdapter.reset();
        }
        String lastDateDisplay = "";
        for (int i = messages.size() - 1; i >= 0; i--) {

            //If message is new date, update last date and add item and then item.. (header row)
            if (!lastDateDisplay.equals(messages.get(i).getDisplayDateSent())) {
                lastDateDisplay = messages.get(i).getDisplayDateSent();
                mAdapter.addSeparatorItem(messages.get(i));
            }
            mAdapter.add(messages.get(i));
            Log.d(TAG, "updateList(): add message: " + messages.get(i));
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                if (mConversation.getMostRecentMessage() != null && mConversation.getMostRecentMessage().getCustomer() != null) {
                    ab.setTitle(mConversation.getMostRecentMessage().getCustomer().getCompleteName());
                }

                ab.setDisplayHomeAsUpEnabled(true);
                ab.setHomeAsUpIndicator(R.drawable.icon_go_back);
            }
        }
    }

    /**
     * The button's label is sent as the status, except that "Active" is translated to "Open", the
     * value initStatusButtons maps to the active button. Nothing is sent when checkNetwork fails.
     */
    public void changeConversationStatus(View view) {
        if (checkNetwork()) {
            String status = ((RadioButton) view).getText().toString();
            if (status.equals("Active")) {
                status = "Open";
            }
            if (presenter != null) {
                presenter.updateConversationStatus(status, mConversation.getId(),
                        ConversationHelper.getConvoType());
            }
        }
    }

    /**
     * Matches the status case-insensitively to one button, checks that button, sets a 10 px border
     * in the status color on the messages layout background, and records the button as current. A
     * null or unrecognised status changes nothing, leaving the previous button and border in
     * place. The layout background has to be a GradientDrawable for the cast to succeed.
     */
    private void initStatusButtons(String status) {
        if (status != null) {
            GradientDrawable drawable = (GradientDrawable) mConversationLayout.getBackground();
            if (status.equalsIgnoreCase("Open")) {
                if (!mActiveButton.isChecked()) mActiveButton.toggle();
                drawable.setStroke(10, Color.parseColor("#ca0814"));
                mCurrentStatusButton = mActiveButton;
            } else if (status.equalsIgnoreCase("Responded")) {
                if (!mRespondedButton.isChecked()) mRespondedButton.toggle();
                drawable.setStroke(10, Color.parseColor("#878787"));
                mCurrentStatusButton = mRespondedButton;
            } else if (status.equalsIgnoreCase("Closed")) {
                if (!mClosedButton.isChecked()) mClosedButton.toggle();
                drawable.setStroke(10, Color.parseColor("#535353"));
                mCurrentStatusButton = mClosedButton;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (isKeyboardShown) {
            hideSoftKeyboard();
        }
        // The receiver is unregistered before the conversation broadcast is sent, so this
        // finishing activity no longer handles conversation intents.
        conversationActionReceiver.unRegister(this);
        // The local broadcast carries the possibly updated conversation and the repair order id to
        // any listener for this action.
        Intent intent = new Intent("com.dravoria.RECEIVE_CONVERSATION_ACTION");
        intent.putExtra(ARG_CONVERSATION, mConversation);
        intent.putExtra("repairOrderId", mId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        finish();
    }

    private void onReceiveMessage(Intent intent) {
        Conversation conversationReceived = intent.getParcelableExtra(ARG_CONVERSATION);
        // Only an update for this conversation's id that carries a most recent message is applied.
        // Its status drives the buttons, and the message is appended without a date separator.
        if (conversationReceived != null && mConversation != null && conversationReceived.getId().equals(mConversation.getId())
                && conversationReceived.getMostRecentMessage() != null) {
            mConversation.setStatus(conversationReceived.getStatus());
            initStatusButtons(mConversation.getStatus());
            Log.d(TAG, "onReceiveMessage: add Message: " + conversationReceived.getMostRecentMessage());
            mAdapter.add(conversationReceived.getMostRecentMessage());
            mConversation.setMostRecentMessage(conversationReceived.getMostRecentMessage());
        }
    }

    @Override
    public void updateConversationStatus(String status) {
        if (presenter != null) {
            presenter.resetIsUpdatingStatus();
        }

        if (status != null) {
            mConversation.setStatus(status);
            initStatusButtons(mConversation.getStatus());
            Intent conversationStatusUpdated = new Intent("com.dravoria.MESSAGE_STATUS_UPDATED_ACTION");
            LocalBroadcastManager.getInstance(this).sendBroadcast(conversationStatusUpdated);
        }
    }

    @Override
    public void updateConversationList(Map responseValue) {
        if (presenter != null) {
            presenter.resetIsCreating();
        }

        try {
            Gson gson = new GsonBuilder().create();
            JSONObject result = new JSONObject(responseValue);
            mConversation = gson.fromJson(result.getJSONObject("conversation").toString(), Conversation.class);
            // The input is cleared only after a successful parse, so a failed response keeps the
            // typed text.
            mMessage.setText("");
            updateList(mConversation.getMessages(), true);
            initStatusButtons(mConversation.getStatus());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showProgress(String message) {
        showProgressDialog(message);
    }

    @Override
    public void hideProgress() {
        dismissProgressDialog();
    }
}
