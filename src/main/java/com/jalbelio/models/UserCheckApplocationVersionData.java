/*
 * Gson model for a version-check reply: whether the app is deprecated, whether an update is
 * forced, and where to get it. The flags stay strings, so callers must compare text, not booleans.
 */
package com.jalbelio.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserCheckApplocationVersionData {
    @SerializedName("is_deprecated")
    @Expose
    private String is_deprecated;
    /**
     * A string flag, not a boolean, so a reply of "1" and one of "true" are different values here.
     */
    @SerializedName("force_update")
    @Expose
    private String force_update;
    /**
     * Location for the forced update, used together with force_update.
     */
    @SerializedName("force_update_url")
    @Expose
    private String force_update_url;

    public String getIs_deprecated() {
        return is_deprecated;
    }

    public void setIs_deprecated(String is_deprecated) {
        this.is_deprecated = is_deprecated;
    }

    public String getForce_update() {
        return force_update;
    }

    public void setForce_update(String force_update) {
        this.force_update = force_update;
    }

    public String getForce_update_url() {
        return force_update_url;
    }

    public void setForce_update_url(String force_update_url) {
        this.force_update_url = force_update_url;
    }

}
