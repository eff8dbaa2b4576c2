/*
 * Adapts a list of Banner objects to an adapter view, one row per Banner with two texts and an
 * image. getView reuses convertView when one is passed, keeping the looked-up views in a
 * CategoryHolder stored as the row's tag. It then fills the texts and the image from the Banner at
 * that position.
 */
package com.syviren.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syviren.R;
import com.syviren.home.data.Banner;
import com.syviren.utilities.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * List adapter for Banner rows. getSubtitle fills the title, getImageUrl the second line, and
 * getLink is the image source.
 */
public class CategoryGridAdapter extends BaseAdapter {
    Context context;
    /**
     * The inflater is created once from the constructor's context and used for every new row.
     */
    LayoutInflater inflater;
    /**
     * The list is held by reference, and a null list gives zero rows through getCount.
     */
    ArrayList<Banner> categories;
    /**
     * Reassigned on each getView call, so it refers only to the row being bound.
     */
    CategoryHolder holder;

    public CategoryGridAdapter(Context context, ArrayList<Banner> categories) {
        this.context = context;
        this.categories = categories;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position as an Integer, not the Banner.
        return i;
    }

    @Override
    public long getItemId(int i) {
        // Row ids are positions, so they change whenever the list changes; BaseAdapter reports ids
        // as not stable.
        return i;
    }

    @Override
    public View getView(final int i, View v, ViewGroup viewGroup) {
        if (v == null) {
            // The row is inflated against the parent with attachToRoot false, so the row's own
            // layout params apply and the adapter view adds the row itself.
            v = this.inflater.inflate(R.layout.show_categoryadapter, viewGroup, false);
            holder = new CategoryHolder();
            holder.titleView = (TextView) v.findViewById(R.id.categroy_title);
            holder.subtitleView = (TextView) v.findViewById(R.id.categroy_subtitle);
            holder.imageView = (ImageView) v.findViewById(R.id.categroy_imageView);


            // The tag carries the holder to later getView calls that receive this view as
            // convertView, so the findViewById lookups run once per row view.
            v.setTag(holder);

        } else {
            holder = (CategoryHolder) v.getTag();
        }
        String title = categories.get(i).getSubtitle();
        String code = categories.get(i).getImageUrl();
        // A failure while setting either text is printed and binding continues, so the image is
        // still handled.
        try {
            holder.titleView.setText(title);
            holder.subtitleView.setText(code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty link sets the placeholder directly, so a recycled row does not show the
        // previous category's image.
        if (!AppUtils.isEmpty(categories.get(i).getLink())) {

            // Picasso replaces any pending load for this ImageView, so a reused row ends up with
            // this position's image.
            Picasso.with(context)
                    .load(categories.get(i).getLink())
                    .placeholder(R.drawable.ic_bgplaceholder)
                    .error(R.drawable.ic_bgplaceholder)
                    .into(holder.imageView);

        } else {
            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bgplaceholder));
        }

        return v;
    }

    class CategoryHolder {
        TextView titleView;
        TextView subtitleView;
        ImageView imageView;
    }

}
