/*
 * Wraps the radio_button_red_with_grey_text layout, whose root is a single RadioButton. Either
 * inflate overload inflates the layout and passes its root to bind, which checks and casts it into
 * the holder.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class RadioButtonRedWithGreyTextBinding implements ViewBinding {
  @NonNull
  private final RadioButton rootView;

  private RadioButtonRedWithGreyTextBinding(@NonNull RadioButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RadioButton getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioButtonRedWithGreyTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RadioButtonRedWithGreyTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.radio_button_red_with_grey_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioButtonRedWithGreyTextBinding bind(@NonNull View rootView) {
    // Guards against null at runtime, since the annotation does not, throwing with the message
    // rootView. A root of any other view type fails at the cast below with a ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new RadioButtonRedWithGreyTextBinding((RadioButton) rootView);
  }
}
