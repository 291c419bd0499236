/*
 * Holds the record of one upload that did not complete: the media IDs involved, a condition key,
 * two checked flags, the repair order it belongs to, and the ID it inherits from BaseEntity. It
 * can be passed between Android components as a Parcel, and Jackson can build it from JSON while
 * skipping unknown properties. The Parcel constructor and writeToParcel must handle the fields in
 * the same order, with the inherited ID last in both.
 */
package com.dravoria.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FailUpload extends BaseEntity implements Parcelable {

    private ArrayList<String> mediaInfoIds;
    private String conditionKey;
    private boolean fbChecked;
    private boolean ytChecked;
    private long repairOrderId;

    public FailUpload() {
        super();
    }

    /**
     * The inherited ID is set through setId. The list is kept by reference, so later changes the
     * caller makes to it also show up here.
     */
    public FailUpload(long failUploadId, ArrayList<String> mediaInfoIds, String conditionKey, boolean fbChecked, boolean ytChecked, long repairOrderId) {
        this.setId(failUploadId);
        this.mediaInfoIds = mediaInfoIds;
        this.conditionKey = conditionKey;
        this.fbChecked = fbChecked;
        this.ytChecked = ytChecked;
        this.repairOrderId = repairOrderId;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: list, key, two flag bytes, order
     * ID, then the inherited ID. Changing the order on one side only would misread every field
     * after the change.
     */
    protected FailUpload(Parcel in) {
        mediaInfoIds = in.createStringArrayList();
        conditionKey = in.readString();
        // A byte of 0 reads as false and any other byte as true, which matches the 0 or 1 written
        // below.
        fbChecked = in.readByte() != 0;
        ytChecked = in.readByte() != 0;
        repairOrderId = in.readLong();
        this.setId(in.readLong());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(mediaInfoIds);
        dest.writeString(conditionKey);
        dest.writeByte((byte) (fbChecked ? 1 : 0));
        dest.writeByte((byte) (ytChecked ? 1 : 0));
        dest.writeLong(repairOrderId);
        dest.writeLong(this.getId());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances through this field, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<FailUpload> CREATOR = new Creator<FailUpload>() {
        @Override
        public FailUpload createFromParcel(Parcel in) {
            return new FailUpload(in);
        }

        @Override
        public FailUpload[] newArray(int size) {
            return new FailUpload[size];
        }
    };

    public ArrayList<String> getMediaInfoIds() {
        return mediaInfoIds;
    }

    public String getConditionKey() {
        return conditionKey;
    }

    public boolean isFbChecked() {
        return fbChecked;
    }

    public boolean isYtChecked() {
        return ytChecked;
    }

    public long getRepairOrderId() {
        return repairOrderId;
    }

    public void setMediaInfoIds(ArrayList<String> mediaInfoIds) {
        this.mediaInfoIds = mediaInfoIds;
    }

    public void setConditionKey(String conditionKey) {
        this.conditionKey = conditionKey;
    }

    public void setFbChecked(boolean fbChecked) {
        this.fbChecked = fbChecked;
    }

    public void setYtChecked(boolean ytChecked) {
        this.ytChecked = ytChecked;
    }

    public void setRepairOrderId(long repairOrderId) {
        this.repairOrderId = repairOrderId;
    }

    @Override
    public String toString() {
        // Prints every field and ends with the inherited ID, labelled failUploadId.
        return FailUpload.class.getSimpleName() + "mediaInfoIds='" + mediaInfoIds + '\'' +
                ", conditionKey='" + conditionKey + '\'' +
                ", fbChecked='" + fbChecked + '\'' +
                ", ytChecked='" + ytChecked + '\'' +
                ", repairOrderId='" + repairOrderId + '\'' +
                ", failUploadId='" + this.getId() + '\'' +
                '}';
    }
}
