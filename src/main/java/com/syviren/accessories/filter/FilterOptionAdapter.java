/*
 * Displays a list of FilterItem entries as checkboxes labelled with each item's car make and
 * stores every toggle in the items list given to the constructor. The caller keeps that same list,
 * so the selections it reads afterwards are the ones the user changed here.
 */
package com.syviren.accessories.filter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.syviren.R;
import com.syviren.accessories.FilterFragment.ItemClickListener;
import com.syviren.catalog.FilterItem;

import java.util.ArrayList;

public class FilterOptionAdapter extends RecyclerView.Adapter {
	Context context;
	ItemClickListener listener;
	/**
	 * The caller's list itself, not a copy, so selection changes are visible to whoever built the
	 * adapter.
	 */
	private ArrayList<FilterItem> items;

	public FilterOptionAdapter(Context context, ArrayList<FilterItem> items, ItemClickListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		// A null list shows zero rows instead of failing.
		return (items == null) ? 0 : items.size();
	}
	public FilterOptionHolder createHolder(ViewGroup parent, int viewType) {
		// Uses the same row layout and checkbox id as FilterMenuAdapter; attachToRoot is false
		// because RecyclerView attaches row views itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filtermenu_adapter, parent, false);
		return new FilterOptionHolder(view);
	}
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((FilterOptionHolder) holder, position);
	}

	public void bindItem(final FilterOptionHolder holder, int position) {
		FilterItem item = items.get(position);
		holder.checkBox.setText(item.getCarMake());
		// Detach the old listener so restoring the state of a recycled view does not change another item
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(items.get(position).isSelected());
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				// The position is read when the box is toggled, so a recycled holder updates the
				// item it currently shows.
				items.get(holder.getAdapterPosition()).setSelected(b);
			}
		});
		holder.checkBox.setChecked(item.isSelected());
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		return createHolder(viewGroup, i);
	}

	public class FilterOptionHolder extends RecyclerView.ViewHolder {
		public CheckBox checkBox;

		public FilterOptionHolder(View itemView) {
			super(itemView);
			checkBox = (CheckBox) itemView.findViewById(R.id.check_menu);
		}
	}

}
