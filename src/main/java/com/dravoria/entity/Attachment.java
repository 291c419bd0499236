/*
 * Base class for items tied to a repair order, identified by an int file type. Subclasses supply
 * the size, a description and the payload, either whole or in indexed chunks. isForChunking uses
 * the size to choose between those two paths.
 */
package com.dravoria.entity;

public abstract class Attachment extends BaseEntity {

    /**
     * Size threshold for chunking, compared against getAttachmentSize.
     */
    private static final int MAX_FILE_CHUNK_SIZE = 2500000;

    private int fileType;
    private Long repairOrderId;

    public Long getRepairOrderId() {
        return repairOrderId;
    }

    public void setRepairOrderId(Long repairOrderId) {
        this.repairOrderId = repairOrderId;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    /**
     * True only for VIDEO (0) and PHOTO (1). NOTE (3), or any other value, returns false.
     */
    public boolean containsMultipart() {
        int fileType = getFileType();
        return fileType == Type.VIDEO || fileType == Type.PHOTO;
    }

    public abstract String getDataName();

    public abstract String getAttachmentDescription();

    public interface Type {
        int VIDEO = 0;
        int PHOTO = 1;
        int NOTE = 3;
    }

    public abstract long getAttachmentSize();

    /**
     * The comparison is strict, so a size of exactly 2,500,000 is sent whole and 2,500,001 is
     * chunked.
     */
    public boolean isForChunking() {
        return getAttachmentSize() > MAX_FILE_CHUNK_SIZE; // 2.5mb
    }

    public abstract String getDataChunkForSending(int chunkIndex, int chunkSize);

    public abstract String getDataForSending();
}
