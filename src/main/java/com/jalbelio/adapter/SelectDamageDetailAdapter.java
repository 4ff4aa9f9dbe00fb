/*
 * Binds a list of damage records into a RecyclerView, one adapter_damage_details row per item
 * showing its description and its charge after the rupee sign. RecyclerView calls
 * onCreateViewHolder to inflate a row and cache its two TextViews in GmailVH, then calls
 * onBindViewHolder to fill them for a position, while getItemCount bounds which positions exist.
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
import com.jalbelio.models.DamageDataList;

import java.util.List;

public class SelectDamageDetailAdapter extends RecyclerView.Adapter<SelectDamageDetailAdapter.GmailVH> {
	
	Context context;
	OnItemClickListener clickListener;
	/**
	 * Held by reference, not copied, so changes to the caller's list show only after the adapter
	 * is notified.
	 */
	List<DamageDataList> getallldamagelist;
	
	public SelectDamageDetailAdapter(Context context, List<DamageDataList> getallldamagelist) {
		this.context = context;
		this.getallldamagelist = getallldamagelist;
	}
	
	@NonNull
	@Override
	public SelectDamageDetailAdapter.GmailVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_damage_details, parent, false);
		return new SelectDamageDetailAdapter.GmailVH(view);
	}
	
	@Override
	public void onBindViewHolder(@NonNull SelectDamageDetailAdapter.GmailVH holder, int position) {
		holder.txt_description.setText(getallldamagelist.get(position).getDam_description());
		// The charge is joined as-is after the rupee sign, with no number formatting.
		holder.txt_charges.setText("₹ "+getallldamagelist.get(position).getDam_charge());
	}
	
	@Override
	public int getItemCount() {
		// A null list counts as empty, so onBindViewHolder is never asked for a position and never
		// reads the null list.
		return (null != getallldamagelist ? getallldamagelist.size() : 0);
	}
	
	class GmailVH extends RecyclerView.ViewHolder implements View.OnClickListener{
		
		TextView txt_description,txt_charges;
		
		public GmailVH(View itemView) {
			super(itemView);
			txt_description = itemView.findViewById(R.id.txt_description);
			txt_charges = itemView.findViewById(R.id.txt_charges);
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
