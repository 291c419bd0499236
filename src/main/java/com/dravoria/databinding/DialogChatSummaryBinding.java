/*
 * Wraps the dialog_chat_summary layout so callers reach its thirty-five named child views through
 * typed final fields instead of repeated lookups. Callers start with one of the inflate overloads,
 * which turn the layout resource into a view tree and pass its root to bind. They can also call
 * bind directly on a tree that is already inflated. bind looks up every child by resource ID in a
 * fixed order and calls the private constructor only when all lookups succeed, so a created
 * instance never holds a null field. The first ID that cannot be found stops binding with a
 * NullPointerException naming that ID.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.ChipGroup;
import com.dravoria.R;

public final class DialogChatSummaryBinding implements ViewBinding {
  /**
   * Top of the inflated view tree. It is private and handed out only through getRoot, and bind
   * fills it with the same view it was given, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field from here on is final and assigned once in the constructor, so a binding
   * keeps pointing at the same views for its whole life. None is null, because bind refuses to
   * construct the object when any lookup fails.
   */
  @NonNull
  public final Button bAdd;

  @NonNull
  public final Button bAddAll;

  @NonNull
  public final Button bAddMember;

  @NonNull
  public final Button bInfo;

  @NonNull
  public final Button bInfoAll;

  @NonNull
  public final Button bLeave;

  @NonNull
  public final Button bViewAllMembers;

  @NonNull
  public final ChipGroup cgUsers;

  @NonNull
  public final ConstraintLayout clUserList;

  @NonNull
  public final ConstraintLayout clUserListAll;

  @NonNull
  public final HorizontalScrollView hsvChips;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivMembersAction;

  @NonNull
  public final ImageView ivRename;

  @NonNull
  public final RecyclerView listViewUsers;

  @NonNull
  public final ConstraintLayout llScreenAdd;

  @NonNull
  public final ConstraintLayout llScreenAllMembers;

  @NonNull
  public final LinearLayout llScreenList;

  @NonNull
  public final RecyclerView rvMembers;

  @NonNull
  public final RecyclerView rvMembersAll;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final EditText searchInputAll;

  @NonNull
  public final ConstraintLayout topView;

  @NonNull
  public final ConstraintLayout topViewAll;

  @NonNull
  public final TextView tvChannelName;

  @NonNull
  public final TextView tvMembersCount;

  @NonNull
  public final TextView tvMembersTitle;

  /**
   * Typed as plain View, so the lookup in bind accepts any kind of view carrying the v_bg_rename
   * ID. The three separator fields below work the same way.
   */
  @NonNull
  public final View vBgRename;

  @NonNull
  public final ConstraintLayout vChannelName;

  @NonNull
  public final LinearLayout vEmptyList;

  @NonNull
  public final LinearLayout vEmptyListAll;

  @NonNull
  public final ConstraintLayout vRename;

  @NonNull
  public final View vSeparator;

  @NonNull
  public final View vSeparatorAll;

  @NonNull
  public final View vSeparatorSummary;

  /**
   * Private, so bind is the only way to build an instance, and that is what guarantees every
   * argument was checked for null first. Parameters arrive in the same order the fields are
   * declared.
   */
  private DialogChatSummaryBinding(@NonNull ConstraintLayout rootView, @NonNull Button bAdd,
      @NonNull Button bAddAll, @NonNull Button bAddMember, @NonNull Button bInfo,
      @NonNull Button bInfoAll, @NonNull Button bLeave, @NonNull Button bViewAllMembers,
      @NonNull ChipGroup cgUsers, @NonNull ConstraintLayout clUserList,
      @NonNull ConstraintLayout clUserListAll, @NonNull HorizontalScrollView hsvChips,
      @NonNull ImageView ivClose, @NonNull ImageView ivMembersAction,
      @NonNull ImageView ivRename, @NonNull RecyclerView listViewUsers,
      @NonNull ConstraintLayout llScreenAdd, @NonNull ConstraintLayout llScreenAllMembers,
      @NonNull LinearLayout llScreenList, @NonNull RecyclerView rvMembers,
      @NonNull RecyclerView rvMembersAll, @NonNull EditText searchInput,
      @NonNull EditText searchInputAll, @NonNull ConstraintLayout topView,
      @NonNull ConstraintLayout topViewAll, @NonNull TextView tvChannelName,
      @NonNull TextView tvMembersCount, @NonNull TextView tvMembersTitle,
      @NonNull View vBgRename, @NonNull ConstraintLayout vChannelName,
      @NonNull LinearLayout vEmptyList, @NonNull LinearLayout vEmptyListAll,
      @NonNull ConstraintLayout vRename, @NonNull View vSeparator, @NonNull View vSeparatorAll,
      @NonNull View vSeparatorSummary) {
    this.rootView = rootView;
    this.bAdd = bAdd;
    this.bAddAll = bAddAll;
    this.bAddMember = bAddMember;
    this.bInfo = bInfo;
    this.bInfoAll = bInfoAll;
    this.bLeave = bLeave;
    this.bViewAllMembers = bViewAllMembers;
    this.cgUsers = cgUsers;
    this.clUserList = clUserList;
    this.clUserListAll = clUserListAll;
    this.hsvChips = hsvChips;
    this.ivClose = ivClose;
    this.ivMembersAction = ivMembersAction;
    this.ivRename = ivRename;
    this.listViewUsers = listViewUsers;
    this.llScreenAdd = llScreenAdd;
    this.llScreenAllMembers = llScreenAllMembers;
    this.llScreenList = llScreenList;
    this.rvMembers = rvMembers;
    this.rvMembersAll = rvMembersAll;
    this.searchInput = searchInput;
    this.searchInputAll = searchInputAll;
    this.topView = topView;
    this.topViewAll = topViewAll;
    this.tvChannelName = tvChannelName;
    this.tvMembersCount = tvMembersCount;
    this.tvMembersTitle = tvMembersTitle;
    this.vBgRename = vBgRename;
    this.vChannelName = vChannelName;
    this.vEmptyList = vEmptyList;
    this.vEmptyListAll = vEmptyListAll;
    this.vRename = vRename;
    this.vSeparator = vSeparator;
    this.vSeparatorAll = vSeparatorAll;
    this.vSeparatorSummary = vSeparatorSummary;
  }

  /**
   * Returns the same view that was passed to bind, typed as ConstraintLayout. This is the view a
   * caller must add to a container itself when inflate was not asked to attach.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut that inflates with no parent and no attaching, so the root's layout attributes are
   * not turned into layout params until the caller adds it somewhere.
   */
  @NonNull
  public static DialogChatSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChatSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when attachToParent is true, so the inflater
    // returns the layout's own root rather than the parent. bind needs that root for its lookups
    // and cast, and passing parent still lets the inflater build layout params suited to it.
    View root = inflater.inflate(R.layout.dialog_chat_summary, parent, false);
    // When attaching, parent must be non-null; with a null parent this addView call fails before
    // bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both paths end in bind, so the same missing-view check applies whether or not the tree was
    // attached.
    return bind(root);
  }

  /**
   * Also usable on a tree inflated elsewhere, as long as it contains every required ID and its
   * root is a ConstraintLayout. Otherwise the cast before construction throws ClassCastException.
   */
  @NonNull
  public static DialogChatSummaryBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress. It is declared outside the labeled block so that
    // after a break it still names the missing view for the error message at the end.
    int id;
    // Labeled block used as a single failure exit: any failed lookup breaks out past the
    // constructor call to the throw at the end. Full success returns from inside the block.
    missingId: {
      // Each step sets id before searching, so id and the lookup always agree; findViewById checks
      // the root itself and then its descendants. For example, if b_add and b_add_all exist but
      // b_add_member does not, id is R.id.b_add_member at the break and the message names that
      // resource.
      id = R.id.b_add;
      // findViewById is generic, so the result is cast to Button on assignment. A view with this
      // ID of an unrelated class throws ClassCastException here instead of reaching the null
      // check.
      Button bAdd = rootView.findViewById(id);
      if (bAdd == null) {
        break missingId;
      }

      id = R.id.b_add_all;
      Button bAddAll = rootView.findViewById(id);
      if (bAddAll == null) {
        break missingId;
      }

      id = R.id.b_add_member;
      Button bAddMember = rootView.findViewById(id);
      if (bAddMember == null) {
        break missingId;
      }

      id = R.id.b_info;
      Button bInfo = rootView.findViewById(id);
      if (bInfo == null) {
        break missingId;
      }

      id = R.id.b_info_all;
      Button bInfoAll = rootView.findViewById(id);
      if (bInfoAll == null) {
        break missingId;
      }

      id = R.id.b_leave;
      Button bLeave = rootView.findViewById(id);
      if (bLeave == null) {
        break missingId;
      }

      id = R.id.b_view_all_members;
      Button bViewAllMembers = rootView.findViewById(id);
      if (bViewAllMembers == null) {
        break missingId;
      }

      id = R.id.cg_users;
      ChipGroup cgUsers = rootView.findViewById(id);
      if (cgUsers == null) {
        break missingId;
      }

      id = R.id.cl_user_list;
      ConstraintLayout clUserList = rootView.findViewById(id);
      if (clUserList == null) {
        break missingId;
      }

      id = R.id.cl_user_list_all;
      ConstraintLayout clUserListAll = rootView.findViewById(id);
      if (clUserListAll == null) {
        break missingId;
      }

      id = R.id.hsv_chips;
      HorizontalScrollView hsvChips = rootView.findViewById(id);
      if (hsvChips == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_members_action;
      ImageView ivMembersAction = rootView.findViewById(id);
      if (ivMembersAction == null) {
        break missingId;
      }

      id = R.id.iv_rename;
      ImageView ivRename = rootView.findViewById(id);
      if (ivRename == null) {
        break missingId;
      }

      // This resource ID keeps the camel-case spelling listViewUsers, unlike the snake-case IDs
      // around it, so the layout's ID must match it letter for letter.
      id = R.id.listViewUsers;
      RecyclerView listViewUsers = rootView.findViewById(id);
      if (listViewUsers == null) {
        break missingId;
      }

      id = R.id.ll_screen_add;
      ConstraintLayout llScreenAdd = rootView.findViewById(id);
      if (llScreenAdd == null) {
        break missingId;
      }

      id = R.id.ll_screen_all_members;
      ConstraintLayout llScreenAllMembers = rootView.findViewById(id);
      if (llScreenAllMembers == null) {
        break missingId;
      }

      id = R.id.ll_screen_list;
      LinearLayout llScreenList = rootView.findViewById(id);
      if (llScreenList == null) {
        break missingId;
      }

      id = R.id.rv_members;
      RecyclerView rvMembers = rootView.findViewById(id);
      if (rvMembers == null) {
        break missingId;
      }

      id = R.id.rv_members_all;
      RecyclerView rvMembersAll = rootView.findViewById(id);
      if (rvMembersAll == null) {
        break missingId;
      }

      id = R.id.searchInput;
      EditText searchInput = rootView.findViewById(id);
      if (searchInput == null) {
        break missingId;
      }

      // This ID mixes camel case with an underscore suffix, searchInput_all, while the field drops
      // the underscore as searchInputAll.
      id = R.id.searchInput_all;
      EditText searchInputAll = rootView.findViewById(id);
      if (searchInputAll == null) {
        break missingId;
      }

      id = R.id.top_view;
      ConstraintLayout topView = rootView.findViewById(id);
      if (topView == null) {
        break missingId;
      }

      id = R.id.top_view_all;
      ConstraintLayout topViewAll = rootView.findViewById(id);
      if (topViewAll == null) {
        break missingId;
      }

      id = R.id.tv_channel_name;
      TextView tvChannelName = rootView.findViewById(id);
      if (tvChannelName == null) {
        break missingId;
      }

      id = R.id.tv_members_count;
      TextView tvMembersCount = rootView.findViewById(id);
      if (tvMembersCount == null) {
        break missingId;
      }

      id = R.id.tv_members_title;
      TextView tvMembersTitle = rootView.findViewById(id);
      if (tvMembersTitle == null) {
        break missingId;
      }

      id = R.id.v_bg_rename;
      View vBgRename = rootView.findViewById(id);
      if (vBgRename == null) {
        break missingId;
      }

      id = R.id.v_channel_name;
      ConstraintLayout vChannelName = rootView.findViewById(id);
      if (vChannelName == null) {
        break missingId;
      }

      id = R.id.v_empty_list;
      LinearLayout vEmptyList = rootView.findViewById(id);
      if (vEmptyList == null) {
        break missingId;
      }

      id = R.id.v_empty_list_all;
      LinearLayout vEmptyListAll = rootView.findViewById(id);
      if (vEmptyListAll == null) {
        break missingId;
      }

      id = R.id.v_rename;
      ConstraintLayout vRename = rootView.findViewById(id);
      if (vRename == null) {
        break missingId;
      }

      id = R.id.v_separator;
      View vSeparator = rootView.findViewById(id);
      if (vSeparator == null) {
        break missingId;
      }

      id = R.id.v_separator_all;
      View vSeparatorAll = rootView.findViewById(id);
      if (vSeparatorAll == null) {
        break missingId;
      }

      // Last lookup. Checks run in declaration order, so when several views are absent only the
      // first one in this sequence is reported.
      id = R.id.v_separator_summary;
      View vSeparatorSummary = rootView.findViewById(id);
      if (vSeparatorSummary == null) {
        break missingId;
      }

      // Reached only after all thirty-five lookups succeed. The root is cast to ConstraintLayout
      // here, so a root of another type fails with ClassCastException rather than the missing-view
      // error.
      return new DialogChatSummaryBinding((ConstraintLayout) rootView, bAdd, bAddAll, bAddMember,
          bInfo, bInfoAll, bLeave, bViewAllMembers, cgUsers, clUserList, clUserListAll, hsvChips,
          ivClose, ivMembersAction, ivRename, listViewUsers, llScreenAdd, llScreenAllMembers,
          llScreenList, rvMembers, rvMembersAll, searchInput, searchInputAll, topView, topViewAll,
          tvChannelName, tvMembersCount, tvMembersTitle, vBgRename, vChannelName, vEmptyList,
          vEmptyListAll, vRename, vSeparator, vSeparatorAll, vSeparatorSummary);
    }
    // Turns the numeric ID left by the failed step into its full resource name, in the
    // package:id/entry form, so the message names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers are not forced to catch it. A layout lacking a required
    // view shows up as a failure at bind time rather than as a null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
