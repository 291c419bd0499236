/*
 * Lists chat users with a remove icon per row and filters them by name or email. The full list and
 * the shown list start as the same caller-supplied list. A filter result replaces only the shown
 * list, and binding reads the shown list. Tapping the remove icon hands the user, its bound
 * position and this adapter to the listener, which can then call removeItem. The icon is hidden
 * for the current user, and on every row when the adapter is built with hideRemove.
 */
package com.dravoria.messaging.chat.users;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dravoria.R;
import com.dravoria.messaging.models.ChatUser;

import java.util.ArrayList;
import java.util.List;

public class SummaryListAdapter extends RecyclerView.Adapter<SummaryListAdapter.ViewHolder> implements Filterable {

    /**
     * Null when the adapter is built without an activity; binding then skips setting the default
     * thumbnail.
     */
    private LayoutInflater mLayoutInflater;
    private List<ChatUser> mList;
    private List<ChatUser> mListFiltered;
    private final OnItemListener mListener;
    /**
     * When true, no row shows the remove icon.
     */
    private boolean mHideRemove;

    public SummaryListAdapter(FragmentActivity activity, OnItemListener listener, ArrayList<ChatUser> users, boolean hideRemove) {
        if(activity != null)
            mLayoutInflater = activity.getLayoutInflater();
        mList = users;
        mListFiltered = users;
        mListener = listener;
        mHideRemove = hideRemove;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = null;
                if(charSequence != null) {
                    charString = charSequence.toString();
                }

                List<ChatUser> filteredList = new ArrayList<>();
                for (ChatUser chatUser : mList) {
                    // here we are looking for name or email based match
                    if (charString != null && (chatUser.getFriendlyName().toLowerCase().contains(charString.toLowerCase()) || (chatUser.getEmail() != null && chatUser.getEmail().toLowerCase().contains(charString.toLowerCase())))) {
                        filteredList.add(chatUser);
                    }
                }

                if (filteredList.isEmpty() && charSequence == null) {
                    filteredList.addAll(mList);
                }

                FilterResults filterResults = new FilterResults();

                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because performFiltering always returns an ArrayList.
                mListFiltered = (ArrayList<ChatUser>) results.values;

                if (mListener != null)
                    mListener.onAllFiltered();

                // refresh the list with filtered data
                notifyDataSetChanged();
            }
        };
    }

    /**
     * This removes the user at the given position of mListFiltered. Once a filter has run,
     * mListFiltered is a separate list, and the same user is also removed from mList. Rebinding the
     * whole range refreshes the positions captured by the remove listeners of the remaining rows.
     */
    public void removeItem(int position) {
        if (mList != null) {
            // position indexes the shown list, the same list that getItemCount and binding use.
            ChatUser removed = this.mListFiltered.remove(position);
            if (this.mListFiltered != this.mList) this.mList.remove(removed);
            notifyItemRemoved(position);
            notifyItemRangeChanged(0, this.mListFiltered.size());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_user, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ChatUser chatUser = mListFiltered.get(position);
        String name = chatUser.getFriendlyName();
        if(mLayoutInflater != null)
            holder.ivThumb.setImageDrawable(mLayoutInflater.getContext().getResources().getDrawable(R.drawable.ic_thumb_default));
        holder.tvTitle.setText(name);

        // The click listener is cleared as well as the icon hidden. Otherwise a recycled holder
        // that earlier showed a removable user could still fire a removal for this row.
        if(chatUser.isMe() || mHideRemove){
            holder.icAction.setVisibility(View.GONE);
            holder.icAction.setOnClickListener(null);
        }else{
            holder.icAction.setVisibility(View.VISIBLE);
            holder.icAction.setOnClickListener(view -> {
                // Passes the position as of this bind, plus this adapter, so the listener can call
                // removeItem on it.
                if(mListener != null) mListener.onUserRemoved(chatUser, position, this);
            });
        }
    }

    @Override
    public int getItemCount() {
        return mListFiltered != null ? mListFiltered.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the shown list, so they change when filtering or removal moves a
        // user.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public TextView tvTitle;
        public ImageView ivThumb;
        public View icAction;
        public ProgressBar pbAction;

        public ViewHolder(View view) {
            super(view);

            this.view = view;
            tvTitle = view.findViewById(R.id.tv_title);
            icAction = view.findViewById(R.id.ic_action);
            pbAction = view.findViewById(R.id.pb_action);
            ivThumb = view.findViewById(R.id.iv_thumb);
        }
    }

    /**
     * onAllFiltered follows each published filter result. onUserRemoved receives the user, its
     * bound position and the adapter to call removeItem on.
     */
    public interface OnItemListener{
        void onAllFiltered();
        void onUserRemoved(ChatUser user, int position, SummaryListAdapter summaryListAdapter);
    }
}
