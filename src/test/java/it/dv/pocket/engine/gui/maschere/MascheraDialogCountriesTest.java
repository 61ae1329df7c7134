/*
 * Robolectric tests of the country picker. It receives the pre-checked country codes in the
 * "listaNazioni" extra and answers with the checked codes in the same extra. Setup gives France
 * and Italy one coin each, so the list has two rows in that order. One test expects the given code
 * ticked, ticks the other one in the adapter's state array and expects both back. The other test
 * resets and expects an empty list.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import it.dv.pocket.engine.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import coin.ui.CoinApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraDialogCountriesTest {

    @Before
    public void setUp() {
        TestCollection.open();
        TestCollection.country("France", "FR", "1 franc");
        TestCollection.country("Italy", "IT", "1 lira");
    }

    /**
     * The varargs become the ArrayList the extra needs; with no argument nothing is pre-checked.
     */
    private MascheraDialogCountries open(String... selected) {
        Intent intent = new Intent().putStringArrayListExtra("listaNazioni", new ArrayList<>(Arrays.asList(selected)));
        return Robolectric.buildActivity(MascheraDialogCountries.class, intent).setup().get();
    }

    @Test
    public void checksTheGivenCountriesAndHandsBackTheChosenOnes() {
        MascheraDialogCountries screen = open("IT");
        assertEquals(2, ((ListView) screen.findViewById(R.id.lista)).getAdapter().getCount());
        // Index 1 is Italy, the second row.
        assertTrue(screen.countryAdapter.checkedStates[1]);
        // Writing checkedStates directly skips the list's click handling; the answer still lists
        // FR before IT, the row order.
        screen.countryAdapter.checkedStates[0] = true;

        screen.findViewById(R.id.btnUse).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(Arrays.asList("FR", "IT"), shadowOf(screen).getResultIntent().getStringArrayListExtra("listaNazioni"));
    }

    @Test
    public void resetThenUseHandsBackNoCountry() {
        MascheraDialogCountries screen = open("FR", "IT");
        screen.findViewById(R.id.btnReset).performClick();
        screen.findViewById(R.id.btnUse).performClick();
        assertTrue(shadowOf(screen).getResultIntent().getStringArrayListExtra("listaNazioni").isEmpty());
    }
}
