/*
 * Binds a chat message layout with a ConstraintLayout root: a header LinearLayout, date and
 * message TextViews, and an included attachment view wrapped in its own
 * ViewAttachmentMessageBinding. bind looks up the direct children, then hands the attachment
 * subview to ViewAttachmentMessageBinding.bind so that class resolves its views, and stores the
 * nested binding as vAttachment.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class MessageMeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final TextView textViewDate;

  @NonNull
  public final TextView textViewMessage;

  /**
   * Holds a nested binding rather than a View, built from the view found at R.id.v_attachment.
   */
  @NonNull
  public final ViewAttachmentMessageBinding vAttachment;

  private MessageMeBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout llHeader,
      @NonNull TextView textViewDate, @NonNull TextView textViewMessage,
      @NonNull ViewAttachmentMessageBinding vAttachment) {
    this.rootView = rootView;
    this.llHeader = llHeader;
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
  public static MessageMeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; addView does it on request, and passing attachToParent true with a
    // null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.message_me, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageMeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ll_header;
      LinearLayout llHeader = rootView.findViewById(id);
      if (llHeader == null) {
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

      // The attachment view is checked for null here first, so a missing include is reported by
      // this class under v_attachment before the nested bind runs.
      id = R.id.v_attachment;
      View vAttachment = rootView.findViewById(id);
      if (vAttachment == null) {
        break missingId;
      }
      // Anything this nested call throws is not caught here and leaves bind directly, bypassing
      // the missing-id message below.
      ViewAttachmentMessageBinding binding_vAttachment = ViewAttachmentMessageBinding.bind(vAttachment);

      return new MessageMeBinding((ConstraintLayout) rootView, llHeader, textViewDate,
          textViewMessage, binding_vAttachment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
