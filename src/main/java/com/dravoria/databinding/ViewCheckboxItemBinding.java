/*
 * Wraps the view_checkbox_item layout so callers reach its root RelativeLayout and three child
 * views through typed final fields instead of repeated lookups. Both inflate overloads build the
 * view tree and pass it to bind, which finds each child by ID and builds the holder through the
 * private constructor. bind can also wrap a tree inflated elsewhere.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class ViewCheckboxItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivNote;

  @NonNull
  public final RadioGroup rgOptions;

  @NonNull
  public final TextView tvItemName;

  private ViewCheckboxItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivNote,
      @NonNull RadioGroup rgOptions, @NonNull TextView tvItemName) {
    this.rootView = rootView;
    this.ivNote = ivNote;
    this.rgOptions = rgOptions;
    this.tvItemName = tvItemName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCheckboxItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCheckboxItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching is done below by addView, so a
    // null parent with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.view_checkbox_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCheckboxItemBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block runs the lookups in order and leaves at the first null, with id still set
    // to the missing view's ID. If only tv_item_name is absent, id ends as R.id.tv_item_name and
    // the message names it.
    missingId: {
      id = R.id.iv_note;
      ImageView ivNote = rootView.findViewById(id);
      if (ivNote == null) {
        break missingId;
      }

      id = R.id.rg_options;
      RadioGroup rgOptions = rootView.findViewById(id);
      if (rgOptions == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView tvItemName = rootView.findViewById(id);
      if (tvItemName == null) {
        break missingId;
      }

      return new ViewCheckboxItemBinding((RelativeLayout) rootView, ivNote, rgOptions, tvItemName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
