/*
 * Checks the storage helpers on a fresh "test.db". PersistenceHelper saves countries, CellUpdater
 * creates, updates and deletes coins, and ArrayHelper stores volumes together with their pages.
 * Saving a country again replaces it, coins are read back by their country's id, and a volume
 * updated a second time is replaced rather than added.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.Folder;
import app.model.Row;
import app.model.Volume;
import app.storage.ArrayHelper;
import common.PersistenceHelper;
import model.BookPage;
import storage.CellUpdater;

@RunWith(RobolectricTestRunner.class)
public class CollectionStoreTest {

    private AppDatabase db;

    @Before
    public void open() {
        if (AppDatabase.instance != null) AppDatabase.instance.close();
        db = AppDatabase.open(RuntimeEnvironment.getApplication(), "test.db");
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void countryAndItsCoinsAreStoredAndReadBackByCountryId() {
        Folder italy = new Folder();
        italy.name = "Italy";
        italy.imagePath = "IT";
        // A save with true gives the country an id, which is not 0. The coin created next for this
        // country is read back under that id.
        PersistenceHelper.save(italy, true);
        assertNotEquals(0, italy.id);
        Row coin = CellUpdater.create(0, italy);
        coin.label = "2 euro";
        CellUpdater.update(coin, true);
        // A coin of a country that was never saved is stored too. It must not appear among Italy's
        // coins, which keeps the count below at 1.
        CellUpdater.update(CellUpdater.create(0, new Folder()), true);

        italy.name = "Italia";
        // Saving with false after the rename leaves one folder, which carries the new name.
        PersistenceHelper.save(italy, false);
        List<Folder> folders = db.folderDao().getAll();
        assertEquals(1, folders.size());
        assertEquals("Italia", folders.get(0).name);
        List<Row> coins = db.items().getById(italy.id);
        assertEquals(1, coins.size());
        assertEquals("2 euro", coins.get(0).label);

        CellUpdater.delete(coins.get(0));
        assertTrue(db.items().getById(italy.id).isEmpty());
    }

    @Test
    public void volumeKeepsItsPagesAndIsReplacedUnderItsId() {
        Volume book = new Volume(0, "Euro", 1, 2, Arrays.asList(new BookPage("p1", 4, 5)));
        ArrayHelper.update(book);
        book.name = "Euro 2";
        // The second update has the same id as the first, so loadAll returns one volume with the
        // new name.
        ArrayHelper.update(book);
        List<Volume> volumes = ArrayHelper.loadAll();
        assertEquals(1, volumes.size());
        assertEquals("Euro 2", volumes.get(0).name);
        // The page is read back with the volume: BookPage("p1", 4, 5) has 5 columns.
        assertEquals(5, volumes.get(0).pages.get(0).columns);
        ArrayHelper.removeItem(volumes.get(0));
        assertTrue(ArrayHelper.loadAll().isEmpty());
    }
}
