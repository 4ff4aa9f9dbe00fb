/*
 * Stand-in for the Google Maps library (play-services-maps), whose renderer is a host program of
 * the device and is not rebuilt here. Only the members the app calls; see README.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
