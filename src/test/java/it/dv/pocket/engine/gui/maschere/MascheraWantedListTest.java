package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.database.AppDatabase;
import app.host.AppGlobals;
import app.model.DefaultRow;
import app.model.Folder;
import coin.ui.CoinApplication;
import x4.CoinUpdater;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraWantedListTest {

    private Folder italy;

    @Before
    public void setUp() {
        TestCollection.open();
        italy = TestCollection.country("Italy", "IT");
    }

    private void want(Folder folder, String label) {
        DefaultRow row = new DefaultRow(folder);
        row.label = label;
        CoinUpdater.update(row, true);
        AppGlobals.application.wantedItems = CoinUpdater.loadWanted(AppDatabase.instance, AppGlobals.application.items);
    }

    @Test
    public void showsTheWantedCoinsAndOpensThemAsAGrid() {
        want(italy, "2 euro");
        want(italy, "1 euro");
        MascheraWantedList screen = Robolectric.buildActivity(MascheraWantedList.class).setup().get();

        assertEquals("2", ((TextView) screen.findViewById(R.id.txtTotWantedList)).getText().toString());
        assertEquals(2, MascheraWantedList.wantedList.size());
        assertEquals(0, MascheraWantedList.wantedList.get(0).order);

        screen.findViewById(R.id.btnWantedGrid).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MascheraGriglia.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("showWanted", false));
    }

    @Test
    public void aWantedCoinOfNoCountryIsDropped() {
        want(italy, "1 euro");
        want(null, "lost");
        MascheraWantedList.filterWantedList(null);
        assertEquals(1, MascheraWantedList.wantedList.size());
        assertEquals(1, AppGlobals.application.wantedItems.size());
    }

    /** The text of the first wanted coin under the column with that title (the sort column's ends in " *"). */
    private static String under(TableFixHeaders table, String title) {
        for (int c = 0; c < table.adapter.getColumnCount(); c++) {
            View header = table.cells.get(TableFixHeaders.key(-1, c));
            if (header != null && ((Button) header.getTag()).getText().toString().replace(" *", "").equals(title))
                return ((TextView) table.cells.get(TableFixHeaders.key(0, c)).findViewById(R.id.textField)).getText().toString();
        }
        return null;
    }

    @Test
    public void theTableShowsEachValueUnderItsTitle() throws InterruptedException {
        want(italy, "2 euro");
        MascheraWantedList screen = Robolectric.buildActivity(MascheraWantedList.class).setup().get();
        TestCollection.settle();
        assertEquals("IT", under(screen.table, "COUNTRY"));
        assertEquals("2 euro", under(screen.table, "VALUE"));
    }
}
