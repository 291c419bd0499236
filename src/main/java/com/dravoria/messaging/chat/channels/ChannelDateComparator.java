package com.dravoria.messaging.chat.channels;

import java.util.Comparator;
import java.util.Date;

/**
 * Sorts newest last message first, and a null date sorts after dated channels. Every channel must
 * have a last message.
 */
public class ChannelDateComparator implements Comparator<WrapperChannel> {

    @Override
    public int compare(WrapperChannel o1, WrapperChannel o2) {

        Date dateChannel1 = o1.getMember().getLastMessage().getDateCreated();
        Date dateChannel2 = o2.getMember().getLastMessage().getDateCreated();

        if (dateChannel1 == null) return dateChannel2 == null ? 0 : 1;
        if (dateChannel2 == null) return -1;

        return dateChannel2.compareTo(dateChannel1);
    }
}
