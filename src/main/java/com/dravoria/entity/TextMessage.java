/*
 * Holds one text message: its direction, body, display date and time strings, message sid, service
 * advisor name, linked customer and order id. It reads them from JSON while ignoring unknown
 * properties and passes them between Android components as a Parcelable. Two ids are kept: id, on
 * which equality and hashing rest, and serverId, which is carried along but never compared.
 * writeToParcel and the private Parcel constructor must list the fields in the same sequence,
 * since a parcel is read by position. A field added to one must be added to the other at the same
 * point.
 */
package com.dravoria.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Represents a text message
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TextMessage implements Parcelable {

    private Long id;

    private String createDate;

    private Long serverId;

    private String direction;

    private String message;

    private String displayDateSent;

    private String displayTimeSent;

    private String smsMessageSid;

    private String serviceAdvisorName;

    private Customer customer;

    private Long orderId;

    public TextMessage() {

    }

    // Parcelling part
	private TextMessage(Parcel in) {
		// Read order must match writeToParcel: id, direction, message, display date, display time,
		// customer, smsMessageSid, serviceAdvisorName, createDate, serverId, then orderId.
		this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.direction = in.readString();
        this.message = in.readString();
        this.displayDateSent = in.readString();
        this.displayTimeSent = in.readString();
        // Reads the customer with Customer's class loader, so Customer must itself be Parcelable.
        // A customer written as null comes back as null.
        this.customer = in.readParcelable(Customer.class.getClassLoader());
        this.smsMessageSid = in.readString();
        this.serviceAdvisorName = in.readString();
        this.createDate = in.readString();
        // readValue, paired with writeValue, lets serverId and orderId come back as null as well
        // as numbers.
        this.serverId = (Long) in.readValue(Long.class.getClassLoader());
        this.orderId = (Long) in.readValue(Long.class.getClassLoader());
	}

    public Long getServerId() {
        return serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDisplayDateSent() {
        return displayDateSent;
    }

    public void setDisplayDateSent(String displayDateSent) {
        this.displayDateSent = displayDateSent;
    }

    public String getDisplayTimeSent() {
        return displayTimeSent;
    }

    public void setDisplayTimeSent(String displayTimeSent) {
        this.displayTimeSent = displayTimeSent;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getSmsMessageSid() {
        return smsMessageSid;
    }

    public void setSmsMessageSid(String smsMessageSid) {
        this.smsMessageSid = smsMessageSid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }


    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getServiceAdvisorName() {
        return serviceAdvisorName;
    }

    public void setServiceAdvisorName(String serviceAdvisorName) {
        this.serviceAdvisorName = serviceAdvisorName;
    }

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof TextMessage){
            // Two messages are equal when they are the same object or share a non-null id.
            // Distinct messages with null ids are never equal, even when every other field
            // matches.
            return this == o || (this.id != null && this.id.equals(((TextMessage)o).id));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: messages with equal ids hash alike, and every message without an id
        // hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        // orderId is not included in this text.
        return TextMessage.class.getSimpleName() + " {" +
                "id=" + id +
                ", createDate=" + createDate +
                ", serverId=" + serverId +
                ", direction=" + direction +
                ", message=" + message +
                ", displayDateSent=" + displayDateSent +
                ", displayTimeSent=" + displayTimeSent +
                ", smsMessageSid=" + smsMessageSid +
                ", serviceAdvisorName=" + serviceAdvisorName +
                ", customer=" + customer +
                "}";
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each Long so a null value is written and read back intact at this
        // position.
        dest.writeValue(this.id);
        dest.writeString(this.direction);
        dest.writeString(this.message);
        dest.writeString(this.displayDateSent);
        dest.writeString(this.displayTimeSent);
        // Passes the write flags on to the customer's own writeToParcel.
        dest.writeParcelable(this.customer, flags);
        dest.writeString(this.smsMessageSid);
        dest.writeString(this.serviceAdvisorName);
        dest.writeString(this.createDate);
        dest.writeValue(this.serverId);
        dest.writeValue(this.orderId);
    }

    /**
     * Android finds this static field by name to rebuild messages and arrays of them from a
     * parcel.
     */
    public static final Parcelable.Creator<TextMessage> CREATOR
            = new Parcelable.Creator<TextMessage>() {
        @Override
        public TextMessage createFromParcel(Parcel in) {
            return new TextMessage(in);
        }

        @Override
        public TextMessage[] newArray(int size) {
            return new TextMessage[size];
        }
    };

}
