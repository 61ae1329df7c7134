package it.dv.collezione.engine.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import app.database.AppDatabase;
import app.dispatch.WantedSaveTask;
import app.host.AppGlobals;
import app.model.DefaultRow;
import app.model.Folder;
import app.model.Row;
import coin.ui.CoinApplication;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.OpenCollection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraWantedListDettTest {

    /** One country holding a coin at position 1 1 1 1, as the loader after the gate gives it. */
    @Before
    public void openCollection() {
        OpenCollection.open();
        Folder italy = new Folder();
        italy.name = italy.location = "Italy";
        italy.imagePath = "IT";
        Row coin = new Row(italy);
        coin.folder = italy;
        coin.label = "1 Euro";
        coin.parseCode("1 1 1 1");
        italy.rows.add(coin);
        AppGlobals.application.items.add(italy);
    }

    /** A new wanted entry, as the wanted list opens it (launchCoinScreen with no row). */
    private MascheraWantedListDett save(String value, String position) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MascheraWantedListDett.class)
                .putExtra("tutorial", false);
        MascheraWantedListDett screen = Robolectric.buildActivity(MascheraWantedListDett.class, intent).setup().get();
        screen.valueEdit.setText(value);
        screen.yearEdit.setText("1950");
        screen.positionEdit.setText(position);
        screen.findViewById(R.id.btnWLOk).performClick();
        OpenCollection.drain();
        return screen;
    }

    @Test
    public void aNewWantedCoinComesBackToTheList() throws InterruptedException {
        MascheraWantedListDett screen = save("5 Lire", "1 1 1 2");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        DefaultRow row = (DefaultRow) shadowOf(screen).getResultIntent().getSerializableExtra("WANTED_FOR_DETAIL");
        assertEquals("5 Lire", row.label);
        assertEquals("1 1 1 2", row.codeString());
        assertEquals("IT", row.folder.imagePath);
    }

    @Test
    public void aPlaceHeldByACoinOfTheCollectionIsRefused() throws InterruptedException {
        MascheraWantedListDett screen = save("5 Lire", "1 1 1 1");
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getResultIntent());
    }

    @Test
    public void anEditedWantedCoinReplacesItsRow() throws InterruptedException {
        Bundle first = shadowOf(save("5 Lire", "1 1 1 2")).getResultIntent().getExtras();
        DefaultRow stored = (DefaultRow) first.getSerializable("WANTED_FOR_DETAIL");
        new WantedSaveTask(stored, first).run();
        assertTrue(stored.timestamp > 0);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MascheraWantedListDett.class)
                .putExtra("tutorial", false).putExtra("moneta", stored);
        MascheraWantedListDett screen = Robolectric.buildActivity(MascheraWantedListDett.class, intent).setup().get();
        screen.valueEdit.setText("10 Lire");
        screen.findViewById(R.id.btnWLOk).performClick();
        OpenCollection.drain();
        Bundle edited = shadowOf(screen).getResultIntent().getExtras();
        new WantedSaveTask((DefaultRow) edited.getSerializable("WANTED_FOR_DETAIL"), edited).run();

        List<DefaultRow> rows = AppDatabase.instance.archives().getDefaultRows();
        assertEquals(1, rows.size());
        assertEquals("10 Lire", rows.get(0).label);
        assertEquals(stored.timestamp, rows.get(0).timestamp);
    }
}
