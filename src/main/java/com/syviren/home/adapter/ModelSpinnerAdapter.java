/*
 * Spinner adapter that shows each string of list in the spinner_make_item layout and uses position
 * 0 as a gray prompt that cannot be chosen. getView and getDropDownView both go through
 * createItemView, which inflates or reuses the row and sets its text. getDropDownView also sets
 * the text color before delegating, on the same view.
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
import com.syviren.home.data.LabelValueOption;

import java.util.ArrayList;

public class ModelSpinnerAdapter extends ArrayAdapter<String> {


    ArrayList<LabelValueOption> options;
    Context context;
    ArrayList<String> items;
    private LayoutInflater inflater;
    public ModelSpinnerAdapter(Context ctx, int txtViewResourceId, ArrayList<String> list,ArrayList<LabelValueOption> options){
        super(ctx, txtViewResourceId, list);


        // items is a separate copy of list, so changes later made through the ArrayAdapter to its
        // own list do not show up in it.
        this.items=new ArrayList<String>(list.size());
        items.addAll(list);
        this.options=options;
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
        // The view inflated here is passed on as createItemView's convertView, so createItemView
        // reuses it rather than inflating another one.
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
     * The closed spinner view only gets its text here; its color is left as the layout or the
     * reused view has it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }
    /**
     * Returning false for position 0 stops the prompt from being selected in the drop-down; every
     * other position can be selected.
     */
    @Override
    public boolean isEnabled(int position) {

        // Disable the first item from Spinner
        return position != 0;
    }
}
