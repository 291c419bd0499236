/*
 * Uploads technician report attachments and obtains an exchange token through the base class's
 * RestTemplate. Image attachments go one per multipart POST to the app base URL plus
 * /rest/report/uploadReport. A YouTube link goes to the same endpoint as a single form-encoded
 * POST with uploadType VIDEO. In both cases success means the response map's result entry equals
 * "OK". The overridden getRestTemplate adds a FormHttpMessageConverter so these MultiValueMap
 * bodies can be written, and checkExchange separately posts a JSON device and account pair and
 * returns the token or null.
 */
package com.dravoria.api.impl;

import android.util.Log;

import com.dravoria.RepairVideoMainApplication;
import com.dravoria.api.TechnicianReportOperations;
import com.dravoria.entity.MediaInfo;
import com.dravoria.utils.SharedPreferencesUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public class TechnicianReportTemplate extends AbstractRepairVideoOperations implements TechnicianReportOperations {

    private static final String TAG = TechnicianReportTemplate.class.getSimpleName();

    /**
     * Creates a new {@link TechnicianReportTemplate} backed by the given {@link RestTemplate}.
     */
    public TechnicianReportTemplate(RestTemplate restTemplate) {
        super(restTemplate);
    }

    /**
     * Returns a map whose uploadedImages and failedUpload lists split the given attachments by
     * outcome. For example, three images where the second gets result "ERROR" yield two uploaded
     * and one failed. The map is filled inside the loop, so an empty attachment list returns a map
     * with neither key. An exception from exchange propagates and ends the loop, so later images
     * are not sent.
     */
    @Override
    public Map<String, Object> sendReportToServer(Long id, List<MediaInfo> listImageAttachmentMediaInfo, String
            FileName, String dataForSending) throws Exception {

        Map<String, Object> response = new HashMap<>();
        // Sends the images one by one
        String fullPath = RepairVideoMainApplication.getInstance().getBaseUrl() +
                getBaseUri() + "/uploadReport";

        List<MediaInfo> uploadedImages = new ArrayList<>();
        List<MediaInfo> failedImages = new ArrayList<>();

        for (MediaInfo imageAttachmentMediaInfo : listImageAttachmentMediaInfo) {
            String fileName = imageAttachmentMediaInfo.getFilename();
            String dataSending = imageAttachmentMediaInfo.getDataForSending();
            MultiValueMap<String, Object> multiValueMap = new LinkedMultiValueMap<>();
            multiValueMap.add("repairOrderId", id + "");
            multiValueMap.add("filename", fileName);
            multiValueMap.add("attachment", dataSending);
            multiValueMap.add("uploadType", "IMAGE");
            // Set the form fields
            HttpHeaders headers = new HttpHeaders();
            // The multipart content type makes the FormHttpMessageConverter added in
            // getRestTemplate write the map as separate form parts.
            headers.setContentType(MediaType.MULTIPART_FORM_DATA);
            HttpEntity<MultiValueMap<String, Object>> httpEntity = new HttpEntity<>(multiValueMap, headers);
            // The URL is a full string built from the app base URL rather than passed through
            // buildUri, and the body is deserialized straight to a Map.
            ResponseEntity<Map> result = getRestTemplate().exchange(fullPath, HttpMethod.POST, httpEntity, Map.class);

            // A null response, a null body or any result value other than "OK" counts as a failed
            // upload.
            if (result != null && result.getBody() != null && "OK".equals(result.getBody().get("result"))) {
                uploadedImages.add(imageAttachmentMediaInfo);
            } else {
                failedImages.add(imageAttachmentMediaInfo);
            }

            response.put("uploadedImages", uploadedImages);
            response.put("failedUpload", failedImages);
        }
        return response;
    }

    /**
     * Wraps uploadYoutubeVideo and returns a map with its single YOUTUBE_VIDEO entry, "Success" or
     * "Failed".
     */
    @Override
    public Map<String, Object> sendYoutubeLinkToServer(Long id, String youtubeLink) throws Exception {
        Map<String, Object> response = new HashMap<>();
        String fullPath = RepairVideoMainApplication.getInstance().getBaseUrl() +
                getBaseUri() + "/uploadReport";

        uploadYoutubeVideo(id, youtubeLink, fullPath, response);

        return response;
    }

    /**
     * Posts deviceId, and the stored dealer id as accountId, in a JSON body to /api/exchange and
     * returns the token entry. Any exception during the request is logged and swallowed. A request
     * error, a null body or a missing token key therefore all give null.
     */
    @Override
    public String checkExchange() {
        String accountId = SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.dealerId");
        HashMap<String, String> result = null;
        String data = null;
        HashMap<String, String> body = new HashMap<>();
        body.put("deviceId", RepairVideoMainApplication.getInstance().getDeviceId_2());
        body.put("accountId", accountId);
        try {
            // Build the request
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);

            HttpEntity<HashMap> httpEntity = new HttpEntity<>(body, headers);

            // Send the request as POST
            URI url = buildUri("/api/exchange");
            ResponseEntity<HashMap> responseEntity = getRestTemplate().exchange(url, HttpMethod.POST, httpEntity, HashMap.class);
            result = responseEntity.getBody();
        } catch (Exception error) {
            //TODO update to proper error handling
            Log.d(TAG, String.valueOf(error.getMessage()));
        }
        if (result != null && result.containsKey("token")) {
            data = result.get("token");
        }

        return data;
    }

    /**
     * Replaces the base parameter map with a new one holding only deviceId, so any parameter map
     * built through this class starts with just that key.
     */
    @Override
    protected MultiValueMap<String, String> getParametersMap() {
        MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
        map.add("deviceId", RepairVideoMainApplication.getInstance().getDeviceId_2());
        return map;
    }

    /**
     * Sets YOUTUBE_VIDEO to "Success" only when the body's result equals "OK". A null response,
     * body or result, or any other value, gives "Failed". Unlike image uploads, this request is
     * form-urlencoded and sends no filename.
     */
    private void uploadYoutubeVideo(long id, String youtubeLink, String fullPath, Map<String, Object> response) {
        MultiValueMap<String, Object> multiValueMap = new LinkedMultiValueMap<>();
        multiValueMap.add("repairOrderId", id + "");
        multiValueMap.add("attachment", youtubeLink);
        multiValueMap.add("uploadType", "VIDEO");
        // Set the form fields
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);

        HttpEntity<MultiValueMap<String, Object>> httpEntity = new HttpEntity<>(multiValueMap, headers);
        ResponseEntity<Map> result = getRestTemplate().exchange(fullPath, HttpMethod.POST, httpEntity, Map.class);

        if (result != null && result.getBody() != null && result.getBody().get
                ("result") != null) {
            if (result.getBody().get("result").equals("OK")) {
                response.put("YOUTUBE_VIDEO", "Success");
            } else {
                response.put("YOUTUBE_VIDEO", "Failed");
            }
        } else {
            response.put("YOUTUBE_VIDEO", "Failed");
        }
    }

    /**
     * On each call, installs the converters from getMessageConverters plus a
     * FormHttpMessageConverter on the template returned by the base class before handing it back.
     * The added converter lets MultiValueMap request bodies be written as form or multipart data.
     */
    @Override
    protected RestTemplate getRestTemplate() {
        RestTemplate restTemplate = super.getRestTemplate();

        List<HttpMessageConverter<?>> messageConverters = getMessageConverters();
        messageConverters.add(new FormHttpMessageConverter());// to send multivalue request map
        restTemplate.setMessageConverters(messageConverters);

        return restTemplate;
    }

    /**
     * Base path joined to the app base URL and /uploadReport for both image and YouTube uploads.
     */
    @Override
    protected String getBaseUri() {
        return "/rest/report";
    }
}
