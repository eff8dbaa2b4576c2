/*
 * Shows a RecyclerView list of PartItem rows in three forms chosen by each item's getViewType: 0
 * for a vehicle part, 1 for an aftermarket alternative and 2 for a superseded part.
 * getItemViewType reports that type, onCreateViewHolder inflates the matching layout and holder,
 * and onBindViewHolder casts the holder back and hands it to the binder for that type. Each binder
 * fills text, picks between the add-to-cart and request buttons from a stock status, and wires
 * clicks to VehiclePartsFragment.PartActions using the row position. Static AppConfig fields are
 * shared with the rest of the app: customerId gates the wishlist, and highlightProductId marks one
 * vehicle part to show in green.
 */
package com.syviren.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syviren.Login_activity;
import com.syviren.R;
import com.syviren.home.VehiclePartsFragment;
import com.syviren.home.data.PartItem;
import com.syviren.utilities.AppConfig;
import com.syviren.utilities.AppUtils;

import java.util.ArrayList;

public class PartListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives every click, always as the row position in parts and never as the PartItem itself.
     */
    VehiclePartsFragment.PartActions listener;
    private Context context;

    /**
     * One list holding all three row kinds in display order; the positions passed to the listener
     * index into it.
     */
    private ArrayList<PartItem> parts;
    private ArrayList<String> supersededPartIds;
    private ArrayList<String> afterMarketPartIds;
    /**
     * bindVehiclePart calls size() on this list, so it must be non-null whenever a type-0 row is
     * bound; the two id lists have the same need for aftermarket and superseded rows that carry an
     * id.
     */
    private ArrayList<PartItem> supersededParts;

    public PartListAdapter(Context context, ArrayList<PartItem> parts, VehiclePartsFragment.PartActions listener,

                           ArrayList<PartItem> supersededParts, ArrayList<String> supersededPartIds, ArrayList<String> afterMarketPartIds) {
        this.parts = parts;
        this.context = context;
        this.listener = listener;

        this.supersededParts = supersededParts;
        this.supersededPartIds = supersededPartIds;
        this.afterMarketPartIds = afterMarketPartIds;
    }

    /**
     * Holder for type-0 rows, built from show_vehiclepart_adapter.
     */
    static class VehiclePartHolder extends RecyclerView.ViewHolder {


        TextView partNameView;
        TextView numberView;
        TextView descView;
        TextView priceView;
        ImageView addCartButton;

        ImageView wishButton;
        ImageView requestButton;
        RecyclerView afterPartsList;
        LinearLayout vehicleLayout;
        LinearLayout viewLayout;

        public VehiclePartHolder(View view) {
            super(view);
            partNameView = (TextView) view.findViewById(R.id.txt_partname);
            numberView = (TextView) view.findViewById(R.id.txt_no);
            descView = (TextView) view.findViewById(R.id.txt_desc);
            priceView = (TextView) view.findViewById(R.id.txt_price);

            addCartButton = (ImageView) view.findViewById(R.id.Txt_addcart);

            wishButton = (ImageView) view.findViewById(R.id.Txt_wish);
            requestButton = (ImageView) view.findViewById(R.id.img_requestnow);

            afterPartsList = (RecyclerView) view.findViewById(R.id.recycle_afterpart);
            vehicleLayout = (LinearLayout) view.findViewById(R.id.lyt_vehiclepart);
            viewLayout = (LinearLayout) view.findViewById(R.id.lyt_view);
        }


    }


    /**
     * Holder for type-1 rows. It reads the same view ids from the same layout as
     * SupersededPartHolder; only the binder that fills it differs.
     */
    static class AftermarketPartHolder extends RecyclerView.ViewHolder {

        TextView partNameView;
        TextView descView;
        TextView priceView;
        ImageView addCartButton;

        ImageView wishButton;
        ImageView requestButton;
        TextView nameView;
        LinearLayout container;
        LinearLayout viewLayer;

        AftermarketPartHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.lyt_aftermarket);
            descView = (TextView) itemView.findViewById(R.id.txt_aftermarket_desc);
            partNameView = (TextView) itemView.findViewById(R.id.txt_aftermarket_partname);
            priceView = (TextView) itemView.findViewById(R.id.txt_aftermarketprice);
            addCartButton = (ImageView) itemView.findViewById(R.id.txt_aftermarketaddcart);

            wishButton = (ImageView) itemView.findViewById(R.id.txt_aftermarketwish);
            requestButton = (ImageView) itemView.findViewById(R.id.img_requestnowafter);

            nameView = (TextView) itemView.findViewById(R.id.txt_aftername);
            viewLayer = (LinearLayout) itemView.findViewById(R.id.view_lyr);
        }


    }


    /**
     * Holder for type-2 rows, over the same layout and ids as AftermarketPartHolder.
     */
    static class SupersededPartHolder extends RecyclerView.ViewHolder {

        TextView partNameView;
        TextView descView;
        TextView priceView;
        ImageView addCartButton;

        ImageView wishButton;
        ImageView requestButton;
        TextView nameView;
        LinearLayout container;
        LinearLayout viewLayer;

        SupersededPartHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.lyt_aftermarket);
            descView = (TextView) itemView.findViewById(R.id.txt_aftermarket_desc);
            partNameView = (TextView) itemView.findViewById(R.id.txt_aftermarket_partname);
            priceView = (TextView) itemView.findViewById(R.id.txt_aftermarketprice);
            addCartButton = (ImageView) itemView.findViewById(R.id.txt_aftermarketaddcart);

            wishButton = (ImageView) itemView.findViewById(R.id.txt_aftermarketwish);
            requestButton = (ImageView) itemView.findViewById(R.id.img_requestnowafter);

            nameView = (TextView) itemView.findViewById(R.id.txt_aftername);
            viewLayer = (LinearLayout) itemView.findViewById(R.id.view_lyr);
        }


    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return parts == null ? 0 : parts.size();
    }

    @Override
    public long getItemId(int position) {
        System.out.println("--------################--=" + String.valueOf(parts.get(position)));
        // Reads parts.get(position) first, so the position must be in range; the id returned is
        // the base adapter's, RecyclerView.NO_ID.
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The casts below depend on getItemViewType having reported item.getViewType() for this
        // same position, so the holder class matches. A null item leaves the holder showing
        // whatever it last held.
        final PartItem item = parts.get(position);

        if (item != null) {
            switch (item.getViewType()) {
                case 0:
                    bindVehiclePart((VehiclePartHolder) holder, position);
                    break;
                case 1:
                    bindAftermarketPart((AftermarketPartHolder) holder, position);
                    break;
                case 2:
                    bindSupersededPart((SupersededPartHolder) holder, position);
                    break;
            }
        }

    }


    /**
     * Binds a type-0 row: the text fields, a divider hidden only at position 0, buttons chosen by
     * stock, the one-time highlight and three click listeners.
     */
    private void bindVehiclePart(final VehiclePartHolder holder, final int position) {

        System.out.println("----mainlist item----" + supersededParts.size());
        holder.partNameView.setText(parts.get(position).getPartName());
        holder.descView.setText(parts.get(position).getDescription());
        holder.numberView.setText(parts.get(position).getPartNumber());
        holder.priceView.setText(parts.get(position).getPrice());


        System.out.println("-------arrylist----------" + AppConfig.partListValue + "wwww" + parts.get(position).getKey() + "eeee" + String.valueOf(parts.get(position)));

        System.out.println("-----111------------------------" + AppConfig.mainListValue);

        // Position 0 hides viewLayout and every later row shows it; both are set on each bind
        // because holders are recycled.
        if (position == 0) {
            holder.viewLayout.setVisibility(View.GONE);
        } else {
            holder.viewLayout.setVisibility(View.VISIBLE);
        }

        // "0" means out of stock: only the request button is shown
        if (!AppUtils.isEmpty(parts.get(position).getStockStatus())) {

            // Any status other than "0" shows only add-to-cart; both branches hide the wish
            // button. An empty status changes no visibility, so the row keeps whatever its
            // recycled holder last had.
            if (parts.get(position).getStockStatus().equals("0")) {
                holder.requestButton.setVisibility(View.VISIBLE);
                holder.wishButton.setVisibility(View.GONE);
                holder.addCartButton.setVisibility(View.GONE);
            } else {
                holder.addCartButton.setImageResource(R.drawable.add_shoppingcart);
                holder.wishButton.setVisibility(View.GONE);
                holder.addCartButton.setVisibility(View.VISIBLE);

                holder.wishButton.setImageResource(R.drawable.ic_red_wish);
                holder.requestButton.setVisibility(View.GONE);
            }


        }


        // Highlight the matching part once, then clear the marker
        holder.vehicleLayout.setBackgroundResource(0);
        // The background is cleared first so a recycled holder does not carry the green over.
        // Example: with highlightProductId "A7", the first row bound whose productId is "A7" turns
        // green and the marker becomes "", so a later bind of that row, or any other "A7" row,
        // stays plain.
        if (!AppUtils.isEmpty(AppConfig.highlightProductId)) {

            if (AppConfig.highlightProductId.equals(parts.get(position).getProductId())) {
                holder.vehicleLayout.setBackgroundColor(context.getResources().getColor(R.color.success_green));
                AppConfig.highlightProductId = "";
            }
        }


        holder.addCartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // position is fixed when the row is bound; the listener resolves it against its
                // own copy of the list.
                listener.addToCart(position);
            }
        });

        holder.wishButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // With no customerId the wishlist is skipped and Login_activity starts with
                // FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an existing instance of
                // it in the task; otherwise the listener adds the part.
                if (AppUtils.isEmpty(AppConfig.customerId)) {
                    Intent intent = new Intent(context, Login_activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    context.startActivity(intent);
                } else {

                    listener.addToWishlist(position);
                }

            }
        });

        holder.requestButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The request button of an out-of-stock part opens its detail through the
                // listener.
                listener.openPartDetail(position);
            }
        });


    }

    /**
     * Binds a type-1 row from the item's after-prefixed fields. With no aftermarket part id the
     * container is hidden, yet the click listeners below are still attached.
     */
    private void bindAftermarketPart(final AftermarketPartHolder holder, final int position) {


        if (!AppUtils.isEmpty(parts.get(position).getAfterMarketPartId())) {
            holder.container.setVisibility(View.VISIBLE);
            holder.partNameView.setText(parts.get(position).getAfterPartName());
            holder.descView.setText(parts.get(position).getAfterDescription());
            holder.priceView.setText(parts.get(position).getAfterPrice());

            System.out.println("----after list item----" + afterMarketPartIds.size());
            // grey_color3 marks aftermarket rows; superseded rows use grey_color2.
            holder.container.setBackgroundColor(context.getResources().getColor(R.color.grey_color3));

            if (AppUtils.isEmpty(AppConfig.selectedPartId)) {

                int sPosition = AppConfig.selectedPosition;
                int sId = parts.get(position).getAfterIndex();
            }


            System.out.println("---------after---" + parts.get(position).getAfterIndex() + "----" + (getItemCount() - 1) + "--" + position +
                    "--111--" + getItemId(position) + "----111----" +
                    holder.getAdapterPosition() + "==ee==" + holder.getOldPosition() + "rr" + holder.getItemViewType() + "==ttt==" + holder.getItemId() + "==ddd==" + parts.size());


            // getAfterIndex 0 marks the first aftermarket entry of a group and shows its nameView
            // heading; later entries, such as index 2, hide it.
            if (parts.get(position).getAfterIndex() == 0) {
                holder.nameView.setVisibility(View.VISIBLE);
            } else {
                holder.nameView.setVisibility(View.GONE);
            }

            // There is no empty check here as in the vehicle row, so getAfterStockStatus must be
            // non-null whenever an aftermarket id is present. "0" shows only the request button,
            // any other value only add-to-cart.
            if (parts.get(position).getAfterStockStatus().equals("0")) {
                holder.requestButton.setVisibility(View.VISIBLE);
                holder.wishButton.setVisibility(View.GONE);
                holder.addCartButton.setVisibility(View.GONE);
            } else {
                holder.addCartButton.setImageResource(R.drawable.add_shoppingcart);
                holder.addCartButton.setVisibility(View.VISIBLE);
                holder.wishButton.setVisibility(View.GONE);

                holder.wishButton.setImageResource(R.drawable.ic_red_wish);
                holder.requestButton.setVisibility(View.GONE);
            }


        } else {
            holder.container.setVisibility(View.GONE);

        }


        holder.addCartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Aftermarket clicks go to their own listener methods, separate from the
                // vehicle-row ones, with the same row position.
                listener.addAfterMarketToCart(position);
            }
        });

        holder.wishButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppUtils.isEmpty(AppConfig.customerId)) {
                    Intent intent = new Intent(context, Login_activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    context.startActivity(intent);
                } else {
                    listener.addAfterMarketToWishlist(position);
                }

            }
        });

        holder.requestButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.openAfterMarketPartDetail(position);
            }
        });


    }


    /**
     * Binds a type-2 row from the item's super-prefixed fields, hiding the container when the item
     * has no superseded part id; the listeners are attached either way.
     */
    private void bindSupersededPart(final SupersededPartHolder holder, final int position) {

        if (!AppUtils.isEmpty(parts.get(position).getSupersededPartId())) {
            holder.container.setVisibility(View.VISIBLE);
            holder.partNameView.setText(parts.get(position).getSuperPartName());
            holder.descView.setText(parts.get(position).getSuperDescription());
            holder.priceView.setText(parts.get(position).getSuperPrice());

            // Unlike aftermarket rows, the heading text is set here from the SUPERSEDED_PARTS
            // string.
            holder.nameView.setText(context.getResources().getString(R.string.SUPERSEDED_PARTS));
            holder.container.setBackgroundColor(context.getResources().getColor(R.color.grey_color2));

            // The row view is tagged with its position in parts.
            holder.itemView.setTag(position);
            // supersededPartIds.size() is read on this path, so that list must be non-null for any
            // superseded row with an id.
            if (!AppUtils.isEmpty(String.valueOf(parts.get(position).getSuperIndex()))) {
                System.out.println("----superlist item size----" + supersededPartIds.size());
            } else {
                System.out.println("-----bbbbbbbbbb-------bbbbb------");
            }


            System.out.println("---------super---" + parts.get(position).getSuperIndex() + "----" + (getItemCount() - 1) + "--" + position +
                    "--111--" + getItemId(position) + "----111----" +
                    holder.getAdapterPosition() + "ee" + holder.getOldPosition() + "rr" + holder.getItemViewType() + "ttt" + holder.getItemId() + "ddd" + parts.size());

            // Index 0 shows the heading for the first superseded entry only; later entries hide
            // it.
            if (parts.get(position).getSuperIndex() == 0) {
                holder.nameView.setVisibility(View.VISIBLE);
            } else {
                holder.nameView.setVisibility(View.GONE);
            }

            // getSuperStockStatus must be non-null here; "0" leaves only the request button, any
            // other value only add-to-cart.
            if (parts.get(position).getSuperStockStatus().equals("0")) {
                holder.requestButton.setVisibility(View.VISIBLE);
                holder.wishButton.setVisibility(View.GONE);
                holder.addCartButton.setVisibility(View.GONE);
            } else {
                holder.addCartButton.setImageResource(R.drawable.add_shoppingcart);
                holder.addCartButton.setVisibility(View.VISIBLE);
                holder.wishButton.setVisibility(View.GONE);

                holder.wishButton.setImageResource(R.drawable.ic_red_wish);
                holder.requestButton.setVisibility(View.GONE);
            }

        } else {
            holder.container.setVisibility(View.GONE);
        }


        holder.addCartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.addSupersededToCart(position);
            }
        });

        holder.wishButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppUtils.isEmpty(AppConfig.customerId)) {
                    Intent intent = new Intent(context, Login_activity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    context.startActivity(intent);
                } else {
                    listener.addSupersededToWishlist(position);
                }

            }
        });

        holder.requestButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                listener.openSupersededPartDetail(position);
            }
        });
    }


    @Override
    public int getItemViewType(int position) {
        // A null list or null item reports type 0, so a null item gets a vehicle holder that
        // onBindViewHolder then leaves unbound.
        if (parts != null) {
            PartItem item = parts.get(position);
            System.out.println("----********************----=" + String.valueOf(parts.get(position)));
            if (item != null) {
                return item.getViewType();
            }
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only types 0, 1 and 2 produce a holder, so getViewType must stay within them. Types 1
        // and 2 inflate the same layout and differ only in which holder class, and so which
        // binder, they get.
        switch (viewType) {
            case 0:
                View v1 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.show_vehiclepart_adapter, parent, false);
                return new VehiclePartHolder(v1);
            case 1:
                View v2 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.show_aftervehiclepart_adapter, parent, false);
                return new AftermarketPartHolder(v2);
            case 2:
                View v3 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.show_aftervehiclepart_adapter, parent, false);
                return new SupersededPartHolder(v3);
            default:
                return null;
        }
    }


}
