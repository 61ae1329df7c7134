/*
 * Robolectric test of the search dialog, with Italy as the only country in the collection. The
 * country input's suggestions start with that name. An item click carrying the name must finish
 * the dialog and start the class in AppGlobals.desktopClass, with the name in "nome_nazione".
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.host.AppGlobals;
import coin.ui.CoinApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraDialogSearchTest {

    @Before
    public void setUp() {
        TestCollection.open();
        TestCollection.country("Italy", "IT");
    }

    @Test
    public void aChosenNameOpensTheCountryList() {
        MascheraDialogSearch screen = Robolectric.buildActivity(MascheraDialogSearch.class).setup().get();
        assertEquals("Italy", screen.countryInput.getAdapter().getItem(0));
        TextView item = new TextView(screen);
        item.setText("Italy");

        // Called directly with a TextView holding the name, so no suggestion list has to be shown
        // and tapped.
        screen.onItemClick(null, item, 0, 0);

        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AppGlobals.desktopClass.getName(), next.getComponent().getClassName());
        assertEquals("Italy", next.getStringExtra("nome_nazione"));
    }
}
