/*
 * Application subclass that runs once per process: it installs MultiDex, records itself as the
 * static instance and starts Crashlytics through Fabric. It then builds one shared Volley queue on
 * first use, and addToRequestQueue tags requests and adds them to it. Code elsewhere reaches the
 * queue through getInstance, which returns null until onCreate has run.
 */
package com.syviren.utilities;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import android.app.Application;
import android.content.Context;

import android.support.multidex.MultiDex;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;

public class AppController extends Application {
    public static final String TAG = AppController.class.getSimpleName();

    private RequestQueue requestQueue;

    private static AppController instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can load before any other app
        // code needs them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initFabric();
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // The setting syviren.server (say http://127.0.0.1:8080) replaces the scheme and host
            // of every URL; unset, URLs go out unchanged.
            final String server = System.getProperty("syviren.server");
            requestQueue = server == null ? Volley.newRequestQueue(getApplicationContext())
                    : Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                        @Override
                        public String rewriteUrl(String url) {
                            return url.replaceFirst("^https?://[^/]+", server);
                        }
                    }));
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request gets this one tag, so RequestQueue.cancelAll(TAG) would match all of them.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    private void initFabric() {
        final Fabric fabric = new Fabric.Builder(this)
                .kits(new Kit[]{new Crashlytics()})
                .debuggable(true)
                .build();

        Fabric.with(fabric);
    }
}
