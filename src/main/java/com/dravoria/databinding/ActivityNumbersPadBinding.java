/*
 * Holds typed references to every view of the number pad layout so callers reach them without
 * repeated lookups. The inflate overloads build the tree from R.layout.activity_numbers_pad and
 * hand its root to bind. bind can also be called directly on a tree inflated elsewhere. It
 * resolves each required child by id and either returns a fully populated binding or throws. All
 * fields are final and set only by the private constructor, which only bind calls after its null
 * checks, so a binding never exists with a view missing.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

/**
 * Implements ViewBinding so generic code can get the root through getRoot without knowing the
 * concrete layout type.
 */
public final class ActivityNumbersPadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button bSave;

  @NonNull
  public final ConstraintLayout clSave;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvNumber;

  /**
   * Each pad key from tvPad0 to tvPad9, plus tvPadNegative and tvPadPoint, is a separate field
   * matched to its own id in bind, not an array or list.
   */
  @NonNull
  public final TextView tvPad0;

  @NonNull
  public final TextView tvPad1;

  @NonNull
  public final TextView tvPad2;

  @NonNull
  public final TextView tvPad3;

  @NonNull
  public final TextView tvPad4;

  @NonNull
  public final TextView tvPad5;

  @NonNull
  public final TextView tvPad6;

  @NonNull
  public final TextView tvPad7;

  @NonNull
  public final TextView tvPad8;

  @NonNull
  public final TextView tvPad9;

  @NonNull
  public final TextView tvPadNegative;

  @NonNull
  public final TextView tvPadPoint;

  @NonNull
  public final TextView tvSectionName;

  @NonNull
  public final TextView tvUnit;

  /**
   * Private, so instances come only from bind. The argument order must match the call in bind
   * exactly: most parameters are TextView, so swapping two of them would still compile but bind
   * the wrong views.
   */
  private ActivityNumbersPadBinding(@NonNull ConstraintLayout rootView, @NonNull Button bSave,
      @NonNull ConstraintLayout clSave, @NonNull ImageView ivClear, @NonNull Toolbar toolbar,
      @NonNull TextView tvItemName, @NonNull TextView tvNumber, @NonNull TextView tvPad0,
      @NonNull TextView tvPad1, @NonNull TextView tvPad2, @NonNull TextView tvPad3,
      @NonNull TextView tvPad4, @NonNull TextView tvPad5, @NonNull TextView tvPad6,
      @NonNull TextView tvPad7, @NonNull TextView tvPad8, @NonNull TextView tvPad9,
      @NonNull TextView tvPadNegative, @NonNull TextView tvPadPoint, @NonNull TextView tvSectionName,
      @NonNull TextView tvUnit) {
    this.rootView = rootView;
    this.bSave = bSave;
    this.clSave = clSave;
    this.ivClear = ivClear;
    this.toolbar = toolbar;
    this.tvItemName = tvItemName;
    this.tvNumber = tvNumber;
    this.tvPad0 = tvPad0;
    this.tvPad1 = tvPad1;
    this.tvPad2 = tvPad2;
    this.tvPad3 = tvPad3;
    this.tvPad4 = tvPad4;
    this.tvPad5 = tvPad5;
    this.tvPad6 = tvPad6;
    this.tvPad7 = tvPad7;
    this.tvPad8 = tvPad8;
    this.tvPad9 = tvPad9;
    this.tvPadNegative = tvPadNegative;
    this.tvPadPoint = tvPadPoint;
    this.tvSectionName = tvSectionName;
    this.tvUnit = tvUnit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent: the root gets no layout params from a parent and is not attached
   * anywhere.
   */
  @NonNull
  public static ActivityNumbersPadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNumbersPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view, so it returns the layout root
    // rather than the parent; a non-null parent only supplies layout params. Attaching is done by
    // hand below so bind always receives that root.
    View root = inflater.inflate(R.layout.activity_numbers_pad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up 20 child views in declaration order. id is assigned before each lookup so that, when
   * a lookup returns null, id still holds the id that was not found.
   */
  @NonNull
  public static ActivityNumbersPadBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id is missing.
    int id;
    missingId: {
      id = R.id.b_save;
      Button bSave = rootView.findViewById(id);
      if (bSave == null) {
        break missingId;
      }

      id = R.id.cl_save;
      ConstraintLayout clSave = rootView.findViewById(id);
      if (clSave == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = rootView.findViewById(id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView tvItemName = rootView.findViewById(id);
      if (tvItemName == null) {
        break missingId;
      }

      id = R.id.tv_number;
      TextView tvNumber = rootView.findViewById(id);
      if (tvNumber == null) {
        break missingId;
      }

      id = R.id.tv_pad_0;
      TextView tvPad0 = rootView.findViewById(id);
      if (tvPad0 == null) {
        break missingId;
      }

      id = R.id.tv_pad_1;
      TextView tvPad1 = rootView.findViewById(id);
      if (tvPad1 == null) {
        break missingId;
      }

      id = R.id.tv_pad_2;
      TextView tvPad2 = rootView.findViewById(id);
      if (tvPad2 == null) {
        break missingId;
      }

      id = R.id.tv_pad_3;
      TextView tvPad3 = rootView.findViewById(id);
      if (tvPad3 == null) {
        break missingId;
      }

      id = R.id.tv_pad_4;
      TextView tvPad4 = rootView.findViewById(id);
      if (tvPad4 == null) {
        break missingId;
      }

      id = R.id.tv_pad_5;
      TextView tvPad5 = rootView.findViewById(id);
      if (tvPad5 == null) {
        break missingId;
      }

      id = R.id.tv_pad_6;
      TextView tvPad6 = rootView.findViewById(id);
      if (tvPad6 == null) {
        break missingId;
      }

      id = R.id.tv_pad_7;
      TextView tvPad7 = rootView.findViewById(id);
      if (tvPad7 == null) {
        break missingId;
      }

      id = R.id.tv_pad_8;
      TextView tvPad8 = rootView.findViewById(id);
      if (tvPad8 == null) {
        break missingId;
      }

      id = R.id.tv_pad_9;
      TextView tvPad9 = rootView.findViewById(id);
      if (tvPad9 == null) {
        break missingId;
      }

      id = R.id.tv_pad_negative;
      TextView tvPadNegative = rootView.findViewById(id);
      if (tvPadNegative == null) {
        break missingId;
      }

      id = R.id.tv_pad_point;
      TextView tvPadPoint = rootView.findViewById(id);
      if (tvPadPoint == null) {
        break missingId;
      }

      id = R.id.tv_section_name;
      TextView tvSectionName = rootView.findViewById(id);
      if (tvSectionName == null) {
        break missingId;
      }

      id = R.id.tv_unit;
      TextView tvUnit = rootView.findViewById(id);
      if (tvUnit == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws ClassCastException if the given root is any other view
      // type, even when all 20 children were found.
      return new ActivityNumbersPadBinding((ConstraintLayout) rootView, bSave, clSave, ivClear,
          toolbar, tvItemName, tvNumber, tvPad0, tvPad1, tvPad2, tvPad3, tvPad4, tvPad5, tvPad6,
          tvPad7, tvPad8, tvPad9, tvPadNegative, tvPadPoint, tvSectionName, tvUnit);
    }
    // Reached only by a break. For example, if tv_pad_5 is absent, b_save through tv_pad_4 are
    // found, id is left at R.id.tv_pad_5, and getResourceName turns that number into its
    // package:type/entry name for the message. The later lookups are never made.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
