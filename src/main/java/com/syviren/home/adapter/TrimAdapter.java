/*
 * Spinner adapter that shows each string of list in the spinner_make_item layout and keeps
 * position 0 as a gray prompt that cannot be picked. getView and getDropDownView both finish in
 * createItemView, which reuses or inflates the row and writes its text. getDropDownView first sets
 * the text color on that same view.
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
import com.syviren.home.data.VehicleTrim;

import java.util.ArrayList;

public class TrimAdapter extends ArrayAdapter<String> {



    ArrayList<VehicleTrim> credentials;
    Context context;
    ArrayList<String> items;
    private LayoutInflater inflater;
    public TrimAdapter(Context ctx, int txtViewResourceId, ArrayList<String> list,ArrayList<VehicleTrim> credentials){
        super(ctx, txtViewResourceId, list);


        // items is a separate copy of list, so later changes made through the ArrayAdapter to its
        // own list are not reflected in it.
        this.items=new ArrayList<String>(list.size());
        items.addAll(list);
        this.credentials=credentials;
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
        // Whatever view is chosen here becomes createItemView's convertView, so createItemView
        // reuses it instead of inflating a second row.
        if (convertView == null) {
            view = inflater.inflate(R.layout.spinner_make_item, parent, false);
        } else {
            view = convertView;
        }
        TextView textname = (TextView) view.findViewById(R.id.textname);
        // Set the color of first item to gray
        if (position != 0) {
            textname.setTextColor(Color.BLACK);
        } else {
            textname.setTextColor(Color.GRAY);
        }
        return createItemView(position, view, parent);
    }
    /**
     * The closed spinner view gets its text only; its color is whatever the layout or the reused
     * view already has.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }
    /**
     * false at position 0 makes the prompt row unselectable in the drop-down, while every later
     * row stays selectable.
     */
    @Override
    public boolean isEnabled(int position) {

        // Disable the first item from Spinner
        return position != 0;
    }
}
