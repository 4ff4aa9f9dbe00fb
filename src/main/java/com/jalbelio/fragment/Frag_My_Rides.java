/*
 * Fetches the user's ride bookings from the server and shows them in a vertical list, with
 * pull-to-refresh. onCreateView wires the views and the adapter, then calls fetchbookingdetails
 * unless the connectivity status string is "404". fetchbookingdetails hides the list and the empty
 * text, shows the progress bar and posts the public key, the stored access token and the user id.
 * Its callback refills getalllbookinglist, which the adapter renders, or shows the server message,
 * a toast or the logout screen. Unlike the zones grid in Frag_Home, a "true" status with a code
 * other than "200" puts its message in the empty text rather than a toast.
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

import com.jalbelio.adapter.SelectMyRidesDetailAdapter;
import com.jalbelio.cycle.Logout;
import com.jalbelio.cycle.R;
import com.jalbelio.models.UserBookingData;
import com.jalbelio.models.UserBookingDataList;
import com.jalbelio.rest.ApiClient;
import com.jalbelio.rest.ApiService;
import com.jalbelio.rest.Config;
import com.jalbelio.rest.PrefsApplication;
import com.jalbelio.utils.NetworkUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Callback;
import retrofit2.Response;

public class Frag_My_Rides extends Fragment {

    /**
     * Backing list held by the adapter. It is cleared and refilled in place on each good reply, so
     * the field must keep pointing to this one object.
     */
    List<UserBookingDataList> getalllbookinglist = new ArrayList<>();

    RecyclerView recyclerView;
    SelectMyRidesDetailAdapter adapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    TextView txt_empty_view;
    ProgressBar progressBar;
    /**
     * Last string from NetworkUtils.getConnectivityStatus; it is only compared with "404" below.
     */
    String status;

    public Frag_My_Rides() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_my_rides, container, false);

        mSwipeRefreshLayout = view.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swap_refresh_color);
        txt_empty_view = view.findViewById(R.id.txt_empty_view);
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.booking_data);
        // Single vertical column, not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter is created only while null, so it holds the same backing list for this
        // fragment instance; each new view gets it.
        if(adapter == null){
            adapter = new SelectMyRidesDetailAdapter(getActivity(),getalllbookinglist);
        }
        recyclerView.setAdapter(adapter);

        status = NetworkUtils.getConnectivityStatus(getActivity());
        // With status "404" only a toast shows and no fetch runs; the adapter keeps any rides it
        // already holds, and a later pull to refresh fetches without checking connectivity again.
        if (status.equals("404")) {
            Toast.makeText(getActivity(), R.string.internet, Toast.LENGTH_SHORT).show();
        } else {
            fetchbookingdetails();
        }

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The fetch is only enqueued, so the swipe spinner stops at once and
                        // progressBar shows the wait until a callback hides it.
                        fetchbookingdetails();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );

        return view;
    }

    /**
     * Needs a created view and an attached activity, since it touches the view fields and calls
     * getActivity(). The body holds public_key from Config plus user_access_token and use_id from
     * two preference files; a missing key gives a null value. No device ID or token is sent,
     * unlike the zone fetch in Frag_Home.
     */
    private void fetchbookingdetails() {
        recyclerView.setVisibility(View.GONE);
        txt_empty_view.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Opening the stores here reassigns the static PrefsApplication.prefs4 and prefs that
        // other code can read.
        PrefsApplication.prefs4 = getActivity().getSharedPreferences(PrefsApplication.prefsFileName4, getActivity().MODE_PRIVATE);
        String user_access_token = PrefsApplication.prefs4.getString("user_access_token", null);
        PrefsApplication.prefs = getActivity().getSharedPreferences(PrefsApplication.prefsFileName, getActivity().MODE_PRIVATE);
        String use_id = PrefsApplication.prefs.getString("use_id", null);
        JsonObject postobj = new JsonObject();
        postobj.addProperty("public_key", Config.public_key);
        postobj.addProperty("user_access_token", user_access_token);
        postobj.addProperty("use_id",use_id);
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        retrofit2.Call<UserBookingData> getuserbookingdata = apiService.getuserbookingdata(postobj);
        // On Android, Retrofit delivers these callbacks on the main thread, so views can be
        // changed inside them.
        getuserbookingdata.enqueue(new Callback<UserBookingData>() {
            @Override
            public void onResponse(retrofit2.Call<UserBookingData> call, Response<UserBookingData> response) {
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // Branches in order: status "true" with code "200" and data present refills the
                // list; "true" with any other code shows the message in the empty text; "false"
                // with code "201" goes to Logout; "false" otherwise shows the message; any other
                // status toasts it.
                if (response.isSuccessful()){
                    UserBookingData userbookingdata = response.body();
                    if (userbookingdata.getStatus().equals("true")) {
                        if (userbookingdata.getResponseCode().equals("200")){
                            if (userbookingdata.getData() != null) {
                                if (userbookingdata.getData() != null) {
                                    // The list is refilled in place, then the adapter is notified.
                                    // An empty result shows the server's message in the empty
                                    // text.
                                    getalllbookinglist.clear();
                                    getalllbookinglist.addAll(userbookingdata.getData());
                                    adapter.notifyDataSetChanged();
                                    if (getalllbookinglist.isEmpty()) {
                                        recyclerView.setVisibility(View.GONE);
                                        txt_empty_view.setVisibility(View.VISIBLE);
                                        txt_empty_view.setText(userbookingdata.getResponseMessage());
                                    } else {
                                        recyclerView.setVisibility(View.VISIBLE);
                                        txt_empty_view.setVisibility(View.GONE);
                                    }

                                } else {
                                    txt_empty_view.setVisibility(View.VISIBLE);
                                    txt_empty_view.setText(userbookingdata.getResponseMessage());
                                }

                            }else {
                                // Code "200" but no data: the list is hidden and the message
                                // shown, while getalllbookinglist keeps the rides from before.
                                recyclerView.setVisibility(View.GONE);
                                txt_empty_view.setVisibility(View.VISIBLE);
                                txt_empty_view.setText(userbookingdata.getResponseMessage());
                            }
                        }else {
                            // Status "true" with a code other than "200", for example "300", lands
                            // here and hides the list, so the message fills the screen.
                            recyclerView.setVisibility(View.GONE);
                            txt_empty_view.setVisibility(View.VISIBLE);
                            txt_empty_view.setText(userbookingdata.getResponseMessage());
                        }
                    }else if (userbookingdata.getStatus().equals("false")) {
                        if (userbookingdata.getResponseCode().equals("201")) {
                            // Logout is started and the host activity finished, so Back does not
                            // return to the rides list.
                            startActivity(new Intent(getActivity(), Logout.class));
                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            getActivity().finish();
                        } else {
                            // The list stays hidden from the start of the fetch, so only the
                            // server's message is seen.
                            txt_empty_view.setVisibility(View.VISIBLE);
                            txt_empty_view.setText(userbookingdata.getResponseMessage());
                        }
                    }else {
                        // Reached when status is neither "true" nor "false"; the list stays hidden
                        // from the start of the fetch.
                        Toast.makeText(getActivity(), userbookingdata.getResponseMessage() , Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // Non-2xx HTTP replies show a generic server error toast over the rides kept
                    // from before.
                    recyclerView.setVisibility(getalllbookinglist.isEmpty() ? View.GONE : View.VISIBLE);
                    Toast.makeText(getActivity(), R.string.servererror, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<UserBookingData> call, Throwable t) {
                // A network failure hides the progress bar, shows the rides kept from before again
                // and tells the server error.
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(getalllbookinglist.isEmpty() ? View.GONE : View.VISIBLE);
                Toast.makeText(getActivity(), R.string.servererror, Toast.LENGTH_SHORT).show();
            }
        });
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
