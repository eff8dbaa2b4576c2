package com.syviren.imageloading;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

import com.b.a.c.b.u;
import com.b.a.c.j;

/**
 * Wraps the SVG's Picture in a PictureDrawable without resizing; options are ignored.
 */
public class SvgDrawableTranscoder implements com.b.a.c.d.f.e<com.c.a.c_2, PictureDrawable> {

    @Override
    public u<PictureDrawable> a(u<com.c.a.c_2> valueSvg, j options) {
        com.c.a.c_2 svg = valueSvg.d();
        Picture picture = svg.a();
        PictureDrawable drawable = new PictureDrawable(picture);
        return new com.b.a.c.d.a_2<PictureDrawable>(drawable);
    }
}
