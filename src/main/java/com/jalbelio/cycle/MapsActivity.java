/*
 * Shows a map of zones. Once the map is ready and the device reports a connection, it posts the
 * public key, the stored access token and the user id to a zone endpoint. It then puts one titled
 * marker on the map for each zone returned and animates the camera to the first zone. onCreate
 * wires the back arrow and asks for the map asynchronously. onMapReady keeps the map in mMap and
 * calls fetchzonedetails, whose Retrofit callback uses mMap. The callback turns status and
 * response code into markers, a toast, or a move to Logout.
 */
package com.jalbelio.cycle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.jalbelio.models.ZoneData;
import com.jalbelio.rest.ApiClient;
import com.jalbelio.rest.ApiService;
import com.jalbelio.rest.PrefsApplication;
import com.jalbelio.rest.Config;
import com.jalbelio.utils.NetworkUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity passes itself both as the click handler for the back arrow and as the map-ready
 * callback.
 */
public class MapsActivity extends FragmentActivity implements View.OnClickListener, OnMapReadyCallback {

    /**
     * Null until onMapReady runs; the zone callback can use it because the request is only started
     * from onMapReady.
     */
    private GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        findViewById(R.id.imgBack).setOnClickListener(this);
        TextView tv = findViewById(R.id.txt_screen_title);
        tv.setText("Maps");
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Passing this means onMapReady runs later, after onCreate has returned.
        mapFragment.getMapAsync(this);
    }
    @Override
    public void onClick(View v) {
        // Only the back arrow is handled; clicks from any other view id fall through the switch
        // and do nothing.
        switch (v.getId()) {
            case R.id.imgBack:
                // Opens Home explicitly and then finishes this screen, with a left-to-right slide
                // so the move looks like going back.
                Intent go_home = new Intent(MapsActivity.this, Home.class);
                startActivity(go_home);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
                break;
        }
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Kept so the zone request's callback can add markers; the zones are asked for only now
        // that the map is ready.
        mMap = googleMap;

        // The helper returns a status string, and "404" is taken as no connection, so no request
        // is sent; any other value goes on to fetch zones.
        if (NetworkUtils.getConnectivityStatus(this).equals("404")) {
            Toast.makeText(this, R.string.internet, Toast.LENGTH_SHORT).show();
        } else {
            fetchzonedetails();
        }
    }


    public void fetchzonedetails() {
        // The token and the user id come from two different preference files, each kept in a
        // static field of PrefsApplication; a key never saved reads as null and goes into the JSON
        // body as a JSON null.
        PrefsApplication.prefs4 = this.getSharedPreferences(PrefsApplication.prefsFileName4, MODE_PRIVATE);
        String user_access_token = PrefsApplication.prefs4.getString("user_access_token", null);
        PrefsApplication.prefs = this.getSharedPreferences(PrefsApplication.prefsFileName, MODE_PRIVATE);
        String use_id = PrefsApplication.prefs.getString("use_id", null);

        JsonObject gsonObject = new JsonObject();
        gsonObject.addProperty("public_key", Config.public_key);
        gsonObject.addProperty("user_access_token", user_access_token);
        gsonObject.addProperty("use_id", use_id);

        // A new service object is created from the shared client on every fetch.
        ApiService api = ApiClient.getClient().create(ApiService.class);
        Call<ZoneData> call = api.getzonedata(gsonObject);
        call.enqueue(new Callback<ZoneData>() {
            @Override
            public void onResponse(Call<ZoneData> call, Response<ZoneData> response) {

                // Only an HTTP success reaches the status checks; any other HTTP code shows the
                // server error at the else branch below.
                if (response.isSuccessful()) {
                    ZoneData zonedata = response.body();

                    // Status and response code are compared as strings: status "true" with code
                    // "200" draws markers, "true" with any other code shows the server's message,
                    // and "false" with "201" sends the user to Logout.
                    if (zonedata.getStatus().equals("true")) {
                        if (zonedata.getResponseCode().equals("200")) {
                            // A null or empty zone list leaves the map blank, with no toast.
                            if (zonedata.getData() != null && zonedata.getData().size() > 0) {


                                // The marker loop and the camera move share one try block, so a
                                // coordinate that fails to parse as a Float stops all later
                                // markers and the camera move, and the server error is shown.
                                try {
                                    for (int i = 0; i < zonedata.getData().size(); i++) {

                                        // Float.valueOf parses the coordinate text, for example
                                        // "12.5" becomes 12.5f, which is widened to double for
                                        // LatLng; text that is not a number throws and is caught
                                        // below.
                                        Float latitude = Float.valueOf(zonedata.getData().get(i).getZon_latitude());
                                        Float longitude = Float.valueOf(zonedata.getData().get(i).getZon_longtitude());
                                        LatLng position = new LatLng(latitude, longitude);
                                        mMap.addMarker(new MarkerOptions().position(position).title(zonedata.getData().get(i).getZon_name()));
                                    }

                                    // Index 0 is safe here because the size check above guarantees
                                    // at least one zone.
                                    Float latitude = Float.valueOf(zonedata.getData().get(0).getZon_latitude());
                                    Float longitude = Float.valueOf(zonedata.getData().get(0).getZon_longtitude());

                                    LatLng first = new LatLng(latitude, longitude);
                                    CameraPosition cameraPosition = new CameraPosition.Builder()
                                            .target(first)
                                            .zoom(17)
                                            .build();
                                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                                } catch (Exception e) {
                                    Toast.makeText(MapsActivity.this, R.string.servererror, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(MapsActivity.this, zonedata.getResponseMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (zonedata.getStatus().equals("false")) {
                        if (zonedata.getResponseCode().equals("201")) {
                            // Status "false" with code "201" opens Logout and finishes this
                            // screen, so no message is shown.
                            Intent go_logout = new Intent(MapsActivity.this, Logout.class);
                            startActivity(go_logout);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            finish();
                        } else {
                            Toast.makeText(MapsActivity.this, zonedata.getResponseMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(MapsActivity.this, zonedata.getResponseMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MapsActivity.this, R.string.servererror, Toast.LENGTH_SHORT).show();
                }
            }

            // A network failure shows the server error, and the map stays with no markers.
            @Override
            public void onFailure(Call<ZoneData> call, Throwable t) {
                Toast.makeText(MapsActivity.this, R.string.servererror, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
