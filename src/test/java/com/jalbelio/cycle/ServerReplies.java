/*
 * Base for Robolectric tests that serves the app's calls from a MockWebServer on this machine and
 * lets the app's background work reach the UI. Before each test, startServer builds a server that
 * answers each call from the replies map, keyed by path, and points Config.base_url at it; after
 * each test, stopServer shuts it down. Tests set replies with answer or answerOk, drive
 * activities, and check what was sent with request. The waiting helpers (request, await, settle,
 * awaitStarted) all sleep for real time and then advance the main looper, so network threads can
 * finish and their posted results run. Other helpers write and check the session in the "MyPrefs"
 * preferences, open drawer items, and flatten list rows to text.
 */
package com.jalbelio.cycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.FirebaseApp;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalbelio.rest.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Serves the app's calls on this machine from replies set per path, and waits for the app. */
public abstract class ServerReplies {

    MockWebServer server;
    /**
     * Written on the test thread and read on the server's dispatch thread, hence a concurrent map.
     * Keys are paths without the leading slash, such as "getZoneData". The same MockResponse is
     * served for every call to a path until a later put replaces it, so a test can change an
     * answer between two calls.
     */
    final Map<String, MockResponse> replies = new ConcurrentHashMap<>();

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // getPath() gives "/getZoneData" for a call to getZoneData, and substring(1) turns
                // it into the map key "getZoneData".
                MockResponse reply = replies.get(request.getPath().substring(1));
                return reply != null ? reply : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // url("/") gives the server root with a trailing slash. It is set here, before any test
        // starts an activity, so that the app's calls go to this server.
        Config.base_url = server.url("/").toString();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
        // FirebaseApp is static across the tests of one sandbox; each test's PrefsApplication makes it anew
        for (FirebaseApp app : FirebaseApp.getApps(context())) {
            app.delete();
        }
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A reply of the contract: {"status", "response_code", "response_message", "data"}. */
    void answer(String path, String status, String code, String message, String... data) {
        // For example, answer("p", "true", "200", "m", "{...}") gives
        // {"status":"true","response_code":"200","response_message":"m","data":[{...}]}. With no
        // data items, the "data" key is left out altogether, which is how a test sends an empty
        // list. Each data item must already be JSON text.
        replies.put(path, new MockResponse().setBody("{\"status\":\"" + status + "\",\"response_code\":\"" + code
                + "\",\"response_message\":\"" + message + "\"" + (data.length == 0 ? "" : ",\"data\":[" + String.join(",", data) + "]") + "}"));
    }

    void answerOk(String path, String... data) {
        // The message is "Done " plus the path, for example "Done getZoneData", which a test can
        // expect to see shown on screen.
        answer(path, "true", "200", "Done " + path, data);
    }

    /** The JSON body of the next call to path, skipping calls to other paths. */
    JsonObject request(String path) throws Exception {
        RecordedRequest request = null;
        // Makes up to 400 rounds, each a 25 ms wait for a request plus 50 ms of looper time. A
        // taken request to another path is dropped from the queue, so a later request() call for
        // that path will not see it.
        for (int i = 0; i < 400 && (request == null || !request.getPath().equals("/" + path)); i++) {
            request = server.takeRequest(25, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Fails when the rounds run out, or when the last request taken was to another path.
        assertTrue("no call to " + path, request != null && request.getPath().equals("/" + path));
        // The body must be a JSON object; a form or multipart body would throw here.
        return new JsonParser().parse(request.getBody().readUtf8()).getAsJsonObject();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 400 rounds. Each round sleeps 25 ms so network threads can progress, then
        // advances the main looper 50 ms so their posted callbacks and delayed runnables run. The
        // condition is checked once more for the assertion.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("the app did not get there", done.getAsBoolean());
    }

    /** Lets the app handle what is on its way, where nothing visible marks the end. */
    static void settle() throws InterruptedException {
        // Always runs 20 rounds with no condition: about 500 ms of real sleep and 1 s of looper
        // time.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Waits until the app starts an activity of the class, and returns its intent. */
    static Intent awaitStarted(Class<? extends Activity> activity) throws InterruptedException {
        // Only the head of the started-activity queue is peeked at, without removing it. An
        // earlier start of another class left in the queue therefore keeps this wait from ever
        // passing.
        await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(activity.getName());
        });
        // Removes the intent from the queue, so the next awaitStarted call sees later starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static <T extends Activity> T start(Class<T> activity, Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible, and
        // the intent is passed in so the activity can read its extras.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The view with this id must be a TextView or a subclass of it, or the cast throws.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void signIn() {
        // Uses commit() so the values are written before this returns and before the app is
        // started. Tests expect the app to send "7" and "token-7".
        context().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("use_id", "7").putString("user_access_token", "token-7").commit();
    }

    static void assertSession(String use_id, String token) {
        // An absent key reads as null, so assertSession(null, null) checks that no session is
        // stored.
        assertEquals(use_id, context().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("use_id", null));
        assertEquals(token, context().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("user_access_token", null));
    }

    /** Opens a drawer item's screen without handling any reply on its way. */
    static void open(Home home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Runs the fragment transaction that the drawer item committed, so the new fragment exists
        // on return. The looper is not idled, so no reply to the fragment's calls is handled yet.
        home.getSupportFragmentManager().executePendingTransactions();
    }

    static Fragment navigate(Home home, int item) throws InterruptedException {
        open(home, item);
        // Unlike open, this lets replies land before the fragment in container_body is returned.
        settle();
        return home.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /** Calls the listener that a pull on the swipe layout calls. */
    static void pull(SwipeRefreshLayout swipe) throws Exception {
        // Reads the private "mListener" field by reflection, so this depends on that field's name
        // in the library. Calling onRefresh directly skips the gesture and its spinner.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Lays the list out and returns the texts of each row, joined by " | ". */
    static List<String> rows(RecyclerView list) {
        // Measures the list at exactly 720 by 4000 px, which makes it create row views. Only rows
        // that fit in that height become children, so the result can hold fewer rows than the
        // adapter has items.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            // Each row view must be a ViewGroup, or the cast throws.
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            // Collects texts depth-first in child order. For example, a row with a name text and a
            // count text gives "Station Road | 4".
            collect(row, texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    private static void collect(View view, List<String> texts) {
        // Buttons and EditTexts are TextViews, so their texts are taken too. Views that are
        // neither a TextView nor a ViewGroup, such as images, are skipped. Visibility is not
        // checked, so hidden texts are included.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
