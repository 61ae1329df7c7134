package common;

import app.database.AppDatabase;
import app.model.Citation;
import app.model.Folder;
import app.model.Row;

import java.util.List;

/**
 * Argument checks for the JSON settings builder, and the storing of a country in the current
 * collection's database.
 */
public final class PersistenceHelper {

    public static void checkArgument(boolean condition) {
        if (!condition)
            throw new IllegalArgumentException();
    }

    /**
     * Writes the country to the current database: a new one is added and gets its id, one already
     * stored is written again under its id. Its periods replace those stored under its code.
     */
    public static void save(Folder folder, boolean isNew) {
        if (isNew)
            AppDatabase.instance.folders().insert(folder);
        else
            AppDatabase.instance.folders().update(folder);
        AppDatabase.instance.citationDao().table.delete("memo=?", folder.imagePath);
        if (folder.slots == null)
            return;
        for (Citation period : folder.slots)
            period.memo = folder.imagePath;
        AppDatabase.instance.citationDao().insertAll(folder.slots.toArray(new Citation[0]));
    }

    /**
     * Writes a synchronised country to the current database under its id. stored and storedItems
     * are the other copy's record of it and of its coins; the coins are written by the caller.
     */
    public static void updateFolder(Folder folder, Folder stored, List<Row> storedItems) {
        AppDatabase.instance.folders().update(folder);
    }

    /**
     * Deletes the country with its coins from the current database.
     */
    public static void deleteFolder(Folder folder) {
        for (Row row : AppDatabase.instance.rows().findByFolder(folder.imagePath))
            AppDatabase.instance.rows().delete(row.id);
        AppDatabase.instance.folders().table.delete("id=?", folder.id);
    }
}
