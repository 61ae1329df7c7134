/*
 * Checks that a value filter, a year filter and a named set each keep the same coins on every
 * screen that offers them. Those screens are the table, the grid and the slide show, plus, for
 * filters only, the bulk update, statistics and chart screens. Setup builds three coins in two
 * countries and one album. Each test gets a dialog's result intent, and assertKept feeds it to
 * every screen through answer(). It then compares sorted "code label" names, or a count shown on
 * screen. TestCollection.settle() after each answer lets the screen's work finish before anything
 * is read.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLegacyCanvas;

import app.host.AppGlobals;
import app.model.Album;
import app.model.Row;
import app.ui.table.SortableTableAdapter;
import coin.ui.CoinApplication;
import it.dv.collezione.engine.gui.MascheraDialogFiltro;
import it.dv.collezione.engine.gui.MascheraUpdateMassivi;
import it.dv.pocket.engine.R;

/** A filter or a set chosen on each screen keeps exactly the coins that match it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class CoinFiltersTest {

    @Before
    public void setUp() {
        // The loop gives ids 1 to 3 in order: FR 2 Euro is id 1 with year 2001, FR 1 Euro is id 2
        // with year 2002, and IT 2 Euro is id 3 with year 2002.
        CoinApplication app = TestCollection.open();
        List<Row> coins = new ArrayList<>(TestCollection.country("France", "FR", "2 Euro", "1 Euro").items);
        coins.addAll(TestCollection.country("Italy", "IT", "2 Euro").items);
        for (int i = 0; i < coins.size(); i++) {
            coins.get(i).id = i + 1;
            coins.get(i).major = i == 0 ? 2001 : 2002;
        }
        // The set "Commemorative" holds ids 2 and 3, so choosing it keeps FR 1 Euro and IT 2 Euro.
        Album set = MascheraDialogSetTest.album(app.countries, "Commemorative", 1);
        set.coinIds.add(2L);
        set.coinIds.add(3L);
    }

    /** Hands the answer to the dialog that the button opens, as the screen receives it. */
    private static void answer(Activity screen, int button, Intent answer) throws InterruptedException {
        // Clicks the button, takes the intent it started for a result, and replies RESULT_OK with
        // the given answer.
        screen.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, answer);
        TestCollection.settle();
    }

    /**
     * Names are built as "imagePath label" and sorted, so screen order does not matter; the
     * expected lists passed by the tests are already in sorted order.
     */
    private static List<String> names(List<Row> coins) {
        List<String> names = new ArrayList<>();
        for (Row coin : coins)
            names.add(coin.folder.imagePath + " " + coin.label);
        Collections.sort(names);
        return names;
    }

    /** The filter screen's answer once it is filled in. */
    private static Intent filter(String value, int year) {
        // Fills the filter screen, opened with forWanted false, with the value text and the year
        // spinner index, then returns the intent its OK button set.
        MascheraDialogFiltro screen = Robolectric.buildActivity(MascheraDialogFiltro.class,
                new Intent().putExtra("forWanted", false)).setup().get();
        screen.valueText.setText(value);
        screen.yearSpinner.setSelection(year);
        screen.findViewById(R.id.btnOK).performClick();
        return shadowOf(screen).getResultIntent();
    }

    /** Table, grid, slide show and (for the filter) bulk update, statistics and chart. */
    private static void assertKept(boolean set, Intent answer, String... kept) throws InterruptedException {
        List<String> expected = Arrays.asList(kept);
        // The table screen is opened with "tipoTabella" 5, and its rows are read from the static
        // currentSession.
        MascheraTabelle tables = Robolectric.buildActivity(MascheraTabelle.class,
                new Intent().putExtra("tipoTabella", 5)).setup().get();
        answer(tables, set ? R.id.btnTabellaSet : R.id.btnTabellaFiltro, answer);
        assertEquals(expected, names(((SortableTableAdapter) MascheraTabelle.currentSession).items));
        MascheraGriglia grid = Robolectric.buildActivity(MascheraGriglia.class).setup().get();
        answer(grid, set ? R.id.btnSet : R.id.btnFiltro, answer);
        assertEquals(expected, names(MascheraGriglia.gridItems));
        MascheraSlideShow slides = Robolectric.buildActivity(MascheraSlideShow.class).setup().get();
        answer(slides, set ? R.id.btnSet : R.id.btnFiltra, answer);
        assertEquals(expected, names(slides.items));
        // Sets are offered only on the first three screens, so a set answer stops here.
        if (set)
            return;
        MascheraUpdateMassivi bulk = Robolectric.buildActivity(MascheraUpdateMassivi.class).setup().get();
        answer(bulk, R.id.btnFiltra, answer);
        assertEquals(expected, names(bulk.dataSource.items));
        MascheraStatistiche statistics = Robolectric.buildActivity(MascheraStatistiche.class).setup().get();
        answer(statistics, R.id.btnFiltro, answer);
        // Statistics shows the number of coins kept; for example "2" for the value filter and "0"
        // when nothing matches.
        assertEquals(String.valueOf(kept.length), ((TextView) statistics.findViewById(R.id.stBtnTabMonete)).getText().toString());
        MascheraGrafici chart = Robolectric.buildActivity(MascheraGrafici.class).setup().get();
        answer(chart, R.id.chkFiltro, answer);
        // The chart is laid out and drawn on a 200 by 200 bitmap, and the last text it draws is
        // expected to be the count of coins kept.
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        chart.chart.layout(0, 0, 200, 200);
        chart.chart.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        assertEquals(String.valueOf(kept.length), drawn.getDrawnTextEvent(drawn.getTextHistoryCount() - 1).text);
    }

    @Test
    public void aValueKeepsTheCoinsOfThatValue() throws InterruptedException {
        // The lower-case "2 euro" is expected to keep both "2 Euro" coins, one from each country.
        assertKept(false, filter("2 euro", 0), "FR 2 Euro", "IT 2 Euro");
    }

    @Test
    public void aYearKeepsTheCoinsOfThatYear() throws InterruptedException {
        // the years offered are 2001 and 2002, after the empty choice
        assertKept(false, filter("", 1), "FR 2 Euro");
    }

    @Test
    public void aSetKeepsTheCoinsInIt() throws InterruptedException {
        // Opened with "tipo" 1, the same number the album was made with in setUp; "Commemorative"
        // is then selected and confirmed.
        MascheraDialogSet sets = Robolectric.buildActivity(MascheraDialogSet.class,
                new Intent().putExtra("tipo", 1)).setup().get();
        sets.selection.add("Commemorative");
        sets.findViewById(R.id.btnOk).performClick();
        assertKept(true, shadowOf(sets).getResultIntent(), "FR 1 Euro", "IT 2 Euro");
    }

    @Test
    public void aFilterMatchingNothingShowsNone() throws InterruptedException {
        // No names are passed, so every list is expected to be empty and both counts "0".
        assertKept(false, filter("Zzz", 0));
    }
}
