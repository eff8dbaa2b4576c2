/*
 * Shows one tile per Slide in a RecyclerView, each with a Picasso-loaded thumbnail and an optional
 * caption from getDescription(). onCreateViewHolder delegates to createHolder, and
 * onBindViewHolder casts to CategoryViewHolder and delegates to bindViewHolder. The cast holds
 * because every holder this adapter binds is one that createHolder made. A null list shows no
 * tiles.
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
import com.syviren.home.data.Slide;
import com.syviren.utilities.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter
{
    Context context;
    ArrayList<Slide> slides;
    public CategoryAdapter(Context context,ArrayList<Slide> slides )
    {
        this.context=context;
        this.slides=slides;

    }

    @Override
    public int getItemCount()
    {
        if (slides!=null)
            return slides.size();
        else
            return 0;
    }

    /**
     * It reuses the brandicon_adapter layout, which must contain both brand_imageview and
     * txt_cat_name for CategoryViewHolder to find its views. With a null root, the layout's root
     * layout parameters are not applied, and the RecyclerView supplies default ones when it
     * attaches the row.
     */
    public CategoryViewHolder createHolder(ViewGroup parent ,int viewType)
    {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.brandicon_adapter,null);
        return new CategoryViewHolder(view);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,int position)
    {
        CategoryViewHolder vholder=(CategoryViewHolder)holder;
        bindViewHolder(vholder,position);

    }
    public void bindViewHolder(CategoryViewHolder holder,int position)
    {

            // Thumbnails are resized to 180 by 180 and center-cropped. An empty thumbnail sets the
            // placeholder without going through Picasso.
            Slide slide=slides.get(position);
            if (!AppUtils.isEmpty(slide.getThumbnail())) {
                Picasso.with(context).load(slide.getThumbnail()).placeholder(R.drawable.ic_bgplaceholder).error(R.drawable.ic_bgplaceholder).resize(180, 180).centerCrop().into(holder.image);
            }
            else
            {
                holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bgplaceholder));
            }
            // Visibility is set in both branches because holders are recycled. A tile without a
            // description hides the name with GONE so it takes no space, and a later bind with
            // text makes the name visible again.
            if (!AppUtils.isEmpty(slide.getDescription())) {
                holder.name.setText(slide.getDescription());
                holder.name.setVisibility(View.VISIBLE);
            }
            else
                holder.name.setVisibility(View.GONE);

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

       return createHolder(parent, viewType);
    }


    public class CategoryViewHolder extends RecyclerView.ViewHolder
    {
        ImageView image;
        TextView name;
        public CategoryViewHolder(View itemView)
        {
            super(itemView);
            image=(ImageView)itemView.findViewById(R.id.brand_imageview);
            name=(TextView)itemView.findViewById(R.id.txt_cat_name);
        }


    }
}
