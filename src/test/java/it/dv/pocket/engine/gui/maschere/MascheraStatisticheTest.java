/*
 * Checks the statistics screen on a collection of two countries: France with one coin, and Italy
 * with two coins, the first of them flagged. The counters are read as text from their views. The
 * year button is then pressed, which must reveal the year-table button. Clicking that button must
 * start the table screen with table type 1.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import it.dv.pocket.engine.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.model.Folder;
import coin.ui.CoinApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraStatisticheTest {

    @Before
    public void setUp() {
        TestCollection.open();
        TestCollection.country("France", "FR", "1 franc");
        Folder italy = TestCollection.country("Italy", "IT", "1 lira", "2 lire");
        // The single flagged coin is what the stFC counter must report as "1".
        italy.items.get(0).flagged = true;
    }

    private static String text(MascheraStatistiche screen, int id) {
        // Every id passed here must belong to a TextView, or the cast fails.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void countsTheCollectionAndOpensTheYearTable() {
        MascheraStatistiche screen = Robolectric.buildActivity(MascheraStatistiche.class).setup().get();
        // Two countries, and 1 + 2 = 3 coins across them.
        assertEquals("2", text(screen, R.id.stBtnTabNazioni));
        assertEquals("3", text(screen, R.id.stBtnTabMonete));
        assertEquals("1", text(screen, R.id.stFC));

        // The year-table button is only asserted visible after this click, so the click has to
        // come first.
        screen.findViewById(R.id.btnStatYear).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.stBtnTabAnno).getVisibility());
        screen.findViewById(R.id.stBtnTabAnno).performClick();

        // Robolectric records started activities instead of launching them; the intent is read
        // back here.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MascheraTabelle.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("tipoTabella", -1));
    }
}
