/*
 * Binds the children of the sales_prospect_row_swipe layout to typed final fields. inflate builds
 * the tree and passes it to bind, which finds each child by id and hands the set to the private
 * constructor. The root must be a SwipeLayout and serves as both rootView and spListSwipeLayout. A
 * missing child stops binding with a NullPointerException naming that child's resource.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.daimajia.swipe.SwipeLayout;
import com.dravoria.R;

public final class SalesProspectRowSwipeBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as spListSwipeLayout.
   */
  @NonNull
  private final SwipeLayout rootView;

  @NonNull
  public final LinearLayout bottomWrapper;

  @NonNull
  public final TextView deleteSp;

  @NonNull
  public final TextView messageStatus;

  @NonNull
  public final TextView spCreateDate;

  @NonNull
  public final TextView spCreateTime;

  @NonNull
  public final TextView spCustomerName;

  /**
   * Taken from the root by a cast, not by an id lookup, so it is never the view reported missing.
   */
  @NonNull
  public final SwipeLayout spListSwipeLayout;

  @NonNull
  public final LinearLayout spRow;

  @NonNull
  public final TextView spStatus;

  private SalesProspectRowSwipeBinding(@NonNull SwipeLayout rootView,
      @NonNull LinearLayout bottomWrapper, @NonNull TextView deleteSp,
      @NonNull TextView messageStatus, @NonNull TextView spCreateDate,
      @NonNull TextView spCreateTime, @NonNull TextView spCustomerName,
      @NonNull SwipeLayout spListSwipeLayout, @NonNull LinearLayout spRow,
      @NonNull TextView spStatus) {
    this.rootView = rootView;
    this.bottomWrapper = bottomWrapper;
    this.deleteSp = deleteSp;
    this.messageStatus = messageStatus;
    this.spCreateDate = spCreateDate;
    this.spCreateTime = spCreateTime;
    this.spCustomerName = spCustomerName;
    this.spListSwipeLayout = spListSwipeLayout;
    this.spRow = spRow;
    this.spStatus = spStatus;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SalesProspectRowSwipeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SalesProspectRowSwipeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the root is added to it below, and only on
    // request, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.sales_prospect_row_swipe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SalesProspectRowSwipeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    // Checks go in a fixed order and stop at the first miss, so if both deleteSp and spStatus are
    // absent only deleteSp is reported.
    missingId: {
      id = R.id.bottom_wrapper;
      LinearLayout bottomWrapper = rootView.findViewById(id);
      if (bottomWrapper == null) {
        break missingId;
      }

      id = R.id.deleteSp;
      TextView deleteSp = rootView.findViewById(id);
      if (deleteSp == null) {
        break missingId;
      }

      id = R.id.messageStatus;
      TextView messageStatus = rootView.findViewById(id);
      if (messageStatus == null) {
        break missingId;
      }

      id = R.id.spCreateDate;
      TextView spCreateDate = rootView.findViewById(id);
      if (spCreateDate == null) {
        break missingId;
      }

      id = R.id.spCreateTime;
      TextView spCreateTime = rootView.findViewById(id);
      if (spCreateTime == null) {
        break missingId;
      }

      id = R.id.spCustomerName;
      TextView spCustomerName = rootView.findViewById(id);
      if (spCustomerName == null) {
        break missingId;
      }

      // Throws ClassCastException when the view handed to bind is not a SwipeLayout.
      SwipeLayout spListSwipeLayout = (SwipeLayout) rootView;

      id = R.id.spRow;
      LinearLayout spRow = rootView.findViewById(id);
      if (spRow == null) {
        break missingId;
      }

      id = R.id.spStatus;
      TextView spStatus = rootView.findViewById(id);
      if (spStatus == null) {
        break missingId;
      }

      // Every lookup above succeeded, so all nine views passed in are non-null.
      return new SalesProspectRowSwipeBinding((SwipeLayout) rootView, bottomWrapper, deleteSp,
          messageStatus, spCreateDate, spCreateTime, spCustomerName, spListSwipeLayout, spRow,
          spStatus);
    }
    // The id left from the failed step names the absent child, in the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
