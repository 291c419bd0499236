/*
 * Binds the chat_user layout, a ConstraintLayout root holding two ImageViews, a ProgressBar and a
 * TextView, and exposes those four children as final fields. inflate creates the view tree and
 * hands it to bind, which checks the children in order and fails with the name of the first
 * missing one.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class ChatUserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icAction;

  @NonNull
  public final ImageView ivThumb;

  @NonNull
  public final ProgressBar pbAction;

  @NonNull
  public final TextView tvTitle;

  private ChatUserBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icAction,
      @NonNull ImageView ivThumb, @NonNull ProgressBar pbAction, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.icAction = icAction;
    this.ivThumb = ivThumb;
    this.pbAction = pbAction;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout params here; attaching is done below when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.chat_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatUserBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its resource name.
    int id;
    // Lookup order decides which id is reported: if ic_action and iv_thumb exist but pb_action
    // does not, id is R.id.pb_action when the block is left.
    missingId: {
      id = R.id.ic_action;
      ImageView icAction = (ImageView) rootView.findViewById(id);
      if (icAction == null) {
        break missingId;
      }

      id = R.id.iv_thumb;
      ImageView ivThumb = (ImageView) rootView.findViewById(id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.pb_action;
      ProgressBar pbAction = (ProgressBar) rootView.findViewById(id);
      if (pbAction == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the root must be a ConstraintLayout or the
      // cast throws.
      return new ChatUserBinding((ConstraintLayout) rootView, icAction, ivThumb, pbAction, tvTitle);
    }
    // The numeric id is converted to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
