/*
 * Stand-in for the Google Maps library (play-services-maps), whose renderer is a host program of
 * the device and is not rebuilt here. Only the members the app calls; see README.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Keeps the markers added and the camera position, and shows them as lines of text. */
public class GoogleMap {
    private final TextView view;
    private final List<MarkerOptions> markers = new ArrayList<>();
    private CameraPosition camera;

    GoogleMap(TextView view) {
        this.view = view;
        show();
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        show();
    }

    public void animateCamera(CameraUpdate update) {
        camera = update.position;
        show();
    }

    private void show() {
        StringBuilder text = new StringBuilder();
        if (camera != null) {
            text.append(String.format(Locale.US, "Camera: %.4f, %.4f zoom %.0f%n",
                    camera.target.latitude, camera.target.longitude, camera.zoom));
        }
        for (MarkerOptions marker : markers) {
            text.append(String.format(Locale.US, "Marker: %s at %.4f, %.4f%n",
                    marker.getTitle(), marker.getPosition().latitude, marker.getPosition().longitude));
        }
        view.setText(text.toString().trim());
    }
}
