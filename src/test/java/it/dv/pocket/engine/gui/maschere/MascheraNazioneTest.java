/*
 * Exercises the country screen on a collection holding Italy (code IT) with one coin. It covers
 * loading an existing or unknown country and switching tabs. It also covers adding a period ranked
 * one above the highest and refusing a repeated rank. Saved periods must come back from the
 * database, and a region's code must survive a save so the map dialog finds the parent country.
 * Screens are opened by name through the "nazione" extra, and period rows are read and typed cell
 * by cell as EditTexts in the periods table.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TableRow;

import it.dv.pocket.engine.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import app.database.AppDatabase;
import app.model.Citation;
import app.model.Folder;
import coin.ui.CoinApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraNazioneTest {

    /**
     * The country from setUp; the repeated-rank and map tests compare against this same folder.
     */
    private Folder italy;

    @Before
    public void setUp() {
        TestCollection.open();
        italy = TestCollection.country("Italy", "IT", "1 euro");
    }

    private MascheraNazione open(String name) {
        Intent intent = new Intent().putExtra("nazione", name);
        // The intent names the screen's class explicitly in the app package, next to the country
        // name.
        intent.setClassName("it.dv.pocket.engine", MascheraNazione.class.getName());
        return Robolectric.buildActivity(MascheraNazione.class, intent).setup().get();
    }

    /**
     * Text of one cell in the periods table. Row 0 holds no period, so period rows start at 1, as
     * in the typed-periods test, which fills rows 1 and 2.
     */
    private static String cell(MascheraNazione screen, int row, int column) {
        return ((EditText) ((TableRow) screen.periodsTable.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    @Test
    public void showsTheCountryAndAddsAPeriodAfterTheHighestRank() {
        MascheraNazione screen = open("Italy");
        assertFalse(screen.isNew);
        assertEquals("Italy", screen.nameField.getText().toString());
        assertEquals("IT", screen.codeField.getText().toString());
        // The table has one row for Italy's single period plus the first row. Nothing has changed
        // yet, so saving is off.
        assertEquals(2, screen.periodsTable.getChildCount());
        assertFalse(screen.saveButton.isEnabled());

        screen.findViewById(R.id.btnPeriodi).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layCountryPeriods).getVisibility());
        screen.findViewById(R.id.btnNazioneAdd).performClick();

        // The added row gets rank 2, one above the existing rank 1, and this change turns saving
        // on.
        assertEquals(3, screen.periodsTable.getChildCount());
        assertEquals("2", cell(screen, 2, 0));
        assertTrue(screen.saveButton.isEnabled());
    }

    @Test
    public void everyTabButtonShowsItsTab() {
        MascheraNazione screen = open("Italy");
        int[][] tabs = {{R.id.btnSubcountries, R.id.layCountrySub}, {R.id.btnHistoricals, R.id.layCountryHistorical},
                {R.id.btnGenerale, R.id.layCountryGenerale}};
        // Clicked one after another on the same screen; each tab button must make its own layout
        // visible.
        for (int[] tab : tabs) {
            screen.findViewById(tab[0]).performClick();
            assertEquals(View.VISIBLE, screen.findViewById(tab[1]).getVisibility());
        }
    }

    @Test
    public void anUnknownNameOpensANewCountry() {
        MascheraNazione screen = open("Atlantis");
        // A name not in the collection opens a new country with an empty name field.
        assertTrue(screen.isNew);
        assertEquals("", screen.nameField.getText().toString());
    }

    @Test
    public void aRepeatedRankKeepsThePeriodsUnsaved() {
        MascheraNazione screen = open("Italy");
        screen.findViewById(R.id.btnPeriodi).performClick();
        screen.findViewById(R.id.btnNazioneAdd).performClick();
        ((EditText) ((TableRow) screen.periodsTable.getChildAt(2)).getChildAt(0)).setText("1");

        // The new row now repeats rank 1, so the save leaves Italy with one slot and the button
        // stays enabled.
        screen.saveButton.performClick();

        assertEquals(1, italy.slots.size());
        assertTrue(screen.saveButton.isEnabled());
    }

    @Test
    public void savedPeriodsAreThereAfterAReload() throws InterruptedException {
        MascheraNazione screen = open("Italy");
        screen.findViewById(R.id.btnPeriodi).performClick();
        screen.findViewById(R.id.btnNazioneAdd).performClick();
        // Titles go in column 1 and summaries in column 2, on period rows 1 and 2.
        String[][] typed = {{"Kingdom", "ITL"}, {"Republic", "EUR"}};
        for (int r = 0; r < typed.length; r++)
            for (int c = 0; c < 2; c++)
                ((EditText) ((TableRow) screen.periodsTable.getChildAt(r + 1)).getChildAt(c + 1)).setText(typed[r][c]);
        screen.saveButton.performClick();
        TestCollection.settle();

        // read back as the start (CoinImporter.loadCountries) reads a country's periods
        List<Citation> periods = AppDatabase.instance.citationDao().findByFolder("IT");
        // Sorted into Citation's natural order before the positional checks below.
        Collections.sort(periods);
        assertEquals(2, periods.size());
        assertEquals("Kingdom", periods.get(0).title);
        assertEquals("EUR", periods.get(1).summary);
    }

    @Test
    public void aRegionKeepsItsCodeThroughSaveAndTheMapFindsItByCode() throws InterruptedException {
        MascheraNazione screen = open("Italy");
        screen.currencyField.setText("EUR");
        screen.findViewById(R.id.btnSubcountries).performClick();
        screen.findViewById(R.id.btnNazioneAdd).performClick();
        TableRow row = (TableRow) screen.subcountriesTable.getChildAt(1);
        ((EditText) row.getChildAt(0)).setText("SA-CA");
        ((EditText) row.getChildAt(1)).setText("Cagliari");
        screen.saveButton.performClick();
        TestCollection.settle();
        // The region code typed in the subcountries table is still shown after the save.
        assertEquals("SA-CA", ((EditText) ((TableRow) screen.subcountriesTable.getChildAt(1)).getChildAt(0)).getText().toString());

        // The map dialog is opened on the region's code, and its parentCountry must be the same
        // Italy folder.
        Intent intent = new Intent().putExtra("siglaNazione", "SA-CA").putExtra("tipoMappa", "worldmap.svg:*");
        MascheraDialogMappa map = Robolectric.buildActivity(MascheraDialogMappa.class, intent).setup().get();
        TestCollection.settle();
        assertEquals(italy, map.parentCountry);
    }
}
