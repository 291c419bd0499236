/*
 * Wraps one row of a message list, which is a message, a date, or neither (isRedline). Each
 * constructor sets at most one field, so exactly one of the three checks is true.
 */
package com.dravoria.messaging.models;

import java.util.Date;

public class WrapperMessage {

    private Message mMessage;
    private Date mDate;

    public WrapperMessage(Message message){
        mMessage = message;
    }

    public WrapperMessage(Date date){
        mDate = date;
    }

    public WrapperMessage(){ }

    public Message getMessage() {
        return mMessage;
    }

    public Date getDate(){
        return mDate;
    }

    public boolean isMessage(){
        return mMessage != null;
    }

    public boolean isDate(){
        return mDate != null;
    }

    public boolean isRedline() {
        return mDate == null && mMessage == null;
    }

}
