/*
 * Binds each ProfileDetails in the list to one row showing return id, status, date, order id and
 * customer, with alternating row backgrounds. A tap on the row's image is reported to the
 * ReturnSelectListener as the row index. onCreateViewHolder delegates to inflateHolder and
 * onBindViewHolder to bindProduct. Every holder this adapter binds is therefore a
 * ProductViewHolder.
 */
package com.syviren.home.userprofilesetting.returns.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syviren.R;
import com.syviren.home.userprofilesetting.returns.ReturnListFragment;
import com.syviren.home.userprofilesetting.profile.ProfileDetails;

import java.util.ArrayList;

/**
 * Adapter for displaying list of return products in RecyclerView.
 * Shows return ID, status, date, order ID, and customer name.
 */
public class ReturnProductAdapter extends RecyclerView.Adapter {

    // Data
    Context context;
    /**
     * The list is stored by reference and read on every bind, so its size and contents must match
     * what was last reported to the RecyclerView.
     */
    ArrayList<ProfileDetails> items;
    /**
     * Called from each row's image click; a null listener would throw when the image is tapped.
     */
    ReturnListFragment.ReturnSelectListener listener;

    public ReturnProductAdapter(Context context, ArrayList<ProfileDetails> items,
                                 ReturnListFragment.ReturnSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    /**
     * Inflates the view holder layout.
     * @param parent the parent view group
     * @param viewType the view type
     * @return ProductViewHolder
     */
    public ProductViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the row layout's root layout parameters are not applied
        // against the RecyclerView.
        View mView = LayoutInflater.from(parent.getContext())
                .inflate(com.syviren.R.layout.show_user_return_product_adapter, null);
        return new ProductViewHolder(mView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateHolder is the only source of holders for this adapter.
        ProductViewHolder productHolder = (ProductViewHolder) holder;
        bindProduct(productHolder, position);
    }

    /**
     * Binds return product data to view holder.
     * @param holder the view holder
     * @param position the item position
     */
    @SuppressLint("SetTextI18n")
    public void bindProduct(final ProductViewHolder holder, final int position) {
        ProfileDetails currentItem = items.get(position);

        // Alternate row colors
        if (position % 2 == 1) {
            // Odd positions get the grey background and even ones white: rows 0, 1, 2 come out
            // white, grey, white. Both branches set a color because holders are recycled between
            // positions.
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.grey_border_table));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white_color));
        }

        // Set return data
        holder.returnIdView.setText("#" + currentItem.getReturnId());
        // Unlike the return id, which gets a "#" prefix (return id 7 shows as #7), the status,
        // date, order id and customer are shown as stored.
        holder.statusView.setText(currentItem.getStatus());
        holder.dateView.setText(currentItem.getDateAdded());
        holder.orderIdView.setText(currentItem.getOrderId());
        holder.customerView.setText(currentItem.getCustomer());

        // Handle view image click
        holder.viewOrderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index passed is the position this holder had when it was bound. A fresh
                // listener replaces the old one on each bind.
                listener.onReturnSelected(position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    /**
     * ViewHolder class for return product item.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView returnIdView, statusView, dateView, orderIdView, customerView;
        ImageView viewOrderImage;

        public ProductViewHolder(View v) {
            super(v);
            returnIdView = (TextView) v.findViewById(R.id.txt_returnid);
            statusView = (TextView) v.findViewById(R.id.txt_status);
            dateView = (TextView) v.findViewById(R.id.txt_date);
            orderIdView = (TextView) v.findViewById(R.id.txt_orderID);
            customerView = (TextView) v.findViewById(R.id.txt_customer);
            viewOrderImage = (ImageView) v.findViewById(R.id.img_vieworder);
        }
    }
}
