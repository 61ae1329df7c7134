// Stand-in for com.bumptech.glide.Glide: loads images off the main thread into views and targets, with a memory cache.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Glide {
    private static Glide glide;

    final Context context;
    final ExecutorService executor = Executors.newFixedThreadPool(3);
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The latest request made for each view or target; an older one that finishes later is dropped. */
    final Map<Object, Object> latestRequest = Collections.synchronizedMap(new WeakHashMap<Object, Object>());
    final LruCache<String, Bitmap> memoryCache;
    private final BitmapPool bitmapPool = new BitmapPool() {
        @Override
        public Bitmap get(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }
    };

    private Glide(Context context) {
        this.context = context;
        int kilobytes = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, Bitmap>(kilobytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024 + 1;
            }
        };
    }

    public static synchronized Glide get(Context context) {
        if (glide == null) {
            glide = new Glide(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return glide;
    }

    public static RequestManager with(Context context) {
        return new RequestManager(get(context), context);
    }

    /** Drops every cached image, so the next loads read their sources again. */
    public void clearMemory() {
        memoryCache.evictAll();
    }

    public BitmapPool getBitmapPool() {
        return bitmapPool;
    }
}
