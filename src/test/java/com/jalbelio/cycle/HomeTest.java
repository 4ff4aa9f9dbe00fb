/*
 * Robolectric tests of the Home activity. Each test first stores a session through signIn and
 * queues replies for the screens' loads, then opens Home and drives its drawer. The first test
 * checks which fragment fills container_body and what the title reads after each item. The others
 * check that logout sends the stored id and token, finishes Home, reaches Login with the task
 * cleared and empties the session. They also check that a refused damage-list reply leads to
 * Logout, and that slow failed replies for screens already left do not change the screen shown.
 */
package com.jalbelio.cycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalbelio.fragment.Frag_Damage;
import com.jalbelio.fragment.Frag_Feedback;
import com.jalbelio.fragment.Frag_Home;
import com.jalbelio.fragment.Frag_My_Rides;
import com.jalbelio.fragment.Frag_Notice;
import com.jalbelio.fragment.Frag_Profile;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerReplies {

    /**
     * Queues an ok reply for each of the five paths the screens load, so no screen waits on an
     * unanswered call. The logout test expects the stored session from signIn to be id 7 and token
     * token-7.
     */
    Home openHome() {
        signIn();
        for (String path : new String[]{"getZoneData", "getUserBookingData", "getNoticeData", "getDamageListData", "appUserProfile"}) {
            answerOk(path);
        }
        return start(Home.class, new Intent());
    }

    @Test
    public void eachDrawerItemShowsItsScreenAndTitle() throws Exception {
        Home home = openHome();
        TextView title = home.findViewById(R.id.txt_screen_title);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof Frag_Home);
        assertEquals("Dashboard", title.getText().toString());
        // Each row is drawer item id, expected fragment class and expected title. Dashboard comes
        // last, so the walk also checks the return to the starting screen.
        Object[][] items = {{R.id.nav_my_rides, Frag_My_Rides.class, "My Rides"}, {R.id.nav_notice, Frag_Notice.class, "Notice"},
                {R.id.nav_damage, Frag_Damage.class, "Damage"}, {R.id.nav_feedback, Frag_Feedback.class, "Feedback"},
                {R.id.nav_profile, Frag_Profile.class, "Profile"}, {R.id.nav_dashboard, Frag_Home.class, "Dashboard"}};
        for (Object[] item : items) {
            // The fragment navigate returns is compared by exact class, so a subclass of the
            // expected fragment would fail.
            assertEquals(item[1], navigate(home, (Integer) item[0]).getClass());
            assertEquals(item[2], title.getText().toString());
        }
    }

    @Test
    public void logoutEndsTheSessionAndOpensSignInAsANewTask() throws Exception {
        Home home = openHome();
        answerOk("appUserLogout");
        navigate(home, R.id.nav_logout);
        assertTrue(home.isFinishing());
        // Robolectric records started activities without launching them, so Logout is started here
        // from the intent Home fired. Only then can its appUserLogout request be read.
        start(Logout.class, awaitStarted(Logout.class));
        JsonObject sent = request("appUserLogout");
        assertEquals("7", sent.get("use_id").getAsString());
        assertEquals("token-7", sent.get("user_access_token").getAsString());
        Intent login = awaitStarted(Login.class);
        // Masking with the flag checks that CLEAR_TASK is set whatever other flags come with it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertSession(null, null);
    }

    @Test
    public void anEndedSessionLandsInLogout() throws Exception {
        Home home = openHome();
        // Only the damage list gets a refused reply carrying its message; the other screens keep
        // their ok replies from openHome.
        answer("getDamageListData", "false", "201", "Session ended");
        navigate(home, R.id.nav_damage);
        awaitStarted(Logout.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void aScreenLeftBeforeItsReplyArrivesTakesNoStep() throws Exception {
        signIn();
        for (String path : new String[]{"getZoneData", "getUserBookingData", "getNoticeData", "getDamageListData", "appUserProfile"}) {
            // Every load fails with status 500, and its headers are held back 300 ms so the
            // replies arrive after the drawer walk below has moved on.
            replies.put(path, new MockResponse().setResponseCode(500).setHeadersDelay(300, TimeUnit.MILLISECONDS));
        }
        Home home = start(Home.class, new Intent());
        // each screen is left before its reply is handled
        for (int item : new int[]{R.id.nav_my_rides, R.id.nav_notice, R.id.nav_damage, R.id.nav_profile, R.id.nav_feedback, R.id.nav_dashboard}) {
            open(home, item);
        }
        // Waits for seven requests to reach the server, so settle then handles replies that all
        // belong to screens already left.
        await(() -> server.getRequestCount() == 7);
        settle();
        // Frag_Home, the last item opened, still fills the container, and the only trace of the
        // failures is the server-error toast.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof Frag_Home);
        assertEquals(home.getString(R.string.servererror), toast());
    }
}
