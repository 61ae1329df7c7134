/*
 * Opens the country card screen for Italy, which has code IT and no coins, and checks its header,
 * its empty file list and its close button.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import it.dv.pocket.engine.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.model.Folder;
import coin.ui.CoinApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraSchedeTest {

    @Before
    public void setUp() {
        TestCollection.open();
    }

    @Test
    public void opensTheCountrysFilesAndCloses() throws InterruptedException {
        Folder italy = TestCollection.country("Italy", "IT");
        // The folder goes in the "nazione" extra and is passed through TestCollection.carried
        // before the screen is built.
        Intent intent = TestCollection.carried(new Intent().putExtra("nazione", italy));
        MascheraSchede screen = Robolectric.buildActivity(MascheraSchede.class, intent).setup().get();
        TestCollection.settle();
        // The header joins the country's name and code on two lines.
        assertEquals("Italy\nIT", ((TextView) screen.findViewById(R.id.txtNazione)).getText().toString());
        // Italy has no files here, so the file spinner is empty.
        assertEquals(0, screen.fileSpinner.getCount());

        screen.findViewById(R.id.btnClose).performClick();
        assertTrue(screen.isFinishing());
    }
}
