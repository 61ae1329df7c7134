/*
 * Checks the menus of a set, in the sets table and in the slide show. In the table, items 2 and 3
 * open the set's own screen and a table of the set's coins, filtered by the set's name. In the
 * slide show, a set opened from the sets mode offers a grid of its coins, a gallery click in the
 * maps mode with no maps configured opens nothing, and playing steps from one set to the next and
 * back to the first.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import app.actions.AppConfig;
import app.coin.insert.SlideShowTimerTask;
import app.host.AppGlobals;
import app.host.JoinFixture;
import app.model.Album;
import app.search.SearchCriteria;
import app.ui.table.ThumbnailTableStrategy;
import coin.ui.CoinApplication;
import it.dv.pocket.engine.gui.maschere.MascheraGriglia;
import it.dv.pocket.engine.gui.maschere.MascheraSet;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;
import me.piruin.quickaction.ActionItem;

/** The menu of a set in the sets table: the set's own screen and its coins' table. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class ActionItemHandlerTest {

    @Test
    public void setMenuOpensTheSetAndItsCoins() {
        JoinFixture.open();
        Album set = new Album();
        set.name = "Euro set";
        // The set is added to the application's country list, so the handler can find it by the
        // name it is given.
        AppGlobals.application.countries.add(set);
        MascheraTabelle tables = Robolectric.buildActivity(MascheraTabelle.class).setup().get();
        ActionItemHandler handler = new ActionItemHandler(new ThumbnailTableStrategy(tables, false, 0, 1), "Euro set");

        // Item 2 starts MascheraSet, with the set passed as the serialized "coinSet" extra.
        handler.onItemClick(new ActionItem(2, "", -1));
        Intent next = shadowOf(tables).getNextStartedActivity();
        assertEquals(MascheraSet.class.getName(), next.getComponent().getClassName());
        assertEquals("Euro set", ((Album) next.getSerializableExtra("coinSet")).name);

        // Item 3 starts MascheraTabelle again, with criteria whose filter values are only the
        // set's name.
        handler.onItemClick(new ActionItem(3, "", -1));
        next = shadowOf(tables).getNextStartedActivity();
        assertEquals(MascheraTabelle.class.getName(), next.getComponent().getClassName());
        SearchCriteria criteria = next.getParcelableExtra("criterioRicerca");
        assertEquals(Collections.singletonList("Euro set"), criteria.filterValues);
    }

    @Test
    public void slideShowSetMenuOpensTheSetsCoinsAsAGrid() throws InterruptedException {
        JoinFixture.open();
        // The slide show opens at the first coin.
        Intent start = new Intent().putExtra("pos_moneta", 0);
        MascheraSlideShow slides = Robolectric.buildActivity(MascheraSlideShow.class, start).setup().get();
        JoinFixture.settle();
        Album set = new Album();
        set.name = "Euro set";
        // groupType 1 is what the set carries in the other two tests, where it is listed in the
        // slide show's mode 1.
        set.groupType = 1;
        AppGlobals.application.countries.add(set);
        // The set is added before the mode changes, so the list loaded for mode 1 includes it.
        // Both settle calls come before the click, so the list is in place when it is clicked.
        slides.modeSpinner.setSelection(1);
        JoinFixture.settle();
        JoinFixture.settle();
        // Clicking item 0 opens the set's menu, and menu item 4 starts a MascheraGriglia filtered
        // to the set's name.
        slides.onGalleryItemClick(null, 0);
        JoinFixture.tapMenu(4);
        Intent next = shadowOf(slides).getNextStartedActivity();
        assertEquals(MascheraGriglia.class.getName(), next.getComponent().getClassName());
        assertEquals(Collections.singletonList("Euro set"), ((SearchCriteria) next.getParcelableExtra("criterioRicerca")).filterValues);

        // the maps mode once every map is removed in the settings: the set still shown opens nothing
        AppConfig.putConfig("MAPPE", "");
        // Mode 4 is what this test uses as the maps mode. With the MAPPE setting emptied, a click
        // on the set still listed starts no activity.
        slides.modeSpinner.setSelection(4);
        JoinFixture.settle();
        JoinFixture.settle();
        slides.onGalleryItemClick(null, 0);
        assertNull(shadowOf(slides).getNextStartedActivity());
    }

    @Test
    public void playingTheSetsShowsEachSetInTurn() throws InterruptedException {
        JoinFixture.open();
        for (String name : new String[]{"Euro set", "Lira set"}) {
            Album set = new Album();
            set.name = name;
            set.groupType = 1;
            AppGlobals.application.countries.add(set);
        }
        // The "modo" extra of 1 opens the slide show straight on the sets, without the spinner.
        MascheraSlideShow slides = Robolectric.buildActivity(MascheraSlideShow.class,
                new Intent().putExtra("modo", 1)).setup().get();
        JoinFixture.settle();
        JoinFixture.settle();
        slides.playButton.performClick();
        // With two sets, each timer tick moves one position: from 0 to 1, then back to 0 after the
        // last set.
        for (int next : new int[]{1, 0}) {
            new SlideShowTimerTask(slides).run();
            // The timer task runs off the looper here, so the looper is idled before the position
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(next, slides.position);
        }
        // A second click on play stops the show.
        slides.playButton.performClick();
    }
}
