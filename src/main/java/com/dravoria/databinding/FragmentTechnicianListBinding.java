/*
 * Binds the technician list screen: a RelativeLayout root holding a create-account Button, a
 * SwipeRefreshLayout and a ListView. Either inflate overload inflates the layout and hands the
 * root to bind, which looks up the three children and builds the holder.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class FragmentTechnicianListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button createAccount;

  @NonNull
  public final SwipeRefreshLayout refresher;

  @NonNull
  public final ListView technicianList;

  /**
   * Same object as rootView: bind assigns the root itself here, so this field and getRoot always
   * return one instance.
   */
  @NonNull
  public final RelativeLayout technicianListView;

  private FragmentTechnicianListBinding(@NonNull RelativeLayout rootView,
      @NonNull Button createAccount, @NonNull SwipeRefreshLayout refresher,
      @NonNull ListView technicianList, @NonNull RelativeLayout technicianListView) {
    this.rootView = rootView;
    this.createAccount = createAccount;
    this.refresher = refresher;
    this.technicianList = technicianList;
    this.technicianListView = technicianListView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTechnicianListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTechnicianListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; the parent, when given, still supplies
    // layout params, and addView below attaches only on request, throwing if parent is null.
    View root = inflater.inflate(R.layout.fragment_technician_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTechnicianListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup records its id first; the first null breaks out of the block, and the id still
      // held names the missing child in the exception.
      id = R.id.createAccount;
      Button createAccount = rootView.findViewById(id);
      if (createAccount == null) {
        break missingId;
      }

      id = R.id.refresher;
      SwipeRefreshLayout refresher = rootView.findViewById(id);
      if (refresher == null) {
        break missingId;
      }

      id = R.id.technicianList;
      ListView technicianList = rootView.findViewById(id);
      if (technicianList == null) {
        break missingId;
      }

      // No lookup is needed for technicianListView because it is the root; a root that is not a
      // RelativeLayout fails this cast with ClassCastException.
      RelativeLayout technicianListView = (RelativeLayout) rootView;

      return new FragmentTechnicianListBinding((RelativeLayout) rootView, createAccount, refresher,
          technicianList, technicianListView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
