// Stand-in for com.bumptech.glide.request.target.CustomTarget: receives a load's placeholder, result or failure.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.transition.Transition;

public abstract class CustomTarget<T> {

    public abstract void onResourceReady(T resource, Transition<? super T> transition);

    /** The load starts; placeholder is the drawable to show meanwhile, or null. */
    public void onLoadStarted(Drawable placeholder) {
    }

    public void onLoadFailed(Drawable errorDrawable) {
    }

    /** The load is cleared; placeholder is the drawable to show instead, or null. */
    public abstract void onLoadCleared(Drawable placeholder);
}
