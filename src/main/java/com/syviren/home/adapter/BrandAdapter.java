/*
 * Feeds a RecyclerView with one image tile per brand, then a single footer row whose text calls
 * the navigation callback's open(). getItemCount, getItemViewType and onCreateViewHolder agree on
 * two view types: 2 for a brand at positions below brands.size(), and 1 for the footer at position
 * brands.size(). onBindViewHolder loads each brand image with Picasso and sets nothing on the
 * footer. The constructor stores the list by reference, so the caller must notify the adapter
 * after changing it.
 */
package com.syviren.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syviren.R;
import com.syviren.home.HomeFragment;
import com.syviren.home.data.ImageCaption;
import com.syviren.utilities.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BrandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    Context context;
    ArrayList<ImageCaption> brands;
    HomeFragment.NavigationCallback callback;
    public BrandAdapter(Context context,ArrayList<ImageCaption> brands,HomeFragment.NavigationCallback callback )
    {
        this.context=context;
        this.brands=brands;
        this.callback=callback;
    }
    /**
     * A null list shows nothing, not even the footer, while an empty list shows the footer alone.
     * For 3 brands the count is 4 and the footer sits at position 3.
     */
    @Override
    public int getItemCount()
    {
        // brand rows plus one footer row
        if (brands==null)
            return 0;
        else if (brands.size()==0 )
            return 1;
        else
            return brands.size()+1;


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,int position)
    {
        if (holder instanceof BrandFooterHolder)
        {
            BrandFooterHolder vholder=(BrandFooterHolder)holder;

        }
        else if (holder instanceof BrandViewHolder)
        {
            BrandViewHolder vholder=(BrandViewHolder)holder;

            // Positions reaching this branch are below brands.size(), because position
            // brands.size() gets the footer holder. An empty URL skips Picasso and sets the
            // placeholder directly. Otherwise Picasso shows the placeholder while loading and on
            // error, then resizes to 280 by 180 and center-crops.
            if (!AppUtils.isEmpty(brands.get(position).getImageUrl())) {

                Picasso.with(context).load(brands.get(position).getImageUrl()).placeholder(R.drawable.ic_bgplaceholder).error(R.drawable.ic_bgplaceholder).resize(280, 180).centerCrop().into(vholder.image);
            }
            else
            {
                vholder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bgplaceholder));
            }
        }
    }
    /**
     * Only called for positions below getItemCount(), so brands is non-null whenever this runs.
     */
    @Override
    public int getItemViewType(int position)
    {
        // 1 = footer, 2 = brand item
        if (position==brands.size())
            return 1;
        return  2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // getItemViewType only produces 1 and 2; any other value reaches the final return and
        // yields null.
        if (viewType== 2)
        {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.brandicon_adapter, parent, false);
            return new BrandViewHolder(view);

        }
        else if (viewType==1 )
        {

            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.brand_footerview, parent, false);
            return new BrandFooterHolder(view);
        }
        return null;
    }

    /**
     * The footer's click goes to callback.open() and is set once when the holder is created, so
     * onBindViewHolder has nothing to bind for it.
     */
    private class BrandFooterHolder extends RecyclerView.ViewHolder
    {
     TextView footerText;
        public BrandFooterHolder(View itemView) {
            super(itemView);
            footerText=(TextView)itemView.findViewById(R.id.txt_brandfooter);
            footerText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.open();
                }
            });
        }



    }

    /**
     * Looks up the brand ImageView once per inflated row so that binding only has to set the
     * image.
     */
    public class BrandViewHolder extends RecyclerView.ViewHolder
    {
        ImageView image;
        public BrandViewHolder(View itemView)
        {
            super(itemView);
           image=(ImageView)itemView.findViewById(R.id.brand_imageview);

        }


    }
}
