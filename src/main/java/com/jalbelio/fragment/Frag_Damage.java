/*
 * Shows the user's damage records from the server in a RecyclerView with swipe-to-refresh.
 * onCreateView builds the views, reuses one adapter backed by getallldamagelist, and loads data if
 * the device is online. fetchdamagedetails shows a progress bar, posts the stored access token and
 * user id, and refills the shared list in place before notifying the adapter. Each response path
 * then chooses between showing the list and showing the server's message in the empty text. Status
 * "false" with code "201" sends the user to Logout.
 */
package com.jalbelio.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalbelio.adapter.SelectDamageDetailAdapter;
import com.jalbelio.cycle.Logout;
import com.jalbelio.cycle.R;
import com.jalbelio.models.DamageData;
import com.jalbelio.models.DamageDataList;
import com.jalbelio.rest.ApiClient;
import com.jalbelio.rest.ApiService;
import com.jalbelio.rest.PrefsApplication;
import com.jalbelio.rest.Config;
import com.jalbelio.utils.NetworkUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Frag_Damage extends Fragment {

    RecyclerView recyclerView;
    TextView txt_empty_view;
    ProgressBar progressBar;
    SwipeRefreshLayout mSwipeRefreshLayout;
    SelectDamageDetailAdapter adapter;
    String status;
    /**
     * This list is handed to the adapter and is never reassigned; each fetch clears and refills
     * it, then calls notifyDataSetChanged.
     */
    List<DamageDataList> getallldamagelist = new ArrayList<>();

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

        View v = inflater.inflate(R.layout.frag_damage, container, false);


       mSwipeRefreshLayout = v.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swap_refresh_color);

        txt_empty_view = v.findViewById(R.id.txt_empty_view);
        progressBar = v.findViewById(R.id.progressBar);

        recyclerView = v.findViewById(R.id.damage_data);
        // A new view gets a fresh layout manager and animator each time, because the RecyclerView
        // itself is new.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter is created once per fragment instance, and attached to each new view.
        if (adapter == null) {
            adapter = new SelectDamageDetailAdapter(getActivity(), getallldamagelist);
        }
        recyclerView.setAdapter(adapter);


        // Connectivity is checked only for the first load; when it reads "404", a toast appears
        // and no request is made.
        status = NetworkUtils.getConnectivityStatus(getActivity());
        if (status.equals("404")) {
            Toast.makeText(getActivity(), R.string.internet,
                    Toast.LENGTH_SHORT).show();
        } else {
            fetchdamagedetails();
        }



        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchdamagedetails();
                // The swipe spinner stops as soon as the request is queued, and the progress bar
                // set by fetchdamagedetails marks the load until a callback hides it.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });



        return v;
    }


    private void fetchdamagedetails() {

        // Both the list and the empty text are hidden while loading, so only the progress bar is
        // visible; each callback path then sets visibility again.
        recyclerView.setVisibility(View.GONE);
        txt_empty_view.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // The token and user id are read again from their two preference files on every fetch, so
        // a refresh uses the current values.
        PrefsApplication.prefs4 = getActivity().getSharedPreferences(PrefsApplication.prefsFileName4, Context.MODE_PRIVATE);
        String use_accessToken = PrefsApplication.prefs4.getString("user_access_token", null);
        PrefsApplication.prefs = getActivity().getSharedPreferences(PrefsApplication.prefsFileName, Context.MODE_PRIVATE);
        String use_id = PrefsApplication.prefs.getString("use_id", null);

        JsonObject paramObject = new JsonObject();
        paramObject.addProperty("public_key", Config.public_key);
        paramObject.addProperty("user_access_token", use_accessToken);
        paramObject.addProperty("use_id", use_id);

        ApiService service = ApiClient.getClient().create(ApiService.class);
        Call<DamageData> damageDetailsCall = service.getdamagedata(paramObject);
        damageDetailsCall.enqueue(new Callback<DamageData>() {
            @Override
            public void onResponse(Call<DamageData> call, Response<DamageData> response) {
                if (!isAdded()) {
                    return;
                }
                // The progress bar is hidden before any branch runs, so every response path ends
                // the loading state.
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful()){


                    DamageData damageData = response.body();


                    if (damageData.getStatus().equals("true")) {

                        if (damageData.getResponseCode().equals("200")) {

                            if (damageData.getData() != null) {

                                if (damageData.getData() != null) {

                                    // Clearing before addAll replaces the contents rather than
                                    // appending; for example, 5 old items and 3 new ones leave 3.
                                    getallldamagelist.clear();
                                    getallldamagelist.addAll(damageData.getData());
                                    adapter.notifyDataSetChanged();


                                    // An empty list hides the RecyclerView and shows the
                                    // server's message in the empty text.
                                    if (getallldamagelist.isEmpty()) {
                                        recyclerView.setVisibility(View.GONE);
                                        txt_empty_view.setVisibility(View.VISIBLE);
                                        txt_empty_view.setText(damageData.getResponseMessage());
                                    } else {
                                        recyclerView.setVisibility(View.VISIBLE);
                                        txt_empty_view.setVisibility(View.GONE);
                                    }


                                }
                                else {
                                    txt_empty_view.setVisibility(View.VISIBLE);
                                    txt_empty_view.setText(damageData.getResponseMessage());
                                }

                            }
                            else {
                                // The old items stay in the list but are hidden, and the server's
                                // message is shown instead.
                                recyclerView.setVisibility(View.GONE);
                                txt_empty_view.setVisibility(View.VISIBLE);
                                txt_empty_view.setText(damageData.getResponseMessage());
                            }

                        }else
                        {
                            // Status "true" with any code other than "200" is handled like missing
                            // data: the list is hidden and the message shown.
                            recyclerView.setVisibility(View.GONE);
                            txt_empty_view.setVisibility(View.VISIBLE);
                            txt_empty_view.setText(damageData.getResponseMessage());
                        }
                    } else if (damageData.getStatus().equals("false")) {

                        if (damageData.getResponseCode().equals("201")) {

                            Intent inlogout = new Intent(getActivity(), Logout.class);
                            startActivity(inlogout);
                            // The slide animation runs as the Logout screen opens, and finishing
                            // the activity removes it from the back stack.
                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            getActivity().finish();
                        }
                        else
                        {
                            txt_empty_view.setVisibility(View.VISIBLE);
                            txt_empty_view.setText(damageData.getResponseMessage());
                        }

                    } else {
                        // A status that is neither "true" nor "false" only shows a toast; the list
                        // stays hidden, as set at the start of the fetch.
                        Toast.makeText(getActivity(), damageData.getResponseMessage(), Toast.LENGTH_SHORT).show();
                    }



                }else {
                    // On an HTTP error, the list reappears only if it still holds items from an
                    // earlier load.
                    recyclerView.setVisibility(getallldamagelist.isEmpty() ? View.GONE : View.VISIBLE);
                    Toast.makeText(getActivity(),R.string.servererror,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<DamageData> call, Throwable t) {
                // On network failure the progress bar is hidden, the items kept from before are
                // shown again and the server error is told.
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(getallldamagelist.isEmpty() ? View.GONE : View.VISIBLE);
                Toast.makeText(getActivity(), R.string.servererror, Toast.LENGTH_SHORT).show();
            }
        });

    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


}
