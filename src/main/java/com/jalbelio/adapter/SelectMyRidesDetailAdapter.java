/*
 * Shows a user's bookings in a RecyclerView, one adapter_booking_details row per booking with
 * seven labelled fields: amount due, status, ride length in minutes, start and end date-time, and
 * the tack and return zones. onCreateViewHolder inflates a row and GmailVH looks up its seven
 * TextViews once. onBindViewHolder then writes the booking at the given position into them, and
 * getItemCount limits the positions to the list size.
 */
package com.jalbelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalbelio.cycle.R;
import com.jalbelio.models.UserBookingDataList;

import java.util.List;

public class SelectMyRidesDetailAdapter extends RecyclerView.Adapter<SelectMyRidesDetailAdapter.GmailVH> {
	
	Context context;
	OnItemClickListener clickListener;
	List<UserBookingDataList> getallbookinglist;
	
	public SelectMyRidesDetailAdapter(Context context, List<UserBookingDataList> getallbookinglist) {
		this.context = context;
		this.getallbookinglist = getallbookinglist;
	}
	
	@NonNull
	@Override
	public SelectMyRidesDetailAdapter.GmailVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_booking_details, parent, false);
		return new SelectMyRidesDetailAdapter.GmailVH(view);
	}
	
	@Override
	public void onBindViewHolder(@NonNull SelectMyRidesDetailAdapter.GmailVH holder, int position) {
		// Each field is built by string concatenation, so a null getter result shows as the text
		// "null" after its label.
		holder.txt_amount.setText("Shoud Pay ₹ "+getallbookinglist.get(position).getBook_total_cost());
		holder.txt_status.setText(getallbookinglist.get(position).getBook_status());
		holder.txt_time.setText("Ride Time : "+getallbookinglist.get(position).getBook_total_time()+" Mintes");
		// Start and end each join the stored date and time with one space, e.g. date D and time T
		// give "Start Time : D T".
		holder.txt_start_time.setText("Start Time : "+getallbookinglist.get(position).getBook_issue_date()+" "+getallbookinglist.get(position).getBook_issue_time());
		holder.txt_end_time.setText("End Time : "+getallbookinglist.get(position).getBook_return_date()+" "+getallbookinglist.get(position).getBook_return_time());
		holder.txt_tack_zone.setText("Tack Zone : "+getallbookinglist.get(position).getTack_zone());
		holder.txt_return_zone.setText("Return Zone : "+getallbookinglist.get(position).getReturn_zone());
	}
	
	@Override
	public int getItemCount() {
		// A null list reads as zero rows, which keeps onBindViewHolder from indexing it.
		return (null != getallbookinglist ? getallbookinglist.size() : 0);
	}
	
	class GmailVH extends RecyclerView.ViewHolder implements View.OnClickListener{
		
		/**
		 * Cached here so binding a recycled row needs no further view lookups.
		 */
		TextView txt_amount,txt_status,txt_time,txt_start_time,txt_end_time,txt_tack_zone,txt_return_zone;
		
		public GmailVH(View itemView) {
			super(itemView);
			txt_amount = itemView.findViewById(R.id.txt_amount);
			txt_status = itemView.findViewById(R.id.txt_status);
			txt_time = itemView.findViewById(R.id.txt_time);
			txt_start_time = itemView.findViewById(R.id.txt_start_time);
			txt_end_time = itemView.findViewById(R.id.txt_end_time);
			txt_tack_zone = itemView.findViewById(R.id.txt_tack_zone);
			txt_return_zone = itemView.findViewById(R.id.txt_return_zone);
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
