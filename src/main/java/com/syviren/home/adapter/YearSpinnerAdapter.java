/*
 * Spinner adapter that lists each string of list in the spinner_make_item layout, with position 0
 * acting as a gray prompt that cannot be selected. getView and getDropDownView both end in
 * createItemView, which inflates or reuses the row and sets its text. The drop-down path colors
 * the text first on the same view.
 */
package com.syviren.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syviren.R;
import com.syviren.home.data.VehicleYear;

import java.util.ArrayList;

public class YearSpinnerAdapter extends ArrayAdapter<String> {

    ArrayList<VehicleYear> years;
    Context context;
    ArrayList<String> items;
    private LayoutInflater inflater;
    public YearSpinnerAdapter(Context ctx, int txtViewResourceId, ArrayList<String> list,ArrayList<VehicleYear> years){
        super(ctx, txtViewResourceId, list);


        // items is a separate copy of list, so changes later made through the ArrayAdapter to its
        // own list do not reach it.
        this.items=new ArrayList<String>(list.size());
        items.addAll(list);
        this.years=years;
        this.context = ctx;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public View createItemView(int position, View convertView,
                               ViewGroup parent) {
        final View view;

        if (convertView == null) {
            view = inflater.inflate(R.layout.spinner_make_item, parent, false);
        } else {
            view = convertView;
        }
        String item = getItem(position);
        TextView textname = (TextView) view.findViewById(R.id.textname);

        textname.setText(item);
        return view;
    }
    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {

        final View view;
        // The view picked here is passed on as createItemView's convertView, which makes
        // createItemView reuse it instead of inflating another row.
        if (convertView == null) {
            view = inflater.inflate(R.layout.spinner_make_item, parent, false);
        } else {
            view = convertView;
        }
        TextView textname = (TextView) view.findViewById(R.id.textname);
        String item=getItem(position);
        // Set the color of first item to gray
        if (position != 0) {
            textname.setTextColor(Color.BLACK);
        } else {
            textname.setTextColor(Color.GRAY);
        }
        return createItemView(position, view, parent);
    }
    /**
     * The collapsed spinner view only receives its text; no color is applied, so it keeps the
     * layout's or the reused view's color.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
     return createItemView(position, convertView, parent);
    }
    /**
     * Position 0 returns false so the prompt cannot be chosen in the drop-down; every other
     * position returns true.
     */
    @Override
    public boolean isEnabled(int position) {

        // Disable the first item from Spinner
        return position != 0;
    }
}
