/*
 * Starts password recovery: it takes a ten-digit contact number, makes a six-digit one-time code
 * on the device, and posts both with the public key. When the server answers status "true" with
 * code "200", it opens Forgot_Verify_OTP with the contact and the same code, and that screen
 * compares the code with the user's input. onClick sets s_edt_contact and s_otp before it calls
 * userforgotpassword(), which reads them, so that order must hold. The back arrow returns to Login
 * with a slide-out animation.
 */
package com.jalbelio.cycle;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalbelio.models.ForgotPasswordData;
import com.jalbelio.rest.ApiClient;
import com.jalbelio.rest.ApiService;
import com.jalbelio.rest.Config;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Forgot_Password extends AppCompatActivity implements View.OnClickListener {

    EditText edt_contact;
    Button btn_forgot;
    /**
     * s_edt_contact and s_otp are written in onClick and read by userforgotpassword() and its
     * callback when the Intent extras are built.
     */
    String s_edt_contact, s_otp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        ImageView imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);

        TextView txt_title = findViewById(R.id.txt_screen_title);
        txt_title.setText("Forgot Password");

        edt_contact = findViewById(R.id.edt_contact);
        btn_forgot = findViewById(R.id.btn_forgot);
        btn_forgot.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.imgBack:
                startActivity(new Intent(Forgot_Password.this, Login.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
                break;
            case R.id.btn_forgot:
                // The raw text is used untrimmed, so a leading or trailing space makes
                // isPhoneValid() reject it.
                s_edt_contact = edt_contact.getText().toString();
                // The empty case is checked first because isPhoneValid() alone accepts an empty
                // string.
                if (s_edt_contact.length() == 0) {
                    Toast.makeText(Forgot_Password.this, "enter contact number", Toast.LENGTH_SHORT).show();
                } else if (!isPhoneValid(s_edt_contact)) {
                    Toast.makeText(Forgot_Password.this, "enter valid contact number", Toast.LENGTH_SHORT).show();
                } else {
                    // nextInt(999999) yields 0 to 999998, and the result is left-padded with zeros
                    // to six digits. For example, 4821 gives "4821" of length 4, the loop runs for
                    // i = 4 and 5 and inserts two zeros, giving "004821"; values that already have
                    // six digits skip the padding.
                    final Random random = new SecureRandom();
                    StringBuffer randomNumber = new StringBuffer(random.nextInt(999999) + "");
                    if (randomNumber.length() <= 5) {
                        for (int i = randomNumber.length(); i <= 5; i++) { // to get 6 digit OTP
                            randomNumber.insert(0, "0");
                        }
                    }
                    s_otp = randomNumber.toString();
                    userforgotpassword();
                }
                break;
        }
    }

    private void userforgotpassword() {
        // Disabled for the life of the request so a second tap cannot send a second code; both
        // callbacks enable it again.
        btn_forgot.setEnabled(false);
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Please Wait....");
        progress.show();

        JsonObject object = new JsonObject();
        object.addProperty("public_key", Config.public_key);
        object.addProperty("use_contact", s_edt_contact);
        object.addProperty("use_otp", s_otp);
        Call<ForgotPasswordData> call = ApiClient.getClient().create(ApiService.class).getuserforgotpassword(object);
        call.enqueue(new Callback<ForgotPasswordData>() {
            @Override
            public void onResponse(Call<ForgotPasswordData> call, Response<ForgotPasswordData> response) {
                progress.dismiss();
                btn_forgot.setEnabled(true);
                // Only HTTP 2xx responses are read; the body's status and response code strings
                // then pick the outcome.
                if (response.isSuccessful()) {
                    ForgotPasswordData dataobject = response.body();
                    String status = dataobject.getStatus();
                    if (status.equals("true")) {
                        String response_code = dataobject.getResponseCode();
                        if (response_code.equals("200")) {
                            // On success the contact and code go to the verify screen; this screen
                            // is not finished, so it stays beneath it.
                            startActivity(new Intent(Forgot_Password.this, Forgot_Verify_OTP.class)
                                    .putExtra("use_contact", s_edt_contact)
                                    .putExtra("use_otp", s_otp));
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        } else {
                            Toast.makeText(Forgot_Password.this, dataobject.getResponseMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (status.equals("false")) {
                        String response_code = dataobject.getResponseCode();
                        // Status "false" with code "201" routes to Logout and closes this screen;
                        // other "false" codes show the server's message.
                        if (response_code.equals("201")) {
                            startActivity(new Intent(Forgot_Password.this, Logout.class));
                            finish();
                        } else {
                            Toast.makeText(Forgot_Password.this, dataobject.getResponseMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(Forgot_Password.this, dataobject.getResponseMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Forgot_Password.this, R.string.servererror, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ForgotPasswordData> call, Throwable t) {
                // Runs on a network or conversion failure; it restores the button and shows the
                // generic server-error toast.
                progress.dismiss();
                btn_forgot.setEnabled(true);
                Toast.makeText(Forgot_Password.this, R.string.servererror, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The pattern is an optional group, so matches() accepts either exactly ten ASCII digits or
     * the empty string. "9876543210" passes, while "98765 43210" and "+919876543210" fail. Each
     * call prints the input and the pattern to standard output.
     */
    public static boolean isPhoneValid(String phone) {
        String regex = "(\\d{10})?";

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(phone);
        if (matcher.matches()) {
            System.out.println(" MATCH: pattern:" + phone + "\r\n regex: " + regex + "\r\n");
            return true;
        } else {
            System.out.println("NO MATCH: pattern:" + phone + "\r\n regex: " + regex + "\r\n");
            return false;
        }
    }
}
