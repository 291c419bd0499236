/*
 * Previews a captured photo or video and lets the user keep it on a repair order, discard it,
 * delete a saved item or queue a video upload. onCreate wires the buttons and reads the stored
 * account name. onStart reads the remaining intent extras each time the screen becomes visible,
 * sets which buttons show, and displays the media. Keeping the media writes a thumbnail next to
 * the file and inserts a MediaInfo row linked to repairOrderId. Removal deletes the database row
 * and the file, then returns RESULT_CANCELED with an "isFromPreview" flag.
 */
package com.dravoria.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.dravoria.R;
import com.dravoria.dao.MediaInfoDbAdapter;
import com.dravoria.entity.MediaInfo;
import com.dravoria.utils.FileUtils;
import com.dravoria.utils.SharedPreferencesUtils;
import com.dravoria.youtube.UploadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This class has several responsibilities, including to:
 * 1) Display Videos.
 * 2) Display Images.
 * 3) Upload video to Youtube.
 * 4) Save the MediaInfo.
 * 5) Create Thumbnails.
 * 6) Remove Media from Repair Order and file system.
 *
 */
public class MediaViewActivity extends AppCompatActivity {

	private final static String TAG = MediaViewActivity.class.getSimpleName();

	/**
	 * mediaPath, requestCode, repairOrderId and isView are filled in onStart, so the button
	 * handlers see the values read there.
	 */
	private String mediaPath;
	private int requestCode;
	private Long repairOrderId;
	private Long mediaId;
	private String mChosenAccountName;
	/**
	 * Set only by handleVideo and cleared by handleImage, so uploading works only while a video is
	 * shown.
	 */
	private Uri videoUri;

	private ImageView imageView;
	private VideoView videoView;
	private Button discardButton;
	private Button addToRepairOrderButton;
	private Button uploadButton;

	/**
	 * View-only mode hides the button bar and the upload menu item.
	 */
	private boolean isView = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_view);

		// Read once in onCreate and used only by the delete confirmation; it defaults to -1 when
		// absent.
		mediaId = getIntent().getLongExtra("mediaId", -1);
		imageView = findViewById(R.id.imageView);
		videoView = findViewById(R.id.videoView);
		discardButton = findViewById(R.id.discardMedia);
		uploadButton = findViewById(R.id.uploadToYoutube);
		addToRepairOrderButton = findViewById(R.id.addToOrder);

		discardButton.setOnClickListener(view -> discardMedia());

		addToRepairOrderButton.setOnClickListener(view -> addMediaToRepairOrder());

		uploadButton.setOnClickListener(view -> uploadVideo(view));

		findViewById(R.id.previewBack).setOnClickListener(view -> finish());

		// On confirmation the database row is deleted first, then the file through discardMedia,
		// and then the cancelled result is returned. The dialog is not shown if the activity is
		// already finishing.
		findViewById(R.id.removeVideo).setOnClickListener(view -> {
			AlertDialog.Builder alert = new AlertDialog.Builder(MediaViewActivity.this);
			alert.setMessage("Are you sure you want to delete this video?");
			alert.setPositiveButton(android.R.string.yes, (dialog, which) -> {
				Log.d(TAG, "Deleting media id " + mediaId);

				MediaInfoDbAdapter mediaDbAdapter = new MediaInfoDbAdapter();
				mediaDbAdapter.delete(mediaId);
				mediaDbAdapter.close();

				discardMedia();
				returnToRepairOrders();
			});

			alert.setNegativeButton(android.R.string.no, null);
			AlertDialog dialog = alert.create();
			if (!isFinishing()) {
				dialog.show();
			}
		});

		// Reads the stored account name and invalidates the options menu so that it is rebuilt.
		loadAccount();
	}

	@Override
	public void onBackPressed() {
		// Back always reports RESULT_CANCELED with isFromPreview set, so the caller can tell the
		// user came back from the preview.
		returnToRepairOrders();
	}

	private void returnToRepairOrders() {
		Intent returnIntent = new Intent();
		returnIntent.putExtra("isFromPreview", true);
		setResult(RESULT_CANCELED, returnIntent);

		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();

		requestCode = getIntent().getIntExtra("requestCode", -1);
		mediaPath = getIntent().getStringExtra("mediaPath");
		repairOrderId = getIntent().getLongExtra("repairOrderId", -1L);
		isView = getIntent().getBooleanExtra("isView", false);

		boolean isUpload = getIntent().getBooleanExtra("isUpload", false);
		boolean isStart = getIntent().getBooleanExtra("shouldStart", false);
		LinearLayout mediaViewButtons = findViewById(R.id.mediaViewButtons);

		// There are three layouts. View mode hides the whole bar; upload mode shows the bar but
		// hides all three buttons; otherwise discard and add are shown and the upload button is
		// hidden.
		if (isView) {
			mediaViewButtons.setVisibility(View.INVISIBLE);
		} else {
			if (isUpload) {
				mediaViewButtons.setVisibility(View.VISIBLE);
				uploadButton.setVisibility(View.INVISIBLE);
				discardButton.setVisibility(View.INVISIBLE);
				addToRepairOrderButton.setVisibility(View.INVISIBLE);
			} else {
				uploadButton.setVisibility(View.INVISIBLE);
				mediaViewButtons.setVisibility(View.VISIBLE);
				discardButton.setVisibility(View.VISIBLE);
				addToRepairOrderButton.setVisibility(View.VISIBLE);
			}
		}

		// Request code 1 shows a video, 2 shows a photo
		switch (requestCode) {
			case 1:
				setTitle(R.string.title_show_video);
				Uri videoData = (Uri) getIntent().getParcelableExtra("videoData");
				// Playback starts on its own when either the upload or the shouldStart flag is
				// set.
				handleVideo(videoData, isUpload || isStart);
				break;
			case 2:
				setTitle(R.string.title_show_image);
				handleImage();
				break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_media_view, menu);
		MenuItem item = menu.findItem(R.id.action_upload_videos);

		if (isView) {
			item.setVisible(false);
		} else {
			item.setVisible(true);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_upload_videos) {
			uploadVideo(null);
		}

		return super.onOptionsItemSelected(item);
	}

	private void loadAccount() {
		// This may be null, and then uploadVideo returns without doing anything.
		mChosenAccountName = SharedPreferencesUtils.getInstance().getValueString("accountName");
		invalidateOptionsMenu();
	}

	/**
	 * Deletes the file if it exists, then closes without setting a result.
	 */
	private void discardMedia() {
		if (mediaPath!=null) {
			File file = new File(mediaPath);
			if (file.exists()) {
				file.delete();
			}
		}

		finish();
	}

	private void addMediaToRepairOrder() {
		saveMediaInfo();
		finish();
	}

	/**
	 * Nothing is stored when mediaPath is null, and only an error is logged when the file is
	 * missing. The file type is 1 for a photo (requestCode 2) and 0 otherwise.
	 */
	private void saveMediaInfo() {
		if (mediaPath!=null) {
			File file = new File(mediaPath);

			if (file.exists()) {
				String thumbnailPath;
				MediaInfo mediaInfo = new MediaInfo();
				mediaInfo.setFullPath(file.getAbsolutePath());
				mediaInfo.setFilename(file.getName());
				mediaInfo.setFileSize(file.length());
				mediaInfo.setFileType(requestCode == 2 ? 1 : 0);
				mediaInfo.setRepairOrderId(repairOrderId);

				thumbnailPath = createThumbnail(file, requestCode);
				mediaInfo.setThumbnailPath(thumbnailPath);

				MediaInfoDbAdapter mediaDbAdapter = new MediaInfoDbAdapter();
				mediaDbAdapter.insert(mediaInfo);
				mediaDbAdapter.close();

				Log.d(TAG, "Media info added to Repair Order ID [" + repairOrderId + "]");
			} else {
				Log.e(TAG, "Cannot find file [" + mediaPath + "]");
			}
		}
	}

	/**
	 * A photo is scaled to a width of 300 while keeping its aspect ratio, so 4000x3000 gives a
	 * ratio of 1.333 and a height of 225. The thumbnail is saved beside the source with its dots
	 * replaced, so "a.jpg" becomes "a_jpg_thumb.jpeg". The method returns null only if an
	 * exception occurs; if no bitmap was produced, the file is still created and its path
	 * returned.
	 */
	private String createThumbnail(File file, int mediaType) {
		Bitmap thumb;

		if (mediaType==2) {
			Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());

			Float width  = (float)bm.getWidth();
			Float height = (float)bm.getHeight();
			Float ratio	 = width/height;

			thumb = ThumbnailUtils.extractThumbnail(bm, 300, (int)(300.0F/ratio));
		} else {
			thumb = FileUtils.createThumbnailFromVideo(file.getAbsolutePath(),
					300,
					100,
					true);
		}

		String parent = file.getParent();
		String fileName = file.getName().replaceAll("\\.", "_") + "_thumb.jpeg";
		String fullFileName = parent + File.separator + fileName;

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(fullFileName);

			if (thumb != null) {
				thumb.compress(Bitmap.CompressFormat.JPEG, 100, out);
			}

			Log.d(TAG, "Thumbnail path is " + fullFileName);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try{
				if (out != null) {
					out.close();
				}
			} catch (IOException e){
				e.printStackTrace();
			}
		}

		return fullFileName;
	}

	/**
	 * Reads only the photo size first, then picks the smaller whole-number ratio to the view as
	 * the sample size. A 4000x3000 photo in a 1000x800 view gives min(4, 3) = 3. A view that is
	 * not yet laid out keeps a factor of 1, and a result of 0 is treated by BitmapFactory as 1.
	 */
	private void handleImage() {
		int targetWidth  = imageView.getWidth();
		int targetHeight = imageView.getHeight();

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mediaPath, options);
		int photoWidth   = options.outWidth;
		int photoHeight  = options.outHeight;

		int scaleFactor = 1;
		if (targetWidth > 0 && targetHeight > 0) {
			scaleFactor = Math.min(photoWidth/targetWidth, photoHeight/targetHeight);
		}

		options.inJustDecodeBounds = false;
		options.inSampleSize = scaleFactor;
		options.inPurgeable = true;

		Bitmap bitmap = BitmapFactory.decodeFile(mediaPath, options);
		imageView.setImageBitmap(bitmap);

		// Clearing the video Uri makes uploadVideo do nothing while a photo is shown.
		videoUri = null;
		imageView.setVisibility(View.VISIBLE);
		videoView.setVisibility(View.INVISIBLE);
	}

	private void handleVideo(Uri videoData, boolean isStart) {
		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(videoView);
		videoUri = videoData;

		videoView.setVideoURI(videoData);
		videoView.setMediaController(mediaController);
		if (isStart) {
			videoView.start();
		}
		videoView.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Needs both a stored account name and a shown video. It queues the upload with the file path,
	 * repair order id and account name, shows a toast unless the activity is finishing, and then
	 * closes.
	 */
	private void uploadVideo(View view) {
		if (mChosenAccountName == null)
			return;

		if (videoUri != null) {
			Intent uploadIntent = new Intent();
			uploadIntent.setData(videoUri);
			uploadIntent.putExtra("videoPath", mediaPath);
			uploadIntent.putExtra("repairOrderId", repairOrderId);
			uploadIntent.putExtra("accountName",mChosenAccountName);
			UploadService.enqueueWork(this, uploadIntent);

			if (!isFinishing()) {
				Toast.makeText(this, R.string.youtube_upload_started, Toast.LENGTH_LONG).show();
			}
			finish();
		}
	}
}
