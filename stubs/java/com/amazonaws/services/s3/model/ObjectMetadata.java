// Stand-in for the AWS SDK's S3 object metadata (com.amazonaws.services.s3.model.ObjectMetadata).
package com.amazonaws.services.s3.model;

import java.util.Map;
import java.util.TreeMap;

public class ObjectMetadata {

    private final Map<String, Object> metadata = new TreeMap<>();
    private final Map<String, String> userMetadata = new TreeMap<>();

    public void setContentType(String contentType) {
        metadata.put("Content-Type", contentType);
    }

    public void setContentDisposition(String disposition) {
        metadata.put("Content-Disposition", disposition);
    }

    public void addUserMetadata(String key, String value) {
        userMetadata.put(key, value);
    }

    /**
     * Hands out the live map; the SDK returns an unmodifiable copy.
     */
    public Map<String, Object> getRawMetadata() {
        return metadata;
    }

    public Map<String, String> getUserMetadata() {
        return userMetadata;
    }
}
