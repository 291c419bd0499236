/*
 * Declares the sales-prospect calls: a paged search filtered by prospect, location and user,
 * create and update, and a video upload. The upload takes its links, length and elapsed time as
 * separate arguments.
 */
package com.dravoria.api;

import com.dravoria.entity.SalesProspect;
import com.dravoria.entity.SearchResults;

import java.util.LinkedHashMap;

public interface SalesOrderOperations {

    @SuppressWarnings({"rawtypes", "unchecked"})
    SearchResults<SalesProspect> getSalesProspects(SalesProspect prospect, String latitude, String longitude, String userId, int page);

    LinkedHashMap createSalesOrder(SalesProspect prospect, long userId);

    LinkedHashMap updateSalesOrder(SalesProspect prospect);

    LinkedHashMap uploadVideo(SalesProspect entity, String thumbnailLink, String videoLink, long videoLength, long uploadElapsedTime);

}
