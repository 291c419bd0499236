/*
 * Shows a conversation as text messages with date separator rows mixed in. A separator is an
 * ordinary TextMessage whose position was recorded when it was added through addSeparatorItem.
 * getItemViewType checks those positions, and getView uses one row layout for both kinds, showing
 * either the date row or the inbound or outbound message row. Recorded positions stay in step with
 * the list because entries are only appended and reset clears the list and the positions together.
 */
package com.dravoria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoria.R;
import com.dravoria.entity.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class TextMessageListAdapter extends BaseAdapter {
    private final LayoutInflater layoutInflater;
    private List<TextMessage> textMessages = new ArrayList<>();
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    /**
     * Positions in textMessages that hold separator entries rather than messages.
     */
    private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();

    public TextMessageListAdapter(Context context) {
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public Object getItem(int position) {
        return textMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Messages with a null id report 0.
        return textMessages.get(position) != null && textMessages.get(position).getId() != null ? textMessages.get(position).getId() : 0;
    }

    @Override
    public int getCount() {
        return textMessages == null ? 0 : textMessages.size();
    }

    @Override
    public int getViewTypeCount() {
        // Returns the item count, or 1 when empty, because the list view needs at least one view
        // type.
        return getCount() != 0 ? getCount() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.text_message_row, parent, false);
            holder = new ViewHolder();
            holder.inboundMessageRow = convertView.findViewById(R.id.inboundMessageRow);
            holder.outboundMessageRow = convertView.findViewById(R.id.outboundMessageRow);
            holder.dateRow = convertView.findViewById(R.id.dateRow);
            holder.customerName = convertView.findViewById(R.id.customerName);
            holder.inboundMessage = convertView.findViewById(R.id.inboundMessage);
            holder.timeSentInbound = convertView.findViewById(R.id.timeSentInbound);
            holder.dateSent = convertView.findViewById(R.id.dateSent);
            holder.advisorName = convertView.findViewById(R.id.advisorName);
            holder.outboundMessage = convertView.findViewById(R.id.outboundMessage);
            holder.timeSentOutbound = convertView.findViewById(R.id.timeSentOutbound);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TextMessage tm = (TextMessage) getItem(position);
        // Because every row shares one layout, each branch sets the visibility of all three
        // sections so that a recycled view does not keep another row's state.
        if (getItemViewType(position) == TYPE_ITEM) {
            holder.dateRow.setVisibility(View.GONE);
            if (tm.getDirection() != null && !tm.getDirection().isEmpty()) {
                // Direction is compared case-insensitively, so "Inbound" and "inbound" both show
                // the inbound row.
                if (tm.getDirection().equalsIgnoreCase("inbound")) {
                    holder.inboundMessageRow.setVisibility(View.VISIBLE);
                    holder.outboundMessageRow.setVisibility(View.GONE);

                    // Without a customer, the name view is cleared.
                    if(tm.getCustomer() != null) {
                        holder.customerName.setText(tm.getCustomer().getCompleteName());
                    } else {
                        holder.customerName.setText(null);
                    }
                    holder.inboundMessage.setText(tm.getMessage());
                    holder.timeSentInbound.setText(tm.getDisplayTimeSent());
                } else if (tm.getDirection().equalsIgnoreCase("outbound")) {
                    holder.outboundMessageRow.setVisibility(View.VISIBLE);
                    holder.inboundMessageRow.setVisibility(View.GONE);

                    holder.advisorName.setText(tm.getServiceAdvisorName());
                    holder.outboundMessage.setText(tm.getMessage());
                    holder.timeSentOutbound.setText(tm.getDisplayTimeSent());
                }
            }
        } else {
            // TYPE_SEPARATOR
            holder.dateRow.setVisibility(View.VISIBLE);
            holder.inboundMessageRow.setVisibility(View.GONE);
            holder.outboundMessageRow.setVisibility(View.GONE);

            // A separator row shows only the date text of its TextMessage.
            holder.dateSent.setText(tm.getDisplayDateSent());
        }

        return convertView;
    }

    public void add(TextMessage textMessage) {
        // A null message is ignored. A message already present, found by equals through indexOf,
        // is skipped when its first match is a regular item. If its first match is a separator
        // entry, the message is added again as a regular item.
        boolean shouldAdd = true;
        if (textMessage != null) {
            int index = textMessages.indexOf(textMessage);

            if (index != -1) {
                int itemType = getItemViewType(index);
                if (itemType != TYPE_SEPARATOR && textMessages.contains(textMessage)) {
                    shouldAdd = false;
                }
            }
        } else {
            shouldAdd = false;
        }

        if (shouldAdd) {
            this.textMessages.add(textMessage);
            notifyDataSetChanged();
        }
    }

    public void addSeparatorItem(final TextMessage item) {
        this.textMessages.add(item);
        // save separator position
        mSeparatorsSet.add(textMessages.size() - 1);
        notifyDataSetChanged();
    }

    public void add(List<TextMessage> textMessages) {
        if (textMessages != null) {
            // The bulk add does no duplicate check and records no separators, so every entry added
            // here is shown as a regular message.
            this.textMessages.addAll(textMessages);
            notifyDataSetChanged();
        }
    }

    public void reset() {
        if (this.textMessages != null) {
            this.textMessages.clear();
            // Clearing the positions as well keeps old separator indexes from marking new messages
            // as separators.
            mSeparatorsSet.clear();
            notifyDataSetChanged();
        }
    }

    private static class ViewHolder {
        LinearLayout inboundMessageRow;
        LinearLayout outboundMessageRow;
        RelativeLayout dateRow;
        TextView customerName;
        TextView inboundMessage;
        TextView timeSentInbound;
        TextView dateSent;
        TextView advisorName;
        TextView outboundMessage;
        TextView timeSentOutbound;
    }
}
