package com.syviren.imageloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.b.a.d.h;
import com.b.a.d.m;
import com.b.a.e_2;
import com.b.a.l;

/**
 * The casts in d(), c() and b(String) hold only if the superclass creates its builders through
 * b(Class), which always returns AppRequestBuilder.
 */
public class AppRequestManager extends l {

    public AppRequestManager(e_2 glide, h lifecycle, m treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    // Options that are not of the app's own type are copied into it before being stored.
    @Override
    protected void a(com.b.a.g.e requestOptions) {
        // Stored options are kept as AppRequestOptions, so their typed overrides apply.
        if (requestOptions instanceof AppRequestOptions) {
            super.a(requestOptions);
        } else {
            super.a(new AppRequestOptions().b(requestOptions));
        }
    }

    @Override
    public AppRequestBuilder<Bitmap> d() {
        return (AppRequestBuilder<Bitmap>) super.d();
    }

    @Override
    public AppRequestBuilder<Drawable> c() {
        return (AppRequestBuilder<Drawable>) super.c();
    }

    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> b(Class<ResourceType> resourceClass) {
        return new AppRequestBuilder<>(this.a, this, resourceClass, this.b);
    }

    @Override
    public AppRequestBuilder<Drawable> b(String string) {
        return (AppRequestBuilder<Drawable>) super.b(string);
    }
}
