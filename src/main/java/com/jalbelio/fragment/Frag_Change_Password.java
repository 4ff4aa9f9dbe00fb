/*
 * Lets a signed-in user change their password. A button click checks connectivity, then validate()
 * checks that all three fields have lengths from 8 to 20, and userupdatepassword() checks that the
 * new and confirm values match. It then posts a JSON body with the stored user id and access token
 * through Retrofit. On success, with status "true" and code "200", it clears the fields, replaces
 * the container with Frag_Profile and retitles Home. Status "false" with code "201" opens Logout
 * and finishes the activity, and any other outcome shows a toast. The button stays disabled while
 * a request is in flight.
 */
package com.jalbelio.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalbelio.cycle.Home;
import com.jalbelio.cycle.Logout;
import com.jalbelio.cycle.R;
import com.jalbelio.models.UserUpdatePassword;
import com.jalbelio.rest.ApiClient;
import com.jalbelio.rest.ApiService;
import com.jalbelio.rest.PrefsApplication;
import com.jalbelio.rest.Config;
import com.jalbelio.utils.NetworkUtils;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Frag_Change_Password extends Fragment implements View.OnClickListener {

    /**
     * These fields are bound in onCreateView, so onClick, validate and the callbacks all depend on
     * the view having been created first.
     */
    EditText edt_current_password, edt_new_password, edt_confirm_password;

    Button btn_change_password;

    /**
     * Holds the last connectivity result; only the string "404" is treated as offline.
     */
    String status;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.frag_change_password, container, false);

        edt_current_password = v.findViewById(R.id.edt_current_password);
        edt_new_password = v.findViewById(R.id.edt_new_password);
        edt_confirm_password = v.findViewById(R.id.edt_confirm_password);

        btn_change_password = v.findViewById(R.id.btn_change_password);
        // The fragment is its own click listener, and onClick dispatches by view id.
        btn_change_password.setOnClickListener(this);


        return v;
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_change_password) {
            status = NetworkUtils.getConnectivityStatus(getActivity());

            // Any value other than "404" counts as online and proceeds to validation.
            if (status.equals("404")) {

                Toast.makeText(getActivity(), R.string.internet,
                        Toast.LENGTH_SHORT).show();

            } else {

                // Length checks run first; a pair of valid-length but different passwords passes
                // here and is caught by the match check inside userupdatepassword.
                if (validate()) {
                    userupdatepassword();
                }

            }
        }
    }

    private void userupdatepassword() {

        String current_password, str_new_password, str_confirm_password;

        // Values are trimmed the same way as in validate, so the lengths that were checked are the
        // lengths sent.
        current_password = edt_current_password.getText().toString().trim();
        str_new_password = edt_new_password.getText().toString().trim();
        str_confirm_password = edt_confirm_password.getText().toString().trim();

        // The comparison is case-sensitive. For example, "Secret123" against "secret123" shows
        // passwordnotmatch and sends no request.
        if (str_new_password.equals(str_confirm_password)) {

            // Disabling stops a second tap from queuing a duplicate request; both callbacks enable
            // the button again.
            btn_change_password.setEnabled(false);

            final ProgressDialog progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Please Wait....");
            progressDialog.show();

            //Userid
            PrefsApplication.prefs = getActivity().getSharedPreferences(PrefsApplication.prefsFileName, Context.MODE_PRIVATE);
            // If no entry is stored, getString returns its null default, and that null goes into
            // the request body.
            String use_id = PrefsApplication.prefs.getString("use_id", null);

            //AccessToken
            PrefsApplication.prefs4 = getActivity().getSharedPreferences(PrefsApplication.prefsFileName4, Context.MODE_PRIVATE);
            String use_accessToken = PrefsApplication.prefs4.getString("user_access_token", null);

            // The confirm password is sent as well, even though it has already matched locally.
            JsonObject paramObject = new JsonObject();
            paramObject.addProperty("public_key", Config.public_key);
            paramObject.addProperty("user_access_token", use_accessToken);
            paramObject.addProperty("use_id", use_id);
            paramObject.addProperty("use_old_password", current_password);
            paramObject.addProperty("use_new_password", str_new_password);
            paramObject.addProperty("use_confirm_password", str_confirm_password);


            ApiService service = ApiClient.getClient().create(ApiService.class);

            // enqueue runs the call off the main thread, and Retrofit on Android delivers the
            // callbacks back on the main thread.
            Call<UserUpdatePassword> userUpdatePasswordCall = service.getuserupdatepassword(paramObject);
            userUpdatePasswordCall.enqueue(new Callback<UserUpdatePassword>() {
                @Override
                public void onResponse(Call<UserUpdatePassword> call, Response<UserUpdatePassword> response) {
                    // The reply can arrive after the fragment is detached; returning early keeps
                    // getActivity() and the views from being used then.
                    if (!isAdded()) {
                        return;
                    }

                    progressDialog.dismiss();

                    btn_change_password.setEnabled(true);

                    if (response.isSuccessful()) {

                        UserUpdatePassword updatePassword = response.body();
                        Log.d("fgh", updatePassword.getResponseCode());
                        Log.d("fgh", updatePassword.getResponseMessage());

                        // Status and response code are both strings compared with equals; status
                        // picks the branch first, and the code then decides inside it.
                        if (updatePassword.getStatus().equals("true")) {

                            if (updatePassword.getResponseCode().equals("200")) {


                                // The fields are cleared before navigating, so no password text
                                // stays in the old views.
                                edt_current_password.getText().clear();
                                edt_new_password.getText().clear();
                                edt_confirm_password.getText().clear();

                                Toast.makeText(getActivity(), updatePassword.getResponseMessage(), Toast.LENGTH_SHORT).show();
                                Frag_Profile fragment = new Frag_Profile();
                                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                transaction.replace(R.id.container_body, fragment);
                                // The app may be in the background by now; the profile shows on
                                // return.
                                transaction.commitAllowingStateLoss();
                                // Home.mTitle is reached statically and is set only after the
                                // transaction is committed.
                                Home.mTitle.setText(R.string.txt_profile);
                            } else {
                                Toast.makeText(getActivity(), updatePassword.getResponseMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else if (updatePassword.getStatus().equals("false")) {

                            // Status "false" with code "201" starts Logout and finishes this
                            // activity, so Back does not return here.
                            if (updatePassword.getResponseCode().equals("201")) {
                                Intent inlogout = new Intent(getActivity(), Logout.class);
                                startActivity(inlogout);
                                getActivity().finish();
                            } else {
                                Toast.makeText(getActivity(), updatePassword.getResponseMessage(), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(getActivity(), updatePassword.getResponseMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A non-2xx HTTP response shows a generic server error and leaves the body
                        // unread.
                        Toast.makeText(getActivity(), R.string.servererror, Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<UserUpdatePassword> call, Throwable t) {
                    // On a network failure the dialog is closed, the button enabled again and the
                    // server error shown.
                    if (!isAdded()) {
                        return;
                    }
                    progressDialog.dismiss();

                    Log.d("fgh", t.toString());
                    btn_change_password.setEnabled(true);
                    Toast.makeText(getActivity(), R.string.servererror, Toast.LENGTH_SHORT).show();

                }
            });

        } else {
            Toast.makeText(getActivity(), R.string.passwordnotmatch, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns true only when every trimmed field is 8 to 20 characters long, inclusive. Only the
     * first failing field's toast shows; for example, a current password "abc" of length 3 reports
     * the current-password message even if the others also fail.
     */
    public boolean validate() {


        String str_current_password, str_new_password, str_confirm_password;

        str_current_password = edt_current_password.getText().toString().trim();
        str_new_password = edt_new_password.getText().toString().trim();
        str_confirm_password = edt_confirm_password.getText().toString().trim();

        boolean result = false;

        if (str_current_password.isEmpty() || str_current_password.length() < 8 || str_current_password.length() > 20) {

            Toast.makeText(getActivity(), "Current Password Must be 8 to 20 Character", Toast.LENGTH_SHORT).show();

        } else if (str_new_password.isEmpty() || str_new_password.length() < 8 || str_new_password.length() > 20) {

            Toast.makeText(getActivity(), "New Password Must be 8 to 20 Character", Toast.LENGTH_SHORT).show();

        } else if (str_confirm_password.isEmpty() || str_confirm_password.length() < 8 || str_confirm_password.length() > 20) {

            Toast.makeText(getActivity(), "Confirm Password Must be 8 to 20 Character", Toast.LENGTH_SHORT).show();

        } else {
            result = true;
        }

        return result;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

}
