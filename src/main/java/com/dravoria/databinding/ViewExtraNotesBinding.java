/*
 * Binds the view_extra_notes layout, exposing its root LinearLayout under two names and one
 * RelativeLayout child. The inflate overloads create the tree and hand it to bind, which reuses
 * the root for llNotes and resolves only the options child by ID before calling the private
 * constructor.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class ViewExtraNotesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llNotes;

  @NonNull
  public final RelativeLayout rlNotesOptions;

  private ViewExtraNotesBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llNotes,
      @NonNull RelativeLayout rlNotesOptions) {
    this.rootView = rootView;
    this.llNotes = llNotes;
    this.rlNotesOptions = rlNotesOptions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewExtraNotesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewExtraNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_extra_notes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewExtraNotesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // llNotes is the root itself, so it needs no lookup or null check; a root of another type
      // throws ClassCastException at this cast.
      LinearLayout llNotes = (LinearLayout) rootView;

      id = R.id.rl_notes_options;
      RelativeLayout rlNotesOptions = rootView.findViewById(id);
      if (rlNotesOptions == null) {
        break missingId;
      }

      return new ViewExtraNotesBinding((LinearLayout) rootView, llNotes, rlNotesOptions);
    }
    // Reached only when rl_notes_options is not found, because that is the sole ID assigned.
    // getResourceName turns it into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
