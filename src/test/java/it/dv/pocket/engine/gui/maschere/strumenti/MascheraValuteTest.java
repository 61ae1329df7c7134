/*
 * Robolectric test of the currency picker: it puts two catalog entries in the repository and one
 * empty folder in the app. It opens the screen with nazione set to ITL and returnInsert set, then
 * checks the detail text for that code. OK must finish the screen with RESULT_OK and the code and
 * name as result extras.
 */
package it.dv.pocket.engine.gui.maschere.strumenti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.catalog.CatalogEntry;
import app.catalog.CatalogRepository;
import app.model.Folder;
import coin.ui.CoinApplication;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.giochi.Play;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraValuteTest {

    @Test
    public void picksTheGivenCodeShowsItsCountriesAndHandsBackTheChosenOne() throws InterruptedException {
        CoinApplication app = Play.open();
        for (String[] c : new String[][]{{"EUR", "Euro"}, {"ITL", "Lira"}}) {
            CatalogEntry entry = new CatalogEntry();
            entry.code = c[0];
            entry.name = c[1];
            // Entries go through the repository's DAO; Play.open gave it a new CatalogRepository.
            CatalogRepository.instance.entryDao().insert(entry);
        }
        Folder italy = new Folder();
        italy.name = "Italy";
        // The folder's image path holds the code in lower case and the folder has no items; the
        // detail shows it as "Italy (0)".
        italy.imagePath = "itl";
        italy.items = new ArrayList<>();
        app.items.add(italy);
        Intent intent = new Intent().putExtra("returnInsert", true).putExtra("nazione", "ITL");
        MascheraValute screen = Robolectric.buildActivity(MascheraValute.class, intent).setup().get();
        // Lets the screen's queued loading run before the detail is read.
        Play.settle();

        String detail = ((TextView) screen.findViewById(R.id.txtDettaglio)).getText().toString();
        // The detail is "code - name", then each listed folder with its count.
        assertEquals("ITL - Lira\nItaly (0)", detail);
        screen.findViewById(R.id.btnOkCurrencies).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The chosen code comes back as codice2 and its name as nome.
        assertEquals("ITL", shadowOf(screen).getResultIntent().getStringExtra("codice2"));
        assertEquals("Lira", shadowOf(screen).getResultIntent().getStringExtra("nome"));
    }
}
