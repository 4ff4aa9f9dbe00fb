/*
 * The launch path runs from onCreate either straight to the session check when offline or through
 * checkappversion first. The sign-in path runs from a valid form through userlogin, storesession
 * and userupdatephonedetails to Home. Each server step is an enqueued Retrofit call whose callback
 * runs on the main thread. In each of these replies, "true"/"200" goes on, "false"/"201" hands
 * over to Logout, and any other reply shows the server's message. The session is shared with other
 * screens through the static SharedPreferences fields of PrefsApplication, one file per value.
 */
package com.jalbelio.cycle;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.jalbelio.models.UserCheckApplocationVersion;
import com.jalbelio.models.UserCheckApplocationVersionData;
import com.jalbelio.models.UserLogin;
import com.jalbelio.models.UserLoginData;
import com.jalbelio.models.UserUpdatePhoneDetails;
import com.jalbelio.rest.ApiClient;
import com.jalbelio.rest.ApiService;
import com.jalbelio.rest.Config;
import com.jalbelio.rest.PrefsApplication;
import com.jalbelio.utils.NetworkUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: checks the app version with the server, opens Home when a session is stored, and
 * otherwise signs the user in with contact and password.
 */
public class Login extends AppCompatActivity implements View.OnClickListener {

    EditText edt_contact, edt_password;
    Button btn_login;
    /**
     * Set from the fields on each tap of Sign In and read by userlogin, so they hold the last
     * values submitted.
     */
    String s_contact, s_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The title view is shared with other layouts, so its text is set here.
        TextView txt_title = findViewById(R.id.txt_screen_title);
        txt_title.setText("Sign In");

        edt_contact = findViewById(R.id.edt_contact);
        edt_password = findViewById(R.id.edt_password);
        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        findViewById(R.id.txt_forgot_password).setOnClickListener(this);
        findViewById(R.id.txt_register).setOnClickListener(this);

        // Offline, the version check is skipped: a stored session still opens Home, and without
        // one the form stays.
        if (NetworkUtils.getConnectivityStatus(this).equals("404")) {
            Toast.makeText(this, R.string.internet, Toast.LENGTH_SHORT).show();
            openhomeifsignedin();
        } else {
            checkappversion();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                s_contact = edt_contact.getText().toString();
                s_password = edt_password.getText().toString();
                // Checks run in order and only the first failing one shows its toast, so an empty
                // contact is reported before an invalid one.
                if (s_contact.length() == 0) {
                    Toast.makeText(Login.this, "enter contact number", Toast.LENGTH_SHORT).show();
                } else if (!Generate_OTP.isPhoneValid(s_contact)) {
                    Toast.makeText(Login.this, "enter valid contact number", Toast.LENGTH_SHORT).show();
                } else if (s_password.length() < 8 || s_password.length() > 20) {
                    Toast.makeText(Login.this, "password must be 8 to 20 character", Toast.LENGTH_SHORT).show();
                } else if (NetworkUtils.getConnectivityStatus(this).equals("404")) {
                    Toast.makeText(Login.this, R.string.internet, Toast.LENGTH_SHORT).show();
                } else {
                    userlogin();
                }
                break;
            // Login finishes, so it does not sit under the next screen.
            case R.id.txt_forgot_password:
                startActivity(new Intent(Login.this, Forgot_Password.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
                break;
            case R.id.txt_register:
                startActivity(new Intent(Login.this, Generate_OTP.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
                break;
        }
    }

    /**
     * Asks the server whether Config.app_version is still supported; a deprecated or withdrawn
     * version gets the update dialog, and any other reply goes on to the stored session.
     */
    private void checkappversion() {
        // Only the public key and the app's own version are sent; the server decides whether that
        // version is still supported.
        JsonObject object = new JsonObject();
        object.addProperty("public_key", Config.public_key);
        object.addProperty("app_version", Config.app_version);
        Call<UserCheckApplocationVersion> call = ApiClient.getClient().create(ApiService.class).getusercheckapkversion(object);
        call.enqueue(new Callback<UserCheckApplocationVersion>() {
            @Override
            public void onResponse(Call<UserCheckApplocationVersion> call, Response<UserCheckApplocationVersion> response) {
                // isSuccessful means an HTTP 2xx status; the Gson body is only read in that case.
                if (response.isSuccessful()) {
                    UserCheckApplocationVersion dataobject = response.body();
                    // Status and code arrive as strings, so they are compared as text.
                    if (dataobject.getStatus().equals("true") && dataobject.getResponseCode().equals("200")) {
                        // Only the first entry of the data list is read.
                        UserCheckApplocationVersionData version = dataobject.getData().get(0);
                        // Either flag shows the dialog, and the return skips the session check, so
                        // Home waits for the user's choice there.
                        if (version.getForce_update().equals("true") || version.getIs_deprecated().equals("true")) {
                            showupdatedialog(version);
                            return;
                        }
                    } else if (dataobject.getStatus().equals("false") && dataobject.getResponseCode().equals("201")) {
                        startActivity(new Intent(Login.this, Logout.class));
                        finish();
                        return;
                    } else {
                        // Any other reply shows its message and then still falls through to the
                        // session check.
                        Toast.makeText(Login.this, dataobject.getResponseMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Login.this, R.string.servererror, Toast.LENGTH_SHORT).show();
                }
                // Reached after a supported version, an unknown code or an HTTP error, so only a
                // required update or a "201" stops the launch here.
                openhomeifsignedin();
            }

            @Override
            public void onFailure(Call<UserCheckApplocationVersion> call, Throwable t) {
                // A network failure does not block the launch; it behaves like the offline path,
                // without a toast.
                openhomeifsignedin();
            }
        });
    }

    /**
     * Update opens force_update_url. A forced update cannot be put off: the dialog cannot be
     * dismissed and the app closes behind the store page; a deprecated version can go on later.
     */
    private void showupdatedialog(final UserCheckApplocationVersionData version) {
        // checkappversion also comes here for a deprecated version, so the flag is read again to
        // tell forced from deprecated: deprecated alone is not forced.
        final boolean force_update = version.getForce_update().equals("true");
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("Update")
                .setMessage(force_update ? "This version of the app is no longer supported, please update it."
                        : "A new version of the app is available.")
                .setCancelable(!force_update)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The URL is opened with ACTION_VIEW in whatever app handles it.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getForce_update_url())));
                        // After a non-forced Update, Login stays with its form; the session check
                        // runs only from Later.
                        if (force_update) {
                            finish();
                        }
                    }
                });
        // Only a non-forced update gets a way out, and that way continues the launch.
        if (!force_update) {
            builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Later carries on as if no update had been offered, opening Home when a
                    // session is stored.
                    openhomeifsignedin();
                }
            });
        }
        builder.show();
    }

    private void openhomeifsignedin() {
        // The static is reassigned before reading, so it points at this file whichever screen set
        // it last.
        PrefsApplication.prefs4 = getSharedPreferences(PrefsApplication.prefsFileName4, MODE_PRIVATE);
        // Any stored token counts as signed in; the server is not asked here.
        if (PrefsApplication.prefs4.getString("user_access_token", null) != null) {
            startActivity(new Intent(Login.this, Home.class));
            finish();
        }
    }

    private void userlogin() {
        // The button stays disabled while the request is out, so a second tap cannot send another;
        // both callbacks enable it again.
        btn_login.setEnabled(false);
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Please Wait....");
        progress.show();

        JsonObject object = new JsonObject();
        object.addProperty("public_key", Config.public_key);
        // Contact and password are sent exactly as typed.
        object.addProperty("use_contact", s_contact);
        object.addProperty("use_password", s_password);
        Call<UserLogin> call = ApiClient.getClient().create(ApiService.class).getuserlogin(object);
        call.enqueue(new Callback<UserLogin>() {
            @Override
            public void onResponse(Call<UserLogin> call, Response<UserLogin> response) {
                progress.dismiss();
                btn_login.setEnabled(true);
                if (response.isSuccessful()) {
                    UserLogin dataobject = response.body();
                    if (dataobject.getStatus().equals("true") && dataobject.getResponseCode().equals("200")) {
                        UserLoginData user = dataobject.getData().get(0);
                        // The session is stored before the device details are sent, so if that
                        // later call fails the token is already saved and the next launch opens
                        // Home through openhomeifsignedin.
                        storesession(user);
                        // The device's ANDROID_ID goes to the server as phone_uuid.
                        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                        userupdatephonedetails(user.getUse_id(), android_id, user.getUser_access_token());
                    } else if (dataobject.getStatus().equals("false") && dataobject.getResponseCode().equals("201")) {
                        startActivity(new Intent(Login.this, Logout.class));
                        finish();
                    } else {
                        Toast.makeText(Login.this, dataobject.getResponseMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Login.this, R.string.servererror, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UserLogin> call, Throwable t) {
                progress.dismiss();
                btn_login.setEnabled(true);
                Toast.makeText(Login.this, R.string.servererror, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stores the session under the same files and keys as Register does.
     */
    private void storesession(UserLoginData user) {
        // Each value gets its own file and key; Logout clears these same five files. commit()
        // writes synchronously, so the values are saved before the device details call starts, and
        // String.valueOf stores a missing value as the text "null".
        PrefsApplication.prefs = getSharedPreferences(PrefsApplication.prefsFileName, MODE_PRIVATE);
        PrefsApplication.prefs.edit().putString("use_id", String.valueOf(user.getUse_id())).commit();
        PrefsApplication.prefs1 = getSharedPreferences(PrefsApplication.prefsFileName1, MODE_PRIVATE);
        PrefsApplication.prefs1.edit().putString("use_name", String.valueOf(user.getUse_name())).commit();
        PrefsApplication.prefs2 = getSharedPreferences(PrefsApplication.prefsFileName2, MODE_PRIVATE);
        PrefsApplication.prefs2.edit().putString("use_contact", String.valueOf(user.getUse_contact())).commit();
        PrefsApplication.prefs3 = getSharedPreferences(PrefsApplication.prefsFileName3, MODE_PRIVATE);
        PrefsApplication.prefs3.edit().putString("use_image", String.valueOf(user.getUse_image())).commit();
        PrefsApplication.prefs4 = getSharedPreferences(PrefsApplication.prefsFileName4, MODE_PRIVATE);
        PrefsApplication.prefs4.edit().putString("user_access_token", String.valueOf(user.getUser_access_token())).commit();
    }

    /**
     * Sends the device details as Register does; on "true"/"200" Home opens.
     */
    private void userupdatephonedetails(String use_id, String phone_uuid, String user_access_token) {
        // userlogin's callback enabled the button again just before calling here, so it is
        // disabled once more for this request.
        btn_login.setEnabled(false);
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Please Wait....");
        progress.show();

        JsonObject params = new JsonObject();
        params.addProperty("public_key", Config.public_key);
        params.addProperty("use_id", use_id);
        params.addProperty("app_version", Config.app_version);
        // Config.phone_os goes out under the key phone_os_version.
        params.addProperty("phone_os_version", Config.phone_os);
        params.addProperty("phone_uuid", phone_uuid);
        params.addProperty("user_access_token", user_access_token);
        Call<UserUpdatePhoneDetails> call = ApiClient.getClient().create(ApiService.class).getuserupdatephonedetails(params);
        call.enqueue(new Callback<UserUpdatePhoneDetails>() {
            @Override
            public void onResponse(Call<UserUpdatePhoneDetails> call, Response<UserUpdatePhoneDetails> response) {
                progress.dismiss();
                btn_login.setEnabled(true);
                if (response.isSuccessful()) {
                    UserUpdatePhoneDetails userdetails = response.body();
                    // Home opens only once this second call succeeds.
                    if (userdetails.getStatus().equals("true") && userdetails.getResponseCode().equals("200")) {
                        startActivity(new Intent(Login.this, Home.class));
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        finish();
                    } else if (userdetails.getStatus().equals("false") && userdetails.getResponseCode().equals("201")) {
                        // A "201" here hands over to Logout, which clears the session just stored.
                        startActivity(new Intent(Login.this, Logout.class));
                        finish();
                    } else {
                        Toast.makeText(Login.this, userdetails.getResponseMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Login.this, R.string.servererror, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UserUpdatePhoneDetails> call, Throwable t) {
                progress.dismiss();
                btn_login.setEnabled(true);
                Toast.makeText(Login.this, R.string.servererror, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
