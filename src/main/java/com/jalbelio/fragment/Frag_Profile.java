/*
 * Shows the stored user's profile. onCreateView binds the views, checks connectivity through
 * NetworkUtils, and calls fetchuserprofile only when the status is not "404". That request posts
 * the public key, the access token from one preferences file and the user id from another as a
 * JSON body through Retrofit, and its callback fills the text fields and both images from the
 * first data entry. The reply's status and response-code strings decide whether the profile is
 * shown, the server's message is toasted, or Logout is launched and the host activity finished.
 * The change-password button swaps this fragment for Frag_Change_Password and retitles the Home
 * header.
 */
package com.jalbelio.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalbelio.cycle.Home;
import com.jalbelio.cycle.Logout;
import com.jalbelio.cycle.R;
import com.jalbelio.models.ProfileData;
import com.jalbelio.models.ProfileDataList;
import com.jalbelio.rest.ApiClient;
import com.jalbelio.rest.ApiService;
import com.jalbelio.rest.PrefsApplication;
import com.jalbelio.rest.Config;
import com.jalbelio.utils.NetworkUtils;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Frag_Profile extends Fragment implements View.OnClickListener {


    /**
     * Connectivity string from NetworkUtils, read only once in onCreateView to decide whether to
     * fetch.
     */
    String status;
    /**
     * Wrapper around the profile content; fetchuserprofile hides it, and only a reply with at
     * least one data entry shows it again.
     */
    LinearLayout lin_main;
    ProgressBar progressBar;
    ImageView img_user, img_user_id_proof;
    TextView txt_name, txt_contact, txt_gender, txt_dob, txt_id_type, txt_address, txt_pincode;
    Button btn_change_password;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.frag_profile, container, false);
        lin_main=v.findViewById(R.id.lin_main);
        progressBar=v.findViewById(R.id.progressBar);
        img_user=v.findViewById(R.id.img_user);
        img_user_id_proof=v.findViewById(R.id.img_user_id_proof);
        txt_name=v.findViewById(R.id.txt_name);
        txt_contact=v.findViewById(R.id.txt_contact);
        txt_gender=v.findViewById(R.id.txt_gender);
        txt_dob=v.findViewById(R.id.txt_dob);
        txt_id_type=v.findViewById(R.id.txt_id_type);
        txt_address=v.findViewById(R.id.txt_address);
        txt_pincode=v.findViewById(R.id.txt_pincode);
        btn_change_password=v.findViewById(R.id.btn_change_password);
        // The fragment is the listener, so onClick has to tell views apart by id.
        btn_change_password.setOnClickListener(this);
        status = NetworkUtils.getConnectivityStatus(getActivity());
        // On "404" no request is made, so the spinner and lin_main keep whatever visibility the
        // layout gives them.
        if (status.equals("404")) {
            Toast.makeText(getActivity(), R.string.internet, Toast.LENGTH_SHORT).show();

        } else {
            fetchuserprofile();
        }
        return v;
    }

    /**
     * Hides the content and shows the spinner until a reply arrives; onFailure hides the spinner
     * and tells the server error, and content stays hidden after a network failure.
     */
    private void fetchuserprofile() {
        lin_main.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // The static PrefsApplication fields are reassigned on every fetch. The token and the user
        // id come from two different files, and a missing key yields null, which Gson's
        // addProperty stores as a JSON null.
        PrefsApplication.prefs4 = getActivity().getSharedPreferences(PrefsApplication.prefsFileName4, Context.MODE_PRIVATE);
        String user_access_token=PrefsApplication.prefs4.getString("user_access_token", null);
        PrefsApplication.prefs = getActivity().getSharedPreferences(PrefsApplication.prefsFileName, Context.MODE_PRIVATE);
        String use_id=PrefsApplication.prefs.getString("use_id", null);

        JsonObject gsonObject = new JsonObject();
        gsonObject.addProperty("public_key", Config.public_key);
        gsonObject.addProperty("user_access_token", user_access_token);
        gsonObject.addProperty("use_id", use_id);
        // A new service proxy is created from ApiClient's Retrofit instance on each fetch.
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<ProfileData> call = apiService.getuserprofile(gsonObject);
        // enqueue returns at once, and on Android Retrofit delivers the callback on the main
        // thread, so views can be touched inside it.
        call.enqueue(new Callback<ProfileData>() {
            @Override
            public void onResponse(Call<ProfileData> call, Response<ProfileData> response) {
                // The reply can arrive after the fragment has left its activity; without this
                // guard getActivity() would be null in the toasts and the Picasso calls.
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    ProfileData profileData = response.body();
                    // Data is shown only when status is "true", the code is "200" and the list is
                    // non-empty. Example: status "true", code "200", data [] falls to the toast at
                    // the innermost else, and lin_main stays hidden.
                    if (profileData.getStatus().equals("true")) {
                        if (profileData.getResponseCode().equals("200")) {
                            if (profileData.getData() != null) {
                                if (profileData.getData().size() > 0) {

                                    // Only index 0 is read; any further entries in the list are
                                    // ignored.
                                    txt_name.setText(profileData.getData().get(0).getUse_name());
                                    txt_contact.setText(profileData.getData().get(0).getUse_contact());
                                    txt_gender.setText(profileData.getData().get(0).getUse_gender());
                                    txt_dob.setText(profileData.getData().get(0).getUser_dob());
                                    txt_id_type.setText(profileData.getData().get(0).getUse_id_type());
                                    txt_address.setText(profileData.getData().get(0).getUse_address());
                                    txt_pincode.setText(profileData.getData().get(0).getUse_pincode());
                                    // Exceptions from either Picasso call are swallowed, so a bad
                                    // image value still lets lin_main become visible below.
                                    try {
                                        Picasso.with(getActivity()).load(profileData.getData().get(0).getUse_image()).into(img_user);
                                    }catch (Exception e){
                                    }
                                    try {
                                        Picasso.with(getActivity()).load(profileData.getData().get(0).getUse_id_proof()).into(img_user_id_proof);
                                    }catch (Exception e){
                                    }
                                    // Revealed only after every field has been set, so a partly
                                    // filled profile is never on screen.
                                    lin_main.setVisibility(View.VISIBLE);
                                } else {
                                    Toast.makeText(getActivity(), profileData.getResponseMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getActivity(), profileData.getResponseMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), profileData.getResponseMessage(), Toast.LENGTH_SHORT).show();
                        }

                    } else if (profileData.getStatus().equals("false")) {

                        // Code "201" under status "false" opens Logout with a slide animation and
                        // finishes the host activity. overridePendingTransition must come right
                        // after startActivity to apply to that launch.
                        if (profileData.getResponseCode().equals("201")) {
                            startActivity(new Intent(getActivity(), Logout.class));
                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            getActivity().finish();
                        } else {
                            Toast.makeText(getActivity(), profileData.getResponseMessage(), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(getActivity(), profileData.getResponseMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // For a non-2xx HTTP reply the spinner is already hidden and the content stays
                    // hidden.
                    Toast.makeText(getActivity(), R.string.servererror, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ProfileData> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), R.string.servererror, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onClick(View view) {
        // The change-password button is the only view registered with this listener.
        if (view.getId()== R.id.btn_change_password){
            Frag_Change_Password frag_change_password = new Frag_Change_Password();
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            // The transaction is not added to the back stack, so Back does not return to this
            // fragment through the fragment manager.
            fragmentTransaction.replace(R.id.container_body, frag_change_password);
            fragmentTransaction.commit();
            // Home.mTitle is a static view, updated here because commit() runs the replacement
            // later and does not touch the header.
            Home.mTitle.setText(R.string.txt_change_password);

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
