/*
 * Shared base for the HTTP operation classes. It holds the RestTemplate, builds URIs from the
 * application's base URL, seeds parameter maps with the device id and decodes String bodies.
 * Subclasses take getParametersMap, add fields, send through getRestTemplate, then pass the
 * response to checkResponseEntity. getBaseUri gives each subclass its own path.
 */
package com.dravoria.api.impl;

import com.google.gson.Gson;
import com.dravoria.RepairVideoMainApplication;
import com.dravoria.exception.UnauthorizedException;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.social.support.URIBuilder;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public abstract class AbstractRepairVideoOperations {

    /**
     * Shared by every buildUri(path) call. It must stay empty, because anything put into it would
     * be appended to all such URIs.
     */
    private static final LinkedMultiValueMap<String, String> EMPTY_PARAMETERS = new LinkedMultiValueMap<String, String>();

    private final RestTemplate restTemplate;

    /**
     * Package-private, so only com.dravoria.api.impl classes can call it. A 200 body is parsed by
     * Gson into type, and a 401 throws UnauthorizedException with the reason phrase. Any other
     * status returns null, e.g. for 404 or 500.
     */
    @SuppressWarnings("unchecked")
    <T> T checkResponseEntity(ResponseEntity<String> entity, Class<T> type) {
        T data = null;
        HttpStatus code = entity.getStatusCode();
        if (code == HttpStatus.OK) {
            Gson gson = new Gson();
            data = gson.fromJson(entity.getBody(), type);
        } else if (code == HttpStatus.UNAUTHORIZED) {
            throw new UnauthorizedException(code.getReasonPhrase());
        }
        return data;
    }

    /**
     * Constructs the base member with the given REST template.
     *
     * @param restTemplate the REST template to use
     */
    public AbstractRepairVideoOperations(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    // subclassing API

    protected URI buildUri(String path) {
        return buildUri(path, EMPTY_PARAMETERS);
    }

    /**
     * Builds a URI with exactly one query parameter, since the map is new and holds only that
     * pair.
     */
    protected URI buildUri(String path, String p, String v) {
        LinkedMultiValueMap<String, String> parameters = new LinkedMultiValueMap<String, String>();
        parameters.set(p, v);
        return buildUri(path, parameters);
    }

    protected URI buildUri(String path, MultiValueMap<String, String> parameters) {
        // Joins path to the base URL as plain text, adding no separator. For example,
        // /crud/messages with p=2 gives <base>/crud/messages?p=2.
        return URIBuilder.fromUri(RepairVideoMainApplication.getInstance().getBaseUrl() + path).queryParams(parameters).build();
    }

    protected RestTemplate getRestTemplate() {
        return restTemplate;
    }

    /**
     * Return the list of {@link org.springframework.http.converter.HttpMessageConverter}s to be used by the REST template.
     * The default implementation adds a {@link MappingJackson2HttpMessageConverter} supporting JSON and HTML.
     */
    protected List<HttpMessageConverter<?>> getMessageConverters() {
        List<HttpMessageConverter<?>> converters = new ArrayList<HttpMessageConverter<?>>();
        MappingJackson2HttpMessageConverter converter = new MappingJackson2HttpMessageConverter();
        converter.setSupportedMediaTypes(Arrays.asList(MediaType.APPLICATION_JSON, MediaType.TEXT_HTML));
        converters.add(converter);
        return converters;
    }

    protected abstract String getBaseUri();

    protected MultiValueMap<String, String> getParametersMap() {
        // Returns a new map on each call, so callers can add fields without touching other
        // requests. DEVICE_ID is its first entry.
        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        params.add("DEVICE_ID", RepairVideoMainApplication.getInstance().getDeviceId_2());
        return params;
    }
}
