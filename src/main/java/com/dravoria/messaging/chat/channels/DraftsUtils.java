package com.dravoria.messaging.chat.channels;

import java.util.HashMap;

/**
 * Keeps unsent message drafts per channel in memory.
 */
public class DraftsUtils {

    /**
     * The map is static and unsynchronized, and drafts last only as long as the process. hasDraft
     * checks for the key, so a null message still counts as a draft.
     */
    private static final HashMap<String, String> sDraftsMap = new HashMap<>();

    public static boolean hasDraft(String channelUid) {
        return sDraftsMap.containsKey(channelUid);
    }

    public static void saveDraft(String channelUid, String message) {
        sDraftsMap.put(channelUid, message);
    }

    public static void clearDraft(String channelUid) {
        sDraftsMap.remove(channelUid);
    }

    public static String getDraftIfExist(String channelUid) {
        return sDraftsMap.get(channelUid);
    }

    public static void clearAllDrafts() {
        sDraftsMap.clear();
    }
}
