/*
 * Gson model for one entry of the profile reply's data list. Frag_Profile reads only the first
 * entry, copies its strings into TextViews and passes the image and ID-proof values to Picasso.
 * Every field is an optional string that is null when its key is absent.
 */
package com.jalbelio.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileDataList {

    @SerializedName("use_name")
    @Expose
    private String use_name;
    @SerializedName("use_contact")
    @Expose
    private String use_contact;
    @SerializedName("use_address")
    @Expose
    private String use_address;
    @SerializedName("use_id_type")
    @Expose
    private String use_id_type;
    /**
     * use_id_proof and use_image go straight to Picasso.load in Frag_Profile, so they hold image
     * locations rather than display text.
     */
    @SerializedName("use_id_proof")
    @Expose
    private String use_id_proof;
    @SerializedName("use_image")
    @Expose
    private String use_image;
    @SerializedName("use_gender")
    @Expose
    private String use_gender;
    /**
     * Unlike its neighbours this key is user_dob, not use_-prefixed, so the annotation must keep
     * that exact spelling.
     */
    @SerializedName("user_dob")
    @Expose
    private String user_dob;
    /**
     * Kept as a String so Frag_Profile can set it on a TextView without conversion.
     */
    @SerializedName("use_pincode")
    @Expose
    private String use_pincode;


    public String getUse_name() {
        return use_name;
    }

    public void setUse_name(String use_name) {
        this.use_name = use_name;
    }

    public String getUse_contact() {
        return use_contact;
    }

    public void setUse_contact(String use_contact) {
        this.use_contact = use_contact;
    }

    public String getUse_address() {
        return use_address;
    }

    public void setUse_address(String use_address) {
        this.use_address = use_address;
    }

    public String getUse_id_type() {
        return use_id_type;
    }

    public void setUse_id_type(String use_id_type) {
        this.use_id_type = use_id_type;
    }

    public String getUse_id_proof() {
        return use_id_proof;
    }

    public void setUse_id_proof(String use_id_proof) {
        this.use_id_proof = use_id_proof;
    }

    public String getUse_image() {
        return use_image;
    }

    public void setUse_image(String use_image) {
        this.use_image = use_image;
    }

    public String getUse_gender() {
        return use_gender;
    }

    public void setUse_gender(String use_gender) {
        this.use_gender = use_gender;
    }

    public String getUser_dob() {
        return user_dob;
    }

    public void setUser_dob(String user_dob) {
        this.user_dob = user_dob;
    }

    public String getUse_pincode() {
        return use_pincode;
    }

    public void setUse_pincode(String use_pincode) {
        this.use_pincode = use_pincode;
    }
}
