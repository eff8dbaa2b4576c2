/*
 * Spinner adapter over a list of labels. The first entry acts as a hint: it cannot be selected and
 * its drop-down row is drawn in gray, while every other row is drawn in black. getCustomView
 * builds both the closed spinner and the drop-down rows from the spinner_address layout and sets
 * the label for each position. The parallel entries list of Address records is read by the same
 * position, so when it is non-empty it must be at least as long as the label list.
 */
package com.syviren.checkout.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syviren.R;
import com.syviren.checkout.address.Address;

import java.util.ArrayList;

public class SelectSpinnerAdapter extends ArrayAdapter<String> {

    ArrayList<String> items;
    ArrayList<Address> entries;
    Context context;
    private LayoutInflater inflater;

    /**
     * values backs the ArrayAdapter, and getItem reads from it. items holds a separate copy made
     * with addAll.
     */
    public SelectSpinnerAdapter(Context context, int textViewResourceId, ArrayList<String> values, ArrayList<Address> entries) {
        super(context, textViewResourceId, values);
        items = new ArrayList<>(values.size());
        items.addAll(values);
        this.entries = entries;
        this.context = context;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public View getCustomView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(R.layout.spinner_address, parent, false);
        }
        // The label comes from the list passed to super, at the same index that is used to read
        // entries.
        String label = getItem(position);
        TextView textView = (TextView) row.findViewById(R.id.textname);
        textView.setText(label);
        if (entries != null && entries.size() > 0) {
            if (entries.get(position).getCountry() != null && entries.get(position).getCountry().equals("1")) {
                textView.setText(label);
            }

            if (entries.get(position).getZipCode() != null && entries.get(position).getZipCode().equals("1")) {
                textView.setText(label);
            }
        }
        return row;
    }

    @Override
    public boolean isEnabled(int position) {
        if (position == 0) {
            // Disable the first item from Spinner
            // First item will be use for hint
            return false;
        } else
            return true;
    }


    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.spinner_address, parent, false);
        }

        // The colour is set before getCustomView runs. A recycled row that is reused at another
        // position is therefore reset from gray to black, or the reverse.
        TextView textView_name = (TextView) view.findViewById(R.id.textname);
        if (position == 0) {
            // Set the hint text color gray
            textView_name.setTextColor(Color.GRAY);
        } else {
            textView_name.setTextColor(Color.BLACK);
        }

        return getCustomView(position, view, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

}
