/*
 * Wraps the view_extra_note_edittext layout, whose root is itself the EditText, so the binding
 * needs no child lookups. Inflation passes the new root to bind, which casts it and stores the
 * same object both as the root and as etOther.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class ViewExtraNoteEdittextBinding implements ViewBinding {
  @NonNull
  private final EditText rootView;

  @NonNull
  public final EditText etOther;

  private ViewExtraNoteEdittextBinding(@NonNull EditText rootView, @NonNull EditText etOther) {
    this.rootView = rootView;
    this.etOther = etOther;
  }

  @Override
  @NonNull
  public EditText getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewExtraNoteEdittextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewExtraNoteEdittextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_extra_note_edittext, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewExtraNoteEdittextBinding bind(@NonNull View rootView) {
    // Nothing is searched for here, so a null root is rejected explicitly with a
    // NullPointerException carrying the message rootView; a root of another type fails at the cast
    // below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    EditText etOther = (EditText) rootView;

    return new ViewExtraNoteEdittextBinding((EditText) rootView, etOther);
  }
}
