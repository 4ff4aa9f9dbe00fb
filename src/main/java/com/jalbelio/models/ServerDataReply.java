package com.jalbelio.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A server reply that also carries a "data" list of T.
 */
public class ServerDataReply<T> extends ServerReply {

    @SerializedName("data")
    @Expose
    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
