/*
 * Binds the children of the repair_order_video_row_view_swipe layout to typed final fields, so
 * callers reach each child without their own lookups. inflate builds the view tree and hands it to
 * bind. bind looks up each child by id and passes them all to the private constructor, and a
 * caller that already has the view calls bind directly. The root must be a SwipeLayout, and it
 * fills both rootView and roVideoSwipeLayout, so those two fields hold one object.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.daimajia.swipe.SwipeLayout;
import com.dravoria.R;

public final class RepairOrderVideoRowViewSwipeBinding implements ViewBinding {
  /**
   * Root of the row, returned by getRoot; it is the same object as roVideoSwipeLayout.
   */
  @NonNull
  private final SwipeLayout rootView;

  @NonNull
  public final Button addComment;

  @NonNull
  public final LinearLayout bottomWrapper;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final FrameLayout commentTextLayout;

  @NonNull
  public final TextView deleteVideo;

  @NonNull
  public final ImageButton editComment;

  @NonNull
  public final ImageView reorderVideo;

  @NonNull
  public final LinearLayout reorderVideoLayout;

  /**
   * Not found by id: bind assigns the root itself here, so this view can never be the one reported
   * missing.
   */
  @NonNull
  public final SwipeLayout roVideoSwipeLayout;

  @NonNull
  public final TextView statusDatetime;

  @NonNull
  public final CheckBox videoCheckbox;

  @NonNull
  public final TextView videoDate;

  @NonNull
  public final TextView videoDuration;

  @NonNull
  public final ImageView videoIcon;

  @NonNull
  public final TextView videoStatus;

  @NonNull
  public final ImageView videoThumbnail;

  @NonNull
  public final TextView videoTime;

  private RepairOrderVideoRowViewSwipeBinding(@NonNull SwipeLayout rootView,
      @NonNull Button addComment, @NonNull LinearLayout bottomWrapper,
      @NonNull TextView commentText, @NonNull FrameLayout commentTextLayout,
      @NonNull TextView deleteVideo, @NonNull ImageButton editComment,
      @NonNull ImageView reorderVideo, @NonNull LinearLayout reorderVideoLayout,
      @NonNull SwipeLayout roVideoSwipeLayout, @NonNull TextView statusDatetime,
      @NonNull CheckBox videoCheckbox, @NonNull TextView videoDate, @NonNull TextView videoDuration,
      @NonNull ImageView videoIcon, @NonNull TextView videoStatus,
      @NonNull ImageView videoThumbnail, @NonNull TextView videoTime) {
    this.rootView = rootView;
    this.addComment = addComment;
    this.bottomWrapper = bottomWrapper;
    this.commentText = commentText;
    this.commentTextLayout = commentTextLayout;
    this.deleteVideo = deleteVideo;
    this.editComment = editComment;
    this.reorderVideo = reorderVideo;
    this.reorderVideoLayout = reorderVideoLayout;
    this.roVideoSwipeLayout = roVideoSwipeLayout;
    this.statusDatetime = statusDatetime;
    this.videoCheckbox = videoCheckbox;
    this.videoDate = videoDate;
    this.videoDuration = videoDuration;
    this.videoIcon = videoIcon;
    this.videoStatus = videoStatus;
    this.videoThumbnail = videoThumbnail;
    this.videoTime = videoTime;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RepairOrderVideoRowViewSwipeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RepairOrderVideoRowViewSwipeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the parent with attach set to false lets the inflater build the root's layout params
    // from that parent without adding it. The add happens below only when asked, so attachToParent
    // set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.repair_order_video_row_view_swipe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Views inflated here pass through the same checks as a view a caller hands to bind.
    return bind(root);
  }

  @NonNull
  public static RepairOrderVideoRowViewSwipeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    // Lookups run in a fixed order and stop at the first miss, so when several views are absent
    // only the first is named, for example add_comment ahead of bottom_wrapper.
    missingId: {
      id = R.id.add_comment;
      Button addComment = rootView.findViewById(id);
      if (addComment == null) {
        break missingId;
      }

      id = R.id.bottom_wrapper;
      LinearLayout bottomWrapper = rootView.findViewById(id);
      if (bottomWrapper == null) {
        break missingId;
      }

      id = R.id.comment_text;
      TextView commentText = rootView.findViewById(id);
      if (commentText == null) {
        break missingId;
      }

      id = R.id.comment_text_layout;
      FrameLayout commentTextLayout = rootView.findViewById(id);
      if (commentTextLayout == null) {
        break missingId;
      }

      id = R.id.deleteVideo;
      TextView deleteVideo = rootView.findViewById(id);
      if (deleteVideo == null) {
        break missingId;
      }

      id = R.id.edit_comment;
      ImageButton editComment = rootView.findViewById(id);
      if (editComment == null) {
        break missingId;
      }

      id = R.id.reorderVideo;
      ImageView reorderVideo = rootView.findViewById(id);
      if (reorderVideo == null) {
        break missingId;
      }

      id = R.id.reorderVideoLayout;
      LinearLayout reorderVideoLayout = rootView.findViewById(id);
      if (reorderVideoLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the given view is not a SwipeLayout, and it runs
      // before the later lookups.
      SwipeLayout roVideoSwipeLayout = (SwipeLayout) rootView;

      id = R.id.statusDatetime;
      TextView statusDatetime = rootView.findViewById(id);
      if (statusDatetime == null) {
        break missingId;
      }

      id = R.id.videoCheckbox;
      CheckBox videoCheckbox = rootView.findViewById(id);
      if (videoCheckbox == null) {
        break missingId;
      }

      id = R.id.videoDate;
      TextView videoDate = rootView.findViewById(id);
      if (videoDate == null) {
        break missingId;
      }

      id = R.id.videoDuration;
      TextView videoDuration = rootView.findViewById(id);
      if (videoDuration == null) {
        break missingId;
      }

      id = R.id.videoIcon;
      ImageView videoIcon = rootView.findViewById(id);
      if (videoIcon == null) {
        break missingId;
      }

      id = R.id.videoStatus;
      TextView videoStatus = rootView.findViewById(id);
      if (videoStatus == null) {
        break missingId;
      }

      id = R.id.videoThumbnail;
      ImageView videoThumbnail = rootView.findViewById(id);
      if (videoThumbnail == null) {
        break missingId;
      }

      id = R.id.videoTime;
      TextView videoTime = rootView.findViewById(id);
      if (videoTime == null) {
        break missingId;
      }

      // Reached only when every lookup found a view, so no constructor argument is null here.
      return new RepairOrderVideoRowViewSwipeBinding((SwipeLayout) rootView, addComment,
          bottomWrapper, commentText, commentTextLayout, deleteVideo, editComment, reorderVideo,
          reorderVideoLayout, roVideoSwipeLayout, statusDatetime, videoCheckbox, videoDate,
          videoDuration, videoIcon, videoStatus, videoThumbnail, videoTime);
    }
    // id still holds the id that failed. getResourceName turns it into a name of the form
    // package:id/entry, so a row missing only videoTime gives a message ending in id/videoTime.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
