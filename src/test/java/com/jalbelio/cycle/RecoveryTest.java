/*
 * Robolectric tests of password recovery. The main test walks from Forgot_Password through OTP
 * verification to the new-password screen. It starts each captured intent itself and types back
 * the OTP that the first request carried. It then checks that the reset request holds the original
 * contact and both passwords, and that the flow ends on Login. A second test shows that mismatched
 * passwords are refused with a toast and no request.
 */
package com.jalbelio.cycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Password recovery: Forgot_Password, Forgot_Verify_OTP, Forgot_New_Password, then Login. */
@RunWith(RobolectricTestRunner.class)
public class RecoveryTest extends ServerReplies {

    @Test
    public void aKnownContactSetsANewPasswordAndIsBackOnSignIn() throws Exception {
        answerOk("appUserForgotPassword");
        answerOk("appUserForgotNewPasswordSet");
        Forgot_Password forgot = start(Forgot_Password.class, new Intent());
        type(forgot, R.id.edt_contact, "9876543210");
        forgot.findViewById(R.id.btn_forgot).performClick();
        // The OTP is read from the outgoing request, so the test types exactly the code the app
        // later compares against.
        String otp = request("appUserForgotPassword").get("use_otp").getAsString();

        // The contact is typed only on the first screen; the reset request's use_contact shows
        // that it is carried through both following intents.
        Forgot_Verify_OTP verify = start(Forgot_Verify_OTP.class, awaitStarted(Forgot_Verify_OTP.class));
        type(verify, R.id.edt_otp, otp);
        verify.findViewById(R.id.btn_verify_otp).performClick();

        Forgot_New_Password newPassword = start(Forgot_New_Password.class, awaitStarted(Forgot_New_Password.class));
        type(newPassword, R.id.edt_new_password, "newsecret1");
        type(newPassword, R.id.edt_confirm_password, "newsecret1");
        newPassword.findViewById(R.id.btn_change_password).performClick();
        JsonObject sent = request("appUserForgotNewPasswordSet");
        assertEquals("9876543210", sent.get("use_contact").getAsString());
        assertEquals("newsecret1", sent.get("use_new_password").getAsString());
        assertEquals("newsecret1", sent.get("use_confirm_password").getAsString());
        // A successful reset opens Login and finishes the new-password screen, so Back cannot
        // return to it.
        awaitStarted(Login.class);
        assertTrue(newPassword.isFinishing());
    }

    @Test
    public void newPasswordsThatDifferAreNotSent() throws Exception {
        // Started directly with only the contact extra, since this check needs no OTP steps.
        Forgot_New_Password newPassword = start(Forgot_New_Password.class, new Intent().putExtra("use_contact", "9876543210"));
        type(newPassword, R.id.edt_new_password, "newsecret1");
        type(newPassword, R.id.edt_confirm_password, "newsecret2");
        newPassword.findViewById(R.id.btn_change_password).performClick();
        assertEquals("Password Doesn't match", toast());
        settle();
        // Zero requests means the mismatch was caught before any call was made.
        assertEquals(0, server.getRequestCount());
    }
}
