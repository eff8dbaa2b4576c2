package com.syviren.checkout.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syviren.R;
import com.syviren.checkout.address.CartItem;
import com.syviren.utilities.AppUtils;

import java.util.ArrayList;

/**
 * Shows each cart item as one line of its fields joined by commas.
 */
public class AddressTextAdapter extends ArrayAdapter<String> {
    ArrayList<CartItem> details;
    private LayoutInflater inflater;

    /**
     * objects goes both to the String adapter and into details. Its elements must be CartItem,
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
        CartItem cartitem = details.get(position);
        TextView textView = (TextView) row.findViewById(R.id.textname);
        // Every non-empty field except weight is followed by a comma. Id "42", name "Pen" and
        // weight "0.1" give "42,Pen,0.1". With an empty weight the text ends in a comma, e.g.
        // "42,Pen,".
        StringBuilder stringBuilder=new StringBuilder();
        if (!AppUtils.isEmpty(cartitem.getProductId())){
            stringBuilder.append(cartitem.getProductId());
            stringBuilder.append(",");
        }
        if (!AppUtils.isEmpty(cartitem.getName())){
            stringBuilder.append(cartitem.getName());
            stringBuilder.append(",");
        }
        if (!AppUtils.isEmpty(cartitem.getModel())){
            stringBuilder.append(cartitem.getModel());
            stringBuilder.append(",");
        }
        if (!AppUtils.isEmpty(cartitem.getQuantity())){
            stringBuilder.append(cartitem.getQuantity());
            stringBuilder.append(",");
        }
        if (!AppUtils.isEmpty(cartitem.getPrice())){
            stringBuilder.append(cartitem.getPrice());
            stringBuilder.append(",");
        }
        if (!AppUtils.isEmpty(cartitem.getCurrency())){
            stringBuilder.append(cartitem.getCurrency());
            stringBuilder.append(",");
        }
        if (!AppUtils.isEmpty(cartitem.getWeight())){
            stringBuilder.append(cartitem.getWeight());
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
        View row = getCustomView(position, convertView, parent);
        return row;
    }
}
