/*
 * Wraps a static LruCache of PictureDrawable keyed by string; every method first checks that the
 * cache exists, and put keeps the first drawable stored for a key instead of replacing it.
 */
package com.syviren.utilities;

import android.graphics.drawable.PictureDrawable;
import android.util.LruCache;

public class CacheUtils {
    private static LruCache<String, PictureDrawable> cache;

    public static PictureDrawable get(String key) {
        if (cache == null)
            return null;
        else
            return cache.get(key);
    }

    public static void clear() {
        if (cache != null)
            cache.evictAll();
    }

    public static void put(String key, PictureDrawable img) {
        if (cache != null && get(key) == null)
            cache.put(key, img);
    }
}
