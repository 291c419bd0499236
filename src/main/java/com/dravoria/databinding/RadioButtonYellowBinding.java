/*
 * Wraps the radio_button_yellow layout, which is just a RadioButton root. Both inflate overloads
 * inflate the layout and route the root through bind, so a holder is only ever built there.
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

public final class RadioButtonYellowBinding implements ViewBinding {
  @NonNull
  private final RadioButton rootView;

  private RadioButtonYellowBinding(@NonNull RadioButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RadioButton getRoot() {
    return rootView;
  }

  @NonNull
  public static RadioButtonYellowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RadioButtonYellowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the root comes back detached, though a non-null parent still
    // shapes its layout parameters. True adds it by hand and then needs a non-null parent.
    View root = inflater.inflate(R.layout.radio_button_yellow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RadioButtonYellowBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new RadioButtonYellowBinding((RadioButton) rootView);
  }
}
