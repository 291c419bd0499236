/*
 * Shows the user's chat channels as one list split into a pinned section and a section for the
 * rest, with text search, category filters and a floating button for starting a new chat or group.
 * Each onResume runs init, which shows a loading dialog depending on mHaveToShowDialog and then
 * either loads channels directly or first connects the chat client and runs init again. Loaded
 * members are wrapped, split, date-sorted and handed to a single adapter behind two header rows,
 * and any member change reloads the whole list. A channel UID set through setChannelUIDAndDialog
 * makes the next load open that chat.
 */
package com.dravoria.messaging.chat;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.firestore.DocumentChange;
import com.dravoria.R;
import com.dravoria.RepairVideoMainApplication;
import com.dravoria.messaging.application.SessionManager;
import com.dravoria.messaging.chat.channels.ChannelAdapter;
import com.dravoria.messaging.chat.channels.ChannelDateComparator;
import com.dravoria.messaging.chat.channels.ChannelManager;
import com.dravoria.messaging.chat.channels.Filter;
import com.dravoria.messaging.chat.channels.FilterAdapter;
import com.dravoria.messaging.chat.channels.LoadChannelListener;
import com.dravoria.messaging.chat.channels.WrapperChannel;
import com.dravoria.messaging.chat.listeners.TaskCompletionListener;
import com.dravoria.messaging.models.Member;
import com.dravoria.ui.activity.MainDravoRiaActivity;
import com.dravoria.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Registered as the ChannelManager member listener on each load, so every onMemberUpdated call
 * leads to a full reload.
 */
public class AllChannelListFragment extends Fragment implements ChannelManager.OnMemberUpdated {

    /**
     * The adapter's item count when there are no channels: the pinned and all-channels header rows
     * are always added, so a count of 2 means there is nothing to show.
     */
    private final int EMPTY_LIST_COUNT = 2;
    private static final String TAG = AllChannelListFragment.class.getSimpleName();
    private ChatClientManager mClientManager;
    private ChannelManager mChannelManager;
    private ProgressDialog progressDialog;
    /**
     * Last full member list, kept so onResume can refresh filter counts before a new load
     * finishes.
     */
    private List<Member> mAllChannels;
    private RecyclerView mRvChannels;

    /**
     * Both lists are cleared and refilled on each load rather than replaced; the adapter was
     * created with the mNotPinnedChannels instance.
     */
    private List<WrapperChannel> mNotPinnedChannels = new ArrayList<>();
    private List<WrapperChannel> mPinnedChannels = new ArrayList<>();

    private ChannelAdapter mChannelAdapterNotPinned;
    /**
     * Starts false, so the first init shows no dialog; init then sets it true, a finished or
     * failed load sets it back to false, and a non-null channel UID from setChannelUIDAndDialog
     * forces it true.
     */
    private boolean mHaveToShowDialog;
    private FilterAdapter mFilterAdapter;
    private TextView mTvSearchedTitleText;
    private TextView mTvSearchedText;
    private EditText mEtSearch;
    /**
     * Channel to open when the next load finishes; populateChannels clears it once the load is
     * requested.
     */
    private String mChannelUID;
    private View mVChatList;
    private View mLlEmpty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The same client manager is later used to connect in initializeClient and
        // initializeChatClient and to sign out in onDestroyView.
        mClientManager = RepairVideoMainApplication.getInstance().getChatClientManager();

        // Only a MainDravoRiaActivity host keeps a reference back to this fragment.
        if (getActivity() instanceof MainDravoRiaActivity) {
            ((MainDravoRiaActivity) getActivity()).setAllChannelListFragment(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops member updates from reaching this fragment once its views are gone.
        if (mChannelManager != null) {
            mChannelManager.removeListener();
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Posted to the Handler of the current thread, so the sign-out runs on a later loop pass
        // after this teardown has returned.
        new Handler().post(() -> {
            if (mClientManager != null) {
                mClientManager.shutdown();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setupUI(view);
    }

    private void refreshFragmentMenu() {
        mChannelAdapterNotPinned.notifyDataSetChanged();
    }

    /**
     * Moving focus to the chat list takes it off the search field before the rows are redrawn.
     */
    public void onBackPressed() {
        if(mVChatList != null) {
            mVChatList.requestFocus();
        }
        refreshFragmentMenu();
    }

    //region SetupUI

    private void setupUI(View view) {
        // Lists must exist before filters are wired, because a filter callback filters
        // mChannelAdapterNotPinned and then reads mEtSearch, both created by the earlier steps.
        setupUIFloating(view);
        setupUISearch(view);
        setupUILists(view);
        setupUIFilters(view);
    }

    private void setupUIFilters(View view) {
        if (getActivity() != null) {
            RecyclerView rvCategories = view.findViewById(R.id.rv_filters);
            mFilterAdapter = new FilterAdapter(getActivity());
            mFilterAdapter.setListener(this::doFilter);
            rvCategories.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            rvCategories.setAdapter(mFilterAdapter);
        }
    }

    /**
     * Filter chips and search text both narrow the same adapter, and the empty-state view is
     * rechecked after each change.
     */
    private void doFilter(List<Filter> filters) {
        mChannelAdapterNotPinned.filter(filters);
        checkListsVisibility();
    }

    private void doFilter(String query) {
        mChannelAdapterNotPinned.filter(query);
        checkListsVisibility();
    }

    private void setupUIFloating(View view) {
        View vFullscreen = view.findViewById(R.id.v_fullscreen);

        View llPopup = view.findViewById(R.id.ll_popup_new);
        View tvNewGroup = llPopup.findViewById(R.id.tv_new_group);
        // The isNewGroup extra marks the group case; the direct-message button below starts
        // CreateChatActivity without it.
        tvNewGroup.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), CreateChatActivity.class);
            intent.putExtra("isNewGroup", true);
            startActivity(intent);
            llPopup.setVisibility(View.GONE);
            vFullscreen.setVisibility(View.GONE);
        });

        View tvNewDm = llPopup.findViewById(R.id.tv_new_dm);
        tvNewDm.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), CreateChatActivity.class));
            llPopup.setVisibility(View.GONE);
            vFullscreen.setVisibility(View.GONE);
        });

        FloatingActionButton btnNew = view.findViewById(R.id.fab_new);
        // The popup and the full-screen overlay behind it always change visibility together, and a
        // tap on the overlay hides both.
        btnNew.setOnClickListener(v -> {
            if (llPopup.getVisibility() != View.VISIBLE) {
                llPopup.setVisibility(View.VISIBLE);
                vFullscreen.setVisibility(View.VISIBLE);

            } else {
                llPopup.setVisibility(View.GONE);
                vFullscreen.setVisibility(View.GONE);

            }
        });

        vFullscreen.setOnClickListener(v -> {
            vFullscreen.setVisibility(View.GONE);
            llPopup.setVisibility(View.GONE);
        });

    }

    private void setupUISearch(View view) {
        if (getActivity() != null) {
            mVChatList = view.findViewById(R.id.cl_chat_list);

            mEtSearch = view.findViewById(R.id.searchInput);
            mEtSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                // Filtering runs on every edit, including the programmatic clear in
                // setOnBackConfigurationTo.
                @Override
                public void afterTextChanged(Editable s) {
                    doFilter(mEtSearch.getText().toString());
                }
            });

            // Back on key down is consumed: focus moves from the search field to the chat list and
            // the key does not reach the activity.
            mEtSearch.setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        v.clearFocus();
                        mVChatList.requestFocus();
                        return true;
                    }
                }
                return false;
            });

            // The search action only hides the keyboard; filtering has already happened while the
            // text changed.
            mEtSearch.setOnEditorActionListener((v, actionId, event) -> {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        View vFocus = getActivity().getCurrentFocus();
                        // With nothing focused, a throwaway View keeps vFocus non-null for the
                        // getWindowToken call.
                        if (vFocus == null) {
                            vFocus = new View(getActivity());
                        }
                        imm.hideSoftInputFromWindow(vFocus.getWindowToken(), 0);
                        handled = true;
                    }
                }
                return handled;
            });
        }
    }

    private void setupUILists(View view) {
        if (getActivity() != null) {
            mTvSearchedText = view.findViewById(R.id.tv_searched_text);
            mTvSearchedTitleText = view.findViewById(R.id.tv_searched_title_text);
            mLlEmpty = view.findViewById(R.id.ll_empty);
            mRvChannels = view.findViewById(R.id.rvAllChannels);

            // The adapter starts with mNotPinnedChannels; populateChannels later gives it the full
            // header-plus-sections list through updateChannels.
            mChannelAdapterNotPinned = new ChannelAdapter(getActivity(), mNotPinnedChannels);
            mRvChannels.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRvChannels.setAdapter(mChannelAdapterNotPinned);
        }
    }


    //endregion

    private void setOnBackConfigurationTo(boolean setTo) {
        // Leaving the back configuration clears the search, which through the TextWatcher resets
        // the filter to an empty query.
        if (!setTo && mEtSearch != null) {
            mEtSearch.setText("");
        }

        // setTo toggles both the up arrow and the home icon on the action bar; other host
        // activities are left untouched.
        if (getActivity() instanceof MainDravoRiaActivity) {
            ActionBar ab = ((MainDravoRiaActivity) getActivity()).getSupportActionBar();

            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(setTo);
                ab.setDisplayShowHomeEnabled(setTo);
            }
        }

    }

    /**
     * Runs on every resume and again after a successful login connection. The dialog is prepared
     * each time but shown only if the flag is already true; e.g. first resume: flag false, no
     * dialog, flag becomes true, then the login path runs init again and that second pass shows
     * it.
     */
    private void init() {
        refreshFragmentMenu();

        if (getActivity() != null && !getActivity().isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setIndeterminate(true);
            }

            progressDialog.setMessage(getStringResource(R.string.loading_channels_message));

            if (mHaveToShowDialog)
                progressDialog.show();

            mHaveToShowDialog = true;
        }

        // When logged out, login connects the client and its success calls init again, which
        // checks the session once more.
        if (SessionManager.getInstance().isLoggedIn()) {
            loadChannelsAndContacts();
        } else {
            login();
        }
    }

    /**
     * Shows the dialog only when a load is expected and the activity is still alive; the existing
     * dialog instance is reused if present.
     */
    private void showLoadingChannelsDialog() {
        if (mHaveToShowDialog && getActivity() != null && !getActivity().isFinishing()) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setIndeterminate(true);
            }

            progressDialog.setMessage(getStringResource(R.string.loading_channels_message));
            progressDialog.show();
        }
    }

    /**
     * The field must be set before populateChannels, which does nothing while mChannelManager is
     * null.
     */
    private void loadChannelsAndContacts() {
        mChannelManager = ChannelManager.getInstance();


        checkChatClient();
    }


    private void checkChatClient() {
        mClientManager = RepairVideoMainApplication.getInstance().getChatClientManager();

        // Called only from loadChannelsAndContacts after init found the session logged in; if the
        // connect branch is taken, its success goes straight to loading channels instead of
        // rerunning init.
        if (!SessionManager.getInstance().isLoggedIn()) {
            initializeClient();
        } else {
            populateChannelsAndContacts();
        }
    }

    private void initializeClient() {
        mClientManager.connectClient(new TaskCompletionListener<Void, String>() {
            @Override
            public void onSuccess(Void unused) {
                populateChannelsAndContacts();
            }

            @Override
            public void onError(String errorMessage) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Unlike initializeChatClient, this path shows a fixed message rather than the
                // listener's errorMessage.
                DialogUtils.showAlertWithMessage(getActivity(), "Client connection error");
            }
        });
    }

    private void populateChannelsAndContacts() {
        populateChannels(mChannelUID);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Restores the chat list and clears the search before the fragment is hidden, so the next
        // resume starts unfiltered.
        mVChatList.setVisibility(View.VISIBLE);
        mVChatList.requestFocus();
        setOnBackConfigurationTo(false);
    }

    /**
     * The listener below captures the channelUID parameter, so clearing mChannelUID at the end
     * does not affect this load.
     */
    private void populateChannels(String channelUID) {
        if (mChannelManager != null) {
            // Member changes from ChannelManager call onMemberUpdated, which reloads through this
            // same method.
            mChannelManager.setChatMemberListener(this);
            Log.d(TAG, "populateChannels()");
            mChannelManager.populateUserChannels(new LoadChannelListener() {
                @Override
                public void onChannelsFinishedLoading(List<Member> members) {
                    mAllChannels = members;
                    if (mPinnedChannels == null) {
                        mPinnedChannels = new ArrayList<>();
                    } else {
                        mPinnedChannels.clear();
                    }

                    if (mNotPinnedChannels == null) {
                        mNotPinnedChannels = new ArrayList<>();
                    } else {
                        mNotPinnedChannels.clear();
                    }

                    // count is the index in the full members list and advances for every member,
                    // including skipped ones; e.g. members A (no UID), B and C with C requested
                    // send position 2.
                    int count = 0;
                    for (Member member : members) {
                        WrapperChannel wrapperChannel = new WrapperChannel();
                        wrapperChannel.setPosition(count);
                        wrapperChannel.setMember(member);

                        // Members with an empty channel UID are left out of both sections but
                        // still counted.
                        if (!TextUtils.isEmpty(member.getChannelUID())) {
                            if (member.isPinned()) {
                                mPinnedChannels.add(wrapperChannel);
                            } else {
                                mNotPinnedChannels.add(wrapperChannel);
                            }
                        }

                        // Opens the requested chat during the load; the display name falls back to
                        // the channel UID when the friendly name is empty.
                        if (channelUID != null && channelUID.equals(member.getChannelUID())) {
                            String displayName;
                            displayName = member.getFriendlyName();

                            if (TextUtils.isEmpty(displayName)) {
                                displayName = member.getChannelUID();
                            }

                            if (getActivity() != null && !getActivity().isFinishing()) {
                                Intent intent = new Intent(getActivity(), MainChatActivity.class);
                                intent.putExtra("position", count);
                                intent.putExtra("friendlyName", displayName);
                                startActivity(intent);
                            } else {
                                // With no live activity the chat cannot open, so a Crashlytics log
                                // records the name instead.
                                FirebaseCrashlytics.getInstance().log(String.format("Unable to start conversation: %s!", displayName));
                            }
                        }
                        count++;
                    }

                    // When the fragment is detached, stop before touching views; the dialog and
                    // the flag are left unchanged on this path.
                    if (getActivity() == null) {
                        return;
                    }

                    // Each section is sorted on its own, so pinned channels stay above the rest
                    // whatever their dates.
                    sortChannels(mPinnedChannels, mNotPinnedChannels);

                    mFilterAdapter.updateCounts(mAllChannels);

                    // Section headers: 2 precedes the pinned channels, 1 the rest
                    List<WrapperChannel> wrapperChannels = new ArrayList<>();
                    wrapperChannels.add(new WrapperChannel(WrapperChannel.TYPE_HEADER_PINNED));
                    wrapperChannels.addAll(mPinnedChannels);
                    wrapperChannels.add(new WrapperChannel(WrapperChannel.TYPE_HEADER_ALL));
                    wrapperChannels.addAll(mNotPinnedChannels);
                    // The adapter also gets the section sizes; e.g. 3 pinned and 5 other channels
                    // give 10 rows including the two headers.
                    mChannelAdapterNotPinned.updateChannels(wrapperChannels, mPinnedChannels.size(), mNotPinnedChannels.size());
                    checkListsVisibility();

                    refreshFilters();

                    // Resetting the flag here means a later plain resume shows no dialog unless
                    // something sets the flag true again first.
                    if (getActivity() != null && !getActivity().isFinishing() && progressDialog != null) {
                        progressDialog.dismiss();
                        mHaveToShowDialog = false;
                    }
                }

                @Override
                public void onChannelsLoadingFailure() {
                    Log.w(TAG, "onChannelsLoadingFailure()");
                    // On failure the previously shown list stays in place and only the dialog is
                    // closed.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        mHaveToShowDialog = false;
                    }
                }
            });
        }
        // Cleared once the load is requested, so later reloads triggered by member updates do not
        // reopen the same chat.
        mChannelUID = null;
    }

    private void refreshFilters() {
        if (mFilterAdapter != null) {
            mFilterAdapter.refreshSelectedFilters();
        }
    }

    private void checkListsVisibility() {
        // With no channels the adapter holds only the two headers, so a count of 2 shows the empty
        // view; e.g. with the query bob the no-results title appears with "bob" in quotes, while
        // an empty search shows the no-conversation title alone.
        if (mChannelAdapterNotPinned.getItemCount() == EMPTY_LIST_COUNT) {
            if (TextUtils.isEmpty(mEtSearch.getText())) {
                mTvSearchedTitleText.setText(R.string.no_conversation_found_for);
                mTvSearchedText.setVisibility(View.GONE);
            } else {
                mTvSearchedTitleText.setText(R.string.no_results_found_for);
                mTvSearchedText.setText(String.format("\"%s\"", mEtSearch.getText().toString()));
                mTvSearchedText.setVisibility(View.VISIBLE);
            }

            mRvChannels.setVisibility(View.GONE);
            mLlEmpty.setVisibility(View.VISIBLE);
        } else {
            mRvChannels.setVisibility(View.VISIBLE);
            mLlEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Pinned and unpinned lists sort independently; an IllegalArgumentException from
     * Collections.sort, such as an inconsistent comparison, is printed and loading continues with
     * the list as it is.
     */
    private void sortChannels(List<WrapperChannel> pinnedChannels, List<WrapperChannel> notPinnedChannels) {
        if (pinnedChannels != null) {
            try {
                Comparator<WrapperChannel> comparator = new ChannelDateComparator();
                Collections.sort(pinnedChannels, comparator);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        if (notPinnedChannels != null) {
            try {
                Comparator<WrapperChannel> comparator = new ChannelDateComparator();
                Collections.sort(notPinnedChannels, comparator);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Login is only a client connection, and its success runs init again.
     */
    private void login() {
        initializeChatClient();
    }


    private void initializeChatClient() {
        mClientManager.connectClient(new TaskCompletionListener<Void, String>() {
            @Override
            public void onSuccess(Void unused) {
                init();
            }

            @Override
            public void onError(String errorMessage) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                DialogUtils.showAlertWithMessage(getActivity(), errorMessage);
            }
        });
    }

    /**
     * Returns null instead of throwing when getResources fails because the fragment has no
     * attached context.
     */
    private String getStringResource(int resourceId) {
        String resource = null;
        try {
            resource = getResources().getString(resourceId);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return resource;
    }

    @Override
    public void onResume() {
        super.onResume();
        // init runs on every resume, so returning to this screen reloads channels, while the
        // cached member list refreshes filter counts in the meantime.
        init();

        if (mFilterAdapter != null) {
            if (mAllChannels != null) {
                mFilterAdapter.updateCounts(mAllChannels);
            }
        }
    }

    @Override
    public void onMemberUpdated(Member member, DocumentChange.Type type) {
        Log.d(TAG, String.format("onMemberUpdated: %s - %s", member.getChannelUID(), type.toString()));
        populateChannels(mChannelUID);
    }

    /**
     * A non-null UID forces the flag true so the dialog stays up until the list loads and the chat
     * opens; a null UID shows the dialog only if the flag was already true.
     */
    public void setChannelUIDAndDialog(String channelUID) {
        mChannelUID = channelUID;

        if (!mHaveToShowDialog && channelUID != null) {
            mHaveToShowDialog = true;
        }

        showLoadingChannelsDialog();
    }
}
