/*
 * Wraps the channel layout, whose root is a ConstraintLayout, and keeps final references to its
 * ten child views so callers reach them without repeated findViewById calls. Both inflate
 * overloads end in bind, which resolves every child by id and either builds the binding or throws
 * naming the first id it could not find. The constructor is private, so inflate and bind are the
 * only ways to obtain an instance.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class ChannelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDraft;

  @NonNull
  public final ImageView ivMuted;

  @NonNull
  public final ImageView ivPinned;

  @NonNull
  public final ImageView ivThreeDots;

  @NonNull
  public final ImageView ivThumb;

  @NonNull
  public final LinearLayout llEnd;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvLastMessage;

  @NonNull
  public final TextView tvLastMessageDate;

  @NonNull
  public final TextView tvTitle;

  private ChannelBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivDraft,
      @NonNull ImageView ivMuted, @NonNull ImageView ivPinned, @NonNull ImageView ivThreeDots,
      @NonNull ImageView ivThumb, @NonNull LinearLayout llEnd, @NonNull TextView tvCount,
      @NonNull TextView tvLastMessage, @NonNull TextView tvLastMessageDate,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivDraft = ivDraft;
    this.ivMuted = ivMuted;
    this.ivPinned = ivPinned;
    this.ivThreeDots = ivThreeDots;
    this.ivThumb = ivThumb;
    this.llEnd = llEnd;
    this.tvCount = tvCount;
    this.tvLastMessage = tvLastMessage;
    this.tvLastMessageDate = tvLastMessageDate;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the inflated root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is always passed here; a non-null parent only supplies the root's layout params, and
    // attaching happens separately below so every path ends in the same bind call.
    View root = inflater.inflate(R.layout.channel, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its resource name.
    int id;
    // A failed lookup breaks out of this labeled block, skipping the return, and id still holds
    // the id that failed: if iv_draft is found but iv_muted is not, id is R.id.iv_muted when
    // control reaches the throw.
    missingId: {
      id = R.id.iv_draft;
      ImageView ivDraft = (ImageView) rootView.findViewById(id);
      if (ivDraft == null) {
        break missingId;
      }

      id = R.id.iv_muted;
      ImageView ivMuted = (ImageView) rootView.findViewById(id);
      if (ivMuted == null) {
        break missingId;
      }

      id = R.id.iv_pinned;
      ImageView ivPinned = (ImageView) rootView.findViewById(id);
      if (ivPinned == null) {
        break missingId;
      }

      id = R.id.iv_three_dots;
      ImageView ivThreeDots = (ImageView) rootView.findViewById(id);
      if (ivThreeDots == null) {
        break missingId;
      }

      id = R.id.iv_thumb;
      ImageView ivThumb = (ImageView) rootView.findViewById(id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.ll_end;
      LinearLayout llEnd = (LinearLayout) rootView.findViewById(id);
      if (llEnd == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = (TextView) rootView.findViewById(id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tv_last_message;
      TextView tvLastMessage = (TextView) rootView.findViewById(id);
      if (tvLastMessage == null) {
        break missingId;
      }

      id = R.id.tv_last_message_date;
      TextView tvLastMessageDate = (TextView) rootView.findViewById(id);
      if (tvLastMessageDate == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other view type fails here with
      // ClassCastException rather than the missing-view error.
      return new ChannelBinding((ConstraintLayout) rootView, ivDraft, ivMuted, ivPinned,
          ivThreeDots, ivThumb, llEnd, tvCount, tvLastMessage, tvLastMessageDate, tvTitle);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
