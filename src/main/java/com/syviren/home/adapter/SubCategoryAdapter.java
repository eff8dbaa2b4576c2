/*
 * Shows a list of Link objects as single-text rows, each displaying the link's getHref value in
 * the title_name view of the sub_categroydialogbox layout. Rows are recycled through a holder
 * stored as the view tag, and getItem and getItemId both return the position.
 */
package com.syviren.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syviren.R;
import com.syviren.home.data.Link;

import java.util.ArrayList;

public class SubCategoryAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<Link> subCategories;
    SubCategoryHolder holder;

    public SubCategoryAdapter(Context context, ArrayList<Link> subCategories) {
        this.context = context;
        this.subCategories = subCategories;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives no rows.
        return subCategories == null ? 0 : subCategories.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the Link; callers index subCategories themselves.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View v, ViewGroup viewGroup) {
        if (v == null) {
            v = this.inflater.inflate(R.layout.sub_categroydialogbox, viewGroup, false);
            holder = new SubCategoryHolder();
            holder.titleView = (TextView) v.findViewById(R.id.title_name);


            v.setTag(holder);

        } else {
            holder = (SubCategoryHolder) v.getTag();
        }
        // The row text is the link's href string, set on every bind so a recycled row never keeps
        // an old title.
        String title = subCategories.get(i).getHref();
        holder.titleView.setText(title);
        return v;
    }

    class SubCategoryHolder {
        TextView titleView;

    }
}
