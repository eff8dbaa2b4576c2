package com.syviren.utilities;

import a.a.a.a.c_2;
import a.a.a.a.i;

import android.app.Application;
import android.content.Context;

import com.a.a.a.m;
import com.a.a.n;
import com.a.a.o;

public class AppController extends Application {
    public static final String TAG = AppController.class.getSimpleName();

    private o requestQueue;

    private static AppController instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        android.support.d.a_2.a(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initFabric();
    }

    /**
     * Returns null until onCreate has stored the instance. ApiClient depends on it being set.
     */
    public static synchronized AppController getInstance() {
        return instance;
    }

    /**
     * Built on first use from the application context, then reused for every request.
     */
    public o getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = m.a(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(n<T> req) {
        req.a((Object) TAG);
        getRequestQueue().a(req);
    }

    private void initFabric() {
        final c_2 fabric = new c_2.a_2(this)
                .a(new i[]{new com.crashlytics.android.a_2()})
                .a(true)
                .a();

        c_2.a(fabric);
    }
}
