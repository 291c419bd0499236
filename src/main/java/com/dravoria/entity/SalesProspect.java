package com.dravoria.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashMap;
import java.util.Map;

/**
 * Sales prospect: a RepairOrder (same local id, customer names and status) plus the contact and
 * vehicle fields kept in the SALES_PROSPECT table. From the server (Gson, /crud/sales) the vehicle
 * comes nested under "vehicle" and the contact details under "customer".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SalesProspect extends RepairOrder {

    /**
     * Maps status keys to the labels shown for prospects; the R.array.sp_status spinner holds
     * these same labels. get returns null for a key not listed.
     */
    public static final Map<String, String> statusMap = new HashMap<>();

    static {
        statusMap.put("STATUS_NEW", "New");
        statusMap.put("STATUS_RECORDED", "Recorded");
        statusMap.put("STATUS_SENT", "Sent");
        statusMap.put("STATUS_COMPLETE", "For Review");
        statusMap.put("STATUS_COMPLETE_VIEWED", "Viewed");
        statusMap.put("STATUS_COMPLETE_CLOSED", "Closed");
        statusMap.put("STATUS_REJECTED", "Rejected");
        statusMap.put("STATUS_REMOVED", "Removed");
        statusMap.put("STATUS_FAILED", "Failed");
    }

    private String mobile;
    private String email;
    private String landLine;
    private String stockNo;
    private String make;
    private String model;
    /**
     * 0 means no year.
     */
    private int year;
    private String color;
    private String customerMessage;
    private long salesAgentId;
    private Vehicle vehicle;

    /**
     * Narrows RepairOrder.getMobile: a prospect keeps its own mobile rather than the customer's.
     */
    @Override
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLandLine() {
        return landLine;
    }

    public void setLandLine(String landLine) {
        this.landLine = landLine;
    }

    public String getStockNo() {
        return stockNo;
    }

    public void setStockNo(String stockNo) {
        this.stockNo = stockNo;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * A null year is stored as 0, i.e. no year.
     */
    public void setYear(Integer year) {
        this.year = year != null ? year : 0;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getCustomerMessage() {
        return customerMessage;
    }

    public void setCustomerMessage(String customerMessage) {
        this.customerMessage = customerMessage;
    }

    public long getSalesAgentId() {
        return salesAgentId;
    }

    public void setSalesAgentId(long salesAgentId) {
        this.salesAgentId = salesAgentId;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    /**
     * The label for the status key from statusMap, or null for a key not listed.
     */
    public String getFormattedStatus() {
        return statusMap.get(getOrderStatusKey());
    }

    /**
     * A prospect keeps its mobile and email itself, not on its customer: true when either is
     * non-blank.
     */
    @Override
    public boolean hasContactDetails() {
        return (email != null && !"".equals(email.trim()))
                || (mobile != null && !"".equals(mobile.trim()));
    }

    /**
     * Vehicle as the server sends it; the year is text here.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Vehicle {

        private String stockNo;
        private String make;
        private String model;
        private String year;

        public String getStockNo() {
            return stockNo;
        }

        public void setStockNo(String stockNo) {
            this.stockNo = stockNo;
        }

        public String getMake() {
            return make;
        }

        public void setMake(String make) {
            this.make = make;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
        }
    }

    @Override
    public String toString() {
        return "SalesProspect{" +
                "id='" + getId() + '\'' +
                ", serverId='" + getServerId() + '\'' +
                ", orderStatusKey='" + getOrderStatusKey() + '\'' +
                ", stockNo='" + stockNo + '\'' +
                ", make='" + make + '\'' +
                ", model='" + model + '\'' +
                ", year='" + year + '\'' +
                ", salesAgentId='" + salesAgentId + '\'' +
                '}';
    }
}
