/*
 * Uploads the videos picked for a repair order or sales prospect to S3 and attaches them to that
 * order on the server, or sends the order's photos alone when a repair order has no videos.
 * onStartCommand turns the intent extras into an UploadDescriptor. That object then carries the
 * order, the chosen media, the merged file, the S3 keys and the resulting links through each step:
 * merge, thumbnail, thumbnail upload, video upload, then the server calls on a worker thread.
 * Progress and outcomes go out as local broadcasts and notifications. A failed video is saved as a
 * FailUpload record. The shared count tracks uploads in flight, and stopService ends the service
 * only when it falls to zero.
 */
package com.dravoria.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazonaws.AmazonClientException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dravoria.AmazonConfig;
import com.dravoria.R;
import com.dravoria.RepairVideoMainApplication;
import com.dravoria.api.RepairOrderOperations;
import com.dravoria.api.RepairVideo;
import com.dravoria.dao.FailUploadInfoDbAdapter;
import com.dravoria.dao.MediaInfoDbAdapter;
import com.dravoria.dao.RepairOrderDbAdapter;
import com.dravoria.dao.SalesProspectDbAdapter;
import com.dravoria.entity.FailUpload;
import com.dravoria.entity.MediaInfo;
import com.dravoria.entity.RepairOrder;
import com.dravoria.entity.SalesProspect;
import com.dravoria.ui.activity.MainDravoRiaActivity;
import com.dravoria.utils.AnalyticsUtils;
import com.dravoria.utils.DateUtils;
import com.dravoria.utils.FileUtils;
import com.dravoria.utils.SharedPreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class CompleteRepairOrderService extends Service {
	/**
	 * Notification kinds given to buildNotification, which picks the small icon from them and, for
	 * a failed upload only, a content intent and Retry action.
	 */
	private static final String ACTION_FAILED_UPLOAD = "FailedUpload";
	private static final String ACTION_CONNECTION_PROBLEM = "ConnectionProblem";
	private static final String ACTION_UPLOAD_IMAGE_DONE = "UploadImageDone";
	private static final String ACTION_UPLOAD_VIDEO_DONE = "UploadVideoDone";

	/**
	 * Intent extra keys read by onStartCommand and written by start and by the Retry intent in
	 * buildNotification. The same names serve as Crashlytics custom keys, and ARG_REPAIR_ORDER_ID
	 * is also the key for the order id in both broadcasts.
	 */
	public static final String ARG_REPAIR_ORDER_ID = "repairOrderId";
	public static final String ARG_FAIL_UPLOAD_ID = "failUploadId";
	public static final String ARG_ORDER_TYPE = "orderType";

	/**
	 * Holds MediaInfo ids as strings. They are later parsed with Long.parseLong and Long.valueOf,
	 * and the same list object is passed on to the Retry intent.
	 */
	public static final String ARG_SELECTED_MEDIA = "selectedMedia";
	public static final String ARG_CONDITION_KEY = "conditionKey";
	public static final String ARG_BYPASSFB = "bypassFb";
	public static final String ARG_BYPASSYT = "bypassYt";

	public static final int NOTIFY_COMPLETE_REPAIR_ORDER = 1237896;
	public static final int NOTIFY_COMPLETE_REPAIR_ORDER_PHOTOS = 1237897;
	/**
	 * Broadcast extra keys: PERCENT_EXTRA carries the UploadingStatus, and FAIL_UPLOAD_EXTRA the
	 * FailUpload record attached when a video send fails.
	 */
	public static final String PERCENT_EXTRA = "percentExtra";
	public static final String FAIL_UPLOAD_EXTRA = "failUploadExtra";
	private static final String TAG = CompleteRepairOrderService.class.getSimpleName();

	/**
	 * With the first listener at retry 0 and the test retryNumber + 1 < RETRY_UPLOAD_MAX, resumes
	 * happen at retries 1, 2 and 3. The listener at retry 3 gets 4 < 4, which is false, so it
	 * reports the failure: at most three resumes after the first error.
	 */
	private static final int RETRY_UPLOAD_MAX = 4;

	private NotificationManager notificationManager;
	/**
	 * s3Client and transferUtility are built in onCreate and set to null in onDestroy. The video
	 * onError thread checks both for null because it can still run after the service is gone.
	 */
	private AmazonS3Client s3Client;
	private String s3BucketName;
	private TransferUtility transferUtility;
	/**
	 * Number of uploads started by startUploadVideo and not yet ended through stopService. Several
	 * commands can run at once in one service instance, and only the last to finish stops it.
	 */
	private AtomicInteger count = new AtomicInteger(0);

	/**
	 * Makes sure startForeground is called once per foreground period. stopService and onDestroy
	 * reset it so a later command promotes the service again.
	 */
	private boolean isServiceInForeground;

	/**
	 * Static entry point for callers. onStartCommand ignores the request unless repairOrderId is
	 * above zero and selectedMedia is non-null and non-empty. Pass -1 as failUploadId when there
	 * is no earlier failure record.
	 */
	public static void start(
			final Context context,
			final long repairOrderId,
			final long failUploadId,
			final ArrayList<String> selectedMedia,
			final String conditionKey,
			final String orderType,
			final boolean bypassFb,
			final boolean bypassYt
	) {
		FirebaseCrashlytics.getInstance().log("start: ro=" + repairOrderId + ", failId=" + failUploadId + ", medias=" + selectedMedia);
		startService(
				context,
				new Intent(context, CompleteRepairOrderService.class)
						.putExtra(ARG_REPAIR_ORDER_ID, repairOrderId)
						.putExtra(ARG_FAIL_UPLOAD_ID, failUploadId)
						.putStringArrayListExtra(ARG_SELECTED_MEDIA, selectedMedia)
						.putExtra(ARG_CONDITION_KEY, conditionKey)
						.putExtra(ARG_ORDER_TYPE, orderType)
						.putExtra(ARG_BYPASSFB, bypassFb)
						.putExtra(ARG_BYPASSYT, bypassYt)
		);
	}

	/**
	 * On API 26+ the service is started with startForegroundService, which requires it to call
	 * startForeground shortly after, as onStartCommand does. Any exception while starting is
	 * printed and swallowed, so start returns normally even if no service was started.
	 */
	private static void startService(final Context context, final Intent intent) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				context.startForegroundService(intent);
			} else {
				context.startService(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Getting the instance of notification manager
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (notificationManager != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Every notification builder uses the id "dravoria_01", so it must match this
				// channel. Creating an existing channel again leaves it unchanged.
				NotificationChannel notificationChannel = new NotificationChannel("dravoria_01", "DravoRia Upload Notifications", NotificationManager.IMPORTANCE_DEFAULT);
				notificationChannel.setDescription("Uploading media files reports");
				notificationManager.createNotificationChannel(notificationChannel);
			}
			// Cancels every notification this app has posted, including earlier failure notices
			// with a Retry action, each time a new service instance is created.
			notificationManager.cancelAll();
		}
		// Bucket name, identity pool and region all come from AmazonConfig. The bucket name is
		// reused for the upload calls, for the links built after upload, and for the
		// doesObjectExist check.
		AmazonConfig config = AmazonConfig.loadConfig();
		s3BucketName = config.getBucketName();

		CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
				getApplicationContext(),
				config.getPoolId(),
				config.getRegion());

		ClientConfiguration configuration = new ClientConfiguration();
		// 10 * 60 * 1000 = 600000 ms, a ten-minute socket timeout for the large merged video on
		// slow links.
		configuration.setSocketTimeout(10 * 60 * 1000);

		s3Client = new AmazonS3Client(credentialsProvider, configuration);
		// Accelerate mode sends requests to the S3 Transfer Acceleration endpoint, which works
		// only on buckets that have acceleration turned on.
		s3Client.setS3ClientOptions(S3ClientOptions.builder().setAccelerateModeEnabled(true).build());
		s3Client.setRegion(Region.getRegion(config.getRegion()));

		// Initializes TransferNetworkLossHandler singleton
		TransferNetworkLossHandler.getInstance(this);

		// The thumbnail and video transfers both go through this utility, so they share the
		// client's credentials, region and acceleration setting.
		transferUtility = TransferUtility.builder()
				.s3Client(s3Client)
				.context(this)
				.build();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Once these are null, a late video onError skips its resume. The count reset means a new
		// instance starts from zero.
		s3Client = null;
		transferUtility = null;
		count.set(0);
		isServiceInForeground = false;
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service; returning null means clients cannot bind.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Intents without a positive order id or with no selected media do nothing: nothing is
		// counted, there is no foreground promotion and no broadcast.
		if (intent != null) {
			long repairOrderId = intent.getLongExtra(ARG_REPAIR_ORDER_ID, -1);
			if (repairOrderId > 0) {
				// -1 when absent. A value above zero names an existing FailUpload record, which is
				// updated if this upload fails again and deleted when the video succeeds.
				long failUploadId = intent.getLongExtra(ARG_FAIL_UPLOAD_ID, -1);
				ArrayList<String> mediaList = intent.getStringArrayListExtra(ARG_SELECTED_MEDIA);
				if (mediaList != null && !mediaList.isEmpty()) {
					String orderType = intent.getStringExtra(ARG_ORDER_TYPE);
					String conditionKey = intent.getStringExtra(ARG_CONDITION_KEY);
					boolean bypassFb = intent.getBooleanExtra(ARG_BYPASSFB, false);
					boolean bypassYt = intent.getBooleanExtra(ARG_BYPASSYT, false);

					UploadDescriptor descriptor = new UploadDescriptor(
							repairOrderId,
							failUploadId,
							orderType,
							conditionKey,
							bypassFb,
							bypassYt,
							mediaList
					);

					// Tags later crash reports with this upload's parameters. The next command
					// overwrites them, so they reflect the most recent start.
					FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
					crashlytics.setCustomKey(ARG_REPAIR_ORDER_ID, repairOrderId);
					crashlytics.setCustomKey(ARG_FAIL_UPLOAD_ID, failUploadId);
					crashlytics.setCustomKey(ARG_ORDER_TYPE, orderType);
					crashlytics.setCustomKey(ARG_CONDITION_KEY, conditionKey);
					crashlytics.setCustomKey(ARG_BYPASSFB, bypassFb);
					crashlytics.setCustomKey(ARG_BYPASSYT, bypassYt);

					// The flag is set only after startForeground succeeds, so a failed promotion
					// is tried again on the next command. 1001 is the id of this ongoing
					// notification, separate from the time-based ids used by sendNotification.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isServiceInForeground) {
						try {
							startForeground(1001, getNotification());
							isServiceInForeground = true;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Runs on the main thread. startUploadVideo does only the database queries
					// here and hands the merge and the network work to other threads.
					startUploadVideo(descriptor);
				}
			}
		}
		// Service's default here is START_STICKY on current target levels. A sticky restart
		// delivers a null intent, which the check at the top ignores.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Minimal notification required for the foreground state. Secret visibility keeps it off the
	 * lock screen, and tapping it opens the main activity.
	 */
	private Notification getNotification() {
		Context context = getApplicationContext();
		Intent resultIntent = new Intent(context, MainDravoRiaActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "dravoria_01")
				.setSmallIcon(R.drawable.ic_notify_dravoria)
				.setColor(ContextCompat.getColor(context, R.color.notification))
				.setContentIntent(pendingIntent)
				.setVisibility(NotificationCompat.VISIBILITY_SECRET)
				.setAutoCancel(true);
		// From API 24 the notification header shows the app name, so only older levels set it as
		// the title.
		if (Build.VERSION.SDK_INT < 24) {
			builder.setContentTitle(context.getString(R.string.app_name));
		}
		return builder.build();
	}

	private void startUploadVideo(final UploadDescriptor descr) {
		// Raised before any work. The no-media branch and the exception path (through
		// uploadNotStarted and videoNotSent) each lower it again with one stopService call.
		count.incrementAndGet();

		try {
			MediaInfoDbAdapter mediaInfoDbAdapter = new MediaInfoDbAdapter();
			// Both queries are limited to this order and to the selected ids and differ only in
			// the type code, so one selection can yield both a video list and a photo list.
			List<MediaInfo> videos = mediaInfoDbAdapter.getMediaInfoByOrderIdTypeListOfIds(descr.repairOrderId, 0, descr.mediaInfoIds);
			List<MediaInfo> photos = mediaInfoDbAdapter.getMediaInfoByOrderIdTypeListOfIds(descr.repairOrderId, 1, descr.mediaInfoIds);
			mediaInfoDbAdapter.close();

			FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
			crashlytics.log("videos: " + videos);
			crashlytics.log("photos: " + photos);

			// Photos are stored even when videos exist, because after a successful video upload
			// the COMPLETED handler also sends them for REPAIR orders.
			descr.setPhotos(photos);

			// Send movies first, send photos only if no videos, and in case of Repair Order

			if (videos != null && !videos.isEmpty()) {
				broadcastState(descr, UploadingStatus.UPLOADING_STATUS_IN_PROGRESS.setPercent(0));
				// Marks the order as uploading locally before the worker starts. videoNotSent, the
				// video FAILED state and the post-upload thread reset it to false.
				setOrUnsetRepairOrderForUploading(descr.repairOrderId, true);
				// Merging and reading the duration block, so they run off the main thread. Any
				// exception becomes a failed-start notice through uploadNotStarted.
				new Thread(() -> {
					try {
						uploadVideo(descr);
					} catch (Exception ex) {
						uploadNotStarted(descr, ex);
					}
				}).start();
			} else if ("REPAIR".equals(descr.orderType) && photos != null && !photos.isEmpty()) {
				startThreadForUploadingPhotos(descr);
			} else {
				Log.e(TAG, "There is no videos and photos to send");

				setOrUnsetRepairOrderForUploading(descr.repairOrderId, false);
				stopService();
			}
		} catch (Exception ex) {
			uploadNotStarted(descr, ex);
		}
	}

	/**
	 * The exception message becomes part of the user-facing notification text, followed by the
	 * retry hint.
	 */
	private void uploadNotStarted(final UploadDescriptor descr, Exception ex) {
		Log.e(TAG, "Error encountered while uploading: ", ex);

		videoNotSent(descr, "Can't start uploading: error=" + ex.getMessage() + ". Please try again");
	}

	/**
	 * Ends an upload that sent no video: the failed state (and its FailUpload record) is stored
	 * before the Retry notification, then the order is released and the service count lowered.
	 */
	private void videoNotSent(final UploadDescriptor descr, String message) {
		broadcastState(descr, UploadingStatus.UPLOADING_SENDING_VIDEO_FAILED);
		Notification notification = buildNotification(descr,
				message,
				ACTION_FAILED_UPLOAD);

		sendNotification(NOTIFY_COMPLETE_REPAIR_ORDER, notification);

		setOrUnsetRepairOrderForUploading(descr.repairOrderId, false);
		stopService();
	}

	/**
	 * quitSafely still delivers the task already posted, so this thread runs exactly that one job
	 * and then its looper ends.
	 */
	private void startThreadForUploadingPhotos(final UploadDescriptor descr) {
		HandlerThread handlerThread = new HandlerThread("UploadPhotosThread");
		handlerThread.start();
		final Handler handler = new Handler(handlerThread.getLooper());
		handler.post(() -> {
			broadcastState(descr, UploadingStatus.UPLOADING_STATUS_IN_PROGRESS.setPercent(0));
			setOrUnsetRepairOrderForUploading(descr.repairOrderId, true);

			uploadPhotos(descr);
			// Sent whatever uploadPhotos achieved, since that method reports its own outcome only
			// through notifications and the success broadcast.
			broadcastUploadComplete(descr.repairOrderId, descr.mediaInfoIds);

			setOrUnsetRepairOrderForUploading(descr.repairOrderId, false);
			stopService();
		});
		handlerThread.quitSafely();
	}

	/**
	 * Sends the photos, then attaches them to the order by its server id and marks them uploaded
	 * locally. This only happens when the server returns as many uploaded images as were sent. For
	 * example, three photos sent and two returned gives the Internal error notice. A null response
	 * or a missing uploadedImages entry produces no notice at all. It is called for photo-only
	 * uploads and after a successful REPAIR video.
	 */
	private void uploadPhotos(final UploadDescriptor descr) {
		Log.d(TAG, "Sending photos:" + descr.photos);
		try {
			RepairVideo api = RepairVideoMainApplication.getInstance().getApi();
			if (api == null) {
				String message = "Authentication Problem. Please logout and try again";
				Notification notification = buildNotification(descr,
						message,
						ACTION_CONNECTION_PROBLEM);
				sendNotification(NOTIFY_COMPLETE_REPAIR_ORDER_PHOTOS, notification);
			} else {
				Map<String, List<MediaInfo>> response = api.repairOrderOperations().sendPhotoToServer(descr.photos);

				if (response != null && response.get("uploadedImages") != null) {
					List<MediaInfo> uploadedImages = response.get("uploadedImages");
					if (uploadedImages != null && uploadedImages.size() > 0 && uploadedImages.size() == descr.photos.size()) {
						RepairOrderDbAdapter roAdapter = new RepairOrderDbAdapter();
						// The local order is loaded only to get the server id used in the attach
						// call.
						RepairOrder repairOrder = roAdapter.load(descr.repairOrderId);
						roAdapter.close();

						// The attach call reports success as a boolean. Only true marks the photos
						// uploaded and broadcasts UPLOADING_SENDING_PHOTO_SUCCESS.
						if (api.repairOrderOperations().addPhotosToRepairOrder(String.valueOf(repairOrder.getServerId()), uploadedImages)) {
							MediaInfoDbAdapter adapter = new MediaInfoDbAdapter();
							adapter.savePhotosAsUploaded(uploadedImages);
							adapter.close();

							broadcastState(descr, UploadingStatus.UPLOADING_SENDING_PHOTO_SUCCESS);

							String message = "Photos successfully uploaded.";
							Notification notification = buildNotification(descr,
									message,
									ACTION_UPLOAD_IMAGE_DONE);
							sendNotification(NOTIFY_COMPLETE_REPAIR_ORDER_PHOTOS, notification);

							AnalyticsUtils.pushEvent(this, "event_image_attached_order_success",
									"Images: " + uploadedImages.size());
						} else {
							String message = "Upload of photos failed. Wrong response. Please try again";
							Notification notification = buildNotification(descr,
									message,
									ACTION_FAILED_UPLOAD);
							sendNotification(NOTIFY_COMPLETE_REPAIR_ORDER_PHOTOS, notification);
						}
					} else {
						String message = "Upload of photos failed. Internal error. Please try again";
						Notification notification = buildNotification(descr,
								message,
								ACTION_FAILED_UPLOAD);
						sendNotification(NOTIFY_COMPLETE_REPAIR_ORDER_PHOTOS, notification);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			String message = "Upload of photos failed. Error: " + e.getMessage() + ". Please try again";
			Notification notification = buildNotification(descr,
					message,
					ACTION_FAILED_UPLOAD);
			sendNotification(NOTIFY_COMPLETE_REPAIR_ORDER_PHOTOS, notification);
		}
	}

	/**
	 * Each call opens and closes its own adapter, so it can be called from the main thread, the
	 * workers and the listeners alike.
	 */
	private void setOrUnsetRepairOrderForUploading(long orderId, boolean isUploading) {
		RepairOrderDbAdapter adapter = new RepairOrderDbAdapter();
		adapter.setRoUploadingStatus(orderId, isUploading);
		adapter.close();
	}

	@Nullable
	private String mergeVideos(final UploadDescriptor descr) {
		boolean isSuccessful = false;
		String destinationPath = null;

		List<MediaInfo> videos;
		MediaInfo mediaInfo = null;
		try {
			MediaInfoDbAdapter adapter = new MediaInfoDbAdapter();

			if (descr.mediaInfoIds != null && !descr.mediaInfoIds.isEmpty()) {
				mediaInfo = adapter.load(Long.parseLong(descr.mediaInfoIds.get(0)));
				videos = adapter.getMediaInfoByOrderIdTypeListOfIds(descr.repairOrderId, 0, descr.mediaInfoIds);
			} else {
				videos = adapter.findMediaInfoByOrderIdAndType(descr.repairOrderId, 0);
			}
			adapter.close();
		} catch (Exception e) {
			Log.e(TAG, "Error while merging videos: ", e);
			videos = null;
		}

		if (videos != null && !videos.isEmpty()) {
			try {
				// The name is built from the parts' file names, so the same selection in the same
				// order always maps to the same path.
				File file = createMediaFile(videos);
				if (file != null && !file.exists()) {
					file.exists();
				}

				String path = file.getAbsolutePath();

				// FileUtils.mergeVideos writes the result to path. Any exception it throws is
				// caught below and leaves destinationPath null.
				FileUtils.mergeVideos(videos, path);
				if (mediaInfo != null) {
					descr.videoType = mediaInfo.getVideoType();
				}
				destinationPath = path;
				isSuccessful = true;
			} catch (Exception e) {
				// merge failures are logged here and reported through the analytics event below
				Log.e(TAG, "Error while merging videos: ", e);
				FirebaseCrashlytics.getInstance().recordException(e);
			}
		}

		// The part count is "null" when no id list exists; otherwise it is the size of the
		// selection, not of the list actually merged.
		AnalyticsUtils.pushEvent(
				this,
				isSuccessful ? "event_media_merged_success" : "event_media_merged_fail",
				"parts number: " + (descr == null || descr.mediaInfoIds == null ? "null" : descr.mediaInfoIds.size())
		);

		return destinationPath;
	}

	/**
	 * Concatenates the part file names in list order and hashes the result. For example, a.mp4 and
	 * b.mp4 become md5("a.mp4b.mp4") + ".mp4" in the media directory, so a retry of the same
	 * selection reuses that path.
	 */
	private File createMediaFile(List<MediaInfo> videos) {
		String fileName = "";
		for (MediaInfo video : videos) {
			fileName += video.getFilename();
		}

		fileName = md5(fileName) + ".mp4";

		File mediaDir = FileUtils.getMediaDirectory(this, "/Camera//Videos/");
		return new File(mediaDir, fileName);
	}

	/**
	 * Saves a frame of the merged video as a PNG next to it. Dots in the name become underscores,
	 * so abc.mp4 gives abc_mp4_thumb.png. A write failure is only logged, and the File is returned
	 * whether or not it was written.
	 */
	private File createVideoThumbnail(File videoFile) {
		Bitmap thumbImage = FileUtils.createThumbnailFromVideo(videoFile.getAbsolutePath(), -1, -1, false);

		String fileName = videoFile.getName().replaceAll("\\.", "_") + "_thumb.png";
		File mediaDir = FileUtils.getMediaDirectory(this, "/Camera//Videos/");
		File thumbFile = new File(mediaDir, fileName);
		FileOutputStream out = null;

		try {
			out = new FileOutputStream(thumbFile);
			// Quality 100 is required by the API signature but has no effect on lossless PNG
			// output.
			thumbImage.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();

		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log("ERROR WHILE CREATING THUMBNAIL: " + e.toString());
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return thumbFile;
	}

	/**
	 * Collects the upload results (links, length) and the type and bypass flags that the server
	 * calls send. uploadVideoThumbnail and the video listener fill it, and sendRepairOrder and
	 * sendSalesProspect read it.
	 */
	private static class CompleteRoHelper {

		/**
		 * Set to the S3 link when the thumbnail upload completes, or to "" when it fails, so the
		 * video can still be sent without a thumbnail.
		 */
		private String thumbnailLink;
		private String videoLink;
		private long videoLength;
		private String description;
		private String videoType;
		/**
		 * Boxed fields read through boolean getters, so getBypassFB and getBypassYT unbox and may
		 * only be called after the setters. The video COMPLETED handler sets both before
		 * completeRepairOrder runs.
		 */
		private Boolean bypassFB;
		private Boolean bypassYT;

		String getThumbnailLink() {
			return thumbnailLink;
		}

		void setThumbnailLink(String thumbnailLink) {
			this.thumbnailLink = thumbnailLink;
		}

		String getVideoLink() {
			return videoLink;
		}

		void setVideoLink(String videoLink) {
			this.videoLink = videoLink;
		}

		long getVideoLength() {
			return videoLength;
		}

		void setVideoLength(long videoLength) {
			this.videoLength = videoLength;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getVideoType() {
			return videoType;
		}

		public void setVideoType(String videoType) {
			this.videoType = videoType;
		}

		boolean getBypassFB() {
			return this.bypassFB;
		}

		void setBypassYT(boolean bypassYT) {
			this.bypassYT = bypassYT;
		}

		boolean getBypassYT() {
			return this.bypassYT;
		}

		void setBypassFB(boolean bypassFB) {
			this.bypassFB = bypassFB;
		}
	}

	/**
	 * Per-upload state shared by the threads and listeners of one command. The constructor holds
	 * the intent data, setPhotos and mergeVideos add the photos and videoType, and
	 * setUploadProperties adds the merged file and S3 keys before the thumbnail upload.
	 * failUploadId is replaced by the new record id the first time a failure is stored.
	 */
	private class UploadDescriptor {
		private long repairOrderId;
		private long failUploadId;
		private String orderType;
		private String conditionKey;
		private boolean bypassFb;
		private boolean bypassYt;
		private ArrayList<String> mediaInfoIds;
		private CompleteRoHelper helper;
		private String videoType;
		private File thumbnailFile;
		private String thumbnailS3Key;
		private File videoFile;
		private String videoS3Key;
		private List<MediaInfo> photos;

		UploadDescriptor(
				final long repairOrderId,
				final long failUploadId,
				final String orderType,
				final String conditionKey,
				final boolean bypassFb,
				final boolean bypassYt,
				final ArrayList<String> mediaInfoIds
		) {
			this.repairOrderId = repairOrderId;
			this.failUploadId = failUploadId;
			this.orderType = orderType;
			this.conditionKey = conditionKey;
			this.bypassFb = bypassFb;
			this.bypassYt = bypassYt;
			this.mediaInfoIds = mediaInfoIds;
		}

		/**
		 * Called by uploadVideo before the thumbnail transfer, because the listeners read helper,
		 * both files and both keys from here.
		 */
		void setUploadProperties(
				final CompleteRoHelper helper,
				final File thumbnailFile,
				final String thumbnailS3Key,
				final File videoFile,
				final String videoS3Key
		) {
			this.helper = helper;
			this.thumbnailFile = thumbnailFile;
			this.thumbnailS3Key = thumbnailS3Key;
			this.videoFile = videoFile;
			this.videoS3Key = videoS3Key;
		}

		void setPhotos(List<MediaInfo> photos) {
			this.photos = photos;
		}
	}

	/**
	 * Runs on a worker thread. The merged file's duration gates the upload. The video key is the
	 * merged file name at the bucket root, and the thumbnail goes under THUMB/; for abc.mp4 the
	 * keys are abc.mp4 and THUMB/abc_mp4_thumb.png.
	 */
	private void uploadVideo(final UploadDescriptor descr) {
		CompleteRoHelper helper = new CompleteRoHelper();

		String mergedVideo = mergeVideos(descr);
		long videoDuration = FileUtils.getVideoDuration(mergedVideo);

		if (videoDuration > 0) {
			helper.setVideoLength(videoDuration);

			File video = new File(mergedVideo);
			String videoS3Key = video.getName();

			File thumbnail = createVideoThumbnail(video);
			String thumbS3Key = "THUMB/" + thumbnail.getName();

			// Stored before posting so that both transfer listeners, which run later on the main
			// thread, can reach the files and keys.
			descr.setUploadProperties(helper, thumbnail, thumbS3Key, video, videoS3Key);
			// The transfer is started on the main thread, so its listener is set before any state
			// is delivered there.
			new Handler(Looper.getMainLooper()).post(() -> {
				try {
					uploadVideoThumbnail(descr);
				} catch (Exception ex) {
					uploadNotStarted(descr, ex);
				}
			});
		} else {
			// A null path means the merge failed. Otherwise a duration of 0 means that selected videos have different resolution.
			String message = mergedVideo == null
					? "Could not merge the selected videos. Please try again."
					: "Please send files one by one. Files selected have different resolution.";

			videoNotSent(descr, message);
		}
	}

	/**
	 * Starts the thumbnail transfer and records the start time in shared preferences for the
	 * upload-time analytics. Its listener then starts the video transfer once the thumbnail
	 * reaches COMPLETED or FAILED, so the two uploads never run together.
	 */
	private void uploadVideoThumbnail(final UploadDescriptor descr) {
		FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
		crashlytics.log("Uploading file " + descr.thumbnailFile.getAbsolutePath());
		final TransferObserver observer = transferUtility.upload(
				s3BucketName,
				descr.thumbnailS3Key,
				descr.thumbnailFile);

		crashlytics.log("Upload thumbnail started!");
		AnalyticsUtils.pushEvent(
				CompleteRepairOrderService.this,
				"event_thumb_uploading_started",
				"size: " + AnalyticsUtils.getSizeInterval(descr.thumbnailFile)
		);
		SharedPreferencesUtils.getInstance().setValueLong("com.dravoria.sharedprefs.analyticsUploadStartTime", System.currentTimeMillis());

		observer.setTransferListener(new TransferListener() {
			@Override
			public void onStateChanged(int id, TransferState state) {
				crashlytics.log("onStateChanged (thumb): " + id + ", state=" + state);
				if (state == TransferState.COMPLETED) {
					String thumbnailLink = "https://" + s3BucketName + ".s3.amazonaws.com/" + descr.thumbnailS3Key;
					crashlytics.log("Thumbnail link " + thumbnailLink);
					descr.helper.setThumbnailLink(thumbnailLink);

					AnalyticsUtils.pushEvent(
							CompleteRepairOrderService.this,
							"event_thumb_uploaded_success",
							"size: " + AnalyticsUtils.getSizeInterval(descr.thumbnailFile)
					);
				} else if (state == TransferState.FAILED) {
					crashlytics.log("Error encountered while uploading thumb: state FAILED");
					descr.helper.setThumbnailLink("");
				} else if (state == TransferState.WAITING_FOR_NETWORK) {
					crashlytics.log("Bad connection detected while uploading thumb: " + state.name());

					AnalyticsUtils.pushEvent(
							CompleteRepairOrderService.this,
							"event_upload_bad_network",
							"bad connection: (thumb) S3 Bucket returned " + state.name()
					);
				}

				// The video upload starts once the thumbnail upload has finished, successfully or not
				if (state == TransferState.COMPLETED || state == TransferState.FAILED) {
					crashlytics.log("Uploading video [" + descr.videoFile.getPath() + "]");
					ObjectMetadata metadata = new ObjectMetadata();

					// The content type is set only for .mp4 paths. Names from createMediaFile
					// always end in .mp4.
					if (descr.videoFile.getPath().endsWith(".mp4")) {
						metadata.setContentType("video/mp4");
					}

					// S3 stores these as x-amz-meta- headers on the video object. The user id
					// falls back to 0 when no technician id is stored.
					metadata.addUserMetadata("source", "Android " + Build.VERSION.RELEASE);
					metadata.addUserMetadata("version", String.valueOf(RepairVideoMainApplication.getInstance().getAppVersionCode()));
					metadata.addUserMetadata("deviceid", RepairVideoMainApplication.getInstance().getDeviceId_2());
					metadata.addUserMetadata("userid", String.valueOf(SharedPreferencesUtils.getInstance().getValueLongWithDefault("com.dravoria.sharedprefs.technicianId", 0L)));
					try {
						// The first video listener starts at retry 0. Each resume in onError
						// attaches a new listener with the next number.
						transferUtility.upload(s3BucketName, descr.videoS3Key, descr.videoFile, metadata).setTransferListener(getTransferListenerForVideo(descr, 0));
					} catch (IllegalArgumentException ex) {
						ex.printStackTrace();
					}
				}
			}

			@Override
			public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
			}

			@Override
			public void onError(int id, Exception ex) {
				crashlytics.log("Error encountered while uploading thumb: " + ex);
				String message = "Upload failed (thumb). AWS service returned error:" + ex.getMessage() + ". Please try again";
				Notification notification = buildNotification(descr,
						message,
						ACTION_FAILED_UPLOAD);
				sendNotification(NOTIFY_COMPLETE_REPAIR_ORDER, notification);
				broadcastState(descr, UploadingStatus.UPLOADING_SENDING_THUMB_FAILED);
				AnalyticsUtils.pushEvent(CompleteRepairOrderService.this, "event_thumb_uploaded_fail", "reason: onError " + ex.toString());

				FirebaseCrashlytics.getInstance().recordException(ex);
			}
		});
	}

	/**
	 * Builds the video transfer listener for one retry level. Success, FAILED and onError each end
	 * the attempt in their own way, described below.
	 */
	private TransferListener getTransferListenerForVideo(final UploadDescriptor descr, final int retryNumber) {
		return new TransferListener() {
			@Override
			public void onStateChanged(int id, TransferState state) {
				FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
				crashlytics.log("onStateChanged: " + id + ", state=" + state);
				if (state == TransferState.COMPLETED) {
					// Saves the video link and the merged file name on the local order before the
					// server calls, so the S3 result survives even if those calls fail.
					final String videoLink = "https://" + s3BucketName + ".s3.amazonaws.com/" + descr.videoS3Key;
					RepairOrderDbAdapter adapter = new RepairOrderDbAdapter();
					adapter.saveVideoUrlAndMergedVideosPath(descr.repairOrderId, videoLink, descr.videoFile.getName());
					adapter.close();

					if (retryNumber > 0) {
						AnalyticsUtils.pushEvent(CompleteRepairOrderService.this, "event_media_upload_retry_success", "Retry: " + retryNumber);
					}

					AnalyticsUtils.pushEvent(CompleteRepairOrderService.this, "event_media_sent_result", "success");
					AnalyticsUtils.pushEvent(
							CompleteRepairOrderService.this,
							"event_media_sent_success",
							"size: " + AnalyticsUtils.getSizeInterval(descr.videoFile)
					);

					descr.helper.setVideoLink(videoLink);
					descr.helper.setVideoType(descr.videoType);
					descr.helper.setBypassYT(descr.bypassYt);
					descr.helper.setBypassFB(descr.bypassFb);

					crashlytics.log("Deleting merged files and thumbnail...");
					// Once the video is on S3, the merged and thumbnail files are deleted. Later
					// steps use only the links in the helper.
					descr.videoFile.delete();
					descr.thumbnailFile.delete();

					// Listener callbacks arrive on the main thread, so the server calls, photo
					// upload, completion broadcast, flag reset and stopService run on this one-job
					// thread.
					HandlerThread handlerThread = new HandlerThread("AttachDataToROThread");
					handlerThread.start();
					final Handler handler = new Handler(handlerThread.getLooper());
					handler.post(() -> {
						completeRepairOrder(descr);
						if ("REPAIR".equals(descr.orderType)) {
							if (descr.photos != null && !descr.photos.isEmpty()) {
								uploadPhotos(descr);
							}
						}

						broadcastUploadComplete(descr.repairOrderId, descr.mediaInfoIds);
						setOrUnsetRepairOrderForUploading(descr.repairOrderId, false);
						stopService();
					});
					handlerThread.quitSafely();
				} else if (state == TransferState.FAILED) {
					crashlytics.log("Error encountered while uploading video: " + state.name());

					String message = "Upload failed (video). AWS service returned state: " + state + ". Please try again";
					broadcastState(descr, UploadingStatus.UPLOADING_SENDING_VIDEO_FAILED);
					Notification notification = buildNotification(descr,
							message,
							ACTION_FAILED_UPLOAD);
					sendNotification(NOTIFY_COMPLETE_REPAIR_ORDER, notification);

					AnalyticsUtils.pushEvent(CompleteRepairOrderService.this, "event_media_sent_result", "fail");

					setOrUnsetRepairOrderForUploading(descr.repairOrderId, false);
					stopService();
				} else if (state == TransferState.WAITING_FOR_NETWORK) {
					crashlytics.log("Bad connection detected while uploading video: " + state.name());

					AnalyticsUtils.pushEvent(
							CompleteRepairOrderService.this,
							"event_upload_bad_network",
							"bad connection: (video) S3 Bucket returned " + state.name()
					);

				}
			}

			@Override
			public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
				// Updates that arrive before the total size is known are dropped, since no
				// percentage can be computed from a zero total.
				if (bytesTotal == 0) {
					return;
				}

				FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
				crashlytics.log("onProgressChanged: " + id + ", bytesCurrent=" + bytesCurrent + ", bytesTotal=" + bytesTotal);
				// For example, 512 of 2048 bytes gives 512 / 2048.0 * 100 = 25. Any value above
				// 100 is clamped below.
				int percentage = (int) (bytesCurrent / (double) bytesTotal * 100);

				broadcastState(descr, UploadingStatus.UPLOADING_STATUS_IN_PROGRESS.setPercent(percentage > 100 ? 100 : percentage));
			}

			@Override
			public void onError(final int id, final Exception ex) {
				// doesObjectExist is a network call, which Android forbids on the main thread
				// where this callback runs, so the whole handler moves to a new thread.
				new Thread(() -> {
					FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
					crashlytics.log("Error encountered while uploading video: " + ex);

					AnalyticsUtils.pushEvent(CompleteRepairOrderService.this, "event_media_sent_fail", "reason: onError " + ex.getMessage());

					boolean retryFalse = true;

					if (retryNumber + 1 < RETRY_UPLOAD_MAX) {
						crashlytics.log("Checking if doesObjectExist: " + id);
						// the transfer is resumed only if the object already exists in S3
						try {
							if (s3Client != null && s3Client.doesObjectExist(s3BucketName, descr.videoS3Key)) {
								if (transferUtility != null) {
									int newRetryNumber = retryNumber + 1;
									crashlytics.log("Retrying (" + newRetryNumber + ") photo upload for " + id);
									// Resuming keeps the same transfer id. The new listener, one
									// retry number higher, takes over reporting for that transfer.
									TransferObserver observer = transferUtility.resume(id);
									if (observer != null) {
										observer.setTransferListener(getTransferListenerForVideo(descr, newRetryNumber));
									}

									retryFalse = false;
								}
							}
						} catch (AmazonClientException e1) {
							e1.printStackTrace();
						}
					}

					// Reached when the retry limit is hit, the object is missing, either AWS
					// object is null or the check throws. UPLOADING_FAILED creates no FailUpload
					// record; broadcastState does that only for UPLOADING_SENDING_VIDEO_FAILED.
					if (retryFalse) {
						AnalyticsUtils.pushEvent(CompleteRepairOrderService.this, "event_media_upload_retry_fail", "Retry: " + retryNumber);

						String message = "Upload failed (video). Please try again";
						Notification notification = buildNotification(descr,
								message,
								ACTION_FAILED_UPLOAD);
						sendNotification(NOTIFY_COMPLETE_REPAIR_ORDER, notification);
						broadcastState(descr, UploadingStatus.UPLOADING_FAILED);
					}
				}).start();
			}
		};
	}

	/**
	 * Lowers the count of running uploads. Only at zero does it leave the foreground, removing its
	 * notification, and stop the service. For example, two commands give a count of 2: the first
	 * finish drops it to 1 and the service keeps running, and the second reaches 0 and stops it.
	 */
	private void stopService() {
		int tasksLeft = count.decrementAndGet();
		FirebaseCrashlytics.getInstance().log("stopService: " + tasksLeft);
		if (tasksLeft == 0) {
			isServiceInForeground = false;
			stopForeground(true);
			stopSelf();
		}
	}

	/**
	 * The posted id comes from the current time cast to int, so each call adds a separate
	 * notification rather than replacing an earlier one.
	 */
	private void sendNotification(int notificationId, Notification notification) {
		if (notificationManager != null) {
			notificationManager.notify((int) System.currentTimeMillis(), notification);
		}
	}

	/**
	 * Any orderType other than "REPAIR", including null, is handled as a sales prospect.
	 */
	protected void completeRepairOrder(final UploadDescriptor descr) {
		if ("REPAIR".equals(descr.orderType)) {
			sendRepairOrder(descr);
		} else {
			sendSalesProspect(descr);
		}
	}

	/**
	 * If the local order already has a server id above zero, only the video is attached. Otherwise
	 * the order is created on the server with the video, and the returned id and status are
	 * stored. Each failure sets the local status to STATUS_FAILED and calls videoNotUploaded. The
	 * adapter stays open for the whole exchange and is closed at the end.
	 */
	private void sendRepairOrder(final UploadDescriptor descr) {
		RepairOrderDbAdapter adapter = new RepairOrderDbAdapter();
		final RepairOrder ro = adapter.load(descr.repairOrderId);
		try {
			RepairVideo api = RepairVideoMainApplication.getInstance().getApi();
			if (api == null) {
				broadcastState(descr, UploadingStatus.UPLOADING_SENDING_VIDEO_FAILED);
				String message = "Authentication Problem. Please logout and try again";
				Notification notification = buildNotification(descr,
						message,
						ACTION_CONNECTION_PROBLEM);
				sendNotification(NOTIFY_COMPLETE_REPAIR_ORDER, notification);
			} else {
				Log.d(TAG, "Server ID is " + ro.getServerId());
				long uploadTime = AnalyticsUtils.getUploadTime();
				LinkedHashMap<String, Object> response;
				if (ro.getServerId() > 0) {
					response = api.repairOrderOperations().uploadVideo(
							new RepairOrderOperations.CreateVideoEntity(
									ro.getServerId(),
									descr.helper.getThumbnailLink(),
									descr.helper.getVideoLink(),
									descr.helper.getVideoLength(),
									ro.getNotes(),
									descr.conditionKey,
									ro.getOriginalAmount(),
									ro.getIsForReview()
							),
							uploadTime
					);
					Log.d(TAG, "Response:" + response);
					// Success requires RESULT equal to "OK". The newStatus value is then stored
					// locally and passed to videoSuccessfullyUploaded.
					if (response != null && response.get("RESULT") != null && "OK".equals(response.get("RESULT"))) {
						String newStatus = response.get("newStatus").toString();

						adapter.updateOrderStatus(ro.getId(), newStatus);

						videoSuccessfullyUploaded(descr, newStatus, uploadTime);
					} else {
						adapter.updateOrderStatus(ro.getId(), "STATUS_FAILED");

						videoNotUploaded(
								descr,
								response != null
										? "Response RESULT: " + response.get("RESULT")
										: "Empty response"
						);
					}
				} else {
					RepairOrder.CustomerVideo customerVideo = new RepairOrder.CustomerVideo();
					customerVideo.setVideoLink(descr.helper.getVideoLink());
					customerVideo.setThumbnail(descr.helper.getThumbnailLink());
					customerVideo.setVideoLength(String.valueOf(descr.helper.getVideoLength()));
					customerVideo.setDescription(ro.getNotes());
					ro.setRepairConditionKey(descr.conditionKey);
					ro.setCustomerVideo(customerVideo);
					response = api.repairOrderOperations().createRepairOrder(ro, uploadTime);
					Log.d(TAG, "Response:" + response);
					if (response != null && response.get("command") != null && response.get("command") instanceof Map) {
						// The id is read as a Double and truncated to int. Any other type throws
						// ClassCastException, which the catch below turns into a failed upload.
						double serverId = (Double) ((Map) response.get("command")).get("id");
						Log.d(TAG, "Setting server id to " + serverId);
						adapter.updateServerId(ro.getId(), (int) serverId);
						// The new status is the key field of command.orderStatus. A missing level
						// throws and also ends in the catch below.
						String newStatus = ((Map) ((Map) response.get("command"))
								.get("orderStatus"))
								.get("key")
								.toString();
						adapter.updateOrderStatus(ro.getId(), newStatus);

						videoSuccessfullyUploaded(descr, newStatus, uploadTime);
					} else {
						adapter.updateOrderStatus(ro.getId(), "STATUS_FAILED");
						videoNotUploaded(
								descr,
								response != null
										? response.get("command") != null
												? "Command has incorrect structure"
												: "Empty command"
										: "Empty response"
						);
					}
				}
			}
		} catch (Exception ex) {
			Log.e(TAG, "Error while sending RO to server.", ex);
			adapter.updateOrderStatus(descr.repairOrderId, "STATUS_FAILED");
			videoNotUploaded(descr, "Exception: " + ex.getMessage());
		}
		adapter.close();
	}

	/**
	 * The prospect is loaded by descr.repairOrderId, which holds the local sales prospect id for
	 * non-REPAIR uploads. If none is found, nothing is sent or reported and the adapter is just
	 * closed. Otherwise, as in sendRepairOrder, an existing server id attaches the video and a
	 * missing one creates the order with it.
	 */
	private void sendSalesProspect(final UploadDescriptor descr) {
		SalesProspectDbAdapter spAdapter = new SalesProspectDbAdapter();
		final SalesProspect salesProspect = spAdapter.load(descr.repairOrderId);

		if (salesProspect != null) {
			try {
				RepairVideo api = RepairVideoMainApplication.getInstance().getApi();
				if (api == null) {
					broadcastState(descr, UploadingStatus.UPLOADING_SENDING_VIDEO_FAILED);
					String message = "Authentication Problem. Please logout and try again";
					Notification notification = buildNotification(descr,
							message,
							ACTION_CONNECTION_PROBLEM);
					sendNotification(NOTIFY_COMPLETE_REPAIR_ORDER, notification);
				} else {
					Log.d(TAG, "Sending video for sales order ID " + salesProspect.getServerId());
					long uploadTime = AnalyticsUtils.getUploadTime();
					LinkedHashMap<String, Object> response;
					if (salesProspect.getServerId() > 0) {
						RepairOrder.CustomerVideo customerVideo = new RepairOrder.CustomerVideo();
						customerVideo.setVideoLink(descr.helper.getVideoLink());
						customerVideo.setThumbnail(descr.helper.getThumbnailLink());
						customerVideo.setVideoLength(String.valueOf(descr.helper.getVideoLength()));
						customerVideo.setDescription(salesProspect.getCustomerMessage());
						customerVideo.setVideoType(descr.helper.getVideoType());
						// Unlike repair orders, sales prospect videos also carry the video type
						// and both bypass flags.
						customerVideo.setBypassFB(descr.helper.getBypassFB());
						customerVideo.setBypassYT(descr.helper.getBypassYT());
						salesProspect.setCustomerVideo(customerVideo);
						response = api.salesOrderOperations().uploadVideo(
								salesProspect,
								descr.helper.getThumbnailLink(),
								descr.helper.getVideoLink(),
								descr.helper.getVideoLength(),
								uploadTime
						);
						Log.d(TAG, "Response:" + response);
						if (response != null && response.get("RESULT") != null && "OK".equals(response.get("RESULT"))) {
							String newStatus = response.get("newStatus").toString();
							updateUploadStatus(salesProspect.getId(), newStatus);

							videoSuccessfullyUploaded(descr, newStatus, uploadTime);
						} else {
							updateUploadStatus(salesProspect.getId(), "STATUS_FAILED");

							videoNotUploaded(
									descr,
									response != null
											? "Response RESULT: " + response.get("RESULT")
											: "Empty response"
							);
						}
					} else {
						RepairOrder.CustomerVideo customerVideo = new RepairOrder.CustomerVideo();
						customerVideo.setVideoLink(descr.helper.getVideoLink());
						customerVideo.setThumbnail(descr.helper.getThumbnailLink());
						customerVideo.setVideoLength(descr.helper.getVideoLength() + "");
						customerVideo.setDescription(salesProspect.getCustomerMessage());
						customerVideo.setVideoType(descr.helper.getVideoType());
						customerVideo.setBypassFB(descr.helper.getBypassFB());
						customerVideo.setBypassYT(descr.helper.getBypassYT());
						salesProspect.setCustomerVideo(customerVideo);

						response = api.salesOrderOperations().createSalesOrder(salesProspect, uploadTime);
						Log.d(TAG, "Response:" + response);
						if (response != null && response.get("command") != null && response.get("command") instanceof Map) {
							double serverId = (Double) ((Map) response.get("command")).get("id");
							Log.d(TAG, "Setting server id to " + serverId);
							spAdapter.updateSpServerId(salesProspect.getId(), (int) serverId);

							String orderedOnDate = ((Map) response.get("command")).get("dateTimeOrdered").toString();
							// The server's order date is converted between the two patterns by
							// DateUtils before it is stored on the prospect.
							orderedOnDate = DateUtils.formatDate(orderedOnDate, "MM/dd/yyyy hh:mm a", "yyyy-MM-dd HH:mm:ss");
							spAdapter.updateDateOrdered(salesProspect.getId(), orderedOnDate);

							String newStatus = ((Map) ((Map) response.get("command"))
									.get("orderStatus"))
									.get("key")
									.toString();
							updateUploadStatus(salesProspect.getId(), newStatus);

							videoSuccessfullyUploaded(descr, newStatus, uploadTime);
						} else {
							updateUploadStatus(salesProspect.getId(), "STATUS_FAILED");
							videoNotUploaded(
									descr,
									response != null
											? response.get("command") != null
											? "Command has incorrect structure"
											: "Empty command"
											: "Empty response"
							);
						}
					}
				}
			} catch (Exception ex) {
				Log.e(TAG, "Error while creating sales prospect to server.", ex);
				updateUploadStatus(salesProspect.getId(), "STATUS_FAILED");
				videoNotUploaded(descr, "Exception: " + ex.getMessage());
			}
		}
		spAdapter.close();
	}

	/**
	 * Pushes a fail event by order type, then broadcasts VIDEO_FAILED, which stores the FailUpload
	 * record before the Retry notification is built with its id. The service is not stopped here;
	 * the calling thread does that.
	 */
	private void videoNotUploaded(final UploadDescriptor descr, String message) {
		Log.d(TAG, "videoNotUploaded " + message);
		if ("REPAIR".equals(descr.orderType)) {
			AnalyticsUtils.pushEvent(this, "event_video_attached_ro_fail", "reason: " + message);
		} else {
			AnalyticsUtils.pushEvent(this, "event_video_attached_sp_fail", "reason: " + message);
		}
		broadcastState(descr, UploadingStatus.UPLOADING_SENDING_VIDEO_FAILED);
		sendNotification(NOTIFY_COMPLETE_REPAIR_ORDER, buildNotification(descr,
				"Upload failed. " + message + ". Please try again",
				ACTION_FAILED_UPLOAD));
	}

	/**
	 * Runs after the server accepted the video. It marks the selected media uploaded, and its
	 * success broadcast deletes the earlier FailUpload record when failUploadId is above zero.
	 */
	private void videoSuccessfullyUploaded(final UploadDescriptor descr, String newStatus, long uploadTime) {
		Log.d(TAG, "videoSuccessfullyUploaded. Setting status to " + newStatus);
		if ("REPAIR".equals(descr.orderType)) {
			AnalyticsUtils.pushEvent(this, "event_video_attached_ro_success", "video type: " + descr.videoType);
		} else {
			AnalyticsUtils.pushEvent(this, "event_video_attached_sp_success", "video type: " + descr.videoType);
		}

		AnalyticsUtils.pushEvent(this, "event_media_time_uploaded", AnalyticsUtils.getUploadInterval(uploadTime));
		// The daily average upload interval is reported once, on the first upload of a new
		// analytics day.
		if (AnalyticsUtils.isNewAnalyticsDay()) {
			AnalyticsUtils.pushEvent(this, "event_media_time_uploaded_average", AnalyticsUtils.getUploadInterval(AnalyticsUtils.getAverageUploadInterval()));
		}

		saveMediaAsUploaded(descr.mediaInfoIds);

		broadcastState(descr, UploadingStatus.UPLOADING_SENDING_VIDEO_SUCCESS);

		String message = "Video successfully uploaded.";
		Notification notification = buildNotification(descr,
				message,
				ACTION_UPLOAD_VIDEO_DONE);
		sendNotification(NOTIFY_COMPLETE_REPAIR_ORDER, notification);
	}

	/**
	 * Logs to Crashlytics, then writes the order status through a short-lived adapter. The sales
	 * prospect branches use it for their status changes.
	 */
	private void updateUploadStatus(long localId, String status) {
		FirebaseCrashlytics.getInstance().log("updateUploadStatus id=" + localId + ", status=" + status);
		RepairOrderDbAdapter adapter = new RepairOrderDbAdapter();
		adapter.updateOrderStatus(localId, status);
		adapter.close();
	}

	/**
	 * Marks each selected id as uploaded, one row at a time. A null or empty list only opens and
	 * closes the adapter.
	 */
	private void saveMediaAsUploaded(ArrayList<String> mediaInfoIds) {
		MediaInfoDbAdapter adapter = new MediaInfoDbAdapter();

		if (mediaInfoIds != null && !mediaInfoIds.isEmpty()) {
			String id;
			for (int i = 0; i < mediaInfoIds.size(); ++i) {
				id = mediaInfoIds.get(i);
				Log.d(TAG, "Setting as uploaded video ID " + id);
				adapter.saveMediaAsUploaded(Long.valueOf(id));
			}
		}

		adapter.close();
	}

	/**
	 * Deletes the stored failure record once its upload has succeeded.
	 */
	private void removeFailUploadById(final long failId) {
		FailUploadInfoDbAdapter failUploadInfoDbAdapter = new FailUploadInfoDbAdapter();
		failUploadInfoDbAdapter.delete(failId);
		failUploadInfoDbAdapter.close();
	}

	/**
	 * Builds a notification whose small icon depends on type. Only ACTION_FAILED_UPLOAD gets a
	 * content intent. From API 24 both tapping it and the Retry action restart this service with
	 * the descriptor's extras, including any failUploadId saved by the failure broadcast, so a
	 * retry updates the same record. Below API 24 tapping opens the main activity.
	 */
	protected Notification buildNotification(UploadDescriptor descr, String message, String type) {
		Context context = getApplicationContext();

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "dravoria_01")
				.setWhen(System.currentTimeMillis())
				.setColor(ContextCompat.getColor(this, R.color.notification))
				.setTicker(message)
				.setContentTitle("Complete Repair Order")
				.setContentText(message)
				.setAutoCancel(true)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
		switch (type) {
			case ACTION_FAILED_UPLOAD:
				builder.setSmallIcon(R.drawable.ic_action_error);

				PendingIntent contentIntent;

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					Intent resendIntent = new Intent(context, CompleteRepairOrderService.class)
							.putExtra(ARG_REPAIR_ORDER_ID, descr.repairOrderId)
							.putExtra(ARG_FAIL_UPLOAD_ID, descr.failUploadId)
							.putStringArrayListExtra(ARG_SELECTED_MEDIA, descr.mediaInfoIds)
							.putExtra(ARG_CONDITION_KEY, descr.conditionKey)
							.putExtra(ARG_ORDER_TYPE, descr.orderType)
							.putExtra(ARG_BYPASSFB, descr.bypassFb)
							.putExtra(ARG_BYPASSYT, descr.bypassYt);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						// A request code taken from the current time gives each retry PendingIntent
						// its own extras, so it retries the upload of its own notification.
						// On API 26+ it uses getForegroundService, matching the
						// startForegroundService rule in startService.
						contentIntent = PendingIntent.getForegroundService(context, (int) System.currentTimeMillis(), resendIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					} else {
						contentIntent = PendingIntent.getService(context, (int) System.currentTimeMillis(), resendIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					}

					builder.addAction(R.drawable.ic_retry_26dp, "Retry", contentIntent);
				} else {
					Intent resultIntent = new Intent(context, MainDravoRiaActivity.class);
					contentIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				}
				builder.setContentIntent(contentIntent);
				break;
			case ACTION_CONNECTION_PROBLEM:
				builder.setSmallIcon(R.drawable.ic_action_error);
				break;
			case ACTION_UPLOAD_IMAGE_DONE:
				builder.setSmallIcon(R.drawable.ic_action_accept);
				break;
			case ACTION_UPLOAD_VIDEO_DONE:
				builder.setSmallIcon(R.drawable.ic_stat_device_access_video);
				break;

		}
		return builder.build();
	}

	/**
	 * Hashes the UTF bytes of the platform default charset. Each digest byte is masked to 0..255
	 * and appended with Integer.toHexString. Returns null only if the MD5 algorithm is
	 * unavailable.
	 */
	private String md5(String s) {
		try {
			// Create MD5 Hash
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuilder hexString = new StringBuilder();
			for (byte aMessageDigest : messageDigest) hexString.append(Integer.toHexString(0xFF & aMessageDigest));
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
		}
		return null;
	}

	/**
	 * Status codes and messages sent in UPLOAD_STATE_CHANGED broadcasts. setPercent stores the
	 * value on the constant itself, shared by every holder, and returns it so the call can be
	 * passed inline.
	 */
	public enum UploadingStatus {
		UPLOADING_FAILED(-501, "Upload failed."),
		UPLOADING_SENDING_THUMB_FAILED(-1004, "Thumb Failed to Send."),
		UPLOADING_SENDING_VIDEO_FAILED(-1005, "Video Failed to Send."),
		UPLOADING_SENDING_PHOTO_SUCCESS(-1008, "Photo uploaded."),
		UPLOADING_SENDING_VIDEO_SUCCESS(-1009, "Video uploaded."),
		UPLOADING_STATUS_IN_PROGRESS(-1010, "Uploading...");

		private int id;
		private String message;
		private int percent;

		UploadingStatus(final int id, final String message) {
			this.id = id;
			this.message = message;
		}

		public int getId() {
			return id;
		}

		public String getMessage() {
			return message;
		}

		public int getPercent() {
			return percent;
		}

		public UploadingStatus setPercent(final int percent) {
			this.percent = percent;
			return this;
		}
	}

	/**
	 * Each broadcast carries the order id and the status. VIDEO_FAILED also saves or updates a
	 * FailUpload record and attaches it. VIDEO_SUCCESS deletes the record when failUploadId is
	 * above zero. Other statuses change no records.
	 */
	private void broadcastState(final UploadDescriptor descr, final UploadingStatus status) {
		Intent state = new Intent("com.dravoria.completerepair.UPLOAD_STATE_CHANGED_ACTION");
		Bundle extra = new Bundle();
		extra.putLong(ARG_REPAIR_ORDER_ID, descr.repairOrderId);
		extra.putSerializable(PERCENT_EXTRA, status);
		if (status == UploadingStatus.UPLOADING_SENDING_VIDEO_FAILED) {
			extra.putParcelable(FAIL_UPLOAD_EXTRA, saveOrUpdateFailUpload(descr));
		} else if (status == UploadingStatus.UPLOADING_SENDING_VIDEO_SUCCESS) {
			if (descr.failUploadId > 0) {
				removeFailUploadById(descr.failUploadId);
			}
		}
		state.putExtras(extra);
		LocalBroadcastManager.getInstance(RepairVideoMainApplication.getInstance()).sendBroadcast(state);
	}

	/**
	 * A record with id above zero is updated. Otherwise it is inserted and the new id written back
	 * to descr, so later failures and Retry intents reuse it. For example, id -1 is inserted as
	 * row 17, and descr.failUploadId becomes 17. Database errors are printed, and the object is
	 * returned with its id unchanged.
	 */
	private FailUpload saveOrUpdateFailUpload(final UploadDescriptor descr) {
		FailUpload failUpload = new FailUpload(
				descr.failUploadId,
				descr.mediaInfoIds,
				descr.conditionKey,
				descr.bypassFb,
				descr.bypassYt,
				descr.repairOrderId
		);
		try (FailUploadInfoDbAdapter failUploadInfoDbAdapter = new FailUploadInfoDbAdapter()) {
			if (failUpload.getId() > 0) {
				failUploadInfoDbAdapter.update(failUpload);
			} else {
				failUpload.setId(
						failUploadInfoDbAdapter.insert(failUpload)

				);
				descr.failUploadId = failUpload.getId();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return failUpload;
	}

	/**
	 * Uses its own action and carries only the order id. The media ids go to the Crashlytics log
	 * and not into the broadcast.
	 */
	private void broadcastUploadComplete(long repairOrderId, List<String> selectedMediaInfoIds) {
		FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
		crashlytics.log("broadcastUploadComplete: repairOrderId=" + repairOrderId);
		crashlytics.log("broadcastUploadComplete: medias=" + selectedMediaInfoIds);
		Intent state = new Intent("com.dravoria.UPLOAD_COMPLETE");
		Bundle extra = new Bundle();
		extra.putLong(ARG_REPAIR_ORDER_ID, repairOrderId);
		state.putExtras(extra);
		LocalBroadcastManager.getInstance(RepairVideoMainApplication.getInstance()).sendBroadcast(state);
	}
}
