/*
 * Gallery adapter that shows each row's image, loaded through ImageLoader from the row's startId
 * and endId into a Glide CustomTarget. mode picks the transformation and placeholder, and selected
 * marks one position with a yellow background and padding. Each ImageView keeps its current target
 * in its R.id.image tag, so when a view is recycled the earlier request is cleared before the new
 * one starts. Images keep a fixed height and take a width scaled to their aspect ratio, except in
 * mode 0 with AppGlobals.graphFlag set, where layoutParams is used unchanged.
 */
package app.actions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import it.dv.pocket.engine.R;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import images.ImageLoader;
import app.host.AppGlobals;
import app.model.Row;

/**
 * Adapter generico per le immagini.
 */
public class ImageAdapter<T extends Row> extends BaseAdapter {

    public final Context context;
    /**
     * Forwarded to ImageLoader.load as its second argument on every bind.
     */
    public final boolean cropped;
    /**
     * Its height is the height of every image, and its width and height are also the size Glide is
     * asked to override to.
     */
    public LinearLayout.LayoutParams layoutParams;
    public List<T> items;
    /**
     * Position highlighted; -1 means none.
     */
    public int selected = -1;

    /**
     * 1 adds CenterCrop with the round placeholder and 2 adds CircleCrop with the circle
     * placeholder; 0 and any other value add no transformation and use the default bitmap.
     */
    public int mode;

    public ImageAdapter(Context context, List<T> rows, LinearLayout.LayoutParams layoutParams,
                        boolean numismatica) {
        this.mode = 0;
        this.context = context;
        this.layoutParams = layoutParams;
        this.items = rows;
        this.cropped = numismatica;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout linearLayout;
        if (convertView instanceof LinearLayout) {
            linearLayout = (LinearLayout) convertView;
        } else {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.
                    LAYOUT_INFLATER_SERVICE);
            linearLayout = (LinearLayout) inflater.
                    inflate(R.layout.comp_moneta_gallery, parent, false);
        }
        if (position == selected) {
            linearLayout.setBackgroundColor(UiUtils.getColor(R.color.yellow));
        } else {
            linearLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        }

        final ImageView imageView = (ImageView) linearLayout.findViewById(R.id.image);

        final List<com.bumptech.glide.load.Transformation<Bitmap>> transfo = new ArrayList<>();
        switch (mode) {
            case 0:
                break;
            case 1:
                final CenterCrop t1 = new CenterCrop();
                transfo.add(t1);
                break;
            case 2:
                final CircleCrop t2 = new CircleCrop();
                transfo.add(t2);
                break;
            default:
                break;
        }

        final T p = items.get(position);
        // Clearing the old target cancels a load still running for the position this view showed
        // before, so its result cannot replace the new image.
        final Object previousTarget = imageView.getTag(R.id.image);
        if (previousTarget instanceof com.bumptech.glide.request.target.CustomTarget) {
            com.bumptech.glide.Glide.with(context)
                    .clear((com.bumptech.glide.request.target.CustomTarget) previousTarget);
        }
        // into() returns the new target, which is stored in the same tag for the next bind.
        imageView.setTag(R.id.image, ImageLoader.load(context, this.cropped, p.startId, p.endId, new BitmapDrawable(null,
                (mode == 1) ? ImageLoader.getRoundPlaceholder() :
                        (mode == 2) ? ImageLoader.getCirclePlaceholder() : UiUtils.defaultBitmap))
                .apply(new com.bumptech.glide.request.RequestOptions().transform(transfo.toArray(new com.bumptech.glide.load.Transformation[0]))
                        .override(layoutParams.width,
                                layoutParams.height))
                .into(new com.bumptech.glide.request.target.CustomTarget() {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        imageView.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeHolderDrawable) {
                        imageView.setImageDrawable(placeHolderDrawable);
                        if (mode != 0 || !AppGlobals.graphFlag) {
                            // Width follows the round placeholder's ratio at the fixed height; a
                            // 200x100 placeholder with height 60 gives 200*60/100 = 120.
                            imageView.setLayoutParams(new LinearLayout.LayoutParams(ImageLoader.getRoundPlaceholder()
                                    .getWidth() * layoutParams.height /
                                    ImageLoader.getRoundPlaceholder().getHeight(),
                                    layoutParams.height));
                        } else {
                            imageView.setLayoutParams(layoutParams);
                        }
                        // selected is read when the callback runs, not when the load was started.
                        if (position == selected) {
                            imageView.setPadding(8, 8, 8, 8);
                        } else {
                            imageView.setPadding(0, 0, 0, 0);
                        }
                    }

                    @Override
                    public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
                        final Bitmap bitmap = (Bitmap) resource;
                        imageView.setImageBitmap(bitmap);
                        if (position == selected) {
                            imageView.setPadding(8, 8, 8, 8);
                        } else {
                            imageView.setPadding(0, 0, 0, 0);
                        }
                        if (mode == 0 && AppGlobals.graphFlag) {
                            imageView.setLayoutParams(layoutParams);
                        } else {
                            // Width comes from the bitmap's ratio with integer division; a 300x200
                            // bitmap at height 150 gives 225.
                            imageView.setLayoutParams(new LinearLayout.LayoutParams(
                                    bitmap.getWidth() * layoutParams.height / bitmap.getHeight(),
                                    layoutParams.height));
                        }
                    }
                }));
        return linearLayout;
    }
}
