package com.syviren.imageloading;

import android.graphics.Bitmap;

import com.b.a.c.b.i;
import com.b.a.c.d.a.j;
import com.b.a.c.h;
import com.b.a.c.m;
import com.b.a.i_2;

/**
 * Every override only narrows the return type to AppRequestOptions so chained calls keep this
 * type. Each cast holds only when the superclass method returns this object or an instance of the
 * same runtime class. A plain base instance would throw ClassCastException.
 */
public final class AppRequestOptions extends com.b.a.g.e implements Cloneable {

    @Override
    public final AppRequestOptions l() {
        return (AppRequestOptions) super.l();
    }

    @Override
    public final AppRequestOptions b(float value) {
        return (AppRequestOptions) super.b(value);
    }

    @Override
    public final AppRequestOptions b(int width, int height) {
        return (AppRequestOptions) super.b(width, height);
    }

    @Override
    public final AppRequestOptions b(i value) {
        return (AppRequestOptions) super.b(value);
    }

    @Override
    public final AppRequestOptions b(j value) {
        return (AppRequestOptions) super.b(value);
    }

    @Override
    public final AppRequestOptions b(h value) {
        return (AppRequestOptions) super.b(value);
    }

    @Override
    public final <T> AppRequestOptions b(com.b.a.c.i<T> option, T value) {
        return (AppRequestOptions) super.b(option, value);
    }

    @Override
    public final AppRequestOptions b(m<Bitmap> value) {
        return (AppRequestOptions) super.b(value);
    }

    @Override
    public final AppRequestOptions b(com.b.a.g.e options) {
        return (AppRequestOptions) super.b(options);
    }

    @Override
    public final AppRequestOptions b(i_2 value) {
        return (AppRequestOptions) super.b(value);
    }

    @Override
    public final AppRequestOptions b(Class<?> resourceClass) {
        return (AppRequestOptions) super.b(resourceClass);
    }

    @Override
    public final AppRequestOptions d(boolean flag) {
        return (AppRequestOptions) super.d(flag);
    }

    @Override
    public final AppRequestOptions k() {
        return (AppRequestOptions) super.k();
    }

    @Override
    public final AppRequestOptions c(boolean flag) {
        return (AppRequestOptions) super.c(flag);
    }

    @Override
    public final AppRequestOptions j() {
        return (AppRequestOptions) super.j();
    }

    /**
     * The clone is whatever l() returns, so it passes through the same cast as every other
     * override.
     */
    @Override
    public Object clone() {
        return l();
    }

    @Override
    public final AppRequestOptions i() {
        return (AppRequestOptions) super.i();
    }

    @Override
    public final AppRequestOptions h() {
        return (AppRequestOptions) super.h();
    }

    @Override
    public final AppRequestOptions g() {
        return (AppRequestOptions) super.g();
    }
}
