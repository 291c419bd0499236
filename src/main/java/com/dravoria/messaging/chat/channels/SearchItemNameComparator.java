/*
 * Orders SearchItems alphabetically by their chat user's friendly name, using String.compareTo,
 * which is case-sensitive.
 */
package com.dravoria.messaging.chat.channels;

import com.dravoria.messaging.chat.SearchItem;

import java.util.Comparator;

public class SearchItemNameComparator implements Comparator<SearchItem> {
    @Override
    public int compare(SearchItem o1, SearchItem o2) {
        return o1.getChatUser().getFriendlyName().compareTo(o2.getChatUser().getFriendlyName());
    }
}
