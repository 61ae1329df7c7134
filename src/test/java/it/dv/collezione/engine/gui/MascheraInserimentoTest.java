/*
 * Tests the coin insert screen over a collection opened by OpenCollection, holding one country,
 * Italy, code IT, with one stored coin. The insert helpers press new coin and fill in value and
 * position. They let the main looper run so layout happens before the save tap, press save, drain
 * queued work and return every row the database holds for IT. Tests then compare those rows with
 * the country's in-memory rows and with the screen's fields and buttons.
 */
package it.dv.collezione.engine.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.actions.ViewUtils;
import app.database.AppDatabase;
import app.host.AppGlobals;
import app.model.Folder;
import app.model.Row;
import coin.ui.CoinApplication;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.OpenCollection;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraInserimentoTest {

    /**
     * Country made in setUp; tests check both its stored rows and its rows list.
     */
    private Folder italy;

    /** One country holding one stored coin at position 1 2 3 4, as the loader after the gate gives it. */
    @Before
    public void openCollection() {
        OpenCollection.open();
        italy = new Folder();
        italy.name = italy.location = "Italy";
        italy.imagePath = "IT";
        AppDatabase.instance.folderDao().insert(italy);
        Row coin = new Row(italy);
        coin.folder = italy;
        coin.label = "1 Euro";
        coin.timestamp = 99;
        coin.parseCode("1 2 3 4");
        coin.reference = "IT";
        // Keeps the id the insert returned on the coin.
        coin.id = AppDatabase.instance.rowDao().insert(coin);
        // The coin is also added to the in-memory list, so the list and the database each start
        // with one coin.
        italy.rows.add(coin);
        AppGlobals.application.items.add(italy);
    }

    private List<Row> insert(String value, String position) throws InterruptedException {
        // Builds a fresh insert screen for each call.
        return insert(Robolectric.buildActivity(MascheraInserimento.class).setup().get(), value, position);
    }

    private List<Row> insert(MascheraInserimento screen, String value, String position) throws InterruptedException {
        screen.findViewById(R.id.btnNewMoneta).performClick();
        screen.nameField.setText(value);
        screen.codeField.setText(position);
        // The screen is laid out before the tap, as on a device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        screen.findViewById(R.id.btnSaveMoneta).performClick();
        OpenCollection.drain();
        return AppDatabase.instance.rowDao().findByFolder("IT");
    }

    @Test
    public void aNewCoinIsStoredInItsCountry() throws InterruptedException {
        List<Row> stored = insert("2 Euro", "1 2 3 5");
        assertEquals(2, stored.size());
        // The new coin is picked by label rather than by its place in the returned list.
        Row added = stored.get(0).label.equals("2 Euro") ? stored.get(0) : stored.get(1);
        assertEquals("2 Euro", added.label);
        assertEquals("1 2 3 5", added.codeString());
        // The save also appends to italy.rows, which grows to 2.
        assertEquals(2, italy.rows.size());
    }

    @Test
    public void twoCoinsSavedInARowAreStoredAndShownSaved() throws InterruptedException {
        MascheraInserimento screen = Robolectric.buildActivity(MascheraInserimento.class).setup().get();
        insert(screen, "2 Euro", "1 2 3 5");
        // Third row, after the setUp coin and the first save on this screen. The screen then holds
        // the last coin, save is disabled and the label counts 3, and new coin raises no dialog.
        assertEquals(3, insert(screen, "5 Euro", "1 2 3 6").size());
        assertEquals("5 Euro", screen.coin.label);
        assertFalse(screen.saveButton.isEnabled());
        assertEquals("Italy (3)", screen.countryLabelButton.getText().toString());
        screen.findViewById(R.id.btnNewMoneta).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aRememberedCountryThatIsGoneOpensTheFirstCountry() throws InterruptedException {
        // the country of the last visit has since been removed
        ViewUtils.currentCountryName = "Spain";
        // Spain is not among the items, so the screen opens Italy and saves into it.
        MascheraInserimento screen = Robolectric.buildActivity(MascheraInserimento.class).setup().get();
        assertEquals(italy, screen.country);
        assertEquals("Italy (1)", screen.countryLabelButton.getText().toString());
        assertEquals(2, insert(screen, "2 Euro", "1 2 3 5").size());
    }

    @Test
    public void aTakenPositionOrAnEmptyValueIsRefused() throws InterruptedException {
        // 1 2 3 4 is held by the setUp coin and a blank value is refused, so neither save adds a
        // row to the database or to italy.rows.
        assertEquals(1, insert("2 Euro", "1 2 3 4").size());
        assertEquals(1, insert(" ", "1 2 3 6").size());
        assertEquals(1, italy.rows.size());
    }

    @Test
    public void aSavedCoinIsKeyedByItsTimestampAndHoldsItsPlace() throws InterruptedException {
        insert("2 Euro", "1 2 3 5");
        // The second save reuses 1 2 3 5, so only the first new coin is added, leaving two rows.
        assertEquals(2, insert("5 Euro", "1 2 3 5").size());
        for (Row row : AppDatabase.instance.rowDao().findByFolder("IT")) {
            // Every stored coin, the setUp one with timestamp 99 included, is expected to have a
            // positive timestamp equal to its id.
            assertTrue(row.timestamp > 0);
            assertEquals(row.id, row.timestamp);
        }
    }
}
