/*
 * Robolectric tests of the dialog that splits a map's countries into those held in the collection
 * and those missing. The test collection holds only Italy, with one coin. Extras are built as the
 * map screen builds them and passed through TestCollection.carried. With IT, FR and DE, the first
 * table shows 1 row and the second shows 2. The static splitByMap is also called directly, with a
 * map type that carries a pattern after the colon.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ui.table.TableOfContentsAdapter;
import coin.ui.CoinApplication;
import data.OutlineRow;
import model.SplitResult;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraDialogNazioniMappaTest {

    @Before
    public void setUp() {
        TestCollection.open();
        TestCollection.country("Italy", "IT", "1 euro");
    }

    /**
     * The code goes in the first and last arguments, and every number is zero.
     */
    private static OutlineRow mapCountry(String code) {
        return new OutlineRow(code, 0, 0, 0, 0, 0, 0, code);
    }

    /** The extras as MascheraMappa puts them, carried across processes as a launch carries them. */
    private static Intent extras(String map, OutlineRow... countries) {
        Bundle args = new Bundle();
        // The list travels wrapped in the map screen's CountryListHolder.
        args.putSerializable("listaNazioni", new MascheraMappa.CountryListHolder(new ArrayList<>(java.util.Arrays.asList(countries))));
        args.putString("mappa", map);
        return TestCollection.carried(new Intent().putExtras(args));
    }

    /**
     * Reads a table's row count through the TableOfContentsAdapter held in the TableFixHeaders'
     * adapter field.
     */
    private static int rows(MascheraDialogNazioniMappa screen, int table) {
        return ((TableOfContentsAdapter) ((TableFixHeaders) screen.findViewById(table)).adapter).getCount();
    }

    @Test
    public void splitsTheMapsCountriesIntoOwnedAndMissing() {
        Intent intent = extras("worldmap.svg:*", mapCountry("IT"), mapCountry("FR"), mapCountry("DE"));
        MascheraDialogNazioniMappa screen = Robolectric.buildActivity(MascheraDialogNazioniMappa.class, intent).setup().get();
        assertEquals(1, rows(screen, R.id.stTabella1));
        assertEquals(2, rows(screen, R.id.stTabella2));
    }

    @Test
    public void aDescriptionPatternCountsOnlyMatchingCoins() {
        // With "EUR" after the colon, Italy ends up among the missing, while with "*" in the test
        // above it fills the first table.
        SplitResult split = MascheraDialogNazioniMappa.splitByMap("euromap.svg:EUR",
                new ArrayList<>(java.util.Arrays.asList(mapCountry("IT"))));
        assertEquals(1, split.missing.size());
    }
}
