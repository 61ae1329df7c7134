/*
 * Shows a list of Album photos as image entries in a gallery and highlights the entry at
 * selectedPosition. The caller owns coins and selectedPosition and must call notifyDataSetChanged
 * after changing them. Each view scales its image to the fixed height from the layoutParams given
 * at construction.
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

import it.dv.pocket.engine.R;

import java.util.List;

import app.model.Album;

public class CoinGalleryAdapter extends BaseAdapter {

    public final LinearLayout.LayoutParams layoutParams;
    public final Context context;
    public List<Album> coins;
    /**
     * -1 matches no position, so nothing is highlighted until a caller sets it.
     */
    public int selectedPosition = -1;

    public CoinGalleryAdapter(Context context, List<Album> coins, LinearLayout.LayoutParams layoutParams) {
        this.context = context;
        this.layoutParams = layoutParams;
        this.coins = coins;
    }

    public int getCount() {
        return this.coins.size();
    }

    public Object getItem(int position) {
        return coins.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout layout;
        // A null or non-LinearLayout recycled view causes a fresh inflate; otherwise the old
        // layout and its ImageView are reused.
        if (!(convertView instanceof LinearLayout)) {
            final LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (LinearLayout) inflater.inflate(R.layout.comp_moneta_gallery, parent, false);
        } else
            layout = (LinearLayout) convertView;

        final ImageView bitmap = layout.findViewById(R.id.image);
        final byte[] byteArray = this.coins.get(position).photo;

        final Bitmap imageBmp;
        if (byteArray == null)
            imageBmp = ViewUtils.getBitmap(ViewUtils.placeholderResId);
        else
            imageBmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        bitmap.setImageBitmap(imageBmp);

        // decodeByteArray returns null for bytes it cannot decode, and then the fixed layoutParams
        // are used as given.
        if (imageBmp == null) {
            bitmap.setLayoutParams(layoutParams);
        } else {
            // Keeps the aspect ratio at the fixed height, with integer division: height 120 and a
            // 300x200 bitmap give width 180.
            bitmap.setLayoutParams(new LinearLayout.LayoutParams((this.layoutParams.height * imageBmp.getWidth()) / imageBmp.getHeight(), this.layoutParams.height));
        }

        // Both branches set padding and background, because a reused view still carries the values
        // from the position it last showed.
        if (position == this.selectedPosition) {
            bitmap.setPadding(8, 8, 8, 8);
            layout.setBackgroundColor(ViewUtils.getColor(R.color.yellow));
        } else {
            bitmap.setPadding(0, 0, 0, 0);
            bitmap.setBackgroundColor(0);
            layout.setBackgroundColor(0);
        }
        bitmap.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return layout;
    }
}
