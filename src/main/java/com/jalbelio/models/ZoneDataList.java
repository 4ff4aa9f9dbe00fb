/*
 * Gson model for one zone: id, name, zon_bic value, image, and coordinates, all kept as strings.
 * Callers must parse latitude and longitude themselves before using them as numbers, for example
 * with Double.parseDouble.
 */
package com.jalbelio.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ZoneDataList {

    @SerializedName("zon_id")
    @Expose
    private String zon_id;
    @SerializedName("zon_name")
    @Expose
    private String zon_name;

    /**
     * Read from the key zon_bic; this class does nothing with it beyond storing the string.
     */
    @SerializedName("zon_bic")
    @Expose
    private String zon_bic;
    @SerializedName("zon_image")
    @Expose
    private String zon_image;
    /**
     * Latitude arrives as text, so "12.5" must be parsed before any map or distance use.
     */
    @SerializedName("zon_latitude")
    @Expose
    private String zon_latitude;
    /**
     * The JSON key is spelled zon_longtitude, and the annotation must keep that spelling or the
     * field stays null.
     */
    @SerializedName("zon_longtitude")
    @Expose
    private String zon_longtitude;

    public String getZon_id() {
        return zon_id;
    }

    public void setZon_id(String zon_id) {
        this.zon_id = zon_id;
    }

    public String getZon_name() {
        return zon_name;
    }

    public void setZon_name(String zon_name) {
        this.zon_name = zon_name;
    }

    public String getZon_bic() {
        return zon_bic;
    }

    public void setZon_bic(String zon_bic) {
        this.zon_bic = zon_bic;
    }

    public String getZon_image() {
        return zon_image;
    }

    public void setZon_image(String zon_image) {
        this.zon_image = zon_image;
    }

    public String getZon_latitude() {
        return zon_latitude;
    }

    public void setZon_latitude(String zon_latitude) {
        this.zon_latitude = zon_latitude;
    }

    public String getZon_longtitude() {
        return zon_longtitude;
    }

    public void setZon_longtitude(String zon_longtitude) {
        this.zon_longtitude = zon_longtitude;
    }


}
