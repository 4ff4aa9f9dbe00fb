/*
 * Stand-in for the Google Maps library (play-services-maps), whose renderer is a host program of
 * the device and is not rebuilt here. Only the members the app calls; see README.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
