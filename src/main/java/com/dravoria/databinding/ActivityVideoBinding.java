/*
 * Binds the camera recording screen. Only TransparentView, discardVideo, rotateCamera and
 * video_preview must exist; the other thirty views are stored as nullable fields. bind resolves
 * every view in field order but updates id only for the four required lookups. It throws with the
 * first absent required id, while optional lookups that return null are kept as null. Callers must
 * null-check any @Nullable field before use.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class ActivityVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Required, and the only field whose name starts with a capital letter, matching its id
   * R.id.TransparentView exactly. bind breaks out when it is absent, so it is never null on a
   * built instance.
   */
  @NonNull
  public final FrameLayout TransparentView;

  /**
   * One of eight optional border ImageViews. A null here only means the layout had no view with
   * that id; it is not a binding failure.
   */
  @Nullable
  public final ImageView bottomLeftHorizontalBorder;

  @Nullable
  public final ImageView bottomLeftVerticalBorder;

  @Nullable
  public final ImageView bottomRightHorizontalBorder;

  @Nullable
  public final ImageView bottomRightVerticalBorder;

  /**
   * Several field names differ from their ids: cameraAction comes from camera_action, flEnd from
   * fl_end, and ibVideoSettings from ib_video_settings, as the lookups in bind show.
   */
  @Nullable
  public final ImageButton cameraAction;

  @Nullable
  public final LinearLayout cameraButtonsLayout;

  @Nullable
  public final ImageButton cropVideo;

  @Nullable
  public final ImageButton deleteVideo;

  /**
   * Required, like rotateCamera. Together with TransparentView and videoPreview, these four are
   * the only fields guaranteed non-null.
   */
  @NonNull
  public final ImageButton discardVideo;

  @Nullable
  public final FrameLayout flEnd;

  @Nullable
  public final FrameLayout flStart;

  @Nullable
  public final ImageButton flashButton;

  @Nullable
  public final ImageButton ibVideoSettings;

  @Nullable
  public final ImageButton ivWrap;

  @Nullable
  public final TextView jobOrderNumber;

  @Nullable
  public final ImageView pauseIndicator;

  @Nullable
  public final ImageButton pauseRecording;

  @Nullable
  public final ImageButton photoAction;

  @Nullable
  public final ConstraintLayout photoActionLayout;

  /**
   * Typed as a plain View, so callers needing a specific subclass must cast it themselves.
   */
  @Nullable
  public final View photoActionRing;

  @Nullable
  public final ImageView recordingImage;

  @Nullable
  public final LinearLayout recordingLayout;

  @Nullable
  public final TextView recordingText;

  @NonNull
  public final ImageView rotateCamera;

  @Nullable
  public final ImageButton saveVideo;

  @Nullable
  public final ImageButton switchCameraButton;

  @Nullable
  public final TextView timer;

  @Nullable
  public final ImageView topLeftHorizontalBorder;

  @Nullable
  public final ImageView topLeftVerticalBorder;

  @Nullable
  public final ImageView topRightHorizontalBorder;

  @Nullable
  public final ImageView topRightVerticalBorder;

  @Nullable
  public final Button uploadVideo;

  @NonNull
  public final FrameLayout videoPreview;

  /**
   * The thirty-five arguments follow field declaration order, and bind passes them by position.
   * Reordering fields therefore means reordering this list and the call in bind together.
   */
  private ActivityVideoBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout TransparentView, @Nullable ImageView bottomLeftHorizontalBorder,
      @Nullable ImageView bottomLeftVerticalBorder, @Nullable ImageView bottomRightHorizontalBorder,
      @Nullable ImageView bottomRightVerticalBorder, @Nullable ImageButton cameraAction,
      @Nullable LinearLayout cameraButtonsLayout, @Nullable ImageButton cropVideo,
      @Nullable ImageButton deleteVideo, @NonNull ImageButton discardVideo, @Nullable FrameLayout flEnd,
      @Nullable FrameLayout flStart, @Nullable ImageButton flashButton,
      @Nullable ImageButton ibVideoSettings, @Nullable ImageButton ivWrap,
      @Nullable TextView jobOrderNumber, @Nullable ImageView pauseIndicator,
      @Nullable ImageButton pauseRecording, @Nullable ImageButton photoAction,
      @Nullable ConstraintLayout photoActionLayout, @Nullable View photoActionRing,
      @Nullable ImageView recordingImage, @Nullable LinearLayout recordingLayout,
      @Nullable TextView recordingText, @NonNull ImageView rotateCamera,
      @Nullable ImageButton saveVideo, @Nullable ImageButton switchCameraButton,
      @Nullable TextView timer, @Nullable ImageView topLeftHorizontalBorder,
      @Nullable ImageView topLeftVerticalBorder, @Nullable ImageView topRightHorizontalBorder,
      @Nullable ImageView topRightVerticalBorder, @Nullable Button uploadVideo,
      @NonNull FrameLayout videoPreview) {
    this.rootView = rootView;
    this.TransparentView = TransparentView;
    this.bottomLeftHorizontalBorder = bottomLeftHorizontalBorder;
    this.bottomLeftVerticalBorder = bottomLeftVerticalBorder;
    this.bottomRightHorizontalBorder = bottomRightHorizontalBorder;
    this.bottomRightVerticalBorder = bottomRightVerticalBorder;
    this.cameraAction = cameraAction;
    this.cameraButtonsLayout = cameraButtonsLayout;
    this.cropVideo = cropVideo;
    this.deleteVideo = deleteVideo;
    this.discardVideo = discardVideo;
    this.flEnd = flEnd;
    this.flStart = flStart;
    this.flashButton = flashButton;
    this.ibVideoSettings = ibVideoSettings;
    this.ivWrap = ivWrap;
    this.jobOrderNumber = jobOrderNumber;
    this.pauseIndicator = pauseIndicator;
    this.pauseRecording = pauseRecording;
    this.photoAction = photoAction;
    this.photoActionLayout = photoActionLayout;
    this.photoActionRing = photoActionRing;
    this.recordingImage = recordingImage;
    this.recordingLayout = recordingLayout;
    this.recordingText = recordingText;
    this.rotateCamera = rotateCamera;
    this.saveVideo = saveVideo;
    this.switchCameraButton = switchCameraButton;
    this.timer = timer;
    this.topLeftHorizontalBorder = topLeftHorizontalBorder;
    this.topLeftVerticalBorder = topLeftVerticalBorder;
    this.topRightHorizontalBorder = topRightHorizontalBorder;
    this.topRightVerticalBorder = topRightVerticalBorder;
    this.uploadVideo = uploadVideo;
    this.videoPreview = videoPreview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false. The optional addView below is why parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing;
    // the other views are optional and may be null.
    int id;
    missingId: {
      // First required check. If TransparentView is missing, nothing else is looked up and the
      // message names it.
      id = R.id.TransparentView;
      FrameLayout TransparentView = rootView.findViewById(id);
      if (TransparentView == null) {
        break missingId;
      }

      // Optional lookups leave id unchanged, so a null result here never triggers the exception.
      // id still holds R.id.TransparentView until the next required check.
      ImageView bottomLeftHorizontalBorder = rootView.findViewById(R.id.bottomLeftHorizontalBorder);
      ImageView bottomLeftVerticalBorder = rootView.findViewById(R.id.bottomLeftVerticalBorder);
      ImageView bottomRightHorizontalBorder = rootView.findViewById(R.id.bottomRightHorizontalBorder);
      ImageView bottomRightVerticalBorder = rootView.findViewById(R.id.bottomRightVerticalBorder);
      ImageButton cameraAction = rootView.findViewById(R.id.camera_action);
      LinearLayout cameraButtonsLayout = rootView.findViewById(R.id.cameraButtonsLayout);
      ImageButton cropVideo = rootView.findViewById(R.id.cropVideo);
      ImageButton deleteVideo = rootView.findViewById(R.id.deleteVideo);

      // Second required check, reached only after the eight optional lookups above. Their results
      // are discarded if this break is taken.
      id = R.id.discardVideo;
      ImageButton discardVideo = rootView.findViewById(id);
      if (discardVideo == null) {
        break missingId;
      }

      FrameLayout flEnd = rootView.findViewById(R.id.fl_end);
      FrameLayout flStart = rootView.findViewById(R.id.fl_start);
      ImageButton flashButton = rootView.findViewById(R.id.flashButton);
      ImageButton ibVideoSettings = rootView.findViewById(R.id.ib_video_settings);
      ImageButton ivWrap = rootView.findViewById(R.id.iv_wrap);
      TextView jobOrderNumber = rootView.findViewById(R.id.jobOrderNumber);
      ImageView pauseIndicator = rootView.findViewById(R.id.pauseIndicator);
      ImageButton pauseRecording = rootView.findViewById(R.id.pauseRecording);
      ImageButton photoAction = rootView.findViewById(R.id.photo_action);
      ConstraintLayout photoActionLayout = rootView.findViewById(R.id.photo_action_layout);
      View photoActionRing = rootView.findViewById(R.id.photo_action_ring);
      ImageView recordingImage = rootView.findViewById(R.id.recordingImage);
      LinearLayout recordingLayout = rootView.findViewById(R.id.recordingLayout);
      TextView recordingText = rootView.findViewById(R.id.recordingText);

      // Example: a layout with TransparentView and discardVideo but no rotateCamera breaks here.
      // The exception then reports rotateCamera even if many optional views are also absent.
      id = R.id.rotateCamera;
      ImageView rotateCamera = rootView.findViewById(id);
      if (rotateCamera == null) {
        break missingId;
      }

      ImageButton saveVideo = rootView.findViewById(R.id.saveVideo);
      ImageButton switchCameraButton = rootView.findViewById(R.id.switchCameraButton);
      TextView timer = rootView.findViewById(R.id.timer);
      ImageView topLeftHorizontalBorder = rootView.findViewById(R.id.topLeftHorizontalBorder);
      ImageView topLeftVerticalBorder = rootView.findViewById(R.id.topLeftVerticalBorder);
      ImageView topRightHorizontalBorder = rootView.findViewById(R.id.topRightHorizontalBorder);
      ImageView topRightVerticalBorder = rootView.findViewById(R.id.topRightVerticalBorder);
      Button uploadVideo = rootView.findViewById(R.id.uploadVideo);

      // Last required check; control reaches the constructor only when all four required views
      // exist.
      id = R.id.video_preview;
      FrameLayout videoPreview = rootView.findViewById(id);
      if (videoPreview == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a FrameLayout throws
      // ClassCastException instead of the missing-view message.
      return new ActivityVideoBinding((FrameLayout) rootView, TransparentView,
          bottomLeftHorizontalBorder, bottomLeftVerticalBorder, bottomRightHorizontalBorder,
          bottomRightVerticalBorder, cameraAction, cameraButtonsLayout, cropVideo, deleteVideo,
          discardVideo, flEnd, flStart, flashButton, ibVideoSettings, ivWrap, jobOrderNumber,
          pauseIndicator, pauseRecording, photoAction, photoActionLayout, photoActionRing,
          recordingImage, recordingLayout, recordingText, rotateCamera, saveVideo,
          switchCameraButton, timer, topLeftHorizontalBorder, topLeftVerticalBorder,
          topRightHorizontalBorder, topRightVerticalBorder, uploadVideo, videoPreview);
    }
    // id can hold only one of the four required ids here, since optional lookups never assign it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
