/*
 * Message thread model that is deserialized from JSON and passed between Android components as a
 * Parcelable. writeToParcel and the private Parcel constructor must handle the same fields in the
 * same order. The filter and keyword fields only carry search criteria and are not parceled.
 * serverId is not parceled either, so these four come back null after a round trip.
 */
package com.dravoria.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Conversation implements Parcelable {

    private Long id;
    private Long serverId;
    private String dateTimeLastUpdate;
    private TCEUser owner;
    private TextMessage mostRecentMessage;
    private String status;
    private List<TextMessage> messages;
    private String createDate;

    private String filterType;
    private String filterBy;
    private String keyword;

    public Conversation() {

    }

    /**
     * Android requires this static CREATOR to rebuild instances. It delegates to the private
     * Parcel constructor.
     */
    public static final Creator<Conversation> CREATOR = new Creator<Conversation>() {
        @Override
        public Conversation createFromParcel(Parcel parcel) {
            return new Conversation(parcel);
        }

        @Override
        public Conversation[] newArray(int size) {
            return new Conversation[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (parcel != null) {
            parcel.writeLong(this.id);
            // Null strings are written as "", so they read back as "" rather than null. The same
            // applies to status and createDate.
            parcel.writeString(this.dateTimeLastUpdate == null ? "" : this.dateTimeLastUpdate);
            parcel.writeParcelable(this.owner, i);
            parcel.writeParcelable(this.mostRecentMessage, i);
            parcel.writeString(this.status == null ? "" : this.status);
            parcel.writeList(this.messages);
            parcel.writeString(this.createDate == null ? "" : this.createDate);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private Conversation(Parcel parcel) {
        this.id = parcel.readLong();
        this.dateTimeLastUpdate = parcel.readString();
        this.owner = parcel.readParcelable(TCEUser.class.getClassLoader());
        this.mostRecentMessage = parcel.readParcelable(TextMessage.class.getClassLoader());
        this.status = parcel.readString();
        // Reads the list written by writeList, using TextMessage's class loader so its elements
        // can be rebuilt.
        this.messages = parcel.readArrayList(TextMessage.class.getClassLoader());
        this.createDate = parcel.readString();
    }

    public Long getServerId() {
        return serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDateTimeLastUpdate() {
        return dateTimeLastUpdate;
    }

    public void setDateTimeLastUpdate(String dateTimeLastUpdate) {
        this.dateTimeLastUpdate = dateTimeLastUpdate;
    }

    public TextMessage getMostRecentMessage() {
        return mostRecentMessage;
    }

    public void setMostRecentMessage(TextMessage mostRecentMessage) {
        this.mostRecentMessage = mostRecentMessage;
    }

    /**
     * Never returns null: a missing list is replaced by a new empty ArrayList that is stored in
     * the field, so items added to the returned list stay on this object.
     */
    public List<TextMessage> getMessages() {
        if (this.messages == null) {
            this.messages = new ArrayList<>();
        }
        return this.messages;
    }

    public void setMessages(List<TextMessage> messages) {
        this.messages = messages;
    }

    public String getFilterBy() {
        return filterBy;
    }

    public void setFilterBy(String filterBy) {
        this.filterBy = filterBy;
    }

    public TCEUser getOwner() {
        return owner;
    }

    public void setOwner(TCEUser owner) {
        this.owner = owner;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(Conversation.class.getSimpleName());
        builder.append(" id=");
        builder.append(this.id);
        builder.append(", serverId=");
        builder.append(this.serverId);
        builder.append(", dateTimeLastUpdate=");
        builder.append(this.dateTimeLastUpdate);
        builder.append(", owner=");
        builder.append(this.owner);
        builder.append(", mostRecentMessage=");
        builder.append(this.mostRecentMessage);
        builder.append(", status=");
        builder.append(this.status);
        builder.append(", messages=");
        builder.append(this.messages);
        builder.append(", createDate=");
        builder.append(this.createDate);
        builder.append(", filterType=");
        builder.append(this.filterType);
        builder.append(", filterBy=");
        builder.append(this.filterBy);
        builder.append(", keyword=");
        builder.append(this.keyword);
        return builder.toString();
    }
}
