package common;

import app.database.AppDatabase;
import app.model.Folder;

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
     * stored is written again under its id.
     */
    public static void save(Folder folder, boolean isNew) {
        if (isNew)
            AppDatabase.instance.folders().insert(folder);
        else
            AppDatabase.instance.folders().update(folder);
    }
}
