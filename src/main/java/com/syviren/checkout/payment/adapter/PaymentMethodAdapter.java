/*
 * Lists payment methods as single-choice rows, each with a radio button, a title and a logo that
 * Picasso loads from the method's image value. The adapter, not a RadioGroup, keeps the choice in
 * selectedPosition. A tap stores the row, rebinds every row so only that one shows checked, and
 * reports the position to the fragment's PaymentSelectListener.
 */
package com.syviren.checkout.payment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syviren.R;
import com.syviren.checkout.payment.PaymentFragment;
import com.syviren.checkout.payment.model.PaymentMethod;
import com.syviren.utilities.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PaymentMethodAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<PaymentMethod> items;
    PaymentFragment.PaymentSelectListener listener;
    /**
     * -1 matches no row, so all radios start unchecked until the first tap.
     */
    public int selectedPosition = -1;
    public PaymentMethodAdapter(Context context ,ArrayList<PaymentMethod> items,PaymentFragment.PaymentSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener=listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public PaymentMethodHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.show_payment_detail_adapter, parent, false);
        return new PaymentMethodHolder(itemLayoutView);
    }

    // Forwards the raw adapter callback to the typed holder method.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((PaymentMethodHolder) holder, position);
    }

    public void onBindViewHolder(PaymentMethodHolder holder, int position) {
        // Set on every bind because holders are reused; after tapping row 2 with row 0 checked,
        // the rebind leaves only row 2 checked.
        holder.radio.setChecked(position == selectedPosition);
        holder.titleText.setText(items.get(position).getTitle());
        // An empty image value loads no logo and clears the one a reused row may still show.
        if (!AppUtils.isEmpty(items.get(position).getImage())) {
            Picasso.with(context).load(items.get(position).getImage()).into(holder.logo);
        } else {
            Picasso.with(context).cancelRequest(holder.logo);
            holder.logo.setImageDrawable(null);
        }

    }

    public class PaymentMethodHolder extends RecyclerView.ViewHolder {
        public RadioButton radio;
        public TextView titleText;
        public ImageView logo;

        public PaymentMethodHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.text);
            radio = (RadioButton) itemView.findViewById(R.id.radio);
            logo = (ImageView) itemView.findViewById(R.id.image_payment);


            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition=getAdapterPosition();
                    // Rebinding the whole range clears the check on whichever row held it before.
                    PaymentMethodAdapter.this.notifyItemRangeChanged(0,items.size());
                    // The fragment maps this position to a method code.
                    listener.onPaymentSelected(selectedPosition);
                }


            };

            // The row and its radio share one handler, so tapping either selects the row.
            itemView.setOnClickListener(clickListener);
            radio.setOnClickListener(clickListener);
        }
    }

}
