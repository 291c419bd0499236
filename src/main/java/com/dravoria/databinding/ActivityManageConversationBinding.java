/*
 * Holds typed references to the views of activity_manage_conversation: a scroll view, four text
 * inputs, a text label, a send button and an included toolbar. Both inflate overloads funnel into
 * bind. bind looks each id up under the given root in a fixed order and calls the private
 * constructor only once every lookup has succeeded. A missing id stops the lookups at that point
 * and surfaces as a NullPointerException carrying the resource name.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class ActivityManageConversationBinding implements ViewBinding {
  /**
   * Held privately and typed LinearLayout, while activityRoot below is a ScrollView that bind
   * finds by id under this root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ScrollView activityRoot;

  @NonNull
  public final EditText coFirstName;

  @NonNull
  public final EditText coLastName;

  @NonNull
  public final EditText coMessage;

  @NonNull
  public final EditText coMobile;

  @NonNull
  public final TextView fromDealer;

  @NonNull
  public final Button sendMessage;

  /**
   * Nested binding for the included toolbar; its child views are reached through this object.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  private ActivityManageConversationBinding(@NonNull LinearLayout rootView,
      @NonNull ScrollView activityRoot, @NonNull EditText coFirstName,
      @NonNull EditText coLastName, @NonNull EditText coMessage, @NonNull EditText coMobile,
      @NonNull TextView fromDealer, @NonNull Button sendMessage, @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.activityRoot = activityRoot;
    this.coFirstName = coFirstName;
    this.coLastName = coLastName;
    this.coMessage = coMessage;
    this.coMobile = coMobile;
    this.fromDealer = fromDealer;
    this.sendMessage = sendMessage;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityManageConversationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no container layout parameters apply to the inflated root and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityManageConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and attaching by hand keeps the returned view the layout's own root, which
    // bind then casts to LinearLayout.
    View root = inflater.inflate(R.layout.activity_manage_conversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityManageConversationBinding bind(@NonNull View rootView) {
    int id;
    // Target of the early exits. On a null lookup, control jumps past the return to the throw,
    // with id still naming the view that failed. Views are checked from activityRoot through
    // toolbar, so the earliest missing one in that order is reported.
    missingId: {
      id = R.id.activityRoot;
      ScrollView activityRoot = rootView.findViewById(id);
      if (activityRoot == null) {
        break missingId;
      }

      id = R.id.coFirstName;
      EditText coFirstName = rootView.findViewById(id);
      if (coFirstName == null) {
        break missingId;
      }

      id = R.id.coLastName;
      EditText coLastName = rootView.findViewById(id);
      if (coLastName == null) {
        break missingId;
      }

      id = R.id.coMessage;
      EditText coMessage = rootView.findViewById(id);
      if (coMessage == null) {
        break missingId;
      }

      id = R.id.coMobile;
      EditText coMobile = rootView.findViewById(id);
      if (coMobile == null) {
        break missingId;
      }

      id = R.id.fromDealer;
      TextView fromDealer = rootView.findViewById(id);
      if (fromDealer == null) {
        break missingId;
      }

      id = R.id.sendMessage;
      Button sendMessage = rootView.findViewById(id);
      if (sendMessage == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      // The cast fails with ClassCastException if bind is given a root of another type.
      return new ActivityManageConversationBinding((LinearLayout) rootView, activityRoot,
          coFirstName, coLastName, coMessage, coMobile, fromDealer, sendMessage, binding_toolbar);
    }
    // Gives the full name, for example "com.dravoria:id/coMobile", in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
