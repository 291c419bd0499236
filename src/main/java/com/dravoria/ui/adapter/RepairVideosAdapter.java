/*
 * Shows the media items of one repair order as swipeable list rows with a checkbox, a thumbnail, a
 * status tag and a comment area, and reports taps, selections, deletions and comment requests to
 * two listener interfaces. The constructor computes the latest upload date and preselects every
 * item not yet uploaded, and getView then binds each row through a ViewHolder that decides what
 * the row shows from the order status and the item's upload state. The adapter reads and edits the
 * list it was given, so the update, remove, delete and drop paths change that shared list and then
 * call notifyDataSetChanged. Reordering by drag and by swap is written to the database through
 * MediaInfoDbAdapter. A missing thumbnail is written to disk during binding, and a background task
 * then stores its path and refreshes the row.
 */
package com.dravoria.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.nhaarman.listviewanimations.ArrayAdapter;
import com.dravoria.R;
import com.dravoria.dao.MediaInfoDbAdapter;
import com.dravoria.entity.MediaInfo;
import com.dravoria.utils.DateUtils;
import com.dravoria.utils.FileUtils;
import com.dravoria.widget.DragNDropListView;
import com.dravoria.youtube.util.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Adapter used to bind MediaInfo items to ListView.
 */
public class RepairVideosAdapter extends ArrayAdapter<MediaInfo> implements DragNDropAdapter {
	
	private static final String TAG = "RepairVideosAdapter";
	
	private final LayoutInflater layoutInflater;
	
	private final Resources resources;
	
	/**
	 * Ids of the checked rows; filled in the constructor with every item not yet uploaded, then
	 * kept in sync by the checkbox listener and the delete action, and read back in getView to
	 * restore the checked state of recycled rows.
	 */
	private final List<Long> currentSelected = new ArrayList<>();
	
	/**
	 * Side length passed to the thumbnail builder, taken from the grab drawable's height plus 40
	 * pixels, so a 60 px high drawable gives 100.
	 */
	private final int imageWidth;
	
	private List<MediaInfo> mediaInfos;
	
	/**
	 * Repair order whose ordering is rewritten and reloaded when a row is dropped.
	 */
	private final long mRepairOrderId;
	
	/**
	 * Order status passed to every row's setMedia, where it picks the status tag text and colour.
	 */
	private final String repairOrderStatus;
	
	private final Context context;
	
	/**
	 * The latest upload date, computed once so ViewHolder.setMedia does not recompute it for every row
	 */
	private final String maxDate;
	
	
	/**
	 * The list is final and created with the adapter, so in practice this is true only when at
	 * least one id is selected.
	 */
	public boolean hasSelections() {
		return currentSelected != null && !currentSelected.isEmpty();
	}
	
	private RepairVideosAdapterActionsListener repairVideosAdapterActionsListener;
	private RepairVideoAddCommentListener repairVideoAddCommentListener;
	
	
	public RepairVideosAdapter(Context context, List<MediaInfo> mediaInfos, RepairVideosAdapterActionsListener delegate, 
			RepairVideoAddCommentListener addCommentDelegate, final long mRepairOrderId, final String repairOrderStatus) {
		super(mediaInfos);
		this.mediaInfos = mediaInfos;
		layoutInflater = LayoutInflater.from(context);
		resources = context.getResources();
		this.context = context;
		this.repairVideosAdapterActionsListener = delegate;
		this.repairVideoAddCommentListener = addCommentDelegate;
		this.mRepairOrderId = mRepairOrderId;
		this.repairOrderStatus = repairOrderStatus;
		// Must run after mediaInfos is assigned, because getMaxUploadDate copies and sorts that
		// list.
		maxDate = getMaxUploadDate();
		Bitmap grabBitmap = BitmapFactory.decodeResource(resources, R.drawable.grab);
		imageWidth = grabBitmap.getHeight() + 40;
		for (MediaInfo mediaInfo : this.mediaInfos) {
			List<Long> s = new ArrayList<>();
			// Any item whose uploaded flag is not 1 starts out checked, and the delegate is told
			// at once so its own selection matches the checkboxes.
			if (mediaInfo.getUploaded() != 1 && ! s.contains(mediaInfo.getId())) {
				s.add(mediaInfo.getId());
				currentSelected.add(mediaInfo.getId());
				if (delegate != null) {
					delegate.onVideoSelected(mediaInfo, true);
				}
			}
		}
	}
	
	/**
	 * Drops both listeners; every click and check handler tests them for null, so after this the
	 * rows stop reporting actions.
	 */
	public void release() {
		this.repairVideosAdapterActionsListener = null;
		this.repairVideoAddCommentListener = null;
	}
	
	/**
	 * Finds the listed item with the same id, copies only its comment, redraws and stops at the
	 * first match.
	 */
	public void updateMediaInfoComment(MediaInfo mediaInfo) {
		if (mediaInfo != null && mediaInfos != null && !mediaInfos.isEmpty()) {
			for (MediaInfo info : mediaInfos) {
				if (info.getId().equals(mediaInfo.getId())) {
					info.setComment(mediaInfo.getComment());
					notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
	/**
	 * Ids are compared in string form, so id 42 matches "42"; matches are only ever set to
	 * uploading here, and the list is redrawn once after the loop.
	 */
	public void updateMediaInfoStatus(Set<String> uuidSet) {
		if (mediaInfos != null && !mediaInfos.isEmpty()) {
			for (final MediaInfo info : mediaInfos) {
				if (uuidSet.contains(String.valueOf(info.getId()))) {
					info.setUploading(true);
				}
			}
			notifyDataSetChanged();
		}
	}
	
	/**
	 * The loop breaks right after the removal, so the for-each iterator is never advanced over the
	 * changed list.
	 */
	public void removeMediaInfo(String uuid) {
		if (!TextUtils.isEmpty(uuid) && mediaInfos != null && !mediaInfos.isEmpty()) {
			for (MediaInfo current : mediaInfos) {
				if (String.valueOf(current.getId()).equals(uuid)) {
					mediaInfos.remove(current);
					notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
	@Override
	public void onItemDrag(DragNDropListView parent, View view, int position, long id) {}

	@Override
	public void onItemDrop(DragNDropListView parent, View view, int startPosition, int endPosition, long id) {
		// Writes the dragged item's new position to the database instead of moving it in memory,
		// then rebuilds the list from the stored ordering.
		Log.d(TAG, String.format("ID %d Start Position: %d, End Position: %d", id, startPosition, endPosition)); 
		final MediaInfoDbAdapter dbAdapter = new MediaInfoDbAdapter();
		final MediaInfo mediaInfo = getItem(startPosition);
		//Positions in the database start from 1 instead of 0
		dbAdapter.updateVideoOrdering(this.mRepairOrderId, mediaInfo, endPosition + 1);
		// Reloads the shared list so it follows the ordering just written to the database.
		mediaInfos.clear();
		mediaInfos.addAll(dbAdapter.findMediaInfoByOrderId(this.mRepairOrderId));
		dbAdapter.close();
		notifyDataSetChanged();
	}
	
	@Override
	public void swapItems(int first, int second) {
		// The superclass swaps the items first, so the reads below return each item at its new
		// index, and that index is saved as its ordering.
		super.swapItems(first, second);
		
		final MediaInfo mediaInfoFirst = mediaInfos.get(first);
		final MediaInfo mediaInfoSecond = mediaInfos.get(second);
		
		final MediaInfoDbAdapter dbAdapter = new MediaInfoDbAdapter();
		dbAdapter.updateVideoOrdering(mediaInfoFirst, first);
		dbAdapter.updateVideoOrdering(mediaInfoSecond, second);
		dbAdapter.close();
	} 

	@Override
	public int getCount() {
		// Counts the adapter's own list rather than the superclass storage, and gives zero rows
		// when the list is null.
		return mediaInfos != null ? mediaInfos.size(): 0;
	}

	@Override
	public MediaInfo getItem(int position) {
		return mediaInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the media ids, which hasStableIds relies on.
		return mediaInfos.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Rows are recycled: a fresh view gets a ViewHolder stored in its tag, and a reused view
		// returns the holder made when it was first inflated.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.repair_order_video_row_view_swipe, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final MediaInfo mediaInfo = getItem(position);
		// Only rows without an upload date can be swiped open to reach the delete action.
		holder.swipeLayout.setSwipeEnabled(mediaInfo.getDateUploaded() == null);
		holder.setMedia(mediaInfo, repairOrderStatus, resources, maxDate);
		// setMedia has already bound the new item, so when this changes the check state the
		// previous listener fires with the new media; because the state mirrors currentSelected
		// the set stays unchanged, though onVideoSelected is still called.
		holder.checkBox.setChecked(currentSelected.contains(mediaInfo.getId()));
		// Listeners are replaced on every bind and read holder.getMedia(), so they always act on
		// the item the row currently shows.
		holder.deleteVideo.setOnClickListener(v -> {
			holder.swipeLayout.close();
			if (repairVideosAdapterActionsListener != null) {
				repairVideosAdapterActionsListener.onVideoDeleted(holder.getMedia(), context);
				// Removes the id from the selection as well as the item from the list, so a later
				// bind does not find a stale checked id.
				currentSelected.remove(holder.getMedia().getId());
				mediaInfos.remove(holder.getMedia());
				notifyDataSetChanged();
			}
		});
		holder.videoThumb.setOnClickListener(v -> {
			if (repairVideosAdapterActionsListener != null) {
				repairVideosAdapterActionsListener.onVideoClicked(holder.getMedia());
			}
		});
		holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (repairVideosAdapterActionsListener != null) {
				if (isChecked && ! currentSelected.contains(holder.getMedia().getId())) {
					currentSelected.add(holder.getMedia().getId());
				} else if (! isChecked && currentSelected.contains(holder.getMedia().getId())){
					currentSelected.remove(holder.getMedia().getId());
				}
				repairVideosAdapterActionsListener.onVideoSelected(holder.getMedia(), isChecked);
			} 
		});
		holder.addComment.setOnClickListener(v -> {
			if (repairVideoAddCommentListener != null) {
				repairVideoAddCommentListener.onButtonAddCommentClicked(holder.getMedia());
			}
		});
		holder.editComment.setOnClickListener(v -> {
			if (repairVideoAddCommentListener != null) {
				repairVideoAddCommentListener.onButtonEditCommentClicked(holder.getMedia());
			}
		});
		// A failed thumbnail leaves the path null, so it is tried again the next time the row is
		// bound.
		if (mediaInfo.getThumbnailPath() == null) {
			mediaInfo.setThumbnailPath(createThumbnail(mediaInfo, imageWidth));
			// setMedia ran before the path was set, so the task saves the path and then refreshes
			// this holder's image.
			new ThumbnailPathsAsyncTask(holder).execute(mediaInfo);
		}
		return convertView;
	}
	
	/**
	 * Saves the thumbnail as a full-quality JPEG next to the media file, with every dot in the
	 * file name turned into an underscore: /a/b/clip.mp4 gives /a/b/clip_mp4_thumb.jpeg and
	 * my.clip.mp4 gives my_clip_mp4_thumb.jpeg. Returns null when writing fails.
	 */
	private String createThumbnail(final MediaInfo mediaInfo, final int imageWidth) {
		final File videoFile = new File(mediaInfo.getFullPath());
		final Bitmap thumbnail = FileUtils.createSquareThumbnailFromMedia(mediaInfo, imageWidth);
		final String directoryPath = videoFile.getParent();
		final String thumbnailName = videoFile.getName().replaceAll("\\.", "_");
		final String thumbnailPath = directoryPath + File.separator + thumbnailName + "_" + "thumb" + ".jpeg";
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(thumbnailPath);
			thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (Exception ex) {
			Log.e(TAG, "ERROR WHILE CREATING THUMBNAIL: ", ex);
			return null;
		} finally {
			// The stream is closed whether or not compression succeeded; an error while closing is
			// only printed.
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return thumbnailPath;
	}
	
	/**
	 * Sorts a copy so the adapter's list keeps its order.
	 */
	private String getMaxUploadDate() {
		final List<MediaInfo> uploadedMediaList = new ArrayList<>(this.mediaInfos);
		// Items with uploaded 1 sort before those with 0, and two uploaded items are compared by
		// parsed upload date with the later date first, so dates A before B put B at the head.
		Collections.sort(uploadedMediaList, (one, two) -> {
			if (one.getUploaded() == 0 && two.getUploaded() == 1)
				return 1;
			if (one.getUploaded() == 1 && two.getUploaded() == 0)
				return -1;
			if (one.getUploaded() == 0 && two.getUploaded() == 0)
				return 0;
			Date u1 = DateUtils.stringToDate(one.getDateUploaded());
			Date u2 = DateUtils.stringToDate(two.getDateUploaded());
			return u2.compareTo(u1);
		});
		//uploaded items come first, sorted descending by upload date, so the first item holds the latest upload
		String maxDate = "";
		if (!uploadedMediaList.isEmpty()) {
			maxDate = uploadedMediaList.get(0).getDateUploaded();
		}
		return maxDate;
	}
	
	@Override
	public int getDragHandler() {
		// Only touches on the reorderVideo view inside a row start a drag.
		return R.id.reorderVideo;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	
	/**
	 * Caches a row's child views and the item bound to it, and decides what each view shows from
	 * the item and the order status.
	 */
	private static class ViewHolder {
		
		/**
		 * The media bound to this row
		 */
		private MediaInfo media;
		
		/**
		 * The check box that lets users select the media item
		 */
		private final CheckBox checkBox;

		/**
		 * The image view set to the row
		 */
		private final ImageView videoThumb;

		/**
		 * The image video icon
		 */
		private final ImageView videoIcon;

		/**
		 * The TextView with video duration
		 */
		private final TextView videoDuration;

		/**
		 * The TextView with video time
		 */
		private final TextView videoTime;

		/**
		 * The TextView with video date
		 */
		private final TextView videoDate;

		/**
		 * The TextView with current video status
		 */
		private final TextView videoStatus;
		
		/**
		 * The TextView with the upload datetime of the media
		 */
		private final TextView statusDatetime;
		
		/**
		 * The button used to add a comment to a {@link MediaInfo} item. It's
		 * only shown for photos
		 */
		private final Button addComment;
		
		/**
		 * The optional comment set to the video or photo
		 */
		private final TextView comment;
		
		/**
		 * Holds the comment text; shown only for photos that have a non-empty comment.
		 */
		private final FrameLayout commentLayout;
		
		/**
		 * The button used to edit the current comment related to a media item
		 */
		private final ImageButton editComment;
		
		/**
		 * The swipe layout view
		 */
		private final SwipeLayout swipeLayout;
		
		/**
		 * The delete video cross action
		 */
		private final TextView deleteVideo;
		
		ViewHolder(View layout) {
			this.checkBox = layout.findViewById(R.id.videoCheckbox);
			this.videoThumb = layout.findViewById(R.id.videoThumbnail);
			this.videoIcon = layout.findViewById(R.id.videoIcon);
			this.videoDuration = layout.findViewById(R.id.videoDuration);
			this.videoTime = layout.findViewById(R.id.videoTime);
			this.videoDate = layout.findViewById(R.id.videoDate);
			this.videoStatus = layout.findViewById(R.id.videoStatus);
			this.statusDatetime = layout.findViewById(R.id.statusDatetime);
			this.addComment = layout.findViewById(R.id.add_comment);
			this.comment = layout.findViewById(R.id.comment_text);
			this.commentLayout = layout.findViewById(R.id.comment_text_layout);
			this.editComment = layout.findViewById(R.id.edit_comment);
			this.swipeLayout = layout.findViewById(R.id.roVideoSwipeLayout);
			// Swiping starts disabled, and getView enables it per row for items without an upload
			// date.
			this.swipeLayout.setSwipeEnabled(false);
			this.deleteVideo = layout.findViewById(R.id.deleteVideo);
		}
		
		
		/**
		 * Must be called on every bind, because it sets or resets every view a recycled row could
		 * have changed.
		 */
		void setMedia(final MediaInfo media, final String repairOrderStatus, final Resources resources, final String maxDate) {
			this.media = media;
			String videoDurationStr = "";
			String status = "";
			final int fileType = media.getFileType();
			int backgroundId = 0;
			int textColor = 0;
			
			boolean showDateTime = false;
			boolean showStatus = true;
			
			// File type 0 is handled as a video and 1 as a photo; any other type leaves the size
			// text empty and the icon and comment views as they were.
			if (fileType == 0) {
				// Duration is read in milliseconds and cut to whole seconds: 125000 ms gives 125
				// s, shown as 2:05.
				int videoDurationSec = (int) (FileUtils.getVideoDuration(media) / 1000L);
				int min = videoDurationSec / 60;
				int sec = videoDurationSec % 60;
				videoDurationStr = "Length: " + min + ":" + String.format("%02d", sec);
				videoIcon.setVisibility(View.VISIBLE);
				if (addComment.getVisibility() == View.VISIBLE)
					addComment.setVisibility(View.GONE);
				
				if (commentLayout.getVisibility() == View.VISIBLE)
					commentLayout.setVisibility(View.GONE);
				
			} else if (fileType == 1) {
				DecimalFormat df = new DecimalFormat();
				df.setMaximumFractionDigits(1);
				// Bytes are shown in megabytes to at most one decimal, so 1572864 bytes shows 1.5
				// MB.
				videoDurationStr = "Pic: " + df.format((media.getAttachmentSize() / 1024d / 1024d)) + " MB";
				videoIcon.setVisibility(View.INVISIBLE);
				
				// With a comment, the text is shown, and the edit button appears only when the
				// photo info has no uuid; without one, the add button appears only when that uuid
				// is empty, and otherwise both the button and the text are hidden.
				if (! TextUtils.isEmpty(media.getComment())) {
				    if (addComment.getVisibility() == View.VISIBLE)
                        addComment.setVisibility(View.GONE);
				    if (TextUtils.isEmpty(media.getPhotoInfo().getUuid())) {
				    	if (editComment.getVisibility() == View.GONE) {
				    		editComment.setVisibility(View.VISIBLE);
				    	}
				    } else {
				    	if (editComment.getVisibility() == View.VISIBLE) {
				    		editComment.setVisibility(View.GONE);
				    	}
				    }
                    comment.setText(media.getComment());
                    if (commentLayout.getVisibility() == View.GONE) {
                    	commentLayout.setVisibility(View.VISIBLE);
                    }
                    
                } else if (TextUtils.isEmpty(media.getPhotoInfo().getUuid())) {
                    if (addComment.getVisibility() == View.GONE) {
                        addComment.setVisibility(View.VISIBLE);
                    }
                    if (commentLayout.getVisibility() == View.VISIBLE) {
                        commentLayout.setVisibility(View.GONE);
                    }
                    
                } else {
                    if (addComment.getVisibility() == View.VISIBLE) {
                        addComment.setVisibility(View.GONE);
                    }
                    if (commentLayout.getVisibility() == View.VISIBLE) {
                        commentLayout.setVisibility(View.GONE);
                    }
                }
			}
			videoThumb.setImageBitmap(BitmapFactory.decodeFile(media.getThumbnailPath()));
			videoDuration.setText(videoDurationStr);
			videoTime.setText(media.getTimeRecorded(videoTime.getContext()));
			videoDate.setText(media.getRecordedDate());
			// White is the default tag text colour; uploaded items switch to the gray status
			// colour below.
			textColor = resources.getColor(R.color.white);
			
			// Each order status sets a candidate tag text and background; the block that follows
			// decides whether they are kept or replaced.
			if ("STATUS_REJECTED".equals(repairOrderStatus)) {
				backgroundId = R.drawable.bg_tag_red;
				status = "Rejected";
			} else if ("STATUS_COMPLETE".equals(repairOrderStatus)) {
				showDateTime = true;
				if (media.getDateUploaded() != null) {
					backgroundId = R.drawable.bg_tag_gray;
					status = "Uploaded";
					textColor = resources.getColor(R.color.grayStatus);
				} else if (! media.isUploading()) {
					backgroundId = R.drawable.bg_tag_red;
					if (fileType == 0) {
						status = "Recorded";
					} else if (fileType == 1) {
						status = "Photo taken";
					}
				} else {
					status = "Uploading";
					backgroundId = R.drawable.bg_tag_yellow;
				}
			} else if ("STATUS_COMPLETE_VIEWED".equals(repairOrderStatus)) {
				backgroundId = R.drawable.bg_tag_gray;
				status = "Viewed";
			} else if ("STATUS_FAILED".equals(repairOrderStatus)) {
				backgroundId = R.drawable.bg_tag_red;
				status = "Failed";
			} else if ("STATUS_RECORDED".equals(repairOrderStatus)
					|| repairOrderStatus == null
					|| "STATUS_NEW".equals(repairOrderStatus) 
					|| "STATUS_SENT".equalsIgnoreCase(repairOrderStatus)) {
				
				// Upload date first, then the uploading flag: uploaded items show gray, pending
				// ones red, and ones in progress yellow.
				if (media.getDateUploaded() != null) {
					backgroundId = R.drawable.bg_tag_gray;
					status = "Uploaded";
					textColor = resources.getColor(R.color.grayStatus);
				} else if (! media.isUploading()) {
					backgroundId = R.drawable.bg_tag_red;
					if (fileType == 0) {
						status = "Recorded";
					} else if (fileType == 1) {
						status = "Photo taken";
					}
				} else {
					status = "Uploading";
					backgroundId = R.drawable.bg_tag_yellow;
				}
				// Under these statuses the candidate tag is kept in the next block only while the
				// item has no upload date.
				showDateTime = media.getDateUploaded() == null;
			} else {
				showStatus = false;
			}
			
			if (! TextUtils.isEmpty(status) ) {
				// For the item uploaded on the latest date, showStatus is cleared here, so the
				// block below sets it to Uploaded with its date.
				if (media.getUploaded() == 1 && maxDate.equals(media.getDateUploaded())) {
					videoStatus.setBackgroundResource(backgroundId);
					videoStatus.setText(status);
					videoStatus.setTextColor(textColor);
					statusDatetime.setVisibility(View.GONE);
					showStatus = false;
				} else if (showDateTime) {
					videoStatus.setBackgroundResource(backgroundId);
					videoStatus.setText(status);
					videoStatus.setTextColor(textColor);
					statusDatetime.setText("");
				} else {
					showStatus = false;
				}
				
			} 
			
			// When no candidate tag is kept, an uploaded item shows Uploaded with its upload time
			// converted from yyyy-MM-dd HH:mm:ss to the shorter M/d/yy hh:mma form; any other item
			// gets an empty tag with no background.
			if (! showStatus) {
				if (media.getUploaded() == 1) {
					Log.d("RepairVideosAdapter", "Is Uploaded! [" + media.getId() +"]");
					videoStatus.setBackgroundResource(R.drawable.bg_tag_gray);
	                videoStatus.setText("Uploaded");
	                textColor = resources.getColor(R.color.grayStatus);
	                videoStatus.setTextColor(textColor);
	                statusDatetime.setText(DateUtils.formatDate(media.getDateUploaded(), "yyyy-MM-dd HH:mm:ss", "M/d/yy hh:mma"));
	                statusDatetime.setVisibility(View.VISIBLE);
				} else {
					videoStatus.setBackgroundResource(0);
					videoStatus.setText("");
					statusDatetime.setText("");
				}
			}
			
			// The date line is shown only when one of the branches above left text in it.
			if (TextUtils.isEmpty(statusDatetime.getText().toString())) {
				statusDatetime.setVisibility(View.GONE);
        	} else {
        		statusDatetime.setVisibility(View.VISIBLE);
        	}
		}

		public MediaInfo getMedia() {
			return media;
		}


		/*
		 * Reloads the thumbnail from the media's thumbnail path
		 */
		public void updateThumbnail() {
			// Decodes the file again because the thumbnail path may have been set after the row
			// was first bound.
			videoThumb.setImageBitmap(BitmapFactory.decodeFile(media.getThumbnailPath()));
		}

	}
	
	
	/**
	 * onVideoClicked comes from a thumbnail tap, onVideoSelected from the constructor's
	 * preselection and from checkbox changes, and onVideoDeleted from the swipe delete action,
	 * before the item leaves the list.
	 */
	public interface RepairVideosAdapterActionsListener {
		
		public void onVideoClicked(MediaInfo mediaInfo);
		public void onVideoSelected(MediaInfo mediaInfo, boolean isChecked);
		public void onVideoDeleted(MediaInfo mediaInfo, Context context);
		
	}
	
	public interface RepairVideoAddCommentListener {
		
		/**
		 * Fired by the add button, which is shown only for photos with no comment and an empty
		 * photo uuid.
		 */
		public void onButtonAddCommentClicked(MediaInfo mediaInfo);
		
		/**
		 * Called when the user wants to edit the current comment of a media item.
		 */
		public void onButtonEditCommentClicked(MediaInfo mediaInfo);
		
	}
	
	private static class ThumbnailPathsAsyncTask extends AsyncTask<MediaInfo, Void, Boolean> {
		
		/**
		 * A weak reference, so a pending task does not keep a discarded row alive.
		 */
		private WeakReference<RepairVideosAdapter.ViewHolder> reference;
	
		ThumbnailPathsAsyncTask(RepairVideosAdapter.ViewHolder holder) {
			this.reference = new WeakReference<>(holder);
		}
		
		@Override
		protected Boolean doInBackground(final MediaInfo... mediaInfo) {
			final MediaInfo media = mediaInfo[0];
			try (final MediaInfoDbAdapter dbAdapter = new MediaInfoDbAdapter();){
				dbAdapter.updateThumbnailPaths(media);
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The result is not checked, so the row refreshes even after a failed save, and a
			// recycled holder reloads the thumbnail of the item it shows now.
			RepairVideosAdapter.ViewHolder holder = reference.get();
			if (holder == null) {
				//view no longer available
				return;
			}
			
			holder.updateThumbnail();
		}

	}

}
