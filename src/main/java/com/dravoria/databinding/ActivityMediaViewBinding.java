/*
 * Maps the activity_media_view layout to typed fields under a RelativeLayout root: three buttons,
 * two image buttons, an ImageView, a VideoView and two inner layouts. This layout has no included
 * toolbar, so no nested binding is built. Either inflate overload delegates to bind. bind looks up
 * nine ids and fails on the first absent one with a NullPointerException naming it.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class ActivityMediaViewBinding implements ViewBinding {
  /**
   * Typed RelativeLayout, unlike the LinearLayout roots of the other bindings here, because bind
   * casts the root to that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button addToOrder;

  @NonNull
  public final Button discardMedia;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RelativeLayout mediaFrame;

  @NonNull
  public final LinearLayout mediaViewButtons;

  @NonNull
  public final ImageButton previewBack;

  @NonNull
  public final ImageButton removeVideo;

  @NonNull
  public final Button uploadToYoutube;

  @NonNull
  public final VideoView videoView;

  private ActivityMediaViewBinding(@NonNull RelativeLayout rootView, @NonNull Button addToOrder,
      @NonNull Button discardMedia, @NonNull ImageView imageView,
      @NonNull RelativeLayout mediaFrame, @NonNull LinearLayout mediaViewButtons,
      @NonNull ImageButton previewBack, @NonNull ImageButton removeVideo,
      @NonNull Button uploadToYoutube, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.addToOrder = addToOrder;
    this.discardMedia = discardMedia;
    this.imageView = imageView;
    this.mediaFrame = mediaFrame;
    this.mediaViewButtons = mediaViewButtons;
    this.previewBack = previewBack;
    this.removeVideo = removeVideo;
    this.uploadToYoutube = uploadToYoutube;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMediaViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so nothing is attached and no container layout parameters are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMediaViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value the layout's own root; attaching is done
    // afterwards only when asked.
    View root = inflater.inflate(R.layout.activity_media_view, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, or a NullPointerException is
      // thrown.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMediaViewBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block to the throw, with id naming the view that failed.
    // Lookups run from addToOrder to videoView, so the earliest missing one in that order is
    // reported.
    missingId: {
      id = R.id.addToOrder;
      Button addToOrder = rootView.findViewById(id);
      if (addToOrder == null) {
        break missingId;
      }

      id = R.id.discardMedia;
      Button discardMedia = rootView.findViewById(id);
      if (discardMedia == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.mediaFrame;
      RelativeLayout mediaFrame = rootView.findViewById(id);
      if (mediaFrame == null) {
        break missingId;
      }

      id = R.id.mediaViewButtons;
      LinearLayout mediaViewButtons = rootView.findViewById(id);
      if (mediaViewButtons == null) {
        break missingId;
      }

      id = R.id.previewBack;
      ImageButton previewBack = rootView.findViewById(id);
      if (previewBack == null) {
        break missingId;
      }

      id = R.id.removeVideo;
      ImageButton removeVideo = rootView.findViewById(id);
      if (removeVideo == null) {
        break missingId;
      }

      id = R.id.uploadToYoutube;
      Button uploadToYoutube = rootView.findViewById(id);
      if (uploadToYoutube == null) {
        break missingId;
      }

      id = R.id.videoView;
      VideoView videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root handed to bind is not a RelativeLayout.
      return new ActivityMediaViewBinding((RelativeLayout) rootView, addToOrder, discardMedia,
          imageView, mediaFrame, mediaViewButtons, previewBack, removeVideo, uploadToYoutube,
          videoView);
    }
    // Gives the full name, for example "com.dravoria:id/videoView", in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
