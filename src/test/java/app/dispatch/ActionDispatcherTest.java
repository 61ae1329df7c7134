/*
 * Checks that the wanted list's filter button starts MascheraDialogFiltro for a result, marked
 * with the "forWanted" extra. It also checks that the criteria returned with RESULT_OK become
 * MascheraWantedList.searchCriteria, while criteria returned with RESULT_CANCELED leave the
 * earlier ones in place.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import app.coin.insert.FilterLauncher;
import app.host.JoinFixture;
import app.search.SearchCriteria;
import coin.ui.CoinApplication;
import it.dv.collezione.engine.gui.MascheraDialogFiltro;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;

/** The wanted list's filter (request 121), handed back through ActionDispatcher. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class ActionDispatcherTest {

    @After
    public void tearDown() {
        // searchCriteria is a static field, so it is cleared after each test so that no filter is
        // left for the next one.
        MascheraWantedList.searchCriteria = null;
    }

    @Test
    public void wantedListTakesTheFilterAndACancelKeepsIt() throws InterruptedException {
        JoinFixture.open();
        // A country with code "IT" is created before the list opens, so the filter returned below
        // names a country that exists.
        JoinFixture.country("Italy", "IT", "1 euro");
        MascheraWantedList wanted = Robolectric.buildActivity(MascheraWantedList.class).setup().get();
        wanted.findViewById(R.id.btnFiltro).performClick();
        ShadowActivity.IntentForResult started = shadowOf(wanted).getNextStartedActivityForResult();
        assertEquals(MascheraDialogFiltro.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.getBooleanExtra("forWanted", false));
        // menuMode holds the filter request code, which is how the returned result is sent to the
        // filter handling.
        assertEquals(FilterLauncher.REQUEST_FILTER, wanted.menuMode);

        Parcelable italy = SearchCriteria.create("IT", false, null, 0);
        shadowOf(wanted).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("criterioRicerca", italy));
        JoinFixture.settle();
        // With RESULT_OK the country codes in the returned criteria, here ["IT"], become the
        // list's filter.
        assertEquals(Collections.singletonList("IT"), MascheraWantedList.searchCriteria.nations);

        Parcelable france = SearchCriteria.create("FR", false, null, 0);
        shadowOf(wanted).receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent().putExtra("criterioRicerca", france));
        // The cancelled result carries France, but the filter stays ["IT"].
        assertEquals(Collections.singletonList("IT"), MascheraWantedList.searchCriteria.nations);
    }
}
