/*
 * Declares sending a technician report with photos and a YouTube link, sending a link alone, and
 * an exchange check. Both senders declare Exception.
 */
package com.dravoria.api;

import com.dravoria.entity.MediaInfo;

import java.util.List;
import java.util.Map;

public interface TechnicianReportOperations {
    Map<String, Object> sendReportToServer(Long fileIds, List<MediaInfo> photoList, String youtubeLink, String userId) throws Exception;

    Map<String, Object> sendYoutubeLinkToServer(Long repairOrderId, String youtubeLink) throws Exception;

    String checkExchange();
}
