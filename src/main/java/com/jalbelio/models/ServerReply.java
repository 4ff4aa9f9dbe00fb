package com.jalbelio.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the part every server reply has: status "true"/"false", a response code such as
 * "200" or "201", and a message for the user.
 */
public class ServerReply {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("response_code")
    @Expose
    private String response_code;
    @SerializedName("response_message")
    @Expose
    private String response_message;

    public String getStatus() {
        return status;
    }

    public String getResponseCode() {
        return response_code;
    }

    public String getResponseMessage() {
        return response_message;
    }
}
