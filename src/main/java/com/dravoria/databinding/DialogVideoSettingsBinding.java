/*
 * Wraps the dialog_video_settings layout: a LinearLayout root with two Buttons and a Switch
 * reachable as final fields. Either inflate overload produces the tree and defers to bind. bind
 * finds the three children by ID in order and only then builds the binding; otherwise it reports
 * the first missing ID through a NullPointerException.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class DialogVideoSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button bChangeAudioSource;

  @NonNull
  public final Button bChangeResolution;

  /**
   * Uses the framework android.widget.Switch, so the view with ID s_stabilization must be that
   * class or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Switch sStabilization;

  private DialogVideoSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull Button bChangeAudioSource, @NonNull Button bChangeResolution,
      @NonNull Switch sStabilization) {
    this.rootView = rootView;
    this.bChangeAudioSource = bChangeAudioSource;
    this.bChangeResolution = bChangeResolution;
    this.sStabilization = sStabilization;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVideoSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVideoSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater use the parent for layout params while still
    // returning the layout root for bind. Attaching happens on the next line and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_video_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVideoSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.b_change_audio_source;
      Button bChangeAudioSource = rootView.findViewById(id);
      if (bChangeAudioSource == null) {
        break missingId;
      }

      id = R.id.b_change_resolution;
      Button bChangeResolution = rootView.findViewById(id);
      if (bChangeResolution == null) {
        break missingId;
      }

      // Third and last lookup. If it returns null, id still holds R.id.s_stabilization and the
      // message below names it.
      id = R.id.s_stabilization;
      Switch sStabilization = rootView.findViewById(id);
      if (sStabilization == null) {
        break missingId;
      }

      return new DialogVideoSettingsBinding((LinearLayout) rootView, bChangeAudioSource,
          bChangeResolution, sStabilization);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
