/*
 * Gallery adapter for volumes that decodes each volume's image bytes on every getView call,
 * falling back to a copy of the default bitmap when there are none. Each image is shown at the
 * fixed layoutParams height with a width scaled to its aspect ratio, and the selected position
 * gets padding and a yellow background.
 */
package app.actions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.model.Volume;

import it.dv.pocket.engine.R;

import java.util.List;

/**
 * BaseAdapter per la gallery delle foto.
 */
public class ImageGalleryAdapter extends BaseAdapter {

    public final Context context;
    public final LinearLayout.LayoutParams layoutParams;
    public final List<Volume> items;
    public int selected = -1;

    public ImageGalleryAdapter(Context context, List<Volume> volumes, LinearLayout.LayoutParams layoutParams) {
        this.context = context;
        this.layoutParams = layoutParams;
        this.items = volumes;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout linearLayout;
        if (convertView instanceof LinearLayout) {
            linearLayout = (LinearLayout) convertView;
        } else {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.
                    LAYOUT_INFLATER_SERVICE);
            linearLayout = (LinearLayout)
                    inflater.inflate(R.layout.comp_moneta_gallery, parent, false);
        }
        final ImageView imageView = (ImageView) linearLayout.findViewById(R.id.image);
        byte[] img = items.get(position).image;
        Bitmap bitmap;
        if (img == null) {
            bitmap = UiUtils.copyBitmap(UiUtils.defaultBitmap);
        } else {
            // decodeByteArray returns null for bytes it cannot decode, and the code below then
            // falls back to layoutParams unchanged.
            bitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
        }

        imageView.setImageBitmap(bitmap);
        if (bitmap == null) {
            imageView.setLayoutParams(layoutParams);
        } else {
            // For example, a 400x300 bitmap at height 90 gets width 400*90/300 = 120.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    bitmap.getWidth() * layoutParams.height / bitmap.getHeight(),
                    layoutParams.height));
        }
        if (position == selected) {
            imageView.setPadding(8, 8, 8, 8);
            linearLayout.setBackgroundColor(UiUtils.getColor(R.color.yellow));
        } else {
            imageView.setPadding(0, 0, 0, 0);
            // Resource 0 removes the yellow background a recycled view may still carry.
            linearLayout.setBackgroundResource(0);
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return linearLayout;
    }
}
