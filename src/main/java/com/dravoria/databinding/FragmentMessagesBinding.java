/*
 * Binds the fragment_messages layout to typed view fields. inflate builds the view tree and passes
 * its root to bind, which finds each required child by id. bind then either builds an immutable
 * instance holding them all or throws, naming the first id it could not find. The root must be a
 * LinearLayout, and that same object is returned by getRoot() and stored as messagesContainer.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class FragmentMessagesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button createMessage;

  @NonNull
  public final TextView emptyView;

  /**
   * Not a child found by id: it is the same object as rootView, so changes made through either
   * field affect one view.
   */
  @NonNull
  public final LinearLayout messagesContainer;

  @NonNull
  public final ListView messagesTable;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final FrameLayout searchLayout;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  private FragmentMessagesBinding(@NonNull LinearLayout rootView, @NonNull Button createMessage,
      @NonNull TextView emptyView, @NonNull LinearLayout messagesContainer,
      @NonNull ListView messagesTable, @NonNull EditText searchInput,
      @NonNull FrameLayout searchLayout, @NonNull SwipeRefreshLayout swipeContainer) {
    this.rootView = rootView;
    this.createMessage = createMessage;
    this.emptyView = emptyView;
    this.messagesContainer = messagesContainer;
    this.messagesTable = messagesTable;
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
  public static FragmentMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than parent, which is
    // what bind needs; a non-null parent only supplies layout parameters, and attaching happens
    // afterwards through addView when requested.
    View root = inflater.inflate(R.layout.fragment_messages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessagesBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block sends every failed lookup to one error path, and id always holds the id
    // tried last. For example, with createMessage and emptyView found but messagesTable absent,
    // the message ends in com.dravoria:id/messagesTable.
    missingId: {
      id = R.id.createMessage;
      Button createMessage = rootView.findViewById(id);
      if (createMessage == null) {
        break missingId;
      }

      id = R.id.empty_view;
      TextView emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      // The root is cast only after createMessage and emptyView were found, so a non-LinearLayout
      // root missing one of those reports the missing id instead of throwing ClassCastException
      // here.
      LinearLayout messagesContainer = (LinearLayout) rootView;

      id = R.id.messagesTable;
      ListView messagesTable = rootView.findViewById(id);
      if (messagesTable == null) {
        break missingId;
      }

      id = R.id.searchInput;
      EditText searchInput = rootView.findViewById(id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.searchLayout;
      FrameLayout searchLayout = rootView.findViewById(id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.swipeContainer;
      SwipeRefreshLayout swipeContainer = rootView.findViewById(id);
      if (swipeContainer == null) {
        break missingId;
      }

      return new FragmentMessagesBinding((LinearLayout) rootView, createMessage, emptyView,
          messagesContainer, messagesTable, searchInput, searchLayout, swipeContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
