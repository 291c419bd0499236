/*
 * Shows a full-screen summary of one chat channel and lets the user rename it, leave it, and add
 * or remove members. The dialog has three panels (member list, all members, add members), and it
 * switches between them by showing one and hiding the others. onCreateView builds the views first,
 * then registers a ChannelManager listener whose callbacks fill both member lists and refresh the
 * list of users who can be added; onDismiss removes that listener. The search boxes feed adapter
 * filters, and the filtered results come back through onFiltered and onAllFiltered, which swap
 * each list for its empty view. Rename, leave and add go through ApiFacade and close the dialog
 * when they finish, whether they succeed or fail.
 */
package com.dravoria.messaging.chat;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.dravoria.R;
import com.dravoria.connect.apifacade.ApiFacade;
import com.dravoria.messaging.chat.channels.ChannelManager;
import com.dravoria.messaging.chat.listeners.TaskCompletionListener;
import com.dravoria.messaging.chat.users.SearchAdapter;
import com.dravoria.messaging.chat.users.SummaryListAdapter;
import com.dravoria.messaging.models.ChatUser;
import com.dravoria.messaging.models.Member;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Summary information about the current channel.
 */
public class ChatSummaryDialog extends DialogFragment implements SearchAdapter.OnSearchListener, SummaryListAdapter.OnItemListener {

  /**
   * Log tag for the warnings written by the server callbacks.
   */
  static final String TAG = ChatSummaryDialog.class.getSimpleName();

  private TextView mTvMembersCount;
  private RecyclerView mRvUser;
  /**
   * Current channel members from the latest channel callback; null until that callback arrives.
   * Used to exclude existing members from the add list and to detect the last member when leaving.
   */
  private ArrayList<ChatUser> mChatUsers;

  private EditText mEtSearch;
  private EditText mEtAllSearch;
  /**
   * Users who can be added: everyone from getChatUsersExceptMe who is not already in mChatUsers.
   * The same list object is handed to the SearchAdapter when it is first created; later fetches
   * clear and refill it in place.
   */
  private List<SearchItem> mListSearchItems;
  private ChipGroup mChipGroup;
  /**
   * Users picked for adding, with no duplicates; null until the first pick. Sent as-is to
   * addMembersToChannel and drawn as chips.
   */
  private ArrayList<SearchItem> mItemsSelected;
  private Button mBAdd;
  private View mVEmptyList;
  private View mVEmptyListAll;
  private RecyclerView mRvUserAll;
  private final boolean mShowAdd;
  /**
   * May be null when the no-argument constructor is used; every action that needs the channel UID
   * checks for null first.
   */
  private final Member mCurrentMember;
  private RecyclerView mRvUserToAdd;

  public ChatSummaryDialog() {
    this(null, false);
  }

  public ChatSummaryDialog(Member member) {
    this(member, false);
  }

  /**
   * Both values are held in final fields set only here, so the member and the add flag are fixed
   * for the fragment's lifetime.
   */
  public ChatSummaryDialog(Member currentMember, boolean showAdd) {
    mCurrentMember = currentMember;
    mShowAdd = showAdd;
  }

  @Override
  public void onStart() {
    super.onStart();
    Dialog dialog = getDialog();
    if (dialog != null && dialog.getWindow() != null) {
      dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_chat_summary, container, false);

    // Order matters: initView assigns the view fields before getChannel registers a callback that
    // writes to mTvMembersCount, mRvUser and mRvUserAll.
    initView(view);
    getChannel();
    configurePermissions(view);

    return view;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    // Unregisters the channel listener set in getChannel, so channel updates stop reaching this
    // dialog's views after it closes.
    ChannelManager.getInstance().removeChannelListener();
  }

  /**
   * Add-all, add-member and leave are shown only for group or order channels; rename is shown only
   * for groups. With a null member, every one of these controls is hidden.
   */
  private void configurePermissions(View view) {
    Button bAddAll = view.findViewById(R.id.b_add_all);
    Button bAddMember = view.findViewById(R.id.b_add_member);
    Button bLeave = view.findViewById(R.id.b_leave);

    if (mCurrentMember != null && (mCurrentMember.isGroup() || mCurrentMember.isOrder())) {
      bAddAll.setVisibility(View.VISIBLE);
      bAddMember.setVisibility(View.VISIBLE);
      bLeave.setVisibility(View.VISIBLE);
    } else {
      bAddAll.setVisibility(View.GONE);
      bAddMember.setVisibility(View.GONE);
      bLeave.setVisibility(View.GONE);
    }

    View vRename = view.findViewById(R.id.v_rename);
    if (mCurrentMember != null && mCurrentMember.isGroup()) {
      vRename.setVisibility(View.VISIBLE);
    } else {
      vRename.setVisibility(View.GONE);
    }
  }

  /**
   * Each callback with a non-null channel that has users replaces both member adapters with new
   * ones built over the channel's list. It then refetches the addable users, which also happens
   * when the user list is empty. A null channel changes nothing, and errorException is not read.
   */
  private void getChannel() {
    if (mCurrentMember != null)
      ChannelManager.getInstance().setChatChannelListener(
          mCurrentMember.getChannelUID(),
          (channel, errorException) -> {
            if (channel != null) {
              if (channel.getChatUsers() != null && !channel.getChatUsers().isEmpty()) {
                mChatUsers = channel.getChatUsers();
                mTvMembersCount.setText(String.valueOf(channel.getChatUsers().size()));
                // The last argument is true when the channel is neither a group nor an order.
                SummaryListAdapter adapter = new SummaryListAdapter(getActivity(), this, mChatUsers, !(mCurrentMember.isGroup() || mCurrentMember.isOrder()));
                mRvUser.setAdapter(adapter);

                // A separate adapter instance for the all-members list, so doAllFilter filters
                // only that list and leaves mRvUser as it is.
                adapter = new SummaryListAdapter(getActivity(), this, mChatUsers, !(mCurrentMember.isGroup() || mCurrentMember.isOrder()));
                mRvUserAll.setAdapter(adapter);
              }

              populateList(null);
            }
          }
      );
  }

  private void initView(View view) {
    initViewGeneral(view);
    initViewList(view);
    initViewAdd(view);
    initViewAllMembers(view);

    // Must run after initViewAdd: performClick fires the listener registered there, which hides
    // the list panel and shows the add panel.
    if (mShowAdd) {
      view.findViewById(R.id.b_add_member).performClick();
    }
  }

  private void initViewAllMembers(View view) {
    mRvUserAll = view.findViewById(R.id.rv_members_all);
    mRvUserAll.setHasFixedSize(true);
    LinearLayoutManager llmUsers = new LinearLayoutManager(getContext());
    mRvUserAll.setLayoutManager(llmUsers);

    View llAddAll = view.findViewById(R.id.ll_screen_add);
    View llAllMembers = view.findViewById(R.id.ll_screen_all_members);
    View llList = view.findViewById(R.id.ll_screen_list);

    // Back button on the all-members panel; returns to the main list panel.
    View bInfoAll = view.findViewById(R.id.b_info_all);
    bInfoAll.setOnClickListener(view1 -> {
      llAllMembers.setVisibility(View.GONE);
      llList.setVisibility(View.VISIBLE);
    });

    Button bAddAll = view.findViewById(R.id.b_add_all);
    bAddAll.setOnClickListener(view1 -> {
      llAllMembers.setVisibility(View.GONE);
      llAddAll.setVisibility(View.VISIBLE);
    });
    SpannableString content = new SpannableString(getString(R.string.add_members_underline));
    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
    bAddAll.setText(content);

    mEtAllSearch = view.findViewById(R.id.searchInput_all);
    // Gaining focus runs the search right away, so the current text is applied even if it has not
    // changed.
    mEtAllSearch.setOnFocusChangeListener(
        (view1, b) -> {
          if (b) {
            doAllSearch();
          }
        });
    mEtAllSearch.addTextChangedListener(
        new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
          }

          @Override
          public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
          }

          @Override
          public void afterTextChanged(Editable editable) {
            doAllSearch();
          }
        });

    // Empty-state view that onAllFiltered swaps in when the filtered all-members list has no rows.
    mVEmptyListAll = view.findViewById(R.id.v_empty_list_all);
  }

  private void initViewGeneral(View view) {
    view.findViewById(R.id.iv_close).setOnClickListener(view1 -> dismiss());

    TextView tvTitle = view.findViewById(R.id.tv_channel_name);
    if (mCurrentMember != null) {
      tvTitle.setText(mCurrentMember.getFriendlyName());
    }
  }

  private void initViewList(View view) {
    View llAllMembers = view.findViewById(R.id.ll_screen_all_members);
    View llList = view.findViewById(R.id.ll_screen_list);
    View channelNameView = view.findViewById(R.id.v_channel_name);
    // The click always opens the rename prompt; showRenameDialog itself returns early when there
    // is no context or member.
    channelNameView.setOnClickListener(v -> showRenameDialog());

    mTvMembersCount = view.findViewById(R.id.tv_members_count);

    mRvUser = view.findViewById(R.id.rv_members);
    mRvUser.setHasFixedSize(true);
    LinearLayoutManager llmUsers = new LinearLayoutManager(getContext());
    mRvUser.setLayoutManager(llmUsers);

    ImageView ivArrow = view.findViewById(R.id.iv_members_action);
    // Toggles the inline member list, and the arrow icon points up while the list is visible and
    // down while it is hidden.
    ivArrow.setOnClickListener(view1 -> {
      if (mRvUser.getVisibility() != View.VISIBLE) {
        mRvUser.setVisibility(View.VISIBLE);
        ivArrow.setImageResource(R.drawable.ic_arrow_up);
      } else {
        mRvUser.setVisibility(View.GONE);
        ivArrow.setImageResource(R.drawable.ic_arrow_down);
      }
    });

    Button bViewAllMembers = view.findViewById(R.id.b_view_all_members);
    bViewAllMembers.setOnClickListener(view1 -> {
      llList.setVisibility(View.GONE);
      llAllMembers.setVisibility(View.VISIBLE);
    });
    SpannableString content = new SpannableString(getString(R.string.view_all_members_underline));
    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
    bViewAllMembers.setText(content);

    view.findViewById(R.id.b_leave).setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // With exactly one member, the user gets an information message instead of the leave
            // confirmation. If no channel data has arrived yet, mChatUsers is null and the leave
            // confirmation is shown.
            if (isLastMember()) {
              showLastMemberDialog();
            } else {
              showLeaveDialog();
            }
          }

          private boolean isLastMember() {
            return mChatUsers != null && mChatUsers.size() == 1;
          }
        });
  }

  /**
   * Asks for a new group name, with the current name as the hint.
   */
  private void showRenameDialog() {
    if (getContext() == null) return;
    if (mCurrentMember == null) return;

    AlertDialog.Builder builder = new AlertDialog
        .Builder(getContext())
        .setTitle(R.string.rename_group)
        .setNegativeButton(
            android.R.string.cancel,
            (dialog, which) -> dialog.dismiss()
        );

    View dialogView = getLayoutInflater().inflate(R.layout.alert_label_editor, null);
    builder.setView(dialogView);
    EditText name = dialogView.findViewById(R.id.et_name);
    name.setHint(mCurrentMember.getFriendlyName());
    builder.setPositiveButton(
        android.R.string.ok,
        (alertDialog, which) -> {
          // The entry is trimmed first: "  Team  " is sent as "Team", while an empty or
          // spaces-only entry never calls renameChannel.
          if (!TextUtils.isEmpty(name.getText().toString().trim())) {
            renameChannel(name.getText().toString().trim());
            alertDialog.dismiss();
          }
        }
    );

    final Dialog dialog = builder.create();
    dialog.show();
  }

  /**
   * On success, a MainChatActivity host is told the new name so it can update its display. The
   * dialog closes on success and on error alike.
   */
  private void renameChannel(String name) {
    TaskCompletionListener<String, String> taskCompletionListener = new TaskCompletionListener<String, String>() {

      @Override
      public void onSuccess(String result) {
        if (getActivity() instanceof MainChatActivity) {
          ((MainChatActivity) getActivity()).updateName(name);
        }

        dismiss();
      }

      @Override
      public void onError(String exception) {
        Log.w(TAG, "onError: " + exception);
        dismiss();
      }
    };

    ApiFacade.renameChannel(name, mCurrentMember.getChannelUID(), taskCompletionListener);
  }

  /**
   * On success, closes the dialog and then finishes the host activity. On error, only closes the
   * dialog after logging.
   */
  private void leaveChannel() {
    if (mCurrentMember == null) return;

    TaskCompletionListener<String, String> taskCompletionListener = new TaskCompletionListener<String, String>() {

      @Override
      public void onSuccess(String result) {
        dismiss();

        if (getActivity() != null) {
          getActivity().finish();
        }
      }

      @Override
      public void onError(String exception) {
        Log.w(TAG, "onError: " + exception);
        dismiss();
      }
    };

    ApiFacade.leaveChannel(mCurrentMember.getChannelUID(), taskCompletionListener);
  }

  /**
   * Only informs the user; pressing OK does not leave the channel.
   */
  private void showLastMemberDialog() {
    if (getContext() == null) return;

    AlertDialog.Builder builder = new AlertDialog
        .Builder(getContext())
        .setMessage(getString(R.string.last_member))
        .setPositiveButton(
            android.R.string.ok,
            (alertDialog, which) -> alertDialog.dismiss()
        );

    final Dialog dialog = builder.create();
    dialog.show();
  }

  private void showLeaveDialog() {
    if (getContext() == null) return;

    AlertDialog.Builder builder = new AlertDialog
        .Builder(getContext())
        .setMessage(getString(R.string.leave_message))
        .setNegativeButton(
            android.R.string.cancel,
            (dialog, which) -> dialog.dismiss()
        )
        .setPositiveButton(
            R.string.leave,
            (alertDialog, which) -> {
              leaveChannel();
              alertDialog.dismiss();
            }
        );

    final Dialog dialog = builder.create();
    dialog.show();
  }

  /**
   * Wires the add-members panel: panel switching, the search box that filters candidates, the chip
   * group of picks, and the Add button.
   */
  private void initViewAdd(View view) {
    View llAdd = view.findViewById(R.id.ll_screen_add);
    View llList = view.findViewById(R.id.ll_screen_list);

    view.findViewById(R.id.b_info).setOnClickListener(view1 -> {
      llAdd.setVisibility(View.GONE);
      llList.setVisibility(View.VISIBLE);
    });

    view.findViewById(R.id.b_add_member).setOnClickListener(view1 -> {
      llList.setVisibility(View.GONE);
      llAdd.setVisibility(View.VISIBLE);
    });

    mRvUserToAdd = view.findViewById(R.id.listViewUsers);
    mRvUserToAdd.setHasFixedSize(true);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
    mRvUserToAdd.setLayoutManager(linearLayoutManager);

    mEtSearch = view.findViewById(R.id.searchInput);
    mEtSearch.setOnFocusChangeListener(
        (view1, b) -> {
          if (b) {
            doListSearch();
          }
        });
    mEtSearch.addTextChangedListener(
        new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
          }

          @Override
          public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
          }

          @Override
          public void afterTextChanged(Editable editable) {
            doListSearch();
          }
        });

    mChipGroup = view.findViewById(R.id.cg_users);

    mBAdd = view.findViewById(R.id.b_add);
    SpannableString content = new SpannableString(getString(R.string.add_underline));
    content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
    mBAdd.setText(content);
    // Sends the whole selection in one call and closes the dialog when the server answers,
    // whatever the result. Nothing happens without a current member.
    mBAdd.setOnClickListener(view1 -> {
      if (mCurrentMember != null) {
        TaskCompletionListener<String, String> taskCompletionListener = new TaskCompletionListener<String, String>() {

          @Override
          public void onSuccess(String result) {
            dismiss();
          }

          @Override
          public void onError(String exception) {
            Log.w(TAG, "onError: " + exception);
            dismiss();
          }
        };

        ApiFacade.addMembersToChannel(mItemsSelected, mCurrentMember.getChannelUID(), taskCompletionListener);
      }
    });

    // Empty-state view that onFiltered swaps in when no candidate matches.
    mVEmptyList = view.findViewById(R.id.v_empty_list);
  }

  /**
   * Empty text is passed on as null, so the filter gets null rather than ""; for example, after
   * the text is cleared, populateList(null) runs.
   */
  private void doListSearch() {
    if (!mEtSearch.getText().toString().isEmpty()) {
      populateList(mEtSearch.getText().toString());
    } else {
      populateList(null);
    }
  }

  /**
   * Same mapping as doListSearch, but for the all-members box, and without a server fetch.
   */
  private void doAllSearch() {
    if (!mEtAllSearch.getText().toString().isEmpty()) {
      populateAll(mEtAllSearch.getText().toString());
    } else {
      populateAll(null);
    }
  }

  /**
   * Each call fetches every user except the current one from the server, rebuilds mListSearchItems
   * without the existing members (contains relies on ChatUser equality), and then applies filter
   * s. On error, the failure is only logged and the previous list stays.
   */
  private void populateList(String s) {
    TaskCompletionListener<ArrayList<ChatUser>, String> taskCompletionListener = new TaskCompletionListener<ArrayList<ChatUser>, String>() {

      @Override
      public void onSuccess(ArrayList<ChatUser> result) {
        if (mListSearchItems == null) {
          mListSearchItems = new ArrayList<>();
        }
        mListSearchItems.clear();

        for (int i = 0; i < result.size(); i++) {
          ChatUser chatUser = result.get(i);
          // When no member list is known yet, every fetched user counts as addable.
          if (mChatUsers == null || mChatUsers.isEmpty() || !mChatUsers.contains(chatUser)) {
            mListSearchItems.add(new SearchItem(chatUser));
          }
        }

        doListFilter(s);
      }

      @Override
      public void onError(String exception) {
        Log.w(TAG, "onError: " + exception);
      }
    };

    ApiFacade.getChatUsersExceptMe(taskCompletionListener);
  }

  /**
   * Unlike populateList, this only filters the adapter that is already set up; it does not fetch
   * anything.
   */
  private void populateAll(String s) {
    doAllFilter(s);
  }

  private void doListFilter(String s) {
    // The adapter is created once, on the first result; later calls only run its filter again over
    // the refilled list.
    if (mRvUserToAdd.getAdapter() == null) {
      SearchAdapter adapter = new SearchAdapter(getActivity(), this, mListSearchItems, false);
      mRvUserToAdd.setAdapter(adapter);
    }
    ((SearchAdapter) mRvUserToAdd.getAdapter()).getFilter().filter(s);
  }

  private void doAllFilter(String s) {
    // The adapter is null until the first channel callback, so a search made before then does
    // nothing.
    SummaryListAdapter adapter = (SummaryListAdapter) mRvUserAll.getAdapter();
    if (adapter != null) {
      adapter.getFilter().filter(s);
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // Removes the title bar so the inflated layout fills the window.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    return dialog;
  }

  @Override
  public void onFiltered() {
    if (mRvUserToAdd.getAdapter() == null || mRvUserToAdd.getAdapter().getItemCount() == 0) {
      mRvUserToAdd.setVisibility(View.GONE);
      mVEmptyList.setVisibility(View.VISIBLE);
    } else {
      mRvUserToAdd.setVisibility(View.VISIBLE);
      mVEmptyList.setVisibility(View.GONE);
    }
  }

  @Override
  public void onItemClickListener(SearchItem searchItem) {
    // Clearing the text fires afterTextChanged, which runs one more search before the pick is
    // recorded.
    mEtSearch.setText("");
    onClickToGroup(searchItem);
  }

  /**
   * Adds the pick only if it is not already selected, then redraws the chips.
   */
  private void onClickToGroup(SearchItem item) {
    if (mItemsSelected == null) {
      mItemsSelected = new ArrayList<>();
    }
    if (!mItemsSelected.contains(item)) {
      mItemsSelected.add(item);
    }

    refreshChipGroup();
  }

  /**
   * Removes and redraws every chip from mItemsSelected, so the chips always match the selection.
   */
  private void refreshChipGroup() {
    mChipGroup.removeAllViews();

    for (SearchItem searchItem : mItemsSelected) {
      Chip chip = (Chip) getLayoutInflater().inflate(R.layout.chip_search, mChipGroup, false);
      chip.setText(searchItem.getChatUser().getFriendlyName());
      chip.setOnCloseIconClickListener(v -> mItemsSelected.remove(searchItem));
      // Only the most recent close-icon listener on a chip takes effect: it deselects the item and
      // redraws, which can hide the Add button.
      chip.setOnCloseIconClickListener(
          v -> {
            mItemsSelected.remove(searchItem);
            refreshChipGroup();
          });
      mChipGroup.addView(chip);
    }

    // The Add button stays in the layout when hidden (INVISIBLE), so the views around it keep
    // their place.
    if (!mItemsSelected.isEmpty()) {
      mBAdd.setVisibility(View.VISIBLE);
    } else {
      mBAdd.setVisibility(View.INVISIBLE);
    }
    mEtSearch.setText("");
    // Every redraw refetches the candidate list from the server, so each pick or removal costs one
    // request.
    populateList(null);
  }

  @Override
  public ArrayList<SearchItem> getItemsSelected() {
    return mItemsSelected;
  }

  @Override
  public void onUserRemoved(ChatUser chatUser, int position, SummaryListAdapter summaryListAdapter) {
    if (getContext() == null) return;

    AlertDialog.Builder builder = new AlertDialog
        .Builder(getContext())
        .setMessage(getString(R.string.remove_member))
        .setNegativeButton(
            android.R.string.cancel,
            (dialog, which) -> dialog.dismiss()
        )
        .setPositiveButton(
            R.string.remove,
            (alertDialog, which) -> {
              deleteMember(chatUser);
              alertDialog.dismiss();
            }
        );

    final Dialog dialog = builder.create();
    dialog.show();
  }

  /**
   * Removes a single user through a one-element list. The result is only logged; this method does
   * not change mChatUsers or the adapters.
   */
  private void deleteMember(ChatUser chatUser) {
    if (mCurrentMember != null) {

      TaskCompletionListener<String, String> taskCompletionListener = new TaskCompletionListener<String, String>() {

        @Override
        public void onSuccess(String result) {
          Log.d(TAG, "onSuccess()");
        }

        @Override
        public void onError(String exception) {
          Log.w(TAG, "onError: " + exception);
        }
      };

      ApiFacade.deleteMembers(Collections.singletonList(chatUser), mCurrentMember.getChannelUID(), taskCompletionListener);
    }
  }

  @Override
  public void onAllFiltered() {
    if (mRvUserAll.getAdapter() == null || mRvUserAll.getAdapter().getItemCount() == 0) {
      mRvUserAll.setVisibility(View.GONE);
      mVEmptyListAll.setVisibility(View.VISIBLE);
    } else {
      mRvUserAll.setVisibility(View.VISIBLE);
      mVEmptyListAll.setVisibility(View.GONE);
    }
  }
}
