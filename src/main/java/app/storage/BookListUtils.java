package app.storage;

import java.util.List;

import app.database.AppDatabase;
import app.model.AlbumEntity;

/**
 * The PDF catalogue page ranges of the current collection.
 */
public final class BookListUtils {

    private BookListUtils() {
    }

    public static List<AlbumEntity> loadAll() {
        return AppDatabase.instance.pageDao().getAll();
    }

    public static List<AlbumEntity> loadCatalogs() {
        return loadAll();
    }

    /**
     * Replaces the stored ranges with these.
     */
    public static void saveAll(List<AlbumEntity> entries) {
        AppDatabase.instance.pageDao().deleteAll();
        AppDatabase.instance.pageDao().insertAll(entries.toArray(new AlbumEntity[0]));
    }
}
