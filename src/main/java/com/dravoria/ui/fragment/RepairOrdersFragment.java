/*
 * Shows repair orders in a paged, pull-to-refresh list, with a filter spinner in the options menu
 * and an optional search bar, and opens the matching screen when a row is tapped. The fragment is
 * the view side of a presenter pair: user actions go to RepairOrdersActivityPresenter, which
 * answers through the RepairOrdersActivityView methods such as updateRoList, onRepairOrderClicked
 * and hideProgress. Broadcast receivers, registered while the view exists, either reload the list
 * or update upload status on visible rows. The presenter and list adapter exist only between
 * onViewCreated and onDestroyView, so the callbacks that use the presenter check it for null and
 * do nothing once the view is gone.
 */
package com.dravoria.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dravoria.R;
import com.dravoria.broadcasting.impl.ConversationActionReceiver;
import com.dravoria.broadcasting.impl.ItemUpdatedReceiver;
import com.dravoria.broadcasting.impl.NewItemCreatedReceiver;
import com.dravoria.broadcasting.impl.UploadStateChangedReceiver;
import com.dravoria.connect.SessionController;
import com.dravoria.dao.RepairOrderDbAdapter;
import com.dravoria.entity.Conversation;
import com.dravoria.entity.FailUpload;
import com.dravoria.entity.RepairOrder;
import com.dravoria.entity.SearchResults;
import com.dravoria.service.CompleteRepairOrderService;
import com.dravoria.ui.activity.MainDravoRiaActivity;
import com.dravoria.ui.activity.ManageRepairOrderActivity;
import com.dravoria.ui.activity.RepairOrderDetailsActivity;
import com.dravoria.ui.activity.base.BaseActivity;
import com.dravoria.ui.adapter.EndlessScrollListener;
import com.dravoria.ui.adapter.RepairOrderListAdapter;
import com.dravoria.ui.presenter.RepairOrdersActivityPresenter;
import com.dravoria.ui.view.RepairOrdersActivityView;
import com.dravoria.utils.AnalyticsUtils;
import com.dravoria.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class RepairOrdersFragment extends Fragment implements RepairOrdersActivityView {
    private static final String TAG = RepairOrdersFragment.class.getSimpleName();

    /**
     * Lets the first spinner selection reach the presenter even when it equals lastSelected; after
     * that, only a change of position is passed on.
     */
    private boolean isFirstInit = true;
    /**
     * Spinner position restored each time the menu is built. It starts at 1, and position 1 with
     * an empty list is the only case that shows the empty view.
     */
    private int lastSelected = 1;

    private TextView emptyView;
    private RepairOrderListAdapter repairOrderListAdapter;
    private SwipeRefreshLayout refresher;
    private ListView repairOrdersList;

    private RepairOrdersActivityPresenter presenter;
    private Spinner roFilterOptions;

    /**
     * Guards against double taps: it is set on a row click and cleared in onRepairOrderClicked, so
     * further taps are ignored while the service advisor is being retrieved.
     */
    private boolean isRowClicked;

    /**
     * Set in updateRoList when the activity hands over a job service number; onRepairOrderClicked
     * turns it into the goToInspection extra and clears it.
     */
    private boolean mGoDirectlyToInspection;

    private Button mInputName;
    private Button mInputNumber;
    private EditText mSearchInput;
    private static final String SEARCH_FILTER_NUMBER = "NUMBER";
    private static final String SEARCH_FILTER_NAME = "NAME";
    /**
     * Sent with every search and refresh, and used by the local lookup in updateRoList, so all of
     * them match on the same field; the two buttons in setupUI switch it.
     */
    private String mSearchFilter = SEARCH_FILTER_NUMBER;
    /**
     * Handler used to debounce search input; its pending callbacks are dropped on each text
     * change.
     */
    private final Handler mHandler = new Handler();

    /**
     * Receiver indicating that a new repair order has been created.
     */
    private final NewItemCreatedReceiver newRepairOrderCreatedReceiver = new NewItemCreatedReceiver(data -> onUploadComplete());

    /**
     * Receiver indicating that repair order has been updated
     */
    private final ItemUpdatedReceiver repairOrderUpdatedReceiver = new ItemUpdatedReceiver(data -> onUploadComplete());

    /**
     * Receiver to update UI progress for upload service
     */
    private final UploadStateChangedReceiver uploadStateBroadcastReceiver = new UploadStateChangedReceiver(data -> onUploadStateReceived(data));

    /**
     * Receiver for conversation actions.
     */
    private final ConversationActionReceiver conversationActionReceiver = new ConversationActionReceiver(data -> onReceiveMessage(data));

    /**
     * Kept as a field so updateRoList can reset its paging on a full update and read its current
     * page.
     */
    private EndlessScrollListener mScrollListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the filter spinner is never built.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_repair_orders, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // setupUI and setupList run before the presenter exists; their listeners check presenter
        // for null when they fire, so they start working once it is created below.
        setupUI(view);
        setupList(view);

        presenter = new RepairOrdersActivityPresenter(this);

        //register receivers
        newRepairOrderCreatedReceiver.register(getActivity());
        uploadStateBroadcastReceiver.register(getActivity());
        repairOrderUpdatedReceiver.register(getActivity());
        conversationActionReceiver.register(getActivity());
    }

    @Override
    public void onDestroyView() {
        // The adapter and presenter are released and set to null here, so later broadcasts,
        // debounced searches or presenter answers see null and do nothing.
        super.onDestroyView();
        if (repairOrderListAdapter != null) {
            repairOrderListAdapter.release();
            repairOrderListAdapter = null;
        }

        if (presenter != null) {
            presenter.release();
            presenter = null;
        }

        //unregister receivers
        newRepairOrderCreatedReceiver.unRegister(getActivity());
        // Each receiver registered in onViewCreated is unregistered here, so registration follows
        // the view's lifetime.
        repairOrderUpdatedReceiver.unRegister(getActivity());
        uploadStateBroadcastReceiver.unRegister(getActivity());
        conversationActionReceiver.unRegister(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_spinner_logout, menu);

        // The spinner is the menu item's action view, so it is inflated again with each menu and
        // roFilterOptions is reassigned each time.
        roFilterOptions = (Spinner) menu.findItem(R.id.spinner).getActionView();

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.services_spinner, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.dropdown_spinner_item);

        roFilterOptions.setAdapter(adapter);
        // Restoring the position fires onItemSelected; the check below decides whether that repeat
        // reaches the presenter.
        roFilterOptions.setSelection(lastSelected);
        roFilterOptions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: the menu is built with lastSelected 1 and position 1 fires. On the
                // first pass isFirstInit lets it through and the item's text goes to the
                // presenter. On later rebuilds 1 equals lastSelected and nothing is sent. The
                // presenter gets the displayed text, not the position.
                if (view != null && (isFirstInit || lastSelected != roFilterOptions.getSelectedItemPosition())) {
                    isFirstInit = false;
                    lastSelected = roFilterOptions.getSelectedItemPosition();
                    String selected = ((TextView) view).getText().toString();
                    if (presenter != null) {
                        presenter.repairOptionSelected(selected);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Logout records an analytics event, then clears the session only while attached to an
        // activity; the item is consumed either way.
        if (item.getItemId() == R.id.action_logout) {
            AnalyticsUtils.pushEvent(getActivity(), "event_logout", "RepairOrdersFragment - onOptionsItemSelected");
            if (getActivity() != null) {
                SessionController.clearBeforeLogout(getActivity());
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void setupList(View view) {
        repairOrdersList = view.findViewById(R.id.repairOrdersTable);
        emptyView = view.findViewById(R.id.empty_view);
        // The empty-state text becomes a link from the word "click" for ten characters. Tapping it
        // moves the spinner to position 0 and asks the presenter for "ALL", which leaves the
        // empty-state filter.
        String title = getString(R.string.empty_new_ros);
        Spannable matchedWord = new SpannableStringBuilder(title);
        matchedWord.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (presenter != null && roFilterOptions != null) {
                    roFilterOptions.setSelection(0);
                    presenter.repairOptionSelected("ALL");
                }
            }
        }, title.indexOf("click"), title.indexOf("click") + 10, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        emptyView.setText(matchedWord, TextView.BufferType.SPANNABLE);
        emptyView.setMovementMethod(LinkMovementMethod.getInstance());
        // The adapter starts empty and is filled only through updateRoList; its listener sends
        // delete, row taps and retries to the presenter.
        repairOrderListAdapter = new RepairOrderListAdapter(getActivity(), new ArrayList<RepairOrder>(), new RepairOrderListAdapter.Listener() {
            @Override
            public void onDelete(RepairOrder repairOrder) {
                if (presenter != null) {
                    presenter.deleteRepairOrder(repairOrder);
                    AnalyticsUtils.pushEvent(getActivity(), "event_ro_deleted", "orderStatusKey=" + repairOrder.getOrderStatusKey());
                }
            }

            @Override
            public void onRowClicked(RepairOrder selectedRo) {
                // The loading dialog shown here is dismissed in onRepairOrderClicked, which also
                // clears isRowClicked.
                if (!isRowClicked && presenter != null) {
                    isRowClicked = true;
                    if (getActivity() != null) {
                        ((BaseActivity)getActivity()).showLoadingProgressDialog();
                    }
                    presenter.resetProgress();
                    presenter.retrieveServiceAdvisor(selectedRo);
                }
            }

            @Override
            public void onRetry(RepairOrder ro) {
                // Retry applies only to rows that carry a failed upload, and the presenter checks
                // that upload before anything is retried.
                if (ro != null && ro.getFailUpload() != null && presenter != null) {
                    presenter.checkFailUploadBeforeRetry(ro, "REPAIR");
                }
            }
        });
        mScrollListener = new EndlessScrollListener(5, 1) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (presenter != null) {
                    // The presenter is asked for the given page; the page counter is reset in
                    // updateRoList on a full update.
                    presenter.loadMore(page);
                }
            }
        };
        repairOrdersList.setAdapter(repairOrderListAdapter);
        repairOrdersList.setOnScrollListener(mScrollListener);
    }

    private void setupUI(View view) {
        // The search bar is built only when this preference is on; otherwise mSearchInput,
        // mInputName and mInputNumber stay null and refreshes pass a null search text.
        if (SharedPreferencesUtils.getInstance().getValueBoolean("DEALER_enableMobileROSearch")) {
            LinearLayout mSearchLayout = view.findViewById(R.id.searchLayout);
            mSearchInput = view.findViewById(R.id.searchInput);
            mSearchLayout.setVisibility(View.VISIBLE);
            mInputNumber = view.findViewById(R.id.inputNumber);
            mInputNumber.setOnClickListener(v -> {
                // Switching to number search limits the keyboard to digits and swaps which button
                // is highlighted. Clicking the button that is already active does nothing. The
                // existing text is kept and is not searched again.
                if (!mSearchFilter.equals(SEARCH_FILTER_NUMBER)) {
                    mSearchFilter = SEARCH_FILTER_NUMBER;
                    mSearchInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                    mSearchInput.setHint("Order #");
                    mInputNumber.setBackgroundResource(R.color.login_gray_background);
                    mInputName.setBackgroundResource(android.R.color.darker_gray);
                    mSearchInput.requestFocus();
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).showSoftKeyboard(mSearchInput);
                    }
                }
            });

            mInputName = view.findViewById(R.id.inputName);
            mInputName.setOnClickListener(v -> {
                // Same as the number button, but for last-name search with a text keyboard.
                if (!mSearchFilter.equals(SEARCH_FILTER_NAME)) {
                    mSearchFilter = SEARCH_FILTER_NAME;
                    mSearchInput.setInputType(InputType.TYPE_CLASS_TEXT);
                    mSearchInput.setHint("Last Name");
                    mInputNumber.setBackgroundResource(android.R.color.darker_gray);
                    mInputName.setBackgroundResource(R.color.login_gray_background);
                    mSearchInput.requestFocus();
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).showSoftKeyboard(mSearchInput);
                    }
                }
            });

            mSearchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Debounce: each change cancels the pending search and schedules a new one
                    // 1000 ms later, which reads the field when it runs. Example: typing 1, 2 and
                    // 3 within a second sends a single search for "123", one second after the last
                    // key.
                    if (charSequence.length() > 0) {
                        mSearchInput.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler.postDelayed(() -> {
                            if (getActivity() != null) {
                                ((BaseActivity) getActivity()).hideSoftKeyboard();
                            }
                            if (presenter != null) {
                                presenter.startSearchByWord(mSearchInput.getText().toString(), mSearchFilter);
                            }
                        }, 1000);
                    } else {
                        // Emptying the field cancels any pending search, removes the clear icon
                        // and puts the list back on the "ALL" filter at spinner position 0.
                        mHandler.removeCallbacksAndMessages(null);
                        mSearchInput.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
                        if (getActivity() != null) {
                            ((BaseActivity) getActivity()).hideSoftKeyboard();
                        }
                        if (presenter != null && roFilterOptions != null) {
                            roFilterOptions.setSelection(0);
                            presenter.repairOptionSelected("ALL");
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            mSearchInput.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Index 2 is the end drawable, the clear icon. It is set only while the field
                    // has text, so a touch on an empty field falls through. For example, with a
                    // field 1000 px wide and a 48 px icon, touches at x >= 952 clear the field.
                    if (mSearchInput.getCompoundDrawables()[2] != null) {
                        float clearButtonStart = mSearchInput.getWidth() - mSearchInput.getCompoundDrawables()[2].getBounds().width();
                        if (event.getX() >= clearButtonStart) {
                            if (getActivity() != null) {
                                ((BaseActivity) getActivity()).hideSoftKeyboard();
                            }
                            mSearchInput.setText("");
                            return true;
                        }
                    }
                }
                return false;
            });

            mSearchInput.setOnEditorActionListener((v, actionId, event) -> {
                // The keyboard's search key searches at once when there is text. It is consumed
                // even on an empty field, so no other handling runs for it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (mSearchInput.getText().length() > 0) {
                        if (getActivity() != null) {
                            ((BaseActivity) getActivity()).hideSoftKeyboard();
                        }
                        if (presenter != null) {
                            presenter.startSearchByWord(mSearchInput.getText().toString(), mSearchFilter);
                        }
                    }
                    return true;
                }
                return false;
            });
        }

        View createRoBtn = view.findViewById(R.id.create_repair_order);
        // Opens the create screen with no repairOrderId extra, unlike the edit path in
        // onRepairOrderClicked.
        createRoBtn.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ManageRepairOrderActivity.class);
            startActivity(intent);
        });

        refresher = view.findViewById(R.id.swipeContainer);
        refresher.setOnRefreshListener(() -> {
            if (presenter != null) {
                // Pull-to-refresh repeats the current search, or passes null text when the search
                // bar was never built.
                presenter.refreshList(mSearchFilter, mSearchInput == null ? null : mSearchInput.getText().toString());
            }
        });
    }

    @Override
    public void showProgress(String msg) {
        // A null message shows the spinner; any other message shows the progress dialog with that
        // text.
        if (msg == null) {
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).showSpinner();
            }
        } else {
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).showProgressDialog(msg);
            }
        }
    }

    @Override
    public void hideProgress() {
        // After onDestroyView the presenter is null, and nothing else here, including refresher,
        // is touched.
        if (presenter == null) return;
        presenter.resetProgress();
        refresher.setRefreshing(false);
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).dismissProgressDialog();
            ((BaseActivity) getActivity()).hideSpinner();
        }
    }

    @Override
    public void updateRoList(SearchResults<RepairOrder> results, boolean fullUpdate) {
        if (presenter == null) return;
        // A full update resets the scroll listener's paging and empties the adapter, so the
        // results replace the list instead of being appended.
        if (fullUpdate) {
            mScrollListener.reset();
            repairOrderListAdapter.reset();
        }
        if (results != null) {
            Log.d(TAG, "updateRoList:" + results.getResults());
            // The server's total count is handed to the scroll listener for its paging.
            mScrollListener.setTotalResults((int) results.getTotalResults());
            // Only on the first page are repair orders that exist on the device but not on the
            // server merged in, for the current filter, search word and search field. Each one
            // gets its local id as its list id and is added to the results at position 0.
            if (mScrollListener.getCurrentPage() == 0) {
                RepairOrderDbAdapter repairOrderDbAdapter = new RepairOrderDbAdapter();
                List<RepairOrder> excluded = repairOrderDbAdapter.findRoInDeviceAndNotInServer(presenter.getCurrentRoOption(), presenter.setSearchedWord(), mSearchFilter);
                // A new db adapter is opened for each call and closed right after the query.
                repairOrderDbAdapter.close();
                if (!excluded.isEmpty()) {
                    for (RepairOrder repairOrder : excluded) {
                        repairOrder.setIdForList(repairOrder.getId());
                        results.addResults(repairOrder, 0);
                    }
                    Log.d(TAG, "Excluded count " + excluded.size());
                }
            }
            repairOrderListAdapter.add(results.getResults());
        }

        // The empty view appears only when the list is empty and the spinner is on position 1;
        // with any other filter an empty list is shown, so the empty-state link to "ALL" is
        // offered only for that filter.
        if (repairOrderListAdapter.getCount() == 0 && roFilterOptions != null &&
                roFilterOptions.getSelectedItemPosition() == 1) {
            emptyView.setVisibility(View.VISIBLE);
            repairOrdersList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            repairOrdersList.setVisibility(View.VISIBLE);
        }

        //Start inspection right away
        if (getActivity() instanceof MainDravoRiaActivity) {
            // A job service number set on the activity opens that order directly. It is looked up
            // locally, then reset on the activity so this runs once, and the usual advisor lookup
            // follows with mGoDirectlyToInspection set.
            String jobServiceNumber = ((MainDravoRiaActivity) getActivity()).getJobServiceNumber();
            if (jobServiceNumber != null) {
                RepairOrderDbAdapter dbAdapter = new RepairOrderDbAdapter();
                RepairOrder repairOrderFromService = dbAdapter.loadByJobServiceNumber(jobServiceNumber);
                dbAdapter.close();
                // The lookup may find nothing, and the result is passed to the presenter even when
                // it is null.
                if (repairOrderFromService != null) repairOrderFromService.setIdForList(repairOrderFromService.getId());
                ((MainDravoRiaActivity)getActivity()).resetJobServiceNumber();
                if (presenter != null) {
                    mGoDirectlyToInspection = true;
                    presenter.resetProgress();
                    presenter.retrieveServiceAdvisor(repairOrderFromService);
                }
            }
        }
    }

    @Override
    public void onRepairOrderClicked(RepairOrder repairOrder, long serviceAdvisorId) {
        if (presenter == null) return;
        presenter.resetProgress();
        Intent intent = null;
        if (repairOrder != null) {
            // The edit screen opens only when the presenter passes -1 and the order's own advisor
            // id is 0; every other case opens the details screen.
            if (serviceAdvisorId == -1L
                    && repairOrder.getServiceAdvisorId() == 0) {
                intent = new Intent(getActivity(), ManageRepairOrderActivity.class)
                        .putExtra("repairOrderId", repairOrder.getIdForList());

            } else {
                intent = new Intent(getActivity(), RepairOrderDetailsActivity.class)
                        .putExtra("repairOrderId", repairOrder.getIdForList())
                        .putExtra("jobServiceNumber", repairOrder.getJobServiceNumber());

                // The status key comes from the status object when there is one, otherwise from
                // the stored key; with neither, no status extra is sent.
                if (repairOrder.getOrderStatus() != null) {
                    intent.putExtra("repairOrderStatus", repairOrder.getOrderStatus().getKey());
                } else if (repairOrder.getOrderStatusKey() != null) {
                    intent.putExtra("repairOrderStatus", repairOrder.getOrderStatusKey());
                }

                intent.putExtra("ownerId", serviceAdvisorId);
                // Customer fields are sent only when the order is not marked skipUpdate and has a
                // customer.
                if (!repairOrder.isSkipUpdate() && repairOrder.getCustomer() != null) {
                    intent.putExtra("firstName", repairOrder.getCustomer().getFirstName());
                    intent.putExtra("lastName", repairOrder.getCustomer().getLastName());
                    intent.putExtra("mobile", repairOrder.getCustomer().getMobileNumber());
                    intent.putExtra("email", repairOrder.getCustomer().getEmail());
                }

                intent.putExtra("conversation", repairOrder.getConversation());

                if (mGoDirectlyToInspection) {
                    intent.putExtra("goToInspection", true);
                    mGoDirectlyToInspection = false;
                }
            }
        }
        // These resets run on every path, including a null repair order, so the next row tap is
        // accepted and no inspection flag carries over. With a null order no activity is started,
        // but the dialog is still dismissed.
        isRowClicked = false;
        mGoDirectlyToInspection = false;
        if (getActivity() != null) {
            ((BaseActivity)getActivity()).dismissProgressDialog();
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void showToast(String msg) {
        // Toasts are dropped once the fragment is detached or while the activity is finishing.
        if (getActivity() == null || getActivity().isFinishing()) return;
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateList(String message) {
        // The checking state is reset before the message is shown and the list is reloaded with
        // the current search.
        if (presenter != null) {
            presenter.resetChecking();
        }

        if (getActivity() != null && !getActivity().isFinishing()) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }

        if (presenter != null) {
            presenter.refreshList(mSearchFilter, mSearchInput == null ? null : mSearchInput.getText().toString());
        }
    }

    @Override
    public void onRetry(RepairOrder selectedRo, String failUploadPath) {
        // The checking state is reset first. The upload service starts only with a non-empty path,
        // and it is given the order id together with the failed upload's id, media ids, condition
        // key and sharing flags.
        if (presenter != null) {
            presenter.resetChecking();
        }
        if (selectedRo != null && !TextUtils.isEmpty(failUploadPath) && getActivity() != null) {
            CompleteRepairOrderService.start(getActivity(), selectedRo.getId(),
                    selectedRo.getFailUpload().getId(),
                    selectedRo.getFailUpload().getMediaInfoIds(),
                    selectedRo.getFailUpload().getConditionKey(), failUploadPath,
                    selectedRo.getFailUpload().isFbChecked(),
                    selectedRo.getFailUpload().isYtChecked());
        }
    }

    @Override
    public void doLogout(String msg) {
        if (getActivity() != null) {
            ((BaseActivity)getActivity()).askLogout(msg);
        }
    }

    /**
     * Refreshes the list when the received conversation has a most recent message.
     */
    private void onReceiveMessage(Intent data) {
        if (((Conversation) data.getParcelableExtra("conversation")).getMostRecentMessage() != null) {
            // Reloads through onUploadComplete, the same path used for created and updated orders.
            onUploadComplete();
        }
    }

    private void onUploadComplete() {
        if (presenter != null) {
            // Same reload as pull-to-refresh, keeping the current search field and text.
            presenter.refreshList(mSearchFilter, mSearchInput == null ? null : mSearchInput.getText().toString());
        }
    }

    private void onUploadStateReceived(Intent intent) {
        // -1 is the default when the broadcast carries no id.
        long repairOrderId = intent.getLongExtra("repairOrderId", -1);
        CompleteRepairOrderService.UploadingStatus status = (CompleteRepairOrderService.UploadingStatus) intent.getSerializableExtra("percentExtra");
        FailUpload failUpload = intent.getParcelableExtra("failUploadExtra");
        updateStatus(repairOrderId, status, failUpload);
    }

    private void updateStatus(long repairOrderId, CompleteRepairOrderService.UploadingStatus status, FailUpload failUpload) {
        // Only rows currently on screen are updated. Each one is found through the ViewHolder tag
        // on its child view and matched by repair order id. The adapter cache is cleared
        // afterwards even when no row matched.
        if (repairOrdersList != null) {
            int count = repairOrdersList.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = repairOrdersList.getChildAt(i);
                if (view != null) {
                    RepairOrderListAdapter.ViewHolder entry = (RepairOrderListAdapter.ViewHolder) view.getTag();
                    if (entry != null && entry.getRo().getId() == repairOrderId) {
                        entry.updateStatus(failUpload, status);
                    }
                }
            }
        }

        if (repairOrderListAdapter != null) {
            repairOrderListAdapter.clearCache();
        }
    }
}
