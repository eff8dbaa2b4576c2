/*
 * Binds a list of Slide objects to RecyclerView rows, each row showing only the Slide's thumbnail.
 * onCreateViewHolder delegates to createHolder, and onBindViewHolder delegates to bindBrand, so
 * the real work sits in those public helpers. Picasso loads each logo and shows the placeholder
 * both while loading and on error.
 */
package com.syviren.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syviren.R;
import com.syviren.home.data.Slide;
import com.syviren.utilities.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * RecyclerView adapter showing one logo per Slide. A null list counts as empty.
 */
public class BrandGridAdapter extends RecyclerView.Adapter {
    Context context;

    /**
     * The adapter holds the caller's list by reference, so changes to it appear only after the
     * caller notifies the adapter.
     */
    ArrayList<Slide> brands;

    public BrandGridAdapter(Context context, ArrayList<Slide> brands) {
        this.context = context;
        this.brands = brands;
    }

    @Override
    public int getItemCount() {
        return brands == null ? 0 : brands.size();
    }

    public BrandHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout params of brandicon_adapter's root are not
        // applied. The LayoutManager supplies defaults instead.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.brandicon_adapter, null);

        return new BrandHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The cast always holds, because onCreateViewHolder only builds BrandHolder.
        BrandHolder viewHolder = (BrandHolder) holder;
        bindBrand(viewHolder, position);
    }

    public void bindBrand(final BrandHolder holder, int position) {
        // RecyclerView passes a position below getItemCount, so get stays in range while the list
        // is unchanged.
        final Slide model = brands.get(position);

        // With no thumbnail, the placeholder is set directly, so a recycled holder does not keep
        // the previous brand's logo.
        if (!AppUtils.isEmpty(model.getThumbnail())) {
            // Picasso cancels any earlier request aimed at the same ImageView, so a row reused
            // while scrolling settles on this position's logo.
            Picasso.with(context)
                    .load(model.getThumbnail())
                    .placeholder(R.drawable.ic_bgplaceholder)
                    .error(R.drawable.ic_bgplaceholder)
                    .into(holder.logoView);

        } else {
            holder.logoView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bgplaceholder));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * The logo view is looked up once per created row instead of on every bind.
     */
    public class BrandHolder extends RecyclerView.ViewHolder {
        ImageView logoView;

        public BrandHolder(View view) {
            super(view);
            logoView = (ImageView) view.findViewById(R.id.brand_imageview);
        }
    }
}
