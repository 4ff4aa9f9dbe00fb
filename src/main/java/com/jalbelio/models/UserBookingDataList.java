/*
 * Gson model for one booking record: when the item was issued and returned, the total time and
 * cost, a status, and the pick-up and return zones, all as strings. Nothing here parses or checks
 * the values; issue and return are each split into separate date and time strings.
 */
package com.jalbelio.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserBookingDataList {

    /**
     * Date and time arrive as separate keys, so building one timestamp means joining
     * book_issue_date with book_issue_time.
     */
    @SerializedName("book_issue_date")
    @Expose
    private String book_issue_date;
    @SerializedName("book_issue_time")
    @Expose
    private String book_issue_time;
    @SerializedName("book_return_date")
    @Expose
    private String book_return_date;
    @SerializedName("book_return_time")
    @Expose
    private String book_return_time;
    /**
     * Total time and cost come from the server already computed; this class does no arithmetic on
     * them.
     */
    @SerializedName("book_total_time")
    @Expose
    private String book_total_time;
    @SerializedName("book_total_cost")
    @Expose
    private String book_total_cost;
    /**
     * Status is free text from the server, so any comparison must use the exact server string.
     */
    @SerializedName("book_status")
    @Expose
    private String book_status;
    /**
     * The JSON key is spelled tack_zone, and the annotation must keep that spelling to match the
     * reply.
     */
    @SerializedName("tack_zone")
    @Expose
    private String tack_zone;

    /**
     * Return zone of the booking, paired with tack_zone as the start zone.
     */
    @SerializedName("return_zone")
    @Expose
    private String return_zone;

    public String getBook_issue_date() {
        return book_issue_date;
    }

    public void setBook_issue_date(String book_issue_date) {
        this.book_issue_date = book_issue_date;
    }

    public String getBook_issue_time() {
        return book_issue_time;
    }

    public void setBook_issue_time(String book_issue_time) {
        this.book_issue_time = book_issue_time;
    }

    public String getBook_return_date() {
        return book_return_date;
    }

    public void setBook_return_date(String book_return_date) {
        this.book_return_date = book_return_date;
    }

    public String getBook_return_time() {
        return book_return_time;
    }

    public void setBook_return_time(String book_return_time) {
        this.book_return_time = book_return_time;
    }

    public String getBook_total_time() {
        return book_total_time;
    }

    public void setBook_total_time(String book_total_time) {
        this.book_total_time = book_total_time;
    }

    public String getBook_total_cost() {
        return book_total_cost;
    }

    public void setBook_total_cost(String book_total_cost) {
        this.book_total_cost = book_total_cost;
    }

    public String getBook_status() {
        return book_status;
    }

    public void setBook_status(String book_status) {
        this.book_status = book_status;
    }

    public String getTack_zone() {
        return tack_zone;
    }

    public void setTack_zone(String tack_zone) {
        this.tack_zone = tack_zone;
    }

    public String getReturn_zone() {
        return return_zone;
    }

    public void setReturn_zone(String return_zone) {
        this.return_zone = return_zone;
    }
}
