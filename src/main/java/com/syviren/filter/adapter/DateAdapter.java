/*
 * Lists manufacture-date filters as checkbox rows, each labelled with the item's extra date
 * string, using the same row layout as the brand list. It writes toggles into the FilterItem
 * objects in the list that FilterFragment passes in, so the apply handler sees the selected dates.
 */
package com.syviren.filter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.syviren.R;
import com.syviren.filter.FilterFragment.FilterCallback;
import com.syviren.catalog.FilterItem;

import java.util.ArrayList;

public class DateAdapter extends RecyclerView.Adapter {
    Context context;
    FilterCallback listener;
    private ArrayList<FilterItem> dates;

    public DateAdapter(Context context,ArrayList<FilterItem> dates,FilterCallback callback){
        this.context = context;
        this.dates = dates;
        listener = callback;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return dates == null ? 0 : dates.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        // Only DateViewHolder is ever created by this adapter, so the cast holds for every holder
        // it binds.
        bindViewHolder((DateAdapter.DateViewHolder) viewHolder, pos);
    }

    public void bindViewHolder(final DateViewHolder holder, final int i) {
        final FilterItem item = dates.get(i);
        holder.checkBox.setText(item.getExtra());
        // The listener is detached before setting the checked state, so a recycled row does not
        // change the selection of the item it showed earlier.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(item.isSelected());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // getAdapterPosition is read when the box is toggled, so the change goes to the
                // item the holder is bound to at that time.
                dates.get(holder.getAdapterPosition()).setSelected(b);
            }
        });
    }

    public DateViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // The parent is given for layout params, but attachToRoot is false because RecyclerView
        // attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.filtermenu_adapter, parent, false);
        return new DateViewHolder(v);
    }

    public class DateViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public DateViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.check_menu);
        }
    }



}
