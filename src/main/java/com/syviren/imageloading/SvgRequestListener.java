package com.syviren.imageloading;

import android.graphics.drawable.PictureDrawable;
import android.widget.ImageView;

import com.b.a.c.b.p;
import com.b.a.g.a.h;

/**
 * Both callbacks assume the target wraps an ImageView; any other target throws ClassCastException.
 * Returning false leaves normal handling to the target.
 */
public class SvgRequestListener implements com.b.a.g.d<PictureDrawable> {

    @Override
    public boolean a(PictureDrawable resource,
                     Object model,
                     h<PictureDrawable> target,
                     com.b.a.c.a_2 dataSource,
                     boolean isFirstResource) {

        ((ImageView)((com.b.a.g.a.d) target).c()).setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);

        return false;
    }

    @Override
    public boolean a(p e,
                     Object model,
                     h<PictureDrawable> target,
                     boolean isFirstResource) {

        ((ImageView)((com.b.a.g.a.d) target).c()).setLayerType(ImageView.LAYER_TYPE_NONE, null);

        return false;
    }
}
