/*
 * Request listener for PictureDrawable loads that sets the target view's layer type. On success it
 * switches to software rendering, since a Picture may not draw on a hardware-accelerated canvas,
 * and on failure it clears the layer. Both callbacks return false, so Glide still puts the result
 * or error drawable on the target. The target must be an ImageViewTarget, or the casts throw.
 */
package com.syviren.imageloading;

import android.graphics.drawable.PictureDrawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

public class SvgRequestListener implements RequestListener<PictureDrawable> {

    @Override
    public boolean onResourceReady(PictureDrawable resource,
                     Object model,
                     Target<PictureDrawable> target,
                     DataSource dataSource,
                     boolean isFirstResource) {

        ((ImageView)((ImageViewTarget<?>) target).getView()).setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);

        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e,
                     Object model,
                     Target<PictureDrawable> target,
                     boolean isFirstResource) {

        ((ImageView)((ImageViewTarget<?>) target).getView()).setLayerType(ImageView.LAYER_TYPE_NONE, null);

        return false;
    }
}
