package com.dravoria.messaging.chat.channels;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dravoria.R;
import com.dravoria.messaging.models.Member;
import com.dravoria.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the fixed chat filters. Selected filters sort first, then by title. The selection is
 * persisted under the "filters" preference as the filters' type strings.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {
    private static final String TAG = FilterAdapter.class.getSimpleName();

    private ArrayList<Filter> mFilters;
    private HashMap<String, Filter> mFiltersMap = new HashMap<>();
    private ArrayList<Filter> mFiltersSelected = new ArrayList<>();
    private final Activity mActivity;
    private OnFiltersChange mListener;

    public interface OnFiltersChange {
        void onFiltersChange(List<Filter> listFilters);
    }

    public FilterAdapter(Activity activity) {
        mActivity = activity;

        loadFilters();
    }

    /**
     * Builds one filter per channel type, keyed by the type string that subscriptions report. Does
     * nothing while the activity is absent or finishing.
     */
    private void loadFilters() {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        mFiltersMap.put("DIRECT_MESSAGE", new Filter(mActivity.getString(R.string.direct), R.drawable.ic_chat_direct, "DIRECT_MESSAGE"));
        mFiltersMap.put("DRAFT", new Filter(mActivity.getString(R.string.draft), R.drawable.ic_chat_draft, "DRAFT"));
        mFiltersMap.put("CUSTOM", new Filter(mActivity.getString(R.string.groups), R.drawable.ic_chat_groups, "CUSTOM"));
        mFiltersMap.put("OFFICIAL", new Filter(mActivity.getString(R.string.official), R.drawable.ic_chat_official, "OFFICIAL"));
        mFiltersMap.put("ORDER", new Filter(mActivity.getString(R.string.orders), R.drawable.ic_chat_order, "ORDER"));

        mFilters = new ArrayList<>(mFiltersMap.values());
        Collections.sort(mFilters, new FilterAdapter.FilterComparator());

        try {
            // With no saved value, the default parses to an empty "values" array, so nothing
            // starts selected.
            JSONObject jsonObjectFilter = new JSONObject(SharedPreferencesUtils.getInstance().getValueStringWithDefault("filters", "{\"values\":[]}"));
            JSONArray jsonArrayFilters = jsonObjectFilter.getJSONArray("values");
            for (int i = 0; i < jsonArrayFilters.length(); i++) {
                // Saved types that no longer match a filter are skipped.
                Filter filter = mFiltersMap.get(jsonArrayFilters.getString(i));
                if (filter != null) {
                    filter.setSelected(true);
                }
            }
        } catch (JSONException jsonException) {
            // On malformed saved data, filters already marked stay selected and the rest keep
            // their defaults.
            jsonException.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mFilters.size();
    }

    @Override
    public FilterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FilterAdapter.ViewHolder holder, int position) {
        Filter filter = mFilters.get(position);
        holder.tvTitle.setText(filter.getTitle());
        holder.ivIcon.setImageResource(filter.getIconResource());

        // Colours are resolved from the activity, so they are only applied while it is still
        // alive.
        if (mActivity != null && !mActivity.isFinishing()) {
            if (filter.isSelected()) {
                holder.vSelected.setVisibility(View.VISIBLE);

                holder.tvTitle.setTextColor(mActivity.getResources().getColor(R.color.chatAccentColor));
                ImageViewCompat.setImageTintList(holder.ivIcon, ColorStateList.valueOf(ContextCompat.getColor(mActivity, R.color.chatAccentColor)));
            } else {
                holder.vSelected.setVisibility(View.GONE);

                holder.tvTitle.setTextColor(mActivity.getResources().getColor(R.color.chatSubtitleColor));
                ImageViewCompat.setImageTintList(holder.ivIcon, ColorStateList.valueOf(ContextCompat.getColor(mActivity, R.color.chatSubtitleColor)));
            }
        }

        if (filter.hasUnreadMessages()) {
            holder.vUnreadMessages.setVisibility(View.VISIBLE);
        } else {
            holder.vUnreadMessages.setVisibility(View.GONE);
        }

        // A tap toggles the filter, re-sorts the list and then saves the current selection.
        holder.view.setOnClickListener(v -> {
            filter.setSelected(!filter.isSelected());
            refreshSelectedFilters();

            // Save the filters into the SharedPreferences
            JSONArray jsonArray = new JSONArray();
            for (Filter f : mFiltersSelected) {
                jsonArray.put(f.getType());
            }

            // Must stay readable by loadFilters, which expects an object with a "values" array of
            // type strings.
            SharedPreferencesUtils.getInstance().setValueString("filters", new Gson().toJson(jsonArray));
        });
    }

    /**
     * Ids are positions, so they change whenever the list is re-sorted.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public TextView tvTitle;
        public ImageView ivIcon;
        public View vSelected;
        public View vUnreadMessages;

        ViewHolder(final View view) {
            super(view);

            this.view = view;
            tvTitle = view.findViewById(R.id.tv_title);
            ivIcon = view.findViewById(R.id.iv_icon);
            vSelected = view.findViewById(R.id.v_selected);
            vUnreadMessages = view.findViewById(R.id.v_unread_messages);
        }
    }

    /**
     * The selected list is rebuilt, in the current order, only when a listener is set. The
     * listener gets the same list instance, which is cleared on the next call.
     */
    public void refreshSelectedFilters() {
        if (mListener != null) {
            if (mFiltersSelected != null) {
                mFiltersSelected.clear();
            }

            for (Filter filter : mFilters) {
                if (filter.isSelected()) {
                    mFiltersSelected.add(filter);
                }
            }

            mListener.onFiltersChange(mFiltersSelected);
        }

        // Re-sorting moves newly selected filters to the top before redrawing.
        Collections.sort(mFilters, new FilterAdapter.FilterComparator());
        notifyDataSetChanged();
    }

    public void setListener(OnFiltersChange listener) {
        mListener = listener;
    }

    /**
     * Recomputes all badges from scratch. Unread counts go to the filter matching each channel
     * type, and unknown types are ignored. Every subscription with a draft adds 1 to DRAFT, so two
     * drafts give DRAFT a count of 2.
     */
    public void updateCounts(List<Member> listSubscriptions) {
        for (Filter filter : mFilters) {
            filter.clearMessageCount();
        }

        for (Member subscription : listSubscriptions) {
            if (subscription.getUnreadMessages() > 0 && subscription.possibleHasUnreadMessages()) {
                Filter filter = mFiltersMap.get(subscription.getChannelType());
                if (filter != null) {
                    filter.updateMessageCount(subscription.getUnreadMessages());
                }
            }

            if (subscription.hasDraft()) {
                Filter filter = mFiltersMap.get("DRAFT");
                if (filter != null) {
                    filter.updateMessageCount(1);
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Selected before unselected, then titles in case-sensitive String order.
     */
    private static class FilterComparator implements Comparator<Filter> {
        @Override
        public int compare(Filter o1, Filter o2) {
            if (o1.isSelected() && !o2.isSelected()) {
                return -1;
            }
            if (o2.isSelected() && !o1.isSelected()) {
                return 1;
            }

            return o1.getTitle().compareTo(o2.getTitle());
        }
    }
}
