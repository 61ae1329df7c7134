/*
 * Checks the coin grid's paging. Italy holds seven coins and MAX_RIGHE_TABELLA is set to 1, so the
 * grid shows five columns by one row and its filter text reads "1-5 / 7". The two column buttons
 * step to the next page and back.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import it.dv.pocket.engine.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.actions.AppConfig;
import coin.ui.CoinApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraGrigliaTest {

    @Before
    public void setUp() {
        TestCollection.open();
        TestCollection.country("Italy", "IT", "1", "2", "3", "4", "5", "6", "7");
        AppConfig.config.put("MAX_RIGHE_TABELLA", "1");
    }

    /**
     * Clicks the view with the given id, then calls TestCollection.settle before the asserts read
     * the screen.
     */
    private static void click(MascheraGriglia screen, int id) throws InterruptedException {
        screen.findViewById(id).performClick();
        TestCollection.settle();
    }

    @Test
    public void showsOnePageOfCoinsAndMovesBetweenPages() throws InterruptedException {
        MascheraGriglia screen = Robolectric.buildActivity(MascheraGriglia.class).setup().get();
        TestCollection.settle();
        assertEquals(5, screen.columnCount);
        assertEquals("1-5 / 7", screen.filterText);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scrollTabella).getVisibility());
        // The fifth cell of the only row holds a coin, so a full row of five is shown.
        assertNotNull(screen.fotoLayout.cells[0][4]);

        click(screen, R.id.btnGrNAddCol);
        assertEquals("6-7 / 7", screen.filterText);
        // The second page holds the last two coins, and startNextPage is -1 since no page follows
        // it.
        assertEquals(-1, screen.startNextPage);

        click(screen, R.id.btnGrNDelCol);
        assertEquals("1-5 / 7", screen.filterText);
    }
}
