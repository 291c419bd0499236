/*
 * Binds the view_trimmer layout, giving typed access to its root RelativeLayout and ten child
 * views, including a VideoView and the RangeSeekBarView and TimeLineView types from the
 * trimvideo.view package. Both inflate overloads create the tree and pass it to bind. bind
 * resolves each child by ID in a fixed order before the private constructor stores them, so every
 * field is set once and is final.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;
import com.dravoria.trimvideo.view.RangeSeekBarView;
import com.dravoria.trimvideo.view.TimeLineView;

public final class ViewTrimmerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SeekBar handlerTop;

  @NonNull
  public final ImageView iconVideoPlay;

  /**
   * This field is the child found under R.id.layout, not the root returned by getRoot.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final RelativeLayout layoutSurfaceView;

  @NonNull
  public final TextView textTimeSelection;

  @NonNull
  public final RelativeLayout timeFrame;

  @NonNull
  public final RangeSeekBarView timeLineBar;

  @NonNull
  public final RelativeLayout timeLineFrame;

  @NonNull
  public final TimeLineView timeLineView;

  @NonNull
  public final VideoView videoLoader;

  private ViewTrimmerBinding(@NonNull RelativeLayout rootView, @NonNull SeekBar handlerTop,
      @NonNull ImageView iconVideoPlay, @NonNull RelativeLayout layout,
      @NonNull RelativeLayout layoutSurfaceView, @NonNull TextView textTimeSelection,
      @NonNull RelativeLayout timeFrame, @NonNull RangeSeekBarView timeLineBar,
      @NonNull RelativeLayout timeLineFrame, @NonNull TimeLineView timeLineView,
      @NonNull VideoView videoLoader) {
    this.rootView = rootView;
    this.handlerTop = handlerTop;
    this.iconVideoPlay = iconVideoPlay;
    this.layout = layout;
    this.layoutSurfaceView = layoutSurfaceView;
    this.textTimeSelection = textTimeSelection;
    this.timeFrame = timeFrame;
    this.timeLineBar = timeLineBar;
    this.timeLineFrame = timeLineFrame;
    this.timeLineView = timeLineView;
    this.videoLoader = videoLoader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTrimmerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTrimmerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the view afterwards keeps the returned root
    // as the trimmer layout itself, which bind needs. A true flag with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.view_trimmer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTrimmerBinding bind(@NonNull View rootView) {
    int id;
    // The IDs here mix camelCase and snake_case names, so each lookup must use the exact ID
    // declared in the layout. The first null ends the block with id still set to that ID.
    missingId: {
      id = R.id.handlerTop;
      SeekBar handlerTop = rootView.findViewById(id);
      if (handlerTop == null) {
        break missingId;
      }

      id = R.id.icon_video_play;
      ImageView iconVideoPlay = rootView.findViewById(id);
      if (iconVideoPlay == null) {
        break missingId;
      }

      id = R.id.layout;
      RelativeLayout layout = rootView.findViewById(id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.layout_surface_view;
      RelativeLayout layoutSurfaceView = rootView.findViewById(id);
      if (layoutSurfaceView == null) {
        break missingId;
      }

      id = R.id.textTimeSelection;
      TextView textTimeSelection = rootView.findViewById(id);
      if (textTimeSelection == null) {
        break missingId;
      }

      id = R.id.timeFrame;
      RelativeLayout timeFrame = rootView.findViewById(id);
      if (timeFrame == null) {
        break missingId;
      }

      id = R.id.timeLineBar;
      // If the view under this ID is of another class, the implicit cast on assignment throws
      // ClassCastException rather than reporting a missing view.
      RangeSeekBarView timeLineBar = rootView.findViewById(id);
      if (timeLineBar == null) {
        break missingId;
      }

      id = R.id.timeLineFrame;
      RelativeLayout timeLineFrame = rootView.findViewById(id);
      if (timeLineFrame == null) {
        break missingId;
      }

      id = R.id.timeLineView;
      TimeLineView timeLineView = rootView.findViewById(id);
      if (timeLineView == null) {
        break missingId;
      }

      id = R.id.video_loader;
      VideoView videoLoader = rootView.findViewById(id);
      if (videoLoader == null) {
        break missingId;
      }

      return new ViewTrimmerBinding((RelativeLayout) rootView, handlerTop, iconVideoPlay, layout,
          layoutSurfaceView, textTimeSelection, timeFrame, timeLineBar, timeLineFrame, timeLineView,
          videoLoader);
    }
    // For example, with video_loader absent and every other view present, all nine earlier lookups
    // succeed and the message names video_loader.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
