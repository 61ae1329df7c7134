/*
 * Opens the copy-from screen for Italy on a collection of three countries: Austria with no coins,
 * France with one and Italy with two. The country spinner must hold two entries, leaving the
 * coinless Austria out. The second spinner must hold as many entries as Italy has coins. Pressing
 * OK without changing any selection must finish with RESULT_OK and hand back Italy's first coin,
 * "1 lira", as a serialized Row under "moneta".
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import it.dv.pocket.engine.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.model.Row;
import coin.ui.CoinApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraWantedCopyFromTest {

    @Before
    public void setUp() {
        TestCollection.open();
        TestCollection.country("Austria", "AT");
        TestCollection.country("France", "FR", "1 franc");
        TestCollection.country("Italy", "IT", "1 lira", "2 lire");
    }

    @Test
    public void offersOnlyCountriesWithCoinsAndHandsBackTheCoin() {
        Intent intent = new Intent().putExtra("nazione", "IT");
        MascheraWantedCopyFrom screen = Robolectric.buildActivity(MascheraWantedCopyFrom.class, intent).setup().get();
        // Three countries exist but only two have coins, so a count of 2 shows that Austria is
        // left out.
        assertEquals(2, ((Spinner) screen.findViewById(R.id.cboCopyNazioni)).getCount());
        assertEquals(2, screen.currencySpinner.getCount());

        screen.copyOkButton.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("1 lira", ((Row) shadowOf(screen).getResultIntent().getSerializableExtra("moneta")).label);
    }
}
