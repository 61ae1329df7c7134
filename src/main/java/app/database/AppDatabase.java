package app.database;

import android.content.Context;

import app.host.AppGlobals;
import it.dv.pocket.engine.adapter.db.collection.PocketCollectionDatabase;

/**
 * The database of the collection in use (instance, also AppGlobals.appDatabase), and the opening
 * of other collection files, such as a backup being restored.
 */
public class AppDatabase extends PocketCollectionDatabase {

    /** The open database of the current collection; null while it is closed. */
    public static AppDatabase instance;

    public AppDatabase(Context context, String name) {
        super(context, name);
    }

    /**
     * Opens the named database file. It becomes the current collection's database when none is
     * open, or when it is the file of the collection in use (AppGlobals.currentCollection), as at start
     * after a switch of collection; the one current before is closed.
     */
    public static synchronized AppDatabase open(Context context, String name) {
        AppDatabase database = new AppDatabase(context.getApplicationContext() == null ? context : context.getApplicationContext(), name);
        if (instance == null || (AppGlobals.currentCollection != null && name.equals(AppGlobals.currentCollection.name + ".db"))) {
            if (instance != null) {
                instance.close();
            }
            instance = database;
            AppGlobals.appDatabase = database;
        }
        return database;
    }

    /**
     * Closes this database; when it is the current one, no database is current until the next
     * open.
     */
    @Override
    public void close() {
        synchronized (AppDatabase.class) {
            if (instance == this) {
                instance = null;
            }
        }
        super.close();
    }

    /**
     * Closes the current database so that its file can be copied.
     */
    public void release() {
        close();
    }

    /**
     * Closes this database and opens the named file as the current collection's database.
     */
    public void reload(Context context, String name) {
        close();
        synchronized (AppDatabase.class) {
            if (instance != null) {
                instance.close();
            }
            open(context, name);
        }
    }
}
