package com.syviren.imageloading;

import android.content.Context;
import android.net.Uri;

import com.b.a.e_2;
import com.b.a.k;
import com.b.a.l;
import com.b.a.m;

/**
 * Overrides only narrow return types so chained calls stay typed as AppRequestBuilder. The
 * constructor is package-private, so instances come from this package, such as
 * AppRequestManager.b(Class).
 */
public class AppRequestBuilder<TranscodeType> extends k<TranscodeType> implements Cloneable {
    AppRequestBuilder(e_2 glide, l requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public AppRequestBuilder<TranscodeType> b() {
        return (AppRequestBuilder<TranscodeType>) super.b();
    }

    @Override
    public AppRequestBuilder<TranscodeType> b(Uri uri) {
        return (AppRequestBuilder<TranscodeType>) super.b(uri);
    }

    @Override
    public AppRequestBuilder<TranscodeType> b(com.b.a.g.d<TranscodeType> listener) {
        return (AppRequestBuilder<TranscodeType>) super.b(listener);
    }

    @Override
    public AppRequestBuilder<TranscodeType> b(com.b.a.g.e options) {
        return (AppRequestBuilder<TranscodeType>) super.b(options);
    }

    @Override
    public AppRequestBuilder<TranscodeType> b(m<?, ? super TranscodeType> transition) {
        return (AppRequestBuilder<TranscodeType>) super.b(transition);
    }

    @Override
    public AppRequestBuilder<TranscodeType> b(Object model) {
        return (AppRequestBuilder<TranscodeType>) super.b(model);
    }

    @Override
    public AppRequestBuilder<TranscodeType> b(String string) {
        return (AppRequestBuilder<TranscodeType>) super.b(string);
    }

    /**
     * The clone is whatever b() returns; its result must already be an AppRequestBuilder for the
     * cast to hold.
     */
    @Override
    public Object clone() {
        return b();
    }
}
