/*
 * Same checkbox list as the car-make filter adapter, but each filter item is labelled with its
 * name. Toggling a box sets that item's selected flag in the list passed in, so a caller holding
 * that list sees the choices.
 */
package com.syviren.accessories.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.syviren.R;
import com.syviren.accessories.fragments.TireFilterFragment;
import com.syviren.catalog.FilterItem;

import java.util.ArrayList;

public class FilterMenuListAdapter extends RecyclerView.Adapter{

    Context context;

    TireFilterFragment.FilterItemListener listener;

    ArrayList<FilterItem> items;

    public FilterMenuListAdapter(Context context, ArrayList<FilterItem> items, TireFilterFragment.FilterItemListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list; a null list makes this throw NullPointerException.
        return items.size();
    }

    public FilterMenuListHolder createHolder(ViewGroup parent, int viewType) {

        // Each row uses the same layout and checkbox id as the car-make adapter.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.filtermenu_adapter, parent, false);

        return new FilterMenuListHolder(v);
    }

    public void bindHolder(final FilterMenuListHolder holder, int position) {

        final FilterItem item = items.get(position);

        holder.checkBox.setText(item.getName());

        // Detaching the old listener before setChecked keeps a recycled holder from copying this
        // row's state into the item it showed before.
        holder.checkBox.setOnCheckedChangeListener(null);

        holder.checkBox.setChecked(item.isSelected());

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // getAdapterPosition is read at toggle time, so the flag lands on the item
                    // currently in this row even after the list shifts.
                    items.get(holder.getAdapterPosition()).setSelected(isChecked);
            }
        });

        holder.checkBox.setChecked(item.isSelected());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FilterMenuListHolder) holder, position);
    }

    public class FilterMenuListHolder extends RecyclerView.ViewHolder{

        public CheckBox checkBox;

        public FilterMenuListHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.check_menu);
        }
    }
}
