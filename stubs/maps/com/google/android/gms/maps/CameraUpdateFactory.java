/*
 * Stand-in for the Google Maps library (play-services-maps), whose renderer is a host program of
 * the device and is not rebuilt here. Only the members the app calls; see README.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {
    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }
}
