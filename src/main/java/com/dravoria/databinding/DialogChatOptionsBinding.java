/*
 * Binds the dialog_chat_options layout, a ConstraintLayout root with two LinearLayouts, one
 * ImageView and three TextViews, and exposes all six children as final fields. The inflate
 * overloads create the view tree and delegate to bind, which checks the children in a fixed order
 * and throws with the name of the first one not found. Instances cannot be built otherwise, since
 * the constructor is private.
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

public final class DialogChatOptionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bActionMute;

  @NonNull
  public final LinearLayout bActionPin;

  @NonNull
  public final ImageView ivMute;

  @NonNull
  public final TextView tvActionMute;

  @NonNull
  public final TextView tvActionPin;

  @NonNull
  public final TextView tvTitle;

  private DialogChatOptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bActionMute, @NonNull LinearLayout bActionPin,
      @NonNull ImageView ivMute, @NonNull TextView tvActionMute, @NonNull TextView tvActionPin,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bActionMute = bActionMute;
    this.bActionPin = bActionPin;
    this.ivMute = ivMute;
    this.tvActionMute = tvActionMute;
    this.tvActionPin = tvActionPin;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChatOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChatOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment never happens inside inflate; a non-null parent only shapes the root's layout
    // params, and a true attachToParent requires a non-null parent because addView is called on
    // it.
    View root = inflater.inflate(R.layout.dialog_chat_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChatOptionsBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its resource name.
    int id;
    // Lookups run in field order and stop at the first failure: if b_action_mute, b_action_pin and
    // iv_mute are found but tv_action_mute is not, id holds R.id.tv_action_mute at the throw, and
    // the later two are never checked.
    missingId: {
      id = R.id.b_action_mute;
      LinearLayout bActionMute = (LinearLayout) rootView.findViewById(id);
      if (bActionMute == null) {
        break missingId;
      }

      id = R.id.b_action_pin;
      LinearLayout bActionPin = (LinearLayout) rootView.findViewById(id);
      if (bActionPin == null) {
        break missingId;
      }

      id = R.id.iv_mute;
      ImageView ivMute = (ImageView) rootView.findViewById(id);
      if (ivMute == null) {
        break missingId;
      }

      id = R.id.tv_action_mute;
      TextView tvActionMute = (TextView) rootView.findViewById(id);
      if (tvActionMute == null) {
        break missingId;
      }

      id = R.id.tv_action_pin;
      TextView tvActionPin = (TextView) rootView.findViewById(id);
      if (tvActionPin == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the root must be a ConstraintLayout or the
      // cast throws ClassCastException.
      return new DialogChatOptionsBinding((ConstraintLayout) rootView, bActionMute, bActionPin,
          ivMute, tvActionMute, tvActionPin, tvTitle);
    }
    // The numeric id is converted to its full resource name, so the message names the failed view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
