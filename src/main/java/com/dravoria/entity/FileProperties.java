package com.dravoria.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The properties attached to an uploaded file; today only the photo comment. Sent inside
 * FilePropertiesRequest as {"comment": "..."}.
 */
public class FileProperties {

    @Expose
    @SerializedName("comment")
    private String comment;

    /**
     * Takes a JSON object with a "comment" key. Text that is not a JSON object (the plain comment
     * typed on a photo) is taken as the comment itself.
     */
    public FileProperties(String json) {
        try {
            this.comment = new JSONObject(json).optString("comment", null);
        } catch (JSONException e) {
            this.comment = json;
        }
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
