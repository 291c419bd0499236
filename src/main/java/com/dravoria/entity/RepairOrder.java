/*
 * Models a repair order: vehicle and job identifiers, customer, status, video and upload state,
 * search and filter values, amount, conversation, failed-upload record and Firebase sync markers.
 * Jackson can fill it from JSON while skipping unknown properties, and the nested OrderStatus and
 * CustomerVideo types are read the same way. orderStatusMap is a shared lookup from status keys to
 * display labels, built once when the class loads. A few helpers derive values from the customer,
 * namely a display name, the mobile number and whether any contact detail exists, and
 * isSynchronizedWithFirebase compares the stored sync marker with a fixed value.
 */
package com.dravoria.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RepairOrder extends BaseEntity {

    /**
     * This is the only firebaseSync value that isSynchronizedWithFirebase accepts as synchronized.
     */
    private static final String SYNCHRONIZED = "SYNCHRONIZED";

    /**
     * The static block below fills this map once. Because it is a public HashMap, other code can
     * still add or replace entries, and any concurrent changes need outside locking.
     */
    public static final Map<String, String> orderStatusMap = new HashMap<>();

    static {
        // Some labels do not echo their keys. For example, get("STATUS_COMPLETE") returns "For
        // Review" and get("STATUS_COMPLETE_VIEWED") returns "Viewed", while a key missing from the
        // map returns null.
        orderStatusMap.put("STATUS_NEW", "New");
        orderStatusMap.put("STATUS_COMPLETE", "For Review");
        orderStatusMap.put("STATUS_COMPLETE_VIEWED", "Viewed");
        orderStatusMap.put("STATUS_COMPLETE_CLOSED", "Closed");
        orderStatusMap.put("STATUS_SENT", "Sent");
        orderStatusMap.put("STATUS_REJECTED", "Rejected");
        orderStatusMap.put("STATUS_REMOVED", "Removed");
        orderStatusMap.put("STATUS_FAILED", "Failed");
        orderStatusMap.put("STATUS_RECORDED", "Recorded");
    }

    private String vin;
    /**
     * This is separate from the ID inherited from BaseEntity, and toString prints serverId but not
     * that ID.
     */
    private long serverId;

    private String jobServiceNumber;
    private String plateNumber;
    private Customer customer;
    private String serviceTypeName;
    /**
     * Stored independently of orderStatus, and nothing in this class keeps the two in agreement.
     */
    private String orderStatusKey;
    private OrderStatus orderStatus;
    private String youtubeVideoId;
    private int isUploading;
    private String mergedVideoFile;
    private String dateOrdered;
    private String dateTimeOrdered;
    private String type;
    private String notes;
    /**
     * Starts at 1 instead of the int default of 0, because the constructor sets it.
     */
    private int isFromServer;
    private String isForReview;
    private String repairConditionKey;
    private String filterBy;
    private String searchFilter;
    private String searchWord;
    private long idForList;
    private boolean skipUpdate;
    private long serviceAdvisorId;
    private double originalAmount;
    private String videoQuality;
    private CustomerVideo customerVideo;
    private Conversation conversation;
    private FailUpload failUpload;
    private String firebaseSync;
    private String firebaseUid;


    public RepairOrder() {
        // Jackson builds instances through this no-argument constructor, so orders read from JSON
        // also keep isFromServer at 1 unless the JSON contains a value for it.
        this.setIsFromServer(1);
    }

    public void setFirebaseSync(String firebaseSync) {
        this.firebaseSync = firebaseSync;
    }

    public String getFirebaseSync() {
        return firebaseSync;
    }

    public void setFirebaseUid(String firebaseUid) {
        this.firebaseUid = firebaseUid;
    }

    public String getFirebaseUid() {
        return firebaseUid;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long id) {
        this.serverId = id;
    }

    public String getJobServiceNumber() {
        return jobServiceNumber;
    }

    public void setJobServiceNumber(String jobServiceNumber) {
        this.jobServiceNumber = jobServiceNumber;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getServiceTypeName() {
        return serviceTypeName;
    }

    public void setServiceTypeName(String serviceTypeName) {
        this.serviceTypeName = serviceTypeName;
    }

    public String getOrderStatusKey() {
        return orderStatusKey;
    }

    public void setOrderStatusKey(String orderStatusKey) {
        this.orderStatusKey = orderStatusKey;
    }

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(OrderStatus orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getYoutubeVideoId() {
        return youtubeVideoId;
    }

    public void setYoutubeVideoId(String youtubeVideoId) {
        this.youtubeVideoId = youtubeVideoId;
    }

    /**
     * Returns an empty string when there is no customer. Otherwise it joins first and last name
     * with one space, and a null part appears as the word null, so a first name with no last name
     * gives the first name followed by " null".
     */
    public String getCustomerName() {
        if (customer == null)
            return "";

        return customer.getFirstName() + " " + customer.getLastName();
    }

    public int getIsUploading() {
        return isUploading;
    }

    public void setIsUploading(int isUploading) {
        this.isUploading = isUploading;
    }

    public String getMergedVideoFile() {
        return mergedVideoFile;
    }

    public void setMergedVideoFile(String mergedVideoFile) {
        this.mergedVideoFile = mergedVideoFile;
    }

    public String getDateOrdered() {
        return dateOrdered;
    }

    public void setDateOrdered(String dateOrdered) {
        this.dateOrdered = dateOrdered;
    }

    public String getDateTimeOrdered() {
        return dateTimeOrdered;
    }

    public void setDateTimeOrdered(String dateTimeOrdered) {
        this.dateTimeOrdered = dateTimeOrdered;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getIsFromServer() {
        return isFromServer;
    }

    public void setIsFromServer(int isFromServer) {
        this.isFromServer = isFromServer;
    }

    public String getIsForReview() {
        return isForReview;
    }

    public void setIsForReview(String isForReview) {
        this.isForReview = isForReview;
    }

    public String getFilterBy() {
        return filterBy;
    }

    public void setFilterBy(String filterBy) {
        this.filterBy = filterBy;
    }

    public CustomerVideo getCustomerVideo() {
        return customerVideo;
    }

    public void setCustomerVideo(CustomerVideo videoInfo) {
        this.customerVideo = videoInfo;
    }

    public long getIdForList() {
        return idForList;
    }

    public void setIdForList(long idForList) {
        this.idForList = idForList;
    }

    public String getRepairConditionKey() {
        return repairConditionKey;
    }

    public void setRepairConditionKey(String repairConditionKey) {
        this.repairConditionKey = repairConditionKey;
    }

    public boolean isSkipUpdate() {
        return skipUpdate;
    }

    public void setSkipUpdate(boolean skipUpdate) {
        this.skipUpdate = skipUpdate;
    }

    public long getServiceAdvisorId() {
        return serviceAdvisorId;
    }

    public void setServiceAdvisorId(long serviceAdvisorId) {
        this.serviceAdvisorId = serviceAdvisorId;
    }

    public double getOriginalAmount() {
        return originalAmount;
    }

    public void setOriginalAmount(double originalAmount) {
        this.originalAmount = originalAmount;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }

    public String getSearchWord() {
        return searchWord;
    }

    public void setSearchFilter(String searchFilter) {
        this.searchFilter = searchFilter;
    }

    public String getSearchFilter() {
        return searchFilter;
    }

    public String getVideoQuality() {
        return videoQuality;
    }

    public void setVideoQuality(String videoQuality) {
        this.videoQuality = videoQuality;
    }

    /**
     * Checks email first and checks the mobile number only when email is null or blank. Values
     * made only of whitespace count as missing: an email of "  " with a mobile of "12345" gives
     * true, and both blank gives false. With no customer the result is false.
     */
    public boolean hasContactDetails() {
        boolean hasContactDetails = false;
        if (customer != null) {
            if (customer.getEmail() != null && !"".equals(customer.getEmail().trim())) {
                hasContactDetails = true;
            } else if (customer.getMobileNumber() != null && !"".equals(customer.getMobileNumber().trim())) {
                hasContactDetails = true;
            }
        }
        return hasContactDetails;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public FailUpload getFailUpload() {
        return failUpload;
    }

    public void setFailUpload(FailUpload failUpload) {
        this.failUpload = failUpload;
    }

    /**
     * Holds status as three strings, key, value and numberValue, which Jackson fills while
     * ignoring unknown properties.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OrderStatus {

        private String key;
        private String value;
        /**
         * Kept as a string, so any parsing into a number is left to callers.
         */
        private String numberValue;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getNumberValue() {
            return numberValue;
        }

        public void setNumberValue(String numberValue) {
            this.numberValue = numberValue;
        }

        @Override
        public String toString() {
            return OrderStatus.class.getSimpleName() +
                    "key='" + key + '\'' +
                    ", value='" + value + '\'' +
                    ", numberValue='" + numberValue + '\'' +
                    '}';
        }
    }

    /**
     * Video details attached to the order. The bypass flags are boxed, so when JSON omits them
     * Jackson calls no setter and they stay null rather than false.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CustomerVideo {

        private String videoLink;
        private String thumbnail;
        private String videoLength;
        private String description;
        private String videoType;
        private Boolean bypassFB;
        private Boolean bypassYT;

        public String getVideoLink() {
            return videoLink;
        }

        public void setVideoLink(String videoLink) {
            this.videoLink = videoLink;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getVideoLength() {
            return videoLength;
        }

        public void setVideoLength(String videoLength) {
            this.videoLength = videoLength;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getVideoType() {
            return videoType;
        }

        public void setVideoType(String videoType) {
            this.videoType = videoType;
        }

        public Boolean getBypassFB() {
            return bypassFB;
        }

        public void setBypassYT(Boolean bypassYT) {
            this.bypassYT = bypassYT;
        }

        public Boolean getBypassYT() {
            return bypassYT;
        }

        public void setBypassFB(Boolean bypassFB) {
            this.bypassFB = bypassFB;
        }
    }

    /**
     * Returns null when there is no customer, not an empty string as getCustomerName does.
     */
    public CharSequence getMobile() {
        if (getCustomer() != null)
            return getCustomer().getMobileNumber();
        return null;
    }

    /**
     * A null firebaseSync counts as not synchronized. The equals check is case-sensitive, so
     * "synchronized" in lowercase also fails.
     */
    public boolean isSynchronizedWithFirebase() {
        return firebaseSync != null && firebaseSync.equals(SYNCHRONIZED);
    }

    /**
     * Leaves out vin, customer, isFromServer, isForReview, customerVideo, both Firebase fields and
     * the inherited ID. It embeds the toString text of orderStatus, conversation and failUpload,
     * and shows null for any of them that is missing.
     */
    @Override
    public String toString() {
        return "RepairOrder{" +
                "jobServiceNumber='" + jobServiceNumber + '\'' +
                ", serverId='" + serverId + '\'' +
                ", plateNumber='" + plateNumber + '\'' +
                ", serviceTypeName='" + serviceTypeName + '\'' +
                ", orderStatusKey='" + orderStatusKey + '\'' +
                ", repairConditionKey='" + repairConditionKey + '\'' +
                ", filterBy='" + filterBy + '\'' +
                ", searchFilter='" + searchFilter + '\'' +
                ", searchWord='" + searchWord + '\'' +
                ", youtubeVideoId='" + youtubeVideoId + '\'' +
                ", isUploading='" + isUploading + '\'' +
                ", mergedVideoFile='" + mergedVideoFile + '\'' +
                ", dateOrdered='" + dateOrdered + '\'' +
                ", dateTimeOrdered='" + dateTimeOrdered + '\'' +
                ", type='" + type + '\'' +
                ", notes='" + notes + '\'' +
                ", idForList='" + idForList + '\'' +
                ", skipUpdate='" + skipUpdate + '\'' +
                ", serviceAdvisorId='" + serviceAdvisorId + '\'' +
                ", originalAmount='" + originalAmount + '\'' +
                ", videoQuality='" + videoQuality + '\'' +
                ", orderStatus='" + orderStatus + '\'' +
                ", conversation='" + conversation + '\'' +
                ", failUpload='" + failUpload + '\'' +
                '}';
    }
}
