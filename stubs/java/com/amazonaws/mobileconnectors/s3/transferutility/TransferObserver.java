// Stand-in for the AWS SDK's handle on one transfer (com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver).
package com.amazonaws.mobileconnectors.s3.transferutility;

import com.amazonaws.services.s3.model.ObjectMetadata;

import java.io.File;

public class TransferObserver {

    private final int id;
    final String bucket;
    final String key;
    final File file;
    final ObjectMetadata metadata;
    volatile TransferListener listener;
    volatile TransferState state = TransferState.WAITING;
    volatile boolean canceled;

    TransferObserver(int id, String bucket, String key, File file, ObjectMetadata metadata) {
        this.id = id;
        this.bucket = bucket;
        this.key = key;
        this.file = file;
        this.metadata = metadata;
    }

    public int getId() {
        return id;
    }

    /** Replaces the listener; events are delivered on the main thread to the listener set at that time. */
    public void setTransferListener(TransferListener listener) {
        this.listener = listener;
    }
}
