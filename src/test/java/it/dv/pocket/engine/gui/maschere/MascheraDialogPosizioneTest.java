/*
 * Robolectric tests of the position dialog, reached as a user would reach it. The insert screen
 * starts a new coin and presses its position button, and the intent it starts for a result builds
 * the dialog. Setup installs one volume of two 2-by-3 pages and an Italian coin at code "1 1 1 1",
 * in both the database and the in-memory collection. The tests check that a free cell answers with
 * its code, that an occupied cell does not finish the dialog, and that a wanted coin shows only on
 * its own page as the page spinner changes.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.actions.AppConfig;
import app.database.AppDatabase;
import app.host.AppGlobals;
import app.model.DefaultRow;
import app.model.Folder;
import app.model.Row;
import app.model.Volume;
import coin.ui.CoinApplication;
import it.dv.collezione.engine.gui.MascheraInserimento;
import it.dv.pocket.engine.R;
import model.BookPage;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import app.model.CoinUpdater;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraDialogPosizioneTest {

    /**
     * The screen that opens the dialog; it takes the chosen place back through receiveResult.
     */
    private MascheraInserimento insert;
    private ShadowActivity.IntentForResult started;
    private MascheraDialogPosizione dialog;
    /**
     * The folder shared by the saved coin and by the wanted coin made in the last test.
     */
    private Folder italy;

    /** Book 1 has two pages of 2 rows by 3 columns; the first place of page 1 holds a coin of Italy. */
    @Before
    public void openFromTheInsertScreen() {
        OpenCollection.open();
        ArrayList<BookPage> pages = new ArrayList<>();
        pages.add(new BookPage("", 2, 3));
        pages.add(new BookPage("", 2, 3));
        // Replaces the global volume list, so book 1 is exactly these two pages.
        AppConfig.subcollections = new ArrayList<>();
        AppConfig.subcollections.add(new Volume(1, "Euro", 0, 0, pages));
        italy = new Folder();
        // Name and location both become "Italy".
        italy.name = italy.location = "Italy";
        italy.imagePath = "IT";
        AppDatabase.instance.folderDao().insert(italy);
        Row coin = new Row(italy);
        coin.folder = italy;
        coin.reference = "IT";
        coin.label = "1 Euro";
        coin.timestamp = 99;
        coin.parseCode("1 1 1 1");
        // The generated id is kept on the object, so the in-memory coin and the stored record are
        // the same coin.
        coin.id = AppDatabase.instance.rowDao().insert(coin);
        italy.rows.add(coin);
        // The screens read the in-memory collection as well as the database, so the folder goes
        // into both.
        AppGlobals.application.items.add(italy);

        insert = Robolectric.buildActivity(MascheraInserimento.class).setup().get();
        // The new-coin button goes before the position button, so the dialog opens for a fresh
        // coin.
        insert.findViewById(R.id.btnNewMoneta).performClick();
        insert.findViewById(R.id.btnPosizione).performClick();
        started = shadowOf(insert).getNextStartedActivityForResult();
        dialog = Robolectric.buildActivity(MascheraDialogPosizione.class, started.intent).setup().get();
    }

    @Test
    public void aFreePlaceBecomesTheNewCoinsPosition() {
        // With 3 columns, 4 / 3 = 1 and 4 % 3 = 1: second row, middle cell, which is column 2 from
        // either end, hence "1 1 2 2" below.
        dialog.grid.performItemClick(null, 4, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        shadowOf(insert).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
        assertEquals("1 1 2 2", insert.codeField.getText().toString());
    }

    @Test
    public void anOccupiedPlaceIsNotTakenAtOnce() {
        // the coin's first column, at the end of the line as on the page screen
        dialog.grid.performItemClick(null, 2, 0);
        assertFalse(dialog.isFinishing());
        assertNull(shadowOf(dialog).getResultIntent());
    }

    /** The page chosen by touching the dialog's page spinner and picking it there. */
    private static void choosePage(MascheraDialogPosizione dialog, int page) {
        long now = SystemClock.uptimeMillis();
        dialog.pageSpinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Spinner positions count from 0 and page numbers from 1.
        dialog.pageSpinner.setSelection(page - 1);
        // Runs what the selection posted to the main looper before the grid is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String firstPlace(MascheraDialogPosizione dialog) {
        // Position 0 is the grid's first cell; an empty place has label "".
        return ((Row) dialog.grid.getItemAtPosition(0)).label;
    }

    @Test
    public void aWantedCoinShowsOnItsOwnPageOnly() {
        DefaultRow wanted = new DefaultRow(italy);
        wanted.label = "2 euro";
        wanted.parseCode("1 1 1 3");
        CoinUpdater.update(wanted, true);
        // Reloads the wanted list from the database into the global list the dialog reads.
        AppGlobals.application.wantedItems = CoinUpdater.loadWanted(AppDatabase.instance, AppGlobals.application.items);
        // opened on page 2 from the insert screen's place field
        insert.codeField.setText("1 2 1 1");
        insert.findViewById(R.id.btnPosizione).performClick();
        MascheraDialogPosizione onPage2 = Robolectric.buildActivity(MascheraDialogPosizione.class,
                shadowOf(insert).getNextStartedActivityForResult().intent).setup().get();
        // Page 2 is empty; on page 1, column 3 of "1 1 1 3" sits at position 0, the mirrored order
        // noted above; back on page 2 the cell is empty again.
        assertEquals("", firstPlace(onPage2));
        choosePage(onPage2, 1);
        assertEquals("2 euro", firstPlace(onPage2));
        choosePage(onPage2, 2);
        assertEquals("", firstPlace(onPage2));
    }
}
