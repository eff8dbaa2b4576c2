/*
 * Shows each filter item as a checkbox labelled with its car make in a recycler view, and keeps
 * each item's selected flag in step with its checkbox. The adapter callbacks delegate to
 * createHolder and bindHolder, casting the untyped holder back to this adapter's holder type.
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

public class FilterMenuAdapter extends RecyclerView.Adapter{

    Context context;

    TireFilterFragment.FilterItemListener listener;

    private ArrayList<FilterItem> items;

    public FilterMenuAdapter(Context context, ArrayList<FilterItem> items, TireFilterFragment.FilterItemListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    public FilterMenuHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.filtermenu_adapter, parent, false);
        return new FilterMenuHolder(v);
    }

    public void bindHolder(final FilterMenuHolder holder, final int position) {

        final FilterItem item = items.get(position);
        holder.checkBox.setText(item.getCarMake());

        // A recycled holder still carries the listener from its previous row; clearing it first
        // stops the setChecked below from writing this row's state into that other item.
        holder.checkBox.setOnCheckedChangeListener(null);

        holder.checkBox.setChecked(item.isSelected());

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position is looked up when the box is toggled, not captured at bind time, so
                // the change reaches whichever item the row shows now.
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
        bindHolder((FilterMenuHolder) holder, position);
    }

    public class FilterMenuHolder extends RecyclerView.ViewHolder{

        public CheckBox checkBox;

        public FilterMenuHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.check_menu);
        }
    }
}
