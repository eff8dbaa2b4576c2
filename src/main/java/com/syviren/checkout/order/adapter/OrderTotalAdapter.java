/*
 * Shows order summary rows in a RecyclerView, each OrderItem giving a title and a total as text.
 * The holder finds both text views once when the row layout is inflated, and binding copies the
 * item's title and total strings into them. Unlike the detail adapter, rows have no alternating
 * background.
 */
package com.syviren.checkout.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syviren.R;
import com.syviren.checkout.order.model.OrderItem;

import java.util.ArrayList;

public class OrderTotalAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<OrderItem> items;

    public OrderTotalAdapter(Context context ,ArrayList<OrderItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // With no list there are no rows, so binding never indexes into a null list.
        return items == null ? 0 : items.size();
    }

    public OrderTotalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ordertotal_adapter, parent, false);
        return new OrderTotalHolder(itemLayoutView);
    }

    // Forwards the raw adapter callback to the typed holder method.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((OrderTotalHolder) holder, position);
    }

    public void onBindViewHolder(OrderTotalHolder holder, int position) {
        OrderItem item = items.get(position);
        // Only the title and total fields are read here; the line-item fields of the same
        // OrderItem go unused by this adapter.
        holder.titleText.setText(item.getTitle());
        holder.totalPriceText.setText(item.getTotal());
    }

    public class OrderTotalHolder extends RecyclerView.ViewHolder {
        TextView titleText,totalPriceText;

        public OrderTotalHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.text_ordertitle);
            totalPriceText = (TextView) itemView.findViewById(R.id.text_ordertotalprice);
        }

    }
}
