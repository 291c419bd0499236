/*
 * Binds the view_attachment_message layout, a ConstraintLayout root with an attachment icon, a
 * progress bar and a name text view. inflate builds the tree and passes it to bind. bind finds the
 * three children in a fixed order and builds the binding only when all exist, otherwise throwing a
 * NullPointerException that names the first one missing.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class ViewAttachmentMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivIconAttachment;

  /**
   * Bound like the other children; bind requires it in every inflated layout.
   */
  @NonNull
  public final ProgressBar pbDownloading;

  @NonNull
  public final TextView tvNameAttachment;

  private ViewAttachmentMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivIconAttachment, @NonNull ProgressBar pbDownloading,
      @NonNull TextView tvNameAttachment) {
    this.rootView = rootView;
    this.ivIconAttachment = ivIconAttachment;
    this.pbDownloading = pbDownloading;
    this.tvNameAttachment = tvNameAttachment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAttachmentMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAttachmentMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout params. Adding the root happens below on
    // request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.view_attachment_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAttachmentMessageBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    // The order is icon, progress bar, name, so with both the progress bar and name absent only
    // pb_downloading is reported.
    missingId: {
      id = R.id.iv_icon_attachment;
      ImageView ivIconAttachment = rootView.findViewById(id);
      if (ivIconAttachment == null) {
        break missingId;
      }

      id = R.id.pb_downloading;
      ProgressBar pbDownloading = rootView.findViewById(id);
      if (pbDownloading == null) {
        break missingId;
      }

      id = R.id.tv_name_attachment;
      TextView tvNameAttachment = rootView.findViewById(id);
      if (tvNameAttachment == null) {
        break missingId;
      }

      // All three lookups succeeded here; a root that is not a ConstraintLayout still throws
      // ClassCastException at this cast.
      return new ViewAttachmentMessageBinding((ConstraintLayout) rootView, ivIconAttachment,
          pbDownloading, tvNameAttachment);
    }
    // id holds the failed lookup's id, which becomes a name of the form package:id/entry, for
    // example ending in id/tv_name_attachment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
