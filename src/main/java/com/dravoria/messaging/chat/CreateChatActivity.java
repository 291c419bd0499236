/*
 * Screen for starting a direct message or a group chat, chosen by the boolean extra read in
 * onCreate. Typing in the search box reloads and filters the contact list through populateContacts
 * and doFilter, and the adapter reports back through onFiltered to switch between list, intro and
 * empty views. A tapped contact either opens or creates a one-to-one channel, or is added to
 * mItemsSelected and shown as a chip for a group. Once a channel UID is known, populateChannels
 * reloads the user's channels, finds that channel's position and hands it to MainChatActivity,
 * then finishes this screen.
 */
package com.dravoria.messaging.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.dravoria.R;
import com.dravoria.connect.apifacade.ApiFacade;
import com.dravoria.messaging.chat.channels.ChannelManager;
import com.dravoria.messaging.chat.channels.LoadChannelListener;
import com.dravoria.messaging.chat.channels.SearchItemNameComparator;
import com.dravoria.messaging.chat.channels.WrapperChannel;
import com.dravoria.messaging.chat.listeners.TaskCompletionListener;
import com.dravoria.messaging.chat.users.SearchAdapter;
import com.dravoria.messaging.models.ChatUser;
import com.dravoria.messaging.models.Member;
import com.dravoria.ui.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CreateChatActivity extends BaseActivity implements SearchAdapter.OnSearchListener {

    private static final String TAG = CreateChatActivity.class.getSimpleName();

    /**
     * New group param
     */
    static final String IS_NEW_GROUP = "isNewGroup";
    /**
     * Set only from the launching intent; false when the extra is absent, which gives the
     * direct-message layout.
     */
    private boolean mIsNewGroup;

    /**
     * Search
     */
    private RecyclerView mRvUser;
    private EditText mEtSearch;
    /**
     * Null until the first successful user load; populateContacts uses the null to decide whether
     * to fetch from the server.
     */
    private List<SearchItem> mSearchItems;

    /**
     * Top elements
     */
    private ToggleButton mTbMembers;
    /**
     * Both toggles are assigned only in configureTopButtons, so they stay null in direct-message
     * mode.
     */
    private ToggleButton mTbName;
    private EditText mEtName;
    private TextView mTvStart;

    //User list

    private View mVMessageList;
    private View mVEmptyList;

    //Items selected
    private ArrayList<SearchItem> mItemsSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_chat);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Runs before the extra is read because the toggle listeners in configureTopButtons use
        // mEtName and mTvStart, which initViews assigns.
        initViews();

        // Gets IS_NEW_GROUP param
        if (getIntent() != null) {
            mIsNewGroup = getIntent().getBooleanExtra(IS_NEW_GROUP, false);
        }

        View clTopButtons = findViewById(R.id.cl_top_buttons);
        int titleRes;
        int headerRes;
        int subheaderRes;
        if (mIsNewGroup) {
            configureTopButtons();
            clTopButtons.setVisibility(View.VISIBLE);

            titleRes = R.string.new_group;
            headerRes = R.string.start_a_new_group;
            subheaderRes = R.string.you_can_start_a_group;
        } else {
            clTopButtons.setVisibility(View.GONE);

            titleRes = R.string.new_chat;
            headerRes = R.string.start_a_new_direct_message;
            subheaderRes = R.string.you_can_start_a_new;
        }
        setTitle(titleRes);

        TextView tvMessageTitle = findViewById(R.id.tv_message_title);
        tvMessageTitle.setText(headerRes);

        TextView tvMessageDescription = findViewById(R.id.tv_message_description);
        // The subheader strings are passed through Html.fromHtml so markup inside the resource is
        // rendered rather than shown as text.
        tvMessageDescription.setText(Html.fromHtml(getString(subheaderRes)));
    }

    /**
     * Makes the two toggles act as a pair of steps: checking one unchecks the other, and trying to
     * uncheck the only checked one checks it again. For example, tapping Name while Members is
     * checked sets Members to false, whose listener then sets Name to true (already true, so no
     * further event), and the Name listener shows the name panel.
     */
    private void configureTopButtons() {
        mTbMembers = findViewById(R.id.tb_members);
        mTbName = findViewById(R.id.tb_name);

        View clMembers = findViewById(R.id.cl_members);
        View vCircleMembers = findViewById(R.id.v_circle_members);
        View clName = findViewById(R.id.cl_name);
        View vCircleName = findViewById(R.id.v_circle_name);

        mTbMembers.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mTbName.isChecked()) {
                mTbName.setChecked(!isChecked);

                if (isChecked) {
                    mTvStart.setText(R.string.text_next);
                    vCircleMembers.setVisibility(View.VISIBLE);
                    vCircleName.setVisibility(View.GONE);
                    clMembers.setVisibility(View.VISIBLE);
                    clName.setVisibility(View.GONE);
                }
            } else {
                // Neither toggle is checked any more, so the one just cleared is re-checked to
                // keep one step always selected.
                if (!isChecked) {
                    mTbMembers.setChecked(true);
                }
            }
        });

        mTbName.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mTbMembers.isChecked()) {
                mTbMembers.setChecked(!isChecked);

                if (isChecked) {
                    // Focus moves to the name field so the group name can be typed immediately
                    // after the members step.
                    mEtName.requestFocus();
                    mTvStart.setText(R.string.text_start);
                    vCircleMembers.setVisibility(View.GONE);
                    vCircleName.setVisibility(View.VISIBLE);
                    clMembers.setVisibility(View.GONE);
                    clName.setVisibility(View.VISIBLE);
                }
            } else {
                if (!isChecked) {
                    mTbName.setChecked(true);
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void initViews() {
        mEtName = findViewById(R.id.et_name);

        mTvStart = findViewById(R.id.tv_start);
        // Acts as Next while the members step is active (moving to the name step) and as Start on
        // the name step, where it creates the group.
        mTvStart.setOnClickListener(v -> {
            if (mTbMembers.isChecked()) {
                mTbName.setChecked(true);
            } else if (mTbName.isChecked()) {
                createChat();
            }
        });

        mRvUser = findViewById(R.id.listViewUsers);
        mVMessageList = findViewById(R.id.v_message_list);
        mVMessageList = findViewById(R.id.v_message_list);
        mVEmptyList = findViewById(R.id.v_empty_list);
        mRvUser.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRvUser.setLayoutManager(linearLayoutManager);
        
        
        mEtSearch = findViewById(R.id.searchInput);
        mEtSearch.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // Gaining focus shows the contact list even before anything is typed.
                doSearch();
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including the programmatic setText("") calls elsewhere, re-runs the
                // search.
                doSearch();
            }
        });
    }

    private void createChat() {
        String name = mEtName.getText().toString();
        // Passes for an empty name or one with visible characters; only a name made solely of
        // whitespace, such as "   ", reaches the dialog below.
        if (TextUtils.isEmpty(name) || !TextUtils.isEmpty(mEtName.getText().toString().trim())) {
            showProgressDialog(getString(R.string.loading));
            ApiFacade.createGroupChannel(mItemsSelected, mEtName.getText().toString(), new TaskCompletionListener<String, String>() {
                @Override
                public void onSuccess(String channelUid) {
                    // A null UID leaves the screen open with nothing to navigate to, but the
                    // progress dialog is still dismissed.
                    if (channelUid != null) populateChannels(channelUid);
                    dismissProgressDialog();
                }

                @Override
                public void onError(String message) {
                    Log.w(TAG, "onError: " + message);
                    dismissProgressDialog();
                }
            });
        } else {
            new AlertDialog.Builder(this).setMessage(R.string.enter_a_valid_group_name).
                    setPositiveButton(android.R.string.ok, (dialog, i) -> dialog.dismiss()).create().show();
        }
    }

    /**
     * Filters contacts by the search text, or shows all of them when the text is empty.
     */
    private void doSearch() {
        // An empty box is turned into null so the adapter filter receives null rather than an
        // empty string.
        if (!mEtSearch.getText().toString().isEmpty()) {
            populateContacts(mEtSearch.getText().toString());
        } else {
            populateContacts(null);
        }
    }

    /**
     * Loads the chat users once, then filters them.
     */
    private void populateContacts(String newText) {
        // mSearchItems is set only inside the callback, so every call made before the first
        // response starts its own request, and each response clears and rebuilds the list.
        if (mSearchItems == null) {
            ApiFacade.getChatUsersExceptMe(new TaskCompletionListener<ArrayList<ChatUser>, String>() {
                @Override
                public void onSuccess(ArrayList<ChatUser> chatUsers) {
                    if (mSearchItems == null) {
                        mSearchItems = new ArrayList<>();
                    }
                    mSearchItems.clear();

                    for (int i = 0; i < chatUsers.size(); i++) {
                        ChatUser chatUser = chatUsers.get(i);
                        SearchItem searchItem = new SearchItem(chatUser);
                        mSearchItems.add(searchItem);
                    }

                    // Uses the text captured when this request was made, not the search box
                    // contents at the time the response arrives.
                    doFilter(newText);
                }

                @Override
                public void onError(String message) {
                    Log.w(TAG, "onError: " + message);
                }
            });
        } else {
            doFilter(newText);
        }
    }

    /**
     * Creates the adapter if needed and applies the filter.
     */
    private void doFilter(String newText) {
        // The adapter is built once, on the first filter, around the mSearchItems list; later
        // calls only refilter it.
        if (mRvUser.getAdapter() == null) {
            SearchAdapter searchAdapter = new SearchAdapter(this, this, mSearchItems);
            mRvUser.setAdapter(searchAdapter);
        }

        ((SearchAdapter) mRvUser.getAdapter()).getFilter().filter(newText);
    }

    //
    // Implemented SearchAdapter.OnSearchListener
    //

    @Override
    public void onFiltered() {
        // Three outcomes: matches show the list; no matches with an empty search and nothing
        // selected shows the intro message; no matches while searching or with picks made shows
        // the empty-result view. For example, typing "zz" with no match gives the empty view,
        // while clearing it on a fresh screen gives the intro.
        if (mRvUser.getAdapter() != null && mRvUser.getAdapter().getItemCount() != 0) {
            mRvUser.setVisibility(View.VISIBLE);
            mVMessageList.setVisibility(View.GONE);
            mVEmptyList.setVisibility(View.GONE);
        } else {
            mRvUser.setVisibility(View.GONE);

            // A non-empty selection counts as searching even with an empty box, so a group with
            // picks shows the empty view rather than the intro.
            boolean isSearching = (!TextUtils.isEmpty(mEtSearch.getText().toString()) || mItemsSelected != null && !mItemsSelected.isEmpty());
            if (!isSearching) {
                mVMessageList.setVisibility(View.VISIBLE);
                mVEmptyList.setVisibility(View.GONE);
            } else {
                mVMessageList.setVisibility(View.GONE);
                mVEmptyList.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemClickListener(SearchItem searchItem) {
        // Clearing the box fires afterTextChanged, which reloads the full contact list.
        mEtSearch.setText("");
        if (mIsNewGroup) {
            onClickToGroup(searchItem);
        } else {
            onClickToChat(searchItem);
        }
    }

    //
    // Searchable on click
    //

    private void onClickToGroup(SearchItem searchItem) {
        if (mItemsSelected == null) {
            mItemsSelected = new ArrayList<>();
        }

        // Picking the same contact twice leaves a single entry, judged by SearchItem equality.
        if (!mItemsSelected.contains(searchItem)) {
            mItemsSelected.add(searchItem);
        }

        refreshChipGroup();
    }

    @Override
    public ArrayList<SearchItem> getItemsSelected() {
        return mItemsSelected;
    }

    /**
     * Rebuilds every chip from mItemsSelected each time, so the chip row always mirrors the list;
     * removing a chip edits the list and rebuilds again.
     */
    private void refreshChipGroup() {
        ChipGroup cgUsers = findViewById(R.id.cg_users);
        cgUsers.removeAllViews();

        for (SearchItem item : mItemsSelected) {
            Chip chip = (Chip) getLayoutInflater().inflate(R.layout.chip_search, cgUsers, false);
            chip.setText(item.getChatUser().getFriendlyName());
            chip.setOnCloseIconClickListener(v -> mItemsSelected.remove(item));
            chip.setOnCloseIconClickListener(v -> {
                mItemsSelected.remove(item);
                refreshChipGroup();
            });
            cgUsers.addView(chip);
        }

        // With picks, the name hint lists them and Start/Next appears; with none, the generic hint
        // returns and the button is hidden.
        if (!mItemsSelected.isEmpty()) {
            buildHint();
            mTvStart.setVisibility(View.VISIBLE);
        } else {
            mEtName.setHint(R.string.enter_a_group_name);
            mTvStart.setVisibility(View.GONE);
        }

        // Clears the search and refilters so the list reflects the updated selection, which the
        // adapter can read through getItemsSelected.
        mEtSearch.setText("");
        populateContacts(null);
    }

    /**
     * Works on a clone so sorting by the comparator does not reorder mItemsSelected or its chips;
     * each name is followed by ", ". Any exception is printed and leaves the previous hint in
     * place.
     */
    private void buildHint() {
        try {
            StringBuilder hint = new StringBuilder();
            ArrayList<SearchItem> sortedStrings = (ArrayList<SearchItem>) mItemsSelected.clone();
            Collections.sort(sortedStrings, new SearchItemNameComparator());

            for (SearchItem item : sortedStrings) {
                hint.append(item.getChatUser().getFriendlyName()).append(", ");
            }

            mEtName.setHint(hint.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //
    // Searchable on click
    //

    private void onClickToChat(SearchItem searchItem) {
        // The dialog is dismissed on every path below: after the local match, or in both API
        // callbacks.
        showProgressDialog(getString(R.string.loading));
        ChatUser chatUser = searchItem.getChatUser();

        //If channel already exists, use this channel
        String channelUID = null;
        List<Member> members = ChannelManager.getInstance().getMembers();
        // Takes the first member whose member UID string contains the user's UID, and reuses that
        // member's channel instead of creating a new one.
        for (final Member member : members) {
            if (member.getMemberUID().contains(chatUser.getUid())) {
                channelUID = member.getChannelUID();
                break;
            }
        }

        if (channelUID != null) {
            populateChannels(channelUID);
            dismissProgressDialog();
        } else {
            ApiFacade.createDirectMessageChannel(chatUser.getUid(), new TaskCompletionListener<String, String>() {
                @Override
                public void onSuccess(String channelUid) {
                    if (channelUid != null) populateChannels(channelUid);
                    dismissProgressDialog();
                }

                @Override
                public void onError(String message) {
                    Log.w(TAG, "onError: " + message);
                    dismissProgressDialog();
                }
            });
        }
    }

    /**
     * Reloads the user's channels so a newly created one is included before its position is looked
     * up. If no member has the given UID, no screen is started and only the contact list is
     * refreshed.
     */
    private void populateChannels(String channelUID) {
        ChannelManager channelManager = ChannelManager.getInstance();
        if (channelManager != null) {
            channelManager.populateUserChannels(new LoadChannelListener() {
                @Override
                public void onChannelsFinishedLoading(List<Member> members) {
                    // position is the channel's index in the reloaded member list; for example, a
                    // match at the third member sends 2.
                    int position = 0;
                    for (final Member member : members) {
                        WrapperChannel wc = new WrapperChannel();
                        wc.setPosition(position);
                        wc.setMember(member);

                        if (member.getChannelUID().equals(channelUID)) {

                            String friendlyName = member.getFriendlyName();
                            // Falls back to the channel UID so the next screen always gets a
                            // non-empty title.
                            if (TextUtils.isEmpty(friendlyName)) {
                                friendlyName = member.getChannelUID();
                            }
                            startActivity(position, friendlyName);
                            break;
                        }

                        position++;
                    }

                    populateContacts(null);
                }

                @Override
                public void onChannelsLoadingFailure() {
                    Log.w(TAG, "onChannelsLoadingFailure()");
                }
            });
        }
    }

    /**
     * Finishing afterwards removes this screen from the back stack, so back from the chat does not
     * return here.
     */
    private void startActivity(int position, String friendlyName) {
        Intent intent = new Intent(this, MainChatActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("friendlyName", friendlyName);
        startActivity(intent);
        finish();
    }

}
