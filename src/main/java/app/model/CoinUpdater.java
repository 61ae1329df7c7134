package app.model;

import java.util.Collections;
import java.util.List;

import app.database.AppDatabase;
import app.image.BitmapCodec;
import it.dv.pocket.engine.adapter.db.collection.PocketCollectionDatabase;

/**
 * Stores the coins of the wanted list in the current collection's database.
 */
public final class CoinUpdater {

    private CoinUpdater() {
    }

    /**
     * The wanted coins, each joined to its country by the country code it holds.
     */
    public static List<DefaultRow> loadWanted(PocketCollectionDatabase db, List<Folder> folders) {
        List<DefaultRow> rows = db.archives().getDefaultRows();
        for (DefaultRow row : rows) {
            for (Folder folder : folders) {
                if (folder.imagePath != null && folder.imagePath.equals(row.reference)) {
                    row.folder = folder;
                    break;
                }
            }
        }
        Collections.sort(rows);
        return rows;
    }

    /**
     * Writes the wanted coin; a new one (id 0) gets its id here.
     */
    public static void update(DefaultRow row, boolean isNew) {
        if (row.folder != null) {
            row.reference = row.folder.imagePath;
        }
        AppDatabase.instance.archives().updateDefaultRow(row);
    }

    /**
     * Stores a wanted coin taken over from another copy of the collection, with its picture there
     * (stored is that copy's record of the coin).
     */
    public static void updateCoin(DefaultRow row, DefaultRow stored, Archive picture) {
        if (stored != null && row.folder == null) {
            row.reference = stored.reference;
        }
        update(row, false);
        if (picture != null && picture.data != null) {
            BitmapCodec.save(row, picture.data, true);
        }
    }

    /**
     * Removes the wanted coin (the wanted list's remove); the list's copy holds its key as the
     * timestamp only.
     */
    public static void update(DefaultRow row) {
        row.id = row.timestamp;
        deleteCoin(row);
    }

    public static void save(DefaultRow row, boolean isNew) {
        update(row, isNew);
    }

    public static void refresh(DefaultRow row, boolean isNew) {
        update(row, isNew);
    }

    /**
     * Deletes the wanted coin with its sketch notes (kept under its key negated).
     */
    public static void deleteCoin(DefaultRow row) {
        AppDatabase.instance.imageLinkDao().deleteNotes(-row.id);
        AppDatabase.instance.archives().rows.delete("id=?", row.id);
    }
}
