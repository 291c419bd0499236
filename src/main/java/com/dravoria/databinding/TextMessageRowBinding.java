/*
 * Binds the text_message_row layout: a LinearLayout root holding a date row, an inbound and an
 * outbound message row, and the sender names and times. inflate builds the tree and passes it to
 * bind. bind finds all ten children by id in a fixed order, and only when all ten exist does it
 * build the binding with final fields. One absent child stops it with a NullPointerException that
 * names that child.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class TextMessageRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView advisorName;

  @NonNull
  public final TextView customerName;

  @NonNull
  public final RelativeLayout dateRow;

  @NonNull
  public final TextView dateSent;

  @NonNull
  public final TextView inboundMessage;

  /**
   * Required like the outbound row below: bind needs both message rows in every inflated row, not
   * just the one a message uses.
   */
  @NonNull
  public final LinearLayout inboundMessageRow;

  @NonNull
  public final TextView outboundMessage;

  /**
   * Held alongside inboundMessageRow, so both rows stay reachable for any row the binding covers.
   */
  @NonNull
  public final LinearLayout outboundMessageRow;

  @NonNull
  public final TextView timeSentInbound;

  @NonNull
  public final TextView timeSentOutbound;

  private TextMessageRowBinding(@NonNull LinearLayout rootView, @NonNull TextView advisorName,
      @NonNull TextView customerName, @NonNull RelativeLayout dateRow, @NonNull TextView dateSent,
      @NonNull TextView inboundMessage, @NonNull LinearLayout inboundMessageRow,
      @NonNull TextView outboundMessage, @NonNull LinearLayout outboundMessageRow,
      @NonNull TextView timeSentInbound, @NonNull TextView timeSentOutbound) {
    this.rootView = rootView;
    this.advisorName = advisorName;
    this.customerName = customerName;
    this.dateRow = dateRow;
    this.dateSent = dateSent;
    this.inboundMessage = inboundMessage;
    this.inboundMessageRow = inboundMessageRow;
    this.outboundMessage = outboundMessage;
    this.outboundMessageRow = outboundMessageRow;
    this.timeSentInbound = timeSentInbound;
    this.timeSentOutbound = timeSentOutbound;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextMessageRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextMessageRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent here only shapes the root's layout params; attaching happens below on request and
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.text_message_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextMessageRowBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    // Lookups stop at the first miss, so with dateRow and timeSentOutbound both absent only
    // dateRow is named.
    missingId: {
      id = R.id.advisorName;
      TextView advisorName = rootView.findViewById(id);
      if (advisorName == null) {
        break missingId;
      }

      id = R.id.customerName;
      TextView customerName = rootView.findViewById(id);
      if (customerName == null) {
        break missingId;
      }

      id = R.id.dateRow;
      RelativeLayout dateRow = rootView.findViewById(id);
      if (dateRow == null) {
        break missingId;
      }

      id = R.id.dateSent;
      TextView dateSent = rootView.findViewById(id);
      if (dateSent == null) {
        break missingId;
      }

      id = R.id.inboundMessage;
      TextView inboundMessage = rootView.findViewById(id);
      if (inboundMessage == null) {
        break missingId;
      }

      id = R.id.inboundMessageRow;
      LinearLayout inboundMessageRow = rootView.findViewById(id);
      if (inboundMessageRow == null) {
        break missingId;
      }

      id = R.id.outboundMessage;
      TextView outboundMessage = rootView.findViewById(id);
      if (outboundMessage == null) {
        break missingId;
      }

      id = R.id.outboundMessageRow;
      LinearLayout outboundMessageRow = rootView.findViewById(id);
      if (outboundMessageRow == null) {
        break missingId;
      }

      id = R.id.timeSentInbound;
      TextView timeSentInbound = rootView.findViewById(id);
      if (timeSentInbound == null) {
        break missingId;
      }

      id = R.id.timeSentOutbound;
      TextView timeSentOutbound = rootView.findViewById(id);
      if (timeSentOutbound == null) {
        break missingId;
      }

      // All ten lookups succeeded; a root that is not a LinearLayout still throws
      // ClassCastException at this cast.
      return new TextMessageRowBinding((LinearLayout) rootView, advisorName, customerName, dateRow,
          dateSent, inboundMessage, inboundMessageRow, outboundMessage, outboundMessageRow,
          timeSentInbound, timeSentOutbound);
    }
    // id keeps the value from the failed step, so the name, of the form package:id/entry, points
    // to the one absent child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
