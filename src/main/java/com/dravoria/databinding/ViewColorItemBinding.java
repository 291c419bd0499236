/*
 * Holds typed references into the view_color_item layout: the root RelativeLayout plus an
 * ImageView, a RadioGroup and a TextView. The inflate overloads create the tree from the layout
 * resource and delegate to bind, which looks the children up by ID and calls the private
 * constructor, so every instance has non-null child fields.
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

public final class ViewColorItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivNote;

  @NonNull
  public final RadioGroup rgOptions;

  @NonNull
  public final TextView tvItemName;

  private ViewColorItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivNote,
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
  public static ViewColorItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewColorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_color_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewColorItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order iv_note, rg_options, tv_item_name, and id is overwritten before
    // each one. When the block is left early, id still holds the ID that failed, so only the first
    // missing view is reported even if several are absent.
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

      // The root is cast, not looked up, so a layout whose root is not a RelativeLayout throws
      // ClassCastException here after all three lookups succeed.
      return new ViewColorItemBinding((RelativeLayout) rootView, ivNote, rgOptions, tvItemName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
