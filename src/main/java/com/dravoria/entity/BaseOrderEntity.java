/*
 * Data model for an order as exchanged as JSON, with a static table that turns status keys into
 * display labels. It carries customer, status, video and search fields. Two nested classes model
 * the status object and the customer video link. Apart from a few derived helpers (customer name,
 * contact check, toString), it is plain getters and setters. Nothing here keeps the status key,
 * the OrderStatus object and the label map in step.
 */
package com.dravoria.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets Jackson skip JSON properties that have no matching field instead of failing the whole
 * parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseOrderEntity extends BaseEntity {
    /**
     * Public, static and mutable, shared by every caller. A key not listed here returns null from
     * get, so callers must handle unknown statuses.
     */
    public static final Map<String, String> orderStatusMap;

    static {
        orderStatusMap = new HashMap<>();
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

    private String jobServiceNumber;
    private String plateNumber;
    private Customer customer;
    private long serverId;
    private String serviceTypeName;
    /**
     * The raw status key, stored separately from orderStatus below. Setting one does not update
     * the other.
     */
    private String orderStatusKey;
    private OrderStatus orderStatus;
    private String youtubeVideoId;
    private String dateOrdered;
    private String dateTimeOrdered;
    private String notes;
    private String type;
    private int isFromServer;
    private String isForReview;
    private String filterBy;
    private CustomerVideo customerVideo;
    private long idForList;
    private String repairConditionKey;
    private boolean skipUpdate;
    private long serviceAdvisorId;
    private double originalAmount;
    private String searchWord;
    private String searchFilter;
    private String mergedVideoFile;
    private int isUploading;

    /**
     * Sets isFromServer to 1 rather than the int default 0. Every instance, whether deserialized
     * or built in code, starts at 1 unless a caller changes it.
     */
    public BaseOrderEntity() {
        setIsFromServer(1);
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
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

    public void setOrderStatusKey(String statusKey) {
        this.orderStatusKey = statusKey;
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
     * Returns "" only when there is no customer. A null first or last name is concatenated as the
     * text "null", e.g. "Ann null".
     */
    public String getCustomerName() {
        if (customer == null) return "";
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

    public void setCustomerVideo(CustomerVideo customerVideo) {
        this.customerVideo = customerVideo;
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

    public void setRepairConditionKey(String value) {
        this.repairConditionKey = value;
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

    /**
     * True if either email or mobile number is non-blank after trimming. For example, email "  "
     * with mobile "555" gives true, while both null or blank gives false. A null customer also
     * gives false.
     */
    public boolean hasContactDetails() {
        boolean hasContactDetails = false;
        if (customer != null) {
            if (customer.getEmail() != null) {
                if (customer.getEmail().trim().equals("") == false) {
                    hasContactDetails = true;
                }
            }
            if (customer.getMobileNumber() != null) {
                if (customer.getMobileNumber().trim().equals("") == false) {
                    hasContactDetails = true;
                }
            }
        }
        return hasContactDetails;
    }

    @Override
    public String toString() {
        // Labels the output RepairOrder and includes only six string fields. Customer, ids and
        // status objects are left out.
        return "RepairOrder{" +
                "jobServiceNumber='" + jobServiceNumber + '\'' +
                ", plateNumber='" + plateNumber + '\'' +
                ", serviceTypeName='" + serviceTypeName + '\'' +
                ", orderStatusKey='" + orderStatusKey + '\'' +
                ", searchFilter='" + searchFilter + '\'' +
                ", searchWord='" + searchWord + '\'' +
                '}';
    }

    /**
     * Status object with key, label and a numeric form kept as a string. Unknown JSON properties
     * are ignored here too.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OrderStatus {
        private String key;
        private String value;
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
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CustomerVideo {
        /**
         * The bypass flags are Boolean wrappers, so they stay null when the JSON omits them.
         * Callers unboxing them must handle that.
         */
        private Boolean bypassYT;
        private Boolean bypassFB;
        private String videoLink;
        private String videoType;
        private String thumbnail;
        private String videoLength;
        private String description;

        public CustomerVideo() {

        }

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
}
