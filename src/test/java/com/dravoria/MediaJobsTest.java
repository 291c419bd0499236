/*
 * Robolectric tests for the media features of a repair order: record, photo preview, video
 * settings, trim, send with a condition, upload to S3 and the server, retry after failure, sales
 * orders and YouTube queueing. Three shadows take the place of the device's recorder, camera and
 * metadata reader, so the app handles real files: a stopped recording becomes a bundled 3 s MP4, a
 * photo becomes a JPEG, and durations are read from MP4 headers. setUp starts the stub server and
 * app, sets up one back camera with 480p and 720p profiles, and registers a local receiver that
 * writes upload states into `broadcasts`. Tests drive the screens through helpers, run
 * `CompleteRepairOrderService` themselves with `runService`, then check database rows, stub server
 * state, local S3 objects, notifications and `broadcasts`.
 */
package com.dravoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.app.job.JobScheduler;
import android.net.Uri;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.platform.app.InstrumentationRegistry;

import com.amazonaws.services.s3.AmazonS3Client;
import com.coremedia.iso.IsoFile;
import com.dravoria.broadcasting.impl.UserDefaultResolutionUpdatedReceiver;
import com.dravoria.dao.FailUploadInfoDbAdapter;
import com.dravoria.dao.MediaInfoDbAdapter;
import com.dravoria.dao.RepairOrderDbAdapter;
import com.dravoria.entity.FailUpload;
import com.dravoria.entity.MediaInfo;
import com.dravoria.entity.RepairOrder;
import com.dravoria.service.CompleteRepairOrderService;
import com.dravoria.stubserver.State;
import com.dravoria.stubserver.StubServer;
import com.dravoria.ui.activity.MediaViewActivity;
import com.dravoria.ui.activity.RepairOrderConditionActivity;
import com.dravoria.ui.activity.RepairOrderDetailsActivity;
import com.dravoria.ui.activity.VideoActivity;
import com.dravoria.utils.SharedPreferencesUtils;
import com.dravoria.youtube.UploadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
/** The media jobs: record, settings, preview, trim, send, upload, retry, YouTube. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MediaJobsTest.DeviceRecorder.class, MediaJobsTest.DeviceRetriever.class, MediaJobsTest.DeviceCamera.class})
public class MediaJobsTest {

    /** The device's recorder writes a real MP4 (a 3 s 64x48 H.264/AAC clip) when it stops. */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorder extends ShadowMediaRecorder {
        /**
         * Applies when the app stops a recording: the bundled sample replaces whatever is at the
         * recorder's output path.
         */
        @Override
        @Implementation
        protected void stop() {
            // Calls the shadow's own stop first, so its recorder state still advances as usual.
            super.stop();
            try (InputStream in = MediaJobsTest.class.getResourceAsStream("/media/sample.mp4")) {
                Files.copy(in, new File(getOutputPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception e) {
                // Wrapped so a copy failure fails the test at once rather than leaving an empty
                // file behind.
                throw new RuntimeException(e);
            }
        }
    }

    /** The device's camera takes a real JPEG picture. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        @Override
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Encodes a blank 64x48 RGB image as JPEG and gives it only to the jpeg callback; the
            // shutter and raw callbacks are never called.
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
                jpeg.onPictureTaken(out.toByteArray(), null);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The device's metadata reader: the duration of a real MP4, and a frame of it. */
    @Implements(MediaMetadataRetriever.class)
    public static class DeviceRetriever extends ShadowMediaMetadataRetriever {
        /**
         * The file given to `setDataSource`, or null before any call.
         */
        private String path;

        @Override
        @Implementation
        protected void setDataSource(String path) {
            this.path = path;
        }

        @Override
        @Implementation
        protected String extractMetadata(int key) {
            // Only the duration key is answered. Any other key, or a path that is not an existing
            // file, gives null, as a reader with no data would.
            if (key != MediaMetadataRetriever.METADATA_KEY_DURATION || path == null || !new File(path).isFile()) {
                return null;
            }
            try {
                // The length is read from the MP4 header by `durationMs`, so a 3 s clip gives
                // "3000" and a merged 6 s file about "6000".
                return String.valueOf(durationMs(path));
            } catch (IOException e) {
                // A file that cannot be parsed as MP4 reports no duration rather than failing.
                return null;
            }
        }

        @Override
        @Implementation
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            // A blank 64x48 frame for any time, as long as the file exists.
            return path != null && new File(path).isFile() ? Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888) : null;
        }
    }

    private StubServer server;
    // One entry per broadcast received: the `PERCENT_EXTRA` value as text when present, otherwise
    // the action name. Tests search it for both kinds.
    private final List<String> broadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // A new server and app per test; the camera and profile setup below is static shadow state
        // and is reset here for the same reason.
        server = AppDriver.startServerAndApp(0);
        // The device has a back camera that records 480p and 720p.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Cleared first, so each test sees exactly one camera, id 0, facing back.
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, back);
        // Two profiles for camera 0: 720x480 at 2,000,000 bit/s and 30 fps, and 1280x720 at
        // 5,000,000 bit/s. The settings test expects these sizes as "720 x 480" and "1280 x 720".
        ShadowCamcorderProfile.reset();
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P,
                ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_480P, 2, 2, 2000000, 30, 720, 480, 3, 96000, 44100, 1));
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P,
                ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_720P, 2, 2, 5000000, 30, 1280, 720, 3, 96000, 44100, 1));
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Upload state broadcasts carry a status in `PERCENT_EXTRA`, such as
                // "UPLOADING_STATUS_IN_PROGRESS"; others are recorded by their action.
                Object status = intent.getSerializableExtra(CompleteRepairOrderService.PERCENT_EXTRA);
                broadcasts.add(status != null ? status.toString() : intent.getAction());
            }
        };
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        // Registered with `LocalBroadcastManager`, so only broadcasts sent through that manager
        // are recorded.
        manager.registerReceiver(receiver, new IntentFilter("com.dravoria.completerepair.UPLOAD_STATE_CHANGED_ACTION"));
        manager.registerReceiver(receiver, new IntentFilter("com.dravoria.UPLOAD_COMPLETE"));
        manager.registerReceiver(receiver, new IntentFilter(UserDefaultResolutionUpdatedReceiver.USER_DEFAULT_RESOLUTION_UPDATED_ACTION));
    }

    @After
    public void tearDown() {
        // Stops the server after every test, failed ones included.
        AppDriver.stop(server);
    }

    // ---- the jobs

    @Test
    public void recordVideoKeepsFileRowAndMarksOrderRecorded() throws Exception {
        // After one recording the order has one row of file type 0, a file longer than 1000 bytes
        // (the copied sample), and the status `STATUS_RECORDED`.
        Activity details = openOrder();
        long roId = orderId(details);
        recordVideo(details);
        List<MediaInfo> media = media(roId);
        assertEquals(1, media.size());
        assertEquals(0, media.get(0).getFileType());
        assertTrue(new File(media.get(0).getFullPath()).length() > 1000);
        assertTrue(AppDriver.idleUntil(() -> "STATUS_RECORDED".equals(order(roId).getOrderStatusKey()), 5000));
    }

    @Test
    public void videoSettingsStoreResolutionAndAudioSourceAndAnnounceIt() throws Exception {
        Activity main = AppDriver.signIn(server, "1001", "Tom Baker", "123456");
        // The main screen shows the current default resolution; 480p is the first profile.
        assertTrue(AppDriver.idleUntil(() -> AppDriver.visibleTexts(main).contains("720 x 480"), 5000));
        Activity camera = openCamera(openOrder(main, "100234"));
        camera.findViewById(R.id.ib_video_settings).performClick();
        AlertDialog settings = (AlertDialog) AppDriver.shownDialog();
        settings.findViewById(R.id.b_change_resolution).performClick();
        // Item 1 of the resolution list is 720p. Choosing it stores `QUALITY_720P`, broadcasts the
        // change, and the main screen updates to "1280 x 720".
        shadowOf((AlertDialog) AppDriver.shownDialog()).clickOnItem(1);
        assertEquals(CamcorderProfile.QUALITY_720P,
                SharedPreferencesUtils.getInstance().getValueInt(SharedPreferencesUtils.USER_DEFAULT_VIDEO_RESOLUTION));
        assertTrue(AppDriver.idleUntil(() -> AppDriver.visibleTexts(main).contains("1280 x 720"), 5000));
        assertTrue(broadcasts.contains(UserDefaultResolutionUpdatedReceiver.USER_DEFAULT_RESOLUTION_UPDATED_ACTION));
        settings.findViewById(R.id.b_change_audio_source).performClick();
        // Item 1 of the audio source list stores `MIC`, and the settings button's label changes to
        // match.
        shadowOf((AlertDialog) AppDriver.shownDialog()).clickOnItem(1);
        assertEquals(MediaRecorder.AudioSource.MIC,
                SharedPreferencesUtils.getInstance().getValueInt(SharedPreferencesUtils.USER_DEFAULT_AUDIO_SOURCE));
        assertEquals("Audio source: Microphone", ((TextView) settings.findViewById(R.id.b_change_audio_source)).getText().toString());
    }

    @Test
    public void previewKeepsDiscardsAndDeletesMedia() throws Exception {
        Activity details = openOrder();
        long roId = orderId(details);
        Activity camera = openCamera(details);
        // Keep: the photo gets its row and a thumbnail beside it.
        reviewPhoto(camera, R.id.addToOrder);
        List<MediaInfo> media = media(roId);
        assertEquals(1, media.size());
        assertEquals(1, media.get(0).getFileType());
        assertTrue(new File(media.get(0).getThumbnailPath()).isFile());
        assertTrue(AppDriver.idleUntil(() -> "STATUS_RECORDED".equals(order(roId).getOrderStatusKey()), 5000));
        // Discard: the file goes, no row.
        Activity review = reviewPhoto(camera, R.id.discardMedia);
        // Discarding deletes the file named by the preview's `mediaPath` extra and adds no row, so
        // the count stays 1.
        assertFalse(new File(review.getIntent().getStringExtra("mediaPath")).exists());
        assertEquals(1, media(roId).size());
        // Delete: from the order's list, the kept photo is opened and removed.
        camera.findViewById(R.id.uploadVideo).performClick();
        details = reopen(details);
        details.findViewById(R.id.videoThumbnail).performClick();
        Activity viewer = AppDriver.followNextActivity(5000);
        viewer.findViewById(R.id.removeVideo).performClick();
        ((AlertDialog) AppDriver.shownDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.idleUntil(() -> media(roId).isEmpty(), 3000));
        // Uses the path read before the delete, because the row no longer exists.
        assertFalse(new File(media.get(0).getFullPath()).exists());
    }

    @Test
    public void trimCutsChosenRangeIntoNewCopy() throws Exception {
        Activity details = openOrder();
        long roId = orderId(details);
        recordVideo(details);
        details = reopen(details);
        // The end thumb is dragged to two thirds: 00:00 - 00:02.
        Activity trimmer = openTrimmer(details, 2 / 3f);
        assertEquals("00:00 - 00:02", ((TextView) trimmer.findViewById(R.id.textTimeSelection)).getText().toString());
        trimmer.findViewById(R.id.save).performClick();
        // The trimmed copy takes the original's place in the order.
        assertTrue(AppDriver.idleUntil(() -> media(roId).size() == 1
                && media(roId).get(0).getFilename().matches("VID_.*-copy_\\d+\\.mp4"), 15000));
        // The cut file's header length must be within 400 ms of 2000.
        assertEquals(2000, durationMs(media(roId).get(0).getFullPath()), 400);
        assertTrue(trimmer.isFinishing());
    }

    @Test
    public void sendWithConditionAndNotesStartsUpload() throws Exception {
        Activity details = openOrder();
        long roId = orderId(details);
        recordVideo(details);
        details = reopen(details);
        // The minor-issue condition maps to "MINOR_WARNING" in the service intent. The selected
        // media are sent as row ids in text form, here the single recorded video.
        Intent upload = sendWithCondition(details, R.id.conditionMinorIssue, "Brake pads worn");
        assertEquals(CompleteRepairOrderService.class.getName(), upload.getComponent().getClassName());
        assertEquals(roId, upload.getLongExtra(CompleteRepairOrderService.ARG_REPAIR_ORDER_ID, -1));
        assertEquals("MINOR_WARNING", upload.getStringExtra(CompleteRepairOrderService.ARG_CONDITION_KEY));
        assertEquals("REPAIR", upload.getStringExtra(CompleteRepairOrderService.ARG_ORDER_TYPE));
        assertEquals(List.of(String.valueOf(media(roId).get(0).getId())),
                upload.getStringArrayListExtra(CompleteRepairOrderService.ARG_SELECTED_MEDIA));
        // The typed notes are saved on the order within 5 s.
        assertTrue(AppDriver.idleUntil(() -> "Brake pads worn".equals(order(roId).getNotes()), 5000));
    }

    @Test
    public void uploadMergesSendsAndAttachesVideo() throws Exception {
        Activity details = openOrder();
        long roId = orderId(details);
        recordVideo(details);
        // Two 3 s recordings; the upload merges them into one video of about 6000 ms.
        recordVideo(details);
        details = reopen(details);
        Intent upload = sendWithCondition(details, R.id.conditionMajorIssue, "Leaking coolant");
        // The test starts the upload service itself from the intent the send screen produced.
        runService(upload);
        assertTrue(AppDriver.idleUntil(() -> broadcasts.contains("com.dravoria.UPLOAD_COMPLETE"), 20000));
        assertEquals("STATUS_SENT", order(roId).getOrderStatusKey());
        State.RepairOrder onServer = server.state.repairOrder(501);
        assertEquals(1, onServer.videos.size());
        State.Video video = onServer.videos.get(0);
        // The major-issue condition is sent to the server as "MAJOR_IMPORTANT".
        assertEquals("MAJOR_IMPORTANT", video.condition);
        assertEquals("Leaking coolant", video.description);
        assertEquals(6000, Long.parseLong(video.videoLength), 300);
        assertTrue(video.thumbnail.startsWith("https://northside-videos.s3.amazonaws.com/THUMB/"));
        // The S3 key is the video link minus the bucket's URL prefix. `localObject` gives the file
        // stored under that bucket and key, and its length is checked too.
        String key = video.videoLink.substring("https://northside-videos.s3.amazonaws.com/".length());
        File s3 = AmazonS3Client.localObject("northside-videos", key);
        assertEquals(6000, durationMs(s3.getPath()), 300);
        // Every media row of the order is marked uploaded, not just the first.
        for (MediaInfo m : media(roId)) {
            assertEquals(1, m.getUploaded());
        }
        assertTrue(broadcasts.contains("UPLOADING_STATUS_IN_PROGRESS") && broadcasts.contains("UPLOADING_SENDING_VIDEO_SUCCESS"));
        assertNotNull(notification("Video successfully uploaded."));
        // Once the upload has finished, the order is no longer flagged as uploading.
        assertEquals(0, order(roId).getIsUploading());
    }

    @Test
    public void retryFromListRowCompletesFailedUpload() throws Exception {
        Activity main = AppDriver.signIn(server, "1001", "Tom Baker", "123456");
        Activity details = openOrder(main, "100234");
        long roId = orderId(details);
        // Leaves a failed upload on the order, so its main-list row shows a status containing
        // "Retry".
        failFirstUpload(details);
        AppDriver.idleUntil(() -> rowStatus(main) != null, 5000);
        rowStatus(main).performClick();
        // Tapping that status starts the upload service again. The retry succeeds once its failure
        // records are cleared and the order is marked sent.
        runService(AppDriver.nextStartedService(10000));
        assertTrue(AppDriver.idleUntil(() -> failUploads(roId).isEmpty(), 20000));
        assertEquals("STATUS_SENT", order(roId).getOrderStatusKey());
    }

    /** No screen opens the viewer in its upload form, nor writes "accountName": started as such a caller would. */
    @Test
    public void youTubeUploadIsQueuedOnlyWithAnAccount() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        try (InputStream in = MediaJobsTest.class.getResourceAsStream("/media/sample.mp4")) {
            Files.copy(in, video.toPath());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaViewActivity.class)
                .putExtra("requestCode", 1).putExtra("mediaPath", video.getPath())
                .putExtra("videoData", Uri.fromFile(video)).putExtra("repairOrderId", 1L).putExtra("isUpload", true);
        // The first launch has no stored account, so the upload menu action leaves the viewer
        // open.
        Activity viewer = AppDriver.launch(MediaViewActivity.class, intent);
        shadowOf(viewer).clickMenuItem(R.id.action_upload_videos);
        assertFalse(viewer.isFinishing());
        // With an account stored under "accountName", the same action closes the viewer and
        // schedules a job.
        SharedPreferencesUtils.getInstance().setValueString("accountName", "tom.baker@gmail.example");
        viewer = AppDriver.launch(MediaViewActivity.class, intent);
        shadowOf(viewer).clickMenuItem(R.id.action_upload_videos);
        assertTrue(viewer.isFinishing());
        JobScheduler jobs = (JobScheduler) viewer.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The first pending job must target `UploadService`.
        assertEquals(UploadService.class.getName(), jobs.getAllPendingJobs().get(0).getService().getClassName());
    }

    // ---- branches and error paths

    @Test
    public void photosAloneUploadAndAttachToTheOrder() throws Exception {
        Activity details = openOrder();
        long roId = orderId(details);
        Activity camera = openCamera(details);
        reviewPhoto(camera, R.id.addToOrder);
        camera.findViewById(R.id.uploadVideo).performClick();
        reopen(details);
        // With no condition and empty notes, a photo-only upload attaches one photo to server
        // order 501 and reports photo success.
        Intent upload = sendWithCondition(details, R.id.conditionNone, "");
        details.finish();
        runService(upload);
        assertTrue(AppDriver.idleUntil(() -> broadcasts.contains("com.dravoria.UPLOAD_COMPLETE"), 20000));
        assertEquals(1, server.state.repairOrder(501).photos.size());
        assertEquals(1, media(roId).get(0).getUploaded());
        assertNotNull(notification("Photos successfully uploaded."));
    }

    @Test
    public void emptyTrimRangeAndNoSelectionAreRefused() throws Exception {
        Activity details = openOrder();
        long roId = orderId(details);
        recordVideo(details);
        reopen(details);
        // Nothing checked: nothing to send.
        CheckBox check = details.findViewById(R.id.videoCheckbox);
        assertTrue(details.findViewById(R.id.sendVideo).isEnabled());
        // Unchecking the only media item disables Send, because nothing is selected.
        check.performClick();
        assertFalse(details.findViewById(R.id.sendVideo).isEnabled());
        // Both thumbs on the same point: nothing to cut, the screen stays.
        Activity trimmer = openTrimmer(details, 0);
        trimmer.findViewById(R.id.save).performClick();
        // The condition is never true, so this idles the full 500 ms and lets posted work run
        // before the checks.
        AppDriver.idleUntil(() -> false, 500);
        assertFalse(trimmer.isFinishing());
        assertEquals(1, media(roId).size());
    }

    @Test
    public void failedS3TransferWritesFailUploadAndNotificationRetryClearsIt() throws Exception {
        Activity main = AppDriver.signIn(server, "1001", "Tom Baker", "123456");
        Activity details = openOrder(main, "100234");
        long roId = orderId(details);
        recordVideo(details);
        reopen(details);
        // S3 refuses the video's object once (a folder stands at its key); the thumbnail goes through.
        File merged = ReflectionHelpers.callInstanceMethod(Robolectric.setupService(CompleteRepairOrderService.class),
                "createMediaFile", ReflectionHelpers.ClassParameter.from(List.class, media(roId)));
        // A directory at that key makes the video transfer fail. `mkdirs` returns true only if it
        // created the directory.
        assertTrue(AmazonS3Client.localObject("northside-videos", merged.getName()).mkdirs());
        Intent upload = sendWithCondition(details, R.id.conditionNoIssue, "Checked");
        details.finish();
        runService(upload);
        String text = "Upload failed (video). AWS service returned state: FAILED. Please try again";
        assertTrue(AppDriver.idleUntil(() -> notification(text) != null, 20000));
        // The failure is stored as one row that keeps the chosen condition, "NOISSUE_SUCCESS", for
        // the retry.
        List<FailUpload> fails = failUploads(roId);
        assertEquals(1, fails.size());
        assertEquals("NOISSUE_SUCCESS", fails.get(0).getConditionKey());
        Notification failed = notification(text);
        assertEquals("Retry", failed.actions[0].title.toString());
        // The notification's first action is "Retry". Sending its PendingIntent starts the
        // service, which this test then runs.
        failed.actions[0].actionIntent.send();
        runService(AppDriver.nextStartedService(5000));
        assertTrue(AppDriver.idleUntil(() -> broadcasts.contains("UPLOADING_SENDING_VIDEO_SUCCESS"), 20000));
        assertTrue(failUploads(roId).isEmpty());
        assertEquals("STATUS_SENT", order(roId).getOrderStatusKey());
        // After success, the main list's row no longer shows a retry status.
        assertTrue(AppDriver.idleUntil(() -> rowStatus(main) == null, 5000));
    }

    @Test
    public void salesProspectVideoGoesToTheSalesOrder() throws Exception {
        // A second user's order, found by the customer name shown in its list row.
        Activity details = openOrder(AppDriver.signIn(server, "2002", "Lisa Grant", "111111"), "Helen Mirren");
        recordVideo(details);
        reopen(details);
        details.findViewById(R.id.sendVideo).performClick();
        Activity types = AppDriver.followNextActivity(10000);
        ListView list = types.findViewById(R.id.selectVideoTypeListView);
        View phoneUp = (View) AppDriver.findText(list, "Phone-up").getParent();
        // Clicks the "Phone-up" row at its own position. The type reaches the server's sales order
        // 601 as "PHONE_UP", and the order's status becomes sent.
        list.performItemClick(phoneUp, list.getPositionForView(phoneUp), 0);
        Activity share = AppDriver.followNextActivity(5000);
        share.findViewById(R.id.sendVideo).performClick();
        details.finish();
        runService(AppDriver.nextStartedService(5000));
        assertTrue(AppDriver.idleUntil(() -> broadcasts.contains("com.dravoria.UPLOAD_COMPLETE"), 20000));
        State.SalesOrder onServer = server.state.salesOrder(601);
        assertEquals("STATUS_SENT", onServer.status);
        assertEquals("PHONE_UP", onServer.videos.get(0).videoType);
    }

    // ---- helpers

    private Activity openOrder() throws Exception {
        // Signs in as the first order-list user and opens order 100234.
        return openOrder(AppDriver.signIn(server, "1001", "Tom Baker", "123456"), "100234");
    }

    /** Taps the order's row in the main screen's list, as a user does. */
    private static Activity openOrder(Activity main, String rowText) throws Exception {
        AppDriver.idleUntil(() -> AppDriver.findText(main.getWindow().getDecorView(), rowText) != null, 15000);
        View row = AppDriver.findText(main.getWindow().getDecorView(), rowText);
        // Climbs to the first ancestor with a click listener, which is the row that opens the
        // order.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity details = AppDriver.followNextActivity(15000);
        assertTrue(details instanceof RepairOrderDetailsActivity);
        return details;
    }

    /** Back on the order's details screen: it reloads its media. */
    private Activity reopen(Activity details) {
        // Calls `onResume` directly, then idles 300 ms so the media list can reload before callers
        // read it.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(details);
        AppDriver.idleUntil(() -> false, 300);
        return details;
    }

    private Activity openCamera(Activity details) throws Exception {
        // When the order has no media, the record button is hidden and the empty-state button is
        // used instead.
        View record = details.findViewById(R.id.recordVideo);
        (record.isShown() ? record : details.findViewById(R.id.recordVideo_empty)).performClick();
        Activity camera = AppDriver.followNextActivity(5000);
        assertTrue(camera instanceof VideoActivity);
        return camera;
    }

    /** Records a 3 s video and saves it to the order, then leaves the camera. */
    private void recordVideo(Activity details) throws Exception {
        Activity camera = openCamera(details);
        long roId = orderId(details);
        int before = media(roId).size();
        // The first tap starts recording and the second stops it; the stop is where
        // `DeviceRecorder` writes the sample file.
        camera.findViewById(R.id.camera_action).performClick();
        camera.findViewById(R.id.camera_action).performClick();
        camera.findViewById(R.id.saveVideo).performClick();
        // Leaves the camera; the wait below passes once the order has exactly one more media row
        // than before.
        camera.findViewById(R.id.uploadVideo).performClick();
        assertTrue(AppDriver.idleUntil(() -> media(roId).size() == before + 1, 5000));
    }

    /** Send, then the condition screen: a condition, notes, Send. Returns the upload service's start. */
    private Intent sendWithCondition(Activity details, int conditionId, String notes) throws Exception {
        details.findViewById(R.id.sendVideo).performClick();
        Activity condition = AppDriver.followNextActivity(10000);
        assertTrue(condition instanceof RepairOrderConditionActivity);
        ((RadioButton) condition.findViewById(conditionId)).setChecked(true);
        ((TextView) condition.findViewById(R.id.roMessage)).setText(notes);
        condition.findViewById(R.id.sendRo).performClick();
        // The condition screen closes itself on send. The service intent it started is returned
        // for `runService`.
        assertTrue(condition.isFinishing());
        return AppDriver.nextStartedService(5000);
    }

    /** Trim from the order's list; the player reports the 3 s clip, the end thumb goes to endAt of the bar. */
    private static Activity openTrimmer(Activity details, float endAt) throws Exception {
        details.findViewById(R.id.videoThumbnail).performClick();
        // A tap on the thumbnail shows a choice dialog; item 1 opens the trimmer.
        shadowOf((AlertDialog) AppDriver.shownDialog()).clickOnItem(1);
        Activity trimmer = AppDriver.followNextActivity(5000);
        VideoView player = trimmer.findViewById(R.id.video_loader);
        // The player reports 3000 ms, and its prepared listener is called by hand, as no real
        // playback takes place.
        shadowOf(player).setDuration(3000);
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        View bar = trimmer.findViewById(R.id.timeLineBar);
        // Pressing at the bar's right edge grabs the end thumb; releasing at `width * endAt` moves
        // it. For example, `endAt` 2/3 on 3000 ms gives an end of 2000 ms.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth(), 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() * endAt, 1, 0));
        return trimmer;
    }

    /** Takes a photo: the preview screen opens to keep or discard it, then returns. */
    private static Activity reviewPhoto(Activity camera, int button) throws Exception {
        camera.findViewById(R.id.photo_action).performClick();
        Activity review = AppDriver.followNextActivity(5000);
        assertTrue(review instanceof MediaViewActivity);
        review.findViewById(button).performClick();
        // Hands the preview's result back to the camera, as the system would when the preview
        // finishes.
        shadowOf(camera).receiveResult(review.getIntent(), shadowOf(review).getResultCode(), shadowOf(review).getResultIntent());
        return review;
    }

    private void runService(Intent intent) {
        // Creates the service and delivers one start command, with flags 0 and start id 1.
        Robolectric.buildService(CompleteRepairOrderService.class, intent).create().startCommand(0, 1);
    }

    /** Sends a recorded video while the server does not know the order: the upload fails. */
    private void failFirstUpload(Activity details) throws Exception {
        recordVideo(details);
        reopen(details);
        State.RepairOrder order = server.state.repairOrder(501);
        // With order 501 removed, the server does not know the order, so the upload fails but
        // still sends `UPLOAD_COMPLETE`.
        server.state.repairOrders.remove(order);
        Intent upload = sendWithCondition(details, R.id.conditionNoIssue, "Checked");
        details.finish();
        runService(upload);
        assertTrue(AppDriver.idleUntil(() -> broadcasts.contains("com.dravoria.UPLOAD_COMPLETE"), 20000));
        // Restored afterwards, so a later retry can succeed.
        server.state.repairOrders.add(order);
    }

    private static long orderId(Activity details) {
        // -1 when the intent carries no order id.
        return details.getIntent().getLongExtra(RepairOrderDetailsActivity.ARG_REPAIR_ORDER_ID, -1);
    }

    private static List<MediaInfo> media(long roId) {
        // The adapter is closed by try-with-resources; a null result becomes an empty list, so
        // callers can check size or emptiness.
        try (MediaInfoDbAdapter db = new MediaInfoDbAdapter()) {
            List<MediaInfo> list = db.findMediaInfoByOrderId(roId);
            return list != null ? list : new ArrayList<>();
        }
    }

    private static RepairOrder order(long roId) {
        try (RepairOrderDbAdapter db = new RepairOrderDbAdapter()) {
            return db.load(roId);
        }
    }

    private static List<FailUpload> failUploads(long roId) {
        try (FailUploadInfoDbAdapter db = new FailUploadInfoDbAdapter()) {
            List<FailUpload> list = db.findFailUploadByOrderId(roId);
            return list != null ? list : new ArrayList<>();
        }
    }

    private static View rowStatus(Activity main) {
        View status = main.findViewById(R.id.roStatus);
        // Returns the status view only when it is shown and its text contains "Retry"; otherwise
        // null, which tests read as no failed upload shown.
        return status != null && status.isShown() && ((TextView) status).getText().toString().contains("Retry") ? status : null;
    }

    /** The shown notification with this text, or null. */
    private static Notification notification(String text) {
        for (Notification n : shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // A notification without text reads as "", so it never matches and nothing throws.
            if (text.contentEquals(n.extras.getCharSequence(Notification.EXTRA_TEXT, ""))) {
                return n;
            }
        }
        return null;
    }

    private static long durationMs(String path) throws IOException {
        try (IsoFile iso = new IsoFile(path)) {
            // The header duration is in timescale units. Multiplying by 1000 before dividing keeps
            // whole milliseconds; for example, 270000 units at timescale 90000 gives 3000 ms.
            return iso.getMovieBox().getMovieHeaderBox().getDuration() * 1000 / iso.getMovieBox().getMovieHeaderBox().getTimescale();
        }
    }
}
