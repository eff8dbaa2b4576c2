/*
 * RecyclerView adapter that fills one row layout per entry in products. When a second list is
 * given, it also fills a rear block from the entry at the same index of filteredProducts. Each of
 * the three constructors stores exactly one callback, and the row's cart and wishlist buttons pass
 * the bound position and the typed quantity to whichever callback is set. Clicks act after a 400
 * ms delay posted on a Handler, and the item count comes from products alone.
 */
package com.syviren.productlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syviren.Login_activity;
import com.syviren.R;
import com.syviren.accessories.fragments.AccessoriesFragment;
import com.syviren.catalog.ProductDetail;
import com.syviren.filter.TiresSearchFragment;
import com.syviren.utilities.AppConfig;
import com.syviren.utilities.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<ProductDetail> products;
    /**
     * Optional second list, read at the same index as products. Only the third constructor sets
     * it, so the rear block and its cart button are wired only for that constructor. It may be
     * shorter than products or hold nulls.
     */
    ArrayList<ProductDetail> filteredProducts;
    /**
     * Callback of the first constructor, checked first when a button is clicked.
     */
    com.syviren.accessories.AccessoriesFragment.ProductActions cartListener;
    /**
     * Callback of the second constructor. Its ProductActions type differs from the field above, so
     * the two constructors do not clash. It is used only when the first callback is null.
     */
    AccessoriesFragment.ProductActions wishlistListener;
    /**
     * Callback of the third constructor. It alone receives addRearToCart, and it gets addToCart
     * and addToWishlist only when both other callbacks are null.
     */
    TiresSearchFragment.ProductCallbacks filterListener;

    /**
     * Leaves filteredProducts null, so bindProduct skips the rear block and its button entirely.
     */
    public ProductListAdapter(Context context, ArrayList<ProductDetail> products,
                              com.syviren.accessories.AccessoriesFragment.ProductActions cartListener) {
        this.context = context;
        this.products = products;
        this.cartListener = cartListener;
    }
    /**
     * Stores the callback in wishlistListener, which bindProduct uses for both cart and wishlist
     * clicks because cartListener stays null.
     */
    public ProductListAdapter(Context context, ArrayList<ProductDetail> products,
                              AccessoriesFragment.ProductActions cartListener) {
        this.context = context;
        this.products = products;
        this.wishlistListener = cartListener;
    }

    /**
     * The only constructor that enables the rear block. filterdProducts is matched to products by
     * index.
     */
    public ProductListAdapter(Context context, ArrayList<ProductDetail> products,
                              ArrayList<ProductDetail> filterdProducts,
                              TiresSearchFragment.ProductCallbacks cartListener) {
        this.context = context;
        this.products = products;
        this.filterListener = cartListener;
        this.filteredProducts = filterdProducts;
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty view rather than an exception. filteredProducts does not
        // affect the count, so rear entries past products.size() are never shown.
        return products == null ? 0 : products.size();
    }

    /**
     * Every row uses the same layout, and viewType is ignored. The view is inflated with
     * attachToRoot false because RecyclerView adds it to the parent itself.
     */
    public ProductViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.showfilterproduct_adapter, parent, false);
        return new ProductViewHolder(v);
    }


    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder in, int position) {
        // The cast holds because onCreateViewHolder always returns a ProductViewHolder.
        final ProductViewHolder holder = (ProductViewHolder) in;
        bindProduct(holder, position);
    }

    /**
     * Binds row position from products and, when filteredProducts holds a rear tire at the same
     * index, from that entry too; otherwise the rear block is hidden.
     */
    @SuppressLint("SetTextI18n")
    public void bindProduct(final ProductViewHolder holder, final int position) {

        // This throws if position is outside products, but RecyclerView binds only positions below
        // getItemCount.
        final ProductDetail product = products.get(position);

        if (filteredProducts != null) {
            // Both checks are needed, so a shorter or gapped filteredProducts hides the rear block
            // instead of throwing. For example, with 5 products and 3 rear entries, rows 3 and 4
            // show no rear block.
            if (filteredProducts.size() > position && filteredProducts.get(position) != null) {
                holder.sizeLayout.setVisibility(View.VISIBLE);

                // The rear quantity is reset to 1 on each bind, so a value typed into a recycled
                // row does not carry over.
                holder.quantity2.setText("1");

                // Each field is set both ways, either shown with text or hidden, because rows are
                // recycled and would otherwise keep the previous product's content. name2 shows
                // the entry's getImageUrl value.
                if (!AppUtils.isEmpty(filteredProducts.get(position).getImageUrl())) {
                    holder.name2.setText(filteredProducts.get(position).getImageUrl());
                    holder.name2.setVisibility(View.VISIBLE);
                } else {
                    holder.name2.setVisibility(View.GONE);
                }

                // getWeight is used as the image URL. Picasso shows the placeholder while it loads
                // and again on error.
                if (!AppUtils.isEmpty(filteredProducts.get(position).getWeight())) {
                    Picasso.with(context).load(filteredProducts.get(position).getWeight()).placeholder(R.drawable.ic_bgplaceholder).error(R.drawable.ic_bgplaceholder).
                            into(holder.image2);
                } else {
                    // Without a URL the placeholder is set directly, so a recycled row drops its
                    // old picture.
                    holder.image2.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bgplaceholder));
                }
                if (!AppUtils.isEmpty(filteredProducts.get(position).getStock())) {
                    Picasso.with(context).load(filteredProducts.get(position).getStock()).placeholder(R.drawable.ic_bgplaceholder).error(R.drawable.ic_bgplaceholder).
                            into(holder.thumb2);
                } else {
                    holder.thumb2.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bgplaceholder));
                }

                // The text is the localized Size label, a space, then the value; for example "Size
                // 205/55R16" when the label reads Size.
                if (!AppUtils.isEmpty(filteredProducts.get(position).getThumbUrl())) {
                    holder.size2.setText(context.getResources().getString(R.string.Size)+" "+filteredProducts.get(position).getThumbUrl());
                    holder.size2.setVisibility(View.VISIBLE);
                } else {
                    holder.size2.setVisibility(View.GONE);
                }

                if (!AppUtils.isEmpty(filteredProducts.get(position).getRating())) {
                    holder.date2.setText(context.getResources().getString(R.string.Tire_Manufacture_Date)+" "+filteredProducts.get(position).getRating());
                    holder.date2.setVisibility(View.VISIBLE);
                } else {
                    holder.date2.setVisibility(View.GONE);
                }
            } else {
                // With no rear entry at this index the whole rear block is hidden, but the rear
                // cart listener below is still attached.
                holder.sizeLayout.setVisibility(View.GONE);
            }

            // This is registered whenever filteredProducts exists. It reports the rear item using
            // the position captured at bind time.
            holder.addToCartButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A Handler created here binds to the main thread's looper, so the check runs
                    // on the UI thread about 400 ms after the tap.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            String quantity = holder.quantity2.getText().toString().trim();

                            // Trimmed empty text shows the empty-field message. Only the exact
                            // text "0" counts as wrong input, so values such as "5" or "05" reach
                            // the callback as typed strings.
                            if (quantity.equals("") && quantity.isEmpty()) {
                                AppUtils.showMessage(context, context.getResources().getString(R.string.Empty_field));

                            } else if (quantity.equals("0")) {
                                AppUtils.showMessage(context, context.getResources().getString(R.string.Wrong_input));

                            } else {
                                // Rear items go only to filterListener, because the other
                                // callbacks have no rear method.
                                if (filterListener != null)
                                    filterListener.addRearToCart(position, quantity);
                            }
                        }
                    }, 400L);

                }
            });
        }

        // Binding Data

        holder.name.setText(product.getMakeName());
        // Unlike the rear block, the main block is bound for every row, so this reset keeps each
        // recycled row's quantity at 1.
        holder.quantity.setText("1");

        // getSku fills the price view and getYearFrom fills the description, and each is hidden
        // when empty.
        if (!AppUtils.isEmpty(product.getSku())) {
            holder.price.setText(product.getSku());
            holder.price.setVisibility(View.VISIBLE);
        } else {
            holder.price.setVisibility(View.GONE);
        }
        if (!AppUtils.isEmpty(product.getYearFrom())) {
            holder.description.setText(product.getYearFrom());
            holder.description.setVisibility(View.VISIBLE);

        } else {
            holder.description.setVisibility(View.GONE);
        }

        // getTyreSize supplies the main image URL and getFuelType the thumbnail URL. Both fall
        // back to the placeholder drawable.
        if (!AppUtils.isEmpty(products.get(position).getTyreSize())) {
            Picasso.with(context).load(product.getTyreSize()).placeholder(R.drawable.ic_bgplaceholder).error(R.drawable.ic_bgplaceholder).
                    into(holder.image);
        } else {
            holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bgplaceholder));
        }
        if (!AppUtils.isEmpty(product.getFuelType())) {
            Picasso.with(context).load(product.getFuelType()).placeholder(R.drawable.ic_bgplaceholder).error(R.drawable.ic_bgplaceholder).
                    into(holder.thumb);
        } else {
            holder.thumb.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bgplaceholder));
        }

        // The text must parse as a float, or parseFloat throws NumberFormatException. When it is
        // empty the bar shows no rating.
        if (!AppUtils.isEmpty(product.getPriceText())) {
            String rating = product.getPriceText();
            holder.rating.setRating(Float.parseFloat(rating));
        } else {
            // Zero clears any rating left by a recycled row.
            holder.rating.setRating(0);
        }

        // getYearTo is shown as the size and getEngineSize as the manufacture date, each after its
        // localized label.
        if (!AppUtils.isEmpty(products.get(position).getYearTo())) {
            holder.size.setText(context.getResources().getString(R.string.Size)+" "+products.get(position).getYearTo());
            holder.size.setVisibility(View.VISIBLE);
        } else {
            holder.size.setVisibility(View.GONE);
        }

        if (!AppUtils.isEmpty(products.get(position).getEngineSize())) {
            holder.date.setText(context.getResources().getString(R.string.Tire_Manufacture_Date)+" "+products.get(position).getEngineSize());
            holder.date.setVisibility(View.VISIBLE);
        } else {
            holder.date.setVisibility(View.GONE);
        }

        // Button Action

        holder.addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // The text is trimmed, so input made only of spaces counts as empty.
                        String quantity = holder.quantity.getText().toString().trim();

                        // These are the same checks as the rear button: empty text and the exact
                        // text "0" show a message, and anything else is passed on.
                        if (quantity.equals("") && quantity.isEmpty()) {
                            AppUtils.showMessage(context, context.getResources().getString(R.string.Empty_field));

                        } else if (quantity.equals("0")) {
                            AppUtils.showMessage(context, context.getResources().getString(R.string.Wrong_input));

                        } else {
                            // Each constructor sets exactly one callback. The chain picks it in
                            // the order cart, wishlist, filter, and does nothing if all three are
                            // null.
                            if (cartListener != null)
                                cartListener.addToCart(position, quantity);
                            else if (wishlistListener != null)
                                wishlistListener.addToCart(position, quantity);
                            else if (filterListener != null)
                                filterListener.addToCart(position, quantity);
                        }
                    }
                }, 400L);

            }
        });

        holder.wishlistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Without a signed-in user the login screen is opened instead.
                        if (AppUtils.isEmpty(AppConfig.customerId)) {
                            Intent i = new Intent(context, Login_activity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing
                            // login screen in the task instead of stacking a new one.
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(i);
                        } else {
                            // Only the position is passed, so wishlist adds ignore the quantity
                            // box.
                            if (cartListener != null)
                                cartListener.addToWishlist(position);
                            else if (wishlistListener != null)
                                wishlistListener.addToWishlist(position);
                            else if (filterListener != null)
                                filterListener.addToWishlist(position);
                        }
                    }
                }, 400L);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to inflateViewHolder, which always builds a ProductViewHolder, the type that
        // onBindViewHolder casts to.
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Looks up each view once per inflated row, so binding does not repeat findViewById. Fields
     * ending in 2 belong to the rear block.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView name, price, description, size, date, addToCartButton,name2, description2, size2, date2, addToCartButton2;
        ImageView thumb, image,thumb2, image2;
        EditText quantity, quantity2;
        RatingBar rating,rating2;
        TextView wishlistButton;
        LinearLayout sizeLayout;

        public ProductViewHolder(View itemView) {
            super(itemView);
            // first layout

            name = (TextView) itemView.findViewById(R.id.text_filname);
            price = (TextView) itemView.findViewById(R.id.text_price);
            description = (TextView) itemView.findViewById(R.id.text_fildescription);
            size = (TextView) itemView.findViewById(R.id.text_filsize);
            date = (TextView) itemView.findViewById(R.id.text_fildate);
            addToCartButton = (TextView) itemView.findViewById(R.id.txt_filaddcart);
            thumb = (ImageView) itemView.findViewById(R.id.text_filthumb);
            image = (ImageView) itemView.findViewById(R.id.text_filimage);
            quantity = (EditText) itemView.findViewById(R.id.edit_filquantity);
            rating = (RatingBar) itemView.findViewById(R.id.product_rating);
            wishlistButton = (TextView) itemView.findViewById(R.id.txt_wishlists);

            // second layout
            sizeLayout = (LinearLayout) itemView.findViewById(R.id.lyt_secongshowfilter);
            name2 = (TextView) itemView.findViewById(R.id.text_filname1);
            description2 = (TextView) itemView.findViewById(R.id.text_fildescription1);
            size2 = (TextView) itemView.findViewById(R.id.text_filsize1);
            date2 = (TextView) itemView.findViewById(R.id.text_fildate1);
            addToCartButton2 = (TextView) itemView.findViewById(R.id.txt_filaddcart1);
            thumb2 = (ImageView) itemView.findViewById(R.id.text_filthumb1);
            image2 = (ImageView) itemView.findViewById(R.id.text_filimage1);
            quantity2 = (EditText) itemView.findViewById(R.id.edit_filquantity1);
            rating2 = (RatingBar) itemView.findViewById(R.id.product_rating1);
        }
    }
}
