/*
 * Shows a list of strings in a spinner, using one row layout for both the closed spinner and the
 * drop-down. getView and getDropDownView both end in getCustomView, which reuses a recycled row
 * when one is given and sets its text from the adapter's item at that position. getDropDownView
 * first forces black text on drop-down rows.
 */
package com.syviren.accessories.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syviren.R;

import java.util.ArrayList;

/**
 * Spinner adapter for plain text values. It uses spinner_make_item both for the closed spinner
 * and for each drop-down row.
 */
public class TextSpinnerAdapter extends ArrayAdapter<String> {

    Context context;

    private LayoutInflater inflater;

    ArrayList<String> items;

    /**
     * The superclass keeps the list that getItem and the row count read; textViewResourceId is
     * passed to it, but rows are always inflated from spinner_make_item in this class.
     */
    public TextSpinnerAdapter(Context context, int textViewResourceId, ArrayList<String> items) {
        super(context, textViewResourceId, items);
        this.items = new ArrayList<>(items.size());
        this.items.addAll(items);
        this.context=context;
        // The inflater is fetched once here and reused for every new row.
        this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public View getCustomView(final int position, View convertView, ViewGroup parent) {

        // Inflate only when there is no recycled view to reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_make_item, parent, false);
        }

        // getItem reads the list held by the superclass, so position must be below getCount().
        String makeName = getItem(position);
        TextView txtname = (TextView)convertView.findViewById(R.id.textname);
        txtname.setText(makeName);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_make_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.textname)).setTextColor(Color.BLACK);

        // Drop-down rows get black text before the shared binding. getCustomView sets only the
        // text, so the color stays, and the closed spinner keeps the layout's own color.
        return getCustomView(position, convertView, parent);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }



}
