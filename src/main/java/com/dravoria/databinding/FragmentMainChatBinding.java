/*
 * Binds the fragment_main_chat layout: a RelativeLayout root with the rv_messages list, a send row
 * with a text field and buttons, attachment views (icon, name, remove icon, progress bar), and the
 * scroll_to_bot control with its count view. Both inflate overloads end in bind, which resolves
 * fifteen child views by id in a fixed order and builds the binding only if none is missing. A
 * failure throws a NullPointerException naming the first absent id. A successful bind yields final
 * fields that keep those exact view references.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class FragmentMainChatBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton bScrollToBot;

  @NonNull
  public final ImageButton buttonAttach;

  @NonNull
  public final ImageButton buttonAttachImage;

  @NonNull
  public final ImageButton buttonSend;

  @NonNull
  public final ConstraintLayout clAttachments;

  @NonNull
  public final ConstraintLayout clSendMessage;

  @NonNull
  public final EditText editTextMessage;

  @NonNull
  public final ImageView ivIconAttachment;

  @NonNull
  public final ImageView ivRemoveAttachment;

  @NonNull
  public final LinearLayout llBot;

  @NonNull
  public final ProgressBar pbAttachment;

  @NonNull
  public final RelativeLayout rlScrollToBot;

  @NonNull
  public final RecyclerView rvMessages;

  @NonNull
  public final TextView tvNameAttachment;

  /**
   * Typed as plain View, so callers can use only View methods on it unless they cast.
   */
  @NonNull
  public final View vScrollToBotCount;

  /**
   * Arguments map to fields by position. Four ImageButtons and two ConstraintLayouts share types,
   * so their order here must match the call in bind.
   */
  private FragmentMainChatBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton bScrollToBot,
      @NonNull ImageButton buttonAttach, @NonNull ImageButton buttonAttachImage,
      @NonNull ImageButton buttonSend, @NonNull ConstraintLayout clAttachments,
      @NonNull ConstraintLayout clSendMessage, @NonNull EditText editTextMessage,
      @NonNull ImageView ivIconAttachment, @NonNull ImageView ivRemoveAttachment,
      @NonNull LinearLayout llBot, @NonNull ProgressBar pbAttachment,
      @NonNull RelativeLayout rlScrollToBot, @NonNull RecyclerView rvMessages,
      @NonNull TextView tvNameAttachment, @NonNull View vScrollToBotCount) {
    this.rootView = rootView;
    this.bScrollToBot = bScrollToBot;
    this.buttonAttach = buttonAttach;
    this.buttonAttachImage = buttonAttachImage;
    this.buttonSend = buttonSend;
    this.clAttachments = clAttachments;
    this.clSendMessage = clSendMessage;
    this.editTextMessage = editTextMessage;
    this.ivIconAttachment = ivIconAttachment;
    this.ivRemoveAttachment = ivRemoveAttachment;
    this.llBot = llBot;
    this.pbAttachment = pbAttachment;
    this.rlScrollToBot = rlScrollToBot;
    this.rvMessages = rvMessages;
    this.tvNameAttachment = tvNameAttachment;
    this.vScrollToBotCount = vScrollToBotCount;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainChatBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater builds no LayoutParams for the root from its layout attributes;
    // whatever container later adds the root supplies its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters without attaching; attachToParent true needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_main_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainChatBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.b_scroll_to_bot;
      // findViewById is generic, so this assignment casts the found view. A view with this id but
      // of another type throws ClassCastException rather than reaching the missing-view branch.
      ImageButton bScrollToBot = rootView.findViewById(id);
      if (bScrollToBot == null) {
        break missingId;
      }

      id = R.id.buttonAttach;
      ImageButton buttonAttach = rootView.findViewById(id);
      if (buttonAttach == null) {
        break missingId;
      }

      id = R.id.buttonAttachImage;
      ImageButton buttonAttachImage = rootView.findViewById(id);
      if (buttonAttachImage == null) {
        break missingId;
      }

      id = R.id.buttonSend;
      ImageButton buttonSend = rootView.findViewById(id);
      if (buttonSend == null) {
        break missingId;
      }

      id = R.id.cl_attachments;
      ConstraintLayout clAttachments = rootView.findViewById(id);
      if (clAttachments == null) {
        break missingId;
      }

      id = R.id.cl_send_message;
      ConstraintLayout clSendMessage = rootView.findViewById(id);
      if (clSendMessage == null) {
        break missingId;
      }

      id = R.id.editTextMessage;
      EditText editTextMessage = rootView.findViewById(id);
      if (editTextMessage == null) {
        break missingId;
      }

      id = R.id.iv_icon_attachment;
      ImageView ivIconAttachment = rootView.findViewById(id);
      if (ivIconAttachment == null) {
        break missingId;
      }

      id = R.id.iv_remove_attachment;
      ImageView ivRemoveAttachment = rootView.findViewById(id);
      if (ivRemoveAttachment == null) {
        break missingId;
      }

      id = R.id.ll_bot;
      LinearLayout llBot = rootView.findViewById(id);
      if (llBot == null) {
        break missingId;
      }

      id = R.id.pb_attachment;
      ProgressBar pbAttachment = rootView.findViewById(id);
      if (pbAttachment == null) {
        break missingId;
      }

      id = R.id.rl_scroll_to_bot;
      RelativeLayout rlScrollToBot = rootView.findViewById(id);
      if (rlScrollToBot == null) {
        break missingId;
      }

      id = R.id.rv_messages;
      RecyclerView rvMessages = rootView.findViewById(id);
      if (rvMessages == null) {
        break missingId;
      }

      id = R.id.tv_name_attachment;
      TextView tvNameAttachment = rootView.findViewById(id);
      if (tvNameAttachment == null) {
        break missingId;
      }

      // This is the last lookup; a layout missing only this count view still fails the whole bind
      // after fourteen successful lookups.
      id = R.id.v_scroll_to_bot_count;
      View vScrollToBotCount = rootView.findViewById(id);
      if (vScrollToBotCount == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeed; the root cast throws ClassCastException if
      // the bound view is not a RelativeLayout.
      return new FragmentMainChatBinding((RelativeLayout) rootView, bScrollToBot, buttonAttach,
          buttonAttachImage, buttonSend, clAttachments, clSendMessage, editTextMessage,
          ivIconAttachment, ivRemoveAttachment, llBot, pbAttachment, rlScrollToBot, rvMessages,
          tvNameAttachment, vScrollToBotCount);
    }
    // Example: if cl_send_message is absent, id is R.id.cl_send_message, so the error names it
    // even though the five views before it were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
