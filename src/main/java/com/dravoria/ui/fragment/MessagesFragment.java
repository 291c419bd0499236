package com.dravoria.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dravoria.R;
import com.dravoria.RepairVideoMainApplication;
import com.dravoria.api.RepairVideo;
import com.dravoria.broadcasting.impl.ConversationActionReceiver;
import com.dravoria.broadcasting.impl.MessageStatusUpdatedReceiver;
import com.dravoria.connect.SessionController;
import com.dravoria.entity.Conversation;
import com.dravoria.entity.SearchResults;
import com.dravoria.exception.UnauthorizedException;
import com.dravoria.ui.activity.MainDravoRiaActivity;
import com.dravoria.ui.activity.ManageConversationActivity;
import com.dravoria.ui.activity.TextMessageActivity;
import com.dravoria.ui.activity.base.AppTypes;
import com.dravoria.ui.activity.base.BaseActivity;
import com.dravoria.ui.adapter.EndlessScrollListener;
import com.dravoria.ui.adapter.MessageListAdapter;
import com.dravoria.ui.presenter.MessagesActivityPresenter;
import com.dravoria.ui.view.MessagesActivityView;
import com.dravoria.utils.AnalyticsUtils;
import com.dravoria.utils.ConversationHelper;
import com.dravoria.utils.DateUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MessagesFragment extends Fragment implements MessagesActivityView {

    private static final String TAG = MessagesFragment.class.getSimpleName();

    private MessagesActivityPresenter presenter;

    private Handler mHandler = new Handler();
    private SwipeRefreshLayout refresher;
    private ConversationActionReceiver conversationActionReceiver = new ConversationActionReceiver(this::onConversationReceived);
    private MessageStatusUpdatedReceiver messageStatusUpdatedReceiver = new MessageStatusUpdatedReceiver(this::onMessageStatusUpdate);
    private MessageListAdapter mAdapter;
    private Map<Long, View> conversationRows = new HashMap<>();
    private EditText mSearchInput;
    private boolean isFirstInit = true;
    private int lastSelected = 0;
    private TextView mEmptyview;
    private Spinner conversationFilterOptions;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the filter spinner never exists.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_messages, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setupUi(view);

        presenter = new MessagesActivityPresenter(this);

        messageStatusUpdatedReceiver.register(getActivity());
        conversationActionReceiver.register(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshBadgeAndConversations();
    }

    public void refreshBadgeAndConversations() {
        if (getActivity() instanceof MainDravoRiaActivity) {
            MainDravoRiaActivity mainDravoRiaActivity = (MainDravoRiaActivity) getActivity();
            AppTypes.AppMode mode = mainDravoRiaActivity.getAppMode();
            String userId2 = mainDravoRiaActivity.getUserId_2();
            // The badge count is fetched only outside SERVICE_SIMPLE mode and only when userId2 is
            // non-empty. The list search below runs in every case.
            if (mode != AppTypes.AppMode.SERVICE_SIMPLE &&
                    !TextUtils.isEmpty(userId2)) {
                new ProspectMessagesActiveCount(mainDravoRiaActivity).execute(userId2, ConversationHelper.getConvoType());
            }
        }

        // Resume and pull-to-refresh pass clean = true. Filter, search and broadcast paths pass
        // false.
        searchConversation(null, null, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter and adapter are nulled after release. Callbacks that may still arrive
        // check for null before using them.
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        if (mAdapter != null) {
            mAdapter.release();
            mAdapter = null;
        }
        // Matches the register calls in onViewCreated, so receivers live only as long as the view.
        messageStatusUpdatedReceiver.unRegister(getActivity());

        conversationActionReceiver.unRegister(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_spinner_logout, menu);
        MenuItem item = menu.findItem(R.id.spinner);
        conversationFilterOptions = (Spinner) item.getActionView();

        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(
                getActivity(),
                R.array.messages_spinner,
                R.layout.spinner_item
        );
        spinnerAdapter.setDropDownViewResource(R.layout.dropdown_spinner_item);
        conversationFilterOptions.setAdapter(spinnerAdapter);
        // lastSelected outlives the menu, so a recreated spinner reopens on the previous filter.
        conversationFilterOptions.setSelection(lastSelected);
        conversationFilterOptions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The first callback searches even when the position equals lastSelected, because
                // isFirstInit is still true. After that, only a real change of position searches.
                // A null view (no row rendered) never triggers a search.
                if (view != null && (isFirstInit || lastSelected != conversationFilterOptions.getSelectedItemPosition())) {
                    isFirstInit = false;
                    lastSelected = conversationFilterOptions.getSelectedItemPosition();
                    String selectedItem = ((TextView) view).getText().toString();
                    searchConversation(selectedItem, null, false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /*
    Event Handling for Individual menu item selected
    Identify single menu item by it's id
    */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_logout:
                AnalyticsUtils.pushEvent(getActivity(),
                        "event_logout",
                        "MessagesFragment - onOptionsItemSelected");

                if (getActivity() != null) {
                    SessionController.clearBeforeLogout(getActivity());
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setupUi(View view) {
        refresher = view.findViewById(R.id.swipeContainer);
        refresher.setOnRefreshListener(() -> {
            refreshBadgeAndConversations();
            // Cancels any delayed typed search, so it cannot run after the refresh and replace the
            // refreshed list.
            mHandler.removeCallbacksAndMessages(null);
        });

        view.findViewById(R.id.createMessage).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ManageConversationActivity.class);
            startActivity(intent);
        });

        mEmptyview = view.findViewById(R.id.empty_view);
        String empty_text = getString(R.string.empty_my_active);
        SpannableStringBuilder ssb = new SpannableStringBuilder(empty_text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View textView) {
                if (presenter != null && conversationFilterOptions != null) {
                    conversationFilterOptions.setSelection(0);
                    // The link in the empty-state text resets the spinner to its first entry and
                    // sets the filter to "MY". It does nothing once the presenter is released or
                    // before the menu exists.
                    presenter.setCurrentFilterOption("MY");
                }
            }
        };

        try {
            // If the text has no "click", indexOf gives -1 and setSpan throws
            // IndexOutOfBoundsException. The catch then leaves the empty-state text showing
            // without a link. Otherwise the span covers ten characters starting at "click".
            ssb.setSpan(
                    clickableSpan,
                    empty_text.indexOf("click"),
                    empty_text.indexOf("click") + 10,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } catch (IndexOutOfBoundsException e) {
        }

        mEmptyview.setText(ssb, TextView.BufferType.SPANNABLE);
        mEmptyview.setMovementMethod(LinkMovementMethod.getInstance());

        initSearch(view);
        initMessageList(view);
    }

    private void initSearch(final View view) {
        mSearchInput = view.findViewById(R.id.searchInput);
        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mSearchInput.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                    // Debounce: each keystroke cancels the pending search and schedules a new one,
                    // so only the text left after 1000 ms of no typing is searched. The call
                    // clears every callback on mHandler, not only this one.
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.postDelayed(() -> {
                        searchConversation(null, mSearchInput.getText().toString(), false);
                        if (getActivity() != null) {
                            ((BaseActivity) getActivity()).hideSoftKeyboard();
                        }
                    }, 1000);
                } else {
                    // An empty field searches at once, with no delay.
                    searchConversation(null, mSearchInput.getText().toString(), false);
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).hideSoftKeyboard();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mSearchInput.setOnTouchListener((v, event) -> {
            // Index 2 is the right-hand compound drawable, which only exists once text has been
            // typed. A touch down within that drawable's width of the field's right edge clears
            // the search and consumes the event.
            if (event.getAction() == MotionEvent.ACTION_DOWN && mSearchInput.getCompoundDrawables()[2] != null && event.getX() >= (mSearchInput.getWidth() - mSearchInput.getCompoundDrawables()[2].getBounds().width())) {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).hideSoftKeyboard();
                }
                mSearchInput.setText("");
                searchConversation(null, "", false);
                return true;
            }
            return false;
        });
        mSearchInput.setOnEditorActionListener((v, actionId, event) -> {
            boolean result = false;
            // A search action with an empty field is still consumed (returns true) but runs no
            // search.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (mSearchInput.getText().length() > 0) {
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).hideSoftKeyboard();
                    }
                    searchConversation(null, mSearchInput.getText().toString(), false);
                }
                result = true;
            }
            return result;
        });
    }

    private void initMessageList(View view) {
        final ListView messagesList = view.findViewById(R.id.messagesTable);

        mAdapter = new MessageListAdapter(getActivity(), new ArrayList<>(), new MessageListAdapter.MessagesInitializedListener() {
            @Override
            public void onMessageRowInitialized(Conversation conversation, View view) {
                // Keeps the last row view bound for each conversation id, so broadcasts can patch
                // a row in place instead of reloading the list.
                conversationRows.put(conversation.getId(), view);
            }

            @Override
            public void onMessageRowClicked(Conversation conversation) {
                if (presenter != null && getActivity() != null) {
                    ((BaseActivity) getActivity()).showLoadingProgressDialog();
                    presenter.getMessages(conversation);
                }
            }
        });
        messagesList.setAdapter(mAdapter);
        // Each page reached while scrolling is passed on to the presenter. Nothing is loaded after
        // the view is destroyed.
        messagesList.setOnScrollListener(new EndlessScrollListener(5, 1) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (presenter != null) {
                    presenter.loadMore(page);
                }
            }
        });
    }

    private void searchConversation(String filterOption, String search, boolean clean) {
        if (presenter != null) {
            presenter.searchConversation(filterOption, search, ConversationHelper.getFilterType(), clean);
        }
    }

    private void onMessageStatusUpdate(Intent intent) {
        if (conversationFilterOptions != null) {
            String selectedItem = ((TextView) conversationFilterOptions.getSelectedView()).getText().toString();
            searchConversation(selectedItem, null, false);
        }
    }

    private void onConversationReceived(Intent intent) {
        Conversation conversation = intent.getParcelableExtra("conversation");
        if (conversation != null && conversation.getId() != null) {
            // When a broadcast carries no conversation or id, or its row is not mapped, the whole
            // list is searched again instead.
            View row = conversationRows.get(conversation.getId());
            if (row != null) {
                // Update message date TextView
                TextView dateTextView = row.findViewById(R.id.messageDate);
                // Update message TextView
                TextView messageTextView = row.findViewById(R.id.message);
                FrameLayout messageLayout = row.findViewById(R.id.messageLayout);
                TextView status = row.findViewById(R.id.status);
                if (conversation.getMostRecentMessage() != null) {

                    // A direction other than inbound/outbound, and a status other than the three
                    // below, leave the row's previous background unchanged.
                    if (conversation.getMostRecentMessage().getDirection() != null) {
                        if (conversation.getMostRecentMessage().getDirection().equalsIgnoreCase("inbound")) {
                            messageLayout.setBackgroundResource(R.drawable.message_border_customer);
                        } else if (conversation.getMostRecentMessage().getDirection().equalsIgnoreCase("outbound")) {
                            messageLayout.setBackgroundResource(R.drawable.message_border);
                        }
                    }
                    messageTextView.setText(conversation.getMostRecentMessage().getMessage());
                }
                // The last-update time is parsed as "MM/dd/yyyy hh:mm a" (12-hour). The create
                // date is the fallback and is parsed as "yyyy-MM-dd HH:mm:ss". Both are shown as
                // "MM/dd/yyyy".
                if (conversation.getDateTimeLastUpdate() != null) {
                    String creationDate = DateUtils.formatDate(
                            conversation.getDateTimeLastUpdate(),
                            "MM/dd/yyyy hh:mm a",
                            "MM/dd/yyyy");
                    dateTextView.setText(creationDate);
                } else if (conversation.getCreateDate() != null) {
                    String creationDate = DateUtils.formatDate(
                            conversation.getCreateDate(),
                            "yyyy-MM-dd HH:mm:ss",
                            "MM/dd/yyyy");
                    dateTextView.setText(creationDate);
                }

                if (conversation.getStatus() != null && !conversation.getStatus().isEmpty()) {
                    if (conversation.getStatus().equalsIgnoreCase("Open")) {
                        status.setBackgroundResource(R.drawable.circle_active);
                    } else if (conversation.getStatus().equalsIgnoreCase("Responded")) {
                        status.setBackgroundResource(R.drawable.circle_responded);
                    } else if (conversation.getStatus().equalsIgnoreCase("Closed")) {
                        status.setBackgroundResource(R.drawable.circle_closed);
                    }
                }
            } else {
                searchConversation(null, null, false);
            }
        } else {
            searchConversation(null, null, false);
        }
    }

    @Override
    public void setMessages(Conversation conversation) {
        // Result of a row tap. It is dropped if the fragment has already left its activity.
        if (getActivity() == null) return;

        // cancel current progress dialog
        ((BaseActivity) getActivity()).dismissProgressDialog();
        // reset is download messages attribute to be able to download again
        if (presenter != null) {
            // Clears the presenter's in-progress flag, so the next row tap can fetch messages
            // again.
            presenter.resetIsGettingMessages();
        }
        // open the activity
        startActivity(new Intent(getActivity(), TextMessageActivity.class)
                .putExtra("conversation", conversation));
    }

    @Override
    public void setSearchResults(SearchResults<Conversation> conversationList) {
        // The adapter is null after onDestroyView. Only the empty-view visibility is updated then.
        if (mAdapter == null) {
            showListOrText(conversationList);
        } else {
            // A null result is treated as a failed fetch. A non-null result with zero items is a
            // normal empty list.
            if (conversationList != null) {
                // The map is cleared with the adapter, so old row views are never patched after
                // the list is replaced.
                conversationRows.clear();
                mAdapter.reset();
                mAdapter.add(conversationList.getResults());
                showListOrText(conversationList);
            } else if (getActivity() != null) {
                showListOrText(null);
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                        .setMessage("There was an error in retrieving the messages. Please logout and try again.")
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            if (getActivity() != null) {
                                ((BaseActivity) getActivity()).askLogout("There was an error in retrieving the messages. Please logout and try again.");
                            }
                        }).create();
                // Not cancelable, so the only way out is OK, which leads to the logout prompt. It
                // is shown only while the activity is not finishing.
                alertDialog.setCancelable(false);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    alertDialog.show();
                }
            }
        }
    }

    private void showListOrText(SearchResults<Conversation> conversations) {
        // The empty-state view replaces the list only under the "MY ACTIVE" filter, and only when
        // results are null or total zero. Every other case shows the list.
        if (presenter != null && presenter.getCurrentFilterOption().equals("MY ACTIVE") &&
                (conversations == null || conversations.getTotalResults() == 0)) {
            Log.d(TAG, "My Active is empty!");
            mEmptyview.setVisibility(View.VISIBLE);
            refresher.setVisibility(View.GONE);
        } else {
            mEmptyview.setVisibility(View.GONE);
            refresher.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void stopRefresh() {
        this.refresher.setRefreshing(false);
    }

    @Override
    public void showProgress(String message) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showProgressDialog(message);
        }
    }

    @Override
    public void hideProgress() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).dismissProgressDialog();
        }
    }

    @Override
    public void doLogout(String message) {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).askLogout(message);
        }
    }

    /**
     * Static, and holds the activity only weakly, so a running count request keeps neither the
     * fragment nor the activity alive.
     */
    private static class ProspectMessagesActiveCount extends AsyncTask<String, Void, Map> {

        private WeakReference<MainDravoRiaActivity> reference;
        private UnauthorizedException unauthorizedException = null;


        ProspectMessagesActiveCount(MainDravoRiaActivity reference) {
            this.reference = new WeakReference<>(reference);
        }

        @Override
        protected Map doInBackground(String... p) {
            Map response = null;

            try {
                // Setup api
                RepairVideo api = RepairVideoMainApplication.getInstance().getApi();
                if (api != null) {
                    // The arguments arrive as userId2 then conversation type, in the order passed
                    // to execute.
                    response = api.conversationOperations().getMyActiveCountByType(p[0], p[1]);
                    // Falls back when the typed call gives no map or a map without "count".
                    if (response == null || response.get("count") == null) {
                        // Without a count by type, fall back to the general active count.
                        response = api.conversationOperations().getMyActiveCount(p[0]);
                    }
                } else {
                    MainDravoRiaActivity context = reference.get();
                    if (context != null) {
                        context.askLogout("ProspectMessagesActiveCount - doInBackground");
                    }
                }
            } catch (UnauthorizedException ue) {
                // Kept and handled in onPostExecute on the main thread. Any other failure leaves
                // response null and the badge unchanged.
                unauthorizedException = ue;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(Map response) {
            MainDravoRiaActivity context = reference.get();
            // Unauthorized is checked before the null-context return, so it is logged even after
            // the activity is gone.
            if (unauthorizedException != null) {
                Log.w(TAG, unauthorizedException.getMessage());

                if (context != null) {
                    context.askLogout("ProspectMessagesActiveCount - onPostExecute");
                }
            } else if (context == null) {
                return;
            } else if (response != null && response.get("count") != null) {
                // The count is turned into a string by concatenation, for example a count of 3
                // becomes "3".
                context.updateMessageCount("" + response.get("count"));
            }
        }
    }
}
