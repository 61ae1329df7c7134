/*
 * Base adapter for grids of equal square image cells: the count is fixed at construction, every
 * item and id is just its position, and getView is left to subclasses. createImageView gives a
 * black, center-cropped ImageView that uses the shared square LayoutParams.
 */
package app.actions;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public abstract class ImageGridAdapter extends BaseAdapter {

    public final Context context;
    public AbsListView.LayoutParams layoutParams;
    public final int count;
    public int size;

    public ImageGridAdapter(Context context, int size, int count) {
        this.context = context;
        this.size = size;
        this.count = count;
        // Built once from size; assigning size later does not resize these params.
        this.layoutParams = new AbsListView.LayoutParams(this.size, this.size);
    }

    public ImageView createImageView() {
        ImageView imageView = new ImageView(this.context);
        imageView.setAdjustViewBounds(false);
        // Center crop fills the whole square, trimming whichever side of the image is longer.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(layoutParams);
        imageView.setBackgroundColor(0xff000000);
        return imageView;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
