/*
 * Binds the repair order details layout to typed fields. Its RelativeLayout root holds chat and
 * video buttons, several ConstraintLayout containers, message and status texts, a DynamicListView
 * and a toolbar view wrapped as a ToolbarBinding. inflate builds the tree from
 * R.layout.activity_repair_order_details and passes the root to bind. bind checks 19 ids in
 * declaration order and throws, naming the first that is missing. The toolbar is wrapped partway
 * through, so its nested bind runs before tv_title_videos and the later ids are checked.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.dravoria.R;

/**
 * Implements ViewBinding; every public field is final and is set only from views that bind found
 * non-null.
 */
public final class ActivityRepairOrderDetailsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * bGoToChat and bGoToChatEmpty, like recordVideo and recordVideoEmpty, are paired views with
   * distinct ids. bind requires both views of each pair, so the layout must contain all four.
   */
  @NonNull
  public final Button bGoToChat;

  @NonNull
  public final Button bGoToChatEmpty;

  /**
   * clButtonsEmpty and clButtonsWithVideos are both required containers; bind does not decide
   * which is shown.
   */
  @NonNull
  public final ConstraintLayout clButtonsEmpty;

  @NonNull
  public final ConstraintLayout clButtonsWithVideos;

  @NonNull
  public final ConstraintLayout clVideos;

  @NonNull
  public final ConstraintLayout fabLayout;

  @NonNull
  public final TextView message;

  @NonNull
  public final LinearLayout messageRow;

  @NonNull
  public final Button recordVideo;

  @NonNull
  public final Button recordVideoEmpty;

  @NonNull
  public final RelativeLayout rlMessage;

  @NonNull
  public final Button sendMessage;

  @NonNull
  public final Button sendVideo;

  @NonNull
  public final TextView status;

  /**
   * Stored as the nested ToolbarBinding produced in bind, not as the raw view found under
   * R.id.toolbar.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextView tvTitleVideos;

  @NonNull
  public final RelativeLayout vChecklist;

  /**
   * Typed as DynamicListView. If the layout declares a different class under videoListView, the
   * assignment from findViewById in bind throws ClassCastException.
   */
  @NonNull
  public final DynamicListView videoListView;

  @NonNull
  public final TextView videoStatusPercentage;

  /**
   * Private and called only from bind. Six Button and four ConstraintLayout parameters share
   * types, so the argument order must match the call in bind exactly or views would be swapped
   * without a compile error.
   */
  private ActivityRepairOrderDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull Button bGoToChat, @NonNull Button bGoToChatEmpty,
      @NonNull ConstraintLayout clButtonsEmpty,
      @NonNull ConstraintLayout clButtonsWithVideos, @NonNull ConstraintLayout clVideos,
      @NonNull ConstraintLayout fabLayout, @NonNull TextView message,
      @NonNull LinearLayout messageRow, @NonNull Button recordVideo,
      @NonNull Button recordVideoEmpty, @NonNull RelativeLayout rlMessage,
      @NonNull Button sendMessage, @NonNull Button sendVideo, @NonNull TextView status,
      @NonNull ToolbarBinding toolbar, @NonNull TextView tvTitleVideos,
      @NonNull RelativeLayout vChecklist, @NonNull DynamicListView videoListView,
      @NonNull TextView videoStatusPercentage) {
    this.rootView = rootView;
    this.bGoToChat = bGoToChat;
    this.bGoToChatEmpty = bGoToChatEmpty;
    this.clButtonsEmpty = clButtonsEmpty;
    this.clButtonsWithVideos = clButtonsWithVideos;
    this.clVideos = clVideos;
    this.fabLayout = fabLayout;
    this.message = message;
    this.messageRow = messageRow;
    this.recordVideo = recordVideo;
    this.recordVideoEmpty = recordVideoEmpty;
    this.rlMessage = rlMessage;
    this.sendMessage = sendMessage;
    this.sendVideo = sendVideo;
    this.status = status;
    this.toolbar = toolbar;
    this.tvTitleVideos = tvTitleVideos;
    this.vChecklist = vChecklist;
    this.videoListView = videoListView;
    this.videoStatusPercentage = videoStatusPercentage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRepairOrderDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRepairOrderDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so bind gets the RelativeLayout root; addView attaches it only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_repair_order_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRepairOrderDetailsBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id is missing.
    int id;
    // Each step sets id before its lookup. For example, if rl_message is absent, the ten lookups
    // before it succeed, id is left at R.id.rl_message, and that name is reported.
    missingId: {
      id = R.id.b_goToChat;
      Button bGoToChat = rootView.findViewById(id);
      if (bGoToChat == null) {
        break missingId;
      }

      id = R.id.b_goToChat_empty;
      Button bGoToChatEmpty = rootView.findViewById(id);
      if (bGoToChatEmpty == null) {
        break missingId;
      }

      id = R.id.cl_buttons_empty;
      ConstraintLayout clButtonsEmpty = rootView.findViewById(id);
      if (clButtonsEmpty == null) {
        break missingId;
      }

      id = R.id.cl_buttons_with_videos;
      ConstraintLayout clButtonsWithVideos = rootView.findViewById(id);
      if (clButtonsWithVideos == null) {
        break missingId;
      }

      id = R.id.cl_videos;
      ConstraintLayout clVideos = rootView.findViewById(id);
      if (clVideos == null) {
        break missingId;
      }

      id = R.id.fab_layout;
      ConstraintLayout fabLayout = rootView.findViewById(id);
      if (fabLayout == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.messageRow;
      LinearLayout messageRow = rootView.findViewById(id);
      if (messageRow == null) {
        break missingId;
      }

      id = R.id.recordVideo;
      Button recordVideo = rootView.findViewById(id);
      if (recordVideo == null) {
        break missingId;
      }

      id = R.id.recordVideo_empty;
      Button recordVideoEmpty = rootView.findViewById(id);
      if (recordVideoEmpty == null) {
        break missingId;
      }

      id = R.id.rl_message;
      RelativeLayout rlMessage = rootView.findViewById(id);
      if (rlMessage == null) {
        break missingId;
      }

      id = R.id.sendMessage;
      Button sendMessage = rootView.findViewById(id);
      if (sendMessage == null) {
        break missingId;
      }

      id = R.id.sendVideo;
      Button sendVideo = rootView.findViewById(id);
      if (sendVideo == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = rootView.findViewById(id);
      if (status == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Kept as a plain View because it is only passed on to ToolbarBinding.bind.
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs before tv_title_videos is looked up; an exception from the nested bind leaves this
      // method before the remaining ids are checked.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.tv_title_videos;
      TextView tvTitleVideos = rootView.findViewById(id);
      if (tvTitleVideos == null) {
        break missingId;
      }

      id = R.id.v_checklist;
      RelativeLayout vChecklist = rootView.findViewById(id);
      if (vChecklist == null) {
        break missingId;
      }

      id = R.id.videoListView;
      DynamicListView videoListView = rootView.findViewById(id);
      if (videoListView == null) {
        break missingId;
      }

      id = R.id.videoStatusPercentage;
      TextView videoStatusPercentage = rootView.findViewById(id);
      if (videoStatusPercentage == null) {
        break missingId;
      }

      // The cast to RelativeLayout throws ClassCastException for any other root type, after all 19
      // lookups have passed.
      return new ActivityRepairOrderDetailsBinding((RelativeLayout) rootView, bGoToChat,
          bGoToChatEmpty, clButtonsEmpty, clButtonsWithVideos, clVideos, fabLayout, message,
          messageRow, recordVideo, recordVideoEmpty, rlMessage, sendMessage, sendVideo, status,
          binding_toolbar, tvTitleVideos, vChecklist, videoListView, videoStatusPercentage);
    }
    // Reached only by a break; getResourceName converts the id left in id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
