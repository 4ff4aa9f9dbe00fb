/*
 * Compares the code the user types with the one received in the intent, with no network call, and
 * on a match opens Forgot_New_Password with the contact number. A first press of the back key only
 * shows a toast.
 */
package com.jalbelio.cycle;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Forgot_Verify_OTP extends AppCompatActivity implements View.OnClickListener {

    EditText edt_otp;
    Button btn_verify_otp;
    String s_edt_otp, s_otp, s_contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_verify_otp);

        TextView txt_title = findViewById(R.id.txt_screen_title);
        txt_title.setText("Verify OTP");

        Intent intent = getIntent();
        s_contact = intent.getStringExtra("use_contact");
        // Both extras come from Forgot_Password: the contact number and the six-digit code that
        // was posted to the server.
        s_otp = intent.getStringExtra("use_otp");

        edt_otp = findViewById(R.id.edt_otp);
        btn_verify_otp = findViewById(R.id.btn_verify_otp);
        btn_verify_otp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            case R.id.btn_verify_otp:
                // The input is compared untrimmed and as an exact string, so a stray space or a
                // missing leading zero ("4821" against "004821") is rejected. If the extra is
                // absent, equals() with null returns false.
                s_edt_otp = edt_otp.getText().toString();
                if (s_edt_otp.equals(s_otp)) {
                    // This screen is not finished, so it remains on the back stack under the
                    // new-password screen.
                    startActivity(new Intent(Forgot_Verify_OTP.this, Forgot_New_Password.class).putExtra("use_contact", s_contact));
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    Toast.makeText(Forgot_Verify_OTP.this, "Invalid OTP", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the first back press and shows a toast; key repeats fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Toast.makeText(Forgot_Verify_OTP.this, R.string.back_button, Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
