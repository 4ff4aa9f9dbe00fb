/*
 * Has no layout of its own: all the work happens in onCreate behind a progress dialog. Home's
 * logout item and each "false"/"201" reply in Login start it. Login then opens whether the call
 * succeeds, fails or never connects.
 */
package com.jalbelio.cycle;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalbelio.models.UserLogout;
import com.jalbelio.rest.ApiClient;
import com.jalbelio.rest.ApiService;
import com.jalbelio.rest.Config;
import com.jalbelio.rest.PrefsApplication;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Ends the session: sends appUserLogout with the stored id and token, clears what is stored
 * whatever the reply (a session the server already ended cannot be logged out twice), and opens
 * Login as a new task, so Back cannot return to Home.
 */
public class Logout extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The id and token are read before the files are cleared, since the logout request still
        // needs them.
        PrefsApplication.prefs = getSharedPreferences(PrefsApplication.prefsFileName, MODE_PRIVATE);
        String use_id = PrefsApplication.prefs.getString("use_id", null);
        PrefsApplication.prefs4 = getSharedPreferences(PrefsApplication.prefsFileName4, MODE_PRIVATE);
        String user_access_token = PrefsApplication.prefs4.getString("user_access_token", null);
        // Clears all five files storesession writes, so Login's session check finds no token and
        // shows the form.
        for (String prefsFileName : new String[]{PrefsApplication.prefsFileName, PrefsApplication.prefsFileName1,
                PrefsApplication.prefsFileName2, PrefsApplication.prefsFileName3, PrefsApplication.prefsFileName4}) {
            getSharedPreferences(prefsFileName, MODE_PRIVATE).edit().clear().commit();
        }

        // The dialog stays up until the call either answers or fails.
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Please Wait....");
        progress.show();

        JsonObject object = new JsonObject();
        object.addProperty("public_key", Config.public_key);
        object.addProperty("use_id", use_id);
        object.addProperty("user_access_token", user_access_token);
        Call<UserLogout> call = ApiClient.getClient().create(ApiService.class).getuserlogout(object);
        // Both outcomes take the same path; the reply's content is never read.
        call.enqueue(new Callback<UserLogout>() {
            @Override
            public void onResponse(Call<UserLogout> call, Response<UserLogout> response) {
                progress.dismiss();
                openlogin();
            }

            @Override
            public void onFailure(Call<UserLogout> call, Throwable t) {
                progress.dismiss();
                openlogin();
            }
        });
    }

    private void openlogin() {
        startActivity(new Intent(Logout.this, Login.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
