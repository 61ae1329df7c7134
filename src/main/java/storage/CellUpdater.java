package storage;

import app.database.AppDatabase;
import app.image.BitmapCodec;
import app.model.ImageEntity;
import app.model.DefaultRow;
import app.model.Folder;
import app.model.Row;

/**
 * Stores the coins of the collection in the current collection's database.
 */
public final class CellUpdater {

    private CellUpdater() {
    }

    /**
     * A new, empty coin of this folder with this id (-1 for one that is not stored).
     */
    public static Row create(long id, Folder folder) {
        Row row = new DefaultRow(folder);
        row.id = id;
        return row;
    }

    /**
     * Writes the coin; a new one (id 0) gets its id here.
     */
    public static void update(Row row, boolean isNew) {
        if (row.folder != null) {
            row.reference = row.folder.imagePath;
        }
        AppDatabase.instance.rows().update(row);
    }

    /**
     * Stores a coin taken over from another copy of the collection, with its picture there
     * (stored is that copy's record of the coin).
     */
    public static void updateRow(Row row, Row stored, ImageEntity picture) {
        if (stored != null && row.folder == null) {
            row.reference = stored.reference;
        }
        update(row, false);
        if (picture != null && picture.bytes != null) {
            BitmapCodec.save(row, picture.bytes, false);
        }
    }

    public static void saveRow(Row row, boolean isNew) {
        update(row, isNew);
    }

    public static void refresh(Row row, boolean isNew) {
        update(row, isNew);
    }

    /**
     * Deletes the coin with its extra images and its sketch notes.
     */
    public static void delete(Row row) {
        AppDatabase.instance.imageDao().deleteItemsByParent(row.id);
        AppDatabase.instance.imageLinkDao().deleteNotes(row.id);
        AppDatabase.instance.rows().delete(row.id);
    }

    public static void deleteRow(Row row) {
        delete(row);
    }

    public static void remove(Row row) {
        delete(row);
    }
}
