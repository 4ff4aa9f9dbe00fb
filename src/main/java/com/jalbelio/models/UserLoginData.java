/*
 * Gson model for the data of a login reply: the access token, user id, name, contact and image.
 * Frag_Profile later reads preferences keys of the same names, user_access_token and use_id, to
 * authenticate its profile request.
 */
package com.jalbelio.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserLoginData {
    /**
     * Access token that Frag_Profile sends back as user_access_token in its request body.
     */
    @SerializedName("user_access_token")
    @Expose
    private String user_access_token;
    /**
     * User id as a string; Frag_Profile posts it under the same key, use_id.
     */
    @SerializedName("use_id")
    @Expose
    private String use_id;
    @SerializedName("use_name")
    @Expose
    private String use_name;
    @SerializedName("use_contact")
    @Expose
    private String use_contact;
    @SerializedName("use_image")
    @Expose
    private String use_image;

    public String getUser_access_token() {
        return user_access_token;
    }

    public void setUser_access_token(String user_access_token) {
        this.user_access_token = user_access_token;
    }

    public String getUse_id() {
        return use_id;
    }

    public void setUse_id(String use_id) {
        this.use_id = use_id;
    }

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

    public String getUse_image() {
        return use_image;
    }

    public void setUse_image(String use_image) {
        this.use_image = use_image;
    }


}
