/*
 * Bundles a file's uuid, its position and optional properties into a request object that Gson
 * serializes under the names given in the annotations.
 */
package com.dravoria.entity;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FilePropertiesRequest {

    @Expose
    @SerializedName("uuid")
    private String uuid;
    @Expose
    @SerializedName("position")
    private int position;
    @Expose
    @SerializedName("properties")
    private FileProperties properties;

    /**
     * Properties are built from the JSON string only when that string is non-null and non-empty.
     * Otherwise the field stays null, and Gson's default settings leave a null field out of the
     * output.
     */
    public FilePropertiesRequest(String uuid, int position, String propertiesJsonString) {
        this.uuid = uuid;
        this.position = position;
        if (!TextUtils.isEmpty(propertiesJsonString)) {
            properties = new FileProperties(propertiesJsonString);
        }
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public FileProperties getProperties() {
        return properties;
    }

    public void setProperties(FileProperties properties) {
        this.properties = properties;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }


}
