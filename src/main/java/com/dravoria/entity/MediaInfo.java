/*
 * Describes one media file, with its path, size, thumbnails, upload state, dates, order, video
 * type, comment, photo details and platform bypass flags, and exposes it as an Attachment. The
 * overridden Attachment methods supply what an upload needs: the whole file or a byte range comes
 * back Base64-encoded through FileUtils, the name is the filename, and the size is read from disk
 * at the full path. The date helpers turn the stored recording-date string into display text
 * through DateUtils.
 */
package com.dravoria.entity;

import android.content.Context;

import com.dravoria.utils.DateUtils;
import com.dravoria.utils.FileUtils;

import java.io.File;

public class MediaInfo extends Attachment {

    private String filename;
    private String fullPath;
    /**
     * This is a stored value only. getAttachmentSize ignores it and measures the file on disk.
     */
    private Long fileSize;
    private String description;
    private String thumbnailPath;
    private String thumbnailPathLandscape;
    private int uploaded;
    private String dateRecorded;
    private String dateUploaded;
    private int order;
    private String videoType;
    private PhotoInfo photoInfo;
    /**
     * A plain in-memory flag that toString leaves out.
     */
    private boolean uploading;
    private String comment;
    private String commentDate;
    /**
     * These flags are boxed, so each one can be null as well as true or false.
     */
    private Boolean bypassFb;
    private Boolean bypassYt;

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    public boolean isUploading() {
        return uploading;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getThumbnailPathLandscape() {
        return thumbnailPathLandscape;
    }

    public void setThumbnailPathLandscape(String thumbnailPathLandscape) {
        this.thumbnailPathLandscape = thumbnailPathLandscape;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }

    public String getDateRecorded() {
        return dateRecorded;
    }

    public void setDateRecorded(String dateRecorded) {
        this.dateRecorded = dateRecorded;
    }

    public String getDateUploaded() {
        return dateUploaded;
    }

    public void setDateUploaded(String dateUploaded) {
        this.dateUploaded = dateUploaded;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public Boolean getBypassFb() {
        return bypassFb;
    }

    public void setBypassFb(Boolean bypassFb) {
        this.bypassFb = bypassFb;
    }

    public Boolean getBypassYt() {
        return bypassYt;
    }

    public void setBypassYt(Boolean bypassYt) {
        this.bypassYt = bypassYt;
    }

    public PhotoInfo getPhotoInfo() {
        return photoInfo;
    }

    public void setPhotoInfo(PhotoInfo photoInfo) {
        this.photoInfo = photoInfo;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }

    /**
     * Hands dateRecorded to DateUtils as it is. There is no null or empty check here, unlike in
     * getRecordedDate.
     */
    public String getTimeRecorded(Context context) {
        return DateUtils.getTime(context, DateUtils.stringToDate(dateRecorded));
    }

    /**
     * Formats only when dateRecorded has content. A null or empty value returns an empty string,
     * not null.
     */
    public String getRecordedDate() {
        String date = "";
        if (dateRecorded != null && !dateRecorded.isEmpty()) {
            date = DateUtils.getDate(DateUtils.stringToDate(dateRecorded));
        }
        return date;
    }

    @Override
    public String getDataForSending() {
        // Reads the whole file and Base64-encodes it, which turns every 3 bytes into 4 characters,
        // so a 3,000,000-byte file becomes 4,000,000 characters. If FileUtils returns null, this
        // returns null.
        String encodedData;
        byte[] data = FileUtils.getBytesFromMediaInfo(this);
        if (data != null) {
            encodedData = FileUtils.encodeByteToStringInBase64(data);
        } else {
            encodedData = null;
        }
        return encodedData;
    }

    @Override
    public String getDataChunkForSending(int start, int end) {
        // Encodes only the bytes that FileUtils returns for start and end, so a file can be sent
        // in pieces. Each piece is encoded separately: a 4-byte piece becomes 8 characters ending
        // in "==", so joined pieces differ from the whole-file encoding unless each piece length
        // is a multiple of 3.
        String encodedData;
        byte[] data = FileUtils.getBytesFromMediaInfo(this, start, end);
        if (data != null) {
            encodedData = FileUtils.encodeByteToStringInBase64(data);
        } else {
            encodedData = null;
        }
        return encodedData;
    }

    @Override
    public String getDataName() {
        return filename;
    }

    /**
     * Measures the file on disk instead of using fileSize. File.length returns 0 for a missing
     * file, and a null full path makes the File constructor throw NullPointerException.
     */
    @Override
    public long getAttachmentSize() {
        File file = new File(getFullPath());
        return file.length();
    }

    @Override
    public String getAttachmentDescription() {
        return description;
    }

    /**
     * Leaves out photoInfo and the uploading flag.
     */
    @Override
    public String toString() {
        return MediaInfo.class.getSimpleName() +
                "( id=" + getId() +
                ", filename=" + filename +
                ", fullPath=" + fullPath +
                ", fileSize=" + fileSize +
                ", description=" + description +
                ", thumbnailPath=" + thumbnailPath +
                ", thumbnailPathLandscape=" + thumbnailPathLandscape +
                ", uploaded=" + uploaded +
                ", dateRecorded=" + dateRecorded +
                ", dateUploaded=" + dateUploaded +
                ", order=" + order +
                ", videoType=" + videoType +
                ", comment=" + comment +
                ", commentDate=" + commentDate +
                ", bypassFb=" + bypassFb +
                ", bypassYt=" + bypassYt +
                ')';
    }

    /**
     * These are string constants rather than an enum, so videoType accepts any string. These seven
     * are the values defined here.
     */
    public interface VideoType {

        String EVERGREEN = "EVERGREEN";
        String INTERNET_INQUIRY = "INTERNET_INQUIRY";
        String TESTIMONIAL = "TESTIMONIAL";
        String PRE_DELIVERY = "PRE_DELIVERY";
        String PHONE_UP = "PHONE_UP";
        String BE_BACK = "BE_BACK";
        String SALES_AGENT_INTRO = "SALES_AGENT_INTRO";
    }

}
