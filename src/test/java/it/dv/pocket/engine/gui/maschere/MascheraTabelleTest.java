/*
 * Exercises the table screen, which picks its table from the "tipoTabella" extra, against Austria
 * with three coins and Belgium with one. Tests read MascheraTabelle.currentSession, a static
 * adapter that is asserted to be the same object as the table view's adapter. They inspect
 * laid-out cells through TableFixHeaders.key(row, column), where row -1 is the header row and
 * column -1 the fixed first column. Covered cases: sorting, switching kinds with the spinner, the
 * sets tables, row heights on a dense screen, and a column layout saved in the settings and reused
 * by the CSV export.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import adapters.CoinListAdapter;
import app.actions.AppConfig;
import app.host.AppGlobals;
import app.model.Album;
import app.model.Row;
import app.ui.table.ListTableStrategy;
import coin.ui.CoinApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraTabelleTest {

    @Before
    public void setUp() {
        TestCollection.open();
        TestCollection.country("Austria", "AT", "1 euro", "2 euro", "5 cent");
        // Austria is created first, so it is the first folder that later tests take coins from.
        TestCollection.country("Belgium", "BE", "1 euro");
    }

    /** Opens the table of countries sorted on the given column (negative: descending). */
    private ListTableStrategy countries(int order) throws InterruptedException {
        // Both extras travel in one intent: "ordinamento" names the sort column, and its sign
        // gives the direction.
        Intent intent = new Intent().putExtra("tipoTabella", 0).putExtra("ordinamento", order);
        MascheraTabelle screen = Robolectric.buildActivity(MascheraTabelle.class, intent).setup().get();
        // The table is filled off the main thread; settle waits before visibility and the adapter
        // are checked.
        TestCollection.settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tabella).getVisibility());
        assertSame(MascheraTabelle.currentSession, screen.tableView.adapter);
        // The cast holds for table kind 0, whose session is asserted just above to be the table's
        // adapter.
        return (ListTableStrategy) MascheraTabelle.currentSession;
    }

    @Test
    public void showsOneLinePerCountrySortedOnTheChosenColumn() throws InterruptedException {
        // Sorting on column 1 ascending puts Belgium first, so the second row is Austria, whose 3
        // coins give number 3.
        ListTableStrategy table = countries(1);
        assertEquals(2, table.getCount());
        assertEquals("Belgium", table.rows.get(0).name);
        assertEquals(3, table.rows.get(1).number);
    }

    @Test
    public void aNegativeOrderSortsDescending() throws InterruptedException {
        // Reversed, the same column puts Austria ahead of Belgium.
        ListTableStrategy table = countries(-1);
        assertEquals("Austria", table.rows.get(0).name);
    }

    @Test
    public void switchingBetweenEveryTableKindShowsEachTable() throws InterruptedException {
        MascheraTabelle screen = Robolectric.buildActivity(MascheraTabelle.class,
                new Intent().putExtra("tipoTabella", 0)).setup().get();
        TestCollection.settle();
        // A child count above zero means cells were really laid out, not merely that an adapter
        // was set.
        assertTrue(screen.tableView.getChildCount() > 0);
        // a coin table after a summary, and every kind after another
        for (int kind : new int[]{5, 1, 2, 3, 4, 6, 7, 5, 0}) {
            // Every change follows the same order: onTouchDown on the spinner, setSelection, then
            // settle before any assertion.
            screen.onTouchDown(screen.tableTypeSpinner);
            screen.tableTypeSpinner.setSelection(kind);
            TestCollection.settle();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.tabella).getVisibility());
            assertSame(MascheraTabelle.currentSession, screen.tableView.adapter);
            assertTrue(screen.tableView.getChildCount() > 0);
        }
        screen.onTouchDown(screen.tableTypeSpinner);
        // Kind 5 is chosen once more after the loop has ended on kind 0. Its cell in row 0 of the
        // fixed column must name the first country. Upper-casing makes the check independent of
        // how the name is cased.
        screen.tableTypeSpinner.setSelection(5);
        TestCollection.settle();
        assertEquals("AUSTRIA", ((TextView) screen.tableView.cells.get(TableFixHeaders.key(0, -1))
                .findViewById(R.id.textField)).getText().toString().toUpperCase());
    }

    @Test
    public void theSetsAndGroupsTablesShowTheSetsTableTitlesOverTheirValues() throws InterruptedException {
        // Kinds 6 and 7 each get their own set, "Euro 6" and "Euro 7", with a third argument to
        // album of kind - 5, that is 1 and then 2.
        for (int kind = 6; kind <= 7; kind++) {
            Album set = MascheraDialogSetTest.album(AppGlobals.application.countries, "Euro " + kind, kind - 5);
            set.id = (long) kind;
            // Every coin of the first folder, Austria, goes into the set, so the coin count in
            // cell (0, 0) must be 3.
            for (Row coin : AppGlobals.application.items.get(0).rows) set.itemIds.add(coin.timestamp);
            MascheraTabelle screen = Robolectric.buildActivity(MascheraTabelle.class,
                    new Intent().putExtra("tipoTabella", kind)).setup().get();
            TestCollection.settle();
            assertEquals("COINS", ((TextView) screen.tableView.cells.get(TableFixHeaders.key(-1, 0))
                    .findViewById(R.id.buttonHeader)).getText().toString());
            // The header of column 0 reads "COINS", and the cell below it holds the set's count of
            // Austria's three coins.
            assertEquals("3", ((TextView) screen.tableView.cells.get(TableFixHeaders.key(0, 0))
                    .findViewById(R.id.textField)).getText().toString());
        }
    }

    @Test
    public void theSetsTableTitlesItsCountsOfCountriesAndYears() throws InterruptedException {
        Album set = MascheraDialogSetTest.album(AppGlobals.application.countries, "Euro", 1);
        set.id = 1L;
        for (Row coin : AppGlobals.application.items.get(0).rows) set.itemIds.add(coin.timestamp);
        MascheraTabelle screen = Robolectric.buildActivity(MascheraTabelle.class,
                new Intent().putExtra("tipoTabella", 6)).setup().get();
        TestCollection.settle();
        // the table scrolled to its fourth column
        screen.tableView.scrollTable(screen.tableView.columnLeft[3], 0);
        assertEquals("COUNTRIES", ((TextView) screen.tableView.cells.get(TableFixHeaders.key(-1, 3))
                .findViewById(R.id.buttonHeader)).getText().toString());
        assertEquals("YEARS", ((TextView) screen.tableView.cells.get(TableFixHeaders.key(-1, 4))
                .findViewById(R.id.buttonHeader)).getText().toString());
        // The set holds only Austria's coins, so it covers one country.
        assertEquals("1", ((TextView) screen.tableView.cells.get(TableFixHeaders.key(0, 3))
                .findViewById(R.id.textField)).getText().toString());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void theCoinTablesRowsAreAsTallAsTheirDimensionOnADenseScreen() throws InterruptedException {
        MascheraTabelle screen = Robolectric.buildActivity(MascheraTabelle.class,
                new Intent().putExtra("tipoTabella", 5)).setup().get();
        TestCollection.settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tabella).getVisibility());
        float density = screen.getResources().getDisplayMetrics().density;
        // The offset is baseSize minus 20 dp, scaled by density and truncated to int. For example,
        // a baseSize of 30 would give (30 - 20) * 2 = 20 pixels added to both row heights.
        int offset = (int) ((AppConfig.tableAll.baseSize - 20) * density);
        int header = (int) screen.getResources().getDimension(R.dimen.table_header_row_height);
        int body = (int) screen.getResources().getDimension(R.dimen.table_body_row_height);
        assertEquals(2f, density, 0f);
        assertEquals(header + offset, screen.tableView.headerHeight);
        // The gap between the tops of rows 0 and 1 is one body row's height.
        assertEquals(body + offset, screen.tableView.rowTop[1] - screen.tableView.rowTop[0]);
    }

    @Test
    public void aColumnMovedAboveARemovedOneInTheSettingsStaysShownInTheCoinTable() throws Exception {
        MascheraTabelle screen = Robolectric.buildActivity(MascheraTabelle.class,
                new Intent().putExtra("tipoTabella", 5)).setup().get();
        TestCollection.settle();
        // The config button starts the settings screen for a result; its recorded intent is reused
        // to build that screen directly.
        screen.findViewById(R.id.btnConfig).performClick();
        MascheraDialogConfigTable settings = Robolectric.buildActivity(MascheraDialogConfigTable.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        // the first column is removed and the second moved up above it
        String hidden = AppConfig.tableAll.labels[0];
        String moved = AppConfig.tableAll.labels[1];
        // The row buttons are found by the tags "DEL_BUTTON_n" and "UP_BUTTON_n", where n is the
        // column's index in the settings list.
        settings.tableLayout.findViewWithTag("DEL_BUTTON_0").performClick();
        settings.tableLayout.findViewWithTag("UP_BUTTON_1").performClick();
        settings.findViewById(R.id.btnSave).performClick();
        TestCollection.settle();

        // A new table screen is built so that it reads the saved layout instead of the one the
        // first screen started with.
        MascheraTabelle again = Robolectric.buildActivity(MascheraTabelle.class,
                new Intent().putExtra("tipoTabella", 5)).setup().get();
        TestCollection.settle();
        List<String> shown = Arrays.asList(((CoinListAdapter) MascheraTabelle.currentSession).columnLabels);
        assertTrue(shown.toString(), shown.contains(moved) && !shown.contains(hidden));
        // and the table's export has the same columns
        again.findViewById(R.id.btnExportCsv).performClick();
        TestCollection.settle();
        // The export writes into an "export" folder under the app's external files dir. Only the
        // first file found is read, and its first line holds the column titles.
        File[] files = new File(again.getExternalFilesDir(null), "export").listFiles();
        String titles = Files.readAllLines(files[0].toPath(), StandardCharsets.UTF_8).get(0);
        // startsWith(moved + ",") shows that the moved column is now the first column of the
        // export.
        assertTrue(titles, titles.startsWith(moved + ",") && !titles.contains(hidden));
    }
}
