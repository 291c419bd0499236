/*
 * Shows a filterable list of users to pick from, with an optional heading row. The constructor
 * points both the full list and the shown list at the caller's list. getFilter later replaces only
 * the shown list with a new list built from the full one, and binding, counting and view-type
 * lookups all read that shown list. The listener supplies the items already selected, which every
 * filtered result leaves out, and it is told after each result is published. Heading rows are
 * SearchItems built from a title with no chat user, and that is how getItemViewType tells them
 * apart.
 */
package com.dravoria.messaging.chat.users;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dravoria.R;
import com.dravoria.messaging.chat.SearchItem;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> implements Filterable {

    /**
     * Row view types. getItemViewType returns TYPE_USER for items with a chat user and TYPE_TITLE
     * otherwise, and onCreateViewHolder picks the layout from that value.
     */
    private static final int TYPE_USER = 2;
    private static final int TYPE_TITLE = 1;
    private final OnSearchListener mListener;
    private final FragmentActivity mActivity;
    /**
     * Full source list that each filtering pass reads. The shown list is this same object until
     * the first filter result replaces it.
     */
    private List<SearchItem> mSearchItemList;
    private List<SearchItem> mSearchItemListFiltered;
    /**
     * When false, filtered results never get a heading row.
     */
    private final boolean withTitles;

    public SearchAdapter(FragmentActivity activity, OnSearchListener listener, List<SearchItem> users) {
        this(activity, listener, users, true);
    }

    public SearchAdapter(FragmentActivity activity, OnSearchListener listener, List<SearchItem> users, boolean withTitles) {
        mActivity = activity;
        mSearchItemList = users;
        mSearchItemListFiltered = users;
        mListener = listener;
        this.withTitles = withTitles;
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

                List<SearchItem> filteredList = new ArrayList<>();
                for (SearchItem searchItem : mSearchItemList) {
                    // here we are looking for name or email based match
                    if (charString != null && (searchItem.getChatUser().getFriendlyName().toLowerCase().contains(charString.toLowerCase()) || (searchItem.getChatUser().getEmail() != null && searchItem.getChatUser().getEmail().toLowerCase().contains(charString.toLowerCase())))) {
                        // A null selected list means nothing is excluded.
                        if ((mListener.getItemsSelected() == null || !mListener.getItemsSelected().contains(searchItem))) {
                            // The heading is added only while the list is still empty, so it
                            // appears once, at index 0, ahead of the first match.
                            if (filteredList.isEmpty() && withTitles)
                                filteredList.add(new SearchItem(mActivity.getString(R.string.contacts)));
                            filteredList.add(searchItem);
                        }
                    }
                }

                // Only a null query gets here, because with charString null nothing matched above.
                // The result is every user minus the selected ones: five users with two selected
                // gives a heading plus three user rows. The heading is skipped if no user is left.
                if(filteredList.isEmpty() && charSequence == null){
                    filteredList.addAll(mSearchItemList);
                    if(mListener.getItemsSelected() != null) {
                        filteredList.removeAll(mListener.getItemsSelected());
                    }
                    if(!filteredList.isEmpty() && withTitles) {
                        filteredList.add(0, new SearchItem(mActivity.getString(R.string.contacts)));
                    }
                }

                // publishResults assigns this field from results.values.
                FilterResults filterResults = new FilterResults();

                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The cast holds because performFiltering always stores an ArrayList.
                mSearchItemListFiltered = (ArrayList<SearchItem>) results.values;

                if(mListener != null)
                    mListener.onFiltered();

                // refresh the list with filtered data
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Heading rows use the title layout, and user rows reuse the channel layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == TYPE_TITLE ? R.layout.title : R.layout.channel, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        SearchItem item = mSearchItemListFiltered.get(position);

            final int viewType = getItemViewType(position);

            if(viewType == TYPE_TITLE){
                holder.tvTitle.setText(item.getTitle());
            }else {
                // User rows hide the channel layout's menu icon and last-message text, and show
                // only a name and the default thumbnail.
                holder.ivThreeDots.setVisibility(View.GONE);
                holder.tvLastMessage.setVisibility(View.GONE);
                String name = "";
                if (item.getChatUser() != null) {
                    name = item.getChatUser().getFriendlyName();
                    // Without an activity, the thumbnail is left as the recycled view had it.
                    if (mActivity != null)
                        holder.ivThumb.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_thumb_default));
                }
                holder.tvTitle.setText(name);
                // The listener captures the bound item itself and hands it to the listener on
                // click.
                holder.view.setOnClickListener(view -> {
                    if(mListener != null){
                        mListener.onItemClickListener(item);
                    }
                });
            }
    }

    @Override
    public int getItemViewType(int position) {
        SearchItem item = mSearchItemListFiltered.get(position);
        if(item.getChatUser() != null)
            return TYPE_USER;
        else
            return TYPE_TITLE;
    }

    @Override
    public int getItemCount() {
        return mSearchItemListFiltered != null ? mSearchItemListFiltered.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the shown list, so the same user gets a different id when filtering
        // moves it.
        return position;
    }

    /**
     * Holds views looked up from either layout. Heading rows only touch tvTitle, so the other
     * lookups matter only for user rows.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public TextView tvTitle;
        public ImageView ivThumb;
        public TextView tvLastMessage;
        public View ivThreeDots;

        public ViewHolder(View view) {
            super(view);

            this.view = view;
            tvTitle = view.findViewById(R.id.tv_title);
            ivThreeDots = view.findViewById(R.id.iv_three_dots);
            ivThumb = view.findViewById(R.id.iv_thumb);
            tvLastMessage = view.findViewById(R.id.tv_last_message);
        }
    }

    /**
     * Callbacks for a click on a user row and for each published filter result, plus a source for
     * the selected items to exclude. getItemsSelected may return null, meaning none are excluded.
     */
    public interface OnSearchListener{
        void onItemClickListener(SearchItem searchItem);
        void onFiltered();
        ArrayList<SearchItem> getItemsSelected();
    }
}
