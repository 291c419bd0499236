/*
 * Backs a list of repair orders with swipeable rows, where orders not yet on the server can be
 * swiped to reveal a delete action. Each getView binds the order through a public view holder and
 * attaches click, delete and retry handlers that report to a Listener. It then asks a
 * MediaInfoLoader for media and pending-upload data for the order id, and the holder receives the
 * result as the loader callback and sets the status text and colour. Every data-change
 * notification first clears the loader's cached values. release() frees the loader and drops the
 * listener, after which the handlers do nothing and no new loads start.
 */
package com.dravoria.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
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
import com.dravoria.entity.FailUpload;
import com.dravoria.entity.MediaInfo;
import com.dravoria.entity.RepairOrder;
import com.dravoria.service.CompleteRepairOrderService;
import com.dravoria.ui.loader.MediaInfoLoader;
import com.dravoria.utils.DateUtils;

import java.util.List;

/**
 * Adapter used to display list of repair orders
 */
public class RepairOrderListAdapter extends BaseAdapter {

	/**
	 * This list is shared with the caller; add, reset and the delete handler all change it in
	 * place.
	 */
	private List<RepairOrder> repairOrders;

	private final LayoutInflater layoutInflater;
	private Listener listener;
	private MediaInfoLoader mediaInfoLoader;

	public RepairOrderListAdapter(Context context, List<RepairOrder> repairOrders, Listener listener) {
		this.repairOrders = repairOrders;
		this.layoutInflater = LayoutInflater.from(context);
		this.listener = listener;
		this.mediaInfoLoader = new MediaInfoLoader();
	}

	/**
	 * Every refresh, including those from add, reset and delete, clears the loader's cached values
	 * before the rows are rebound.
	 */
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

	/**
	 * After release the loader is null, which getView and clearCache both check, so calling them
	 * afterwards is harmless.
	 */
	public void release() {
		if (mediaInfoLoader != null) {
			mediaInfoLoader.release();
			mediaInfoLoader = null;
		}
		this.listener = null;
	}

	@Override
	public Object getItem(int position) {
		return repairOrders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return repairOrders.get(position).getId();
	}

	@Override
	public int getCount() {
		return repairOrders == null ? 0 : repairOrders.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.repair_order_row_swipe, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Bind the data to the list item
		RepairOrder ro = (RepairOrder) getItem(position);
		holder.updateRo(ro);

		// A new detector is created on each bind and set as the row's touch listener, so the click
		// handler checks the touches made on that same row.
		SwipeDetector swipeDetector = new SwipeDetector();
		ViewHolder rowHolder = holder;
		rowHolder.tableRow.setOnClickListener(v -> {
			if (listener == null) {
				return;
			}
			// Orders with a positive server id cannot be swiped (see updateRo), so their clicks
			// always go through; for other orders a click is ignored when the touch was detected
			// as a swipe.
			boolean returnEnable = rowHolder.getRo().getServerId() > 0;

			if (returnEnable || (!returnEnable && !swipeDetector.swipeDetected())) {
				listener.onRowClicked(rowHolder.getRo());
			}
		});
		rowHolder.tableRow.setOnTouchListener(swipeDetector);

		rowHolder.deleteRo.setOnClickListener(v -> {
			if (listener == null) {
				return;
			}
			// The revealed delete panel is closed and the listener notified before the order is
			// removed from the shared list and the list refreshed.
			rowHolder.swipeLayout.close();
			listener.onDelete(rowHolder.getRo());
			repairOrders.remove(rowHolder.getRo());
			notifyDataSetChanged();
		});

        rowHolder.roStatus.setOnClickListener(v -> {
            // A retry is reported only when the order carries a failed upload, which is set by
            // updateStatus.
            if (listener != null && rowHolder.getRo().getFailUpload() != null) {
                listener.onRetry(rowHolder.getRo());
            }
        });

		if (mediaInfoLoader != null) {
			// Loading is keyed by order id; the holder may be rebound before the result arrives,
			// so onLoaded discards results for any other id.
			mediaInfoLoader.loadProperties(ro.getId(), holder);
		}
		return convertView;
	}

	/**
	 * Adds a new repair order to the list
	 *
	 * @param ro the repair order to be added
	 */
	public void add(RepairOrder ro) {
		this.repairOrders.add(ro);
		notifyDataSetChanged();
	}

    /**
     * Adds more items to the list of repair orders
     *
     * @param ros list of repair orders
     */
    public void add(List<RepairOrder> ros) {
        if (ros != null) {
            this.repairOrders.addAll(ros);
            notifyDataSetChanged();
        }
    }

    /**
     * Delete all items from the list
     */
    public void reset() {
        if (this.repairOrders != null) {
            this.repairOrders.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * View holder to improve performance on list
     */
    public static class ViewHolder implements MediaInfoLoader.Callback {

        private LinearLayout tableRow;
        private TextView roNumber;
        private TextView customerName;
        private TextView roDate;
        private TextView roStatus;
        private TextView roVin;
        private SwipeLayout swipeLayout;
        private TextView deleteRo;

        private RepairOrder ro;

        /**
         * The row's views are looked up once per inflated row, and the holder is then reused for
         * every bind.
         */
        public ViewHolder(View view) {

            this.roNumber = view.findViewById(R.id.roNumber);
            this.customerName = view.findViewById(R.id.customerName);
            this.roDate = view.findViewById(R.id.roDate);
            this.roStatus = view.findViewById(R.id.roStatus);
            this.roVin = view.findViewById(R.id.roVin);
            this.tableRow = view.findViewById(R.id.roRow);
            this.swipeLayout = view.findViewById(R.id.roListSwipeLayout);
            this.deleteRo = view.findViewById(R.id.deleteRo);
        }

        public RepairOrder getRo() {
            return ro;
        }

        void updateRo(RepairOrder ro) {

            // Orders already on the server (server id above zero) have swiping turned off, so only
            // local orders expose delete. The delete view is made visible again because
            // updateStatus may have hidden it on a recycled row.
            boolean returnEnable = ro.getServerId() > 0;
            swipeLayout.setSwipeEnabled(!returnEnable);
            deleteRo.setVisibility(View.VISIBLE);

            this.ro = ro;

            this.roNumber.setText(this.ro.getJobServiceNumber());
            this.customerName.setText(this.ro.getCustomerName());

            if (this.ro.getCreateDateTime() != null) {
                // The creation time is parsed as "MM/dd/yyyy hh:mm a" and shown in the shorter
                // form of month name, day and time.
                this.roDate.setText(DateUtils.formatDate(ro.getCreateDateTime(), "MM/dd/yyyy hh:mm a", "MMM d, hh:mm a"));
            } else {
                this.roDate.setText("");
            }
            // A null or empty VIN gives blank text rather than a bare "VIN:" label.
            if (TextUtils.isEmpty(this.ro.getVin())) {
                this.roVin.setText("");
            } else {
                this.roVin.setText(String.format("VIN: %s", this.ro.getVin()));
            }

        }

        @Override
        public void onLoaded(boolean deleteFlag, long pendingId, List<MediaInfo> mediaInfoList, List<FailUpload> pendingUploads) {
            // Results for an order other than the one now bound to this holder are dropped.
            if (ro.getId() != pendingId) {
                return;
            }

            // Any pending failed upload takes precedence: the first one is shown as a failed video
            // upload with a retry link.
            if (pendingUploads != null && !pendingUploads.isEmpty()) {
                updateStatus(pendingUploads.get(0), CompleteRepairOrderService.UploadingStatus.UPLOADING_SENDING_VIDEO_FAILED);
            } else {
                if (ro.getOrderStatus() != null) {

                    // A recorded order, or a new order that already has media, takes its text from
                    // the newest (last) media item: "Sent" if it has an upload date, otherwise
                    // "Recorded". For example, STATUS_NEW with two items and no upload date on the
                    // last shows "Recorded". "New" appears only for STATUS_RECORDED with no media.
                    // mediaInfoList must not be null on this path.
                    if ((ro.getOrderStatusKey() != null && ro.getOrderStatusKey().equalsIgnoreCase("STATUS_RECORDED"))
                            || (mediaInfoList.size() > 0 && "STATUS_NEW".equalsIgnoreCase(ro.getOrderStatusKey()))) {
                        if (mediaInfoList.size() > 0 && mediaInfoList.get(mediaInfoList.size() - 1).getDateUploaded() != null) {
                            roStatus.setText("Sent");
                        } else if (mediaInfoList.size() > 0 && mediaInfoList.get(mediaInfoList.size() - 1).getDateUploaded() == null) {
                            roStatus.setText("Recorded");
                        } else {
                            roStatus.setText("New");
                        }
                    } else {
                        // For any other status, the order status's own display value is shown.
                        roStatus.setText(ro.getOrderStatus().getValue());
                    }


                    // The colour depends only on the status key, even when the text came from the
                    // media. With no order status, the text is left unchanged and the colour is
                    // set to black.
                    roStatus.setTextColor(getStatusColor(ro.getOrderStatusKey()));
                } else {
                    roStatus.setTextColor(Color.BLACK);
                }
            }

        }

        private int getStatusColor(String statusKey) {

            // A null key becomes an empty string because a switch on a null String throws; it then
            // falls through to gray.
            switch (statusKey == null ? "" : statusKey) {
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
                default:
                    return Color.GRAY;
            }
        }

        public void updateStatus(FailUpload failUpload, CompleteRepairOrderService.UploadingStatus status) {
            Log.d(RepairOrderListAdapter.class.getSimpleName(), "updateStatus: " + status + ", failUpload: " + failUpload);
            // The failure is stored on the order so the retry click handler can see that a retry
            // is possible; passing null clears it.
            ro.setFailUpload(failUpload);

            // The delete action is hidden whenever an upload status is shown.
            if (deleteRo != null && deleteRo.getVisibility() == View.VISIBLE) {
                deleteRo.setVisibility(View.GONE);
            }

            if (roStatus != null) {
                // The text is cleared first, so a status not handled by the switch leaves the
                // field blank.
                roStatus.setText("");
                switch (status) {
                    case UPLOADING_SENDING_VIDEO_SUCCESS:
                    case UPLOADING_SENDING_PHOTO_SUCCESS:
                        roStatus.setText(status.getMessage());
                        roStatus.setTextColor(Color.GRAY);
                        break;
                    case UPLOADING_STATUS_IN_PROGRESS:
                        // For example, a percent of 40 shows "Uploading... 40%" in black.
                        roStatus.setText("Uploading... " + status.getPercent() + "%");
                        roStatus.setTextColor(Color.BLACK);
                        break;
                    case UPLOADING_SENDING_VIDEO_FAILED:
                    case UPLOADING_FAILED:
                        if (failUpload != null) {
                            SpannableStringBuilder finalStr = new SpannableStringBuilder(status.getMessage());
                            // "\nRetry  " has length 8: the image span covers index 7 (the last
                            // space), and the bold span covers indices 1 to 5, exactly "Retry",
                            // leaving the newline and one space unstyled.
                            String retryMessage = "\nRetry  ";
                            Spannable spannable = Spannable.Factory.getInstance().newSpannable(retryMessage);
                            spannable.setSpan(new ImageSpan(roStatus.getContext(), R.drawable.ic_retry_14dp, DynamicDrawableSpan.ALIGN_BASELINE),
                                    spannable.length() - 1, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannable.setSpan(new StyleSpan(Typeface.BOLD), 1, spannable.length() - 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            finalStr.append(spannable);
                            roStatus.setText(finalStr);
                        } else {
                            roStatus.setText(status.getMessage());
                        }
                        // Failures are always shown in red, with or without the retry link.
                        roStatus.setTextColor(Color.parseColor("#fb9a9a"));
                        break;
                }
            }
        }

    }

    public interface Listener {
        void onRowClicked(RepairOrder repairOrder);

        void onDelete(RepairOrder repairOrder);

        void onRetry(RepairOrder repairOrder);
    }

}
