/*
 * Spinner adapter that shows each string of list in the spinner_make_item layout and treats
 * position 0 as a gray, unselectable prompt. getView and getDropDownView both end in
 * createItemView, which inflates or reuses the row and sets its text. The drop-down path sets the
 * text color first, on the same view.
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
import com.syviren.home.data.NameValueEntry;

import java.util.ArrayList;

public class EngineAdapter extends ArrayAdapter<String>
{
    ArrayList<NameValueEntry> entries;
    Context context;
    ArrayList<String> items;
    private LayoutInflater inflater;
    public EngineAdapter(Context ctx, int txtViewResourceId, ArrayList<String> list,ArrayList<NameValueEntry> entries){
        super(ctx, txtViewResourceId, list);


        // items is a separate copy of list, so later changes made through the ArrayAdapter to its
        // own list do not reach it.
        this.items=new ArrayList<String>(list.size());
        items.addAll(list);
         this.entries=entries;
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
        // Passing the view inflated here into createItemView as its convertView makes it reuse
        // that view rather than inflate a second one.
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
     * The closed spinner's view gets its text only; no color is set here, so it keeps whatever
     * color the layout or the reused view has.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }
    /**
     * Returning false for position 0 stops the prompt row from being chosen in the drop-down;
     * every other position can be chosen.
     */
    @Override
    public boolean isEnabled(int position) {

        // Disable the first item from Spinner
        return position != 0;
    }
}
