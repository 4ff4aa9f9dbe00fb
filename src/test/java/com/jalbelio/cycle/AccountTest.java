/*
 * Drives Home and the fragments behind its drawer under Robolectric against a local mock server.
 * Each test signs in, queues canned replies by endpoint name with answerOk or replies.put, starts
 * Home, then acts on the fragment views. request(name) returns the JSON a screen sent, and settle
 * or await lets the replies reach the main thread before views, titles and toasts are checked.
 */
package com.jalbelio.cycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.jalbelio.fragment.Frag_Change_Password;
import com.jalbelio.fragment.Frag_Home;
import com.jalbelio.fragment.Frag_Profile;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The signed-in screens behind Home's drawer: rides, notices, damage, feedback, profile, password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServerReplies {

    /**
     * Two zones are queued before Home starts; the feedback form offers them later, and choose(1)
     * picks the second.
     */
    Home openHome() throws Exception {
        signIn();
        answerOk("getZoneData", "{\"zon_id\":\"1\",\"zon_name\":\"Station Road\",\"zon_bic\":\"4\"}",
                "{\"zon_id\":\"2\",\"zon_name\":\"University Gate\",\"zon_bic\":\"2\"}");
        return start(Home.class, new Intent());
    }

    /**
     * Reads the text of a TextView in the fragment's current view, which must already have been
     * created.
     */
    static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void ridesNoticesAndDamageChargesAreListedAsTheServerSendsThem() throws Exception {
        Home home = openHome();
        answerOk("getUserBookingData", "{\"book_issue_date\":\"2026-12-18\",\"book_issue_time\":\"09:30\",\"book_return_date\":\"2026-12-18\","
                + "\"book_return_time\":\"09:42\",\"book_total_time\":\"12\",\"book_total_cost\":\"40\",\"book_status\":\"Returned\","
                + "\"tack_zone\":\"Station Road\",\"return_zone\":\"University Gate\"}");
        answerOk("getNoticeData", "{\"not_description\":\"Market Square is closed\",\"not_date\":\"2026-12-14\"}");
        answerOk("getDamageListData", "{\"dam_description\":\"Flat tyre\",\"dam_charge\":\"50\"}", "{\"dam_description\":\"Bent wheel\",\"dam_charge\":\"400\"}");
        Fragment rides = navigate(home, R.id.nav_my_rides);
        // The token stored by the sign-in must travel with the ride request.
        assertEquals("token-7", request("getUserBookingData").get("user_access_token").getAsString());
        // settle lets the reply reach the list before its rows are read.
        settle();
        // One ride becomes one row built from cost, status, ride time, start and end date-time and
        // both zones.
        assertEquals(Arrays.asList("Shoud Pay ₹ 40 | Returned | Ride Time : 12 Mintes | Start Time : 2026-12-18 09:30 | "
                + "End Time : 2026-12-18 09:42 | Tack Zone : Station Road | Return Zone : University Gate"),
                rows(rides.getView().findViewById(R.id.booking_data)));
        Fragment notices = navigate(home, R.id.nav_notice);
        request("getNoticeData");
        settle();
        assertEquals(Arrays.asList("Market Square is closed | 2026-12-14"), rows(notices.getView().findViewById(R.id.notice_data)));
        Fragment damage = navigate(home, R.id.nav_damage);
        request("getDamageListData");
        settle();
        // Rows keep the server's order, and each charge gets a rupee sign in front.
        assertEquals(Arrays.asList("Flat tyre | ₹ 50", "Bent wheel | ₹ 400"), rows(damage.getView().findViewById(R.id.damage_data)));
        // A dropped connection makes the pull-to-refresh fail.
        replies.put("getDamageListData", new MockResponse().setSocketPolicy(okhttp3.mockwebserver.SocketPolicy.DISCONNECT_AFTER_REQUEST));
        pull(damage.getView().findViewById(R.id.swipeToRefresh));
        request("getDamageListData");
        await(() -> home.getString(R.string.servererror).equals(toast()));
        // After that failure the list stays visible instead of giving way to the empty view.
        assertEquals(View.VISIBLE, damage.getView().findViewById(R.id.damage_data).getVisibility());
        answerOk("getDamageListData", ""); // "data": []
        // navigate builds a fresh damage fragment, so the empty reply is loaded from scratch.
        Fragment noDamage = navigate(home, R.id.nav_damage);
        request("getDamageListData");
        settle();
        // With no rows the list gives way to the empty view, whose text is checked next.
        assertEquals(View.VISIBLE, noDamage.getView().findViewById(R.id.txt_empty_view).getVisibility());
        assertEquals("Done getDamageListData", text(noDamage, R.id.txt_empty_view));
    }

    /**
     * lin_main showing is taken as the sign that the zone reply has arrived and the form is ready.
     */
    Fragment openFeedback(Home home) throws Exception {
        Fragment feedback = navigate(home, R.id.nav_feedback);
        request("getZoneData");
        await(() -> feedback.getView().findViewById(R.id.lin_main).getVisibility() == View.VISIBLE);
        return feedback;
    }

    static void fillProjectFeedback(Fragment feedback) {
        // Each click opens a chooser and RegisterTest.choose picks by index: first target, second
        // aim, second use time, third waiting time.
        feedback.getView().findViewById(R.id.lin_feedback).performClick();
        RegisterTest.choose(0);
        feedback.getView().findViewById(R.id.txt_aim).performClick();
        RegisterTest.choose(1);
        feedback.getView().findViewById(R.id.lin_daily_use_time).performClick();
        RegisterTest.choose(1);
        feedback.getView().findViewById(R.id.txt_waiting_time).performClick();
        RegisterTest.choose(2);
        ((RatingBar) feedback.getView().findViewById(R.id.rat_start)).setRating(4);
        ((TextView) feedback.getView().findViewById(R.id.edt_note)).setText("More cycles please");
    }

    @Test
    public void feedbackOnTheProjectIsSentWithTheChosenValuesThenTheDashboardShows() throws Exception {
        Home home = openHome();
        Fragment feedback = openFeedback(home);
        fillProjectFeedback(feedback);
        answerOk("saveSuggestion");
        feedback.getView().findViewById(R.id.btn_submit).performClick();
        JsonObject sent = request("saveSuggestion");
        // Only sug_ keys are kept, so keys such as public_key are not compared; JsonObject keeps
        // insertion order, so the string also checks the order the fields were sent in. The rating
        // of 4 goes out as "4.0", and a project target sends zone "0".
        assertEquals("{\"sug_for\":\"G-Bike Project\",\"sug_zone\":\"0\",\"sug_aim\":\"Health\",\"sug_usetime\":\"1-2 Hours\","
                + "\"sug_waitingtime\":\"5-10 Minutes\",\"sug_star\":\"4.0\",\"sug_note\":\"More cycles please\"}",
                sent.entrySet().stream().filter(e -> e.getKey().startsWith("sug_"))
                        .collect(JsonObject::new, (o, e) -> o.add(e.getKey(), e.getValue()), (a, b) -> { }).toString());
        // After a successful send the dashboard replaces the form and retitles the bar.
        await(() -> home.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof Frag_Home);
        assertEquals("Dashboard", Home.mTitle.getText().toString());
    }

    @Test
    public void feedbackLeftBeforeItsReplyTakesNoStep() throws Exception {
        Home home = openHome();
        Fragment feedback = openFeedback(home);
        fillProjectFeedback(feedback);
        // A 300 ms header delay holds the failing reply back until the user has moved on to the
        // notices.
        replies.put("saveSuggestion", new MockResponse().setResponseCode(500).setHeadersDelay(300, TimeUnit.MILLISECONDS));
        feedback.getView().findViewById(R.id.btn_submit).performClick();
        answerOk("getNoticeData");
        open(home, R.id.nav_notice);
        request("saveSuggestion");
        // Once the 500 has been handled, the notice screen must still be the one showing.
        settle();
        assertEquals("Notice", Home.mTitle.getText().toString());
    }

    @Test
    public void feedbackOnAZoneNeedsItsZone() throws Exception {
        Home home = openHome();
        Fragment feedback = openFeedback(home);
        feedback.getView().findViewById(R.id.txt_feedback).performClick();
        RegisterTest.choose(1);
        // The second feedback target asks for a zone, so its row appears.
        assertEquals(View.VISIBLE, feedback.getView().findViewById(R.id.lin_zone).getVisibility());
        // Checks run in order: a missing zone is reported before the missing aim.
        feedback.getView().findViewById(R.id.btn_submit).performClick();
        assertEquals("select zone", toast());
        feedback.getView().findViewById(R.id.txt_zone).performClick();
        RegisterTest.choose(1);
        feedback.getView().findViewById(R.id.btn_submit).performClick();
        assertEquals("select aim", toast());
    }

    @Test
    public void theProfileShowsTheUserAndBothPhotos() throws Exception {
        // A 20x10 PNG made in memory is served as photo.png and used for both the user photo and
        // the ID proof.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(20, 10, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        replies.put("photo.png", new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray())));
        String photo = server.url("/photo.png").toString();
        answerOk("appUserProfile", "{\"use_name\":\"Asha Rao\",\"use_contact\":\"9876543210\",\"use_address\":\"12 Hill Road\","
                + "\"use_id_type\":\"Passport\",\"use_id_proof\":\"" + photo + "\",\"use_image\":\"" + photo + "\",\"use_gender\":\"Female\","
                + "\"user_dob\":\"2001-3-5\",\"use_pincode\":\"411001\"}");
        Home home = openHome();
        Fragment profile = navigate(home, R.id.nav_profile);
        await(() -> profile.getView().findViewById(R.id.lin_main).getVisibility() == View.VISIBLE);
        // Seven fields joined by spaces are compared in one assertion; the date of birth shows
        // exactly as the server sent it.
        assertEquals("Asha Rao 9876543210 Female 2001-3-5 Passport 12 Hill Road 411001", String.join(" ",
                text(profile, R.id.txt_name), text(profile, R.id.txt_contact), text(profile, R.id.txt_gender), text(profile, R.id.txt_dob),
                text(profile, R.id.txt_id_type), text(profile, R.id.txt_address), text(profile, R.id.txt_pincode)));
        // Both ImageViews must end up holding decoded bitmaps, so both image downloads have to
        // finish.
        await(() -> ((ImageView) profile.getView().findViewById(R.id.img_user)).getDrawable() instanceof BitmapDrawable
                && ((ImageView) profile.getView().findViewById(R.id.img_user_id_proof)).getDrawable() instanceof BitmapDrawable);
    }

    /** From the profile's button, as the user gets there. */
    Fragment openPasswordChange(Home home) throws Exception {
        navigate(home, R.id.nav_profile).getView().findViewById(R.id.btn_change_password).performClick();
        settle();
        // Whatever fragment the profile's button put into container_body is returned, so callers
        // check its type.
        return home.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /**
     * The current password is always secret123; the click sends a request only when the form's
     * checks pass.
     */
    static void changePassword(Fragment change, String newPassword, String confirmPassword) {
        ((TextView) change.getView().findViewById(R.id.edt_current_password)).setText("secret123");
        ((TextView) change.getView().findViewById(R.id.edt_new_password)).setText(newPassword);
        ((TextView) change.getView().findViewById(R.id.edt_confirm_password)).setText(confirmPassword);
        change.getView().findViewById(R.id.btn_change_password).performClick();
    }

    @Test
    public void aPasswordChangeIsSentThenTheProfileShows() throws Exception {
        answerOk("appUserProfile");
        Home home = openHome();
        Fragment change = openPasswordChange(home);
        assertTrue(change instanceof Frag_Change_Password);
        assertEquals("Change Password", Home.mTitle.getText().toString());
        answerOk("appUserUpdatePassword");
        changePassword(change, "newsecret1", "newsecret1");
        JsonObject sent = request("appUserUpdatePassword");
        // The request carries the old, new and confirm passwords and the stored user id, 7.
        assertEquals("secret123 newsecret1 newsecret1 7", String.join(" ", sent.get("use_old_password").getAsString(),
                sent.get("use_new_password").getAsString(), sent.get("use_confirm_password").getAsString(), sent.get("use_id").getAsString()));
        await(() -> home.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof Frag_Profile);
        assertEquals("Profile", Home.mTitle.getText().toString());
    }

    @Test
    public void aPasswordChangeThatEndsWhileTheAppIsAwayShowsTheProfileOnReturn() throws Exception {
        answerOk("appUserProfile");
        signIn();
        answerOk("getZoneData");
        // ActivityController is used instead of start so the test can stop and restart the same
        // Home.
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class, new Intent()).setup();
        Fragment change = openPasswordChange(controller.get());
        answerOk("appUserUpdatePassword");
        // The delay keeps the reply back until after Home has been stopped.
        replies.get("appUserUpdatePassword").setHeadersDelay(300, TimeUnit.MILLISECONDS);
        changePassword(change, "newsecret1", "newsecret1");
        controller.pause().stop();
        request("appUserUpdatePassword");
        settle();
        // Once Home is started and resumed again, the profile must show, so the reply handled
        // while stopped is not lost.
        controller.start().resume();
        await(() -> controller.get().getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof Frag_Profile);
    }

    @Test
    public void aShortOrUnmatchedNewPasswordIsNotSent() throws Exception {
        Home home = openHome();
        Fragment change = openPasswordChange(home);
        // "short" has 5 characters, below the minimum of 8.
        changePassword(change, "short", "short");
        assertEquals("New Password Must be 8 to 20 Character", toast());
        changePassword(change, "newsecret1", "newsecret2");
        assertEquals("Password Doesn't match", toast());
        settle();
        // The request count staying at 2 shows that neither rejected form reached the server.
        assertEquals(2, server.getRequestCount());
    }
}
