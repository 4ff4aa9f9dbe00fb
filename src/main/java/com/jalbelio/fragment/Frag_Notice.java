/*
 * Fetches notices for the user from the server and shows them in a vertical list, with
 * pull-to-refresh. onCreateView wires the views and the adapter, then calls fetchnoticedetails
 * unless the connectivity status string is "404". fetchnoticedetails hides the list and the empty
 * text, shows the progress bar and posts the public key, the stored access token and the user id.
 * Its callback refills getalllnoticelist for the adapter, or shows the server message, a toast or
 * the logout screen. The reply handling follows Frag_My_Rides branch for branch, with notices in
 * place of bookings.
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

import com.jalbelio.adapter.SelectNoticeDetailAdapter;
import com.jalbelio.cycle.Logout;
import com.jalbelio.cycle.R;
import com.jalbelio.models.NoticeData;
import com.jalbelio.models.NoticeDataList;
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

public class Frag_Notice extends Fragment {

    /**
     * Backing list held by the adapter. It is refilled in place on each good reply, so replacing
     * the field would cut the adapter off from new data.
     */
    List<NoticeDataList> getalllnoticelist = new ArrayList<>();

    RecyclerView recyclerView;
    SelectNoticeDetailAdapter adapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    TextView txt_empty_view;
    ProgressBar progressBar;
    /**
     * Holds the string from NetworkUtils.getConnectivityStatus; it is only compared with "404" in
     * onCreateView.
     */
    String status;

    public Frag_Notice() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_notice, container, false);

        mSwipeRefreshLayout = view.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.swap_refresh_color);
        txt_empty_view = view.findViewById(R.id.txt_empty_view);
        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.notice_data);
        // Single vertical column, not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter is built only once per fragment instance and keeps the same list reference;
        // each new view gets it.
        if(adapter == null){
            adapter = new SelectNoticeDetailAdapter(getActivity(),getalllnoticelist);
        }
        recyclerView.setAdapter(adapter);

        status = NetworkUtils.getConnectivityStatus(getActivity());
        // With status "404" only a toast shows and no request is made; pulling to refresh later
        // calls fetchnoticedetails, which skips the connectivity check.
        if (status.equals("404")) {
            Toast.makeText(getActivity(), R.string.internet, Toast.LENGTH_SHORT).show();
        } else {
            fetchnoticedetails();
        }

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Only enqueues the request, so the swipe spinner is stopped at once and
                        // progressBar covers the wait.
                        fetchnoticedetails();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );

        return view;
    }

    /**
     * Needs a created view and an attached activity, since it touches the view fields and calls
     * getActivity(). The body holds public_key from Config plus user_access_token and use_id from
     * two preference files; a missing key sends null.
     */
    private void fetchnoticedetails() {
        recyclerView.setVisibility(View.GONE);
        txt_empty_view.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Reassigns the static PrefsApplication.prefs4 and prefs on every call, so other readers
        // of those statics see the stores opened here.
        PrefsApplication.prefs4 = getActivity().getSharedPreferences(PrefsApplication.prefsFileName4, getActivity().MODE_PRIVATE);
        String user_access_token = PrefsApplication.prefs4.getString("user_access_token", null);
        PrefsApplication.prefs = getActivity().getSharedPreferences(PrefsApplication.prefsFileName, getActivity().MODE_PRIVATE);
        String use_id = PrefsApplication.prefs.getString("use_id", null);
        JsonObject postobj = new JsonObject();
        postobj.addProperty("public_key", Config.public_key);
        postobj.addProperty("user_access_token", user_access_token);
        postobj.addProperty("use_id",use_id);
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        retrofit2.Call<NoticeData> getnoticedata = apiService.getnoticedata(postobj);
        // On Android, Retrofit calls onResponse and onFailure on the main thread, which lets them
        // change views directly.
        getnoticedata.enqueue(new Callback<NoticeData>() {
            @Override
            public void onResponse(retrofit2.Call<NoticeData> call, Response<NoticeData> response) {
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // Branches in order: status "true" with code "200" and data present refills the
                // list; "true" with another code shows the message in the empty text; "false" with
                // "201" goes to Logout; "false" otherwise shows the message; any other status
                // toasts it.
                if (response.isSuccessful()){
                    NoticeData noticedata = response.body();
                    if (noticedata.getStatus().equals("true")) {
                        if (noticedata.getResponseCode().equals("200")){
                            if (noticedata.getData() != null) {
                                if (noticedata.getData() != null) {
                                    // The list is refilled in place before notifying the adapter.
                                    // With zero notices, the empty text shows the server's
                                    // message.
                                    getalllnoticelist.clear();
                                    getalllnoticelist.addAll(noticedata.getData());
                                    adapter.notifyDataSetChanged();
                                    if (getalllnoticelist.isEmpty()) {
                                        recyclerView.setVisibility(View.GONE);
                                        txt_empty_view.setVisibility(View.VISIBLE);
                                        txt_empty_view.setText(noticedata.getResponseMessage());
                                    } else {
                                        recyclerView.setVisibility(View.VISIBLE);
                                        txt_empty_view.setVisibility(View.GONE);
                                    }

                                } else {
                                    txt_empty_view.setVisibility(View.VISIBLE);
                                    txt_empty_view.setText(noticedata.getResponseMessage());
                                }

                            }else {
                                // Code "200" but no data: the list is hidden and the message
                                // shown, while getalllnoticelist keeps the notices from before.
                                recyclerView.setVisibility(View.GONE);
                                txt_empty_view.setVisibility(View.VISIBLE);
                                txt_empty_view.setText(noticedata.getResponseMessage());
                            }
                        }else {
                            // Any code other than "200" under a "true" status hides the list and
                            // shows the server's message in its place.
                            recyclerView.setVisibility(View.GONE);
                            txt_empty_view.setVisibility(View.VISIBLE);
                            txt_empty_view.setText(noticedata.getResponseMessage());
                        }
                    }else if (noticedata.getStatus().equals("false")) {
                        if (noticedata.getResponseCode().equals("201")) {
                            // Logout is started and the host activity finished, so Back does not
                            // come back to the notices.
                            startActivity(new Intent(getActivity(), Logout.class));
                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            getActivity().finish();
                        } else {
                            txt_empty_view.setVisibility(View.VISIBLE);
                            txt_empty_view.setText(noticedata.getResponseMessage());
                        }
                    }else {
                        // Reached when status is neither "true" nor "false"; the list stays hidden
                        // from the start of the fetch, so only the toast is seen.
                        Toast.makeText(getActivity(), noticedata.getResponseMessage() , Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // Non-2xx HTTP replies show a generic server error toast over the notices kept
                    // from before.
                    recyclerView.setVisibility(getalllnoticelist.isEmpty() ? View.GONE : View.VISIBLE);
                    Toast.makeText(getActivity(), R.string.servererror, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<NoticeData> call, Throwable t) {
                // On a network failure the progress bar is cleared, the notices kept from before
                // are shown again and the server error is told.
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(getalllnoticelist.isEmpty() ? View.GONE : View.VISIBLE);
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
