/*
 * Binds an ArrayList<CartProduct> to a list, inflating show_addcart_adapter rows and reusing them
 * through an AddCartHolder kept as each row's tag. getView fills the name, model, quantity, price
 * and total, toggles the out-of-stock marker, and wires the remove and refresh buttons to
 * CartFragment.CartItemActions. Refresh reads the row's quantity field at click time and checks it
 * before forwarding. The constructor keeps the caller's list itself, so later changes to it show
 * on the next redraw.
 */
package com.syviren.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syviren.R;
import com.syviren.home.CartFragment;
import com.syviren.home.data.CartProduct;
import com.syviren.utilities.AppUtils;

import java.util.ArrayList;

/**
 * Cart list adapter. Each row shows one CartProduct. Remove and quantity actions are reported to
 * the listener, by row position or by the item's getCartId value.
 */
public class AddCartAdapter extends BaseAdapter {
    CartFragment.CartItemActions listener;
    Context context;
    LayoutInflater inflater;
    /**
     * Shared across calls: each getView points it at the holder of the row being bound, so it only
     * means something during that call.
     */
    AddCartHolder holder;
    ArrayList<CartProduct> items;
    /**
     * Quantity field of the row most recently passed through getView; it is reassigned on every
     * bind, whether the row is new or recycled.
     */
    EditText quantityInput = null;


    public AddCartAdapter(Context context, ArrayList<CartProduct> items, CartFragment.CartItemActions listener) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position as an Integer, not the CartProduct. Callers must index items
        // themselves.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View v, ViewGroup parent) {
        // A null view means there is no row to recycle, so one is inflated and its child views are
        // cached in a holder tag so later binds skip findViewById.
        if (v == null) {
            v = this.inflater.inflate(R.layout.show_addcart_adapter, parent, false);
            holder = new AddCartHolder();
            holder.productNameView = (TextView) v.findViewById(R.id.txt_productname);

            holder.modelView = (TextView) v.findViewById(R.id.txt_model);
            quantityInput = (EditText) v.findViewById(R.id.edit_quantity);


            holder.refreshButton = (ImageView) v.findViewById(R.id.img_refresh);
            holder.removeButton = (ImageView) v.findViewById(R.id.img_remove);

            holder.priceView = (TextView) v.findViewById(R.id.txt_addcartprice);
            holder.totalView = (TextView) v.findViewById(R.id.txt_total);

            holder.layoutLine1 = (LinearLayout) v.findViewById(R.id.linerLayout1);
            holder.lineLayout = (LinearLayout) v.findViewById(R.id.lyt_line);
            holder.noStockView = (TextView) v.findViewById(R.id.txt_no_stock);

            v.setTag(holder);

        } else {
            holder = (AddCartHolder) v.getTag();
            // A recycled row keeps its own quantity field
            quantityInput = (EditText) v.findViewById(R.id.edit_quantity);
        }

        // Alternate row background colours
        if (i % 2 == 1) {
            // Both colours are set on every bind because a recycled row would otherwise keep the
            // colour of the position it last showed; position 3 gives 3 % 2 == 1 and is grey,
            // position 4 is white.
            v.setBackgroundColor(context.getResources().getColor(R.color.grey_border_table));
        } else {
            v.setBackgroundColor(context.getResources().getColor(R.color.white_color));
        }
        holder.productNameView.setText(items.get(i).getName());
        holder.modelView.setText(items.get(i).getModel());
        quantityInput.setText(items.get(i).getQuantity());
        holder.priceView.setText(items.get(i).getPrice());
        holder.totalView.setText(items.get(i).getTotal());

        if (!AppUtils.isEmpty(String.valueOf(items.get(i).getStock()))) {
            // A true stock flag hides the no-stock label and its line; false shows both.
            if (items.get(i).getStock()) {
                holder.noStockView.setVisibility(View.GONE);
                holder.lineLayout.setVisibility(View.GONE);
            } else {
                holder.noStockView.setVisibility(View.VISIBLE);
                holder.lineLayout.setVisibility(View.VISIBLE);
            }

        }

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is reported by the list position i captured at bind time, while the
                // refresh button reports the cart id instead.
                listener.confirmRemove(i);

            }
        });
        // Copied into a final local so each row's click listener reads its own quantity field; by
        // click time the quantityInput field points at whichever row was bound last.
        final EditText quantity = quantityInput;
        holder.refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String productCode = items.get(i).getCartId();
                String qty = quantity.getText().toString();

                if ((qty.equals("")) && (qty.isEmpty())) {

                    AppUtils.showMessage(context, context.getResources().getString(R.string.Empty_input));

                } else if (qty.equals("0")) {
                    // Only the exact text "0" is refused here; any other text, such as "2", goes
                    // unchanged to updateQuantity along with the cart id.
                    AppUtils.showMessage(context, context.getResources().getString(R.string.incorrect_input));
                } else {

                    listener.updateQuantity(productCode, qty);
                }

            }
        });


        return v;
    }

    /**
     * View cache stored as each row's tag; the quantity field is kept outside it in quantityInput
     * and looked up again for recycled rows.
     */
    class AddCartHolder {
        TextView productNameView;
        TextView modelView;

        ImageView refreshButton;
        ImageView removeButton;

        TextView priceView;
        TextView totalView;
        LinearLayout layoutLine1;
        LinearLayout lineLayout;
        TextView noStockView;


    }

}
