/*
 * Lists bicycle zones in a RecyclerView and lets the user book a cycle at one of them. Tapping a
 * row's card opens a confirmation dialog. Proceeding calls userbookcycle with that zone's id,
 * which reads the saved access token and user id, posts them with the public key through Retrofit,
 * and acts on the reply's status and code. After a successful booking, the confirmation's OK
 * button asks the host Frag_Home to reload its zones, so the fragment passed in must be a
 * Frag_Home.
 */
package com.jalbelio.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbelio.cycle.Logout;
import com.jalbelio.cycle.R;
import com.jalbelio.fragment.Frag_Home;
import com.jalbelio.models.UserBookBicycle;
import com.jalbelio.models.ZoneDataList;
import com.jalbelio.rest.ApiClient;
import com.jalbelio.rest.ApiService;
import com.jalbelio.rest.Config;
import com.jalbelio.rest.PrefsApplication;
import com.jalbelio.utils.BSW;
import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectZoneDetailAdapter extends RecyclerView.Adapter<SelectZoneDetailAdapter.GmailVH> {
	
	Context context;
	OnItemClickListener clickListener;
	List<ZoneDataList> getalllzonelist;
	/**
	 * Singleton whose width field scales the dialog's side margins.
	 */
	BSW bsw = BSW.getInstance();
	/**
	 * Used only to call back into Frag_Home after a successful booking.
	 */
	Fragment fragment;
	
	public SelectZoneDetailAdapter(Context context,  Fragment fragment, List<ZoneDataList> getalllzonelist) {
		this.context = context;
		this.fragment = fragment;
		this.getalllzonelist = getalllzonelist;
	}
	
	@NonNull
	@Override
	public SelectZoneDetailAdapter.GmailVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_zone_details, parent, false);
		return new SelectZoneDetailAdapter.GmailVH(view);
	}
	
	@Override
	public void onBindViewHolder(@NonNull SelectZoneDetailAdapter.GmailVH holder, final int position) {
		holder.txt_zone.setText(getalllzonelist.get(position).getZon_name());
		holder.txt_bicycle.setText(getalllzonelist.get(position).getZon_bic());

		// Each bind sets a new listener, replacing the one left from the row's previous item. The
		// listener captures this bind's position, so the list must not change without the adapter
		// being notified and the row rebound.
		holder.card_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh dialog is built for every tap, so nothing carries over from an earlier
				// tap. Both the back press and a touch outside dismiss it.
				final Dialog bookinguserDialog = new Dialog(context, R.style.Theme_Transparent);
				bookinguserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				bookinguserDialog.setContentView(R.layout.dialog_booking);
				bookinguserDialog.setCancelable(true);
				bookinguserDialog.setCanceledOnTouchOutside(true);
				LinearLayout main_linear = bookinguserDialog.findViewById(R.id.main_linear);
				TextView txt_message = bookinguserDialog.findViewById(R.id.txt_message);
				txt_message.setText("Are you sure want to book cycle at "+getalllzonelist.get(position).getZon_name()+ " ?");
				Button btn_cancel =  bookinguserDialog.findViewById(R.id.btn_cancel);
				Button btn_proceed =  bookinguserDialog.findViewById(R.id.btn_proceed);
				btn_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						bookinguserDialog.dismiss();
					}
				});
				btn_proceed.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dismissing first removes the dialog before the progress dialog of
						// userbookcycle appears.
						bookinguserDialog.dismiss();
						userbookcycle(getalllzonelist.get(position).getZon_id());
					}
				});
				ImageView img_cancel =  bookinguserDialog.findViewById(R.id.img_cancel);
				img_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						bookinguserDialog.dismiss();
					}
				});
				final FrameLayout.LayoutParams topbarLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
				// Margins scale at 15 units per 720 of width with integer division, e.g. width
				// 1080 gives 1080*15/720 = 22 pixels on each side.
				topbarLayoutParams.leftMargin = bsw.width * 15 / 720;
				topbarLayoutParams.rightMargin = bsw.width * 15 / 720;
				main_linear.setLayoutParams(topbarLayoutParams);
				bookinguserDialog.show();
			}
		});
	}
	
	/**
	 * Sends one booking request for zone_id and reports the result through dialogs and toasts. The
	 * progress dialog is shown before the call and closed first in both callbacks.
	 */
	private void userbookcycle(String zone_id) {
		final ProgressDialog progressdialog = new ProgressDialog(context);
		progressdialog.setMessage("Please Wait....");
		progressdialog.show();
		// The token and user id come from two separate preference files, and a key not yet saved
		// yields null.
		PrefsApplication.prefs4 = context.getSharedPreferences(PrefsApplication.prefsFileName4, Context.MODE_PRIVATE);
		String access_token = PrefsApplication.prefs4.getString("user_access_token", null);
		PrefsApplication.prefs = context.getSharedPreferences(PrefsApplication.prefsFileName, Context.MODE_PRIVATE);
		String use_id = PrefsApplication.prefs.getString("use_id", null);
		JsonObject params = new JsonObject();
		params.addProperty("public_key", Config.public_key);
		params.addProperty("user_access_token", access_token);
		params.addProperty("use_id", use_id);
		params.addProperty("zon_id", zone_id);
		ApiService apiservice = ApiClient.getClient().create(ApiService.class);
		Call<UserBookBicycle> call = apiservice.getuserbookbicycle(params);
		// enqueue runs the call in the background and, on Android, delivers both callbacks on the
		// main thread, so they can touch dialogs and toasts directly.
		call.enqueue(new Callback<UserBookBicycle>() {
			@Override
			public void onResponse(Call<UserBookBicycle> call, Response<UserBookBicycle> response) {
				progressdialog.dismiss();
				if (response.isSuccessful()) {
					UserBookBicycle resource = response.body();
					// Outcomes: status "true" with code "200" shows a confirmation, status "false"
					// with code "201" opens Logout, and every other combination toasts the
					// server's message.
					if (resource.getStatus().equals("true")) {
						if (resource.getResponseCode().equals("200")) {
							// Not cancelable, so pressing OK, which triggers the zone reload, is
							// the only way to close it.
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
							alertDialogBuilder.setTitle("Confirmation").setCancelable(false).setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									// The cast throws ClassCastException if the adapter was built
									// with any fragment other than Frag_Home.
									public void onClick(DialogInterface dialog,int which) {
										((Frag_Home)fragment).fetchzonedetails();
									}
								});
							// create alert dialog
							AlertDialog alertDialog = alertDialogBuilder.create();
							alertDialog.setMessage(resource.getResponseMessage());
							// show it
							alertDialog.show();
						}else {
							Toast.makeText(context, resource.getResponseMessage(), Toast.LENGTH_SHORT).show();
						}
					} else if (resource.getStatus().equals("false")) {
						if (resource.getResponseCode().equals("201")) {
							// Status "false" with code "201" goes to the Logout activity instead
							// of a toast.
							context.startActivity(new Intent(context, Logout.class));
						}else {
							Toast.makeText(context, resource.getResponseMessage(), Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(context, resource.getResponseMessage(), Toast.LENGTH_SHORT).show();
					}
				} else {
					// An HTTP error status lands here and shows the same servererror string as a
					// network failure.
					Toast.makeText(context, R.string.servererror, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(Call<UserBookBicycle> call, Throwable t) {
				// A network failure closes the progress dialog and tells the server error.
				progressdialog.dismiss();
				Toast.makeText(context, R.string.servererror, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public int getItemCount() {
		// A null list means zero rows, so no card listener is ever set up against it.
		return (null != getalllzonelist ? getalllzonelist.size() : 0);
	}
	
	class GmailVH extends RecyclerView.ViewHolder implements View.OnClickListener{
		
		TextView txt_zone,txt_bicycle;
		CardView card_view;
		
		public GmailVH(View itemView) {
			super(itemView);
			txt_zone = itemView.findViewById(R.id.txt_zone);
			txt_bicycle = itemView.findViewById(R.id.txt_bicycle);
			card_view = itemView.findViewById(R.id.card_view);
		}
		
		@Override
		public void onClick(final View v) {
			clickListener.onItemClick(v, getAdapterPosition());
		}
		
	}
	
	public interface OnItemClickListener {
		void onItemClick(View v, int position);
	}
	
}
