/*
 * Shows Rows as labels with a two-line text of label and major, plus a thumbnail loaded
 * asynchronously through ImageLoader and Glide. The row whose timestamp equals the selected id
 * gets a yellow background. Each view keeps its pending Glide target in its tag. Rebinding a
 * recycled view first clears that target, so a late image from an earlier row cannot land on it.
 */
package app.actions;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import images.ImageLoader;
import app.host.AppGlobals;
import app.model.Row;
import text.Html2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyLabel;

import java.util.List;

/**
 * Thumbnail + dropdown layout
 */
public class LabelledImageAdapter extends ArrayAdapter<Row> {
    public final Activity activity;
    public final List<Row> items;
    /**
     * Compared against Row.timestamp; -1 means no row is selected.
     */
    public final long selectedId;
    public final int thumbSize;

    public LabelledImageAdapter(Activity act, List<Row> items, long selectedTs) {
        super(act, R.layout.text_small_item_layout, items);
        this.activity = act;
        this.items = items;
        this.selectedId = selectedTs;
        thumbSize = ViewUtils.scaledSize(act.getResources().getDimension(R.dimen.txtview_height), act);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyLabel target = (MyLabel)convertView;
        if (target == null) {
            target = new MyLabel(activity);
            target.setCompoundDrawablePadding(10);
            target.setGravity(Gravity.CENTER_VERTICAL | ViewUtils.gravity());
        }

        Row coin = items.get(position);

        target.setText(ViewUtils.fromHtml(Html2.start("<span style='text-align:").append(ViewUtils.isLtr() ? "ltr" : "rtl").append("'><small><font color='#4a2207'>").append(coin.label).append("</font><br><font color='#793a10'>").append(coin.major).append("</font></small></span>").toString()));
        // The pixel drawable is used for normal rows and back_yellow for the selected one.
        target.setBackground(ViewUtils.getDrawable(selectedId == -1 || selectedId != coin.timestamp ? R.drawable.pixel : R.drawable.back_yellow));

        final Long startId = coin.startId;
        final Long endId = coin.endId;
        final MyLabel finalTarget = target;
        // When AppGlobals.pageFlag is set, the thumbnail is requested twice as wide as tall; for
        // example, a thumbSize of 48 gives 96x48.
        int fullSize = AppGlobals.pageFlag ? thumbSize * 2 : thumbSize;
        Object previous = target.getTag();
        // Cancels the request still bound to this recycled view. Without this, a slow earlier load
        // could replace this row's image.
        if (previous instanceof CustomTarget) {
            Glide.with(activity).clear((CustomTarget) previous);
        }
        // into returns the CustomTarget created here, so storing it in the tag lets the next bind
        // clear it.
        target.setTag(ImageLoader.load(activity, false, startId, endId, ViewUtils.placeholder)
                .apply(new RequestOptions().override(fullSize, thumbSize))
                .into(new CustomTarget() {
                    @Override
                    public void onResourceReady(Object bitmap, Transition transition) {
                        ViewUtils.setDrawable(finalTarget, new BitmapDrawable(activity.getResources(), (Bitmap) bitmap));
                    }

                    // Failures and clears leave the current drawable as it is.
                    @Override
                    public void onLoadFailed(Drawable defaultDrawable) {}

                    @Override
                    public void onLoadCleared(Drawable placeholder) {}
                }));

        return target;
    }
}
