package com.dravoria.messaging.chat.channels;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravoria.R;
import com.dravoria.connect.apifacade.ApiFacade;
import com.dravoria.messaging.application.SessionManager;
import com.dravoria.messaging.chat.MainChatActivity;
import com.dravoria.messaging.chat.messages.DateFormatter;
import com.dravoria.messaging.models.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one flat list in which header rows and channel rows are mixed. A row's wrapper type picks
 * its layout: 1 is the "all" header, 2 is the pinned header, and 0 is a channel row.
 */
public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = ChannelAdapter.class.getSimpleName();

    private final LayoutInflater mLayoutInflater;

    private final Activity mActivity;

    /**
     * This is the caller's list, kept by reference, and updateChannels rewrites it in place. It is
     * the source that filter() reads from.
     */
    private final List<WrapperChannel> mChannels;
    /**
     * Holds the rows actually displayed. getItemCount, getItemViewType and onBindViewHolder all
     * index into this list, never into mChannels.
     */
    private final List<WrapperChannel> mChannelsFiltered;
    private final List<Filter> mFilters = new ArrayList<>();
    private String mFilterText;
    private boolean mIsWithPreview = true;
    private boolean mArePinnedVisible = true;

    /**
     * Both counts are set only by updateChannels. They decide whether each header is collapsed to
     * zero size.
     */
    private int pinnedItemCount;
    private int notPinnedItemCount;

    public ChannelAdapter(Activity activity, List<WrapperChannel> channels) {
        mLayoutInflater = activity.getLayoutInflater();
        mChannels = channels;
        // This copy lets filtering clear and refill the displayed rows without touching the
        // caller's list.
        mChannelsFiltered = new ArrayList<>(channels);
        mActivity = activity;
    }

    @Override
    public int getItemCount() {
        return mChannelsFiltered.size();
    }

    // View types: 1 = "all" header, 2 = pinned header, anything else = channel row
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView;
        switch (viewType) {
            case WrapperChannel.TYPE_HEADER_ALL:
                rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_wrapper_channel_all, parent, false);
                return new ViewHolderHeaderAll(rootView);
            case WrapperChannel.TYPE_HEADER_PINNED:
                rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_wrapper_channel_pinned, parent, false);
                return new ViewHolderHeaderPinned(rootView);
            default:
                rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel, parent, false);
                return new ViewHolderChannel(rootView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the wrapper type. The switches in onCreateViewHolder and
        // onBindViewHolder must map the same values, or the holder casts fail.
        return mChannelsFiltered.get(position).getWrapperType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WrapperChannel channel = mChannelsFiltered.get(position);

        // Each cast assumes the holder was created for the same wrapper type that getItemViewType
        // returned at this position.
        switch (channel.getWrapperType()) {
            case WrapperChannel.TYPE_HEADER_ALL:
                onBindViewHolderHeaderAll((ViewHolderHeaderAll) holder);
                break;
            case WrapperChannel.TYPE_HEADER_PINNED:
                onBindViewHolderHeaderPinned((ViewHolderHeaderPinned) holder);
                break;
            default:
                onBindViewHolderChannel(channel, (ViewHolderChannel) holder);
                break;
        }
    }

    /**
     * An empty section hides its header by giving it a 0x0 size, not by removing the row, so item
     * positions stay the same.
     */
    private void onBindViewHolderHeaderAll(ViewHolderHeaderAll holder) {
        ViewGroup.LayoutParams layoutParams = holder.view.getLayoutParams();
        if (getNotPinnedItemCount() == 0) {
            layoutParams.height = 0;
            layoutParams.width = 0;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        holder.view.setLayoutParams(layoutParams);
        // The listener is set again on every bind. Toggling calls notifyDataSetChanged, which
        // rebinds every row, because channel row sizes depend on the flag.
        holder.tvActionPreview.setOnClickListener(v -> {
            if (isWithPreview()) {
                holder.tvActionPreview.setText(R.string.show_preview);
                setShowPreview(false);
            } else {
                holder.tvActionPreview.setText(R.string.hide_preview);
                setShowPreview(true);
            }
        });
    }

    private int getNotPinnedItemCount() {
        return notPinnedItemCount;
    }

    private void onBindViewHolderHeaderPinned(ViewHolderHeaderPinned holder) {
        ViewGroup.LayoutParams layoutParams = holder.view.getLayoutParams();
        if (getPinnedItemCount() == 0) {
            layoutParams.height = 0;
            layoutParams.width = 0;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        holder.view.setLayoutParams(layoutParams);

        // Hiding pinned rows only collapses them to zero size. They stay in mChannelsFiltered and
        // still count as items.
        holder.ivPinnedAction.setOnClickListener(v -> {
            if (!arePinnedVisible()) {
                holder.ivPinnedAction.setImageResource(R.drawable.ic_arrow_up);
                setArePinnedVisible(true);
            } else {
                holder.ivPinnedAction.setImageResource(R.drawable.ic_arrow_down);
                setArePinnedVisible(false);
            }
        });
    }

    private int getPinnedItemCount() {
        return pinnedItemCount;
    }

    private void onBindViewHolderChannel(WrapperChannel wrapperChannel, ViewHolderChannel holder) {
        if (wrapperChannel.getMember().getLastMessage() != null) {
            Message lastMessage = wrapperChannel.getMember().getLastMessage();

            // Direct messages, and messages whose author has no friendly name, show only the body.
            // Other messages show "author: body", for example "You: hi" when the current user
            // wrote it.
            if (wrapperChannel.getChannelType().equals("DIRECT_MESSAGE")
                    || TextUtils.isEmpty(lastMessage.getAuthor().getFriendlyName())) {
                holder.tvLastMessage.setText(lastMessage.getMessageBody());
            } else {
                String author;
                if (amIMessageAuthor(lastMessage)) {
                    if (mActivity != null) {
                        author = mActivity.getResources().getString(R.string.you);
                    } else {
                        author = lastMessage.getAuthor().getFriendlyName();
                    }
                } else {
                    author = lastMessage.getAuthor().getFriendlyName();
                }
                String lastMessageString = String.format("%s: %s", author, lastMessage.getMessageBody());
                holder.tvLastMessage.setText(lastMessageString);
            }

            holder.tvLastMessageDate.setText(DateFormatter.getChannelDateString(lastMessage.getDateCreated()));
        }

        // views sizes
        ViewGroup.LayoutParams layoutParamsThumb = holder.ivThumb.getLayoutParams();
        ViewGroup.LayoutParams layoutParams = holder.view.getLayoutParams();
        // Compact mode only affects rows that are not pinned. Pinned rows always keep the preview
        // and the 130 px thumbnail, and collapse to 0x0 while pinned rows are hidden.
        if (!mIsWithPreview && !wrapperChannel.isPinned()) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

            holder.tvLastMessage.setVisibility(View.GONE);
            holder.tvLastMessageDate.setVisibility(View.GONE);
            // LayoutParams sizes are raw pixels, so the thumbnail is 100 px compact and 130 px
            // with preview, whatever the screen density.
            layoutParamsThumb.width = 100;
            layoutParamsThumb.height = 100;
        } else {
            if (wrapperChannel.isPinned()) {
                if (mArePinnedVisible) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    layoutParams.height = 0;
                    layoutParams.width = 0;
                }
            }

            holder.tvLastMessage.setVisibility(View.VISIBLE);
            holder.tvLastMessageDate.setVisibility(View.VISIBLE);
            layoutParamsThumb.width = 130;
            layoutParamsThumb.height = 130;
        }
        holder.ivThumb.setLayoutParams(layoutParamsThumb);
        holder.view.setLayoutParams(layoutParams);


        loadUnreadMessageCount(wrapperChannel, holder);

        // Sets a static avatar thumbnail based on the channel type.
        switch(wrapperChannel.getChannelType()) {
            case "OFFICIAL":
                holder.ivThumb.setImageDrawable(mLayoutInflater.getContext().getResources().getDrawable(R.drawable.ic_chat_official));
                break;
            case "CUSTOM":
                holder.ivThumb.setImageDrawable(mLayoutInflater.getContext().getResources().getDrawable(R.drawable.ic_chat_groups));
                break;
            case "ORDER":
                holder.ivThumb.setImageDrawable(mLayoutInflater.getContext().getResources().getDrawable(R.drawable.ic_chat_order));
                break;
            default:
                holder.ivThumb.setImageDrawable(mLayoutInflater.getContext().getResources().getDrawable(R.drawable.ic_thumb_default));
                break;
        }

        String channelName = wrapperChannel.getFriendlyName();
        // TextUtils.isEmpty covers both null and "", so either one falls back to the unique name.
        if (TextUtils.isEmpty(channelName)) {
            channelName = wrapperChannel.getUniqueName();
        }
        holder.tvChannelName.setText(channelName);

        // Chat options
        if (wrapperChannel.isPinned()) {
            holder.ivPinned.setVisibility(View.VISIBLE);
        } else {
            holder.ivPinned.setVisibility(View.GONE);
        }
        if (wrapperChannel.isMuted()) {
            holder.ivMuted.setVisibility(View.VISIBLE);
        } else {
            holder.ivMuted.setVisibility(View.GONE);
        }
        if (wrapperChannel.hasDraft()) {
            holder.ivDraft.setVisibility(View.VISIBLE);
        } else {
            holder.ivDraft.setVisibility(View.GONE);
        }
        // The dialog is built again on each tap, and its pin and mute labels reflect the wrapper's
        // state at that moment. The actions only call ApiFacade; the row changes only once the
        // list is rebound with updated wrappers.
        holder.ivThreeDots.setOnClickListener(view -> {
            // Showing a dialog from a finishing activity would fail with a bad window token, so
            // the tap does nothing then.
            if (mActivity != null && !mActivity.isFinishing()) {
                View dialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_chat_options, null);
                View bActionPin = dialogView.findViewById(R.id.b_action_pin);
                TextView tvActionPin = dialogView.findViewById(R.id.tv_action_pin);
                View bActionMute = dialogView.findViewById(R.id.b_action_mute);
                TextView tvActionMute = dialogView.findViewById(R.id.tv_action_mute);
                ImageView ivMute = dialogView.findViewById(R.id.iv_mute);
                TextView tvTitle = dialogView.findViewById(R.id.tv_title);
                tvTitle.setText(wrapperChannel.getMember().getFriendlyName());

                if (wrapperChannel.isPinned()) {
                    tvActionPin.setText(R.string.action_unpin);
                } else {
                    tvActionPin.setText(R.string.action_pin);
                }
                if (wrapperChannel.isMuted()) {
                    ivMute.setImageResource(R.drawable.ic_unmute);
                    tvActionMute.setText(R.string.unmute);
                } else {
                    ivMute.setImageResource(R.drawable.ic_mute);
                    tvActionMute.setText(R.string.mute);
                }

                AlertDialog dialog = new AlertDialog.Builder(mActivity)
                        .setView(dialogView)
                        .create();
                bActionPin.setOnClickListener(v -> {
                    if (wrapperChannel.isPinned()) {
                        ApiFacade.unpinChannel(wrapperChannel.getMember().getChannelUID());
                    } else {
                        ApiFacade.pinChannel(wrapperChannel.getMember().getChannelUID());
                    }
                    dialog.dismiss();
                });
                bActionMute.setOnClickListener(v -> {
                    if (wrapperChannel.isMuted()) {
                        ApiFacade.unmuteChannel(wrapperChannel.getMember().getChannelUID());
                    } else {
                        ApiFacade.muteChannel(wrapperChannel.getMember().getChannelUID());
                    }
                    dialog.dismiss();
                });
                // A transparent window background lets the dialog layout's own background show
                // instead of the default frame.
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                dialog.show();
            }
        });

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This uses the position stored in the wrapper, not the adapter position. The
                // adapter position shifts with headers and filtering.
                startMainChatActivity(wrapperChannel.getPosition());
            }

            private void startMainChatActivity(int position) {
                Intent intent = new Intent(mActivity, MainChatActivity.class);
                intent.putExtra("friendlyName", wrapperChannel.getFriendlyName());
                intent.putExtra("position", position);
                mActivity.startActivity(intent);
            }
        });
    }

    /**
     * Any runtime failure, such as a null session UID making equals throw, counts as "not the
     * author".
     */
    private boolean amIMessageAuthor(Message message) {
        try {
            String userUid = SessionManager.getInstance().getUserUID();
            return userUid.equals(message.getAuthor().getUid());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void loadUnreadMessageCount(WrapperChannel channel, ViewHolderChannel holder) {
        // The badge shows only when the count is positive and the member also reports possible
        // unread messages. A count of 99 shows "99"; 100 or more shows "99+".
        if (channel.getMember().getUnreadMessages() > 0 && channel.getMember().possibleHasUnreadMessages()) {
            String messageCount;
            if (channel.getMember().getUnreadMessages() >= 100) {
                messageCount = "99+";
            } else {
                messageCount = String.valueOf(channel.getMember().getUnreadMessages());
            }

            holder.tvCount.setText(messageCount);
            holder.tvCount.setVisibility(View.VISIBLE);
            // Bold and normal are both set explicitly because recycled holders keep whatever
            // typeface they had before.
            holder.tvChannelName.setTypeface(null, Typeface.BOLD);
        } else {
            holder.tvCount.setVisibility(View.GONE);
            holder.tvChannelName.setTypeface(null, Typeface.NORMAL);
        }
    }

    /**
     * The rows are shown exactly as given; mFilters and mFilterText are applied again only on the
     * next filter call.
     */
    public void updateChannels(List<WrapperChannel> orderedChannels, int pinnedItemCount, int notPinnedItemCount) {
        this.pinnedItemCount = pinnedItemCount;
        this.notPinnedItemCount = notPinnedItemCount;
        // If the caller passes mChannels itself, equals is true and the clear is skipped.
        // Otherwise the clear would empty the source before addAll copied from it.
        if (!orderedChannels.equals(mChannels)) {
            mChannels.clear();
            mChannels.addAll(orderedChannels);
        }
        mChannelsFiltered.clear();
        mChannelsFiltered.addAll(orderedChannels);
        this.notifyDataSetChanged();
    }

    public void filter(List<Filter> filters) {
        mFilters.clear();
        mFilters.addAll(filters);
        filter();
    }

    public void filter(String text) {
        mFilterText = text;
        filter();
    }

    /**
     * A channel row must first match the text: a case-insensitive substring of its friendly name;
     * header rows (type not 0) always stay. With no filters every matching row stays; with
     * filters, a channel row stays if any filter matches it.
     */
    private void filter() {
        mChannelsFiltered.clear();
        for (WrapperChannel channel : mChannels) {
            if (!TextUtils.isEmpty(mFilterText) && channel.getWrapperType() == WrapperChannel.TYPE_CHANNEL) {
                String channelName = channel.getFriendlyName();
                if (!channelName.toLowerCase().contains(mFilterText.toLowerCase())) continue;
            }

            if (mFilters.isEmpty()) {
                mChannelsFiltered.add(channel);
            } else if (channel.getWrapperType() != WrapperChannel.TYPE_CHANNEL) {
                mChannelsFiltered.add(channel);
            } else {
                for (Filter filter : mFilters) {
                    // "DRAFT" matches rows that have a draft. Every other filter type is compared
                    // with the channel type, and a row is added at most once because of the break.
                    if (filter.getType().equals("DRAFT") && channel.hasDraft()) {
                        mChannelsFiltered.add(channel);
                        break;
                    }
                    if (channel.getChannelType() != null && channel.getChannelType().equals(filter.getType())) {
                        mChannelsFiltered.add(channel);
                        break;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    static class ViewHolderChannel extends RecyclerView.ViewHolder {
        public View view;
        public TextView tvChannelName;
        public TextView tvLastMessage;
        public TextView tvLastMessageDate;
        public TextView tvCount;
        public ImageView ivThumb;
        public ImageView ivPinned;
        public ImageView ivMuted;
        public ImageView ivDraft;
        public ImageView ivThreeDots;

        ViewHolderChannel(View view) {
            super(view);
            this.view = view;
            tvLastMessage = view.findViewById(R.id.tv_last_message);
            tvLastMessageDate = view.findViewById(R.id.tv_last_message_date);
            tvCount = view.findViewById(R.id.tv_count);
            ivThumb = view.findViewById(R.id.iv_thumb);
            ivPinned = view.findViewById(R.id.iv_pinned);
            ivMuted = view.findViewById(R.id.iv_muted);
            ivDraft = view.findViewById(R.id.iv_draft);
            ivThreeDots = view.findViewById(R.id.iv_three_dots);
            tvChannelName = view.findViewById(R.id.tv_title);
        }
    }

    static class ViewHolderHeaderAll extends RecyclerView.ViewHolder {
        public View view;
        private final View clContent;
        private final TextView tvActionPreview;

        ViewHolderHeaderAll(View view) {
            super(view);
            this.view = view;
            clContent = view.findViewById(R.id.cl_all);
            tvActionPreview = view.findViewById(R.id.tv_action_preview);
        }
    }

    static class ViewHolderHeaderPinned extends RecyclerView.ViewHolder {
        public View view;
        private final View clContent;
        private final ImageView ivPinnedAction;

        ViewHolderHeaderPinned(View view) {
            super(view);
            this.view = view;
            clContent = view.findViewById(R.id.cl_pinned);
            ivPinnedAction = view.findViewById(R.id.iv_pinned_action);
        }
    }

    public boolean isWithPreview() {
        return mIsWithPreview;
    }

    public boolean arePinnedVisible() {
        return mArePinnedVisible;
    }

    /**
     * Preview mode changes both the header label and the size of every unpinned row, so the whole
     * list is rebound.
     */
    public void setShowPreview(boolean isWithPreview) {
        mIsWithPreview = isWithPreview;
        notifyDataSetChanged();
    }

    public void setArePinnedVisible(boolean isPinnedVisible) {
        mArePinnedVisible = isPinnedVisible;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
