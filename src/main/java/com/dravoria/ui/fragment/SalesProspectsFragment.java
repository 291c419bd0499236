/*
 * Shows a searchable, paged list of sales prospects and passes every query to a presenter, which
 * answers through the SalesProspectsActivityView methods at the bottom. Spinner choices, search
 * text, pull-to-refresh, result messages and most broadcasts end in searchProspects, which
 * forwards a filter, a search text and a reset flag to the presenter. Upload-state broadcasts are
 * the exception: they patch visible rows directly. The presenter and all six receivers are set up
 * in onViewCreated and released in onDestroyView, and most callbacks check presenter for null so
 * that calls arriving outside that window do nothing. On the first page, prospects stored only on
 * the device are added in front of the server results.
 */
package com.dravoria.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dravoria.R;
import com.dravoria.broadcasting.impl.ConversationActionReceiver;
import com.dravoria.broadcasting.impl.ItemUpdatedReceiver;
import com.dravoria.broadcasting.impl.MessageStatusUpdatedReceiver;
import com.dravoria.broadcasting.impl.NewItemCreatedReceiver;
import com.dravoria.broadcasting.impl.UploadCompleteReceiver;
import com.dravoria.broadcasting.impl.UploadStateChangedReceiver;
import com.dravoria.connect.SessionController;
import com.dravoria.dao.SalesProspectDbAdapter;
import com.dravoria.entity.Conversation;
import com.dravoria.entity.FailUpload;
import com.dravoria.entity.SalesProspect;
import com.dravoria.entity.SearchResults;
import com.dravoria.service.CompleteRepairOrderService;
import com.dravoria.ui.activity.MainDravoRiaActivity;
import com.dravoria.ui.activity.ManageSalesProspectActivity;
import com.dravoria.ui.activity.RepairOrderDetailsActivity;
import com.dravoria.ui.activity.base.BaseActivity;
import com.dravoria.ui.adapter.EndlessScrollListener;
import com.dravoria.ui.adapter.SalesProspectAdapter;
import com.dravoria.ui.presenter.SalesProspectsActivityPresenter;
import com.dravoria.ui.view.SalesProspectsActivityView;
import com.dravoria.utils.AnalyticsUtils;
import com.dravoria.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class SalesProspectsFragment extends Fragment implements SalesProspectsActivityView {
    private ListView salesProspectsList;
    private SwipeRefreshLayout swipeContainer;
    private EditText mSearchInput;
    private SalesProspectAdapter mAdapter;
    private EndlessScrollListener mScrollListener;
    /**
     * Shared by the search debounce and pull-to-refresh; removeCallbacksAndMessages(null) cancels
     * any search still waiting to run.
     */
    private Handler mHandler = new Handler();
    private SalesProspectsActivityPresenter presenter;
    /**
     * Stays false until the first searchProspects call; the spinner listener uses it to send a
     * null filter the first time and the selected text after that.
     */
    private boolean afterUploadFilterOption;
    private Spinner prospectsFilterOptions;
    /**
     * Lets the first onItemSelected through even though lastSelected already equals the starting
     * position 0.
     */
    private boolean isFirstInit = true;

    /**
     * Kept across menu rebuilds and restored with setSelection, so the filter survives a new
     * options menu.
     */
    private int lastSelected = 0;

    /**
     * Upload-complete, item-updated and new-item broadcasts all re-run the current spinner filter;
     * upload-state broadcasts update rows in place instead.
     */
    private UploadCompleteReceiver uploadCompleteBroadcastReceiver = new UploadCompleteReceiver(intent -> reloadList());
    private UploadStateChangedReceiver uploadStateBroadcastReceiver = new UploadStateChangedReceiver(intent -> onUploadStateReceived(intent));
    private ItemUpdatedReceiver repairOrderUpdatedReceiver = new ItemUpdatedReceiver(intent -> reloadList());
    private NewItemCreatedReceiver newRepairOrderCreatedReceiver = new NewItemCreatedReceiver(intent -> reloadList());
    private MessageStatusUpdatedReceiver messageStatusUpdatedReceiver = new MessageStatusUpdatedReceiver(intent -> onMessageStatusUpdate(intent));
    private ConversationActionReceiver conversationActionReceiver = new ConversationActionReceiver(intent -> onReceiveMessage(intent));

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this the fragment's onCreateOptionsMenu is never called, so the filter spinner
        // would never exist.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sales_prospects, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        setupUi(view);

        // Each activity must initialize and release its own presenter
        presenter = new SalesProspectsActivityPresenter(this, "MY");

        // Initialize upload completed broadcast
        uploadCompleteBroadcastReceiver.register(getActivity());

        // Initialize upload state broadcast receiver
        uploadStateBroadcastReceiver.register(getActivity());

        // Initialize the new repair order created broadcast receiver
        newRepairOrderCreatedReceiver.register(getActivity());

        // Initialize the repair order updated broadcast receiver
        repairOrderUpdatedReceiver.register(getActivity());

        // Both message receivers end in reloadList; each register here has a matching unRegister
        // in onDestroyView.
        messageStatusUpdatedReceiver.register(getActivity());
        conversationActionReceiver.register(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_spinner_logout, menu);
        // The spinner is the menu item's action view; this is the only place
        // prospectsFilterOptions is set, so reloadList does nothing until the menu is built.
        prospectsFilterOptions = (Spinner) menu.findItem(R.id.spinner).getActionView();

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.sales_spinner, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.dropdown_spinner_item);

        prospectsFilterOptions.setAdapter(adapter);
        prospectsFilterOptions.setSelection(lastSelected);

        // Add the ability to filter based on the spinner selection
        prospectsFilterOptions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // A null view can arrive here, and the cast to TextView below needs a real view.
                if (view != null) {
                    // After the first call, picking the position that is already selected does not
                    // start another search.
                    if (!isFirstInit && lastSelected == prospectsFilterOptions.getSelectedItemPosition()) {
                        return;
                    }
                    isFirstInit = false;
                    lastSelected = prospectsFilterOptions.getSelectedItemPosition();

                    String selectedItem = ((TextView) view).getText().toString();

                    if (presenter != null) {
                        // The first search sends no filter. Later selections send the spinner's
                        // text, for example "ALL".
                        if (!afterUploadFilterOption) {
                            searchProspects(null, null, false);
                        } else {
                            searchProspects(selectedItem, null, false);
                        }
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_logout:
                AnalyticsUtils.pushEvent(getActivity(), "event_logout", "SalesProspectsFragment - onOptionsItemSelected");
                if (getActivity() != null) {
                    SessionController.clearBeforeLogout(getActivity());
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Nulling the presenter turns the null checks in the listeners and view methods into
        // no-ops once the view is gone.
        if (presenter != null) {
            // Must add this code always (release presenter)
            presenter.release();
            presenter = null;
        }

        if (mAdapter != null) {
            mAdapter.release();
            mAdapter = null;
        }

        // Remove upload completed broadcast
        uploadCompleteBroadcastReceiver.unRegister(getActivity());

        // Remove upload state broadcast receiver
        uploadStateBroadcastReceiver.unRegister(getActivity());

        // Remove the repair order new created broadcast receiver
        newRepairOrderCreatedReceiver.unRegister(getActivity());

        // Remove the repair order updated broadcast receiver
        repairOrderUpdatedReceiver.unRegister(getActivity());

        // Receivers are registered on the host activity, so each must be unregistered here to
        // mirror onViewCreated.
        messageStatusUpdatedReceiver.unRegister(getActivity());
        conversationActionReceiver.unRegister(getActivity());
    }

    private void setupUi(View view) {
        swipeContainer = view.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(() -> {
            // Drops a pending debounced search so it cannot run after the refresh; reset=true
            // makes updateRoList clear the pager and adapter.
            mHandler.removeCallbacksAndMessages(null);
            searchProspects(null, null, true);
        });

        view.findViewById(R.id.create_sales_prospect).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), ManageSalesProspectActivity.class)));

        initSearch(view);
        initSalesProspectList(view);
    }


    private void initSearch(View view) {
        mSearchInput = view.findViewById(R.id.searchInput);
        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text shows a clear icon in the right drawable slot and restarts a
                // one-second timer, so only the last keystroke in a burst triggers a search.
                if (s.length() > 0) {
                    mSearchInput.setCompoundDrawablesWithIntrinsicBounds(
                            android.R.drawable.ic_menu_search,
                            0,
                            android.R.drawable.ic_menu_close_clear_cancel,
                            0
                    );

                    // Prevent multiple calls for searching - To improve performance
                    mHandler.removeCallbacksAndMessages(null);

                    // Delay search after user stop typing.
                    mHandler.postDelayed(() -> {
                        // Reads the text when the timer fires rather than the captured s, so the
                        // search uses the final input.
                        if (mSearchInput != null && mSearchInput.getText() != null) {
                            searchProspects(null, mSearchInput.getText().toString(), false);

                            if (getActivity() != null) {
                                ((MainDravoRiaActivity) getActivity()).hideSoftKeyboard();
                            }
                        }
                    }, 1000);

                } else {
                    // Empty text searches at once with "" and no delay.
                    if (mSearchInput != null && mSearchInput.getText() != null) {
                        searchProspects(null, mSearchInput.getText().toString(), false);
                        if (getActivity() != null) {
                            ((MainDravoRiaActivity) getActivity()).hideSoftKeyboard();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });

        mSearchInput.setOnTouchListener((v, event) -> {
            // getCompoundDrawables returns left, top, right, bottom, so index 2 is the right-hand
            // icon.
            final int DRAWABLE_RIGHT = 2;

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The touch counts as a tap on the clear icon when x falls within the icon's width
                // of the right edge; with width 600 and a 48-wide icon, x must be at least 552.
                if (mSearchInput.getCompoundDrawables()[DRAWABLE_RIGHT] != null && event.getX() >= (mSearchInput.getWidth() - mSearchInput.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    if (getActivity() != null) {
                        ((MainDravoRiaActivity) getActivity()).hideSoftKeyboard();
                    }
                    mSearchInput.setText("");
                    searchProspects(null, "", false);
                    // Returning true consumes the touch, so the EditText does not handle this tap
                    // itself.
                    return true;
                }
            }
            return false;
        });

        mSearchInput.setOnEditorActionListener((textView, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // IME search only acts on non-empty text, but the action is consumed either way.
                if (mSearchInput != null && mSearchInput.getText() != null && mSearchInput.getText().length() > 0) {
                    if (getActivity() != null) {
                        ((MainDravoRiaActivity) getActivity()).hideSoftKeyboard();
                    }
                    searchProspects(null, mSearchInput.getText().toString(), false);
                }
                return true;
            }

            return false;
        });
    }


    private void initSalesProspectList(View view) {
        salesProspectsList = view.findViewById(R.id.spListView);
        mAdapter = new SalesProspectAdapter(getActivity(), new ArrayList<>(), new SalesProspectAdapter.SalesProspectInitializedListener() {
            @Override
            public void onSalesProspectDeleteClicked(SalesProspect sp) {
                if (presenter != null) {
                    presenter.deleteProspect(sp);
                    // Logs the status key of the deleted prospect along with the event.
                    AnalyticsUtils.pushEvent(getActivity(), "event_prospect_deleted", "orderStatusKey=" + sp.getOrderStatusKey());
                }
            }

            @Override
            public void onRowClicked(SalesProspect sp) {
                if (presenter == null) {
                    return;
                }
                final Intent intent = new Intent(getActivity(), RepairOrderDetailsActivity.class);
                intent.putExtra("repairOrderId", sp.getId());

                // Prefers the key from the status object and falls back to the raw key; if both
                // are null, the extra is left out.
                if (sp.getOrderStatus() != null) {
                    intent.putExtra("repairOrderStatus", sp.getOrderStatus().getKey());
                } else if (sp.getOrderStatusKey() != null) {
                    intent.putExtra("repairOrderStatus", sp.getOrderStatusKey());
                }

                // The detail screen receives the customer name under the jobServiceNumber key and
                // a fixed "SALES" order type.
                intent.putExtra("jobServiceNumber", sp.getCustomerName());
                intent.putExtra("orderType", "SALES");
                intent.putExtra("conversation", sp.getConversation());
                startActivity(intent);
            }

            @Override
            public void onRetry(SalesProspect sp) {
                // Retry is only offered to the presenter for rows that carry a FailUpload; the
                // presenter can then call back onRetry(sp, comments) below.
                if (sp != null && sp.getFailUpload() != null && presenter != null) {
                    presenter.checkFailUploadBeforeRetry(sp, "SALES");
                }
            }
        });

        mScrollListener = new EndlessScrollListener(5, 1) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (presenter != null) {
                    // The page number comes from the scroll listener, which updateRoList resets
                    // and gives the total count to.
                    presenter.loadMore(page);
                }
            }
        };
        salesProspectsList.setAdapter(mAdapter);
        salesProspectsList.setOnScrollListener(mScrollListener);
    }

    /**
     * Single entry point for list queries; it does nothing while presenter is null and marks that
     * a search has happened.
     */
    private void searchProspects(String filterText, String searchText, boolean reset) {
        if (presenter != null) {
            if (!afterUploadFilterOption) {
                afterUploadFilterOption = true;
            }
            presenter.searchProspects(filterText, searchText, reset);
        }
    }

    // Reloads the list when a conversation with a recent message is received
    private void onReceiveMessage(Intent intent) {
        // Conversations with no most-recent message do not refresh the list.
        Conversation conversation = intent.getParcelableExtra("conversation");

        if (conversation.getMostRecentMessage() == null) {
            return;
        }
        reloadList();
    }

    // Process the case of message status updated (delivered, read...)
    private void onMessageStatusUpdate(Intent intent) {
        reloadList();
    }

    private void onUploadStateReceived(Intent intent) {
        // Uses -1 as the id when the broadcast has no repairOrderId extra.
        long roId = intent.getLongExtra("repairOrderId", -1);

        CompleteRepairOrderService.UploadingStatus status = (CompleteRepairOrderService.UploadingStatus) intent.getSerializableExtra("percentExtra");

        FailUpload failUpload = intent.getParcelableExtra("failUploadExtra");
        updateStatus(roId, status, failUpload);
    }

    /**
     * Only rows currently attached to the ListView are walked, because those are the ones on
     * screen. Any row whose holder's prospect id equals roId gets the new status and FailUpload,
     * and afterwards the adapter is told to clear its cache.
     */
    private void updateStatus(long roId, CompleteRepairOrderService.UploadingStatus status, FailUpload fup) {
        // Update the view list
        if (salesProspectsList != null) {
            int childCount = salesProspectsList.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View v = salesProspectsList.getChildAt(i);
                if (v != null) {
                    SalesProspectAdapter.ViewHolder holder = (SalesProspectAdapter.ViewHolder) v.getTag();
                    if (holder != null && holder.getSp().getId().longValue() == roId) {
                        holder.updateStatus(fup, status);
                    }
                }
            }
        }

        // Update the sales prospect list
        if (mAdapter != null) {
            mAdapter.clearCache();
        }
    }

    /**
     * Repeats the query with the spinner's displayed text as filter and an empty search text. It
     * does nothing before the menu exists or while no item view is selected.
     */
    private void reloadList() {
        if (prospectsFilterOptions != null) {
            TextView tx = (TextView) prospectsFilterOptions.getSelectedView();
            if (tx != null) {
                String selectedItem = tx.getText().toString();
                searchProspects(selectedItem, "", false);
            }
        }
    }

    /**
     * ********************************************************************************************
     * ********************************** SalesProspectsActivityView *******************************
     * **********************************************************************************************
     */
    @Override
    public void updateRoList(SearchResults<SalesProspect> result, boolean reset) {
        if (presenter == null) {
            return;
        }
        // The searching flag is reset before any early return, so a null result still allows the
        // next search.
        presenter.resetIsSearching();

        // A reset clears paging and adapter rows before the new page is added.
        if (reset) {
            mScrollListener.reset();
            mAdapter.reset();
        }

        if (result == null || result.getResults() == null) {
            return;
        }

        // Total result count lets the endless scroll listener decide whether more pages exist.
        mScrollListener.setTotalResults((int) result.getTotalResults());

        // If load first page, append local SP
        if (mScrollListener.getCurrentPage() == 0) {
            SalesProspectDbAdapter db = new SalesProspectDbAdapter();
            List<SalesProspect> spList = db.findSpInDeviceAndNotInServer();
            // The DB adapter is closed right after the query; the loop works on the returned list.
            db.close();

            if (!spList.isEmpty()) {
                for (SalesProspect sp : spList) {
                    // Device-only prospects whose status is STATUS_REMOVED are never shown.
                    if ("STATUS_REMOVED".equalsIgnoreCase(sp.getOrderStatusKey())) {
                        continue;
                    }

                    if (prospectsFilterOptions != null) {
                        TextView tx = (TextView) prospectsFilterOptions.getSelectedView();
                        if (tx != null) {
                            String selectedItem = tx.getText().toString();

                            // Falls back to 0 when no technician id is stored.
                            long technicianId = SharedPreferencesUtils.getInstance()
                                    .getValueLongWithDefault("com.dravoria.sharedprefs.technicianId", 0L);

                            // "MY" keeps only the technician's own prospects, "ALL" keeps every
                            // prospect, and any other filter text adds none. Each one is inserted
                            // at index 0, so local [A, B] becomes [B, A, server results...].
                            if (selectedItem.equalsIgnoreCase("MY") && sp.getSalesAgentId() == technicianId) {
                                result.addResults(sp, 0);

                            } else if (selectedItem.equalsIgnoreCase("ALL")) {
                                result.addResults(sp, 0);
                            }
                        }
                    }
                }
            }
        }

        mAdapter.add(result.getResults());
    }

    @Override
    public void updateList(String message) {
        if (presenter != null) {
            // Clears the presenter's checking state before the message is shown.
            presenter.resetChecking();
        }

        // The toast is skipped while the activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }

        // A full reset search follows every message, reloading from the first page.
        searchProspects(null, null, true);
    }

    @Override
    public void onRetry(SalesProspect sp, String comments) {
        if (presenter != null) {
            presenter.resetChecking();
        }

        // Without a prospect or non-empty comments, no upload is started; checking has already
        // been reset above.
        if (sp == null || TextUtils.isEmpty(comments)) {
            return;
        }

        if (getActivity() != null) {
            // Reads the FailUpload without a null check, so sp must carry one. The service
            // receives the prospect id together with the failed upload's media ids, condition key,
            // the comments and both checkbox flags.
            CompleteRepairOrderService.start(getActivity(), sp.getId(),
                    sp.getFailUpload().getId(),
                    sp.getFailUpload().getMediaInfoIds(),
                    sp.getFailUpload().getConditionKey(),
                    comments, sp.getFailUpload().isFbChecked(),
                    sp.getFailUpload().isYtChecked());
        }
    }

    @Override
    public void doLogout(String r) {
        // The host must be a BaseActivity, which asks about logout using the presenter's reason
        // string.
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).askLogout(r);
        }
    }

    @Override
    public void showProgress(String message) {
        // A null message shows the activity's spinner; otherwise it shows a progress dialog with
        // that text.
        if (message == null) {
            if (getActivity() != null) {
                ((MainDravoRiaActivity) getActivity()).showSpinner();
            }
        } else {
            if (getActivity() != null) {
                ((MainDravoRiaActivity) getActivity()).showProgressDialog(message);
            }
        }
    }

    @Override
    public void hideProgress() {
        // Returns early after onDestroyView, so swipeContainer is not touched once the view is
        // gone.
        if (presenter == null) {
            return;
        }
        presenter.resetProgress();
        // Stops the pull-to-refresh indicator as well as any spinner or dialog the host shows.
        swipeContainer.setRefreshing(false);

        if (getActivity() != null) {
            ((MainDravoRiaActivity) getActivity()).dismissProgressDialog();
        }

        if (getActivity() != null) {
            ((MainDravoRiaActivity) getActivity()).hideSpinner();
        }
    }

}
