/*
 * Binds a filter item layout with a ConstraintLayout root: an icon ImageView, a title TextView and
 * two plain Views. bind requires all four children and throws a NullPointerException naming the
 * first one absent. Unlike the header bindings, the root is not exposed under a second field.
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

public final class ItemFilterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed as plain View, so any widget class may sit at v_selected without causing a cast failure;
   * the same holds for vUnreadMessages.
   */
  @NonNull
  public final View vSelected;

  @NonNull
  public final View vUnreadMessages;

  private ItemFilterBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivIcon,
      @NonNull TextView tvTitle, @NonNull View vSelected, @NonNull View vUnreadMessages) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvTitle = tvTitle;
    this.vSelected = vSelected;
    this.vUnreadMessages = vUnreadMessages;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs layout params here; the root is attached by addView when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFilterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order sets the error: with v_selected and v_unread_messages both missing, only
      // v_selected is reported because it is checked first.
      id = R.id.iv_icon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_selected;
      View vSelected = rootView.findViewById(id);
      if (vSelected == null) {
        break missingId;
      }

      id = R.id.v_unread_messages;
      View vUnreadMessages = rootView.findViewById(id);
      if (vUnreadMessages == null) {
        break missingId;
      }

      // The root cast runs last, after all four children were found, so a wrong root type throws
      // ClassCastException here.
      return new ItemFilterBinding((ConstraintLayout) rootView, ivIcon, tvTitle, vSelected,
          vUnreadMessages);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
