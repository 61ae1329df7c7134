// Stand-in for com.bumptech.glide.RequestManager: starts the loads of one context.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.request.target.CustomTarget;

public class RequestManager {
    private final Glide glide;
    private final Context context;

    RequestManager(Glide glide, Context context) {
        this.glide = glide;
        this.context = context;
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(glide, context);
    }

    /** Cancels the target's load, so a result that comes in later is dropped. */
    public void clear(CustomTarget<?> target) {
        glide.latestRequest.remove(target);
        target.onLoadCleared(null);
    }
}
