/*
 * Binds the fragment_repair_orders layout to typed view fields. inflate creates the tree and hands
 * its root to bind, which finds each required child by id in a fixed order. bind then either
 * constructs an instance holding them or throws a NullPointerException naming the first missing
 * id. The root must be a LinearLayout and is stored twice: once as the private rootView returned
 * by getRoot(), and once as the public repairOrderContainer.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class FragmentRepairOrdersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button createRepairOrder;

  @NonNull
  public final TextView emptyView;

  /**
   * inputName and inputNumber are typed Button, so the views under these ids must be Button or a
   * subclass; an EditText there would fail bind's assignment with ClassCastException.
   */
  @NonNull
  public final Button inputName;

  @NonNull
  public final Button inputNumber;

  /**
   * Same object as rootView; bind takes it from the cast root, not from a lookup.
   */
  @NonNull
  public final LinearLayout repairOrderContainer;

  @NonNull
  public final ListView repairOrdersTable;

  @NonNull
  public final EditText searchInput;

  /**
   * Typed LinearLayout in this binding, so the layout's searchLayout view must be a LinearLayout;
   * changing its class in the layout means changing this type too.
   */
  @NonNull
  public final LinearLayout searchLayout;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  /**
   * Arguments are positional, and several neighbours share a type: inputName and inputNumber are
   * both Button, and three parameters are LinearLayout. A swap among same-typed arguments compiles
   * but binds the wrong views.
   */
  private FragmentRepairOrdersBinding(@NonNull LinearLayout rootView,
      @NonNull Button createRepairOrder, @NonNull TextView emptyView, @NonNull Button inputName,
      @NonNull Button inputNumber, @NonNull LinearLayout repairOrderContainer,
      @NonNull ListView repairOrdersTable, @NonNull EditText searchInput,
      @NonNull LinearLayout searchLayout, @NonNull SwipeRefreshLayout swipeContainer) {
    this.rootView = rootView;
    this.createRepairOrder = createRepairOrder;
    this.emptyView = emptyView;
    this.inputName = inputName;
    this.inputNumber = inputNumber;
    this.repairOrderContainer = repairOrderContainer;
    this.repairOrdersTable = repairOrdersTable;
    this.searchInput = searchInput;
    this.searchLayout = searchLayout;
    this.swipeContainer = swipeContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRepairOrdersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRepairOrdersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root, which bind expects; parent
    // only contributes layout parameters until the optional addView.
    View root = inflater.inflate(R.layout.fragment_repair_orders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRepairOrdersBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last id tried, so the throw after this block names the first lookup that
    // returned null.
    missingId: {
      id = R.id.create_repair_order;
      Button createRepairOrder = rootView.findViewById(id);
      if (createRepairOrder == null) {
        break missingId;
      }

      id = R.id.empty_view;
      TextView emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.inputName;
      Button inputName = rootView.findViewById(id);
      if (inputName == null) {
        break missingId;
      }

      id = R.id.inputNumber;
      Button inputNumber = rootView.findViewById(id);
      if (inputNumber == null) {
        break missingId;
      }

      // This cast runs only after the first four lookups succeed. A non-LinearLayout root missing
      // one of those views reports the missing id, while one holding all four throws
      // ClassCastException here.
      LinearLayout repairOrderContainer = (LinearLayout) rootView;

      id = R.id.repairOrdersTable;
      ListView repairOrdersTable = rootView.findViewById(id);
      if (repairOrdersTable == null) {
        break missingId;
      }

      id = R.id.searchInput;
      EditText searchInput = rootView.findViewById(id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.searchLayout;
      LinearLayout searchLayout = rootView.findViewById(id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.swipeContainer;
      SwipeRefreshLayout swipeContainer = rootView.findViewById(id);
      if (swipeContainer == null) {
        break missingId;
      }

      // rootView and repairOrderContainer receive the same object, the first argument and
      // repairOrderContainer both being the cast root.
      return new FragmentRepairOrdersBinding((LinearLayout) rootView, createRepairOrder, emptyView,
          inputName, inputNumber, repairOrderContainer, repairOrdersTable, searchInput, searchLayout,
          swipeContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
