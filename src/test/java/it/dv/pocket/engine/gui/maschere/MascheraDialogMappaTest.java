/*
 * Robolectric test of the map country dialog, opened with a country code and a map type. After
 * pending work settles, the dialog must have found Italy's folder. Pressing the table button must
 * then start the tables screen with a search criterion limited to that one country.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import it.dv.pocket.engine.R;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.search.SearchCriteria;
import coin.ui.CoinApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraDialogMappaTest {

    @Before
    public void setUp() {
        TestCollection.open();
        TestCollection.country("Italy", "IT", "1 euro");
    }

    @Test
    public void aCountryOfTheMapOpensItsCoinsAsATable() throws InterruptedException {
        // The code has a leading space and is in lower case, yet the folder found below has image
        // path "IT".
        Intent intent = new Intent().putExtra("siglaNazione", " it").putExtra("tipoMappa", "worldmap.svg:*");
        MascheraDialogMappa screen = Robolectric.buildActivity(MascheraDialogMappa.class, intent).setup().get();
        // Lets pending work finish before screen.country is read.
        TestCollection.settle();
        assertEquals("IT", screen.country.imagePath);

        screen.findViewById(R.id.btnTabella).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MascheraTabelle.class.getName(), next.getComponent().getClassName());
        SearchCriteria criteria = next.getParcelableExtra("criterioRicerca");
        assertEquals(Collections.singletonList("IT"), criteria.nations);
    }
}
