/*
 * Shows OrderSummary entries as a striped table of orders in a RecyclerView, each row with order
 * id, customer name, products, status, total and date, plus a view icon. Rows are created and
 * filled through createHolder and bindHolder. bindHolder colours rows by position and wires the
 * icon to the OrderClickHandler given at construction. The handler receives only the row position,
 * so it must resolve that position against the same list the adapter was given.
 */
package com.syviren.home.userprofilesetting.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syviren.R;
import com.syviren.home.userprofilesetting.orders.OrderListFragment.OrderClickHandler;
import com.syviren.home.userprofilesetting.ui.model.OrderSummary;

import java.util.ArrayList;

public class OrderListAdapter  extends RecyclerView.Adapter {

     Context context;
     ArrayList<OrderSummary> items;
     /**
      * Receives the position of the row whose view icon was tapped.
      */
     OrderClickHandler listener;

    public OrderListAdapter(Context context,ArrayList<OrderSummary> items,OrderClickHandler listener){
        this.context=context;
        this.items=items;
        this.listener=listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return items == null ? 0 :items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindHolder((OrderHolder) holder,position);
    }

    public OrderHolder createHolder(ViewGroup parent, int viewType) {
        View v=LayoutInflater.from(parent.getContext()).inflate(R.layout.show_orderlist_adapter, null);

        OrderHolder holder = new OrderHolder(v);
        return holder;
    }

    public void bindHolder(OrderHolder holder, final int position){

        OrderSummary data= items.get(position);

        // Alternate row background colours
        if(position%2 == 1){
            // Odd positions get the grey colour and even ones white, e.g. positions 0, 2 and 4 are
            // white and 1 and 3 grey. Both branches set a colour because a recycled view keeps the
            // colour of the row it showed before.
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.grey_border_table));
        }else{
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white_color));
        }

        holder.orderIdView.setText(data.getOrderId());
        holder.customerNameView.setText(data.getCustomerName());
        holder.productsView.setText(data.getProducts());
        holder.statusView.setText(data.getStatus());
        holder.totalView.setText(data.getTotal());
        holder.dateView.setText(data.getDate());

        // A new listener replaces the old one on every bind. The position is captured at bind
        // time, so the handler gets the index this row had when it was last bound.
        holder.viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);

            }
        });

    }


     /**
      * Caches a row's six text views and its icon so that binding only sets text and listeners.
      */
     public  class OrderHolder  extends RecyclerView.ViewHolder{

         TextView orderIdView,customerNameView,productsView;
         TextView statusView,totalView,dateView;
         ImageView viewButton;

        public OrderHolder(View v) {
            super(v);
            // These ids must exist in the show_orderlist_adapter layout; findViewById returns null
            // for an id that is missing, and binding would then fail on that field.
            orderIdView    = (TextView)   v.findViewById(R.id.txt_oderid);
            customerNameView   = (TextView)  v.findViewById(R.id.txt_customer_name);
            productsView = (TextView)    v.findViewById(R.id.txt_products);
            statusView   = (TextView)  v.findViewById(R.id.txt_status);
            totalView = (TextView)    v.findViewById(R.id.txt_total);
            dateView   = (TextView)  v.findViewById(R.id.txt_date);
            viewButton=(ImageView)v.findViewById(R.id.img_vieworder);


        }

    }
}
