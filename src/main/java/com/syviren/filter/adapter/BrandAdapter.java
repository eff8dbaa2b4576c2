/*
 * Lists brand filters as one checkbox row per FilterItem, labelled with its name and checked
 * according to isSelected. The list is the one FilterFragment fills, so each toggle changes that
 * same FilterItem, and the apply handler later reads the result.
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

public class BrandAdapter extends RecyclerView.Adapter {
    Context context;
    FilterCallback listener;
    private ArrayList<FilterItem> brands ;

    public BrandAdapter(Context context,ArrayList<FilterItem> brands,FilterCallback callback){
        this.context = context;
        this.brands = brands;
        listener = callback;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return brands == null ? 0 : brands.size();
    }

    public BrandViewHolder inflateHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false, so the row takes the parent's layout params and RecyclerView adds
        // it itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.filtermenu_adapter,viewGroup,false);
        return new BrandViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        // onCreateViewHolder creates only BrandViewHolder, so this cast holds for every holder the
        // adapter binds.
        bindBrand((BrandAdapter.BrandViewHolder) viewHolder, pos);
    }

    public void bindBrand(final BrandViewHolder holder, final int i) {
        final FilterItem item = brands.get(i);
        holder.checkBox.setText(item.getName());
        // The old listener is removed first. Otherwise setChecked on a recycled holder would write
        // this row's state into the item it was previously bound to.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(item.isSelected());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The position is read at toggle time rather than the captured i, so the write
                // lands on the item the holder currently shows.
                brands.get(holder.getAdapterPosition()).setSelected(b);
            }
        });
        // The box already holds this value, so this call does not fire the new listener.
        holder.checkBox.setChecked(item.isSelected());
    }


    public class BrandViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;

        public BrandViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.check_menu);
        }
    }

}
