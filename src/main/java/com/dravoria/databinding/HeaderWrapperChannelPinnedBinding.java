/*
 * Binds a pinned-section header: a ConstraintLayout root, also kept as clPinned, holding an
 * ImageView and a TextView. It follows the same inflate-then-bind path as
 * HeaderWrapperChannelAllBinding, and bind throws a NullPointerException with the resource name of
 * the first child it cannot find.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class HeaderWrapperChannelPinnedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Alias of rootView, so changes made through clPinned and through getRoot affect the same view.
   */
  @NonNull
  public final ConstraintLayout clPinned;

  @NonNull
  public final ImageView ivPinnedAction;

  @NonNull
  public final TextView tvPinnedTitle;

  private HeaderWrapperChannelPinnedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clPinned, @NonNull ImageView ivPinnedAction,
      @NonNull TextView tvPinnedTitle) {
    this.rootView = rootView;
    this.clPinned = clPinned;
    this.ivPinnedAction = ivPinnedAction;
    this.tvPinnedTitle = tvPinnedTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderWrapperChannelPinnedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderWrapperChannelPinnedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only provides layout params during inflation; the view joins it through
    // addView when attachToParent is true, which throws if parent is null.
    View root = inflater.inflate(R.layout.header_wrapper_channel_pinned, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderWrapperChannelPinnedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Taken from the root without a lookup; a root that is not a ConstraintLayout throws
      // ClassCastException before either child is searched.
      ConstraintLayout clPinned = (ConstraintLayout) rootView;

      id = R.id.iv_pinned_action;
      ImageView ivPinnedAction = rootView.findViewById(id);
      if (ivPinnedAction == null) {
        break missingId;
      }

      id = R.id.tv_pinned_title;
      TextView tvPinnedTitle = rootView.findViewById(id);
      if (tvPinnedTitle == null) {
        break missingId;
      }

      return new HeaderWrapperChannelPinnedBinding((ConstraintLayout) rootView, clPinned,
          ivPinnedAction, tvPinnedTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
