/*
 * Gson model for one notice, holding its description text and date as raw strings.
 */
package com.jalbelio.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NoticeDataList {

    @SerializedName("not_description")
    @Expose
    private String not_description;
    /**
     * not_date keeps the server's text as is; no date parsing happens here.
     */
    @SerializedName("not_date")
    @Expose
    private String not_date;

    public String getNot_description() {
        return not_description;
    }

    public void setNot_description(String not_description) {
        this.not_description = not_description;
    }

    public String getNot_date() {
        return not_date;
    }

    public void setNot_date(String not_date) {
        this.not_date = not_date;
    }
}
