/*
 * Holds the details of one chat attachment: a uid fixed at construction, plus a settable content
 * type, file name, binary UID and download index whose non-zero value marks a download in
 * progress.
 */
package com.dravoria.messaging.chat.attachments;

/**
 * Chat attachment information
 */

public class ChatAttachment {
    private final String uid;
    private String contentType;
    private String name;
    private String binaryUID;
    /**
     * Zero means not downloading. Any other value, including a negative one, counts as
     * downloading.
     */
    private long downloadingIndex;

    public ChatAttachment(String attachmentUID) {
        this.uid = attachmentUID;
    }

    public void setBinaryContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * The value lands in name, which getName and AttachmentsUtils.getStoredFileName return.
     */
    public void setBinaryFileName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setBinaryUID(String uid) {
        this.binaryUID = uid;
    }

    public String getBinaryUID() {
        return binaryUID;
    }

    public String getUid() {
        return uid;
    }

    public void setDownloadingIndex(long index) {
        this.downloadingIndex = index;
    }

    public long getDownloadingIndex() {
        return downloadingIndex;
    }

    public boolean isDownloading() {
        return downloadingIndex != 0;
    }
}
