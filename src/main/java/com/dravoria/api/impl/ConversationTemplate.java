/*
 * Implements the conversation calls over HTTP against /crud/messages endpoints. Each method starts
 * from the base class's DEVICE_ID map and adds its own fields, sending them in the query for GETs
 * and in the body for POSTs. It then reads the reply as a String for checkResponseEntity to
 * decode. getRestTemplate installs an error handler that only logs, so failed replies reach
 * checkResponseEntity, where a 401 throws and other non-200 statuses return null.
 */
package com.dravoria.api.impl;

import android.util.Log;

import com.dravoria.api.ConversationOperations;
import com.dravoria.entity.Conversation;
import com.dravoria.entity.ConversationSearchResults;
import com.dravoria.entity.SearchResults;
import com.dravoria.utils.ConversationHelper;

import java.io.IOException;
import java.net.URI;
import java.util.LinkedHashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.ResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

public class ConversationTemplate extends AbstractRepairVideoOperations implements ConversationOperations {
    private static final String TAG = ConversationTemplate.class.getSimpleName();

    public ConversationTemplate(RestTemplate restTemplate) {
        super(restTemplate);
    }

    @Override
    public SearchResults<Conversation> getConversations(Conversation conversation, String latitude, String longitude,
            String userId, int page) {
        MultiValueMap<String, String> params = getParametersMap();
        // String concatenation turns the int into text, e.g. page 3 becomes p=3.
        params.add("p", "" + page);
        params.add("LATITUDE", latitude);
        params.add("LONGITUDE", longitude);
        params.add("USER_ID", userId);
        // conversation must not be null, because its getters are called unguarded. Each optional
        // filter is sent only when it is non-null and non-empty, so an empty value leaves the key
        // out entirely.
        if (conversation.getFilterType() != null && !conversation.getFilterType().isEmpty()) {
            params.add("filterType", conversation.getFilterType());
        }
        if (conversation.getFilterBy() != null && !conversation.getFilterBy().isEmpty()) {
            params.add("filterBy", conversation.getFilterBy());
        }
        if (conversation.getStatus() != null && !conversation.getStatus().isEmpty()) {
            params.add("status", conversation.getStatus());
        }
        if (conversation.getKeyword() != null && !conversation.getKeyword().isEmpty()) {
            params.add("keyword", conversation.getKeyword());
        }
        HttpHeaders requestHeaders = new HttpHeaders();
        // The body is an empty map because this GET carries everything in the query string.
        HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String,String>>(new LinkedMultiValueMap<String, String>(), requestHeaders);
        ResponseEntity<String> entity = getRestTemplate().exchange(buildUri(getBaseUri(), params), HttpMethod.GET, requestEntity, String.class);
        // ConversationSearchResults is the concrete Gson target. A reply that is neither 200 nor
        // 401 gives null.
        return checkResponseEntity(entity, ConversationSearchResults.class);
    }

    @Override
    public LinkedHashMap createOrUpdateConversation(String id, String roId, String subject, String receiver, String firstName, String lastName, String type) {
        MultiValueMap<String, String> params = getParametersMap();
        // id is sent only when non-null; a null id leaves the key out of the body.
        if (id != null) {
            params.add("id", id);
        }
        // A null type falls back to ConversationHelper.getConvoType(), so callers may pass null.
        if (type == null) {
            type = ConversationHelper.getConvoType();
        }
        // Note the key mapping: roId is sent as conversationId and subject as messageToBeSent.
        params.add("conversationId", roId);
        params.add("messageToBeSent", subject);
        params.add("receiver", receiver);
        params.add("firstName", firstName);
        params.add("lastName", lastName);
        params.add("type", type);
        HttpHeaders requestHeaders = new HttpHeaders();
        HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String,String>>(params, requestHeaders);
        // buildUri without params leaves the query empty, so DEVICE_ID and the other fields travel
        // only in the POST body.
        ResponseEntity<String> entity = getRestTemplate().exchange(buildUri("/crud/messages/sendMessage"), HttpMethod.POST, requestEntity, String.class);
        return checkResponseEntity(entity, LinkedHashMap.class);
    }

    @Override
    public LinkedHashMap updateConversationStatus(String id, String status, String receiver) {
        MultiValueMap<String, String> params = getParametersMap();
        params.add("conversationId", id);
        params.add("convoStatus", status);
        // receiver is sent under the key filterType.
        params.add("filterType", receiver);
        HttpHeaders requestHeaders = new HttpHeaders();
        HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String,String>>(params, requestHeaders);
        ResponseEntity<String> entity = getRestTemplate().exchange(buildUri("/crud/messages/statusChange"), HttpMethod.POST, requestEntity, String.class);
        return checkResponseEntity(entity, LinkedHashMap.class);
    }

    @Override
    public LinkedHashMap getMessages(Long repairOrderId) {
        // The id is appended as text. For example, 42 gives /crud/messages/42, and a null id gives
        // /crud/messages/null.
        String url = getBaseUri() + "/" + repairOrderId;
        MultiValueMap<String, String> params = getParametersMap();
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.setContentType(MediaType.APPLICATION_JSON);
        HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String,String>>(params, requestHeaders);
        // params serve both as query parameters and as the body of this GET.
        URI uri = buildUri(url, params);
        ResponseEntity<String> entity = getRestTemplate().exchange(uri, HttpMethod.GET, requestEntity, String.class);
        return checkResponseEntity(entity, LinkedHashMap.class);
    }

    @Override
    public LinkedHashMap getMessagesFromRO(Long repairOrderId) {
        // For example, 42 gives /crud/messages/allMessages/42; the rest of the request matches
        // getMessages.
        String url = getBaseUri() + "/allMessages/" + repairOrderId;
        MultiValueMap<String, String> params = getParametersMap();
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.setContentType(MediaType.APPLICATION_JSON);
        HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(params, requestHeaders);
        URI uri = buildUri(url, params);
        ResponseEntity<String> entity = getRestTemplate().exchange(uri, HttpMethod.GET, requestEntity, String.class);
        return checkResponseEntity(entity, LinkedHashMap.class);
    }

    @Override
    public LinkedHashMap getMyActiveCount(String userId) {
        MultiValueMap<String, String> params = getParametersMap();
        params.add("userId", userId);
        HttpHeaders requestHeaders = new HttpHeaders();
        HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(params, requestHeaders);
        ResponseEntity<String> entity = getRestTemplate().exchange(buildUri("/crud/messages/getMyActiveCount"), HttpMethod.POST, requestEntity, String.class);
        return checkResponseEntity(entity, LinkedHashMap.class);
    }

    @Override
    public LinkedHashMap getMyActiveCountByType(String userId, String type) {
        MultiValueMap<String, String> params = getParametersMap();
        params.add("userId", userId);
        // type is sent as convoType. Unlike in createOrUpdateConversation, a null type is not
        // replaced.
        params.add("convoType", type);
        HttpHeaders requestHeaders = new HttpHeaders();
        HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<MultiValueMap<String, String>>(params, requestHeaders);
        ResponseEntity<String> entity = getRestTemplate().exchange(buildUri("/crud/messages/getMyActiveCountByType"), HttpMethod.POST, requestEntity, String.class);
        return checkResponseEntity(entity, LinkedHashMap.class);
    }

    @Override
    protected RestTemplate getRestTemplate() {
        // super returns the same RestTemplate instance each time. Each call therefore replaces its
        // error handler, and any other code holding that template sees the change.
        RestTemplate template = super.getRestTemplate();
        template.setErrorHandler(new ResponseErrorHandler() {
            @Override
            public boolean hasError(ClientHttpResponse clientHttpResponse) throws IOException {
                Log.d(TAG, clientHttpResponse.getStatusCode() + " : " + clientHttpResponse.getStatusText());
                // Only 200 and 501 count as success; every other status, e.g. 201, 401 or 404, is
                // flagged and passed to handleError.
                if (clientHttpResponse.getStatusCode().equals(HttpStatus.NOT_IMPLEMENTED)) {
                    Log.d(TAG, "Here not implemented");
                    return false;
                } else if (clientHttpResponse.getStatusCode().equals(HttpStatus.OK)) {
                    Log.d(TAG, "Here OK");
                    return false;
                }
                return true;
            }

            @Override
            public void handleError(ClientHttpResponse clientHttpResponse) throws IOException {
                Log.d(TAG, "HANDLE ERROR: " + clientHttpResponse.getStatusCode() + " : " + clientHttpResponse.getStatusText());
            }
        });
        return template;
    }

    @Override
    protected String getBaseUri() {
        // A relative path that buildUri joins to the base URL. getConversations uses it alone,
        // while getMessages and getMessagesFromRO append segments.
        return "/crud/messages";
    }
}
