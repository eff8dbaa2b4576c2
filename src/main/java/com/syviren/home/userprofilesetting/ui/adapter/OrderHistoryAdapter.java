/*
 * Displays a list of OrderItem entries as RecyclerView rows, one row per list element, each
 * showing the date added, status and comments. The RecyclerView calls getItemCount, then
 * onCreateViewHolder and onBindViewHolder, which hand off to createHolder and bindHolder. The
 * holder looks up its three text views once, so rebinding a recycled row only sets text. The list
 * is held by reference, so the caller owns its contents.
 */
package com.syviren.home.userprofilesetting.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syviren.R;
import com.syviren.home.userprofilesetting.ui.model.OrderItem;

import java.util.ArrayList;

public class OrderHistoryAdapter  extends RecyclerView.Adapter {

     Context context;
     ArrayList<OrderItem> orders;

    public OrderHistoryAdapter(Context context,ArrayList<OrderItem> orders){
        this.context=context;
        this.orders=orders;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because createHolder is the only source of holders for this adapter.
        bindHolder((HistoryHolder) holder,position);
    }

    public HistoryHolder createHolder(ViewGroup parent, int viewType) {
        View v=LayoutInflater.from(parent.getContext()).inflate(R.layout.order_history_view_adapter, null);

        HistoryHolder holder = new HistoryHolder(v);
        return holder;
    }

    public void bindHolder(HistoryHolder holder, final int position){

        // position comes from the RecyclerView and lies from 0 to getItemCount()-1. Each getter's
        // string is set as it is, with no formatting.
        OrderItem order= orders.get(position);
        holder.dateAddedView.setText(order.getDateAdded());
        holder.statusView.setText(order.getStatus());
        holder.commentsView.setText(order.getComments());

    }

     /**
      * Caches the three TextViews of a row so that binding does not search the view tree each
      * time.
      */
     public  class HistoryHolder  extends RecyclerView.ViewHolder{

         TextView dateAddedView,statusView,commentsView;

        public HistoryHolder(View v) {
            super(v);
            dateAddedView    = (TextView)   v.findViewById(R.id.txt_date_added);
            statusView   = (TextView)  v.findViewById(R.id.txt_status);
            commentsView = (TextView)    v.findViewById(R.id.txt_comments);
        }

    }
}
