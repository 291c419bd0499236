/*
 * Runs a camera screen for one order on the legacy android.hardware.Camera API. onCreate reads the
 * order extras and picks the back camera, onResume opens it once camera and microphone permission
 * are granted, and a VideoPreview surface drives the preview through the SurfaceHolder callbacks.
 * startRecording hands the unlocked camera to a MediaRecorder, and stopRecording turns the output
 * file into mPendingMedia, which the save, delete and trim controls or leaving the screen then
 * resolve. Photos go from takePicture to a file and on to MediaViewActivity, and onActivityResult
 * checks whether a media_info row now exists for them. updateControls reads the shared flags
 * mIsRecording, mIsPaused and mPendingMedia to decide which buttons show.
 */
package com.dravoria.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravoria.broadcasting.impl.UserDefaultResolutionUpdatedReceiver;
import com.dravoria.camera.VideoPreview;
import com.dravoria.constants.MediaConstants;
import com.dravoria.dao.MediaInfoDbAdapter;
import com.dravoria.databinding.ActivityVideoBinding;
import com.dravoria.databinding.DialogVideoSettingsBinding;
import com.dravoria.entity.MediaInfo;
import com.dravoria.trimvideo.TrimmerActivity;
import com.dravoria.ui.activity.base.BaseActivity;
import com.dravoria.ui.presenter.VideoActivityPresenter;
import com.dravoria.ui.view.VideoActivityView;
import com.dravoria.utils.AnalyticsUtils;
import com.dravoria.utils.FileUtils;
import com.dravoria.utils.SharedPreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Camera screen of an order: records videos (with pause) and takes photos. A finished video is
 * reviewed first (save, delete or trim), a photo on the preview screen (keep or discard); saved
 * media get a media_info row and mark the order as recorded. The last media of the order is shown as a thumbnail that opens it.
 */
@SuppressWarnings("deprecation")
public class VideoActivity extends BaseActivity implements VideoActivityView, SurfaceHolder.Callback {

	/**
	 * Used as the log tag and as the prefix of analytics event messages.
	 */
	private static final String TAG = VideoActivity.class.getSimpleName();

	/**
	 * Intent extra keys read in onCreate; the order id and video quality keys are also reused when
	 * starting the trimmer, and the order id when starting MediaViewActivity.
	 */
	public static final String ARG_REPAIR_ORDER_ID = "repairOrderId";
	public static final String ARG_JOB_SERVICE_NUMBER = "jobServiceNumber";
	public static final String ARG_ORDER_TYPE = "orderType";
	/**
	 * Id of a media of the order to show as the preview thumbnail; -1 for none.
	 */
	public static final String ARG_MEDIA_ID = "mediaId";
	public static final String ARG_VIDEO_QUALITY = "videoQuality";

	/**
	 * Request codes that onRequestPermissionsResult and onActivityResult use to tell their answers
	 * apart.
	 */
	private static final int PERMISSIONS_REQUEST_CAMERA = 200;
	private static final int REQUEST_TRIM = 201;
	private static final int REQUEST_REVIEW_PHOTO = 202;
	/**
	 * Base folder handed to FileUtils.createMediaFile, with "/Videos/" or "/Photos/" as the
	 * subfolder.
	 */
	private static final String REPOSITORY = "/Camera/";

	/**
	 * Parallel arrays: QUALITIES[i] pairs with QUALITY_NAMES[i], so reordering one array means
	 * reordering the other the same way.
	 */
	private static final int[] QUALITIES = {CamcorderProfile.QUALITY_480P, CamcorderProfile.QUALITY_720P, CamcorderProfile.QUALITY_1080P};
	private static final String[] QUALITY_NAMES = {"480p", "720p", "1080p"};
	/**
	 * Same pairing as above: AUDIO_SOURCES[i] is shown as AUDIO_SOURCE_NAMES[i] in the settings
	 * dialog.
	 */
	private static final int[] AUDIO_SOURCES = {MediaRecorder.AudioSource.CAMCORDER, MediaRecorder.AudioSource.MIC, MediaRecorder.AudioSource.DEFAULT};
	private static final String[] AUDIO_SOURCE_NAMES = {"Camcorder", "Microphone", "Default"};

	private ActivityVideoBinding binding;
	private VideoActivityPresenter presenter;

	/**
	 * -1 when the intent carries no order id.
	 */
	private long mRepairOrderId;
	private String mJobServiceNumber;
	private String mOrderType;
	/**
	 * Starts as the intent extra and is overwritten with the profile's frame height plus "p" when
	 * a recording starts with a profile, e.g. 720 becomes "720p"; passed on to the trimmer.
	 */
	private String mVideoQuality;

	private Camera mCamera;
	/**
	 * Stays -1 only until onCreate picks a camera; findCameraId never returns -1.
	 */
	private int mCameraId = -1;
	private VideoPreview mPreview;
	private MediaRecorder mMediaRecorder;
	/**
	 * Rotation written into the recorded file; updateOrientation computes it and startRecording
	 * reads it.
	 */
	private int mOrientationHint;
	private boolean mIsRecording;
	/**
	 * Only meaningful while mIsRecording is true; startRecording and stopRecording both reset it
	 * to false.
	 */
	private boolean mIsPaused;
	private boolean mFlashOn;
	/**
	 * File of the current or most recent recording, created anew by each startRecording.
	 */
	private File mOutputFile;
	/**
	 * The photo shown on the preview screen, which keeps it (row and thumbnail) or discards it.
	 */
	private File mReviewedPhoto;

	/**
	 * The last recorded video, waiting to be saved, deleted or trimmed.
	 */
	private MediaInfo mPendingMedia;
	/**
	 * The media shown in the thumbnail.
	 */
	private MediaInfo mPreviewMedia;

	/**
	 * Posts on the main looper so the timer's text updates run on the UI thread.
	 */
	private final Handler mTimerHandler = new Handler(Looper.getMainLooper());
	/**
	 * Counts only ticks that fall while not paused, so time spent paused does not appear in the
	 * timer.
	 */
	private int mElapsedSeconds;
	private final Runnable mTimerRunnable = new Runnable() {
		@Override
		public void run() {
			if (!mIsPaused) {
				mElapsedSeconds++;
				updateTimer();
			}
			// Reposts itself every second even while paused, so the loop only ends through
			// removeCallbacks in stopRecording or onDestroy.
			mTimerHandler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake so the screen does not turn off during a long recording.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		binding = ActivityVideoBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		mRepairOrderId = getIntent().getLongExtra(ARG_REPAIR_ORDER_ID, -1L);
		mJobServiceNumber = getIntent().getStringExtra(ARG_JOB_SERVICE_NUMBER);
		mOrderType = getIntent().getStringExtra(ARG_ORDER_TYPE);
		mVideoQuality = getIntent().getStringExtra(ARG_VIDEO_QUALITY);

		mCameraId = findCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
		// setupUi ends with updateControls; with no camera open yet, the flash button stays hidden
		// until openCamera refreshes the controls.
		setupUi();

		presenter = new VideoActivityPresenter(this);
		// Asks the presenter for the media to show as the thumbnail; -1 is passed when the extra
		// is absent.
		presenter.getVideoForPreview(getIntent().getLongExtra(ARG_MEDIA_ID, -1L));

		// The camera is not opened here: onResume opens it when permissions already exist,
		// otherwise onRequestPermissionsResult does once they are granted.
		if (!hasPermissions()) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, PERMISSIONS_REQUEST_CAMERA);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The null check avoids reopening a camera that onRequestPermissionsResult has already
		// opened.
		if (hasPermissions() && mCamera == null) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		// A recording interrupted by leaving the screen is kept.
		if (mIsRecording) {
			// stopRecording sets mPendingMedia only when the file is usable, so a failed stop
			// leaves nothing to save.
			stopRecording();
			if (mPendingMedia != null) {
				savePendingMedia();
			}
		}
		// The camera is released on every pause so other apps can use it; onResume reopens it and
		// rebuilds the preview view.
		releaseCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the self-reposting timer so it does not keep running after the screen is gone.
		mTimerHandler.removeCallbacks(mTimerRunnable);
		if (presenter != null) {
			presenter.release();
			// Cleared so savePendingMedia and updateOrderStatus, which check for null, do nothing
			// afterwards.
			presenter = null;
		}
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The hint follows every orientation change, but the preview rotation and mOrientationHint
		// are only refreshed while not recording, so a recording keeps the rotation it started
		// with.
		updateRotateHint();
		if (!mIsRecording && mCamera != null) {
			updateOrientation();
		}
	}

	@Override
	public void onBackPressed() {
		// Routed through leave so an unsaved video triggers the discard prompt instead of being
		// left behind.
		leave();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != PERMISSIONS_REQUEST_CAMERA) {
			return;
		}
		if (hasPermissions()) {
			if (mCamera == null) {
				openCamera();
			}
		} else {
			// Losing either permission ends the screen, since recording needs both camera and
			// audio.
			Toast.makeText(this, "Camera and microphone permissions are required to record.", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The trimmer saved the trimmed copy as a new media of the order; the untrimmed clip is
		// dropped.
		if (requestCode == REQUEST_TRIM && resultCode == RESULT_OK && mPendingMedia != null) {
			deleteFile(mPendingMedia);
			mPendingMedia = null;
			// The trimmed copy counts as recorded media, so the order status is updated as in
			// savePendingMedia; when the trim is cancelled the untrimmed clip stays pending for
			// review.
			updateOrderStatus();
			updateControls();
		}
		// Runs for any result code: the review screen decides whether to keep the photo, and a
		// media_info row with this exact path is taken as the sign that it was kept.
		if (requestCode == REQUEST_REVIEW_PHOTO && mReviewedPhoto != null) {
			long kept;
			try (MediaInfoDbAdapter db = new MediaInfoDbAdapter()) {
				kept = db.countMediaInfoByFullPath(mReviewedPhoto.getAbsolutePath());
			}
			if (kept > 0) {
				updateOrderStatus();
				// The thumbnail is built from a fresh MediaInfo with file type 1 and no id, so
				// openPreviewMedia sends no mediaId for it.
				setMediaForPreview(createMediaInfo(mReviewedPhoto, 1));
			}
			// Cleared in both cases so a later unrelated result does not re-check the same photo.
			mReviewedPhoto = null;
		}
	}

	private boolean hasPermissions() {
		return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
	}

	private void setupUi() {
		// Every view access here and in updateControls goes through a null check, because the
		// binding may hold some of these views as null.
		if (binding.jobOrderNumber != null) {
			binding.jobOrderNumber.setText(mJobServiceNumber);
		}
		// One button both starts and stops; mIsRecording decides which.
		setOnClick(binding.cameraAction, v -> {
			if (mIsRecording) {
				stopRecording();
			} else {
				startRecording();
			}
		});
		setOnClick(binding.pauseRecording, v -> togglePause());
		setOnClick(binding.photoAction, v -> takePhoto());
		setOnClick(binding.switchCameraButton, v -> switchCamera());
		setOnClick(binding.flashButton, v -> toggleFlash());
		setOnClick(binding.ibVideoSettings, v -> showVideoSettingsDialog());
		setOnClick(binding.saveVideo, v -> savePendingMedia());
		setOnClick(binding.deleteVideo, v -> {
			// Deletes only the file; no media_info row exists yet for a pending video.
			deleteFile(mPendingMedia);
			mPendingMedia = null;
			AnalyticsUtils.pushEvent(this, AnalyticsUtils.EVENT_MEDIA_RECORDING_NOT_SAVED, TAG + " - delete");
			updateControls();
		});
		setOnClick(binding.cropVideo, v -> trimPendingMedia());
		// Unlike leave, this path keeps the video: it stops any recording, saves the pending media
		// and closes without asking.
		setOnClick(binding.uploadVideo, v -> {
			if (mIsRecording) {
				stopRecording();
			}
			if (mPendingMedia != null) {
				savePendingMedia();
			}
			finish();
		});
		setOnClick(binding.ivWrap, v -> openPreviewMedia());
		// Registered directly, so unlike the other handlers it assumes the view exists in the
		// layout.
		binding.discardVideo.setOnClickListener(v -> leave());
		updateRotateHint();
		updateControls();
	}

	private static void setOnClick(View view, View.OnClickListener listener) {
		if (view != null) {
			view.setOnClickListener(listener);
		}
	}

	private static void setVisible(View view, boolean visible) {
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Videos are meant to be recorded in landscape; the hint shows while the phone is upright.
	 */
	private void updateRotateHint() {
		setVisible(binding.rotateCamera, getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
	}

	private void updateControls() {
		// Three states follow from the flags: review (a pending video), recording, and idle
		// (neither). Recording shows the selected record button, the timer and, on API 24+, pause;
		// review hides the record button and shows save, delete, trim and the timer.
		boolean review = mPendingMedia != null;
		boolean idle = !review && !mIsRecording;
		setVisible(binding.cameraAction, !review);
		if (binding.cameraAction != null) {
			binding.cameraAction.setSelected(mIsRecording);
		}
		setVisible(binding.photoActionLayout, idle);
		setVisible(binding.photoAction, idle);
		setVisible(binding.switchCameraButton, idle && Camera.getNumberOfCameras() > 1);
		setVisible(binding.ibVideoSettings, idle);
		setVisible(binding.flashButton, !review && isFlashSupported());
		// MediaRecorder.pause and resume exist only from Android N (API 24), so the button is
		// hidden below it.
		setVisible(binding.pauseRecording, mIsRecording && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
		setVisible(binding.pauseIndicator, mIsRecording && mIsPaused);
		setVisible(binding.recordingLayout, mIsRecording);
		setVisible(binding.timer, mIsRecording || review);
		setVisible(binding.saveVideo, review);
		setVisible(binding.deleteVideo, review);
		setVisible(binding.cropVideo, review);
		setVisible(binding.uploadVideo, !mIsRecording);
		// The thumbnail only shows when idle, so saving a pending video must clear mPendingMedia
		// before this runs.
		setVisible(binding.ivWrap, idle && mPreviewMedia != null);
		if (binding.recordingText != null) {
			binding.recordingText.setText(mIsPaused ? "PAUSED" : "REC");
		}
	}

	private void updateTimer() {
		if (binding.timer != null) {
			// Minutes and seconds from the counter, e.g. 125 seconds gives "02:05"; Locale.US
			// keeps the digits ASCII.
			binding.timer.setText(String.format(Locale.US, "%02d:%02d", mElapsedSeconds / 60, mElapsedSeconds % 60));
		}
	}

	// ---- Camera

	private static int findCameraId(int facing) {
		// Returns the first camera facing the requested way; cameras whose info cannot be read are
		// skipped, and 0 is returned when none matches.
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			try {
				Camera.getCameraInfo(i, info);
				if (info.facing == facing) {
					return i;
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	private void openCamera() {
		// Releasing first lets this method reopen with a new mCameraId, as switchCamera needs.
		releaseCamera();
		try {
			mCamera = Camera.open(mCameraId);
		} catch (RuntimeException e) {
			Log.e(TAG, "openCamera", e);
			AnalyticsUtils.pushEvent(this, AnalyticsUtils.EVENT_MEDIA_FAIL, TAG + " - openCamera: " + e.getMessage());
			// On failure mCamera stays null, so startRecording, takePhoto and the flash controls
			// do nothing until the camera opens.
			showErrorMessage("Camera", "The camera is not available.");
			return;
		}
		if (mCamera == null) {
			return;
		}
		// A freshly opened camera starts with the flash off, so the flag and button are reset to
		// match.
		mFlashOn = false;
		if (binding.flashButton != null) {
			binding.flashButton.setSelected(false);
		}
		// Display orientation is set before the preview view is added, since adding it leads to
		// surfaceCreated and startPreview.
		updateOrientation();
		mPreview = new VideoPreview(this, mCamera);
		mPreview.getHolder().addCallback(this);
		binding.videoPreview.removeAllViews();
		binding.videoPreview.addView(mPreview);
		updateControls();
	}

	private void releaseCamera() {
		if (mCamera != null) {
			try {
				// Preview is stopped before release; the preview view and its callback are then
				// removed so no surface callback reaches a released camera.
				mCamera.stopPreview();
				mCamera.release();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mCamera = null;
		}
		if (mPreview != null) {
			mPreview.getHolder().removeCallback(this);
			binding.videoPreview.removeView(mPreview);
			mPreview = null;
		}
	}

	/**
	 * Matches the preview to the screen rotation and keeps the matching rotation for recording.
	 */
	private void updateOrientation() {
		int degrees;
		// Converts the display rotation constant into degrees for the formulas below.
		switch (getWindowManager().getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
			default:
				degrees = 0;
		}
		try {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(mCameraId, info);
			int display;
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				// Front camera example: sensor orientation 270 with rotation 0 gives hint 270 and
				// display (360 - 270) % 360 = 90, compensating for the mirrored preview.
				mOrientationHint = (info.orientation + degrees) % 360;
				display = (360 - mOrientationHint) % 360;
			} else {
				// Back camera example: sensor orientation 90 gives hint 90 upright and (90 - 90 +
				// 360) % 360 = 0 in landscape at rotation 90; adding 360 keeps the result
				// non-negative.
				mOrientationHint = (info.orientation - degrees + 360) % 360;
				display = mOrientationHint;
			}
			mCamera.setDisplayOrientation(display);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(@NonNull SurfaceHolder holder) {
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
		// While recording, the MediaRecorder owns the camera, so the preview is not restarted.
		if (mIsRecording || mCamera == null) {
			return;
		}
		try {
			// The preview must be stopped before setPreviewDisplay is called again with the
			// changed surface.
			mCamera.stopPreview();
		} catch (RuntimeException e) {
			// no preview running yet
		}
		startPreview(holder);
	}

	@Override
	public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
		// the camera is released in onPause
	}

	private void startPreview(SurfaceHolder holder) {
		if (mCamera == null) {
			return;
		}
		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "startPreview", e);
		}
	}

	private boolean isFlashSupported() {
		// Only torch mode counts, because video needs a steady light rather than a single flash.
		if (mCamera == null) {
			return false;
		}
		try {
			List<String> modes = mCamera.getParameters().getSupportedFlashModes();
			// getSupportedFlashModes returns null when the camera has no flash setting at all.
			return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
		} catch (RuntimeException e) {
			return false;
		}
	}

	private void toggleFlash() {
		if (!isFlashSupported()) {
			return;
		}
		try {
			Camera.Parameters parameters = mCamera.getParameters();
			mFlashOn = !mFlashOn;
			parameters.setFlashMode(mFlashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
			mCamera.setParameters(parameters);
			// The button's selected state mirrors mFlashOn so it shows whether the torch is lit.
			binding.flashButton.setSelected(mFlashOn);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	private void switchCamera() {
		// Blocked while recording, because the recorder is using the current camera.
		if (mIsRecording || Camera.getNumberOfCameras() < 2) {
			return;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		try {
			Camera.getCameraInfo(mCameraId, info);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		// Picks the opposite facing; if no camera faces that way, findCameraId falls back to
		// camera 0.
		mCameraId = findCameraId(info.facing == Camera.CameraInfo.CAMERA_FACING_BACK
				? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
		AnalyticsUtils.pushEvent(this, AnalyticsUtils.EVENT_MEDIA_SWITCH_CAMERA, "cameraId=" + mCameraId);
		// openCamera releases the old camera before opening the new id.
		openCamera();
	}

	/**
	 * The stored resolution when this camera has it, else 480p, else the camera's best.
	 */
	private CamcorderProfile getCamcorderProfile() {
		try {
			// Only values above 0 are tried, so a stored value of 0 or less falls through to 480p;
			// e.g. a stored 1080p on a camera without it also yields 480p. A null result makes
			// startRecording set the format and encoders by hand.
			int quality = SharedPreferencesUtils.getInstance().getValueInt(SharedPreferencesUtils.USER_DEFAULT_VIDEO_RESOLUTION);
			if (quality > 0 && CamcorderProfile.hasProfile(mCameraId, quality)) {
				return CamcorderProfile.get(mCameraId, quality);
			}
			if (CamcorderProfile.hasProfile(mCameraId, CamcorderProfile.QUALITY_480P)) {
				return CamcorderProfile.get(mCameraId, CamcorderProfile.QUALITY_480P);
			}
			if (CamcorderProfile.hasProfile(mCameraId, CamcorderProfile.QUALITY_HIGH)) {
				return CamcorderProfile.get(mCameraId, CamcorderProfile.QUALITY_HIGH);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return null;
	}

	private int getAudioSource() {
		// A negative stored value falls back to the camcorder source; the value is read at each
		// recording start, so a new choice applies to the next recording.
		int source = SharedPreferencesUtils.getInstance().getValueInt(SharedPreferencesUtils.USER_DEFAULT_AUDIO_SOURCE);
		return source < 0 ? MediaRecorder.AudioSource.CAMCORDER : source;
	}

	// ---- Recording

	private void startRecording() {
		if (mCamera == null || mPreview == null || mIsRecording) {
			return;
		}
		// Each recording gets a new file in the Videos subfolder of REPOSITORY.
		mOutputFile = FileUtils.createMediaFile(this, MediaConstants.RequestCode.ACTION_TAKE_VIDEO, REPOSITORY, "/Videos/");
		CamcorderProfile profile = getCamcorderProfile();
		try {
			// The camera must be unlocked before setCamera so the recorder can take it over; the
			// calls that follow keep the order MediaRecorder requires: camera and sources, then
			// profile or format, then output, then prepare and start.
			mCamera.unlock();
			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setCamera(mCamera);
			mMediaRecorder.setAudioSource(getAudioSource());
			mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			if (profile != null) {
				mMediaRecorder.setProfile(profile);
				mVideoQuality = profile.videoFrameHeight + "p";
			} else {
				mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
				mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			}
			mMediaRecorder.setOutputFile(mOutputFile.getAbsolutePath());
			mMediaRecorder.setOrientationHint(mOrientationHint);
			// Keeps the preview visible while the recorder drives the camera.
			mMediaRecorder.setPreviewDisplay(mPreview.getHolder().getSurface());
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "startRecording", e);
			AnalyticsUtils.pushEvent(this, AnalyticsUtils.EVENT_MEDIA_FAIL, TAG + " - startRecording: " + e.getMessage());
			// releaseRecorder relocks the camera for the app, and the half-written file is then
			// deleted.
			releaseRecorder();
			mOutputFile.delete();
			showErrorMessage("Recording", "The video could not be recorded.");
			return;
		}
		mIsRecording = true;
		mIsPaused = false;
		mElapsedSeconds = 0;
		updateTimer();
		// The first tick comes one second after the start, when the timer shows 00:00.
		mTimerHandler.postDelayed(mTimerRunnable, 1000);
		AnalyticsUtils.pushEvent(this, AnalyticsUtils.EVENT_MEDIA_RECORDING_STARTED, "repairOrderId=" + mRepairOrderId);
		updateControls();
	}

	private void togglePause() {
		if (!mIsRecording || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			return;
		}
		try {
			if (mIsPaused) {
				mMediaRecorder.resume();
			} else {
				mMediaRecorder.pause();
				AnalyticsUtils.pushEvent(this, AnalyticsUtils.EVENT_MEDIA_RECORDING_PAUSED, "repairOrderId=" + mRepairOrderId);
			}
			// The flag only flips when the recorder call succeeded; the running timer then skips
			// its increments while paused.
			mIsPaused = !mIsPaused;
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		updateControls();
	}

	/**
	 * Stops the recorder; a usable file becomes the pending media to review.
	 */
	private void stopRecording() {
		if (!mIsRecording) {
			return;
		}
		// The timer stops first so the reported seconds match the recording length.
		mTimerHandler.removeCallbacks(mTimerRunnable);
		boolean stopped = true;
		try {
			mMediaRecorder.stop();
		} catch (RuntimeException e) {
			// stop() fails when nothing was recorded yet
			stopped = false;
		}
		// Also relocks the camera so preview and photos work again after recording.
		releaseRecorder();
		mIsRecording = false;
		mIsPaused = false;
		if (stopped && mOutputFile.exists()) {
			// File type 0 marks a video; the media stays pending until saved, deleted or trimmed.
			mPendingMedia = createMediaInfo(mOutputFile, 0);
			AnalyticsUtils.pushEvent(this, AnalyticsUtils.EVENT_MEDIA_RECORDING_FINISHED, "repairOrderId=" + mRepairOrderId + ", seconds=" + mElapsedSeconds);
		} else {
			// An unusable file is removed and nothing becomes pending, so the controls return to
			// the idle state.
			mOutputFile.delete();
			AnalyticsUtils.pushEvent(this, AnalyticsUtils.EVENT_MEDIA_FAIL, TAG + " - stopRecording");
		}
		updateControls();
	}

	private void releaseRecorder() {
		if (mMediaRecorder != null) {
			try {
				// reset before release returns the recorder to its initial state before its
				// resources are freed.
				mMediaRecorder.reset();
				mMediaRecorder.release();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mMediaRecorder = null;
		}
		if (mCamera != null) {
			try {
				mCamera.lock();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds a row without an id, using file type 0 for videos and 1 for photos; the file size is
	 * read at this moment.
	 */
	private MediaInfo createMediaInfo(File file, int fileType) {
		MediaInfo mediaInfo = new MediaInfo();
		mediaInfo.setFullPath(file.getAbsolutePath());
		mediaInfo.setFilename(file.getName());
		mediaInfo.setFileSize(file.length());
		mediaInfo.setFileType(fileType);
		mediaInfo.setRepairOrderId(mRepairOrderId);
		return mediaInfo;
	}

	private void savePendingMedia() {
		if (mPendingMedia == null || presenter == null) {
			return;
		}
		// Steps run in order: the row is saved, the order is marked, then mPendingMedia is cleared
		// before setMediaForPreview so updateControls sees the idle state and shows the new
		// thumbnail.
		presenter.saveMediaInfo(mPendingMedia);
		updateOrderStatus();
		AnalyticsUtils.pushEvent(this, AnalyticsUtils.EVENT_MEDIA_RECORDED, "repairOrderId=" + mRepairOrderId);
		MediaInfo saved = mPendingMedia;
		mPendingMedia = null;
		setMediaForPreview(saved);
	}

	private void updateOrderStatus() {
		if (presenter == null) {
			return;
		}
		// equals is called on the literal, so a null order type falls to the general order-status
		// branch.
		if ("SALES".equals(mOrderType)) {
			presenter.updateSalesProspect(mRepairOrderId);
		} else {
			presenter.updateOrderStatus(mRepairOrderId);
		}
	}

	private void trimPendingMedia() {
		if (mPendingMedia == null) {
			return;
		}
		// The pending media stays in place until REQUEST_TRIM returns RESULT_OK, when
		// onActivityResult deletes it.
		startActivityForResult(new Intent(this, TrimmerActivity.class)
				.putExtra("trimVideoExtra", Uri.fromFile(new File(mPendingMedia.getFullPath())).toString())
				.putExtra(ARG_REPAIR_ORDER_ID, mRepairOrderId)
				.putExtra(ARG_VIDEO_QUALITY, mVideoQuality), REQUEST_TRIM);
	}

	private static void deleteFile(MediaInfo mediaInfo) {
		if (mediaInfo != null) {
			//noinspection ResultOfMethodCallIgnored
			new File(mediaInfo.getFullPath()).delete();
		}
	}

	/**
	 * Closes the screen; a video not yet saved is discarded after confirmation.
	 */
	private void leave() {
		if (mIsRecording) {
			// Stopping first turns a running recording into pending media so it goes through the
			// same prompt.
			stopRecording();
		}
		if (mPendingMedia == null) {
			finish();
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setMessage("Discard the recorded video?")
				.setPositiveButton(android.R.string.yes, (dialog, which) -> {
					deleteFile(mPendingMedia);
					mPendingMedia = null;
					AnalyticsUtils.pushEvent(this, AnalyticsUtils.EVENT_MEDIA_RECORDING_NOT_SAVED, TAG + " - discard");
					finish();
				})
				.setNegativeButton(android.R.string.no, null);
		// The dialog is not shown when the activity is already finishing, which would have no
		// window to attach to.
		if (!isFinishing()) {
			builder.show();
		}
	}

	// ---- Photo

	private void takePhoto() {
		// Photos are only taken while idle: not during recording and not while a video awaits
		// review.
		if (mCamera == null || mIsRecording || mPendingMedia != null) {
			return;
		}
		try {
			// Only the JPEG callback is given; the shutter and raw callbacks are null.
			mCamera.takePicture(null, null, (data, camera) -> {
				File file = FileUtils.createMediaFile(this, MediaConstants.RequestCode.ACTION_TAKE_PHOTO, REPOSITORY, "/Photos/");
				try (FileOutputStream out = new FileOutputStream(file)) {
					out.write(data);
				} catch (IOException e) {
					Log.e(TAG, "takePhoto", e);
					AnalyticsUtils.pushEvent(this, AnalyticsUtils.EVENT_MEDIA_FAIL, TAG + " - takePhoto: " + e.getMessage());
					showErrorMessage("Photo", "The photo could not be saved.");
					return;
				} finally {
					if (mPreview != null) {
						// takePicture stops the preview, so it is restarted here whether or not
						// the file was written.
						startPreview(mPreview.getHolder());
					}
				}
				// Remembered so onActivityResult can check whether the review screen kept this
				// photo.
				mReviewedPhoto = file;
				startActivityForResult(new Intent(this, MediaViewActivity.class)
						.putExtra("requestCode", 2)
						.putExtra("mediaPath", file.getAbsolutePath())
						.putExtra(ARG_REPAIR_ORDER_ID, mRepairOrderId), REQUEST_REVIEW_PHOTO);
			});
		} catch (RuntimeException e) {
			Log.e(TAG, "takePhoto", e);
		}
	}

	// ---- Preview thumbnail

	@Override
	public void setMediaForPreview(MediaInfo mediaInfo) {
		// Only media whose file still exists are kept; anything else clears the thumbnail and
		// hides the button.
		mPreviewMedia = mediaInfo != null && mediaInfo.getFullPath() != null && new File(mediaInfo.getFullPath()).exists() ? mediaInfo : null;
		if (binding.ivWrap != null) {
			// A 160-pixel square thumbnail is built from the file.
			Bitmap thumbnail = mPreviewMedia != null ? FileUtils.createSquareThumbnailFromMedia(mPreviewMedia, 160) : null;
			binding.ivWrap.setImageBitmap(thumbnail);
		}
		updateControls();
	}

	private void openPreviewMedia() {
		if (mPreviewMedia == null) {
			return;
		}
		Intent intent = new Intent(this, MediaViewActivity.class)
				.putExtra("requestCode", mPreviewMedia.getFileType() == 1 ? 2 : 1)
				.putExtra("mediaPath", mPreviewMedia.getFullPath())
				.putExtra("videoData", Uri.fromFile(new File(mPreviewMedia.getFullPath())))
				.putExtra(ARG_REPAIR_ORDER_ID, mRepairOrderId)
				.putExtra("isView", true)
				.putExtra("shouldStart", true);
		// The id is sent only when present, e.g. not for a photo thumbnail built in
		// onActivityResult.
		if (mPreviewMedia.getId() != null) {
			intent.putExtra("mediaId", mPreviewMedia.getId());
		}
		startActivity(intent);
	}

	// ---- Video settings

	private void showVideoSettingsDialog() {
		DialogVideoSettingsBinding dialogBinding = DialogVideoSettingsBinding.inflate(getLayoutInflater());
		updateSettingsLabels(dialogBinding);
		dialogBinding.bChangeResolution.setOnClickListener(v -> chooseResolution(dialogBinding));
		dialogBinding.bChangeAudioSource.setOnClickListener(v -> chooseAudioSource(dialogBinding));

		// The stabilization switch stays disabled when the camera is closed or lacks support.
		boolean stabilizationSupported = false;
		boolean stabilizationOn = false;
		if (mCamera != null) {
			try {
				Camera.Parameters parameters = mCamera.getParameters();
				stabilizationSupported = parameters.isVideoStabilizationSupported();
				stabilizationOn = stabilizationSupported && parameters.getVideoStabilization();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		dialogBinding.sStabilization.setEnabled(stabilizationSupported);
		dialogBinding.sStabilization.setChecked(stabilizationOn);
		dialogBinding.sStabilization.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (mCamera == null) {
				return;
			}
			try {
				Camera.Parameters parameters = mCamera.getParameters();
				// Applied directly to the open camera's parameters; the choice is not written to
				// preferences.
				parameters.setVideoStabilization(isChecked);
				mCamera.setParameters(parameters);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("Video settings")
				.setView(dialogBinding.getRoot())
				.setPositiveButton(android.R.string.ok, null);
		if (!isFinishing()) {
			builder.show();
		}
	}

	private void updateSettingsLabels(DialogVideoSettingsBinding dialogBinding) {
		CamcorderProfile profile = getCamcorderProfile();
		// Shows the profile that would actually record, not just the stored value, e.g. "1280 x
		// 720" after a fallback.
		dialogBinding.bChangeResolution.setText("Resolution: " + (profile != null ? profile.videoFrameWidth + " x " + profile.videoFrameHeight : "-"));
		int source = getAudioSource();
		String sourceName = "-";
		// A source missing from AUDIO_SOURCES leaves the label as "-".
		for (int i = 0; i < AUDIO_SOURCES.length; i++) {
			if (AUDIO_SOURCES[i] == source) {
				sourceName = AUDIO_SOURCE_NAMES[i];
			}
		}
		dialogBinding.bChangeAudioSource.setText("Audio source: " + sourceName);
	}

	/**
	 * Offers the resolutions this camera records; the choice is stored as the user's default and
	 * announced to the screens showing it.
	 */
	private void chooseResolution(DialogVideoSettingsBinding dialogBinding) {
		List<Integer> qualities = new ArrayList<>();
		List<String> names = new ArrayList<>();
		int stored = SharedPreferencesUtils.getInstance().getValueInt(SharedPreferencesUtils.USER_DEFAULT_VIDEO_RESOLUTION);
		int checked = -1;
		for (int i = 0; i < QUALITIES.length; i++) {
			try {
				if (CamcorderProfile.hasProfile(mCameraId, QUALITIES[i])) {
					if (QUALITIES[i] == stored) {
						// checked is a position in the filtered list, not in QUALITIES: with only
						// 480p and 1080p available and 1080p stored, the list is [480p, 1080p] and
						// checked is 1; -1 preselects nothing.
						checked = qualities.size();
					}
					qualities.add(QUALITIES[i]);
					names.add(QUALITY_NAMES[i]);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		if (qualities.isEmpty()) {
			Toast.makeText(this, "No other resolution is available on this camera.", Toast.LENGTH_SHORT).show();
			return;
		}
		new AlertDialog.Builder(this)
				.setTitle("Resolution")
				.setSingleChoiceItems(names.toArray(new CharSequence[0]), checked, (dialog, which) -> {
					// The chosen quality takes effect at the next startRecording, which reads it
					// through getCamcorderProfile.
					SharedPreferencesUtils.getInstance().setValueInt(SharedPreferencesUtils.USER_DEFAULT_VIDEO_RESOLUTION, qualities.get(which));
					LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(UserDefaultResolutionUpdatedReceiver.USER_DEFAULT_RESOLUTION_UPDATED_ACTION));
					AnalyticsUtils.pushEvent(this, AnalyticsUtils.EVENT_MEDIA_RESOLUTION_CHANGED, "resolution=" + names.get(which));
					updateSettingsLabels(dialogBinding);
					dialog.dismiss();
				})
				.show();
	}

	private void chooseAudioSource(DialogVideoSettingsBinding dialogBinding) {
		int source = getAudioSource();
		int checked = -1;
		// -1 when the current source is not one of the offered ones, so nothing is preselected.
		for (int i = 0; i < AUDIO_SOURCES.length; i++) {
			if (AUDIO_SOURCES[i] == source) {
				checked = i;
			}
		}
		new AlertDialog.Builder(this)
				.setTitle("Audio source")
				.setSingleChoiceItems(AUDIO_SOURCE_NAMES, checked, (dialog, which) -> {
					SharedPreferencesUtils.getInstance().setValueInt(SharedPreferencesUtils.USER_DEFAULT_AUDIO_SOURCE, AUDIO_SOURCES[which]);
					// Refreshes the labels of the still-open settings dialog.
					updateSettingsLabels(dialogBinding);
					dialog.dismiss();
				})
				.show();
	}
}
