/*
 * Robolectric tests of the copy-from screen, which is opened with a country code in the "nazione"
 * extra. The setup seeds a collection where Italy has two coins and France has none. One test
 * picks Italy's second coin and expects RESULT_OK with that coin in "moneta" and the country name
 * in "nazioneDest". The other expects a country without coins to leave the OK button disabled and
 * the context layout gone.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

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
public class MascheraCopyFromTest {

    @Before
    public void setUp() {
        TestCollection.open();
        TestCollection.country("France", "FR");
        TestCollection.country("Italy", "IT", "1 euro", "2 euro");
    }

    /**
     * setup() runs the full start of the activity, so the coin spinner is already filled when a
     * test reads it.
     */
    private MascheraCopyFrom open(String country) {
        Intent intent = new Intent().putExtra("nazione", country);
        return Robolectric.buildActivity(MascheraCopyFrom.class, intent).setup().get();
    }

    @Test
    public void handsBackTheChosenCoinAndDestination() {
        MascheraCopyFrom screen = open("IT");
        assertEquals(2, screen.coinSpinner.getCount());
        // Index 1 is the second of Italy's two coins, so "2 euro" is the label expected back.
        screen.coinSpinner.setSelection(1);

        screen.copyOkButton.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("2 euro", ((Row) result.getSerializableExtra("moneta")).label);
        assertEquals("Italy", result.getStringExtra("nazioneDest"));
    }

    @Test
    public void aCountryWithoutCoinsOffersNothingToCopy() {
        MascheraCopyFrom screen = open("FR");
        assertFalse(screen.copyOkButton.isEnabled());
        assertEquals(View.GONE, screen.contextLayout.getVisibility());
    }
}
