package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.View;

import it.dv.pocket.engine.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ui.table.ListTableStrategy;
import coin.ui.CoinApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraTabelleTest {

    @Before
    public void setUp() {
        TestCollection.open();
        TestCollection.country("Austria", "AT", "1 euro", "2 euro", "5 cent");
        TestCollection.country("Belgium", "BE", "1 euro");
    }

    /** Opens the table of countries sorted on the given column (negative: descending). */
    private ListTableStrategy countries(int order) throws InterruptedException {
        Intent intent = new Intent().putExtra("tipoTabella", 0).putExtra("ordinamento", order);
        MascheraTabelle screen = Robolectric.buildActivity(MascheraTabelle.class, intent).setup().get();
        TestCollection.settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tabella).getVisibility());
        assertSame(MascheraTabelle.currentSession, screen.tableView.adapter);
        return (ListTableStrategy) MascheraTabelle.currentSession;
    }

    @Test
    public void showsOneLinePerCountrySortedOnTheChosenColumn() throws InterruptedException {
        ListTableStrategy table = countries(1);
        assertEquals(2, table.getCount());
        assertEquals("Belgium", table.rows.get(0).name);
        assertEquals(3, table.rows.get(1).number);
    }

    @Test
    public void aNegativeOrderSortsDescending() throws InterruptedException {
        ListTableStrategy table = countries(-1);
        assertEquals("Austria", table.rows.get(0).name);
    }
}
