/*
 * Checks the screen that adds several catalogue countries at once. It lists the catalogue entries,
 * narrows them by the typed code, and on OK adds the selected ones to the collection. Setup has
 * Italy already in the collection and both France and Italy in the catalogue. After selecting all,
 * the collection holds two countries, so Italy is not added a second time.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.dv.pocket.engine.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.actions.CollectionUtils;
import app.catalog.CatalogEntry;
import app.catalog.CatalogRepository;
import app.host.AppGlobals;
import coin.ui.CoinApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraAddMultiNazioneTest {

    @Before
    public void setUp() {
        TestCollection.open();
        TestCollection.country("Italy", "IT");
        // Each pair is a catalogue code followed by its name.
        for (String[] country : new String[][]{{"FR", "France"}, {"IT", "Italy"}}) {
            CatalogEntry entry = new CatalogEntry();
            entry.code = country[0];
            entry.name = country[1];
            CatalogRepository.instance.entryDao().insert(entry);
        }
    }

    @Test
    public void addsTheChosenCatalogueCountriesOnce() throws InterruptedException {
        MascheraAddMultiNazione screen = Robolectric.buildActivity(MascheraAddMultiNazione.class).setup().get();
        TestCollection.settle();
        // Both entries are listed, including Italy, which the collection already holds.
        assertEquals(2, screen.countryTable.getAdapter().getCount());

        // Typing "f" is expected to leave only the "FR" entry. Clearing the field afterwards
        // restores the full list, so Select All covers both entries.
        screen.codeField.setText("f");
        TestCollection.settle();
        assertEquals(1, screen.countryTable.getAdapter().getCount());
        screen.codeField.setText("");
        TestCollection.settle();

        screen.findViewById(R.id.btnSelectAll).performClick();
        screen.findViewById(R.id.btnOk).performClick();
        TestCollection.settle();

        // Two countries, not three: the existing Italy is kept once and France is added under its
        // catalogue name.
        assertEquals(2, AppGlobals.application.items.size());
        assertEquals("France", CollectionUtils.findFolder("FR", AppGlobals.application.items).name);
        assertTrue(screen.isFinishing());
    }
}
