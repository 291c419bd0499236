/*
 * Uploads a chat attachment file to an S3 bucket with TransferUtility and reports progress,
 * completion and errors to an OnFileUploadingStatusChange listener. The public beginUpload
 * resolves the Uri to a local path, builds an S3 client with Cognito credentials from the CHAT
 * AmazonConfig, starts the transfer and records it in a static map keyed by channel UID. Because
 * the map is static, another instance can later find a pending upload with getUploadIfExist and
 * re-attach to it with observeUpload, or stop it with the static cancel. The transfer listener
 * removes the channel's entry when the transfer completes, fails, is cancelled or reports an
 * error.
 */
package com.dravoria.messaging.chat.attachments;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.dravoria.AmazonConfig;
import com.dravoria.R;
import com.dravoria.messaging.application.SessionManager;
import com.dravoria.utils.DialogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Amazon S3 file upload for chat attachments
 */

public class AttachmentsUtils {
    private static final String TAG = AttachmentsUtils.class.getSimpleName();

    //TransferUtility is the primary class for managing transfer to S3
    private TransferUtility mTransferUtility;
    /**
     * Receives every transfer callback for this instance. Each beginUpload or observeUpload call
     * replaces it, and it is cleared only when the file path cannot be resolved.
     */
    private OnFileUploadingStatusChange mListener;
    //Keep track of currently executing operations
    private static HashMap<String, UploadFileData> sObservablesData = new HashMap<>();

    public static AttachmentsUtils newInstance() {
        return new AttachmentsUtils();
    }

    /**
     * Holds what is needed to find or re-attach to a running upload: the TransferUtility transfer
     * id, the S3 object key, the local file, the message text, the channel and the Uri the file
     * came from.
     */
    public static class UploadFileData {
        private int id;
        private String key;
        private File file;
        private String message;
        private String channelUID;
        private Uri uri;

        /**
         * The transfer id assigned by TransferUtility, which cancel and observeUpload use to look
         * up the transfer.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public File getFile() {
            return file;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getChannelUID() {
            return channelUID;
        }

        public void setChannelUID(String channelUID) {
            this.channelUID = channelUID;
        }

        public Uri getUri() {
            return uri;
        }

        public void setUri(Uri uri) {
            this.uri = uri;
        }
    }

    /**
     * Returns "" when FileUtils cannot resolve the Uri to a path, and otherwise the last path
     * segment, e.g. "/sdcard/Download/report.pdf" gives "report.pdf".
     */
    public static String getNameFromUri(FragmentActivity activity, Uri uri) {
        String path = FileUtils.getRealPath(activity, uri);
        if (TextUtils.isEmpty(path))
            return "";
        File file = new File(path);
        return file.getName();
    }

    /**
     * Returns null when nothing is recorded for the channel, including after the transfer listener
     * has removed a finished, failed or cancelled upload.
     */
    public static UploadFileData getUploadIfExist(String channelUID) {
        return sObservablesData.get(channelUID);
    }

    /**
     * Marks the listener as the one that started the upload (setIsObserver(false)), as opposed to
     * observeUpload. It returns false when the path cannot be resolved or when building the upload
     * throws IllegalArgumentException.
     */
    public boolean beginUpload(OnFileUploadingStatusChange updatingStatusChange, FragmentActivity activity, Uri uri, String channelUID, String message) {
        updatingStatusChange.setIsObserver(false);
        mListener = updatingStatusChange;
        //send path
        return beginUpload(activity, FileUtils.getRealPath(activity, uri), channelUID, message, uri);
    }

    /**
     * The stored name is the attachment's file name as set through setBinaryFileName, unchanged.
     */
    public static String getStoredFileName(ChatAttachment chatAttachment) {
        return chatAttachment.getName();
    }

    /**
     * The extension is taken from the last dot and includes it, and the match is case-sensitive.
     * So "a.tar.gz" gives ".gz" and the generic icon, "photo.JPG" also gets the generic icon, and
     * a name with no dot keeps ic_file.
     */
    public static int getFileImage(String fileName) {
        int image = R.drawable.ic_file;
        if (fileName.lastIndexOf(".") != -1) {
            String extension = fileName.substring(fileName.lastIndexOf("."));
            switch (extension) {
                case ".pdf":
                    image = R.drawable.ic_file_pdf;
                    break;
                case ".xls":
                case ".csv":
                    image = R.drawable.ic_file_xl;
                    break;
                case ".png":
                case ".jpeg":
                case ".jpg":
                case ".gif":
                    image = R.drawable.ic_file_image;
                    break;
            }
        }
        return image;
    }

    /**
     * On an empty path nothing is recorded in the map and the listener is dropped, so no callback
     * will follow.
     */
    private boolean beginUpload(FragmentActivity activity, String filePath, String channelUID, String message, Uri uri) {
        if (TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "Could not find the filepath of the selected file");
            mListener = null;
            return false;
        }
        File file = new File(filePath);
        ClientConfiguration configuration = new ClientConfiguration();
        // 10 * 60 * 1000 = 600000 ms, a ten-minute socket timeout for long uploads.
        configuration.setSocketTimeout(10 * 60 * 1000);
        AmazonConfig amazonConfig = AmazonConfig.loadConfig(AmazonConfig.CHAT);

        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                activity.getApplicationContext(),
                amazonConfig.getPoolId(),
                amazonConfig.getRegion());
        AmazonS3Client s3 = new AmazonS3Client(credentialsProvider, configuration);
        s3.setRegion(Region.getRegion(amazonConfig.getRegion()));


        // Creates the shared network-loss handler that TransferUtility relies on to pause and
        // resume transfers when connectivity changes. It is done before the utility is built.
        TransferNetworkLossHandler.getInstance(activity);

        mTransferUtility = TransferUtility.builder()
                .s3Client(s3)
                .context(activity)
                .build();

        String bucket = amazonConfig.getBucketName();

        try {
            // The key is unique per upload: account UID, whole seconds since the epoch and a
            // random UUID joined by underscores, e.g. "acct42_<seconds>_<uuid>".
            String key = String.format(Locale.getDefault(), "%s_%d_%s",
                    SessionManager.getInstance().getAccountUID(),
                    TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()),
                    UUID.randomUUID());

            ObjectMetadata metadata = new ObjectMetadata();
            // Makes a download of the object suggest the local file name, quoted so that names
            // with spaces stay intact.
            metadata.setContentDisposition("attachment; filename=\"" + file.getName() + "\"");
            metadata.setContentType(com.dravoria.utils.FileUtils.getMimeType(file.getAbsolutePath()));
            metadata.addUserMetadata("fileName", file.getName());
            metadata.addUserMetadata("uuid", key);

            // Queues the transfer, and the observer's id is stored so that cancel and
            // observeUpload can find it later.
            TransferObserver observer = mTransferUtility.upload(bucket, key, file, metadata);
            UploadFileData data = new UploadFileData();
            data.setId(observer.getId());
            data.setChannelUID(channelUID);
            data.setFile(file);
            data.setKey(key);
            data.setMessage(message);
            data.setUri(uri);

            // There is one entry per channel, so a second upload started on the same channel
            // replaces the first entry, and cancel and observeUpload then act on the newer
            // transfer.
            sObservablesData.put(channelUID, data);
            Log.d(TAG, "beginUpload: sObservablesId.put " + channelUID);

            Log.d(TAG, String.format("beginUpload: file ready to be uploaded! (%s)", filePath));
            //Set a listener to upload progress and store the reference.
            setTransferListener(observer, key, file, message, channelUID);
            return true;
        } catch (IllegalArgumentException e) {
            DialogUtils.showAlertWithMessage(activity, activity.getResources().getString(R.string.invalid_attachment));
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Being static, this has no stored TransferUtility, so it builds one with the same settings
     * and cancels by the recorded id. The map entry is removed by the transfer listener when it
     * sees CANCELED, not here, and a channel with no entry is only logged.
     */
    public static void cancel(String channelUID, FragmentActivity activity) {
        UploadFileData uploadFileData = sObservablesData.get(channelUID);
        if (uploadFileData != null) {
            ClientConfiguration configuration = new ClientConfiguration();
            configuration.setSocketTimeout(10 * 60 * 1000);
            AmazonConfig amazonConfig = AmazonConfig.loadConfig(AmazonConfig.CHAT);

            CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                    activity.getApplicationContext(),
                    amazonConfig.getPoolId(),
                    amazonConfig.getRegion());
            AmazonS3Client s3 = new AmazonS3Client(credentialsProvider, configuration);
            s3.setRegion(Region.getRegion(amazonConfig.getRegion()));


            TransferNetworkLossHandler.getInstance(activity);

            TransferUtility transferUtility = TransferUtility.builder()
                    .s3Client(s3)
                    .context(activity)
                    .build();
            transferUtility.cancel(uploadFileData.getId());
        } else {
            Log.w(TAG, "cancel: uploadFileData == null!");
        }
    }

    /**
     * Re-attaches to an upload already recorded for a channel. It marks the listener as an
     * observer, rebuilds a TransferUtility and hooks the listener onto the existing transfer by
     * id, so progress keeps flowing to the new listener.
     */
    public void observeUpload(OnFileUploadingStatusChange updatingStatusChange, FragmentActivity activity,
                              UploadFileData uploadFileData) {
        updatingStatusChange.setIsObserver(true);
        mListener = updatingStatusChange;
        ClientConfiguration configuration = new ClientConfiguration();
        configuration.setSocketTimeout(10 * 60 * 1000);
        AmazonConfig amazonConfig = AmazonConfig.loadConfig(AmazonConfig.CHAT);

        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                activity.getApplicationContext(),
                amazonConfig.getPoolId(),
                amazonConfig.getRegion());
        AmazonS3Client s3 = new AmazonS3Client(credentialsProvider, configuration);
        s3.setRegion(Region.getRegion(amazonConfig.getRegion()));


        TransferNetworkLossHandler.getInstance(activity);

        mTransferUtility = TransferUtility.builder()
                .s3Client(s3)
                .context(activity)
                .build();

        // When no transfer matches the id, the observer is null and setTransferListener attaches
        // nothing, so the new listener gets no callbacks.
        TransferObserver observer = mTransferUtility.getTransferById(uploadFileData.getId());

        setTransferListener(observer, uploadFileData.getKey(), uploadFileData.getFile(),
                uploadFileData.getMessage(), uploadFileData.getChannelUID());
    }


    /**
     * The callbacks read mListener when they fire, not when they are attached, so they always
     * reach the listener most recently set on this instance. The key, file, message and channel
     * are captured from the arguments.
     */
    private void setTransferListener(TransferObserver observer, final String key, final File file,
                                     final String message, final String channelUID) {
        if (observer != null) {
            observer.setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    Log.d(TAG, "onStateChanged: " + id + " - " + state);

                    // Only COMPLETED reports success. FAILED and CANCELED send nothing to the
                    // listener here and only clear the map entry below.
                    if (state == TransferState.COMPLETED) {
                        if (mListener != null)
                            mListener.onFileUploaded(key, file, message);
                    }
                    // These are the terminal states, after which the channel entry is removed and
                    // getUploadIfExist returns null.
                    if (state == TransferState.COMPLETED || state == TransferState.FAILED || state == TransferState.CANCELED) {
                        sObservablesData.remove(channelUID);
                        Log.d(TAG, "onStateChanged: sObservablesId.remove");
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    // Byte counts are forwarded unchanged, and turning them into a percentage is
                    // left to the listener.
                    if (mListener != null) {
                        mListener.onFileProgressChanged(bytesCurrent, bytesTotal);
                    }
                    Log.d(TAG, "onProgressChanged: " + id + " - " + bytesCurrent + "/" + bytesTotal);
                }

                @Override
                public void onError(int id, Exception ex) {
                    if (mListener != null)
                        mListener.onFileError(ex);

                    sObservablesData.remove(channelUID);
                    Log.d(TAG, "onError: sObservablesId.remove");
                    Log.w(TAG, "onError: " + id + " - " + ex.getMessage());
                }
            });
        }
    }

    /**
     * setIsObserver tells the implementer whether it started the upload (false) or re-attached to
     * one already running (true).
     */
    public interface OnFileUploadingStatusChange {
        void onFileUploaded(String key, File file, String message);

        void onFileProgressChanged(long bytesCurrent, long bytesTotal);

        void onFileError(Exception ex);

        void setIsObserver(boolean isObserver);
    }
}
