/*
 * Binds the view_measure_item layout: a root RelativeLayout with an ImageView and two TextViews,
 * one for the item name and one for a value. Inflation builds the tree and passes it to bind. bind
 * resolves the three children by ID in a fixed order and either builds the holder or throws,
 * naming the first missing view.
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

public final class ViewMeasureItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivNote;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvValue;

  private ViewMeasureItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivNote,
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
  public static ViewMeasureItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMeasureItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_measure_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMeasureItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its ID before searching, so the exit path below can name the view that was
    // not found. findViewById matches the root itself or any descendant, not only direct children.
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
      // A view found under this ID but of a type other than TextView fails with ClassCastException
      // at this assignment, not with the missing-view message.
      TextView tvValue = rootView.findViewById(id);
      if (tvValue == null) {
        break missingId;
      }

      return new ViewMeasureItemBinding((RelativeLayout) rootView, ivNote, tvItemName, tvValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
