/*
 * Robolectric tests of Login, the activity that the package's launcher intent opens. On start it
 * sends checkUserAppVersion with the app version and public key. With a current version it stays
 * on the form, with a stored session it opens Home, and with a forced update it shows an alert
 * that cannot be cancelled and whose positive button opens the store URL. Sign-in posts the
 * contact and password, sends the phone details with the returned id and token, stores the session
 * and opens Home. A refusal shows the server's message and stays, and a malformed form is refused
 * before any request.
 */
package com.jalbelio.cycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerReplies {

    /**
     * Version reply in which the app is neither deprecated nor forced to update, so start goes on
     * without the update dialog.
     */
    static final String CURRENT = "{\"is_deprecated\":\"false\",\"force_update\":\"false\",\"force_update_url\":\"http://store/cycle\"}";

    /**
     * Asserts that the manifest's launcher entry is Login before starting it with that same
     * intent, so the tests cover the real entry point.
     */
    Login launch() {
        Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertEquals(Login.class.getName(), launcher.getComponent().getClassName());
        return start(Login.class, launcher);
    }

    @Test
    public void startChecksTheVersionAndShowsTheForm() throws Exception {
        answerOk("checkUserAppVersion", CURRENT);
        Login login = launch();
        JsonObject sent = request("checkUserAppVersion");
        assertEquals("1.0", sent.get("app_version").getAsString());
        assertEquals("YOUR_PUBLIC_KEY", sent.get("public_key").getAsString());
        // settle lets the version reply be handled. Afterwards no activity has been started and
        // Login keeps running, which shows that a current version with no session leaves the form
        // in place.
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void startWithAStoredSessionOpensHome() throws Exception {
        answerOk("checkUserAppVersion", CURRENT);
        signIn();
        Login login = launch();
        awaitStarted(Home.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void aForcedUpdateCannotBeDismissedAndOpensTheStore() throws Exception {
        answerOk("checkUserAppVersion", "{\"is_deprecated\":\"true\",\"force_update\":\"true\",\"force_update_url\":\"http://store/cycle\"}");
        // A stored session is present here, so the dialog is shown even when start would otherwise
        // go straight to Home.
        signIn();
        Login login = launch();
        await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        // With the negative button hidden and cancel disabled, the store button is the only way
        // out of the dialog.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The store is opened as ACTION_VIEW on force_update_url, and Login finishes behind it.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://store/cycle", store.getDataString());
        assertTrue(login.isFinishing());
    }

    @Test
    public void signInStoresTheSessionSendsThePhoneDetailsAndOpensHome() throws Exception {
        answerOk("checkUserAppVersion", CURRENT);
        // The login reply carries the session fields. Its use_id and token must then reappear in
        // the phone-details request and in the stored session.
        answerOk("appUserLogin", "{\"user_access_token\":\"tok-1\",\"use_id\":\"12\",\"use_name\":\"Asha\",\"use_contact\":\"9876543210\",\"use_image\":\"http://x/a.jpg\"}");
        answerOk("updateUserPhoneDetails");
        Login login = launch();
        type(login, R.id.edt_contact, "9876543210");
        type(login, R.id.edt_password, "secret123");
        login.findViewById(R.id.btn_login).performClick();
        JsonObject sent = request("appUserLogin");
        assertEquals("9876543210", sent.get("use_contact").getAsString());
        assertEquals("secret123", sent.get("use_password").getAsString());
        JsonObject phone = request("updateUserPhoneDetails");
        assertEquals("12", phone.get("use_id").getAsString());
        assertEquals("tok-1", phone.get("user_access_token").getAsString());
        awaitStarted(Home.class);
        assertSession("12", "tok-1");
    }

    @Test
    public void aRefusedSignInShowsTheServersMessageAndStaysHere() throws Exception {
        answerOk("checkUserAppVersion", CURRENT);
        answer("appUserLogin", "false", "202", "Wrong contact number or password");
        Login login = launch();
        type(login, R.id.edt_contact, "9876543210");
        type(login, R.id.edt_password, "wrongpass1");
        login.findViewById(R.id.btn_login).performClick();
        // The refusal is handled asynchronously, so the test waits for the toast to show the
        // server's own message rather than a fixed text.
        await(() -> "Wrong contact number or password".equals(toast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertSession(null, null);
    }

    @Test
    public void signInChecksTheFormBeforeAnyCall() throws Exception {
        answerOk("checkUserAppVersion", CURRENT);
        Login login = launch();
        // Waits for the version check first, so the final request count of 1 is that check alone
        // and both refused submits sent nothing.
        request("checkUserAppVersion");
        // Five digits fail the contact rule while the password is valid, so only the contact
        // message is expected.
        type(login, R.id.edt_contact, "98765");
        type(login, R.id.edt_password, "secret123");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("enter valid contact number", toast());
        type(login, R.id.edt_contact, "9876543210");
        // "short" has 5 characters, below the 8 to 20 allowed, while the contact is now a valid
        // ten digits.
        type(login, R.id.edt_password, "short");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("password must be 8 to 20 character", toast());
        settle();
        assertEquals(1, server.getRequestCount());
    }
}
