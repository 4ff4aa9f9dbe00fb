/*
 * Lists notices in a RecyclerView, each adapter_notice_details row showing a notice's description
 * and date. Rows are inflated in onCreateViewHolder with their two TextViews cached in GmailVH.
 * onBindViewHolder copies the notice at each position into them, and getItemCount sets how many
 * positions exist.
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
import com.jalbelio.models.NoticeDataList;

import java.util.List;

public class SelectNoticeDetailAdapter extends RecyclerView.Adapter<SelectNoticeDetailAdapter.GmailVH> {
	
	Context context;
	OnItemClickListener clickListener;
	List<NoticeDataList> getalllnoticelist;
	
	public SelectNoticeDetailAdapter(Context context, List<NoticeDataList> getalllnoticelist) {
		this.context = context;
		this.getalllnoticelist = getalllnoticelist;
	}
	
	@NonNull
	@Override
	public SelectNoticeDetailAdapter.GmailVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_notice_details, parent, false);
		return new SelectNoticeDetailAdapter.GmailVH(view);
	}
	
	@Override
	public void onBindViewHolder(@NonNull SelectNoticeDetailAdapter.GmailVH holder, int position) {
		holder.txt_description.setText(getalllnoticelist.get(position).getNot_description());
		// The date is shown exactly as the model returns it, with no parsing or formatting here.
		holder.txt_date.setText(getalllnoticelist.get(position).getNot_date());
	}
	
	@Override
	public int getItemCount() {
		// Lets the adapter be created with a null list and show no rows.
		return (null != getalllnoticelist ? getalllnoticelist.size() : 0);
	}
	
	class GmailVH extends RecyclerView.ViewHolder implements View.OnClickListener{
		
		TextView txt_description,txt_date;
		
		public GmailVH(View itemView) {
			super(itemView);
			txt_description = itemView.findViewById(R.id.txt_description);
			txt_date = itemView.findViewById(R.id.txt_date);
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
