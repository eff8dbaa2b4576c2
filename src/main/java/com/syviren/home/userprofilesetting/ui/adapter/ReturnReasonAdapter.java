/*
 * Shows a single-choice list of return reasons as radio buttons in a RecyclerView and reports the
 * chosen one. The selection lives only in selectedPosition. A tap on any row's button stores that
 * row's adapter position, asks the RecyclerView to rebind every row, and then notifies the
 * ReturnReasonClickHandler. Rebinding checks only the row whose position equals selectedPosition,
 * which is how the earlier choice is cleared.
 */
package com.syviren.home.userprofilesetting.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.syviren.R;
import com.syviren.home.userprofilesetting.orders.ReturnOrderFragment.ReturnReasonClickHandler;
import com.syviren.home.userprofilesetting.ui.model.ReturnReason;

import java.util.ArrayList;

public class ReturnReasonAdapter  extends RecyclerView.Adapter {

     Context context;
     ArrayList<ReturnReason> reasons;
     ReturnReasonClickHandler listener;
     /**
      * -1 means nothing is chosen, so no row is checked until the first tap. Because the field is
      * public it can be read or set from outside the adapter, and a value set that way takes
      * effect at the next bind.
      */
     public int selectedPosition = -1;

    public ReturnReasonAdapter(Context context,ArrayList<ReturnReason> reasons,ReturnReasonClickHandler listener){
        this.context=context;
        this.reasons=reasons;
        this.listener=listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return reasons == null ? 0 : reasons.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindHolder((ReasonHolder) holder,position);
    }

    public ReasonHolder createHolder(ViewGroup parent, int viewType) {

        // Inflating with the parent and false applies the RecyclerView's layout params without
        // attaching the view, since the RecyclerView attaches it itself.
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.show_user_return_reason_adapter,parent, false);
        ReasonHolder holder = new ReasonHolder(v);
        return holder;
    }

    public void bindHolder(ReasonHolder holder, final int position){

        ReturnReason data= reasons.get(position);
        // The checked state is set on every bind, so a recycled row that was checked before is
        // cleared unless it is the selected one. For example, with selectedPosition 2 only the
        // third row is checked.
        holder.radioButton.setChecked(position==selectedPosition);
        holder.radioButton.setText(data.getReasonText());
    }

     public  class ReasonHolder  extends RecyclerView.ViewHolder{

         RadioButton radioButton;

        public ReasonHolder(View v) {
            super(v);
            radioButton=(RadioButton) v.findViewById(R.id.radio_retun);

            // The listener is set once per holder, not per bind. getAdapterPosition reads the
            // row's current position at the moment of the tap, not a value captured earlier.
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Select the tapped reason and refresh all rows
                    selectedPosition = getAdapterPosition();
                    // Rebinding the full range, not just the new row, is what unchecks the
                    // previously selected button, because that button changes only when its row is
                    // bound again.
                    ReturnReasonAdapter.this.notifyItemRangeChanged(0,reasons.size());

                    // The handler gets an index into reasons, and selectedPosition already holds
                    // that value when the handler runs.
                    listener.onReasonClick(selectedPosition);
                }
            });

        }

    }
}
