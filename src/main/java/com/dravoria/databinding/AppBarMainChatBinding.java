/*
 * Binds the chat main app-bar layout: an AppBarLayout, toolbar, title text, add button,
 * channel-info image and fragment container under a CoordinatorLayout root. Both inflate overloads
 * delegate to bind, which requires all six children and throws naming the first absent id. Unlike
 * the bindings above that wrap a toolbar in a ToolbarBinding, the toolbar field here is the
 * androidx Toolbar widget itself.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.dravoria.R;

public final class AppBarMainChatBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final Button bAdd;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final ImageView ivChannelInfo;

  /**
   * A widget, not a nested binding; the title text is reached through toolbarTitle in this class.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  private AppBarMainChatBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull Button bAdd,
      @NonNull FrameLayout fragmentContainer, @NonNull ImageView ivChannelInfo,
      @NonNull Toolbar toolbar, @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.bAdd = bAdd;
    this.fragmentContainer = fragmentContainer;
    this.ivChannelInfo = ivChannelInfo;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarMainChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarMainChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is kept detached during inflation. It is added to parent below only when
    // attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.app_bar_main_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarMainChatBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // Ids are snake_case (app_bar_layout, b_add, fragment_container, iv_channel_info,
      // toolbar_title) while fields are camelCase; only toolbar keeps the same name.
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.b_add;
      Button bAdd = rootView.findViewById(id);
      if (bAdd == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.iv_channel_info;
      ImageView ivChannelInfo = rootView.findViewById(id);
      if (ivChannelInfo == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // If the view with this id is of another class, the assignment throws ClassCastException
      // instead of producing the missing-view exception.
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = rootView.findViewById(id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // Arguments follow field declaration order. The root cast assumes a CoordinatorLayout root
      // and throws ClassCastException otherwise.
      return new AppBarMainChatBinding((CoordinatorLayout) rootView, appBarLayout, bAdd,
          fragmentContainer, ivChannelInfo, toolbar, toolbarTitle);
    }
    // Example: with b_add absent, id still holds R.id.b_add, and the message ends with id/b_add.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
