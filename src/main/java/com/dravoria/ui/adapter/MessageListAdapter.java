/*
 * Backs a list view of conversations, binding each one to a recycled message row through a private
 * view holder. The holder fills in the customer name, the latest message text with a background
 * chosen by direction, the date and a status circle, and it wires the row click. An optional
 * listener is told each time a row is bound and each time one is clicked; release() drops the
 * listener, so later binds and clicks no longer reach it. add and reset change the list given to
 * the constructor in place and then refresh the view.
 */
package com.dravoria.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravoria.R;
import com.dravoria.entity.Conversation;
import com.dravoria.utils.DateUtils;

import java.util.List;

/**
 * Adapter used to display list of messages
 */
public class MessageListAdapter extends BaseAdapter {

    /**
     * This is the caller's own list instance, assigned directly, so changes made here are visible
     * to the caller and the reverse.
     */
    private List<Conversation> conversations;

    private final LayoutInflater layoutInflater;
    private MessagesInitializedListener messagesInitializedListener;

    public MessageListAdapter(Context context, List<Conversation> messages, MessagesInitializedListener messagesInitializedListener) {
        this.conversations = messages;
        this.layoutInflater = LayoutInflater.from(context);
        this.messagesInitializedListener = messagesInitializedListener;
    }

    public void release() {
        messagesInitializedListener = null;
    }

    /**
     * Adds more items to the list of messages
     *
     * @param messages list of messages
     */
    public void add(List<Conversation> messages) {
        if (messages != null) {
            // The list passed to the constructor must be non-null here, because new items are
            // appended to it in place.
            this.conversations.addAll(messages);
            notifyDataSetChanged();
        }
    }

    /**
     * Delete all messages from the list
     */
    public void reset() {
        if (this.conversations != null) {
            this.conversations.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public Object getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from each conversation's own id, so an item keeps its id when more items
        // are added.
        return conversations.get(position).getId();
    }

    @Override
    public int getCount() {
        return conversations == null ? 0 : conversations.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated only when no recycled view is supplied; otherwise the holder
        // stored in the view's tag is reused and rebound.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.message_row, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Bind the data to the list item
        Conversation conversation = (Conversation) getItem(position);
        holder.update(conversation);

        // The listener is called after update, so it receives a fully bound row, including when
        // the view was recycled.
        if (messagesInitializedListener != null) {
            messagesInitializedListener.onMessageRowInitialized(conversation, convertView);
        }

        return convertView;
    }

    private class ViewHolder {

        private View itemView;
        private TextView customerName;
        private TextView messageDate;
        private TextView message;
        private TextView status;
        private FrameLayout messageLayout;

        /**
         * The last bound conversation is kept so the click handler reports whatever conversation
         * the row currently shows.
         */
        private Conversation co;

        ViewHolder(View view) {
            this.itemView = view;
            this.customerName = itemView.findViewById(R.id.customerName);
            this.messageDate = itemView.findViewById(R.id.messageDate);
            this.message = itemView.findViewById(R.id.message);
            this.messageLayout = itemView.findViewById(R.id.messageLayout);
            this.status = itemView.findViewById(R.id.status);
        }

        void update(Conversation conversation) {
            this.co = conversation;

            // The name is set to null when missing, so a recycled row does not keep the previous
            // conversation's name.
            if (this.co.getMostRecentMessage() != null && this.co.getMostRecentMessage().getCustomer() != null) {
                this.customerName.setText(this.co.getMostRecentMessage().getCustomer().getCompleteName());
            } else {
                this.customerName.setText(null);
            }
            if (this.co.getMostRecentMessage() != null) {
                if (this.co.getMostRecentMessage().getDirection() != null) {
                    // Only "inbound" and "outbound" change the background, matched in any case;
                    // any other direction leaves whatever background the row already has.
                    if (this.co.getMostRecentMessage().getDirection().equalsIgnoreCase("inbound")) {
                        this.messageLayout.setBackgroundResource(R.drawable.message_border_customer);
                    } else if (this.co.getMostRecentMessage().getDirection().equalsIgnoreCase("outbound")) {
                        this.messageLayout.setBackgroundResource(R.drawable.message_border);
                    }
                }
                this.message.setText(this.co.getMostRecentMessage().getMessage());
            } else {
                this.message.setText("");
            }

            // The last-update time is preferred over the creation date. The two are parsed with
            // different input patterns and both are shown as month, day and year only. If both are
            // null, the date text is left unchanged.
            if (this.co.getDateTimeLastUpdate() != null) {
                this.messageDate.setText(DateUtils.formatDate(this.co.getDateTimeLastUpdate(), "MM/dd/yyyy hh:mm a", "MM/dd/yyyy"));
            } else if (this.co.getCreateDate() != null) {
                this.messageDate.setText(DateUtils.formatDate(this.co.getCreateDate(), "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy"));
            }

            if (this.co.getStatus() != null && !this.co.getStatus().isEmpty()) {
                // Open, Responded and Closed, in any case, map to three circle drawables; any
                // other status, or a null or empty one, keeps the existing background.
                if (this.co.getStatus().equalsIgnoreCase("Open")) {
                    this.status.setBackgroundResource(R.drawable.circle_active);
                } else if (this.co.getStatus().equalsIgnoreCase("Responded")) {
                    this.status.setBackgroundResource(R.drawable.circle_responded);
                } else if (this.co.getStatus().equalsIgnoreCase("Closed")) {
                    this.status.setBackgroundResource(R.drawable.circle_closed);
                }
            }

            // The listener field is read at click time, so clicks that happen after release() are
            // ignored.
            itemView.setOnClickListener(view -> {
                if (messagesInitializedListener != null) {
                    messagesInitializedListener.onMessageRowClicked(co);
                }
            });

        }

    }

    public interface MessagesInitializedListener {
        void onMessageRowInitialized(Conversation conversation, View view);

        void onMessageRowClicked(Conversation conversation);
    }


}
