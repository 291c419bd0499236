/*
 * Turns a SalesProspect into flat form parameters and sends them to the sales-order endpoints
 * through the RestTemplate held by the base class. Creation and update POST a form body built from
 * getParametersMap plus dotted keys such as customer.firstName and vehicle.make. Video upload and
 * prospect search instead send their parameters in the query string of a GET with an empty body.
 * Each response body is read as a String and handed to checkResponseEntity with the target type,
 * LinkedHashMap for single orders and SalesOrderSearchResults for searches.
 */
package com.dravoria.api.impl;

import android.text.TextUtils;

import com.dravoria.api.SalesOrderOperations;
import com.dravoria.entity.SalesOrderSearchResults;
import com.dravoria.entity.SalesProspect;
import com.dravoria.entity.SearchResults;

import java.net.URI;
import java.util.LinkedHashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Implementation of the {@link SalesOrderOperations}.
 */
public class SalesOrderTemplate extends AbstractRepairVideoOperations implements SalesOrderOperations {

    private static final String TAG = SalesOrderTemplate.class.getSimpleName();

    /**
     * Creates a new {@link SalesOrderTemplate} backed by the given {@link RestTemplate}.
     */
    public SalesOrderTemplate(RestTemplate restTemplate) {
        super(restTemplate);
    }

    /**
     * Creates an order with a POST to the base path /crud/sales, and needs a non-null
     * prospect.getCustomer() because its names are read without a check. The mobile and email
     * values are always added, even when null or empty. The viaMobile and viaEmail flags are added
     * only when TextUtils.isEmpty reports text, so a prospect with email "" sends customer.email
     * but no customer.viaEmail.
     */
    @Override
    public LinkedHashMap createSalesOrder(SalesProspect prospect, long uploadElapsedTime) {
        MultiValueMap<String, String> map = getParametersMap();

        map.add("customer.firstName", prospect.getCustomer().getFirstName());
        map.add("customer.lastName", prospect.getCustomer().getLastName());
        map.add("customer.mobileNumber", prospect.getMobile());
        map.add("customer.email", prospect.getEmail());
        if (!TextUtils.isEmpty(prospect.getMobile()))
            map.add("customer.viaMobile", "true");

        if (!TextUtils.isEmpty(prospect.getEmail()))
            map.add("customer.viaEmail", "true");

        map.add("vehicle.stockNo", prospect.getStockNo());
        map.add("vehicle.make", prospect.getMake());
        map.add("vehicle.model", prospect.getModel());

        // A year of 0 is taken as no year and vehicle.year is left out, while 2019 is sent as
        // "2019".
        if (prospect.getYear() != 0) {
            map.add("vehicle.year", prospect.getYear() + "");
        }

        // Video fields, including uploadElapsedTime, are sent only when the prospect carries a
        // customer video, so without one the elapsed-time argument is ignored.
        if (prospect.getCustomerVideo() != null) {
            map.add("video.videoLink", prospect.getCustomerVideo().getVideoLink());
            map.add("video.thumbnail", prospect.getCustomerVideo().getThumbnail());
            map.add("video.uploadElapsedTime", String.valueOf(uploadElapsedTime));
            map.add("video.videoLength", prospect.getCustomerVideo().getVideoLength());
            map.add("video.description", prospect.getCustomerVideo().getDescription());
            map.add("video.videoType", prospect.getCustomerVideo().getVideoType());

            // Each bypass flag is optional: a null getter leaves its key out entirely, otherwise
            // the value's string form is sent.
            if (prospect.getCustomerVideo().getBypassFB() != null)
                map.add("bypassFb", prospect.getCustomerVideo().getBypassFB() + "");
            if (prospect.getCustomerVideo().getBypassYT() != null)
                map.add("bypassYt", prospect.getCustomerVideo().getBypassYT() + "");
        }

        // Sent on every creation, but updateSalesOrder does not send it.
        map.add("isFromDevice", "true");

        HttpHeaders headers = new HttpHeaders();

        // Populate the MultiValueMap being serialized and headers in an HttpEntity object to use for the request
        HttpEntity<MultiValueMap<String, String>> httpEntity = new HttpEntity<MultiValueMap<String, String>>(map, headers);

        // Send the request as POST
        ResponseEntity<String> responseEntity = getRestTemplate().exchange(buildUri(getBaseUri()), HttpMethod.POST, httpEntity, String.class);
        // The body stays a String up to this point and is converted to a LinkedHashMap by
        // checkResponseEntity.
        return checkResponseEntity(responseEntity, LinkedHashMap.class);
    }

    /**
     * Repeats the customer and vehicle parameters of createSalesOrder but adds the server id both
     * as an id parameter and as the last path segment. For example, server id 42 posts id=42 to
     * /crud/sales/42. Unlike creation it sends no video fields and no isFromDevice flag.
     */
    @Override
    public LinkedHashMap updateSalesOrder(SalesProspect prospect) {
        MultiValueMap<String, String> map = getParametersMap();

        map.add("id", "" + prospect.getServerId());

        map.add("customer.firstName", prospect.getCustomer().getFirstName());
        map.add("customer.lastName", prospect.getCustomer().getLastName());
        map.add("customer.mobileNumber", prospect.getMobile());
        map.add("customer.email", prospect.getEmail());
        if (!TextUtils.isEmpty(prospect.getMobile()))
            map.add("customer.viaMobile", "true");

        if (!TextUtils.isEmpty(prospect.getEmail()))
            map.add("customer.viaEmail", "true");

        map.add("vehicle.stockNo", prospect.getStockNo());
        map.add("vehicle.make", prospect.getMake());
        map.add("vehicle.model", prospect.getModel());

        if (prospect.getYear() != 0) {
            map.add("vehicle.year", prospect.getYear() + "");
        }

        HttpHeaders headers = new HttpHeaders();

        // Populate the MultiValueMap being serialized and headers in an HttpEntity object to use for the request
        HttpEntity<MultiValueMap<String, String>> httpEntity = new HttpEntity<MultiValueMap<String, String>>(map, headers);

        // Send the request as POST
        String url = getBaseUri() + "/" + prospect.getServerId();

        ResponseEntity<String> responseEntity = getRestTemplate().exchange(buildUri(url), HttpMethod.POST, httpEntity, String.class);
        return checkResponseEntity(responseEntity, LinkedHashMap.class);
    }

    /**
     * Sends video details for an existing order by GET to
     * /rest/sales-order/uploadVideo/{serverId}, a path not taken from getBaseUri. Requires
     * prospect.getCustomerVideo() to be non-null, since videoType and both bypass flags are read
     * from it without a check. Thumbnail, video URL and length come from the arguments rather than
     * from the customer video.
     */
    @Override
    public LinkedHashMap uploadVideo(SalesProspect prospect, String thumbnail, String videoUrl, long videoLength, long uploadElapsedTime) {
        long id = prospect.getServerId();
        String message = prospect.getCustomerMessage();

        String url = "/rest/sales-order/uploadVideo/" + id;

        MultiValueMap<String, String> map = getParametersMap();
        map.add("th", thumbnail);
        map.add("v", videoUrl);
        map.add("uploadElapsedTime", String.valueOf(uploadElapsedTime));
        map.add("l", videoLength + "");
        map.add("notes", message);
        map.add("videoType", prospect.getCustomerVideo().getVideoType());
        if (prospect.getCustomerVideo().getBypassFB() != null)
            map.add("bypassFb", prospect.getCustomerVideo().getBypassFB() + "");
        if (prospect.getCustomerVideo().getBypassYT() != null)
            map.add("bypassYt", prospect.getCustomerVideo().getBypassYT() + "");

        HttpHeaders headers = new HttpHeaders();
        // The form content type is set although the body is an empty map, because the parameters
        // travel in the query string built by buildUri(url, map).
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        HttpEntity<?> requestEntity = new HttpEntity<Object>(new LinkedMultiValueMap<String, String>(), headers);

        // Parameters are sent in the query string of a GET request
        URI builtUri = buildUri(url, map);
        ResponseEntity<String> responseEntity = getRestTemplate().exchange(builtUri, HttpMethod.GET, requestEntity, String.class);
        return checkResponseEntity(responseEntity, LinkedHashMap.class);
    }

    /**
     * Fetches one page of prospects by GET on /crud/sales, with startIndex sent as p and the
     * location and dealer id sent as LATITUDE, LONGITUDE and USER_ID.
     */
    @Override
    public SearchResults<SalesProspect> getSalesProspects(SalesProspect prospect, String latitude, String longitude, String dealerId,
                                                          int startIndex) {

        MultiValueMap<String, String> map = getParametersMap();
        map.add("p", startIndex + "");
        map.add("LATITUDE", latitude);
        map.add("LONGITUDE", longitude);
        map.add("USER_ID", dealerId);

        // Each filter is added only when it is non-null and non-empty, so a blank search word
        // sends no keyword parameter.
        if (prospect.getOrderStatusKey() != null && !prospect.getOrderStatusKey().isEmpty()) {
            map.add("orderStatusKey", prospect.getOrderStatusKey());
        }

        if (prospect.getFilterBy() != null && !prospect.getFilterBy().isEmpty()) {
            map.add("filterBy", prospect.getFilterBy());
        }

        if (prospect.getSearchWord() != null && !prospect.getSearchWord().isEmpty()) {
            map.add("keyword", prospect.getSearchWord());
        }

        HttpHeaders headers = new HttpHeaders();

        HttpEntity<?> requestEntity = new HttpEntity<Object>(new LinkedMultiValueMap<String, String>(), headers);

        // Send the request as GET
        ResponseEntity<String> responseEntity = getRestTemplate().exchange(buildUri(getBaseUri(), map), HttpMethod.GET, requestEntity, String.class);
        // The String body is converted to SalesOrderSearchResults, which is returned as
        // SearchResults<SalesProspect>.
        return checkResponseEntity(responseEntity, SalesOrderSearchResults.class);
    }


    /**
     * Delegates unchanged to the base class and adds no message converters, unlike
     * TechnicianReportTemplate.
     */
    @Override
    protected RestTemplate getRestTemplate() {
        return super.getRestTemplate();
    }

    /**
     * Base path for order creation, update and search; uploadVideo builds its own path instead.
     */
    @Override
    protected String getBaseUri() {
        return "/crud/sales";
    }
}
