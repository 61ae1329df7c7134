/*
 * Drives the page-move dialog under Robolectric, with CoinApplication as the application. The
 * first test builds a five-page book and places coins on its pages. It then picks a source page
 * and a target page in the two spinners and confirms through the alert dialog. Finally it checks
 * the new page order, every coin's page number, the stored volume and the activity's result. The
 * second test calls the static renumber directly on single rows.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.actions.AppConfig;
import app.database.AppDatabase;
import app.model.Folder;
import app.model.Row;
import app.model.Volume;
import coin.ui.CoinApplication;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.giochi.Play;
import model.BookPage;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraDialogSpostaPaginaTest {

    /**
     * Adds a coin to folder.items in zone 1 on the given page. Zone 1 matches the id of the book
     * the first test builds. The row is returned so its blockCode can be checked after the move.
     */
    static Row coinOn(Folder folder, int page) {
        Row row = new Row(folder);
        row.zoneCode = 1;
        row.blockCode = page;
        folder.items.add(row);
        return row;
    }

    @Test
    public void movesAPageForwardAndTheCoinsFollowTheirPages() throws InterruptedException {
        CoinApplication app = Play.open();
        Volume book = new Volume();
        book.id = 1;
        book.name = "Book";
        book.pages = new ArrayList<>();
        for (String name : new String[]{"a", "b", "c", "d", "e"})
            book.pages.add(new BookPage(name, 2, 2));
        AppConfig.subcollections = new ArrayList<>(Arrays.asList(book));
        Folder italy = new Folder();
        italy.items = new ArrayList<>();
        app.items.add(italy);
        // The coins sit on pages 2, 3, 4, 5 and 1 in this order, which is the order of the
        // expected numbers below.
        Row[] coins = {coinOn(italy, 2), coinOn(italy, 3), coinOn(italy, 4), coinOn(italy, 5), coinOn(italy, 1)};

        MascheraDialogSpostaPagina screen = Robolectric.buildActivity(MascheraDialogSpostaPagina.class).setup().get();
        Play.settle();
        // Selection 1 is page b (page 2) and selection 3 is the fourth place, so b moves from 2 to
        // 4. Then c and d shift back to 2 and 3, while e (5) and a (1) keep their pages, which
        // gives the expected 4, 2, 3, 5, 1.
        screen.fromPageSpinner.setSelection(1);
        screen.toPageSpinner.setSelection(3);
        // OK opens a confirmation alert, and the test applies the move by clicking that alert's
        // positive button.
        screen.findViewById(R.id.btnOk).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Play.settle();

        assertEquals("b", book.pages.get(3).name);
        int[] pages = {4, 2, 3, 5, 1};
        for (int i = 0; i < pages.length; i++)
            assertEquals("coin " + i, pages[i], coins[i].blockCode);
        // The stored volume still has five pages, so the move reorders pages without adding or
        // dropping any.
        assertEquals(5, AppDatabase.instance.volumeDao().getAll().get(0).pages.size());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void movingBackPushesTheBetweenPagesOn() {
        Row row = new Row();
        row.zoneCode = 1;
        row.blockCode = 2;
        // With these arguments, a zone-1 coin on page 2 goes to 3 and renumber returns true, while
        // one on page 5 gets false. A zone-2 coin on page 1 goes to 2 when the last two arguments
        // are 2 and 1.
        assertTrue(MascheraDialogSpostaPagina.renumber(row, 1, 4, 1, 2));
        assertEquals(3, row.blockCode);
        row.blockCode = 5;
        assertEquals(false, MascheraDialogSpostaPagina.renumber(row, 1, 4, 1, 2));
        row.zoneCode = 2;
        row.blockCode = 1;
        assertTrue("into another book after its first page", MascheraDialogSpostaPagina.renumber(row, 1, 4, 2, 1));
        assertEquals(2, row.blockCode);
    }
}
