/*
 * Builds Italy with three coins. Each coin's description serves as its currency (LIT, EUR, EUR),
 * and its weights are 5, 2 and 3. The folder is handed to the per-country totals screen through
 * TestCollection.carried. The rows grouped by currency are then read from the
 * StatisticsTableAdapter behind its table. Finally the periods button must start the country
 * screen, carrying the country code "IT" rather than the folder.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.model.Folder;
import data.OutlineRow;
import app.ui.table.StatisticsTableAdapter;
import coin.ui.CoinApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraTotNazioneTest {

    @Before
    public void setUp() {
        TestCollection.open();
    }

    @Test
    public void sumsTheCoinsOfEachCurrencyAndOpensTheCountry() {
        Folder italy = TestCollection.country("Italy", "IT", "a", "b", "c");
        // The two EUR coins, weighing 2 and 3, give a count of 2 and a total of 5.0. The single
        // LIT coin forms a row of its own, so there are two rows.
        String[] currencies = {"LIT", "EUR", "EUR"};
        double[] weights = {5, 2, 3};
        for (int i = 0; i < 3; i++) {
            italy.items.get(i).description = currencies[i];
            italy.items.get(i).weight = weights[i];
        }
        Intent intent = TestCollection.carried(new Intent().putExtra("nazione", italy));
        MascheraTotNazione screen = Robolectric.buildActivity(MascheraTotNazione.class, intent).setup().get();

        List<OutlineRow> rows = ((StatisticsTableAdapter) ((TableFixHeaders) screen.findViewById(R.id.stTabellaTotNazione)).adapter).items;
        assertEquals(2, rows.size());
        // The order of the two rows is not checked, so the EUR row is picked by name.
        OutlineRow euro = rows.get(0).name.equals("EUR") ? rows.get(0) : rows.get(1);
        assertEquals(2, euro.count);
        assertEquals(5.0, euro.total, 0.0);

        screen.findViewById(R.id.btnPeriods).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MascheraNazione.class.getName(), next.getComponent().getClassName());
        // The country screen receives the folder's code as a string under the same "nazione" key
        // that carried the folder here.
        assertEquals("IT", next.getStringExtra("nazione"));
    }
}
