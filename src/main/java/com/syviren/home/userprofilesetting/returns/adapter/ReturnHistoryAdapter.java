package com.syviren.home.userprofilesetting.returns.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syviren.R;
import com.syviren.home.userprofilesetting.profile.ProfileDetails;

import java.util.ArrayList;

/**
 * Adapter for displaying return history items in RecyclerView.
 * Shows return date, status, and comment.
 */
public class ReturnHistoryAdapter extends RecyclerView.Adapter {

    // Data
    Context context;
    /**
     * The list passed in, not a copy; later changes the fragment makes to it show up here.
     */
    ArrayList<ProfileDetails> items;

    public ReturnHistoryAdapter(Context context, ArrayList<ProfileDetails> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    /**
     * Inflates the view holder layout.
     * @param parent the parent view group
     * @param viewType the view type
     * @return HistoryViewHolder
     */
    public HistoryViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext())
                .inflate(com.syviren.R.layout.user_view_return_adapter, null);
        return new HistoryViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates HistoryViewHolder.
        HistoryViewHolder historyHolder = (HistoryViewHolder) holder;
        bindHistory(historyHolder, position);
    }

    /**
     * Binds return history data to view holder.
     * @param holder the view holder
     * @param position the item position
     */
    public void bindHistory(final HistoryViewHolder holder, final int position) {
        ProfileDetails currentItem = items.get(position);

        // Alternate row colors
        if (position % 2 == 1) {
            // Odd positions are grey and even positions are white, e.g. row 0 white, row 1 grey.
            // Both branches are needed because recycled rows keep their old background.
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.grey_border_table));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white_color));
        }

        // Set history data
        holder.returnDateView.setText(currentItem.getEmail());
        // Matches ReturnDetailFragment's mapping: email holds the date, address the status, city
        // the comment.
        holder.statusView.setText(currentItem.getAddress());
        holder.commentView.setText(currentItem.getCity());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    /**
     * ViewHolder class for return history item.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView returnDateView;
        TextView statusView;
        TextView commentView;

        public HistoryViewHolder(View v) {
            super(v);
            returnDateView = (TextView) v.findViewById(R.id.txt_returndate);
            statusView = (TextView) v.findViewById(R.id.txt_status);
            commentView = (TextView) v.findViewById(R.id.txt_comment);
        }
    }
}
