package com.dravoria.entity;

/**
 * File info the server returns for an uploaded photo (POST /api/v1/file), read with Gson.
 */
public class PhotoInfo {

    private String uuid;

    private String url;

    private String name;

    private int size;

    private String contentType;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public String toString() {
        return PhotoInfo.class.getSimpleName() + " {" +
                "uuid=" + uuid +
                ", url=" + url +
                ", name=" + name +
                ", size=" + size +
                ", contentType=" + contentType +
                "}";
    }
}
