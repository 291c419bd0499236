/*
 * Holds the views of the progress_loading_indeterminate layout: a LinearLayout root, a message
 * TextView and a ProgressBar. Both inflate overloads inflate the layout and pass its root to bind.
 * bind looks up the two children by id and throws as soon as either is absent.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class ProgressLoadingIndeterminateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView messageLabel;

  @NonNull
  public final ProgressBar progress;

  private ProgressLoadingIndeterminateBinding(@NonNull LinearLayout rootView,
      @NonNull TextView messageLabel, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.messageLabel = messageLabel;
    this.progress = progress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressLoadingIndeterminateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressLoadingIndeterminateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The single-argument overload lands here with a null parent, so the root gets no parent
    // layout parameters and is never attached.
    View root = inflater.inflate(R.layout.progress_loading_indeterminate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressLoadingIndeterminateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.messageLabel;
      TextView messageLabel = rootView.findViewById(id);
      if (messageLabel == null) {
        break missingId;
      }

      // Lookups run in order and id always holds the last id tried. For example, if messageLabel
      // is found but progress is not, the break leaves id at R.id.progress and the message names
      // that view.
      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      return new ProgressLoadingIndeterminateBinding((LinearLayout) rootView, messageLabel,
          progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
