/*
 * Binds the trimming screen layout and exposes its header, with back and save controls, and the
 * VideoTrimmer custom view from the trimvideo package. Both inflate overloads inflate the layout
 * and delegate to bind. bind requires all four children and otherwise throws with the missing id's
 * resource name.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;
import com.dravoria.trimvideo.view.VideoTrimmer;

public final class ActivityTrimmerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout back;

  @NonNull
  public final RelativeLayout header;

  @NonNull
  public final TextView save;

  /**
   * Typed as the app's own VideoTrimmer. If the view with this id is of another class, the
   * assignment from findViewById throws ClassCastException instead of yielding null.
   */
  @NonNull
  public final VideoTrimmer videoTrimmer;

  private ActivityTrimmerBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout back,
      @NonNull RelativeLayout header, @NonNull TextView save, @NonNull VideoTrimmer videoTrimmer) {
    this.rootView = rootView;
    this.back = back;
    this.header = header;
    this.save = save;
    this.videoTrimmer = videoTrimmer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTrimmerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTrimmerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only informs the layout params here. The root is added to parent below when
    // attachToParent is true, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_trimmer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTrimmerBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // Checks run in the order back, header, save, videoTrimmer. With header and save both
      // absent, the message names header.
      id = R.id.back;
      FrameLayout back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.header;
      RelativeLayout header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = R.id.save;
      TextView save = rootView.findViewById(id);
      if (save == null) {
        break missingId;
      }

      id = R.id.videoTrimmer;
      VideoTrimmer videoTrimmer = rootView.findViewById(id);
      if (videoTrimmer == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a RelativeLayout fails here after
      // all four lookups succeed.
      return new ActivityTrimmerBinding((RelativeLayout) rootView, back, header, save, videoTrimmer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
