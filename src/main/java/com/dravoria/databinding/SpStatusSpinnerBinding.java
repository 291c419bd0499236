/*
 * Binds the sp_status_spinner layout, whose root is itself a single TextView, so the root and
 * spSpinnerItem are the same view. inflate builds the view and bind wraps it with no id lookups.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class SpStatusSpinnerBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * The same object as rootView, exposed under the layout's own name.
   */
  @NonNull
  public final TextView spSpinnerItem;

  private SpStatusSpinnerBinding(@NonNull TextView rootView, @NonNull TextView spSpinnerItem) {
    this.rootView = rootView;
    this.spSpinnerItem = spSpinnerItem;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SpStatusSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpStatusSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sp_status_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpStatusSpinnerBinding bind(@NonNull View rootView) {
    // The NonNull annotation is not enforced at run time, so this check gives a null argument a
    // named NullPointerException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the root is not a TextView; the constructor below gets this
    // reference twice.
    TextView spSpinnerItem = (TextView) rootView;

    return new SpStatusSpinnerBinding((TextView) rootView, spSpinnerItem);
  }
}
