package com.syviren.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syviren.R;
import com.syviren.home.data.KeyValueSetting;

import java.util.ArrayList;

/**
 * Two-column list of settings, showing getKey() as the label and getContent() as the price. A null
 * list shows no rows.
 */
public class TotalsAdapter extends BaseAdapter {


    TotalsViewHolder holder;
    LayoutInflater inflater;
    Context context;
    ArrayList<KeyValueSetting> settings;
    public TotalsAdapter(Context context,ArrayList<KeyValueSetting> settings)
    {
        this.context=context;
        this.settings=settings;

        inflater=LayoutInflater.from(context);
    }
    @Override
    public int getCount() {

        if (settings==null)
            return 0;
        else
            return settings.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the KeyValueSetting.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row creates its holder and stores it as the tag. Recycled rows read the holder
        // back instead of searching the views again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.show_addcart_amount_fragment, parent, false);
            holder = new TotalsViewHolder();
            holder.label=(TextView)convertView.findViewById(R.id.txt_total);
            holder.price=(TextView)convertView.findViewById(R.id.txt_totalprice);
            convertView.setTag(holder);
        }
        else
        {
            holder = (TotalsViewHolder) convertView.getTag();

        }
        holder.label.setText(settings.get(position).getKey());
        holder.price.setText(settings.get(position).getContent());

        return convertView;
    }
    class TotalsViewHolder
    {

        TextView label;
        TextView price;

    }
}
