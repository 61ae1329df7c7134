/*
 * Tests the wanted-list import. Each test writes wantedlist.xml into the cache directory and reads
 * it with ImportHandler.loadWantedList through an ArchiveReader over that directory, then checks
 * the rows and errors gathered in ImportState. Coins are matched by their COUNTRY code against the
 * imagePath of folders in the application's items, so setUp adds an Italy folder with code IT. The
 * last test also runs importWantedCoins on an open database and reads the list back with
 * CoinUpdater.loadWanted.
 */
package app.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.AppDatabase;
import app.host.AppGlobals;
import app.model.DefaultRow;
import app.model.Folder;
import it.dv.pocket.engine.R;
import storage.ArchiveReader;
import app.model.CoinUpdater;

@RunWith(RobolectricTestRunner.class)
public class ImportHandlerTest {

    /**
     * Its imagePath IT is what the listed coins are matched against.
     */
    private final Folder italy = new Folder();
    private final File dir = RuntimeEnvironment.getApplication().getCacheDir();

    @Before
    public void writeList() throws Exception {
        // Closes any database left open earlier; only the last test opens its own.
        if (AppDatabase.instance != null) AppDatabase.instance.close();
        italy.imagePath = "IT";
        AppGlobals.application.items.add(italy);
        try (FileWriter w = new FileWriter(new File(dir, "wantedlist.xml"))) {
            // Two coins: one for IT, marked, with year, price and picture id, and one for code XX,
            // which no folder has.
            w.write("<WANTED><COIN COUNTRY=\"IT\" ID=\"5\" VALUE=\"2 euro\" YEAR=\"2002\" MARKED=\"1\""
                    + " PREZZO1=\"2,5\" PICTUREID=\"Ab\"/><COIN COUNTRY=\"XX\" VALUE=\"1 lira\" MARKED=\"0\"/></WANTED>");
        }
    }

    @Test
    public void wantedCoinsAreMatchedToTheCollectionsCountries() throws Exception {
        ImportState state = new ImportState(null);
        new ImportHandler(state, 1).loadWantedList(new ArchiveReader(dir));

        // Only the IT coin becomes a row, and the XX coin is the single error. YEAR fills major,
        // price 2,5 with a decimal comma reads as 2.5, and picture id Ab is keyed in lower case as
        // ab, pointing at id 5.
        assertEquals(1, state.wantedRows.size());
        assertEquals("2 euro", state.wantedRows.get(0).label);
        assertEquals(2002, state.wantedRows.get(0).major);
        assertEquals(2.5, state.wantedRows.get(0).weight, 0);
        assertEquals(5L, (long) state.pictureIds.get("ab").get(0));
        assertEquals(1, state.errors.size());
    }

    @Test
    public void wantedCoinsWithoutAMarkAreAllImportedUnmarked() throws Exception {
        // Rewrites the list so that neither coin has a MARKED attribute.
        try (FileWriter w = new FileWriter(new File(dir, "wantedlist.xml"))) {
            w.write("<WANTED><COIN COUNTRY=\"IT\" ID=\"5\" VALUE=\"2 euro\"/>"
                    + "<COIN COUNTRY=\"IT\" ID=\"6\" VALUE=\"1 euro\"/></WANTED>");
        }
        ImportState state = new ImportState(null);
        new ImportHandler(state, 1).loadWantedList(new ArchiveReader(dir));

        // Both coins are kept, in file order, each with marked false.
        assertEquals(2, state.wantedRows.size());
        assertEquals("2 euro", state.wantedRows.get(0).label);
        assertEquals("1 euro", state.wantedRows.get(1).label);
        assertFalse(state.wantedRows.get(0).marked);
        assertFalse(state.wantedRows.get(1).marked);
    }

    @Test
    public void importedWantedListReplacesTheStoredOneAndLoadsWithItsCountry() throws Exception {
        AppDatabase db = AppDatabase.open(RuntimeEnvironment.getApplication(), "test.db");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // importWantedCoins reports through state.importNotifier; its timer is cancelled after the
        // import so it stops running.
        ImportState state = new ImportState(new ProgressTicker(activity, R.string.app_name));
        // A wanted row stored before the import, which the imported list must replace rather than
        // sit beside.
        CoinUpdater.save(new DefaultRow(italy), true);
        ImportHandler handler = new ImportHandler(state, 1);
        handler.loadWantedList(new ArchiveReader(dir));
        handler.importWantedCoins();
        state.importNotifier.timer.cancel();

        List<DefaultRow> wanted = CoinUpdater.loadWanted(db, AppGlobals.application.items);
        // Only the imported coin remains, with id 5, and it is linked to the very same italy
        // instance.
        assertEquals(1, wanted.size());
        assertEquals(5, wanted.get(0).id);
        assertSame(italy, wanted.get(0).folder);
        db.close();
    }
}
