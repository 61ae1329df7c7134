package app.image.options;

import android.graphics.BitmapFactory;

import app.database.AppDatabase;
import app.model.CollectionEntity;

/**
 * How flag images are decoded, and the flags stored in the current collection.
 */
public final class ImageOptions {

    /** Flags are decoded at their own size, not scaled to the screen density. */
    public static final BitmapFactory.Options options = new BitmapFactory.Options();

    static {
        options.inScaled = false;
    }

    private ImageOptions() {
    }

    /**
     * The stored flag of this country code, or null.
     */
    public static CollectionEntity findFlag(String code) {
        return AppDatabase.instance.collectionDao().find(code);
    }

    public static void saveFlag(CollectionEntity flag) {
        AppDatabase.instance.collectionDao().insert(flag);
    }
}
