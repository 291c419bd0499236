/*
 * Binds the technician_row_view layout, a RelativeLayout root with a selectTechnician image and a
 * technicianName text. inflate builds the tree and calls bind, which finds both children by id and
 * builds the binding only when both exist. Otherwise it throws a NullPointerException naming the
 * first one absent.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class TechnicianRowViewBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the view to RelativeLayout, so any other root type throws
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView selectTechnician;

  @NonNull
  public final TextView technicianName;

  private TechnicianRowViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView selectTechnician, @NonNull TextView technicianName) {
    this.rootView = rootView;
    this.selectTechnician = selectTechnician;
    this.technicianName = technicianName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TechnicianRowViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TechnicianRowViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root its layout params, and the root is added to it only below, so
    // attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.technician_row_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TechnicianRowViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    // selectTechnician is checked first, so with both children absent the message names
    // selectTechnician.
    missingId: {
      id = R.id.selectTechnician;
      ImageView selectTechnician = rootView.findViewById(id);
      if (selectTechnician == null) {
        break missingId;
      }

      id = R.id.technicianName;
      TextView technicianName = rootView.findViewById(id);
      if (technicianName == null) {
        break missingId;
      }

      // Both lookups succeeded by this point; the cast is the last thing that can fail.
      return new TechnicianRowViewBinding((RelativeLayout) rootView, selectTechnician,
          technicianName);
    }
    // The failed id becomes a resource name of the form package:id/entry, for example ending in
    // id/technicianName when only the text is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
