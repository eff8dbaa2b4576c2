/*
 * Registers the SVG pipeline with Glide. Streams are decoded to SVG by SvgDecoder and then
 * transcoded to PictureDrawable by SvgDrawableTranscoder, so a request for a PictureDrawable can
 * load SVG sources. Manifest parsing is off, so Glide reads no modules from the manifest.
 */
package com.syviren.imageloading;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.caverock.androidsvg.SVG;

import java.io.InputStream;

@GlideModule
public class SvgGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry
                .register(SVG.class, PictureDrawable.class, new SvgDrawableTranscoder())
                .append(InputStream.class, SVG.class, new SvgDecoder());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
