/*
 * Fetches the user's zones from the server and shows them in a two-column grid, with
 * pull-to-refresh and a floating button that moves to the map screen. onCreateView wires the views
 * and the adapter, reads the device's ANDROID_ID and Firebase token into fields, and then calls
 * fetchzonedetails unless the connectivity status string is "404". fetchzonedetails hides the list
 * and the empty text, shows the progress bar and posts a JSON body. Its callback refills
 * getalllzonelist, which the adapter renders, or shows the server message, a toast or the logout
 * screen. Both callbacks return early once the fragment is no longer added, so they leave its
 * views alone.
 */
package com.jalbelio.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalbelio.adapter.SelectZoneDetailAdapter;
import com.jalbelio.cycle.Logout;
import com.jalbelio.cycle.MapsActivity;
import com.jalbelio.cycle.R;
import com.jalbelio.models.ZoneData;
import com.jalbelio.models.ZoneDataList;
import com.jalbelio.rest.ApiClient;
import com.jalbelio.rest.ApiService;
import com.jalbelio.rest.Config;
import com.jalbelio.rest.PrefsApplication;
import com.jalbelio.utils.NetworkUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Callback;
import retrofit2.Response;

public class Frag_Home extends Fragment implements View.OnClickListener {

    /**
     * Backing list held by the adapter. fetchzonedetails clears and refills this same object, so
     * the field must not be given a new list or the adapter would keep drawing the old one.
     */
    List<ZoneDataList> getalllzonelist = new ArrayList<>();

    RecyclerView recyclerView;
    SelectZoneDetailAdapter adapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    TextView txt_empty_view;
    ProgressBar progressBar;
    /**
     * Last string from NetworkUtils.getConnectivityStatus; it is only compared with "404" in
     * onCreateView.
     */
    String status;
    FloatingActionButton fab;

    /**
     * Both start empty and are set in onCreateView before the first fetch, so every fetch,
     * refreshes included, sends the values read when the view was last made.
     */
    String android_id = "", tocken = "";

    public Frag_Home() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_home, container, false);

        mSwipeRefreshLayout = view.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swap_refresh_color);
        txt_empty_view = view.findViewById(R.id.txt_empty_view);
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.zone_data);
        // Two spans per row, vertical scrolling, not reversed.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter is built only while null, so it keeps a reference to the same backing list
        // for the life of this fragment instance; each new view gets it.
        if(adapter == null){
            adapter = new SelectZoneDetailAdapter(getActivity(),this,getalllzonelist);
        }
        recyclerView.setAdapter(adapter);

        // Read once per view and kept in fields, because fetchzonedetails puts them into each
        // request body instead of reading them itself.
        android_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        tocken = FirebaseInstanceId.getInstance().getToken();
        status = NetworkUtils.getConnectivityStatus(getActivity());
        // With status "404" only a toast shows and the adapter keeps whatever it already holds; a
        // later pull to refresh still calls fetchzonedetails, which does not check connectivity
        // again.
        if (status.equals("404")) {
            Toast.makeText(getActivity(), R.string.internet, Toast.LENGTH_SHORT).show();
        } else {
            fetchzonedetails();
        }

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // fetchzonedetails only enqueues the call and returns, so the swipe
                        // spinner is stopped at once and the fragment's own progress bar shows the
                        // wait instead.
                        fetchzonedetails();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );

        fab = view.findViewById(R.id.fab);
        // The fragment is the listener, so clicks go to onClick below, which dispatches on the
        // view id.
        fab.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the fab id is handled; any other id falls through and does nothing.
        switch (id) {
            case R.id.fab:
                startActivity(new Intent(getActivity(), MapsActivity.class));
                // Called right after startActivity so the slide animation applies to this switch;
                // finishing the host activity means Back does not return to this screen.
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                getActivity().finish();
                break;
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

    /**
     * Needs a created view and an attached activity, since it touches recyclerView, txt_empty_view
     * and progressBar and calls getActivity(). The body carries public_key from Config,
     * user_access_token and use_id from two preference files, plus android_id and tocken from the
     * fields; a missing preference key gives a null value.
     */
    public void fetchzonedetails(){
        recyclerView.setVisibility(View.GONE);
        txt_empty_view.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // The static PrefsApplication.prefs4 and prefs are opened again on each call, so other
        // code reading those statics sees the stores opened here.
        PrefsApplication.prefs4 = getActivity().getSharedPreferences(PrefsApplication.prefsFileName4, getActivity().MODE_PRIVATE);
        String user_access_token = PrefsApplication.prefs4.getString("user_access_token", null);
        PrefsApplication.prefs = getActivity().getSharedPreferences(PrefsApplication.prefsFileName, getActivity().MODE_PRIVATE);
        String use_id = PrefsApplication.prefs.getString("use_id", null);
        JsonObject postobj = new JsonObject();
        postobj.addProperty("public_key", Config.public_key);
        postobj.addProperty("user_access_token", user_access_token);
        postobj.addProperty("use_id",use_id);
        postobj.addProperty("android_id",android_id);
        postobj.addProperty("tocken",tocken);
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        retrofit2.Call<ZoneData> getzonedatalist = apiService.getzonedata(postobj);
        // Retrofit on Android runs enqueue off the main thread and delivers onResponse and
        // onFailure on the main thread, which lets both callbacks change views directly.
        getzonedatalist.enqueue(new Callback<ZoneData>() {
            @Override
            public void onResponse(retrofit2.Call<ZoneData> call, Response<ZoneData> response) {
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // Branches in order: status "true" with code "200" and data present refills the
                // grid; "true" with another code toasts the message; "false" with code "201" goes
                // to Logout; "false" with another code shows the message in the empty text; any
                // other status toasts. For example, status "false" with code "201" leaves this
                // screen.
                if (response.isSuccessful()){
                    ZoneData zonedata = response.body();
                    if (zonedata.getStatus().equals("true")) {
                        if (zonedata.getResponseCode().equals("200")){
                            if (zonedata.getData() != null) {
                                if (zonedata.getData() != null) {
                                    // The adapter is notified only after the list is refilled, so
                                    // it never sees a half-filled list. With an empty result, the
                                    // empty text shows the server's message.
                                    getalllzonelist.clear();
                                    getalllzonelist.addAll(zonedata.getData());
                                    adapter.notifyDataSetChanged();
                                    if (getalllzonelist.isEmpty()) {
                                        recyclerView.setVisibility(View.GONE);
                                        txt_empty_view.setVisibility(View.VISIBLE);
                                        txt_empty_view.setText(zonedata.getResponseMessage());
                                    } else {
                                        recyclerView.setVisibility(View.VISIBLE);
                                        txt_empty_view.setVisibility(View.GONE);
                                    }

                                } else {
                                    txt_empty_view.setVisibility(View.VISIBLE);
                                    txt_empty_view.setText(zonedata.getResponseMessage());
                                }

                            }else {
                                // Code "200" but no data: the grid is hidden and the message
                                // shown, while getalllzonelist keeps the zones from before.
                                recyclerView.setVisibility(View.GONE);
                                txt_empty_view.setVisibility(View.VISIBLE);
                                txt_empty_view.setText(zonedata.getResponseMessage());
                            }
                        }else {
                            // The grid stays hidden from the start of the fetch, so only the toast
                            // is seen, even if zones are held.
                            Toast.makeText(getActivity(), zonedata.getResponseMessage() , Toast.LENGTH_SHORT).show();
                        }
                    }else if (zonedata.getStatus().equals("false")) {
                        if (zonedata.getResponseCode().equals("201")) {
                            // Logout is started and the host activity finished, so the user cannot
                            // go back to this screen.
                            startActivity(new Intent(getActivity(), Logout.class));
                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            getActivity().finish();
                        } else {
                            // The grid stays hidden from the start of the fetch; only the server's
                            // message is seen.
                            txt_empty_view.setVisibility(View.VISIBLE);
                            txt_empty_view.setText(zonedata.getResponseMessage());
                        }
                    }else {
                        // Reached when status is neither "true" nor "false".
                        Toast.makeText(getActivity(), zonedata.getResponseMessage() , Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // Non-2xx HTTP replies show a generic server error toast over the zones kept
                    // from before.
                    recyclerView.setVisibility(getalllzonelist.isEmpty() ? View.GONE : View.VISIBLE);
                    Toast.makeText(getActivity(), R.string.servererror, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ZoneData> call, Throwable t) {
                // On a network failure the progress bar is hidden, the zones kept from before are
                // shown again and the server error is told.
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(getalllzonelist.isEmpty() ? View.GONE : View.VISIBLE);
                Toast.makeText(getActivity(), R.string.servererror, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
