package com.syviren.imageloading;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import com.b.a.e_2;
import com.b.a.j;

import java.io.InputStream;

public class SvgGlideModule extends com.b.a.e.a_2 {

    @Override
    public void a(Context context, e_2 glide, j registry) {
        // Chains both registrations, letting an InputStream be decoded to SVG and then shown as
        // PictureDrawable.
        registry
                .a(com.c.a.c_2.class, PictureDrawable.class, new SvgDrawableTranscoder())
                .a(InputStream.class, com.c.a.c_2.class, new SvgDecoder());
    }

    @Override
    public boolean a() {
        return false;
    }
}
