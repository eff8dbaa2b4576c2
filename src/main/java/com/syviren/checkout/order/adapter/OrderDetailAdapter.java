/*
 * Shows order line items in a RecyclerView, one row per OrderItem with its name, model, price,
 * quantity and total price as text, in alternating row colors. Each holder looks up its five text
 * views once when the row layout is inflated, and binding copies the item's strings into them. The
 * adapter keeps the list it is given rather than a copy, so edits to that list change what binding
 * reads.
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

public class OrderDetailAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<OrderItem> items;

    public OrderDetailAdapter(Context context ,ArrayList<OrderItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so binding never reads from it.
        return items == null ? 0 : items.size();
    }

    public OrderDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_detail_adapter_fragment, parent, false);
        return new OrderDetailHolder(itemLayoutView);
    }

    // Forwards the raw adapter callback to the typed holder method.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((OrderDetailHolder) holder, position);
    }

    public void onBindViewHolder(OrderDetailHolder holder, int position) {
        OrderItem item = items.get(position);
        holder.nameText.setText(item.getName());
        holder.modelText.setText(item.getModel());
        holder.priceText.setText(item.getPrice());
        holder.quantityText.setText(item.getQuantity());
        holder.totalPriceText.setText(item.getTotalPrice());

        // Odd positions get the grey color and even ones white, so rows 0, 1, 2 show white, grey,
        // white. Both branches set a color because a reused holder keeps the one from its last
        // position.
        if (position % 2 == 1) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.grey_border_table));
        } else
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white_color));
    }

    public class OrderDetailHolder extends RecyclerView.ViewHolder {
        TextView nameText,modelText,priceText,quantityText,totalPriceText;

        public OrderDetailHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.text_ordername);
            modelText = (TextView) itemView.findViewById(R.id.text_ordermodel);
            quantityText = (TextView) itemView.findViewById(R.id.text_orderquantity);
            priceText = (TextView) itemView.findViewById(R.id.text_orderprice);
            totalPriceText = (TextView) itemView.findViewById(R.id.text_ordertotalprice);
        }

    }
}
