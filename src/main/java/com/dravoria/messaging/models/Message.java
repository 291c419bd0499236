/*
 * Holds one chat message: author, creation date, body text, uid and optional attachments. Equality
 * is by uid alone, and Member relies on this to compare the last message with the last read one.
 * amIMessageAuthor compares the author's uid with the session user's uid.
 */
package com.dravoria.messaging.models;

import com.dravoria.messaging.application.SessionManager;
import com.dravoria.messaging.chat.attachments.ChatAttachment;

import java.util.ArrayList;
import java.util.Date;

public class Message {

    private ChatUser author;
    private Date dateCreated;
    /**
     * The body defaults to an empty string rather than null.
     */
    private String messageBody = "";
    private String uid;
    private ArrayList<ChatAttachment> attachments;

    public void setAuthor(ChatUser author) {
        this.author = author;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public ChatUser getAuthor() {
        return author;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public String getUID() {
        return uid;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof Message) {
            // This message's uid must be set. The other message's uid may be null, which gives
            // false.
            return uid.equals(((Message)obj).getUID());
        }
        return false;
    }

    public void setAttachments(ArrayList<ChatAttachment> attachments) {
        this.attachments = attachments;
    }

    public ArrayList<ChatAttachment> getAttachments() {
        return attachments;
    }

    public boolean hasAttachments() {
        return attachments != null && !attachments.isEmpty();
    }

    public boolean amIMessageAuthor() {
        // Any RuntimeException, for example from a missing author or session uid, is printed and
        // the method returns false.
        try {
            String myUID = SessionManager.getInstance().getUserUID();
            return myUID.equals(getAuthor().getUid());
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return false;
    }

}
