// Stand-in for com.bumptech.glide.RequestBuilder: one load of a bitmap from a path, URL, uri, file, bytes, resource or bitmap.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.target.CustomTarget;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class RequestBuilder<T> extends BaseRequestOptions<RequestBuilder<T>> {
    private final Glide glide;
    private final Context context;
    private Object model;

    RequestBuilder(Glide glide, Context context) {
        this.glide = glide;
        this.context = context;
    }

    public RequestBuilder<T> load(Object model) {
        this.model = model;
        return this;
    }

    /** Shows the placeholder, then the loaded bitmap; a failed load keeps the placeholder. */
    public void into(final ImageView view) {
        // There is no main-thread check, while the library throws when into is called off the main
        // thread. Without override the bitmap keeps its own size, while the library sizes it to
        // the view and applies the view's scale type.
        if (placeholder != null) {
            view.setImageDrawable(placeholder);
        }
        start(view, new Delivery() {
            @Override
            public void ready(Bitmap bitmap) {
                view.setImageBitmap(bitmap);
            }

            @Override
            public void failed() {
            }
        });
    }

    @SuppressWarnings("unchecked")
    public <Y extends CustomTarget<T>> Y into(final Y target) {
        target.onLoadStarted(placeholder);
        start(target, new Delivery() {
            @Override
            public void ready(Bitmap bitmap) {
                target.onResourceReady((T) bitmap, null);
            }

            @Override
            public void failed() {
                target.onLoadFailed(null);
            }
        });
        return target;
    }

    private interface Delivery {
        void ready(Bitmap bitmap);

        void failed();
    }

    private void start(final Object destination, final Delivery delivery) {
        final Object request = new Object();
        glide.latestRequest.put(destination, request);
        final String key = cacheKey();
        Bitmap cached = key == null ? null : glide.memoryCache.get(key);
        if (cached != null) {
            deliver(destination, request, delivery, cached);
            return;
        }
        // There is only a memory cache, while the library also keeps a disk cache. Every miss here
        // reads the source again and decodes it at full size before transform scales it, while the
        // library downsamples as it decodes.
        glide.executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = transform(decode());
                } catch (Exception | OutOfMemoryError e) {
                    bitmap = null;
                }
                if (bitmap != null && key != null) {
                    glide.memoryCache.put(key, bitmap);
                }
                deliver(destination, request, delivery, bitmap);
            }
        });
    }

    /** Hands the result over on the main thread, unless a newer request took the destination meanwhile. */
    private void deliver(final Object destination, final Object request, final Delivery delivery, final Bitmap bitmap) {
        glide.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (glide.latestRequest.get(destination) != request) {
                    return;
                }
                glide.latestRequest.remove(destination);
                if (bitmap != null) {
                    delivery.ready(bitmap);
                } else {
                    delivery.failed();
                }
            }
        });
    }

    /** Null for sources that may change under the same name: bytes, bitmaps and drawables. */
    private String cacheKey() {
        if (!(model instanceof String || model instanceof Uri || model instanceof File || model instanceof Integer)) {
            return null;
        }
        StringBuilder key = new StringBuilder(model.getClass().getSimpleName()).append(':').append(model)
                .append('@').append(overrideWidth).append('x').append(overrideHeight);
        for (Transformation<Bitmap> transformation : transformations) {
            key.append('/').append(transformation.getClass().getName());
        }
        return key.toString();
    }

    private Bitmap decode() throws IOException {
        if (model instanceof Bitmap) {
            return (Bitmap) model;
        } else if (model instanceof BitmapDrawable) {
            return ((BitmapDrawable) model).getBitmap();
        } else if (model instanceof Drawable) {
            return draw((Drawable) model);
        } else if (model instanceof byte[]) {
            byte[] bytes = (byte[]) model;
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } else if (model instanceof Integer) {
            return draw(context.getResources().getDrawable((Integer) model, context.getTheme()));
        } else if (model instanceof File) {
            return BitmapFactory.decodeFile(((File) model).getAbsolutePath());
        } else if (model instanceof Uri) {
            return decode((Uri) model);
        } else if (model instanceof String) {
            String text = (String) model;
            return text.contains("://") ? decode(Uri.parse(text)) : BitmapFactory.decodeFile(text);
        }
        return null;
    }

    private Bitmap decode(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        InputStream in = "http".equals(scheme) || "https".equals(scheme)
                ? new URL(uri.toString()).openStream()
                : context.getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    private static Bitmap draw(Drawable drawable) {
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Brings the bitmap to the override size: with transformations they decide how it fits; without
     * them it is scaled to fit inside. A side of 0 or less follows the other side's scale.
     */
    private Bitmap transform(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = overrideWidth;
        int height = overrideHeight;
        if (width <= 0 && height > 0) {
            width = Math.max(1, Math.round(bitmap.getWidth() * (height / (float) bitmap.getHeight())));
        } else if (height <= 0 && width > 0) {
            height = Math.max(1, Math.round(bitmap.getHeight() * (width / (float) bitmap.getWidth())));
        }
        if (!transformations.isEmpty()) {
            for (Transformation<Bitmap> transformation : transformations) {
                bitmap = transformation.transform(context, bitmap, width, height);
            }
            return bitmap;
        }
        if (width <= 0 || (width == bitmap.getWidth() && height == bitmap.getHeight())) {
            return bitmap;
        }
        float scale = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
