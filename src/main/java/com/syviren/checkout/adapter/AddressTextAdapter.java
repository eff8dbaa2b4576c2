package com.syviren.checkout.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syviren.R;
import com.syviren.checkout.address.SavedAddress;
import com.syviren.utilities.AppUtils;

import java.util.ArrayList;

/**
 * Shows each saved address as one line of its fields joined by commas.
 */
public class AddressTextAdapter extends ArrayAdapter<String> {
    ArrayList<SavedAddress> details;
    private LayoutInflater inflater;

    /**
     * objects goes both to the String adapter and into details. Its elements must be SavedAddress,
     * because getCustomView reads details by position.
     */
    public AddressTextAdapter(Context context, int textViewResourceId, ArrayList objects) {
        super(context, textViewResourceId, objects);
        details = objects;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getCustomView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(R.layout.spinner_make_item, parent, false);
        }
        SavedAddress address = details.get(position);
        TextView textView = (TextView) row.findViewById(R.id.textname);
        // Every non-empty field except country is followed by a comma. First name "Ann", last name
        // "Lee" and country "Oman" give "Ann,Lee,Oman". With an empty country the text ends in a
        // comma, e.g. "Ann,Lee,".
        StringBuilder stringBuilder=new StringBuilder();
        if (!AppUtils.isEmpty(address.getFirstName())){
            stringBuilder.append(address.getFirstName());
            stringBuilder.append(",");
        }
        if (!AppUtils.isEmpty(address.getLastName())){
            stringBuilder.append(address.getLastName());
            stringBuilder.append(",");
        }
        if (!AppUtils.isEmpty(address.getCompany())){
            stringBuilder.append(address.getCompany());
            stringBuilder.append(",");
        }
        if (!AppUtils.isEmpty(address.getAddress1())){
            stringBuilder.append(address.getAddress1());
            stringBuilder.append(",");
        }
        if (!AppUtils.isEmpty(address.getAddress2())){
            stringBuilder.append(address.getAddress2());
            stringBuilder.append(",");
        }
        if (!AppUtils.isEmpty(address.getZone())){
            stringBuilder.append(address.getZone());
            stringBuilder.append(",");
        }
        if (!AppUtils.isEmpty(address.getCountry())){
            stringBuilder.append(address.getCountry());
        }
        textView.setText(stringBuilder);
        return row;
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Drop-down rows are inflated from spinner_address, while getCustomView inflates
            // spinner_make_item for new rows. Both layouts need R.id.textname.
            view = inflater.inflate(R.layout.spinner_address, parent, false);
        }
        return getCustomView(position, view, parent);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
}
