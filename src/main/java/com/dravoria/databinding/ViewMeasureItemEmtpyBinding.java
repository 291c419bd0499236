/*
 * Holds typed references into the view_measure_item_emtpy layout, whose root RelativeLayout
 * contains an ImageView and two TextViews. The inflate overloads create that tree and delegate to
 * bind. bind resolves the children by ID and constructs the holder, so callers reach every child
 * through final fields that are non-null.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class ViewMeasureItemEmtpyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivNote;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvValue;

  private ViewMeasureItemEmtpyBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivNote,
      @NonNull TextView tvItemName, @NonNull TextView tvValue) {
    this.rootView = rootView;
    this.ivNote = ivNote;
    this.tvItemName = tvItemName;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMeasureItemEmtpyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMeasureItemEmtpyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. With attachToParent true, the root is added by
    // addView afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.view_measure_item_emtpy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMeasureItemEmtpyBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null. If iv_note is present but tv_item_name is absent, id holds
    // R.id.tv_item_name when the block exits, and tv_value is never searched.
    missingId: {
      id = R.id.iv_note;
      ImageView ivNote = rootView.findViewById(id);
      if (ivNote == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView tvItemName = rootView.findViewById(id);
      if (tvItemName == null) {
        break missingId;
      }

      id = R.id.tv_value;
      TextView tvValue = rootView.findViewById(id);
      if (tvValue == null) {
        break missingId;
      }

      return new ViewMeasureItemEmtpyBinding((RelativeLayout) rootView, ivNote, tvItemName, tvValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
