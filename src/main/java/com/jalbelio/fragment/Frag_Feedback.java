/*
 * Shows a feedback form inside a fragment. On creation it fills fixed choice lists, checks
 * connectivity and asks the server for zones, and it reveals the main form only when that reply
 * brings at least one zone. Each field is picked from a single-choice dialog whose callback sets
 * both the visible text and a String field, and the rating bar stores its value the same way. The
 * submit button checks those fields in a fixed order, checks connectivity again and posts them
 * with the stored user id and access token. Both server calls handle replies alike: the status and
 * code strings decide between loading data or going home, opening the logout screen, or showing a
 * toast.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalbelio.cycle.Home;
import com.jalbelio.cycle.Logout;
import com.jalbelio.cycle.R;
import com.jalbelio.models.UserSuggestion;
import com.jalbelio.models.ZoneData;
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

/**
 * Acts as its own click listener, so every clickable row, text view and the submit button land in
 * onClick, which dispatches by view id.
 */
public class Frag_Feedback extends Fragment implements View.OnClickListener {

    /**
     * Each lin_ row pairs with the txt_ view of the same suffix; both get this fragment as click
     * listener and open the same dialog, so a tap on either the row or its text works.
     */
    LinearLayout lin_aim, lin_daily_use_time, lin_waiting_time, lin_feedback, lin_zone, lin_main;
    TextView txt_aim, txt_daily_use_time, txt_waiting_time, txt_feedback, txt_pre_zone_label, txt_zone;
    EditText edt_note;
    RatingBar rat_start;
    Button btn_submit;
    ProgressBar progressBar;
    /**
     * Chosen values stay null until the matching dialog or the rating bar sets them, and submit
     * treats null as not chosen. Most hold the displayed label word for word, such as "1-5
     * Minutes", and are sent as they are; s_zone_id holds a server zone id instead, or "0" after a
     * project submit attempt.
     */
    String s_feedback_for = null, s_zone_id = null, s_aim = null, s_daily_use_time = null, s_waiting_time = null, s_rating = null;
    /**
     * Zone names and zone ids are parallel lists filled in one loop, so index i in one matches
     * index i in the other; OnZone relies on this to turn a picked name into its id.
     */
    List<String> ZoneLists_str = new ArrayList<>();
    List<String> ZoneLists_Id_str = new ArrayList<>();
    /**
     * Fixed option lists for the dialogs, filled in onCreateView; the dialogs show them in
     * insertion order.
     */
    List<String> FeedbackLists_str = new ArrayList<>();
    List<String> aimLists_str = new ArrayList<>();
    List<String> dailyuseLists_str = new ArrayList<>();
    List<String> waitingLists_str = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View rootView = inflater.inflate(R.layout.frag_feedback, container, false);

        progressBar = rootView.findViewById(R.id.progressBar);

        lin_main = rootView.findViewById(R.id.lin_main);
        lin_aim = rootView.findViewById(R.id.lin_aim);
        lin_aim.setOnClickListener(this);
        lin_daily_use_time = rootView.findViewById(R.id.lin_daily_use_time);
        lin_daily_use_time.setOnClickListener(this);
        lin_waiting_time = rootView.findViewById(R.id.lin_waiting_time);
        lin_waiting_time.setOnClickListener(this);
        lin_feedback = rootView.findViewById(R.id.lin_feedback);
        lin_feedback.setOnClickListener(this);
        lin_zone = rootView.findViewById(R.id.lin_zone);
        lin_zone.setOnClickListener(this);

        txt_aim = rootView.findViewById(R.id.txt_aim);
        txt_aim.setOnClickListener(this);
        txt_daily_use_time = rootView.findViewById(R.id.txt_daily_use_time);
        txt_daily_use_time.setOnClickListener(this);
        txt_waiting_time = rootView.findViewById(R.id.txt_waiting_time);
        txt_waiting_time.setOnClickListener(this);
        txt_feedback = rootView.findViewById(R.id.txt_feedback);
        txt_feedback.setOnClickListener(this);
        // The zone label is only shown or hidden by OnFeedback, so unlike the other text views it
        // gets no click listener.
        txt_pre_zone_label = rootView.findViewById(R.id.txt_pre_zone_label);
        txt_zone = rootView.findViewById(R.id.txt_zone);
        txt_zone.setOnClickListener(this);

        edt_note = rootView.findViewById(R.id.edt_note);

        rat_start = rootView.findViewById(R.id.rat_start);
        // Stores the rating as text, so 3.5 stars becomes "3.5"; any change, even one down to 0,
        // makes s_rating non-null and passes the submit check.
        rat_start.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                s_rating = String.valueOf(rating);
            }
        });

        btn_submit = rootView.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        // The exact text of the project option is also compared in OnFeedback and in onClick, so
        // renaming it here needs the same change in both places.
        FeedbackLists_str.add("G-Bike Project");
        FeedbackLists_str.add("Zone");

        aimLists_str.add("City Visit");
        aimLists_str.add("Health");
        aimLists_str.add("Hobby");
        aimLists_str.add("Work");
        aimLists_str.add("Other");

        dailyuseLists_str.add("0-1 Hours");
        dailyuseLists_str.add("1-2 Hours");
        dailyuseLists_str.add("2-3 Hours");
        dailyuseLists_str.add("3-4 Hours");
        dailyuseLists_str.add("4-5 Hours");

        waitingLists_str.add("0 Minutes");
        waitingLists_str.add("1-5 Minutes");
        waitingLists_str.add("5-10 Minutes");
        waitingLists_str.add("10-20 Minutes");
        waitingLists_str.add("20-30 Minutes");

        // Runs after the option lists are filled; lin_main becomes visible only inside the zone
        // reply.
        checkinternet();

        return rootView;
    }

    private void checkinternet() {

        //check internet connection
        String status = NetworkUtils.getConnectivityStatus(getActivity());

        // A status of "404" is taken as no connection: a toast is shown and no zone request is
        // made, so lin_main is never made visible on this path.
        if (status.equals("404")) {
            Toast.makeText(getActivity(), R.string.internet, Toast.LENGTH_SHORT).show();
        } else {
            fetchzonedetails();
        }
    }

    private void fetchzonedetails() {

        // The spinner is hidden again in both callbacks, unless the fragment has already left its
        // activity.
        progressBar.setVisibility(View.VISIBLE);

        // The token and the user id come from two separate preference files. A missing key yields
        // null, and Gson adds that to the JSON as a null property rather than leaving the key out.
        PrefsApplication.prefs4 = getActivity().getSharedPreferences(PrefsApplication.prefsFileName4, Context.MODE_PRIVATE);
        String access_token = PrefsApplication.prefs4.getString("user_access_token", null);

        PrefsApplication.prefs = getActivity().getSharedPreferences(PrefsApplication.prefsFileName, Context.MODE_PRIVATE);
        String use_id = PrefsApplication.prefs.getString("use_id", null);

        JsonObject params = new JsonObject();
        params.addProperty("public_key", Config.public_key);
        params.addProperty("user_access_token", access_token);
        params.addProperty("use_id", use_id);

        //Logs request without credentials
        JsonObject logParams = params.deepCopy();
        logParams.remove("public_key");
        logParams.remove("user_access_token");
        Log.d("fgh", String.valueOf(logParams));

        ApiService api = ApiClient.getClient().create(ApiService.class);

        Call<ZoneData> call = api.getzonedata(params);
        // Retrofit sends the request in the background and calls back later, by which time the
        // user may have left this screen.
        call.enqueue(new Callback<ZoneData>() {
            @Override
            public void onResponse(Call<ZoneData> call, Response<ZoneData> response) {
                // The fragment may have been detached before the reply arrived; getActivity would
                // then be null, so the reply is dropped without touching any view.
                if (!isAdded()) {
                    return;
                }

                progressBar.setVisibility(View.GONE);

                if (response.isSuccessful()) {

                    ZoneData m = response.body();

                    // Status and code are compared as strings: "true" with "200" loads zones,
                    // "false" with "201" ends the session, and every other pairing shows the
                    // server's message.
                    if (m.getStatus().equals("true")) {

                        if (m.getResponseCode().equals("200")) {

                            // A missing or empty zone list leaves lin_main as it was and shows no
                            // message.
                            if (m.getData() != null && m.getData().size() > 0) {

                                // Appends to both lists in the same loop so their indexes stay
                                // aligned; the lists are never cleared here.
                                for (int i = 0; i < m.getData().size(); i++) {
                                    ZoneLists_str.add(m.getData().get(i).getZon_name());
                                    ZoneLists_Id_str.add(m.getData().get(i).getZon_id());
                                }

                                lin_main.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Toast.makeText(getActivity(), m.getResponseMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (m.getStatus().equals("false")) {

                        if (m.getResponseCode().equals("201")) {
                            // Code 201 with status false opens the logout screen with a slide
                            // animation and finishes the host activity, so pressing back does not
                            // return to this form.
                            final Intent in = new Intent(getActivity(), Logout.class);
                            startActivity(in);
                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            getActivity().finish();
                        } else {
                            Toast.makeText(getActivity(), m.getResponseMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), m.getResponseMessage(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // A reply outside the 2xx range gets the generic server error, and its body is
                    // not read.
                    Toast.makeText(getActivity(), R.string.servererror, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ZoneData> call, Throwable t) {
                // On a network failure the spinner is hidden and the server error is told; the
                // form stays hidden.
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), R.string.servererror, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The rows and their text views map to the same handler in pairs; only btn_submit runs the
        // checks.
        switch (v.getId()) {

            case R.id.lin_feedback:
                OnFeedback();
                break;
            case R.id.txt_feedback:
                OnFeedback();
                break;

            case R.id.lin_zone:
                OnZone();
                break;
            case R.id.txt_zone:
                OnZone();
                break;

            case R.id.lin_waiting_time:
                onWaitingtime();
                break;
            case R.id.txt_waiting_time:
                onWaitingtime();
                break;

            case R.id.lin_daily_use_time:
                onDailyuse();
                break;
            case R.id.txt_daily_use_time:
                onDailyuse();
                break;

            case R.id.lin_aim:
                onAim();
                break;
            case R.id.txt_aim:
                onAim();
                break;

            case R.id.btn_submit:
                // Checks run in a fixed order and stop at the first missing value, which a toast
                // names. For example, with an aim chosen but neither daily use nor rating set, the
                // user sees only "select daily use time".
                if (s_feedback_for != null) {

                    if (s_feedback_for.equals("G-Bike Project")) {

                        // Project feedback carries no zone, so "0" is sent as sug_zone; this also
                        // overwrites any zone picked earlier, so switching back to Zone later
                        // requires a fresh zone choice, because s_zone_id stays "0" until OnZone
                        // sets it again.
                        s_zone_id = "0";

                        if (s_aim != null) {

                            if (s_daily_use_time != null) {

                                if (s_waiting_time != null) {

                                    if (s_rating != null) {

                                        // The note is optional; an empty field is sent as an empty
                                        // string.
                                        String s_note = edt_note.getText().toString();

                                        //check internet connection
                                        String status = NetworkUtils.getConnectivityStatus(getActivity());

                                        // Connectivity is checked again because it may have
                                        // changed since the zone load.
                                        if (status.equals("404")) {
                                            Toast.makeText(getActivity(), R.string.internet, Toast.LENGTH_SHORT).show();
                                        } else {

                                            submitfeedback(s_note);
                                        }

                                    } else {
                                        Toast.makeText(getActivity(), "select rating", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), "select waiting time", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getActivity(), "select daily use time", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "select aim", Toast.LENGTH_SHORT).show();
                        }

                    } else {

                        // For Zone feedback the zone must have been chosen from the dialog; if the
                        // zone list never loaded, the dialog is empty and this check keeps
                        // blocking submission. The "0" left by a project attempt is no zone.
                        if (s_zone_id != null && !s_zone_id.equals("0")) {

                            // From here the checks and the submit call mirror the project branch
                            // exactly.
                            if (s_aim != null) {

                                if (s_daily_use_time != null) {

                                    if (s_waiting_time != null) {

                                        if (s_rating != null) {

                                            String s_note = edt_note.getText().toString();

                                            //check internet connection
                                            String status = NetworkUtils.getConnectivityStatus(getActivity());

                                            if (status.equals("404")) {
                                                Toast.makeText(getActivity(), R.string.internet, Toast.LENGTH_SHORT).show();
                                            } else {

                                                submitfeedback(s_note);
                                            }

                                        } else {
                                            Toast.makeText(getActivity(), "select rating", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(getActivity(), "select waiting time", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), "select daily use time", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getActivity(), "select aim", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "select zone", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), "select feedback for", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Disabling the button keeps a second tap from sending a duplicate; both callbacks enable it
     * again once a reply or failure arrives while the fragment is still added.
     */
    private void submitfeedback(String s_note) {

        btn_submit.setEnabled(false);

        // The progress dialog covers the screen while the request runs and is dismissed in both
        // callbacks.
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setMessage("Please Wait....");
        pd.show();

        PrefsApplication.prefs = getActivity().getSharedPreferences(PrefsApplication.prefsFileName, Context.MODE_PRIVATE);
        final String use_id = PrefsApplication.prefs.getString("use_id", null);

        PrefsApplication.prefs4 = getActivity().getSharedPreferences(PrefsApplication.prefsFileName4, Context.MODE_PRIVATE);
        final String access_token = PrefsApplication.prefs4.getString("user_access_token", null);

        // Each chosen value goes into the body as the text the user saw, except sug_zone, which is
        // the server id or "0" for project feedback.
        JsonObject params = new JsonObject();
        params.addProperty("public_key", Config.public_key);
        params.addProperty("user_access_token", access_token);
        params.addProperty("use_id", use_id);
        params.addProperty("sug_for", s_feedback_for);
        params.addProperty("sug_zone", s_zone_id);
        params.addProperty("sug_aim", s_aim);
        params.addProperty("sug_usetime", s_daily_use_time);
        params.addProperty("sug_waitingtime", s_waiting_time);
        params.addProperty("sug_star", s_rating);
        params.addProperty("sug_note", s_note);

        //Logs request without credentials
        JsonObject logParams = params.deepCopy();
        logParams.remove("public_key");
        logParams.remove("user_access_token");
        Log.d("fgh", String.valueOf(logParams));

        ApiService api = ApiClient.getClient().create(ApiService.class);

        Call<UserSuggestion> call = api.getusersavesuggestion(params);
        call.enqueue(new Callback<UserSuggestion>() {
            @Override
            public void onResponse(Call<UserSuggestion> call, Response<UserSuggestion> response) {
                // Returns before touching any view when the fragment is no longer added, since
                // getActivity would be null.
                if (!isAdded()) {
                    return;
                }

                pd.dismiss();
                btn_submit.setEnabled(true);

                if (response.isSuccessful()) {

                    UserSuggestion m = response.body();

                    if (m.getStatus().equals("true")) {

                        if (m.getResponseCode().equals("200")) {

                            Toast.makeText(getActivity(), m.getResponseMessage(), Toast.LENGTH_SHORT).show();

                            // update the main content by replacing fragments
                            final Fragment fragment = new Frag_Home();

                            // commitAllowingStateLoss lets the swap go through even if the
                            // activity has already saved its state, at the cost that the swap can
                            // be lost when that state is restored.
                            final FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.container_body, fragment);
                            fragmentTransaction.commitAllowingStateLoss();

                            // The toolbar title is reached through a static field of Home, so it
                            // is set directly rather than through the activity instance.
                            Home.mTitle.setText(R.string.txt_dashboard);

                        } else {
                            Toast.makeText(getActivity(), m.getResponseMessage(), Toast.LENGTH_SHORT).show();
                        }

                    } else if (m.getStatus().equals("false")) {

                        // Ends the session the same way as the zone load, except that no slide
                        // animation is set.
                        if (m.getResponseCode().equals("201")) {
                            final Intent in = new Intent(getActivity(), Logout.class);
                            startActivity(in);
                            getActivity().finish();
                        } else {
                            Toast.makeText(getActivity(), m.getResponseMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), m.getResponseMessage(), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // As with the zone load, a reply outside the 2xx range shows only the generic
                    // server error.
                    Toast.makeText(getActivity(), R.string.servererror, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UserSuggestion> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                pd.dismiss();
                btn_submit.setEnabled(true);
                Toast.makeText(getActivity(), R.string.servererror, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A preselected index of -1 starts the dialog with no radio button checked. A null text leaves
     * the earlier choice untouched, and returning true lets the selection stand.
     */
    private void OnFeedback() {

        new MaterialDialog.Builder(getActivity())
                .title("Select Feedback For")
                .items(FeedbackLists_str)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                        if (text != null) {
                            txt_feedback.setText(text.toString());
                            s_feedback_for = text.toString();

                            // Project feedback hides the zone row and its label, and any other
                            // choice shows them. s_zone_id is not cleared here; onClick sets it to
                            // "0" when a project submit is attempted.
                            if (text.toString().equals("G-Bike Project")) {
                                lin_zone.setVisibility(View.GONE);
                                txt_pre_zone_label.setVisibility(View.GONE);
                            } else {
                                lin_zone.setVisibility(View.VISIBLE);
                                txt_pre_zone_label.setVisibility(View.VISIBLE);
                            }
                        }
                        return true;
                    }
                })
                .positiveText("Choose")
                .show();
    }

    private void OnZone() {

        // Lists whatever zones the server returned; if none loaded, the dialog has no items and
        // s_zone_id keeps its old value.
        new MaterialDialog.Builder(getActivity())
                .title("Select Zone")
                .items(ZoneLists_str)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                        if (text != null) {
                            txt_zone.setText(text.toString());
                            // which indexes the id list because both lists share one order;
                            // picking the third name (which = 2) stores the id at index 2.
                            s_zone_id = ZoneLists_Id_str.get(which);
                        }
                        return true;
                    }
                })
                .positiveText("Choose")
                .show();
    }

    /**
     * Same pattern as OnFeedback: the chosen label is shown in txt_waiting_time and stored in
     * s_waiting_time for submit.
     */
    private void onWaitingtime() {

        new MaterialDialog.Builder(getActivity())
                .title("Select Waiting Time")
                .items(waitingLists_str)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                        if (text != null) {
                            txt_waiting_time.setText(text.toString());
                            s_waiting_time = text.toString();
                        }
                        return true;
                    }
                })
                .positiveText("Choose")
                .show();
    }

    /**
     * Same pattern: the chosen label fills txt_daily_use_time and s_daily_use_time, which submit
     * checks third.
     */
    private void onDailyuse() {

        new MaterialDialog.Builder(getActivity())
                .title("Select Daily Use")
                .items(dailyuseLists_str)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                        if (text != null) {

                            txt_daily_use_time.setText(text.toString());
                            s_daily_use_time = text.toString();
                        }
                        return true;
                    }
                })
                .positiveText("Choose")
                .show();
    }

    /**
     * Same pattern: the chosen label fills txt_aim and s_aim, the first field submit checks after
     * the feedback target and zone.
     */
    private void onAim() {

        new MaterialDialog.Builder(getActivity())
                .title("Select Aim")
                .items(aimLists_str)
                .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {

                        if (text != null) {
                            txt_aim.setText(text.toString());
                            s_aim = text.toString();
                        }
                        return true;
                    }
                })
                .positiveText("Choose")
                .show();
    }

    /**
     * Only defers to the base class; no field here is set or cleared on attach or detach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
