/*
 * Supplies views for a gallery of the folders in AppGlobals.application.items, reading that global
 * list directly so that count and items follow it. Each entry is a FlagView of fixed size, derived
 * from the screen size, that shows a cached or default flag drawable. If building it throws, a
 * MyLabel with the folder name is returned instead.
 */
package app.actions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyLabel;
import it.dv.pocket.engine.gui.ecogallery.EcoGallery;

import java.util.Map;

import app.host.AppGlobals;
import app.host.BaseApplication;
import app.model.Folder;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class CountryGalleryAdapter extends BaseAdapter {

    /**
     * Static and replaced by every new adapter, so FlagViews created later share the sizes from
     * the latest constructor.
     */
    public static ViewGroup.LayoutParams itemLayoutParams;
    public final Context context;
    public int selectedPosition = -1;

    public CountryGalleryAdapter(Context context) {
        this.context = context;
        // Width is 4/30 and height 1/10 of getScreenSize(context).y; with y of 1920 this gives 256
        // by 192.
        itemLayoutParams = new EcoGallery.GalleryParams((ViewUtils.getScreenSize(context).y * 4) / 30, ViewUtils.getScreenSize(context).y / 10);
    }

    public int getCount() {
        return AppGlobals.application.items.size();
    }

    public Object getItem(int position) {
        return AppGlobals.application.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final Folder item = AppGlobals.application.items.get(position);
        View view = convertView;
        try {
            // Padding is set on every call, so a recycled FlagView matches its current position.
            if (!(convertView instanceof FlagView)) {
                view = new FlagView(context);
                view.setLayoutParams(itemLayoutParams);
            }

            // The selected entry gets no padding and the others get 8, so the selected flag draws
            // larger inside the same fixed size.
            if (position != selectedPosition)
                view.setPadding(8, 8, 8, 8);
            else
                view.setPadding(0, 0, 0, 0);
            view.setContentDescription(item.name);
            ((FlagView)view).loadFlag(item.imagePath);
            return view;
        } catch (Throwable t) {
            // A MyLabel is reused below only if creating the FlagView itself failed; otherwise the
            // failed view is not a MyLabel, so a fresh label is made.
            convertView = view;
        }

        final MyLabel lbl;
        if (!(convertView instanceof MyLabel)) {
            lbl = new MyLabel(context);
            lbl.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.small_textsize));
            lbl.setTextColor(ViewUtils.getColor(R.color.app_textcolor));
        } else {
            lbl = (MyLabel) convertView;
        }
        lbl.setText(AppGlobals.application.items.get(position).name);
        return lbl;
    }

    public static class FlagView extends GifImageView {

        public final int width;
        public final int height;

        public FlagView(Context context) {
            super(context);

            this.width = ViewUtils.getScreenSize(context).y * 4 / 30;
            this.height = ViewUtils.getScreenSize(context).y / 10;
        }

        public void loadFlag(final String imagePath) {
            // Only the config value "1" selects animated GIF flags and the GIF cache; any other
            // value uses the static drawable cache.
            boolean useGif = "1".equals(AppConfig.getConfig("CHECKANIMAZIONE"));
            Map<String, ? extends Drawable> cache = useGif ? BaseApplication.gifCache : BaseApplication.drawableCache;

            Drawable d = cache.get(imagePath);

            // A cache miss falls back to the generic flag resource. If that also fails, the error
            // is logged and null is set, which leaves the view without an image.
            if (d == null) {
                try {
                    if (useGif) d = new GifDrawable(getResources(), R.drawable.pcc_an_flag);
                    else d = ViewUtils.getDrawable(R.drawable.pcc_flag);
                } catch (Exception ex) {
                    ViewUtils.logError("Error in ImgNazioniAdapter", ex);
                }
            }
            setImageDrawable(d);
        }

        /**
         * Ignores the measure specs and always reports the fixed size, so the gallery cannot
         * stretch or shrink the flag.
         */
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(this.width, this.height);
        }
    }
}
