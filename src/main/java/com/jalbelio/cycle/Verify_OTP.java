package com.jalbelio.cycle;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * The registration twin of Forgot_Verify_OTP: the same screen and check of the code that
 * Generate_OTP sent, and a matching code opens Register for the contact.
 */
public class Verify_OTP extends Forgot_Verify_OTP {

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_verify_otp) {
            s_edt_otp = edt_otp.getText().toString();
            if (s_edt_otp.equals(s_otp)) {
                startActivity(new Intent(Verify_OTP.this, Register.class).putExtra("use_contact", s_contact));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
            } else {
                Toast.makeText(Verify_OTP.this, "Invalid OTP", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
