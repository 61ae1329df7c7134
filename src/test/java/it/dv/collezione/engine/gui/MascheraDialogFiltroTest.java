/*
 * Tests the filter screen as opened from MascheraUpdateMassivi. openFilter presses the caller's
 * filter button, keeps the started request and builds the filter from that intent; confirm presses
 * OK, checks that the screen finished with RESULT_OK and returns its result intent. Criteria
 * travel under the extra key criterioRicerca and go back to the caller, and the next opening shows
 * them again. Searches are saved under a name typed into a dialog, and queued collection work is
 * drained before state is read.
 */
package it.dv.collezione.engine.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.actions.AppConfig;
import app.search.SearchCriteria;
import coin.ui.CoinApplication;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.OpenCollection;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraDialogFiltroTest {

    private Application app;
    /**
     * Screen that starts the filter and receives its criteria.
     */
    private MascheraUpdateMassivi caller;

    @Before
    public void openCollection() {
        app = RuntimeEnvironment.getApplication();
        OpenCollection.open();
        caller = Robolectric.buildActivity(MascheraUpdateMassivi.class).setup().get();
    }


    /**
     * Request from the latest openFilter call; replies to the caller must be sent against its
     * intent.
     */
    private ShadowActivity.IntentForResult started;

    private MascheraDialogFiltro openFilter() {
        caller.findViewById(R.id.btnFiltra).performClick();
        started = shadowOf(caller).getNextStartedActivityForResult();
        // The filter is built from the intent the caller started, so it sees whatever extras the
        // caller sent.
        return Robolectric.buildActivity(MascheraDialogFiltro.class, started.intent).setup().get();
    }

    private static Intent confirm(MascheraDialogFiltro filter) {
        filter.findViewById(R.id.btnOK).performClick();
        assertTrue(filter.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        return shadowOf(filter).getResultIntent();
    }

    /**
     * Depth-first search of a view tree for the first EditText; returns null if there is none.
     */
    private static EditText findEdit(View view) {
        if (view instanceof EditText)
            return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    private static void saveSearch(MascheraDialogFiltro filter, String name) {
        filter.findViewById(R.id.btnSalva).performClick();
        // Types the name into the first text field of the dialog's window, then confirms.
        findEdit(filter.saveDialog.getWindow().getDecorView()).setText(name);
        filter.saveDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void criteriaGoBackToTheCallerAndReopenUnchanged() throws InterruptedException {
        MascheraDialogFiltro filter = openFilter();
        filter.kmText.setText("KM 12");
        filter.mintText.setText("R");
        // Entered with a decimal comma: the criteria carry 7.5, and the reopened field shows 7.5.
        filter.weightText.setText("7,5");
        filter.historicalNationsCheck.setChecked(true);
        // Leads to mintageFrom 1 in the criteria.
        filter.niButton.performClick();
        Intent result = confirm(filter);
        SearchCriteria first = result.getParcelableExtra("criterioRicerca");
        assertEquals("KM 12", first.km);
        assertEquals("R", first.mint);
        assertEquals(7.5, first.weight, 0);
        assertEquals(1, first.mintageFrom);
        assertTrue(first.historicalNations);

        shadowOf(caller).receiveResult(started.intent, Activity.RESULT_OK, result);
        // Draining queued work lets the delivered criteria reach caller.filter.
        OpenCollection.drain();
        assertEquals("KM 12", caller.filter.km);

        // Reopening shows the stored values, and confirming without changes returns criteria equal
        // field by field.
        MascheraDialogFiltro again = openFilter();
        assertEquals("KM 12", again.kmText.getText().toString());
        assertEquals("7.5", again.weightText.getText().toString());
        assertEquals(1, again.mintageFrom);
        SearchCriteria second = confirm(again).getParcelableExtra("criterioRicerca");
        assertEquals(first.km, second.km);
        assertEquals(first.mint, second.mint);
        assertEquals(first.weight, second.weight, 0);
        assertEquals(first.mintageFrom, second.mintageFrom);
        assertEquals(first.historicalNations, second.historicalNations);
    }

    @Test
    public void anEmptyFilterGivesNoCriteria() {
        // With nothing entered, OK returns no criteria extra at all rather than an empty set.
        assertNull(confirm(openFilter()).getParcelableExtra("criterioRicerca"));
    }

    @Test
    public void aSavedSearchIsStoredAndReadBackAndItsNameTakenOnce() throws InterruptedException {
        MascheraDialogFiltro filter = openFilter();
        filter.kmText.setText("KM 7");
        saveSearch(filter, "Euro");
        // A first save closes the dialog.
        assertTrue(!filter.saveDialog.isShowing());
        OpenCollection.drain();

        // The same name in another case is refused: the dialog stays open and the list keeps one
        // entry.
        saveSearch(filter, "euro");
        assertTrue(filter.saveDialog.isShowing());
        assertEquals(1, AppConfig.searchCriteria.size());

        // After initDefaults reloads the config, the one saved search is still there, with its
        // name as first typed and its KM value.
        AppConfig.initDefaults(app);
        assertEquals(1, AppConfig.searchCriteria.size());
        assertEquals("Euro", AppConfig.searchCriteria.get(0).name);
        assertEquals("KM 7", AppConfig.searchCriteria.get(0).km);
    }
}
