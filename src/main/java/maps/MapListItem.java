package maps;

import android.content.Context;
import android.widget.ImageView;

import storage.MapStorage;

/**
 * An entry of the map gallery: a picture with the map of the settings that it stands for.
 */
public class MapListItem extends ImageView {

	/** The map of the entry, or null. */
	public MapStorage.StoredMap map;

	public MapListItem(Context context) {
		super(context);
	}
}
