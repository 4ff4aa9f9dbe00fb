/*
 * Tests the zones grid in Home, booking at a zone, and the zones on MapsActivity, all against the
 * mock server. openHome stores a session, sets the getZoneData reply, starts Home and checks that
 * the first zones call carries the stored id and token. The tests then read the grid through rows,
 * click cards and dialog buttons, and change replies between calls. They also cover a dropped
 * connection, an HTTP 500, and a reply with no data. The map view is a TextView whose text lists
 * the camera and the markers, so its contents can be compared as text.
 */
package com.jalbelio.cycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The zones grid of Frag_Home, booking a cycle at a zone, and the zones on the map. */
@RunWith(RobolectricTestRunner.class)
public class ZonesTest extends ServerReplies {

    /**
     * Every value is a JSON string, even the free count; a zone built with free "4" is shown in
     * the grid as "Station Road | 4".
     */
    static String zone(String id, String name, String free, String latitude, String longitude) {
        return "{\"zon_id\":\"" + id + "\",\"zon_name\":\"" + name + "\",\"zon_bic\":\"" + free
                + "\",\"zon_latitude\":\"" + latitude + "\",\"zon_longtitude\":\"" + longitude + "\"}";
    }

    Home openHome(String... zones) throws Exception {
        // The session must be stored and the reply set before Home starts, because starting Home
        // makes a zones call.
        signIn();
        answerOk("getZoneData", zones);
        Home home = start(Home.class, new Intent());
        // Taking this call out of the queue means later request("getZoneData") calls wait for a
        // new call.
        JsonObject sent = request("getZoneData");
        assertEquals("token-7", sent.get("user_access_token").getAsString());
        assertEquals("7", sent.get("use_id").getAsString());
        settle();
        return home;
    }

    @Test
    public void theZonesAreListedWithTheirFreeCyclesAndReloadOnPull() throws Exception {
        Home home = openHome(zone("1", "Station Road", "4", "18.5286", "73.8743"), zone("2", "University Gate", "2", "18.5523", "73.8246"));
        assertEquals(Arrays.asList("Station Road | 4", "University Gate | 2"), rows(home.findViewById(R.id.zone_data)));
        // The reply is replaced before the pull, so the reload gets one zone with 3 free and the
        // grid shrinks from two rows to one.
        answerOk("getZoneData", zone("1", "Station Road", "3", "18.5286", "73.8743"));
        pull(home.findViewById(R.id.swipeToRefresh));
        request("getZoneData");
        settle();
        assertEquals(Arrays.asList("Station Road | 3"), rows(home.findViewById(R.id.zone_data)));
    }

    @Test
    public void bookingSendsTheZoneAndReloadsTheZonesAfterOk() throws Exception {
        Home home = openHome(zone("1", "Station Road", "4", "18.5286", "73.8743"), zone("2", "University Gate", "2", "18.5523", "73.8246"));
        RecyclerView list = home.findViewById(R.id.zone_data);
        // Lays the list out only to create its row views; without it, getChildAt would have no
        // rows to click.
        rows(list);
        // Row 1 is University Gate, zone id "2", which the booking call is then checked to send.
        list.getChildAt(1).findViewById(R.id.card_view).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure want to book cycle at University Gate ?",
                ((TextView) confirm.findViewById(R.id.txt_message)).getText().toString());
        // The reply is set before proceed is clicked, because the click starts the call.
        answer("appUserBookBicycle", "true", "200", "Your cycle is booked at University Gate");
        confirm.findViewById(R.id.btn_proceed).performClick();
        assertEquals("2", request("appUserBookBicycle").get("zon_id").getAsString());
        // ProgressDialog is a subclass of AlertDialog, so the wait skips the progress dialog until
        // the result dialog is the latest.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog booked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your cycle is booked at University Gate", shadowOf(booked).getMessage().toString());
        // Set before OK is clicked, because the click starts the reload. The expected rows show
        // University Gate going from 2 free to 1.
        answerOk("getZoneData", zone("1", "Station Road", "4", "18.5286", "73.8743"), zone("2", "University Gate", "1", "18.5523", "73.8246"));
        booked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        request("getZoneData");
        settle();
        assertEquals(Arrays.asList("Station Road | 4", "University Gate | 1"), rows(list));
    }

    @Test
    public void aBookingLostOnTheWayIsTold() throws Exception {
        Home home = openHome(zone("1", "Station Road", "4", "18.5286", "73.8743"));
        RecyclerView list = home.findViewById(R.id.zone_data);
        rows(list);
        list.getChildAt(0).findViewById(R.id.card_view).performClick();
        // With this policy the server reads the request and then closes the connection without a
        // reply, so the app's call fails and shows the servererror toast.
        replies.put("appUserBookBicycle", new okhttp3.mockwebserver.MockResponse().setSocketPolicy(okhttp3.mockwebserver.SocketPolicy.DISCONNECT_AFTER_REQUEST));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_proceed).performClick();
        request("appUserBookBicycle");
        await(() -> home.getString(R.string.servererror).equals(toast()));
    }

    @Test
    public void theMapShowsAMarkerForEachZoneWithTheCameraOnTheFirst() throws Exception {
        Home home = openHome(zone("1", "Station Road", "4", "18.5286", "73.8743"), zone("2", "University Gate", "2", "18.5523", "73.8246"));
        home.findViewById(R.id.fab).performClick();
        // The fab click must both start MapsActivity and finish Home. awaitStarted removes the
        // intent from the queue, and start builds MapsActivity from it.
        MapsActivity maps = start(MapsActivity.class, awaitStarted(MapsActivity.class));
        assertTrue(home.isFinishing());
        // MapsActivity makes its own zones call, which is answered with the reply set in openHome,
        // because replies are reused.
        request("getZoneData");
        TextView map = (TextView) ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getView();
        await(() -> map.getText().length() > 0);
        // The camera is on the first zone at zoom 17, and the markers follow reply order with
        // coordinates to four decimals.
        assertEquals("Camera: 18.5286, 73.8743 zoom 17\nMarker: Station Road at 18.5286, 73.8743\n"
                + "Marker: University Gate at 18.5523, 73.8246", map.getText().toString());
        maps.findViewById(R.id.imgBack).performClick();
        // The back button must start Home again.
        awaitStarted(Home.class);
    }

    @Test
    public void aReplyWithoutZonesShowsTheServersMessage() throws Exception {
        // With no zones, answerOk leaves "data" out. Home then shows the reply's message, "Done
        // getZoneData", in the empty view and hides the list.
        Home home = openHome();
        TextView empty = home.findViewById(R.id.txt_empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("Done getZoneData", empty.getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.zone_data).getVisibility());
    }

    @Test
    public void aServerErrorIsToldAndNoZoneIsListed() throws Exception {
        signIn();
        // A 500 reply with an empty body; the app must show the servererror toast and list no
        // zones.
        replies.put("getZoneData", new okhttp3.mockwebserver.MockResponse().setResponseCode(500));
        Home home = start(Home.class, new Intent());
        await(() -> RuntimeEnvironment.getApplication().getString(R.string.servererror).equals(toast()));
        assertEquals(View.GONE, home.findViewById(R.id.zone_data).getVisibility());
    }
}
