/*
 * Checks the 3D screen for one coin: its info text gives the label, then the country and year on a
 * second line, and the detail button starts AppGlobals.desktopClass with the country name under
 * "nome_nazione".
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import it.dv.pocket.engine.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.host.AppGlobals;
import app.model.Row;
import coin.ui.CoinApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class Maschera3DTest {

    /**
     * The only coin of Italy, labelled "2 euro"; setup gives it the year 2002.
     */
    private Row coin;

    @Before
    public void setUp() {
        TestCollection.open();
        coin = TestCollection.country("Italy", "IT", "2 euro").items.get(0);
        coin.major = 2002;
    }

    @Test
    public void namesTheCoinAndOpensItsDetails() throws InterruptedException {
        Intent intent = TestCollection.carried(new Intent().putExtra("moneta", coin));
        Maschera3D screen = Robolectric.buildActivity(Maschera3D.class, intent).setup().get();
        TestCollection.settle();
        // Expected format: label, a newline, then country name, " - " and year.
        assertEquals("2 euro\nItaly - 2002", screen.infoText.getText().toString());

        screen.findViewById(R.id.btnDetail).performClick();

        // The detail click starts an activity without a result, so it is read with
        // getNextStartedActivity.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AppGlobals.desktopClass.getName(), next.getComponent().getClassName());
        assertEquals("Italy", next.getStringExtra("nome_nazione"));
    }
}
