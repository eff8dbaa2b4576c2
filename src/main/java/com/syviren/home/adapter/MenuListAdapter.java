/*
 * BaseAdapter for a navigation list of CategoryChild rows, each showing getId() as its title and a
 * Picasso-loaded icon. getView follows the view-holder pattern. A newly inflated
 * nav_heading_adapter row gets a MenuViewHolder stored as its tag, and a recycled row gets that
 * holder back from the tag. A null list yields no rows.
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
import com.syviren.catalog.CategoryChild;
import com.syviren.utilities.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MenuListAdapter extends BaseAdapter
{
    /**
     * Reassigned on every getView call and read only within that call, so it refers to the row
     * being bound and is not state shared between rows.
     */
    MenuViewHolder holder;
    LayoutInflater inflater;
    Context context;
    ArrayList<CategoryChild> categories;
    public MenuListAdapter(Context context,ArrayList<CategoryChild> categories)
    {
        this.context=context;
        this.categories=categories;
        inflater=LayoutInflater.from(this.context);

    }

@Override
 public int getCount()
     {
      if (categories==null)
            return 0;
        else
          return categories.size();
     }

    /**
     * Returns the position itself rather than the CategoryChild, so callers that need the entry
     * must index the list themselves.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

   @Override
     public long getItemId(int position) {
         return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.nav_heading_adapter, parent, false);
            holder = new MenuViewHolder();
            holder.title=(TextView)convertView.findViewById(R.id.txt_carparts1);
            holder.icon=(ImageView)convertView.findViewById(R.id.navmenu_imgs);


            // The tag lets the else branch recover the holder without repeating the findViewById
            // lookups.
            convertView.setTag(holder);
        }
        else
        {
            holder = (MenuViewHolder) convertView.getTag();

        }

        holder.title.setText(categories.get(position).getId());

        // Both branches set the icon, so a recycled row with an empty URL shows the placeholder
        // instead of the previous category's image. Unlike the grid adapters here, no resize or
        // crop is requested.
        if (!AppUtils.isEmpty(categories.get(position).getImageUrl())) {

            Picasso.with(context).load(categories.get(position).getImageUrl()).placeholder(R.drawable.ic_bgplaceholder).error(R.drawable.ic_bgplaceholder).into(holder.icon);
        }
        else
        {
            holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bgplaceholder));
        }

        return convertView;
    }
    class MenuViewHolder
    {
        TextView title;
        ImageView icon;
    }

}
