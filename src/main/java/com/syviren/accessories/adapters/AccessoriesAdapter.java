/*
 * Binds a list of accessory categories to the rows of a list view. A row layout is inflated only
 * when no recycled view is offered, and its two child views are cached in a holder kept in the
 * view's tag. Each getView call reads the category at that position and fills the title and image
 * from it.
 */
package com.syviren.accessories.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syviren.R;
import com.syviren.productlist.common.data.AccessoryCategory;
import com.syviren.utilities.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Backs a plain list of AccessoryCategory rows. Each row shows the category's name as its title
 * and loads its image as an image URL.
 */
public class AccessoriesAdapter extends BaseAdapter{

    Context context;

    LayoutInflater inflater;

    /**
     * Shared by all rows and overwritten on every getView call, so it only refers to the row being
     * bound at that moment.
     */
    ItemViewHolder viewHolder;

    ArrayList<AccessoryCategory> items;


    public AccessoriesAdapter(Context context, ArrayList<AccessoryCategory> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed, not the category; callers that need the data must
        // index the list themselves.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup parent) {


        if(view == null) {

            view = inflater.inflate(R.layout.accessories_adapter, parent, false);

            viewHolder = new ItemViewHolder();

            viewHolder.title = (TextView) view.findViewById(R.id.txt_titleparts);
            viewHolder.image = (ImageView) view.findViewById(R.id.img_parts);

            view.setTag(viewHolder);

        }else{

            viewHolder = (ItemViewHolder) view.getTag();

        }

        viewHolder.title.setText(items.get(i).getName());

        String image_url = items.get(i).getImage();

        // A recycled row would keep its previous image, so an empty URL still resets the image
        // view to the placeholder.
        if(!AppUtils.isEmpty(image_url)){
            Picasso.with(context).load(image_url).error(R.drawable.ic_bgplaceholder).placeholder(R.drawable.ic_bgplaceholder).into(viewHolder.image);
        }else{
            viewHolder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bgplaceholder));
        }
        return view;
    }

    class ItemViewHolder{
        TextView title;
        ImageView image;
    }

}
