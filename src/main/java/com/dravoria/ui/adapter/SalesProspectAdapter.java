/*
 * Backs a list of sales prospects whose rows can be swiped open to reveal a delete button. getView
 * inflates or reuses a row, and ViewHolder.updateSp fills in the name, the status colour, the
 * conversation status dot and the creation date. getView then wires row, delete and retry clicks
 * to a SalesProspectInitializedListener, and asks a MediaInfoLoader to load media for the prospect
 * with the holder as callback. onLoaded or updateStatus then sets the status text. Every list
 * change goes through notifyDataSetChanged, which clears the loader's cache first, and release()
 * drops both the listener and the loader.
 */
package com.dravoria.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.dravoria.R;
import com.dravoria.entity.Conversation;
import com.dravoria.entity.FailUpload;
import com.dravoria.entity.MediaInfo;
import com.dravoria.entity.SalesProspect;
import com.dravoria.entity.TextMessage;
import com.dravoria.service.CompleteRepairOrderService;
import com.dravoria.ui.loader.MediaInfoLoader;
import com.dravoria.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SalesProspectAdapter extends BaseAdapter {
    /**
     * The caller's list is stored by reference, so add, remove and reset change that same list in
     * place.
     */
    private List<SalesProspect> salesProspects;
    private final LayoutInflater layoutInflater;
    private SalesProspectInitializedListener salesProspectInitializedListener;
    /**
     * Created in the constructor and set to null by release(). Each use checks for null, so rows
     * bound after release skip media loading.
     */
    private MediaInfoLoader mediaInfoLoader;

    public interface SalesProspectInitializedListener {
        void onRowClicked(SalesProspect sp);

        void onSalesProspectDeleteClicked(SalesProspect sp);

        void onRetry(SalesProspect sp);
    }

    public SalesProspectAdapter(Context context, List<SalesProspect> salesProspects, SalesProspectInitializedListener salesProspectInitializedListener) {
        this.salesProspects = salesProspects;
        this.layoutInflater = LayoutInflater.from(context);
        this.salesProspectInitializedListener = salesProspectInitializedListener;
        this.mediaInfoLoader = new MediaInfoLoader();
    }

    /**
     * After this call, row, delete and retry clicks do nothing, because each listener lambda
     * returns early on a null listener.
     */
    public void release() {
        this.salesProspectInitializedListener = null;
        if (this.mediaInfoLoader != null) {
            this.mediaInfoLoader.release();
            this.mediaInfoLoader = null;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        clearCache();
        super.notifyDataSetChanged();
    }


    public void clearCache() {
        if (mediaInfoLoader != null) {
            mediaInfoLoader.clearCachedValues();
        }
    }

    public void add(SalesProspect sp) {
        if (sp != null) {
            this.salesProspects.add(sp);
            notifyDataSetChanged();
        }
    }

    public void add(List<SalesProspect> salesProspects) {
        if (salesProspects != null) {
            this.salesProspects.addAll(salesProspects);
            notifyDataSetChanged();
        }
    }

    public void remove(SalesProspect sp) {
        if (sp != null) {
            this.salesProspects.remove(sp);
            notifyDataSetChanged();
        }
    }

    public void reset() {
        if (this.salesProspects != null) {
            this.salesProspects.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        if (salesProspects != null) {
            return salesProspects.size();
        }
        return 0;
    }

    @Override
    public SalesProspect getItem(int position) {
        if (salesProspects != null) {
            return salesProspects.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        SalesProspect sp = getItem(position);
        // Returns 0 when there is no backing list or no prospect at that position.
        return sp != null ? sp.getId() : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder is stored as the tag for later reuse.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.sales_prospect_row_swipe, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SalesProspect sp = getItem(position);

        holder.updateSp(sp);

        // The lambdas read the prospect through rowHolder.getSp() when clicked, so they act on
        // whatever prospect the view shows at that moment.
        final ViewHolder rowHolder = holder;
        // A fresh detector per bind serves as the row's touch listener and also answers
        // swipeDetected() for the click listener below.
        final SwipeDetector swipeDetector = new SwipeDetector();
        holder.tableRow.setOnClickListener( view -> {
            if (salesProspectInitializedListener == null) {
                return;
            }
            // Prospects with a server id above 0 have swiping disabled, so a click always opens
            // them. For other prospects, a click that ends a swipe is ignored: serverId 0 plus a
            // detected swipe gives no onRowClicked.
            boolean customerRecorded = rowHolder.getSp().getServerId() > 0;
            if (customerRecorded || !swipeDetector.swipeDetected()) {
                salesProspectInitializedListener.onRowClicked(rowHolder.getSp());
            }
        });

        holder.tableRow.setOnTouchListener(swipeDetector);

        holder.deleteSp.setOnClickListener( view -> {
            if (salesProspectInitializedListener == null) {
                return;
            }
            // Closes the swipe and notifies the listener, then removes the prospect locally, which
            // refreshes the list and clears the loader cache.
            rowHolder.swipeLayout.close();
            salesProspectInitializedListener.onSalesProspectDeleteClicked(rowHolder.getSp());
            remove(rowHolder.getSp());
        });


        holder.spStatus.setOnClickListener( view -> {
            // Retry is offered only once updateStatus has stored a FailUpload on the prospect.
            if (salesProspectInitializedListener != null && rowHolder.getSp().getFailUpload() != null) {
                salesProspectInitializedListener.onRetry(rowHolder.getSp());
            }
        });

        // The holder receives the result, and onLoaded compares ids so that a reply for a prospect
        // this view no longer shows is dropped.
        if (mediaInfoLoader != null) {
            mediaInfoLoader.loadProperties(sp.getId(), holder);
        }
        return convertView;
    }

    /**
     * Holds one row's views and its current prospect, and receives media-loading results for that
     * prospect.
     */
    public static class ViewHolder implements MediaInfoLoader.Callback{
        private TextView customerName;
        private TextView spCreateTime;
        private TextView spCreateDate;
        private TextView spStatus;
        private TextView messageStatus;
        private LinearLayout tableRow;
        private SalesProspect sp;
        private SwipeLayout swipeLayout;
        private TextView deleteSp;

        ViewHolder(View view) {
            this.customerName = view.findViewById(R.id.spCustomerName);
            this.spCreateTime = view.findViewById(R.id.spCreateTime);
            this.spCreateDate = view.findViewById(R.id.spCreateDate);
            this.spStatus = view.findViewById(R.id.spStatus);
            this.messageStatus = view.findViewById(R.id.messageStatus);
            this.tableRow = view.findViewById(R.id.spRow);
            this.swipeLayout = view.findViewById(R.id.spListSwipeLayout);
            this.deleteSp = view.findViewById(R.id.deleteSp);
        }

        void updateSp(SalesProspect sp) {
            // Swipe-to-delete is allowed only while serverId is 0 or less. deleteSp is shown again
            // because updateStatus may have hidden it on this recycled view.
            boolean customerRecorded = sp.getServerId() > 0;
            this.swipeLayout.setSwipeEnabled(!customerRecorded);
            this.deleteSp.setVisibility(View.VISIBLE);

            this.sp = sp;
            this.customerName.setText(sp.getCustomerName());
            // Only the colour is set here; the status text comes later from onLoaded or
            // updateStatus.
            this.spStatus.setTextColor(getStatusColor(sp.getOrderStatusKey()));

            if (sp.getConversation() != null) {
                Conversation mConversation = sp.getConversation();
                TextMessage message = mConversation.getMostRecentMessage();
                // The dot reflects conversation status only when the latest message has an SMS sid
                // other than the literal marker value. Every other path, including a null or
                // unknown status, falls back to the white circle.
                if (message != null && message.getSmsMessageSid() != null && !message.getSmsMessageSid().equals("nonTwilioMessage")) {
                    String status = mConversation.getStatus();
                    if (!TextUtils.isEmpty(status)) {
                        if (status.equalsIgnoreCase("Open")) {
                            this.messageStatus.setBackgroundResource(R.drawable.circle_active);
                        } else if (status.equalsIgnoreCase("Responded")) {
                            this.messageStatus.setBackgroundResource(R.drawable.circle_responded);
                        } else if (status.equalsIgnoreCase("Closed")) {
                            this.messageStatus.setBackgroundResource(R.drawable.circle_closed);
                        } else {
                            this.messageStatus.setBackgroundResource(R.drawable.ic_circle_white);
                        }
                    } else {
                        this.messageStatus.setBackgroundResource(R.drawable.ic_circle_white);
                    }
                } else {
                    this.messageStatus.setBackgroundResource(R.drawable.ic_circle_white);
                }
            } else {
                this.messageStatus.setBackgroundResource(R.drawable.ic_circle_white);
            }

            Date date = null;

            // Tries a month/day/year 12-hour pattern with AM/PM first. If that throws
            // ParseException, it retries with a year-month-day 24-hour pattern with seconds.
            SimpleDateFormat isoFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
            try {
                date = isoFormat.parse(sp.getCreateDateTime());
            } catch (ParseException e) {
                try {
                    isoFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    date = isoFormat.parse(sp.getCreateDateTime());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            // If neither format parses, date stays null and both time and date views are
            // cleared.
            if (date != null) {
                this.spCreateTime.setText(DateUtils.getTime(spCreateTime.getContext(), date));
                this.spCreateDate.setText(DateUtils.getDate(date));

            } else {
                this.spCreateTime.setText("");
                this.spCreateDate.setText("");
            }
        }

        /**
         * Used by the click lambdas in getView to reach the prospect currently bound to this row.
         */
        public SalesProspect getSp() {
            return this.sp;
        }

        @Override
        public void onLoaded(boolean success, long salesProspectId, List<MediaInfo> mediaInfos, List<FailUpload> fails) {
            // Ignores results for a prospect this recycled holder no longer shows.
            if (sp.getId() != salesProspectId) return;

            if (fails != null && !fails.isEmpty())
            {
                updateStatus(fails.get(0), CompleteRepairOrderService.UploadingStatus.UPLOADING_SENDING_VIDEO_FAILED);
            }
            else if (mediaInfos != null && mediaInfos.size() > 0
                    && (sp.getOrderStatusKey() == null || sp.getOrderStatusKey().equalsIgnoreCase("STATUS_NEW"))) {
                this.spStatus.setText("RECORDED");
            } else if (mediaInfos != null && mediaInfos.size() <= 0
                    && (sp.getOrderStatusKey() == null || sp.getOrderStatusKey().equalsIgnoreCase("STATUS_RECORDED"))) {
                this.spStatus.setText("NEW");
                // Writes the key back, so the next updateSp colours the status with the STATUS_NEW
                // colour.
                sp.setOrderStatusKey("STATUS_NEW");
            } else {
                this.spStatus.setText(sp.getFormattedStatus());
            }

        }

        /**
         * Stores the failure on the prospect so the status click can trigger a retry, hides the
         * delete button, and then rewrites the status text. Statuses not handled by the switch
         * leave the text empty.
         */
        public void updateStatus(FailUpload failUpload, CompleteRepairOrderService.UploadingStatus uploadingStatus) {
            Log.d(RepairOrderListAdapter.class.getSimpleName(), "updateStatus: " + uploadingStatus + ", failUpload: " + failUpload);
            sp.setFailUpload(failUpload);
            // Deleting is hidden while an upload is failing or in progress; updateSp shows the
            // button again on the next bind.
            if (deleteSp != null && deleteSp.getVisibility() == View.VISIBLE) {
                deleteSp.setVisibility(View.GONE);
            }
            if (spStatus != null) {
                spStatus.setText("");
                switch (uploadingStatus) {
                    case UPLOADING_SENDING_VIDEO_FAILED:
                    case UPLOADING_FAILED: {
                        if (failUpload != null) {

                            SpannableStringBuilder builder = new SpannableStringBuilder(uploadingStatus.getMessage());

                            // "Retry" in bold followed by the retry icon
                            Spannable spannable = Spannable.Factory.getInstance().newSpannable("\nRetry  ");
                            // The text has 8 characters. The icon replaces the last one (7 to 8)
                            // and bold covers 1 to 6, the word Retry, which leaves one plain space
                            // before the icon.
                            spannable.setSpan(new ImageSpan(spStatus.getContext(), R.drawable.ic_retry_14dp, ImageSpan.ALIGN_BASELINE), spannable.length() - 1, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannable.setSpan(new StyleSpan(Typeface.BOLD), 1, spannable.length() - 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                            builder.append(spannable);
                            spStatus.setText(builder);
                        } else {
                            spStatus.setText(uploadingStatus.getMessage());
                        }
                        // Uses the same red as getStatusColor uses for rejected, failed and
                        // removed keys.
                        spStatus.setTextColor(Color.parseColor("#fb9a9a"));
                        break;
                    }

                    case UPLOADING_SENDING_VIDEO_SUCCESS:
                    case UPLOADING_SENDING_PHOTO_SUCCESS: {
                        spStatus.setText(uploadingStatus.getMessage());
                        spStatus.setTextColor(Color.GRAY);
                        break;
                    }
                    case UPLOADING_STATUS_IN_PROGRESS: {
                        // Shows the percent carried by the status, for example "Uploading... 40%".
                        spStatus.setText("Uploading... " + uploadingStatus.getPercent() + "%");
                        spStatus.setTextColor(Color.BLACK);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Maps an order status key to a text colour. A null or unrecognised key, such as
     * STATUS_RECORDED, gets gray.
     */
    private static int getStatusColor(String orderStatusKey) {
        if (orderStatusKey != null) {
            switch (orderStatusKey) {
                case "STATUS_NEW":
                    return Color.parseColor("#bdd4af");
                case "STATUS_COMPLETE":
                    return Color.BLACK;
                case "STATUS_COMPLETE_VIEWED":
                    return Color.parseColor("#7ea8de");
                case "STATUS_REJECTED":
                case "STATUS_FAILED":
                case "STATUS_REMOVED":
                    return Color.parseColor("#fb9a9a");
            }
        }
        return Color.GRAY;
    }
}
