/*
 * Wraps the inflated share-video screen layout and gives callers typed references to its three
 * check boxes, send button, type label and nested toolbar binding. Both inflate overloads end in
 * bind. bind looks up every required view under the root once and throws with the resource name of
 * the first absent id. The finished object holds only final references, so a caller keeps one
 * instance per inflated root and reads its fields instead of repeating findViewById.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class ActivitySalesProspectVideoShareBinding implements ViewBinding {
  /**
   * This is the same object as socialShareLayout, because bind casts the root itself instead of
   * searching for a child.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox facebookCheckBox;

  @NonNull
  public final CheckBox privateCheckBox;

  @NonNull
  public final Button sendVideo;

  @NonNull
  public final LinearLayout socialShareLayout;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextView videoTypeDisplay;

  @NonNull
  public final CheckBox youtubeCheckBox;

  /**
   * Private, so instances come only from bind, after every required lookup has returned non-null.
   */
  private ActivitySalesProspectVideoShareBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox facebookCheckBox, @NonNull CheckBox privateCheckBox,
      @NonNull Button sendVideo, @NonNull LinearLayout socialShareLayout,
      @NonNull ToolbarBinding toolbar, @NonNull TextView videoTypeDisplay,
      @NonNull CheckBox youtubeCheckBox) {
    this.rootView = rootView;
    this.facebookCheckBox = facebookCheckBox;
    this.privateCheckBox = privateCheckBox;
    this.sendVideo = sendVideo;
    this.socialShareLayout = socialShareLayout;
    this.toolbar = toolbar;
    this.videoTypeDisplay = videoTypeDisplay;
    this.youtubeCheckBox = youtubeCheckBox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySalesProspectVideoShareBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is built without parent layout params and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySalesProspectVideoShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. Attaching, if asked, is done by the addView below, so
    // bind still receives the inflated root and not the parent.
    View root = inflater.inflate(R.layout.activity_sales_prospect_video_share, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true; otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySalesProspectVideoShareBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.facebookCheckBox;
      CheckBox facebookCheckBox = rootView.findViewById(id);
      if (facebookCheckBox == null) {
        break missingId;
      }

      id = R.id.privateCheckBox;
      CheckBox privateCheckBox = rootView.findViewById(id);
      if (privateCheckBox == null) {
        break missingId;
      }

      id = R.id.sendVideo;
      Button sendVideo = rootView.findViewById(id);
      if (sendVideo == null) {
        break missingId;
      }

      // No lookup and no id update happen here, so this line can never be the cause of the
      // missing-view message.
      LinearLayout socialShareLayout = (LinearLayout) rootView;

      id = R.id.toolbar;
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      // Wraps the found toolbar view in its own binding, so callers reach the toolbar's children
      // through the toolbar field.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.videoTypeDisplay;
      TextView videoTypeDisplay = rootView.findViewById(id);
      if (videoTypeDisplay == null) {
        break missingId;
      }

      id = R.id.youtubeCheckBox;
      CheckBox youtubeCheckBox = rootView.findViewById(id);
      if (youtubeCheckBox == null) {
        break missingId;
      }

      return new ActivitySalesProspectVideoShareBinding((LinearLayout) rootView, facebookCheckBox,
          privateCheckBox, sendVideo, socialShareLayout, binding_toolbar, videoTypeDisplay,
          youtubeCheckBox);
    }
    // This line is reached only through a break. getResourceName returns the package:type/entry
    // form, for example ending in id/sendVideo when the send button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
