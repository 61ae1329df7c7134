/*
 * Gallery adapter that builds all its item views in the constructor, one per name from
 * AppConfig.getMapNames(true). Each is a CoinThumbnailView bound to its index and the application
 * folders, wrapped in a horizontally centred RelativeLayout. getView returns the prebuilt layout
 * for the position and only sets its selection padding and background, and getItem returns the
 * thumbnail inside it.
 */
package app.actions;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.ecogallery.EcoGallery;

import app.host.AppGlobals;
import app.model.Folder;
import widgets.CoinThumbnailView;
import app.actions.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectableLayoutAdapter extends BaseAdapter {

    public final List<String> labels;
    public final List<RelativeLayout> layouts;
    public int selected = -1;

    public SelectableLayoutAdapter(Context context) {
        labels = AppConfig.getMapNames(true);
        layouts = new ArrayList<>(labels.size());
        for (int i = 0; i < labels.size(); i++) {
            final CoinThumbnailView ctv = new CoinThumbnailView(context);
            ctv.setOnSelectListener(null);
            final List<Folder> folders = AppGlobals.application.items;
            final String s = labels.get(i);
            // The code is the text after the first character 58; when that character is absent,
            // indexOf gives -1 and the whole label is used.
            final String folderCode = s.substring(s.indexOf(58) + 1);
            Folder jollyFolder = null;
            // Only a code wrapped in [ and ] is looked up as a folder, after stripEnds and
            // upper-casing with Locale.US; any other code leaves the folder null.
            if (folderCode.startsWith("[") && folderCode.endsWith("]")) {
                jollyFolder = CollectionUtils.findFolder(StringUtils.stripEnds(folderCode, 1, 1).toUpperCase(Locale.US),
                        AppGlobals.application.items);
            }
            ctv.bind(i, folders, jollyFolder);
            ctv.setLayoutParams(new EcoGallery.GalleryParams(UiUtils.galleryItemParams.width,
                    UiUtils.galleryItemParams.height));
            final RelativeLayout rl = new RelativeLayout(context);
            rl.setLayoutParams(new EcoGallery.GalleryParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            rl.setGravity(Gravity.CENTER_HORIZONTAL);
            rl.addView(ctv);
            layouts.add(rl);
        }
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int i) {
        return layouts.get(i).getChildAt(0);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, since each position always has its own prebuilt layout.
        final RelativeLayout rl = layouts.get(position);
        int color = Color.TRANSPARENT;
        if (position == selected) {
            rl.setPadding(8, 8, 8, 8);
            color = UiUtils.getColor(R.color.yellow);
        } else {
            rl.setPadding(0, 0, 0, 0);
        }
        rl.setBackgroundColor(color);
        return rl;
    }
}
