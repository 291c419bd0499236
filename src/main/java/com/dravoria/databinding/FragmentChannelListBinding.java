/*
 * Wraps the fragment_channel_list layout so callers reach its views through typed final fields.
 * The inflate overloads build the tree and pass its root to bind, which searches sixteen child IDs
 * in a fixed order and calls the private constructor when all are present. Unlike the other
 * fields, messagesContainer is not searched for: bind uses the root itself, so getRoot and
 * messagesContainer return one and the same object. The first missing ID aborts binding with a
 * NullPointerException that names that resource.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dravoria.R;

public final class FragmentChannelListBinding implements ViewBinding {
  /**
   * Private reference to the root. It holds the same object as the public messagesContainer field,
   * because bind passes one view for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clChatList;

  /**
   * FloatingActionButton is the Material Components class, so the view with ID fab_new must be one
   * for the implicit cast in bind to succeed.
   */
  @NonNull
  public final FloatingActionButton fabNew;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final LinearLayout llPopupNew;

  /**
   * Not found by ID but taken from the root in bind, so any change made through this field applies
   * to the root view as well.
   */
  @NonNull
  public final ConstraintLayout messagesContainer;

  @NonNull
  public final RecyclerView rvAllChannels;

  @NonNull
  public final RecyclerView rvFilters;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final FrameLayout searchLayout;

  @NonNull
  public final TextView tvNewDm;

  @NonNull
  public final TextView tvNewGroup;

  @NonNull
  public final TextView tvSearchedText;

  @NonNull
  public final TextView tvSearchedTitleText;

  @NonNull
  public final View vFullscreen;

  @NonNull
  public final View vPaddingEnd;

  @NonNull
  public final View vSeparator;

  /**
   * Private, so instances come only from bind with every argument already checked. rootView and
   * messagesContainer receive the same view.
   */
  private FragmentChannelListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clChatList, @NonNull FloatingActionButton fabNew,
      @NonNull ImageView ivArrow, @NonNull LinearLayout llEmpty, @NonNull LinearLayout llPopupNew,
      @NonNull ConstraintLayout messagesContainer, @NonNull RecyclerView rvAllChannels,
      @NonNull RecyclerView rvFilters, @NonNull EditText searchInput,
      @NonNull FrameLayout searchLayout, @NonNull TextView tvNewDm, @NonNull TextView tvNewGroup,
      @NonNull TextView tvSearchedText, @NonNull TextView tvSearchedTitleText,
      @NonNull View vFullscreen, @NonNull View vPaddingEnd, @NonNull View vSeparator) {
    this.rootView = rootView;
    this.clChatList = clChatList;
    this.fabNew = fabNew;
    this.ivArrow = ivArrow;
    this.llEmpty = llEmpty;
    this.llPopupNew = llPopupNew;
    this.messagesContainer = messagesContainer;
    this.rvAllChannels = rvAllChannels;
    this.rvFilters = rvFilters;
    this.searchInput = searchInput;
    this.searchLayout = searchLayout;
    this.tvNewDm = tvNewDm;
    this.tvNewGroup = tvNewGroup;
    this.tvSearchedText = tvSearchedText;
    this.tvSearchedTitleText = tvSearchedTitleText;
    this.vFullscreen = vFullscreen;
    this.vPaddingEnd = vPaddingEnd;
    this.vSeparator = vSeparator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChannelListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChannelListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed to the inflater so it returns the layout root itself. attachToParent is
    // handled on the next line and needs a non-null parent when true.
    View root = inflater.inflate(R.layout.fragment_channel_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChannelListBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block with one exit per failed lookup. id is updated before each search so a break
    // leaves it on the missing view's ID, and success returns from inside.
    missingId: {
      id = R.id.cl_chat_list;
      ConstraintLayout clChatList = rootView.findViewById(id);
      if (clChatList == null) {
        break missingId;
      }

      id = R.id.fab_new;
      FloatingActionButton fabNew = rootView.findViewById(id);
      if (fabNew == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = rootView.findViewById(id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ll_empty;
      LinearLayout llEmpty = rootView.findViewById(id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.ll_popup_new;
      LinearLayout llPopupNew = rootView.findViewById(id);
      if (llPopupNew == null) {
        break missingId;
      }

      // The root layout itself is the messages container.
      ConstraintLayout messagesContainer = (ConstraintLayout) rootView;

      // The cast above does not touch id, so id still holds R.id.ll_popup_new until this line. If
      // the root were not a ConstraintLayout, the cast would already have thrown
      // ClassCastException before any of the remaining lookups ran.
      id = R.id.rvAllChannels;
      RecyclerView rvAllChannels = rootView.findViewById(id);
      if (rvAllChannels == null) {
        break missingId;
      }

      id = R.id.rv_filters;
      RecyclerView rvFilters = rootView.findViewById(id);
      if (rvFilters == null) {
        break missingId;
      }

      // Resource IDs in this method mix camel case (rvAllChannels, searchInput, searchLayout) and
      // snake case, and each R.id constant must match the layout's spelling exactly.
      id = R.id.searchInput;
      EditText searchInput = rootView.findViewById(id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.searchLayout;
      FrameLayout searchLayout = rootView.findViewById(id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.tv_new_dm;
      TextView tvNewDm = rootView.findViewById(id);
      if (tvNewDm == null) {
        break missingId;
      }

      id = R.id.tv_new_group;
      TextView tvNewGroup = rootView.findViewById(id);
      if (tvNewGroup == null) {
        break missingId;
      }

      id = R.id.tv_searched_text;
      TextView tvSearchedText = rootView.findViewById(id);
      if (tvSearchedText == null) {
        break missingId;
      }

      id = R.id.tv_searched_title_text;
      TextView tvSearchedTitleText = rootView.findViewById(id);
      if (tvSearchedTitleText == null) {
        break missingId;
      }

      id = R.id.v_fullscreen;
      View vFullscreen = rootView.findViewById(id);
      if (vFullscreen == null) {
        break missingId;
      }

      id = R.id.v_padding_end;
      View vPaddingEnd = rootView.findViewById(id);
      if (vPaddingEnd == null) {
        break missingId;
      }

      // Last of the sixteen lookups. When several views are missing, only the first in this order
      // is reported.
      id = R.id.v_separator;
      View vSeparator = rootView.findViewById(id);
      if (vSeparator == null) {
        break missingId;
      }

      // messagesContainer is passed both as rootView and as the messagesContainer field, so
      // getRoot() == messagesContainer holds for every instance.
      return new FragmentChannelListBinding(messagesContainer, clChatList, fabNew, ivArrow,
          llEmpty, llPopupNew, messagesContainer, rvAllChannels, rvFilters, searchInput, searchLayout,
          tvNewDm, tvNewGroup, tvSearchedText, tvSearchedTitleText, vFullscreen, vPaddingEnd,
          vSeparator);
    }
    // Reached only through a break. getResourceName gives the readable name of the ID set by the
    // failed step, for example the v_separator entry if that was the only view absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
