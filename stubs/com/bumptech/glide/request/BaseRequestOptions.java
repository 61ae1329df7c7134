// Stand-in for com.bumptech.glide.request.BaseRequestOptions: the size, transformations and placeholder of a load.
package com.bumptech.glide.request;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Transformation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("unchecked")
public abstract class BaseRequestOptions<T extends BaseRequestOptions<T>> {
    /** 0 or less: taken from the other side and the image's aspect ratio, or the image's own. */
    protected int overrideWidth;
    protected int overrideHeight;
    protected List<Transformation<Bitmap>> transformations = new ArrayList<>();
    protected Drawable placeholder;

    public T override(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
        return (T) this;
    }

    @SafeVarargs
    public final T transform(Transformation<Bitmap>... transformations) {
        this.transformations = new ArrayList<>(Arrays.asList(transformations));
        return (T) this;
    }

    public T placeholder(Drawable drawable) {
        placeholder = drawable;
        return (T) this;
    }

    /** Takes over what other sets; its transformations replace these when it has any. */
    public T apply(BaseRequestOptions<?> other) {
        if (other.overrideWidth != 0 || other.overrideHeight != 0) {
            overrideWidth = other.overrideWidth;
            overrideHeight = other.overrideHeight;
        }
        if (!other.transformations.isEmpty()) {
            transformations = new ArrayList<>(other.transformations);
        }
        if (other.placeholder != null) {
            placeholder = other.placeholder;
        }
        return (T) this;
    }
}
