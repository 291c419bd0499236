/*
 * Binds the fragment_sales_prospects layout to typed view fields under a LinearLayout root.
 * inflate creates the tree and passes its root to bind. bind looks up each required child by id
 * and either builds the instance or throws a NullPointerException naming the first missing id.
 * Unlike the other list bindings, this one has no empty-view field.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class FragmentSalesProspectsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button createSalesProspect;

  /**
   * Same object as rootView, taken from the cast root rather than found by id.
   */
  @NonNull
  public final LinearLayout salesProspectsLayout;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final ListView spListView;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  private FragmentSalesProspectsBinding(@NonNull LinearLayout rootView,
      @NonNull Button createSalesProspect, @NonNull LinearLayout salesProspectsLayout,
      @NonNull EditText searchInput, @NonNull LinearLayout searchLayout,
      @NonNull ListView spListView, @NonNull SwipeRefreshLayout swipeContainer) {
    this.rootView = rootView;
    this.createSalesProspect = createSalesProspect;
    this.salesProspectsLayout = salesProspectsLayout;
    this.searchInput = searchInput;
    this.searchLayout = searchLayout;
    this.spListView = spListView;
    this.swipeContainer = swipeContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSalesProspectsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSalesProspectsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the layout root itself; when attachToParent is true,
    // addView below uses parent and so needs it non-null.
    View root = inflater.inflate(R.layout.fragment_sales_prospects, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSalesProspectsBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup leaves this block with id still set to the failed constant; for example, a
    // missing list view yields a message ending in com.dravoria:id/spListView.
    missingId: {
      id = R.id.create_sales_prospect;
      Button createSalesProspect = rootView.findViewById(id);
      if (createSalesProspect == null) {
        break missingId;
      }

      // Cast after create_sales_prospect was found, so a non-LinearLayout root without that button
      // reports the missing id rather than a ClassCastException.
      LinearLayout salesProspectsLayout = (LinearLayout) rootView;

      id = R.id.searchInput;
      EditText searchInput = rootView.findViewById(id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.searchLayout;
      // Must be a LinearLayout in the layout, because this assignment casts whatever findViewById
      // returns for searchLayout.
      LinearLayout searchLayout = rootView.findViewById(id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.spListView;
      ListView spListView = rootView.findViewById(id);
      if (spListView == null) {
        break missingId;
      }

      id = R.id.swipeContainer;
      SwipeRefreshLayout swipeContainer = rootView.findViewById(id);
      if (swipeContainer == null) {
        break missingId;
      }

      // Only reached with every lookup non-null; the root is passed both as rootView and as
      // salesProspectsLayout.
      return new FragmentSalesProspectsBinding((LinearLayout) rootView, createSalesProspect,
          salesProspectsLayout, searchInput, searchLayout, spListView, swipeContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
