/*
 * Checks the cloning screen for one coin. It starts with a single copy row aimed at the coin's
 * country, and Add and Clear change the number of rows. OK is refused when forWanted is false and
 * the copy has no place, but accepted for wanted copies. Setup also creates an empty France, so
 * the destination spinner has more than one country and is expected to select Italy.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import it.dv.pocket.engine.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.model.Folder;
import app.model.Row;
import coin.ui.CoinApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraClonazioneTest {

    private Row coin;

    @Before
    public void setUp() {
        TestCollection.open();
        TestCollection.country("France", "FR");
        Folder italy = TestCollection.country("Italy", "IT", "1 euro");
        coin = italy.items.get(0);
    }

    /**
     * Opens the screen on the setup coin, with forWanted deciding whether copies need a place.
     */
    private MascheraClonazione open(boolean forWanted) {
        Intent intent = TestCollection.carried(new Intent().putExtra("moneta", coin).putExtra("forWanted", forWanted));
        return Robolectric.buildActivity(MascheraClonazione.class, intent).setup().get();
    }

    @Test
    public void startsWithOneCopyInTheCoinsCountryAndAddsMore() {
        MascheraClonazione screen = open(true);
        assertEquals("IT", ((Folder) screen.destinationSpinner.getSelectedItem()).imagePath);
        assertEquals(1, screen.rowAdapter.items.size());
        // Add raises the rows to two; Clear brings them back to one, not zero.
        screen.findViewById(R.id.btnAdd).performClick();
        assertEquals(2, screen.rowAdapter.items.size());
        screen.findViewById(R.id.btnClear).performClick();
        assertEquals(1, screen.rowAdapter.items.size());
    }

    @Test
    public void aCopyWithNoPlaceIsRefusedWhilePlacesAreRequired() throws InterruptedException {
        // Clicks OK on the untouched default row with forWanted false; the screen stays open.
        MascheraClonazione screen = open(false);
        screen.findViewById(R.id.btnOk).performClick();
        TestCollection.settle();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void wantedCopiesNeedNoPlace() throws InterruptedException {
        // The same untouched row with forWanted true is accepted and the screen finishes.
        MascheraClonazione screen = open(true);
        screen.findViewById(R.id.btnOk).performClick();
        TestCollection.settle();
        assertTrue(screen.isFinishing());
    }
}
