/*
 * Sends the app's repair-order calls to the server through a RestTemplate and turns the replies
 * into maps, search results or booleans. Most methods fill the map from getParametersMap. They
 * then either pass it to buildUri for a GET whose body is an empty map, or send it as the body of
 * a POST. String replies are parsed by checkResponseEntity. The photo and uniqueness calls instead
 * build full addresses from the application's base URL. Each call that goes through the overridden
 * getRestTemplate first installs an error handler on the template that only logs, so error
 * statuses come back as responses rather than exceptions; isRepairOrderUnique installs one that
 * passes every status.
 */
package com.dravoria.api.impl;

import android.text.TextUtils;
import android.util.Log;

import com.dravoria.RepairVideoMainApplication;
import com.dravoria.api.RepairOrderOperations;
import com.dravoria.entity.FilePropertiesRequest;
import com.dravoria.entity.MediaInfo;
import com.dravoria.entity.PhotoInfo;
import com.dravoria.entity.RepairOrder;
import com.dravoria.entity.RepairOrderSearchResults;
import com.dravoria.entity.SearchResults;
import com.dravoria.utils.SharedPreferencesUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.ResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

public class RepairOrderTemplate extends AbstractRepairVideoOperations implements RepairOrderOperations {

    private static final String TAG = RepairOrderTemplate.class.getSimpleName();


    public RepairOrderTemplate(RestTemplate restTemplate) {
        super(restTemplate);
    }

    @Override
    public SearchResults<RepairOrder> getRepairOrders(RepairOrder repairOrder, String latitude, String longitude, String userId, int page) {
        // The request body below is an empty map, so these values reach the server only through
        // buildUri. The page number is sent as text; page 3 becomes p=3.
        MultiValueMap<String, String> parameters = getParametersMap();
        parameters.add("p", page + "");
        parameters.add("LATITUDE", latitude);
        parameters.add("LONGITUDE", longitude);
        parameters.add("USER_ID", userId);
        // Each optional filter is added only when it is non-null and non-empty, so an empty search
        // word adds no searchWord key at all. repairOrder itself must be non-null, since its
        // getters are called without a check.
        if (repairOrder.getOrderStatusKey() != null && !repairOrder.getOrderStatusKey().isEmpty()) {
            parameters.add("orderStatusKey", repairOrder.getOrderStatusKey());
        }
        if (repairOrder.getFilterBy() != null && !repairOrder.getFilterBy().isEmpty()) {
            parameters.add("filterBy", repairOrder.getFilterBy());
        }
        if(repairOrder.getSearchWord() != null && !repairOrder.getSearchWord().isEmpty()){
            parameters.add("searchWord", repairOrder.getSearchWord());
        }
        if(repairOrder.getSearchFilter() != null && !repairOrder.getSearchFilter().isEmpty()){
            parameters.add("searchFilter", repairOrder.getSearchFilter());
        }

        HttpHeaders headers = new HttpHeaders();
        HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(new LinkedMultiValueMap<String, String>(), headers);
        // The reply is read as a raw string and parsed by checkResponseEntity into
        // RepairOrderSearchResults, which is returned as SearchResults.
        ResponseEntity<String> response = getRestTemplate().exchange(buildUri(getBaseUri(), parameters), HttpMethod.GET, requestEntity, String.class);
        return checkResponseEntity(response, RepairOrderSearchResults.class);
    }

    @Override
    public LinkedHashMap uploadVideo(CreateVideoEntity createVideoEntity, long uploadElapsedTime) {
        Log.d(TAG, "Sending variables " + createVideoEntity.toString());
        // The repair order id becomes a path segment after the base URI; id 42 gives
        // /rest/repair-order/uploadVideo/42. The remaining values travel as query parameters.
        String methodUri = getBaseUri() + "/uploadVideo/" + createVideoEntity.getRepairOrderId();
        MultiValueMap<String, String> parameters = getParametersMap();
        parameters.add("th", createVideoEntity.getThumbnailLink());
        parameters.add("v", createVideoEntity.getVideoLink());
        parameters.add("l", "" + createVideoEntity.getVideoLength());
        parameters.add("notes", createVideoEntity.getNotes());
        parameters.add("condition", createVideoEntity.getConditionKey());
        parameters.add("oa", "" + createVideoEntity.getOrigRoAmount());
        parameters.add("uploadElapsedTime", String.valueOf(uploadElapsedTime));

        // The review flag is reduced to exactly "true" or "false". "TRUE" maps to true, while null
        // or any other text, such as "yes", maps to false.
        if (createVideoEntity.getIsForReview() != null && createVideoEntity.getIsForReview().equalsIgnoreCase("true")) {
            parameters.add("fr", "true");
        } else {
            parameters.add("fr", "false");
        }

        HttpHeaders headers = new HttpHeaders();
        // The form content type is set even though the body passed below is empty; all values
        // reach the server through buildUri.
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(new LinkedMultiValueMap<String, String>(), headers);
        ResponseEntity<String> response = getRestTemplate().exchange(buildUri(methodUri, parameters), HttpMethod.GET, requestEntity, String.class);
        return checkResponseEntity(response, LinkedHashMap.class);
    }

    @Override
    public LinkedHashMap createRepairOrder(RepairOrder roModel, long uploadElapsedTime) {
        MultiValueMap<String, String> parameters = getParametersMap();
        parameters.add("jobServiceNumber", roModel.getJobServiceNumber());
        // getCustomer() must return non-null, as its fields are read here without a check.
        parameters.add("customer.firstName", roModel.getCustomer().getFirstName());
        parameters.add("customer.lastName", roModel.getCustomer().getLastName());
        parameters.add("customer.mobileNumber", roModel.getCustomer().getMobileNumber());
        parameters.add("customer.email", roModel.getCustomer().getEmail());

        // TextUtils.isEmpty is true for both null and "", so a contact flag is added only when
        // that contact value has text. Otherwise the key is left out rather than sent as false.
        if(!TextUtils.isEmpty(roModel.getCustomer().getMobileNumber())) {
            parameters.add("customer.viaMobile","true");
        }

        if(!TextUtils.isEmpty(roModel.getCustomer().getEmail())) {
            parameters.add("customer.viaEmail","true");
        }

        // Video fields, including the upload time, are sent only when a customer video is
        // attached. Without one, uploadElapsedTime is not sent.
        if (roModel.getCustomerVideo() != null) {
            parameters.add("video.videoLink", roModel.getCustomerVideo().getVideoLink());
            parameters.add("video.thumbnail", roModel.getCustomerVideo().getThumbnail());
            parameters.add("video.videoLength", roModel.getCustomerVideo().getVideoLength());
            parameters.add("video.uploadElapsedTime", String.valueOf(uploadElapsedTime));
            parameters.add("video.description", roModel.getCustomerVideo().getDescription());
        }

        // Appending an empty string turns each value into text, so a null condition key goes out
        // as the text "null".
        parameters.add("repairCondition", roModel.getRepairConditionKey() + "");
        parameters.add("originalAmount", roModel.getOriginalAmount() + "");
        // Marks the order as created from the device; updateRepairOrder sends no such key.
        parameters.add("isFromDevice", "true");
        if(roModel.getIsForReview() != null && roModel.getIsForReview().equalsIgnoreCase("true")) {
            parameters.add("isForReview", "true");
        } else {
            parameters.add("isForReview", "false");
        }

        // An id of zero or below leaves the serviceAdvisor key out entirely.
        if (roModel.getServiceAdvisorId() > 0) {
            parameters.add("serviceAdvisor", roModel.getServiceAdvisorId() + "");
        }

        // The technician id is read from shared preferences. With none stored, the default 0 is
        // sent as "0".
        parameters.add("technician", SharedPreferencesUtils.getInstance().getValueLongWithDefault("com.dravoria.sharedprefs.technicianId", 0L) + "");

        HttpHeaders headers = new HttpHeaders();
        // Unlike the GET calls, the parameters here form the POST body. buildUri gets only a fixed
        // path that does not come from getBaseUri.
        HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(parameters, headers);
        ResponseEntity<String> response = getRestTemplate().exchange(buildUri("/crud/repair-order"), HttpMethod.POST, requestEntity, String.class);
        return checkResponseEntity(response, LinkedHashMap.class);
    }

    @Override
    public LinkedHashMap updateRepairOrder(RepairOrder roModel) {
        MultiValueMap<String, String> parameters = getParametersMap();
        // Sends the same customer, condition, amount, advisor and technician fields as
        // createRepairOrder, plus the server id. The id goes both in the body and as the last path
        // segment (id 7 posts to /crud/repair-order/7). Video, review and device fields are not
        // sent.
        parameters.add("id", roModel.getServerId() + "");
        parameters.add("jobServiceNumber", roModel.getJobServiceNumber());
        parameters.add("customer.firstName", roModel.getCustomer().getFirstName());
        parameters.add("customer.lastName", roModel.getCustomer().getLastName());
        parameters.add("customer.mobileNumber", roModel.getCustomer().getMobileNumber());
        parameters.add("customer.email", roModel.getCustomer().getEmail());

        if(!TextUtils.isEmpty(roModel.getCustomer().getMobileNumber())) {
            parameters.add("customer.viaMobile","true");
        }

        if(!TextUtils.isEmpty(roModel.getCustomer().getEmail())) {
            parameters.add("customer.viaEmail","true");
        }

        // The key is added as it is, without the text conversion used in createRepairOrder, so a
        // null key is not turned into "null" here.
        parameters.add("repairCondition", roModel.getRepairConditionKey());
        parameters.add("originalAmount", roModel.getOriginalAmount() + "");

        if (roModel.getServiceAdvisorId() > 0) {
            parameters.add("serviceAdvisor", roModel.getServiceAdvisorId() + "");
        }

        parameters.add("technician", SharedPreferencesUtils.getInstance().getValueLongWithDefault("com.dravoria.sharedprefs.technicianId", 0L) + "");

        HttpHeaders headers = new HttpHeaders();
        HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(parameters, headers);
        ResponseEntity<String> response = getRestTemplate().exchange(buildUri("/crud/repair-order" + "/" + roModel.getServerId()), HttpMethod.POST, requestEntity, String.class);
        return checkResponseEntity(response, LinkedHashMap.class);
    }

    @Override
    public LinkedHashMap validateNumber(String number) {
        MultiValueMap<String, String> parameters = getParametersMap();
        parameters.add("number", number);
        HttpHeaders headers = new HttpHeaders();
        // The number is posted in the body, and the path is the base URI plus /validateNumber.
        HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(parameters, headers);
        String methodUri = getBaseUri() + "/validateNumber";
        ResponseEntity<String> response = getRestTemplate().exchange(buildUri(methodUri), HttpMethod.POST, requestEntity, String.class);
        return checkResponseEntity(response, LinkedHashMap.class);
    }

    @Override
    public LinkedHashMap isRepairConditionEnabled(String dealerId) {
        String methodUri = getBaseUri() + "/isRepairConditionEnabled";
        MultiValueMap<String, String> parameters = getParametersMap();
        // dealerId goes into the query of a GET, the same way the filters do in getRepairOrders.
        parameters.add("dealerId", dealerId);
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(new LinkedMultiValueMap<String, String>(), headers);
        ResponseEntity<String> response = getRestTemplate().exchange(buildUri(methodUri, parameters), HttpMethod.GET, requestEntity, String.class);
        return checkResponseEntity(response, LinkedHashMap.class);
    }

    @Override
    public Map<String, List<MediaInfo>> sendPhotoToServer(List<MediaInfo> photoInfos) {
        // Both result lists are put into the map inside the loop, so an empty photo list returns a
        // map with neither key.
        final Map<String, List<MediaInfo>> stringListMap = new HashMap<>();
        String url = RepairVideoMainApplication.getInstance().getBaseUrl() + "/api/v1/file";
        List<MediaInfo> imagesFailedToUpload = new ArrayList<>();
        List<MediaInfo> uploadedImages = new ArrayList<>();
        for(MediaInfo photoInfo : photoInfos) {
            String filePath = photoInfo.getFullPath();
            // A fresh multipart body is built for each photo, so each request sends one file under
            // the part name "file", read from the photo's full path.
            MultiValueMap<String, Object> params = new LinkedMultiValueMap<String, Object>();
            params.add("file", new FileSystemResource(filePath));

            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.MULTIPART_FORM_DATA);

            HttpEntity<MultiValueMap<String, Object>> request = new HttpEntity<MultiValueMap<String, Object>>(
                    params, headers);
            ResponseEntity<String> response = getRestTemplate().exchange(url, HttpMethod.POST, request, String.class);

            // A reply with a body counts as uploaded, and the parsed PhotoInfo is stored on the
            // same MediaInfo. addPhotosToRepairOrder later reads its uuid from there. Because the
            // installed error handler does not throw, an error reply that has a body also reaches
            // checkResponseEntity here.
            if (response != null && response.getBody() != null) {
                PhotoInfo photoInfoResponse = checkResponseEntity(response, PhotoInfo.class);
                photoInfo.setPhotoInfo(photoInfoResponse);
                uploadedImages.add(photoInfo);
            } else {
                imagesFailedToUpload.add(photoInfo);
            }

            stringListMap.put("uploadedImages", uploadedImages);
            stringListMap.put("failedUpload", imagesFailedToUpload);
        }
        return stringListMap;
    }

    @Override
    public boolean addPhotosToRepairOrder(String id, List<MediaInfo> listImagesUploaded) {
        // The order id becomes the last path segment under the REPAIR_ORDER entity type.
        String url = RepairVideoMainApplication.getInstance().getBaseUrl() + "/api/v1/file/entity/REPAIR_ORDER/" + id;

        List<FilePropertiesRequest> filePropertiesRequestList = new ArrayList<>(listImagesUploaded.size());
        // Each item must already hold a PhotoInfo, such as the one sendPhotoToServer sets on
        // uploaded images, because getPhotoInfo() is dereferenced without a check.
        for(MediaInfo mediaInfo : listImagesUploaded) {
            FilePropertiesRequest filePropertiesRequest = new FilePropertiesRequest(
                    mediaInfo.getPhotoInfo().getUuid(),
                    mediaInfo.getOrder(),
                    mediaInfo.getComment());
            filePropertiesRequestList.add(filePropertiesRequest);
        }

        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.setContentType(MediaType.APPLICATION_JSON);
        // The list is sent as a JSON array body, which needs a converter able to write it; the two
        // converters are added below for that.
        HttpEntity<Object> httpEntity = new HttpEntity<Object>(filePropertiesRequestList, requestHeaders);
        RestTemplate restTemplate = getRestTemplate();
        // Each converter class is appended at most once, so repeated calls do not keep growing the
        // template's converter list.
        addConverterOnce(restTemplate, new StringHttpMessageConverter());
        addConverterOnce(restTemplate, new MappingJackson2HttpMessageConverter());
        ResponseEntity<String> responseEntity = restTemplate.exchange(url, HttpMethod.POST, httpEntity, String.class);
        // Because the installed error handler only logs, a non-200 status returns false here
        // rather than throwing.
        return responseEntity.getStatusCode() == HttpStatus.OK;
    }

    @Override
    public boolean addCommentToRepairOrder(String orderId, String photoUuid, int order, String comment) {
        // Posts a one-element list to the same address as addPhotosToRepairOrder, so a single
        // photo's order and comment are sent in the same JSON shape.
        String url = RepairVideoMainApplication.getInstance().getBaseUrl() + "/api/v1/file/entity/REPAIR_ORDER/" + orderId;
        Log.d(TAG, "addCommentToRepairOrder photoUuid=" + photoUuid + ", comment=" + comment);
        List<FilePropertiesRequest> filePropertiesRequestList = new ArrayList<>(1);
        FilePropertiesRequest filePropertiesRequest = new FilePropertiesRequest(
                photoUuid,
                order,
                comment);
        filePropertiesRequestList.add(filePropertiesRequest);

        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.setContentType(MediaType.APPLICATION_JSON);
        HttpEntity<Object> httpEntity = new HttpEntity<Object>(filePropertiesRequestList, requestHeaders);
        RestTemplate restTemplate = getRestTemplate();
        addConverterOnce(restTemplate, new StringHttpMessageConverter());
        addConverterOnce(restTemplate, new MappingJackson2HttpMessageConverter());

        Log.d(TAG, "url:" + url);
        Log.d(TAG, "requestEntity:" + httpEntity);

        ResponseEntity<String> responseEntity = restTemplate.exchange(url, HttpMethod.POST, httpEntity, String.class);
        return responseEntity.getStatusCode() == HttpStatus.OK;
    }

    @Override
    public Boolean isRepairOrderUnique(String dealerId, String repairOrderId) {
        String url = RepairVideoMainApplication.getInstance().getBaseUrl() + "/api/v1/dealer/" + dealerId + "/order/" + repairOrderId;
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(new LinkedMultiValueMap<String, String>(), headers);
        // This handler is set on the template from super, bypassing this class's override. It
        // stays installed until a later getRestTemplate call replaces it.
        RestTemplate restTemplate = super.getRestTemplate();
        // Every status is passed through so that 404 can be read as "unique"
        restTemplate.setErrorHandler(new ResponseErrorHandler() {
            @Override
            public void handleError(ClientHttpResponse response) throws IOException {

            }

            @Override
            public boolean hasError(ClientHttpResponse response) throws IOException {
                return false;
            }
        });
        ResponseEntity<String> response = restTemplate.exchange(url, HttpMethod.GET, requestEntity, String.class);
        // A 200 means the id is already taken (false) and a 404 means it is free (true). Any other
        // status, such as 500, yields null rather than a boolean.
        if (response != null && response.getStatusCode() == HttpStatus.OK) {
            return false;
        } else if (response != null && response.getStatusCode() == HttpStatus.NOT_FOUND) {
            return true;
        } else {
            return null;
        }
    }

    @Override
    protected RestTemplate getRestTemplate() {
        // Each call installs a new logging handler before returning the template, replacing any
        // handler set before, including the one from isRepairOrderUnique.
        RestTemplate restTemplate = super.getRestTemplate();
        restTemplate.setErrorHandler(new ResponseErrorHandler() {
            @Override
            public boolean hasError(ClientHttpResponse clientHttpResponse) throws IOException {
                Log.d(TAG, clientHttpResponse.getStatusCode() + " : " + clientHttpResponse.getStatusText());

                // Only 501 and 200 count as non-errors; any other status, including 201 or 404, is
                // flagged and passed to handleError.
                if (clientHttpResponse.getStatusCode().equals(HttpStatus.NOT_IMPLEMENTED)) {
                    Log.d(TAG, "Here not implemented");
                    return false;
                } else if (clientHttpResponse.getStatusCode().equals(HttpStatus.OK)) {
                    Log.d(TAG, "Here OK");
                    return false;
                } else {
                    return true;
                }

            }

            @Override
            public void handleError(ClientHttpResponse clientHttpResponse) throws IOException {
                Log.d(TAG, "HANDLE ERROR: " + clientHttpResponse.getStatusCode() + " : " + clientHttpResponse.getStatusText());
            }
        });

        return restTemplate;
    }

    /**
     * Gets the service advisor id
     *
     * @param repairOrderId the repair order id
     * @return the response map holding the service advisor id
     */
    @Override
    public LinkedHashMap getServiceAdvisorIdFromServer(long repairOrderId) {
        String methodUri = getBaseUri() + "/getServiceAdvisorId";
        MultiValueMap<String, String> parameters = getParametersMap();
        // The order id is sent as a decimal string in the query; 1024 becomes orderId=1024.
        parameters.add("orderId", Long.toString(repairOrderId));
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(new LinkedMultiValueMap<String, String>(), headers);
        ResponseEntity<String> response = getRestTemplate().exchange(buildUri(methodUri, parameters), HttpMethod.GET, requestEntity, String.class);
        return checkResponseEntity(response, LinkedHashMap.class);
    }

    /**
     * Matches by exact class, so a subclass of the same converter type does not count as present.
     * A new converter goes to the end of the list, where RestTemplate tries it only after the
     * existing ones.
     */
    private static void addConverterOnce(RestTemplate restTemplate, HttpMessageConverter<?> converter) {
        for (HttpMessageConverter<?> existing : restTemplate.getMessageConverters()) {
            if (existing.getClass() == converter.getClass()) {
                return;
            }
        }
        restTemplate.getMessageConverters().add(converter);
    }

    @Override
    protected String getBaseUri() {
        return "/rest/repair-order";
    }

}
