/*
 * Binds part search results into a RecyclerView and forwards taps to the PartActions callback
 * after a 400 ms delay. bindPart fills the text fields and chooses the cart button. It then
 * resolves the image in up to three steps: a PictureDrawable from CacheUtils, a normal Glide load,
 * and, when that fails, a second Glide load of the same URL as a PictureDrawable through
 * SvgRequestListener. Only that second step writes to CacheUtils, so a URL that loads as a normal
 * image goes through Glide again on every bind. The progress bar shows while a network load runs
 * and is hidden by whichever callback ends it.
 */
package com.syviren.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syviren.R;
import com.syviren.home.PartSearchFragment.PartActions;
import com.syviren.home.data.PartSearchResult;
import com.syviren.imageloading.SvgRequestListener;
import com.syviren.utilities.AppUtils;
import com.syviren.utilities.CacheUtils;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Search result rows, each with three text fields, an image loaded from getImageUrl(), and either
 * an add-to-cart or a request button. A null list shows no rows.
 */
public class PartsAdapter extends RecyclerView.Adapter
{
    Context context;
    /**
     * Rebuilt inside each failed first load, so it only holds the builder from the latest failure.
     */
    com.bumptech.glide.RequestBuilder<PictureDrawable> svgRequestBuilder;
    com.bumptech.glide.util.LruCache<String, Bitmap> cache = new com.bumptech.glide.util.LruCache<>(1024L);
    private ArrayList<PartSearchResult> parts;
    com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    protected com.nostra13.universalimageloader.core.ImageLoader fallbackLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    PartActions actions;

    /**
     * The constructor stores parts by reference, and the positions passed to actions index this
     * same list.
     */
    public PartsAdapter(Context context, ArrayList<PartSearchResult> parts, PartActions actions )
    {
        this.context=context;
        this.parts=parts;
        this.actions=actions;
    }

    @Override
    public int getItemCount()
    {
        if (parts==null)
            return 0;
        else
            return parts.size() ;
    }

    /**
     * Inflates searchpart_adapter against parent without attaching it, which RecyclerView requires
     * so that it can attach the row itself.
     */
    public PartViewHolder createHolder(ViewGroup parent ,int viewType)
    {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.searchpart_adapter,parent, false);
        return new PartViewHolder(view);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,int position)
    {
        PartViewHolder vholder=(PartViewHolder)holder;
        bindPart(vholder,position);

    }
    public void bindPart(final PartViewHolder holder,final int position) {


        // details is captured by the Glide callbacks below, so when they run later they use the
        // URL of the row that started the load.
        final PartSearchResult details=parts.get(position);
        holder.partName.setText(details.getName());
        holder.partNo.setText(details.getPartNumber());
        holder.partPrice.setText(details.getPrice());

        // "0" shows only the request button; any other value shows only add-to-cart. getQuantity()
        // must be non-null. Both visibilities are set on each bind because holders are recycled.
        if (parts.get(position).getQuantity().equals("0"))
        {
            holder.addCart.setVisibility(View.GONE);
            holder.requestAddCart.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.addCart.setVisibility(View.VISIBLE);
            holder.requestAddCart.setVisibility(View.GONE);
        }
        if (!AppUtils.isEmpty(details.getImageUrl())) {


            // CacheUtils is keyed by the getImageUrl() string. A hit is shown at once and skips
            // every request below; a load still running for the row this holder showed before is
            // cancelled first.
            PictureDrawable drawable=CacheUtils.get(details.getImageUrl());
            if (drawable!=null)
            {
                Glide.with(context).clear(holder.image);
                holder.image.setImageDrawable(drawable);
                holder.progressBar.setVisibility(View.GONE);
            }
            else
            {
                System.out.println("----images-------"+details.getImageUrl());
                // The spinner is shown before the request starts and stays until onResourceReady,
                // the SVG setResource or the SVG onLoadFailed hides it.
                holder.progressBar.setVisibility(View.VISIBLE);

                final Handler handler = new Handler();




                Glide
                        .with(context)
                        .load(details.getImageUrl())
                        .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                            // Returning true tells Glide the listener has handled the result, so
                            // Glide does not set it on the target itself. That is why the drawable
                            // and the progress bar are set by hand here.
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {

                                holder.image.setImageDrawable(resource);
                                holder.progressBar.setVisibility(View.GONE);
                                System.out.println("-------on reday resoufe-------");
                                return true;
                            }

                            // Returning true at the end keeps Glide from running the first
                            // target's own failure handling, which leaves the ImageView to the SVG
                            // request started in this callback.
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                                System.out.println("-------on failed-------");


                                // retry the image as SVG
                                svgRequestBuilder = Glide.with(context).as(PictureDrawable.class).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade()).listener(new SvgRequestListener());




                                System.out.println("------inside -on failed-------");
                            // The URL string is parsed into a Uri and loaded as a PictureDrawable,
                            // with a cross-fade, into a new ImageViewTarget wrapping the same
                            // ImageView.
                            Uri  uri = Uri.parse(details.getImageUrl());

                                svgRequestBuilder.load(uri).into(new com.bumptech.glide.request.target.ImageViewTarget<PictureDrawable>(holder.image) {



                                    // Calling super lets ImageViewTarget apply any error drawable
                                    // before the spinner is hidden, so a URL that fails both ways
                                    // still ends with the spinner hidden.
                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable)
                                    {
                                        // you can set a default error icon here, if you want


                                        super.onLoadFailed(errorDrawable);
                                        holder.progressBar.setVisibility(View.GONE);
                                        System.out.println("-------on load failed-------");
                                    }

                                    // Overriding setResource replaces ImageViewTarget's default of
                                    // setting the drawable. Here the result is first written to
                                    // CacheUtils, so the next bind of this URL is served from the
                                    // cache and skips both requests.
                                    @Override
                                    protected void setResource(PictureDrawable resource) {


                                        CacheUtils.put(details.getImageUrl(),resource);

                                        holder.image.setImageDrawable(resource);
                                        holder.progressBar.setVisibility(View.GONE);
                                        System.out.println("-------On Resource-------");

                                    }
                                });
                                return true;
                            }
                        })
                        .into(holder.image);



            }
        }
        else
            holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_lgplaceholder));

        // Listeners are replaced on every bind, so each one captures the position of its current
        // bind. new Handler() binds to the looper of the thread handling the tap, which is the
        // main thread for click callbacks, so the action runs there 400 ms later.
        holder.addCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    Handler handler = new Handler();
                    final Runnable r = new Runnable() {
                        public void run() {
                            actions.addToCart(position);
                        }
                    };
                handler.postDelayed(r, 400);


            }
            });

        // Shown when quantity is "0". It opens the part's details through the callback instead of
        // adding to the cart.
        holder.requestAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Handler handler = new Handler();
                final Runnable r = new Runnable() {
                    public void run() {
                        actions.openPartDetails(position);
                    }
                };
                handler.postDelayed(r, 400);


            }
        });

        // The delayed runnable only prints the bound position, so tapping the name starts no
        // PartActions call. Because partName handles the click itself, the tap does not reach the
        // row's openProduct listener either.
        holder.partName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Handler handler = new Handler();
                final Runnable r = new Runnable() {
                    public void run() {
                        System.out.println("-----iii-------"+position);
                    }
                };
                handler.postDelayed(r, 400);


            }
        });

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }


    /**
     * Looks up all row views once when the holder is created. The row click is set here rather
     * than in bindPart because it reads the position when it runs instead of capturing it.
     */
    class PartViewHolder extends RecyclerView.ViewHolder
    {
        TextView partName,partNo,partPrice;
        ImageView image;
        TextView addCart;
        TextView requestAddCart;
        ProgressBar progressBar;

        PartViewHolder(View itemView)
        {
            super(itemView);

            partName=(TextView)itemView.findViewById(R.id.txt_srch_partname);
            partNo=(TextView)itemView.findViewById(R.id.txt_srch_partno);
            partPrice=(TextView)itemView.findViewById(R.id.txt_srch_partprice);
            image=(ImageView)itemView.findViewById(R.id.img_srchparts);
            addCart=(TextView)itemView.findViewById(R.id.txt_srch_addcart);
            requestAddCart=(TextView)itemView.findViewById(R.id.txt_request_addcart);
            progressBar=(ProgressBar)itemView.findViewById(R.id.progress);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getAdapterPosition() is read when the runnable fires, 400 ms after the tap,
                    // and is RecyclerView.NO_POSITION if the row was removed in between.
                    Handler handler = new Handler();
                    final Runnable r = new Runnable() {
                        public void run() {

                            // Unlike the button listeners, the row click passes getAdapterPosition() rather than
                            // the bound position.
                            actions.openProduct(getAdapterPosition());
                        }
                    };
                    handler.postDelayed(r, 400);



                }
            });
        }
    }
}
