package widgets;

import android.content.Context;

import app.model.Folder;
import maps.MapListItem;
import storage.MapStorage;

import java.util.List;

/**
 * Thumbnail of a gallery entry: the picture of the folder the entry names, if any, and the map of
 * the settings at the entry's index.
 */
public class CoinThumbnailView extends MapListItem {

    /** Index of the entry in the gallery. */
    public int position = -1;
    public Folder folder;

    public CoinThumbnailView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setOnSelectListener(OnClickListener listener) {
        setOnClickListener(listener);
        setClickable(listener != null);
    }

    /** Shows entry index; named is the folder of folders that it names, or null. */
    public void bind(int index, List<Folder> folders, Folder named) {
        position = index;
        folder = named;
        map = MapStorage.mapAt(index);
        setImageBitmap(folder == null ? null : folder.loadBitmap(null));
    }
}
