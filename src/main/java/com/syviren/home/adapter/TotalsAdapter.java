/*
 * Feeds a list-style AdapterView with CartTotal rows using the show_addcart_amount_fragment layout
 * and the view-holder pattern. The holder made with a new row is kept as that row's tag and read
 * back when the row is recycled.
 */
package com.syviren.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syviren.R;
import com.syviren.home.data.CartTotal;

import java.util.ArrayList;

/**
 * Two-column list of totals, showing getTitle() as the label and getText() as the price. A null
 * list shows no rows.
 */
public class TotalsAdapter extends BaseAdapter {


    /**
     * Reassigned on each getView call, so it refers only to the row currently being bound.
     */
    TotalsViewHolder holder;
    LayoutInflater inflater;
    Context context;
    ArrayList<CartTotal> totals;
    public TotalsAdapter(Context context,ArrayList<CartTotal> totals)
    {
        this.context=context;
        this.totals=totals;

        inflater=LayoutInflater.from(context);
    }
    @Override
    public int getCount() {

        if (totals==null)
            return 0;
        else
            return totals.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the CartTotal.
        return position;
    }

    /**
     * Ids equal positions, so they do not stay with a given total when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.show_addcart_amount_fragment, parent, false);
            holder = new TotalsViewHolder();
            holder.label=(TextView)convertView.findViewById(R.id.txt_total);
            holder.price=(TextView)convertView.findViewById(R.id.txt_totalprice);
            convertView.setTag(holder);
        }
        else
        {
            // A recycled row keeps its holder in its tag, so only the texts below need resetting.
            holder = (TotalsViewHolder) convertView.getTag();

        }
        // Both texts are set on every call so that a reused row shows this position's total rather
        // than the one it showed before.
        holder.label.setText(totals.get(position).getTitle());
        holder.price.setText(totals.get(position).getText());

        return convertView;
    }
    class TotalsViewHolder
    {

        TextView label;
        TextView price;

    }
}
