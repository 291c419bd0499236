/*
 * Binds the view_section layout: a root LinearLayout holding a ConstraintLayout, an arrow
 * ImageView, an inner LinearLayout for items and two TextViews. Inflation builds the tree and
 * passes it to bind. bind looks up the five children by ID in order and only then calls the
 * private constructor, so a partially bound section cannot be produced.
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

public final class ViewSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clLeftFront;

  @NonNull
  public final ImageView ivArrow;

  /**
   * llItems is a child found by ID rather than the root, so views added to it go inside that
   * nested container, not into the root LinearLayout.
   */
  @NonNull
  public final LinearLayout llItems;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvSectionName;

  private ViewSectionBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clLeftFront, @NonNull ImageView ivArrow,
      @NonNull LinearLayout llItems, @NonNull TextView tvCount, @NonNull TextView tvSectionName) {
    this.rootView = rootView;
    this.clLeftFront = clLeftFront;
    this.ivArrow = ivArrow;
    this.llItems = llItems;
    this.tvCount = tvCount;
    this.tvSectionName = tvSectionName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSectionBinding bind(@NonNull View rootView) {
    int id;
    // The five lookups run in declaration order, and id holds the ID of the latest search. If
    // cl_left_front and tv_count are both absent, the exception names cl_left_front, the first one
    // tried.
    missingId: {
      id = R.id.cl_left_front;
      ConstraintLayout clLeftFront = rootView.findViewById(id);
      if (clLeftFront == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = rootView.findViewById(id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ll_items;
      LinearLayout llItems = rootView.findViewById(id);
      if (llItems == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = rootView.findViewById(id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tv_section_name;
      TextView tvSectionName = rootView.findViewById(id);
      if (tvSectionName == null) {
        break missingId;
      }

      // The root is cast here only after every child was found, so a root that is not a
      // LinearLayout throws ClassCastException instead of the missing-view message.
      return new ViewSectionBinding((LinearLayout) rootView, clLeftFront, ivArrow, llItems, tvCount,
          tvSectionName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
