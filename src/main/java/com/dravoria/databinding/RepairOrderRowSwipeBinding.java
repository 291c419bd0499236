/*
 * Holds the views of one repair_order_row_swipe layout, whose root is a SwipeLayout holding a
 * FrameLayout, a LinearLayout and several TextViews. Both inflate overloads inflate the layout and
 * pass its root to bind. bind resolves eight views by id in a fixed order and gives up at the
 * first one missing. The root is exposed both through getRoot and as roListSwipeLayout.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.daimajia.swipe.SwipeLayout;
import com.dravoria.R;

public final class RepairOrderRowSwipeBinding implements ViewBinding {
  @NonNull
  private final SwipeLayout rootView;

  @NonNull
  public final FrameLayout bottomWrapper;

  @NonNull
  public final TextView customerName;

  @NonNull
  public final TextView deleteRo;

  @NonNull
  public final TextView roDate;

  /**
   * Same object as the root, taken by casting rootView in bind rather than by an id lookup.
   */
  @NonNull
  public final SwipeLayout roListSwipeLayout;

  @NonNull
  public final TextView roNumber;

  @NonNull
  public final LinearLayout roRow;

  @NonNull
  public final TextView roStatus;

  @NonNull
  public final TextView roVin;

  private RepairOrderRowSwipeBinding(@NonNull SwipeLayout rootView,
      @NonNull FrameLayout bottomWrapper, @NonNull TextView customerName,
      @NonNull TextView deleteRo, @NonNull TextView roDate,
      @NonNull SwipeLayout roListSwipeLayout, @NonNull TextView roNumber,
      @NonNull LinearLayout roRow, @NonNull TextView roStatus, @NonNull TextView roVin) {
    this.rootView = rootView;
    this.bottomWrapper = bottomWrapper;
    this.customerName = customerName;
    this.deleteRo = deleteRo;
    this.roDate = roDate;
    this.roListSwipeLayout = roListSwipeLayout;
    this.roNumber = roNumber;
    this.roRow = roRow;
    this.roStatus = roStatus;
    this.roVin = roVin;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RepairOrderRowSwipeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RepairOrderRowSwipeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the inflated root itself; a non-null parent only supplies
    // layout parameters. Attaching happens afterwards through addView when attachToParent is true.
    View root = inflater.inflate(R.layout.repair_order_row_swipe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RepairOrderRowSwipeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Each lookup sets id before searching, so after a break id names the first missing view in
      // this order. For example, if roDate is absent, id stays R.id.roDate and the lookups for
      // roNumber, roRow, roStatus and roVin never run.
      id = R.id.bottom_wrapper;
      FrameLayout bottomWrapper = rootView.findViewById(id);
      if (bottomWrapper == null) {
        break missingId;
      }

      id = R.id.customerName;
      TextView customerName = rootView.findViewById(id);
      if (customerName == null) {
        break missingId;
      }

      id = R.id.deleteRo;
      TextView deleteRo = rootView.findViewById(id);
      if (deleteRo == null) {
        break missingId;
      }

      id = R.id.roDate;
      TextView roDate = rootView.findViewById(id);
      if (roDate == null) {
        break missingId;
      }

      // Needs no lookup because it is the root itself. A root of any other type throws
      // ClassCastException here, after the four lookups above have succeeded.
      SwipeLayout roListSwipeLayout = (SwipeLayout) rootView;

      id = R.id.roNumber;
      TextView roNumber = rootView.findViewById(id);
      if (roNumber == null) {
        break missingId;
      }

      id = R.id.roRow;
      LinearLayout roRow = rootView.findViewById(id);
      if (roRow == null) {
        break missingId;
      }

      id = R.id.roStatus;
      TextView roStatus = rootView.findViewById(id);
      if (roStatus == null) {
        break missingId;
      }

      id = R.id.roVin;
      TextView roVin = rootView.findViewById(id);
      if (roVin == null) {
        break missingId;
      }

      return new RepairOrderRowSwipeBinding((SwipeLayout) rootView, bottomWrapper, customerName,
          deleteRo, roDate, roListSwipeLayout, roNumber, roRow, roStatus, roVin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
