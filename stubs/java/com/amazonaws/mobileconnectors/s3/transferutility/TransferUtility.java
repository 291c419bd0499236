// Stand-in for the AWS SDK's S3 transfer manager (com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility): an upload copies the file into the local bucket folder (see AmazonS3Client).
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {

    // Transfers outlive a TransferUtility: callers build a new one to cancel or observe by id.
    private static final Map<Integer, TransferObserver> TRANSFERS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private TransferUtility() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        /**
         * Both the client here and the context below are ignored. The SDK's builder needs both,
         * and its build throws IllegalArgumentException when either is missing, while this one
         * always builds.
         */
        public Builder s3Client(AmazonS3Client s3Client) {
            return this;
        }

        public Builder context(Context context) {
            return this;
        }

        public TransferUtility build() {
            return new TransferUtility();
        }
    }

    public TransferObserver upload(String bucket, String key, File file) {
        return upload(bucket, key, file, new ObjectMetadata());
    }

    public TransferObserver upload(String bucket, String key, File file, ObjectMetadata metadata) {
        TransferObserver transfer = new TransferObserver(NEXT_ID.getAndIncrement(), bucket, key, file, metadata);
        TRANSFERS.put(transfer.getId(), transfer);
        start(transfer);
        return transfer;
    }

    public boolean cancel(int id) {
        TransferObserver transfer = TRANSFERS.get(id);
        if (transfer == null || transfer.state == TransferState.COMPLETED) {
            return false;
        }
        transfer.canceled = true;
        return true;
    }

    public TransferObserver getTransferById(int id) {
        return TRANSFERS.get(id);
    }

    /** Starts a failed or canceled transfer again; null for an unknown id. */
    public TransferObserver resume(int id) {
        TransferObserver transfer = TRANSFERS.get(id);
        if (transfer != null && (transfer.state == TransferState.FAILED || transfer.state == TransferState.CANCELED)) {
            start(transfer);
        }
        return transfer;
    }

    /**
     * The SDK sends the file to S3 through its transfer service, but this copies it on a new
     * thread into the folder from AmazonS3Client.localObject. It also stores the metadata as a
     * properties file named with .metadata beside the copy, giving user metadata keys the
     * x-amz-meta- prefix.
     */
    private static void start(TransferObserver t) {
        t.canceled = false;
        t.state = TransferState.WAITING;
        new Thread(() -> {
            File out = AmazonS3Client.localObject(t.bucket, t.key);
            boolean writing = false;
            try (InputStream in = new FileInputStream(t.file)) {
                report(t, TransferState.IN_PROGRESS);
                long total = t.file.length();
                long done = 0;
                out.getParentFile().mkdirs();
                writing = true;
                try (OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[256 * 1024];
                    int n;
                    while (!t.canceled && (n = in.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                        done += n;
                        long current = done;
                        post(t, l -> l.onProgressChanged(t.getId(), current, total));
                    }
                }
                if (t.canceled) {
                    out.delete();
                    report(t, TransferState.CANCELED);
                    return;
                }
                Properties properties = new Properties();
                for (Map.Entry<String, Object> e : t.metadata.getRawMetadata().entrySet()) {
                    if (e.getValue() != null) {
                        properties.setProperty(e.getKey(), e.getValue().toString());
                    }
                }
                for (Map.Entry<String, String> e : t.metadata.getUserMetadata().entrySet()) {
                    if (e.getValue() != null) {
                        properties.setProperty("x-amz-meta-" + e.getKey(), e.getValue());
                    }
                }
                try (OutputStream os = new FileOutputStream(out.getPath() + ".metadata")) {
                    properties.store(os, null);
                }
                report(t, TransferState.COMPLETED);
            } catch (IOException | RuntimeException e) {
                if (writing) {
                    out.delete();
                }
                report(t, TransferState.FAILED);
            }
        }, "s3-transfer-" + t.getId()).start();
    }

    private static void report(TransferObserver t, TransferState state) {
        t.state = state;
        post(t, l -> l.onStateChanged(t.getId(), state));
    }

    private interface Event {
        void deliver(TransferListener listener);
    }

    private static void post(TransferObserver t, Event event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            TransferListener listener = t.listener;
            if (listener != null) {
                event.deliver(listener);
            }
        });
    }
}
