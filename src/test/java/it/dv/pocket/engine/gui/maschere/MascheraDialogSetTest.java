/*
 * Robolectric test of the set dialog for one coin. The app from Play.open gets a new countries
 * list of three albums: two sets of type 1 and one group of type 2, with coin 5 in the Lira set
 * and in the group. Opened for type 1, the dialog must pre-select the Lira set and filter by name.
 * On OK it must move coin 5 from the Lira set to the Euro set, leave the type-2 group as it was
 * and return the selection in "listaRicerca".
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.model.Album;
import app.model.Row;
import coin.ui.CoinApplication;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.giochi.Play;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraDialogSetTest {

    /**
     * Creates the album and adds it to the given list, here the app's own list, which the dialog
     * reads.
     */
    static Album album(List<Album> albums, String name, int type) {
        Album album = new Album();
        album.name = name;
        album.groupType = type;
        albums.add(album);
        return album;
    }

    @Test
    public void ticksTheSetsOfTheCoinFiltersByNameAndStoresTheChoice() throws InterruptedException {
        CoinApplication app = Play.open();
        app.countries = new ArrayList<>();
        Album euro = album(app.countries, "Euro set", 1);
        Album lira = album(app.countries, "Lira set", 1);
        Album kings = album(app.countries, "Kings", 2);
        lira.coinIds.add(5L);
        kings.coinIds.add(5L);
        Row coin = new Row();
        coin.id = 5;
        MascheraDialogSet screen = Robolectric.buildActivity(MascheraDialogSet.class,
                new Intent().putExtra("moneta", coin).putExtra("tipo", 1)).setup().get();
        // Only the Lira set is pre-selected; the Kings group also holds coin 5 but is of type 2.
        assertEquals(List.of("Lira set"), screen.selection);

        ((EditText) screen.findViewById(R.id.txtFiltro)).setText("EURO");
        assertEquals(List.of("Euro set"), screen.enabledItems);
        // The selection is edited directly rather than by ticking rows.
        screen.selection.add("Euro set");
        screen.selection.remove("Lira set");
        screen.findViewById(R.id.btnOk).performClick();
        // Lets the save finish before the albums are checked.
        Play.settle();

        assertTrue(euro.coinIds.contains(5L));
        assertFalse(lira.coinIds.contains(5L));
        assertTrue("groups are another type", kings.coinIds.contains(5L));
        assertEquals(List.of("Euro set"), shadowOf(screen).getResultIntent().getStringArrayListExtra("listaRicerca"));
    }
}
