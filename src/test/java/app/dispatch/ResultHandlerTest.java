/*
 * Drives the result path between screens: a screen starts another for a result, the test builds or
 * fakes the reply, hands it back to the caller, and then checks the fields the caller updated.
 * setUp opens the shared collection with one country and builds the filter screen. It then presses
 * the country button and keeps the started request, so that tests can reply to it. The config case
 * sets menuMode itself and calls ResultHandler directly with a hand-made ActivityResult, because
 * no screen was started for it.
 */
package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.SpinnerAdapter;
import android.widget.TableRow;

import androidx.activity.result.ActivityResult;

import org.junit.Before;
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
import app.model.Citation;
import coin.ui.CoinApplication;
import it.dv.collezione.engine.gui.MascheraDialogFiltro;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyTextButton;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import it.dv.pocket.engine.gui.maschere.MascheraStatistiche;
import it.dv.pocket.engine.gui.maschere.MascheraDialogCountries;

/** The filter screen's country choice (request 113), handed back through ResultHandler kind 4. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class ResultHandlerTest {

    /**
     * Filter screen, built fresh in setUp; its menuMode, selectedNations and period spinner are
     * read back after results arrive.
     */
    private MascheraDialogFiltro filter;
    /**
     * The request the country button started; replies are sent against its intent so the shadow
     * routes them back to the same request.
     */
    private ShadowActivity.IntentForResult started;

    @Before
    public void setUp() {
        JoinFixture.open();
        // One country with one period and one coin, so the country list has a row to check and the
        // spinner gains a period.
        JoinFixture.country("Italy", "IT", "1 euro");
        filter = Robolectric.buildActivity(MascheraDialogFiltro.class).setup().get();
        // The request must be started here, before each test, so that
        // getNextStartedActivityForResult has it to return.
        filter.countryButton.performClick();
        started = shadowOf(filter).getNextStartedActivityForResult();
    }

    @Test
    public void chosenCountriesComeBackWithTheirPeriods() {
        assertEquals(MascheraDialogCountries.class.getName(), started.intent.getComponent().getClassName());
        // The button must record request 113 in menuMode, which the dispatcher reads to choose how
        // to handle the result.
        assertEquals(113, filter.menuMode);
        MascheraDialogCountries countries = Robolectric.buildActivity(MascheraDialogCountries.class, started.intent).setup().get();
        // Checks the first and only country row in the adapter's state before pressing use, so the
        // reply carries that country.
        countries.countryAdapter.checkedStates[0] = true;
        countries.findViewById(R.id.btnUse).performClick();

        // Delivers the country screen's result intent to the filter as the system would.
        shadowOf(filter).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(countries).getResultIntent());
        assertEquals(Collections.singletonList("IT"), filter.selectedNations);
        // Italy's single period appears at index 1, one entry after the spinner's first.
        assertEquals(2, filter.periodSpinner.getAdapter().getCount());
        assertEquals("Italy period", ((Citation) filter.periodSpinner.getAdapter().getItem(1)).title);
    }

    @Test
    public void statisticsTakeTheFilterCriteria() {
        MascheraStatistiche stats = Robolectric.buildActivity(MascheraStatistiche.class).setup().get();
        stats.findViewById(R.id.btnFiltro).performClick();
        ShadowActivity.IntentForResult filterStart = shadowOf(stats).getNextStartedActivityForResult();
        assertEquals(MascheraDialogFiltro.class.getName(), filterStart.intent.getComponent().getClassName());
        // The statistics screen must start the filter screen and record
        // FilterLauncher.REQUEST_FILTER as its menuMode.
        assertEquals(FilterLauncher.REQUEST_FILTER, stats.menuMode);

        SearchCriteria criteria = SearchCriteria.create("IT", false, null, 1);
        // The cast to Parcelable makes putExtra pick its parcelable overload, under the key
        // criterioRicerca.
        shadowOf(stats).receiveResult(filterStart.intent, Activity.RESULT_OK, new Intent().putExtra("criterioRicerca", (android.os.Parcelable) criteria));
        assertEquals(Collections.singletonList("IT"), stats.criterio.nations);
        // After the reply, the screen's criterio holds nation IT and chkSubColl is checked.
        assertTrue(stats.chkSubColl.checked);
    }

    /** Config screen, request 117: a start position is taken only in the volume of the end. */
    @Test
    public void aStartPositionInAnotherVolumeIsRefused() {
        MascheraConfig config = Robolectric.buildActivity(MascheraConfig.class).setup().get();
        // Three cells: an empty first one, the start 1 1 1 1 at index 1 and the end 2 1 1 1 at
        // index 2; the handler rewrites index 1.
        config.rowToEdit = new TableRow(config);
        for (String text : new String[]{"", "1 1 1 1", "2 1 1 1"}) {
            MyTextButton button = new MyTextButton(config);
            button.setText(text);
            config.rowToEdit.addView(button);
        }
        // Sets the request id by hand, as if the config screen had started the position picker for
        // 117.
        config.menuMode = 117;
        ResultHandler handler = new ResultHandler(config);
        // Volume 3 is not the end's volume 2, so the start cell keeps 1 1 1 1.
        handler.onActivityResult(new ActivityResult(Activity.RESULT_OK, new Intent().putExtra("nuovaPosizione", "3 1 1 1")));
        assertEquals("1 1 1 1", ((MyTextButton) config.rowToEdit.getChildAt(1)).getText().toString());
        // Volume 2 matches the end, so 2 4 1 1 replaces the start.
        handler.onActivityResult(new ActivityResult(Activity.RESULT_OK, new Intent().putExtra("nuovaPosizione", "2 4 1 1")));
        assertEquals("2 4 1 1", ((MyTextButton) config.rowToEdit.getChildAt(1)).getText().toString());
    }

    @Test
    public void aCancelOrAResultWithoutExtrasLeavesTheFilterAsItWas() {
        // Kept so the test can show the adapter instance is not replaced.
        SpinnerAdapter periods = filter.periodSpinner.getAdapter();
        Intent chosen = new Intent().putExtra("listaNazioni", new java.util.ArrayList<>(Collections.singletonList("IT")));
        // A cancel is ignored even though it carries a valid country list.
        shadowOf(filter).receiveResult(started.intent, Activity.RESULT_CANCELED, chosen);
        // An OK with no extras must change nothing either.
        shadowOf(filter).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertEquals(Collections.emptyList(), filter.selectedNations);
        assertEquals(periods, filter.periodSpinner.getAdapter());
    }
}
