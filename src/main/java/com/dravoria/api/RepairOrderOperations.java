/*
 * Declares the repair-order calls: a uniqueness check, create and update, a paged search by
 * location and user, comments, video and photo uploads, and lookups on service advisors, repair
 * conditions and mobile numbers. Most results come back as raw LinkedHashMap bodies, so callers
 * read fields by key. CreateVideoEntity bundles the fields of one video upload, so uploadVideo
 * takes one object plus the advisor id.
 */
package com.dravoria.api;

import com.dravoria.entity.MediaInfo;
import com.dravoria.entity.RepairOrder;
import com.dravoria.entity.SearchResults;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface RepairOrderOperations {

    Boolean isRepairOrderUnique(String repairOrderNumber, String userId);

    /**
     * userId is a primitive long here but a String in isRepairOrderUnique and getRepairOrders.
     */
    LinkedHashMap createRepairOrder(RepairOrder repairOrder, long userId);

    LinkedHashMap updateRepairOrder(RepairOrder repairOrder);

    @SuppressWarnings({"rawtypes", "unchecked"})
    SearchResults<RepairOrder> getRepairOrders(RepairOrder repairOrder, String latitude, String longitude, String userId, int page);

    boolean addCommentToRepairOrder(String repairOrderId, String userId, int width, String comment);

    LinkedHashMap uploadVideo(CreateVideoEntity repairOrder, long serviceAdvisorId);

    LinkedHashMap getServiceAdvisorIdFromServer(long serviceAdvisorId);

    LinkedHashMap isRepairConditionEnabled(String repairConditionId);

    LinkedHashMap validateNumber(String mobileNumber);

    /**
     * Returns media lists grouped under String keys rather than one flat list; the interface does
     * not fix the key names.
     */
    Map<String, List<MediaInfo>> sendPhotoToServer(List<MediaInfo> infos);

    /**
     * Returns only a boolean flag, unlike the calls here that return a LinkedHashMap.
     */
    boolean addPhotosToRepairOrder(String id, List<MediaInfo> photos);

    /**
     * Data for one video upload. As a member of an interface it is implicitly public and static.
     * Its fields are package-private, so code in com.dravoria.api can set them without the
     * setters.
     */
    static class CreateVideoEntity {
        long repairOrderId;
        String thumbnailLink;
        String videoLink;
        long videoLength;
        String notes;
        String conditionKey;
        /**
         * A binary double, so an amount such as 19.99 is stored approximately.
         */
        double origRoAmount;
        /**
         * Kept as a String rather than a boolean, and the class never checks its value.
         */
        String isForReview;

        /**
         * Leaves every field at its default: 0 for repairOrderId and videoLength, 0.0 for
         * origRoAmount, and null for the five String fields. Fill them through the setters or
         * directly from this package.
         */
        public CreateVideoEntity() {
        }

        /**
         * Copies all eight values in declaration order. The arguments are positional, so swapping
         * thumbnailLink and videoLink, both Strings, still compiles.
         */
        public CreateVideoEntity(long repairOrderId, String thumbnailLink, String videoLink, long videoLength, String notes, String conditionKey, double origRoAmount, String isForReview) {
            this.repairOrderId = repairOrderId;
            this.thumbnailLink = thumbnailLink;
            this.videoLink = videoLink;
            this.videoLength = videoLength;
            this.notes = notes;
            this.conditionKey = conditionKey;
            this.origRoAmount = origRoAmount;
            this.isForReview = isForReview;
        }

        public long getRepairOrderId() {
            return repairOrderId;
        }

        public void setRepairOrderId(long repairOrderId) {
            this.repairOrderId = repairOrderId;
        }

        public String getThumbnailLink() {
            return thumbnailLink;
        }

        public void setThumbnailLink(String thumbnailLink) {
            this.thumbnailLink = thumbnailLink;
        }

        public String getVideoLink() {
            return videoLink;
        }

        public void setVideoLink(String videoLink) {
            this.videoLink = videoLink;
        }

        public long getVideoLength() {
            return videoLength;
        }

        public void setVideoLength(long videoLength) {
            this.videoLength = videoLength;
        }

        public String getNotes() {
            return notes;
        }

        public void setNotes(String notes) {
            this.notes = notes;
        }

        public String getConditionKey() {
            return conditionKey;
        }

        public void setConditionKey(String conditionKey) {
            this.conditionKey = conditionKey;
        }

        public double getOrigRoAmount() {
            return origRoAmount;
        }

        public void setOrigRoAmount(double origRoAmount) {
            this.origRoAmount = origRoAmount;
        }

        public String getIsForReview() {
            return isForReview;
        }

        public void setIsForReview(String isForReview) {
            this.isForReview = isForReview;
        }

        @Override
        public String toString() {
            // Prints every field for logging. thumbnailLink, videoLink, notes and conditionKey
            // appear in single quotes, and a null String prints as null.
            return "CreateVideoEntity{" +
                    "repairOrderId=" + repairOrderId +
                    ", thumbnailLink='" + thumbnailLink + '\'' +
                    ", videoLink='" + videoLink + '\'' +
                    ", videoLength=" + videoLength +
                    ", notes='" + notes + '\'' +
                    ", conditionKey='" + conditionKey + '\'' +
                    ", origRoAmount=" + origRoAmount + '\'' +
                    ", isForReview=" + isForReview +
                    '}';
        }
    }
}
