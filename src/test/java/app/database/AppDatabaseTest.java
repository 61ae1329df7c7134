/*
 * Checks how AppDatabase.instance and AppGlobals.appDatabase follow the opened files. reload
 * replaces the current database with the named file and keeps the rows of each file apart. A plain
 * open of a second file leaves the current instance as it was, even after that second file is
 * closed.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.host.AppGlobals;
import app.model.CoinEntity;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * The same method runs before and after each test, so no test starts or ends with a current
     * instance left open.
     */
    @Before
    @After
    public void close() {
        if (AppDatabase.instance != null) {
            AppDatabase.instance.close();
        }
    }

    @Test
    public void reloadMakesTheNamedCollectionTheCurrentOne() {
        AppDatabase.open(ctx, "a.db").configDao().insert(new CoinEntity("K", "a"));
        AppDatabase a = AppDatabase.instance;

        // reload creates a new instance for "b.db" and makes it both AppDatabase.instance and
        // AppGlobals.appDatabase. The config row written to "a.db" is not in it.
        AppGlobals.appDatabase.reload(ctx, "b.db");
        assertNotSame(a, AppDatabase.instance);
        assertSame(AppDatabase.instance, AppGlobals.appDatabase);
        assertTrue(AppDatabase.instance.configDao().getAll().isEmpty());

        AppGlobals.appDatabase.reload(ctx, "a.db");
        // Reloading "a.db" opens the same file again, and the row inserted through the first
        // instance is still there.
        assertEquals("a", AppDatabase.instance.configDao().getAll().get(0).value);
    }

    @Test
    public void anotherFileOpenedBesideTheCurrentOneLeavesItCurrent() {
        AppDatabase current = AppDatabase.open(ctx, "a.db");
        // Opening "temp.db" after "a.db" does not make it current, so the insert goes only into
        // the other file.
        AppDatabase other = AppDatabase.open(ctx, "temp.db");
        other.configDao().insert(new CoinEntity("K", "t"));
        assertSame(current, AppDatabase.instance);
        assertTrue(current.configDao().getAll().isEmpty());
        other.close();
        // Closing the other database keeps the first one current.
        assertSame(current, AppDatabase.instance);
    }
}
