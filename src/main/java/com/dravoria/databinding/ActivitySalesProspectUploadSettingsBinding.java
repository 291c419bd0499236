/*
 * Binds a LinearLayout-rooted layout that holds a ListView and a toolbar view. The list is exposed
 * directly and the toolbar as a nested ToolbarBinding. inflate builds the tree and delegates to
 * bind. bind checks the list first and the toolbar second, and throws naming whichever is missing
 * first.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class ActivitySalesProspectUploadSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView selectVideoTypeListView;

  /**
   * Holds the result of ToolbarBinding.bind on the toolbar view, not the view itself.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  private ActivitySalesProspectUploadSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull ListView selectVideoTypeListView, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.selectVideoTypeListView = selectVideoTypeListView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySalesProspectUploadSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySalesProspectUploadSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the inflated root itself rather than the parent; any attaching is done by
    // addView below.
    View root = inflater.inflate(R.layout.activity_sales_prospect_upload_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySalesProspectUploadSettingsBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id is missing.
    int id;
    missingId: {
      id = R.id.selectVideoTypeListView;
      ListView selectVideoTypeListView = rootView.findViewById(id);
      if (selectVideoTypeListView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs only after the null check. If selectVideoTypeListView was missing, this line is never
      // reached.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The cast throws ClassCastException if the root passed to bind is not a LinearLayout.
      return new ActivitySalesProspectUploadSettingsBinding((LinearLayout) rootView,
          selectVideoTypeListView, binding_toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
