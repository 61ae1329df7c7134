/*
 * Opens the quick menus that ViewUtils.showCellMenu and WantedListHelper.createQuickActions build
 * on a MascheraNumerazioni screen. Each test taps one entry by its position through
 * JoinFixture.tapMenu, then checks the activity that entry starts and the extras it carries. setUp
 * opens a collection holding Italy with one coin, builds the screen and takes its decor view as
 * the menu anchor. next pulls the following started intent and asserts its target class, so a tap
 * that starts nothing or starts the wrong screen fails there.
 */
package app.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import app.host.JoinFixture;
import app.model.DefaultRow;
import app.model.Folder;
import app.search.SearchCriteria;
import coin.ui.CoinApplication;
import it.dv.collezione.engine.gui.MascheraInserimento;
import it.dv.pocket.engine.gui.maschere.MascheraSlideShow;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;
import it.dv.pocket.engine.gui.maschere.MascheraTotNazione;
import it.dv.pocket.engine.gui.maschere.MascheraWantedListSlideShow;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraNumerazioni;

/** The quick menus of a table cell and of a wanted coin, and the screens their entries start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class QuickMenuJoinsTest {

    private MascheraNumerazioni screen;
    private View anchor;
    private Folder italy;

    @Before
    public void setUp() {
        JoinFixture.open();
        italy = JoinFixture.country("Italy", "IT", "1 euro");
        screen = Robolectric.buildActivity(MascheraNumerazioni.class).setup().get();
        // The window's decor view anchors each popup, so the tests depend on no view from the
        // screen's layout.
        anchor = screen.getWindow().getDecorView();
    }

    private Intent next(Class<?> expected) {
        // Robolectric records started activities instead of launching them; each call takes the
        // next recorded one, so every tap is checked against exactly one start.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void countryCellOpensItsTableAndItsInsertScreen() {
        ViewUtils.showCellMenu('V', "Italy", null, true, screen, null, 0, anchor, null);
        JoinFixture.tapMenu(4);
        // The cell is named Italy, yet the table is expected to be filtered by the code IT, with
        // subMode 1.
        SearchCriteria criteria = next(MascheraTabelle.class).getParcelableExtra("criterioRicerca");
        assertEquals(Collections.singletonList("IT"), criteria.nations);
        assertEquals(1, criteria.subMode);

        ViewUtils.showCellMenu('V', "Italy", null, false, screen, null, 0, anchor, null);
        JoinFixture.tapMenu(2);
        assertEquals("Italy", next(MascheraInserimento.class).getStringExtra("nome_nazione"));
    }

    @Test
    public void countryCellOpensItsTotalsAndItsSlideShow() {
        ViewUtils.showCellMenu('V', "Italy", null, false, screen, null, 0, anchor, null);
        JoinFixture.tapMenu(5);
        // The totals screen receives the whole Folder as a serializable extra.
        assertEquals("IT", ((Folder) next(MascheraTotNazione.class).getSerializableExtra("nazione")).imagePath);

        ViewUtils.showCellMenu('V', "Italy", null, false, screen, null, 0, anchor, null);
        JoinFixture.tapMenu(6);
        Intent next = next(MascheraSlideShow.class);
        // -1 is only the fallback, so 0 shows the slide show is asked to start at the first coin.
        assertEquals(0, next.getIntExtra("pos_moneta", -1));
        assertEquals(Collections.singletonList("IT"), ((SearchCriteria) next.getParcelableExtra("criterioRicerca")).nations);
    }

    @Test
    public void yearCellOpensTheSlideShowOfThatYear() {
        // A year cell, kind 'A', carries the year as text; the criteria must hold it as the number
        // 1999.
        ViewUtils.showCellMenu('A', "1999", null, false, screen, null, 0, anchor, null);
        JoinFixture.tapMenu(2);
        Intent next = next(MascheraSlideShow.class);
        assertEquals(0, next.getIntExtra("pos_moneta", -1));
        assertEquals(1999, ((SearchCriteria) next.getParcelableExtra("criterioRicerca")).year);
    }

    @Test
    public void wantedCoinMenuStartsTheSlideShowAtTheCoinAndAddsIt() {
        DefaultRow coin = new DefaultRow(italy);
        coin.label = "2 euro";
        // This order is expected back as the slide show's start position.
        coin.order = 3;
        SearchCriteria criteria = SearchCriteria.create("IT", false, null, 0);
        // title, modify, add, picture, country, slide show, remove
        WantedListHelper.createQuickActions(screen, coin, criteria, null).show(anchor);
        JoinFixture.tapMenu(5);
        Intent next = next(MascheraWantedListSlideShow.class);
        assertEquals(3, next.getIntExtra("pos_moneta", -1));
        assertEquals(criteria.nations, ((SearchCriteria) next.getParcelableExtra("criterioRicerca")).nations);

        WantedListHelper.createQuickActions(screen, coin, criteria, null).show(anchor);
        // Entry 2, add, hands the wanted coin itself to the insert screen.
        JoinFixture.tapMenu(2);
        assertEquals("2 euro", ((DefaultRow) next(MascheraInserimento.class).getSerializableExtra("wantedCoin")).label);
        // Opening the insert screen must not finish the screen the menu was shown on.
        assertFalse(screen.isFinishing());
    }
}
