/*
 * Wraps the dialog_permissions layout, exposing its LinearLayout root and five children (four
 * TextViews and one ImageView) as final fields. The inflate overloads build the tree and pass its
 * root to bind. bind looks up each child by ID in order and constructs the binding only if all are
 * found; the first missing ID ends in a NullPointerException naming it.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class DialogPermissionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dismiss;

  @NonNull
  public final ImageView infoIv;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView permissionsTitle;

  @NonNull
  public final TextView settings;

  private DialogPermissionsBinding(@NonNull LinearLayout rootView, @NonNull TextView dismiss,
      @NonNull ImageView infoIv, @NonNull TextView message, @NonNull TextView permissionsTitle,
      @NonNull TextView settings) {
    this.rootView = rootView;
    this.dismiss = dismiss;
    this.infoIv = infoIv;
    this.message = message;
    this.permissionsTitle = permissionsTitle;
    this.settings = settings;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the layout root that bind needs. A true
    // attachToParent adds the root afterwards and then requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_permissions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPermissionsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run from dismiss to settings, and id always holds the ID being searched, so a
      // break leaves it pointing at the first absent view.
      id = R.id.dismiss;
      TextView dismiss = rootView.findViewById(id);
      if (dismiss == null) {
        break missingId;
      }

      id = R.id.infoIv;
      ImageView infoIv = rootView.findViewById(id);
      if (infoIv == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.permissionsTitle;
      TextView permissionsTitle = rootView.findViewById(id);
      if (permissionsTitle == null) {
        break missingId;
      }

      id = R.id.settings;
      TextView settings = rootView.findViewById(id);
      if (settings == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all five lookups pass; a root of another class
      // throws ClassCastException here.
      return new DialogPermissionsBinding((LinearLayout) rootView, dismiss, infoIv, message,
          permissionsTitle, settings);
    }
    // getResourceName converts the failed numeric ID into its resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
