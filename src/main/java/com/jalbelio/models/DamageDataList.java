/*
 * Gson model for one damage entry, a description and a charge, read from the JSON keys
 * dam_description and dam_charge.
 */
package com.jalbelio.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DamageDataList {

    @SerializedName("dam_description")
    @Expose
    private String dam_description;
    /**
     * The charge stays a String; callers must parse it before any arithmetic.
     */
    @SerializedName("dam_charge")
    @Expose
    private String dam_charge;

    public String getDam_description() {
        return dam_description;
    }

    public void setDam_description(String dam_description) {
        this.dam_description = dam_description;
    }

    public String getDam_charge() {
        return dam_charge;
    }

    public void setDam_charge(String dam_charge) {
        this.dam_charge = dam_charge;
    }

}
