/*
 * Binds activity_mobile_debug, a LinearLayout root holding a FrameLayout found by the content id
 * and an included toolbar. Both inflate overloads end in bind, which requires both views. If
 * either is missing, bind throws a NullPointerException with that id's resource name.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class ActivityMobileDebugBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout content;

  /**
   * Nested binding built from the included toolbar view.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  private ActivityMobileDebugBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout content, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.content = content;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMobileDebugBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMobileDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout's own root is returned; attachment, when asked for, needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.activity_mobile_debug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMobileDebugBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // content is checked first, so if both views are absent the message names content.
      id = R.id.content;
      FrameLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The cast throws ClassCastException for a root that is not a LinearLayout.
      return new ActivityMobileDebugBinding((LinearLayout) rootView, content, binding_toolbar);
    }
    // Turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
