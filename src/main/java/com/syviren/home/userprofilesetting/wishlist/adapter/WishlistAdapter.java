/*
 * Binds the fragment's WishlistItem list to rows of the show_wishlist_adapter layout, filling
 * name, model and price. Taps on the add-to-cart icon, the remove icon and the name text pass the
 * row position to the WishlistActionHandler given at construction. The adapter keeps the caller's
 * list reference, so it displays whatever that list holds. Row backgrounds alternate by position.
 */
package com.syviren.home.userprofilesetting.wishlist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syviren.R;
import com.syviren.home.userprofilesetting.wishlist.WishlistFragment.WishlistActionHandler;
import com.syviren.home.userprofilesetting.wishlist.item.WishlistItem;

import java.util.ArrayList;

public class WishlistAdapter extends RecyclerView.Adapter
{
    ArrayList<WishlistItem> items;
    Context context;
    WishlistActionHandler actionHandler;


    public WishlistAdapter(Context context,ArrayList<WishlistItem>wishlist,WishlistActionHandler actionHandler)
    {
        this.context=context;
        // Stores the reference rather than a copy, so changes the fragment makes to the list show
        // up here.
        this.items=wishlist;
        this.actionHandler=actionHandler;

    }

    @Override
    public int getItemCount() {
        // A null list is treated as zero rows.
        return (items == null) ? 0 : items.size();

    }

    @Override
    public WishlistViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.show_wishlist_adapter, parent, false);
        return new WishlistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates WishlistViewHolder
        // instances.
        bindItem((WishlistViewHolder)holder,position);
    }
    /**
     * Each listener captures the position passed at bind time, so a tap reports the index the row
     * had when it was last bound.
     */
    public void bindItem(WishlistViewHolder wishlistholder, final int position) {

        WishlistItem item = items.get(position);
        wishlistholder.nameText.setText(item.getName());
        wishlistholder.modelText.setText(item.getModel());
        wishlistholder.priceText.setText(item.getPrice());

        wishlistholder.addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                actionHandler.addToCart(position);
            }
        });

        wishlistholder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionHandler.removeFromWishlist(position);

            }
        });
        wishlistholder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionHandler.openProduct(position);

            }
        });

        // Alternate row background colours
        if (position % 2 == 1)
        {
            // Odd positions such as 1 and 3 get the grey colour; even positions, including the
            // first row at 0, get white. Setting both cases matters because recycled row views
            // keep their previous background.
            wishlistholder.itemView.setBackgroundColor(this.context.getResources().getColor(R.color.grey_border_table));
        }
        else
        {
            wishlistholder.itemView.setBackgroundColor(this.context.getResources().getColor(R.color.white_color));
        }

    }


    /**
     * Looks up the row's views once per inflated row so binding does not repeat findViewById.
     */
    public class WishlistViewHolder extends RecyclerView.ViewHolder
    {
        TextView nameText,modelText,stockText,priceText;
        ImageView  addToCartButton,removeButton;

        public WishlistViewHolder(View view)
        {
            super(view);
            nameText = (TextView)view.findViewById(R.id.txt_productname);
            modelText = (TextView)view.findViewById(R.id.txt_model);
            stockText = (TextView)view.findViewById(R.id.txt_stock);
            priceText = (TextView)view.findViewById(R.id.txt_price);
            addToCartButton = (ImageView)view.findViewById(R.id.img_addcart);
            removeButton = (ImageView)view.findViewById(R.id.img_remove);
        }
    }
}
