/*
 * Binds the check_box_note layout, a ConstraintLayout root with one CheckBox and two TextViews,
 * and exposes those children as final fields. Both inflate overloads go through bind, which
 * resolves the three children in order and throws with the name of the first missing one.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class CheckBoxNoteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbBlock;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTitle;

  private CheckBoxNoteBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox cbBlock,
      @NonNull TextView tvDescription, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cbBlock = cbBlock;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckBoxNoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckBoxNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation; a non-null parent only provides layout params,
    // and when attachToParent is true the parent must not be null because addView is called on it.
    View root = inflater.inflate(R.layout.check_box_note, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckBoxNoteBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its resource name.
    int id;
    // id is updated before each lookup, so after a break it names the failed view, e.g.
    // R.id.tv_description when the checkbox is found but the description text is not.
    missingId: {
      id = R.id.cb_block;
      CheckBox cbBlock = (CheckBox) rootView.findViewById(id);
      if (cbBlock == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = (TextView) rootView.findViewById(id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = (TextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all three children resolved; a root that is not a ConstraintLayout
      // throws ClassCastException here.
      return new CheckBoxNoteBinding((ConstraintLayout) rootView, cbBlock, tvDescription, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
