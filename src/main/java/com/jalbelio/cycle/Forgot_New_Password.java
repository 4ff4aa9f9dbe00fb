/*
 * Lets the user set a new password for the contact number passed in under "use_contact", after
 * Forgot_Verify_OTP has matched the code. A tap on the change button first checks connectivity,
 * then runs validate() for length, then runs userupdatepassword(), which checks that both fields
 * match and posts them with the public key. The server's status and response code then choose
 * between opening Login, opening Logout, or showing the server's message. The button stays
 * disabled while a request is in flight, and each callback enables it again. A first press of the
 * back key only shows a toast.
 */
package com.jalbelio.cycle;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalbelio.models.ForgotNewPasswordSetData;
import com.jalbelio.rest.ApiClient;
import com.jalbelio.rest.ApiService;
import com.jalbelio.rest.Config;
import com.jalbelio.utils.NetworkUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Forgot_New_Password extends AppCompatActivity implements View.OnClickListener {

    EditText edt_new_password, edt_confirm_password;
    Button btn_change_password;
    /**
     * Holds the last connectivity result from onClick; the response callback declares its own
     * local status, which hides this field inside that callback.
     */
    String status;
    String  s_contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_new_password);

        TextView txt_title = findViewById(R.id.txt_screen_title);
        txt_title.setText("Set New Password");

        Intent intent = getIntent();
        // The contact number comes from Forgot_Verify_OTP and is sent back unchanged as the
        // account whose password is replaced.
        s_contact = intent.getStringExtra("use_contact");

        edt_new_password = findViewById(R.id.edt_new_password);
        edt_confirm_password = findViewById(R.id.edt_confirm_password);
        btn_change_password = findViewById(R.id.btn_change_password);
        btn_change_password.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_change_password:
                status = NetworkUtils.getConnectivityStatus(this);
                // A connectivity string of "404" is treated as offline and stops here with a
                // toast; any other value goes on to validation.
                if (status.equals("404")) {
                    Toast.makeText(Forgot_New_Password.this, R.string.internet, Toast.LENGTH_SHORT).show();
                } else {
                    // validate() checks only lengths, so a length problem is reported before any
                    // mismatch; the match check happens inside userupdatepassword().
                    if (validate()) {
                        userupdatepassword();
                    }
                }
                break;

        }
    }

    private void userupdatepassword() {

        // Both fields are read and trimmed the same way as in validate(), so the 8 to 20 length
        // checked there also holds for the values sent.
        String new_pass = edt_new_password.getText().toString().trim();
        String confirm_password = edt_confirm_password.getText().toString().trim();

        if (new_pass.equals(confirm_password)) {
            // Disabling the button before the request stops repeated taps from sending duplicate
            // updates; onResponse and onFailure both enable it again.
            btn_change_password.setEnabled(false);
            final ProgressDialog progress = new ProgressDialog(this);
            progress.setMessage("Please Wait....");
            progress.show();

            JsonObject object = new JsonObject();
            object.addProperty("public_key", Config.public_key);
            object.addProperty("use_contact", s_contact);
            object.addProperty("use_new_password", new_pass);
            object.addProperty("use_confirm_password", confirm_password);
            Call<ForgotNewPasswordSetData> call = ApiClient.getClient().create(ApiService.class).getuserforgotnewpasswordset(object);
            call.enqueue(new Callback<ForgotNewPasswordSetData>() {
                @Override
                public void onResponse(Call<ForgotNewPasswordSetData> call, Response<ForgotNewPasswordSetData> response) {
                    // The dialog is dismissed and the button re-enabled before the body is
                    // examined, so every branch below leaves the screen usable.
                    progress.dismiss();
                    btn_change_password.setEnabled(true);
                    // Retrofit's isSuccessful() is true only for HTTP 2xx; any other code gets the
                    // generic server-error toast without reading a body.
                    if (response.isSuccessful()) {
                        ForgotNewPasswordSetData dataobject = response.body();
                        String status = dataobject.getStatus();
                        // Status arrives as a string; only "true" with response code "200" counts
                        // as success, which clears both fields, shows the server message, opens
                        // Login and closes this screen. "true" with any other code only shows the
                        // message.
                        if (status.equals("true")) {
                            String response_code = dataobject.getResponseCode();
                            if (response_code.equals("200")) {
                                edt_new_password.getText().clear();
                                edt_confirm_password.getText().clear();
                                Toast.makeText(Forgot_New_Password.this, dataobject.getResponseMessage(), Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(Forgot_New_Password.this,Login.class));
                                finish();
                            } else {
                                Toast.makeText(Forgot_New_Password.this, dataobject.getResponseMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        else if (status.equals("false"))
                        {
                            String response_code = dataobject.getResponseCode();
                            // Status "false" with code "201" sends the user to Logout and closes
                            // this screen; "false" with any other code shows the server's message.
                            if (response_code.equals("201")){
                                startActivity(new Intent(Forgot_New_Password.this,Logout.class));
                                finish();
                            } else {
                                Toast.makeText(Forgot_New_Password.this, dataobject.getResponseMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        else {
                            // A status that is neither "true" nor "false" still shows whatever
                            // message the server sent.
                            Toast.makeText(Forgot_New_Password.this, dataobject.getResponseMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(Forgot_New_Password.this, R.string.servererror, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ForgotNewPasswordSetData> call, Throwable t) {
                    // Runs when no usable response arrived, for example a network or conversion
                    // error; the throwable is logged at debug level before the toast.
                    progress.dismiss();
                    Log.d("fgh", t.toString());
                    btn_change_password.setEnabled(true);
                    Toast.makeText(Forgot_New_Password.this, R.string.servererror, Toast.LENGTH_SHORT).show();
                }
            });
        }
        else {
            // When the fields differ, no request is made and only a toast is shown.
            Toast.makeText(this, R.string.passwordnotmatch, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only when both trimmed fields are 8 to 20 characters long; "abc12345" passes
     * with 8, and "  abc  " trims to 3 and fails. The first failing field gets its own toast.
     */
    public boolean validate() {
        boolean valid = false;
        //Get values from EditText fields
        String new_pass = edt_new_password.getText().toString().trim();
        String c_pass = edt_confirm_password.getText().toString().trim();

        if (new_pass.isEmpty() || new_pass.length() < 8 || new_pass.length() > 20) {
            Toast.makeText(this, "New Password Must be 8 to 20 Character", Toast.LENGTH_SHORT).show();
        } else if (c_pass.isEmpty() || c_pass.length() < 8 || c_pass.length() > 20) {
            Toast.makeText(this, "Confirm Password Must be 8 to 20 Character", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the first back press (repeat count 0) and shows a toast; repeated key events
        // from a held key fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Toast.makeText(Forgot_New_Password.this, R.string.back_button, Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
