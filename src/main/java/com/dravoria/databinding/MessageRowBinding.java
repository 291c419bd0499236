/*
 * Binds a message list row with a LinearLayout root: customer name, message text, date and status
 * TextViews plus a FrameLayout around the message. Either inflate overload ends in bind, which
 * finds the five children in a fixed order, stops at the first absent one, and throws a
 * NullPointerException whose text names it.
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

import com.dravoria.R;

public final class MessageRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView customerName;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView messageDate;

  /**
   * bind assigns the found view to a FrameLayout variable, so a different widget type at
   * R.id.messageLayout throws ClassCastException.
   */
  @NonNull
  public final FrameLayout messageLayout;

  @NonNull
  public final TextView status;

  private MessageRowBinding(@NonNull LinearLayout rootView, @NonNull TextView customerName,
      @NonNull TextView message, @NonNull TextView messageDate, @NonNull FrameLayout messageLayout,
      @NonNull TextView status) {
    this.rootView = rootView;
    this.customerName = customerName;
    this.message = message;
    this.messageDate = messageDate;
    this.messageLayout = messageLayout;
    this.status = status;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): with no parent, the root's own layout_
    // attributes are not applied until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.message_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageRowBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so it stays readable after a break; at that point
    // it holds the id of the lookup that just failed.
    int id;
    missingId: {
      id = R.id.customerName;
      TextView customerName = rootView.findViewById(id);
      if (customerName == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.messageDate;
      TextView messageDate = rootView.findViewById(id);
      if (messageDate == null) {
        break missingId;
      }

      id = R.id.messageLayout;
      FrameLayout messageLayout = rootView.findViewById(id);
      if (messageLayout == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = rootView.findViewById(id);
      if (status == null) {
        break missingId;
      }

      return new MessageRowBinding((LinearLayout) rootView, customerName, message, messageDate,
          messageLayout, status);
    }
    // Reached only through a break; for example, a row layout without messageDate gives a message
    // ending in id/messageDate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
