/*
 * Holds references into a channel header whose ConstraintLayout root is also exposed as clAll,
 * alongside two TextViews. inflate builds the view tree and bind resolves the two text views,
 * failing with a NullPointerException that names the first one absent.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class HeaderWrapperChannelAllBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same ConstraintLayout as rootView; bind casts the root rather than searching for
   * it.
   */
  @NonNull
  public final ConstraintLayout clAll;

  @NonNull
  public final TextView tvActionPreview;

  @NonNull
  public final TextView tvChatsTitle;

  private HeaderWrapperChannelAllBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clAll, @NonNull TextView tvActionPreview,
      @NonNull TextView tvChatsTitle) {
    this.rootView = rootView;
    this.clAll = clAll;
    this.tvActionPreview = tvActionPreview;
    this.tvChatsTitle = tvChatsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderWrapperChannelAllBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderWrapperChannelAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the optional parent only sizes the root; attachToParent
    // then adds it explicitly and needs a non-null parent.
    View root = inflater.inflate(R.layout.header_wrapper_channel_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderWrapperChannelAllBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast happens before any id is set, so a root of the wrong type surfaces as
      // ClassCastException, not as a missing-view message.
      ConstraintLayout clAll = (ConstraintLayout) rootView;

      id = R.id.tv_action_preview;
      TextView tvActionPreview = rootView.findViewById(id);
      if (tvActionPreview == null) {
        break missingId;
      }

      id = R.id.tv_chats_title;
      TextView tvChatsTitle = rootView.findViewById(id);
      if (tvChatsTitle == null) {
        break missingId;
      }

      return new HeaderWrapperChannelAllBinding((ConstraintLayout) rootView, clAll, tvActionPreview,
          tvChatsTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
