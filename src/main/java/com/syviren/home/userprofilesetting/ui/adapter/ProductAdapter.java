/*
 * Lists the products of one order, as OrderItem entries, in a striped RecyclerView table with
 * name, model, quantity, price and total, plus two icons per row. Binding colours rows by position
 * parity. A tap on the return icon goes to openProductDetail and a tap on the review icon goes to
 * showReviewDialog, both on the ProductActions handler and both with the row position. The adapter
 * keeps no selection state, so the handler must map the position back to the product list it
 * supplied.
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
import com.syviren.home.userprofilesetting.orders.OrderDetailFragment.ProductActions;
import com.syviren.home.userprofilesetting.ui.model.OrderItem;

import java.util.ArrayList;

public class ProductAdapter  extends RecyclerView.Adapter {

     Context context;
     ArrayList<OrderItem> products;
     /**
      * Handler for both row icons; each of its callbacks takes the tapped row's position.
      */
     ProductActions listener;

    public ProductAdapter(Context context,ArrayList<OrderItem> products,ProductActions listener){
        this.context=context;
        this.products=products;
        this.listener=listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return products == null ? 0 : products.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindHolder((ProductHolder) holder,position);
    }

    public ProductHolder createHolder(ViewGroup parent, int viewType) {
        View v=LayoutInflater.from(parent.getContext()).inflate(R.layout.show_view_orderlist_adpter, null);

        ProductHolder holder = new ProductHolder(v);
        return holder;
    }

    public void bindHolder(ProductHolder holder, final int position){

        // Quantity, price and total are strings in OrderItem, so they are shown as given, with no
        // formatting or arithmetic.
        OrderItem item= products.get(position);
        holder.productNameView.setText(item.getProductName());
        holder.modelView.setText(item.getModel());
        holder.quantityView.setText(item.getQuantity());
        holder.priceView.setText(item.getPrice());
        holder.totalView.setText(item.getTotal());


        // Alternate row background colours
        if(position%2 == 1){
            // Odd positions are grey and even ones white, e.g. row 3 is grey and row 4 white. Both
            // branches set a colour so a recycled view never keeps the colour of its previous row.
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.grey_border_table));
        }else{
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white_color));
        }

        // A tap on the return icon reports the row position through openProductDetail; the
        // position is the one captured at this bind.
        holder.returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openProductDetail(position);

            }
        });

        // A tap on the review icon reports the same bind-time position through showReviewDialog.
        holder.reviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showReviewDialog(position);
            }
        });


    }

     /**
      * Caches a row's five text views and two icons, looked up once per inflated view.
      */
     public  class ProductHolder  extends RecyclerView.ViewHolder{

         TextView productNameView,modelView,quantityView;
         TextView priceView,totalView;
         ImageView reviewButton,returnButton;

        public ProductHolder(View v) {
            super(v);
            productNameView    = (TextView)   v.findViewById(R.id.txt_productname);
            modelView   = (TextView)  v.findViewById(R.id.txt_model);
            quantityView = (TextView)    v.findViewById(R.id.txt_quantiy);
            priceView   = (TextView)  v.findViewById(R.id.txt_price);
            totalView = (TextView)    v.findViewById(R.id.txt_total);
            reviewButton   = (ImageView)  v.findViewById(R.id.img_review);
            returnButton = (ImageView) v.findViewById(R.id.img_return);

        }

    }
}
