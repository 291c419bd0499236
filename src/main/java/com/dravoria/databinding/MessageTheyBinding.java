/*
 * Binds a chat message layout with a ConstraintLayout root: a thumbnail ImageView, author, date
 * and message TextViews, and an included attachment view wrapped in a
 * ViewAttachmentMessageBinding. It mirrors MessageMeBinding but has the thumbnail and author views
 * instead of the header. The same attachment binding class serves both, so both layouts must place
 * a compatible attachment view at v_attachment.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class MessageTheyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivThumb;

  @NonNull
  public final TextView textViewAuthor;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewMessage;

  /**
   * Nested binding created from the v_attachment view; the attachment's children are reached
   * through it rather than through findViewById on the root.
   */
  @NonNull
  public final ViewAttachmentMessageBinding vAttachment;

  private MessageTheyBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivThumb,
      @NonNull TextView textViewAuthor, @NonNull TextView textViewDate,
      @NonNull TextView textViewMessage, @NonNull ViewAttachmentMessageBinding vAttachment) {
    this.rootView = rootView;
    this.ivThumb = ivThumb;
    this.textViewAuthor = textViewAuthor;
    this.textViewDate = textViewDate;
    this.textViewMessage = textViewMessage;
    this.vAttachment = vAttachment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageTheyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageTheyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached during inflation; addView does that only when attachToParent is
    // true, and a null parent then throws.
    View root = inflater.inflate(R.layout.message_they, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageTheyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checks run from iv_thumb to v_attachment; the first absent id ends the search, so later
      // ids are never looked up.
      id = R.id.iv_thumb;
      ImageView ivThumb = rootView.findViewById(id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.textViewAuthor;
      TextView textViewAuthor = rootView.findViewById(id);
      if (textViewAuthor == null) {
        break missingId;
      }

      id = R.id.textViewDate;
      TextView textViewDate = rootView.findViewById(id);
      if (textViewDate == null) {
        break missingId;
      }

      id = R.id.textViewMessage;
      TextView textViewMessage = rootView.findViewById(id);
      if (textViewMessage == null) {
        break missingId;
      }

      id = R.id.v_attachment;
      View vAttachment = rootView.findViewById(id);
      if (vAttachment == null) {
        break missingId;
      }
      // Runs only after v_attachment was found non-null, so the nested call always receives a real
      // view; exceptions it throws pass straight out.
      ViewAttachmentMessageBinding binding_vAttachment = ViewAttachmentMessageBinding.bind(vAttachment);

      return new MessageTheyBinding((ConstraintLayout) rootView, ivThumb, textViewAuthor,
          textViewDate, textViewMessage, binding_vAttachment);
    }
    // The resource name turns the integer id into a readable entry such as id/textViewAuthor for
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
