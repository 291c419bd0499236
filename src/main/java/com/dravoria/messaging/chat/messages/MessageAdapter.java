/*
 * RecyclerView adapter that renders a chat as a flat list of WrapperMessage rows: messages, date
 * separators and at most one unread red-line marker. addMessage and addRedLine append rows, and
 * addMessage inserts a date separator whenever the calendar day changes. Neither of them notifies
 * the view, so refresh must follow them; setList replaces the whole list, resets the red line and
 * notifies through refresh(null). getItemViewType maps each row to one of four layouts, and
 * binding fills only the views that layout holds. refresh notifies the change and decides where to
 * scroll and whether to show the scroll-to-bottom control.
 */
package com.dravoria.messaging.chat.messages;

import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravoria.R;
import com.dravoria.messaging.chat.attachments.AttachmentsUtils;
import com.dravoria.messaging.chat.attachments.ChatAttachment;
import com.dravoria.messaging.models.Member;
import com.dravoria.messaging.models.Message;
import com.dravoria.messaging.models.WrapperMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTimeComparator;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {
    private static final String TAG = MessageAdapter.class.getSimpleName();

    /**
     * Marks that no red line has been added to the current list.
     */
    private static final int INVALID_INDEX = -1;

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int TYPE_MESSAGE_ME = 0;
    private final int TYPE_MESSAGE_THEY = 1;
    private final int TYPE_RED_LINE = 2;
    private final int TYPE_DATE = 3;

    /**
     * Index in mList of the red-line row, or INVALID_INDEX; set once by addRedLine and reset by
     * setList.
     */
    private int mRedLineIndex = INVALID_INDEX;
    /**
     * Set by setChannel; when true, author name and thumbnail are hidden on every message row.
     */
    private boolean mIsPrivate;

    private List<WrapperMessage> mList = new ArrayList<>();
    private final OnItemClicked mListener;
    /**
     * Day of the last separator added by addMessage; setList does not reset it, so the next
     * addMessage adds a separator only if its day differs from this one.
     */
    private Date mLastDate;

    public MessageAdapter(final OnItemClicked listener) {
        mRedLineIndex = -1;
        mListener = listener;
    }

    public void setList(List<WrapperMessage> list) {
        Log.d(TAG, "setMessages()");

        // The list is kept by reference, so later addMessage and addRedLine calls append to the
        // caller's list.
        mList = list;
        mRedLineIndex = -1;

        // With a null RecyclerView and scrollToUnread false, refresh only notifies; no scroll
        // branch runs.
        refresh(null);
    }

    public void addMessage(Message message) {
        // The date-only comparator ignores time of day, so only the first message or a new
        // calendar day gets a separator; messages at 9:00 and 23:00 on one day share one
        // separator.
        if (mLastDate == null || DateTimeComparator.getDateOnlyInstance().compare(mLastDate, message.getDateCreated()) != 0) {
            mList.add(new WrapperMessage(message.getDateCreated()));
            mLastDate = message.getDateCreated();
        }

        mList.add(new WrapperMessage(message));

        Log.d(TAG, "onMessageAdded()");
    }

    public void addRedLine() {
        // Only the first call adds a row; later calls are ignored until setList resets the index.
        if (mRedLineIndex == INVALID_INDEX) {
            Log.d(TAG, "addRedLine()");

            mList.add(new WrapperMessage());
            // The marker is appended at the end, so it sits just above any messages added after
            // it.
            mRedLineIndex = mList.size() - 1;
        }
    }

    @Override
    public MessageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The default layout covers TYPE_MESSAGE_THEY and any unknown type.
        int layout = R.layout.message_they;
        switch (viewType) {
            case TYPE_MESSAGE_ME:
                layout = R.layout.message_me;
                break;
            case TYPE_MESSAGE_THEY:
                break;
            case TYPE_RED_LINE:
                layout = R.layout.red_line;
                break;
            case TYPE_DATE:
                layout = R.layout.date;
                break;
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageAdapter.ViewHolder holder, int position) {
        // Red-line rows match neither branch and get no data bound.
        WrapperMessage wrapperMessage = mList.get(position);
        if (wrapperMessage.isMessage()) {
            this.onBindMessageViewHolder(holder, wrapperMessage.getMessage());
        } else if (wrapperMessage.isDate()) {
            this.onBindDateViewHolder(holder, wrapperMessage.getDate());
        }
    }

    private void onBindDateViewHolder(MessageAdapter.ViewHolder holder, Date date) {
        holder.textViewDate.setText(DateFormatter.getMessageSeparatorDateString(date));
    }

    private void onBindMessageViewHolder(MessageAdapter.ViewHolder holder, final Message message) {
        // The listener is reset on each bind and captures this row's message, so a recycled view
        // reports the message it now shows.
        holder.view.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onItemClicked(message);
            }
        });

        // Visibility is set in both branches because a recycled holder may still carry the
        // previous row's state.
        if (mIsPrivate) {
            // Null checks are needed because findViewById leaves these fields null when the
            // inflated layout lacks the view.
            if (holder.textViewAuthor != null) {
                holder.textViewAuthor.setVisibility(View.GONE);
            }
            if (holder.ivThumb != null) {
                holder.ivThumb.setVisibility(View.GONE);
            }
        } else {
            if (holder.textViewAuthor != null) {
                holder.textViewAuthor.setVisibility(View.VISIBLE);
            }
            if (holder.ivThumb != null) {
                holder.ivThumb.setVisibility(View.VISIBLE);
            }
        }

        // A null or empty body hides the text view, e.g. for an attachment-only message.
        if (TextUtils.isEmpty(message.getMessageBody())) {
            holder.textViewMessage.setVisibility(View.GONE);
        } else {
            holder.textViewMessage.setText(message.getMessageBody());
            holder.textViewMessage.setVisibility(View.VISIBLE);
        }

        holder.textViewMessage.setLinkTextColor(Color.parseColor("#3684d9"));
        // Linkify runs after setText, so URLs in the text just set become clickable links.
        Linkify.addLinks(holder.textViewMessage, Linkify.WEB_URLS);

        if (holder.textViewAuthor != null) {
            holder.textViewAuthor.setText(message.getAuthor().getFriendlyName());
        }
        holder.textViewDate.setText(DateFormatter.getMessageDateString(message.getDateCreated()));

        if (message.hasAttachments()) {
            // Only the first attachment is shown, and it is cast to ChatAttachment.
            String fileName = ((ChatAttachment) message.getAttachments().get(0)).getName();
            holder.tvAttachment.setText(fileName);

            // Whether the file was downloaded is judged by whether its stored file name exists in
            // the public Downloads directory.
            final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), AttachmentsUtils.getStoredFileName((ChatAttachment) message.getAttachments().get(0)));

            // Three states: a file on disk shows its type icon, an active download shows the
            // spinner, otherwise a cloud-download icon is shown.
            if (file.exists()) {
                int icon = AttachmentsUtils.getFileImage(fileName);
                holder.ivAttachment.setImageResource(icon);
                holder.ivAttachment.setVisibility(View.VISIBLE);
                holder.pbDownloading.setVisibility(View.GONE);
            } else {
                if (((ChatAttachment) message.getAttachments().get(0)).isDownloading()) {
                    holder.pbDownloading.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the icon's space in the layout while the
                    // spinner shows.
                    holder.ivAttachment.setVisibility(View.INVISIBLE);
                } else {
                    holder.ivAttachment.setImageResource(R.drawable.ic_cloud_download);
                    holder.ivAttachment.setVisibility(View.VISIBLE);
                    holder.pbDownloading.setVisibility(View.GONE);
                }
            }

            holder.vAttachment.setVisibility(View.VISIBLE);
        } else {
            holder.vAttachment.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        WrapperMessage wrapperMessage = mList.get(position);

        if (wrapperMessage.isMessage()) {
            // Messages split by authorship: the user's own go to message_me, all others to
            // message_they.
            return wrapperMessage.getMessage().amIMessageAuthor() ? TYPE_MESSAGE_ME : TYPE_MESSAGE_THEY;
        } else if (wrapperMessage.isDate()) {
            return TYPE_DATE;
        } else {
            // Any row that is neither a message nor a date is treated as the red line.
            return TYPE_RED_LINE;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id changes when rows are inserted before it.
        return position;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setChannel(Member member) {
        // Must run before binding for the private-chat hiding to apply; it only reads isPrivate.
        mIsPrivate = member.isPrivate();
    }

    public interface OnItemClicked {
        void onItemClicked(Message message);
    }

    /**
     * Views are looked up once per inflated view; ids missing from a layout stay null, which is
     * why binding checks author and thumbnail before use.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;

        private final TextView textViewMessage;
        private final TextView textViewAuthor;
        private final View ivThumb;
        private final TextView textViewDate;
        private final View vAttachment;
        private final TextView tvAttachment;
        private final ImageView ivAttachment;
        private final ProgressBar pbDownloading;

        ViewHolder(final View view) {
            super(view);

            this.view = view;

            textViewMessage = view.findViewById(R.id.textViewMessage);
            textViewAuthor = view.findViewById(R.id.textViewAuthor);
            ivThumb = view.findViewById(R.id.iv_thumb);
            textViewDate = view.findViewById(R.id.textViewDate);

            vAttachment = view.findViewById(R.id.v_attachment);
            tvAttachment = view.findViewById(R.id.tv_name_attachment);
            ivAttachment = view.findViewById(R.id.iv_icon_attachment);
            pbDownloading = view.findViewById(R.id.pb_downloading);
        }
    }

    /**
     * With scrollToUnread, a red line at index 0 scrolls to the top, a red line elsewhere scrolls
     * to the row after it, and otherwise to the last row; the scroll-to-bottom control shows only
     * in the first two cases. recyclerView must be non-null in that branch, since only the other
     * branch checks it.
     */
    public void refresh(RecyclerView recyclerView, View layoutScrollToBottom, boolean scrollToUnread) {
        // Notification runs even for an empty or null list, so setList with an empty list still
        // clears the view.
        notifyDataSetChanged();

        if (mList != null && !mList.isEmpty()) {
            if (scrollToUnread) {
                // A red line at index 0 arises when addRedLine ran before any row existed, so
                // every row below is unread.
                if (mList.get(0) != null && mList.get(0).isRedline()) {
                    recyclerView.scrollToPosition(0);

                    if (layoutScrollToBottom != null) {
                        layoutScrollToBottom.setVisibility(View.VISIBLE);
                        layoutScrollToBottom.findViewById(R.id.v_scroll_to_bot_count).setVisibility(View.VISIBLE);
                    }
                } else if (mRedLineIndex != INVALID_INDEX) {
                    // Targets the first row after the marker; a marker at index 7 scrolls to 8.
                    recyclerView.scrollToPosition(mRedLineIndex + 1);

                    if (layoutScrollToBottom != null) {
                        layoutScrollToBottom.setVisibility(View.VISIBLE);
                        layoutScrollToBottom.findViewById(R.id.v_scroll_to_bot_count).setVisibility(View.VISIBLE);
                    }
                } else {
                    recyclerView.scrollToPosition(getItemCount() - 1);

                    if (layoutScrollToBottom != null) {
                        layoutScrollToBottom.setVisibility(View.GONE);
                        layoutScrollToBottom.findViewById(R.id.v_scroll_to_bot_count).setVisibility(View.GONE);
                    }
                }
            } else if (recyclerView != null) {
                // Without scrollToUnread, the view jumps to the bottom only if the newest row is a
                // message written by the user or the user was already near the bottom; otherwise
                // the scroll position is left as is.
                WrapperMessage wrapperMessage = mList.get(mList.size() - 1);

                if (wrapperMessage.isMessage() && (wrapperMessage.getMessage().amIMessageAuthor() || isLastMessageVisible(recyclerView))) {
                    recyclerView.scrollToPosition(getItemCount() - 1);
                    if (layoutScrollToBottom != null) {
                        layoutScrollToBottom.setVisibility(View.GONE);
                        layoutScrollToBottom.findViewById(R.id.v_scroll_to_bot_count).setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public void refresh(RecyclerView recyclerView) {
        // This form never scrolls to unread and never touches a scroll-to-bottom control.
        refresh(recyclerView, null, false);
    }

    public boolean isLastMessageVisible(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());

        // Comparing with count - 2 lets the newest row be off screen: with 20 rows, a last fully
        // visible index of 18 still counts as visible. A missing layout manager or adapter also
        // counts as visible.
        return layoutManager == null || recyclerView.getAdapter() == null || layoutManager.findLastCompletelyVisibleItemPosition() >= recyclerView.getAdapter().getItemCount() - 2;
    }
}
