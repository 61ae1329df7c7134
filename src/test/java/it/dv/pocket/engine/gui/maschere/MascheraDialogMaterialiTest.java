/*
 * Robolectric tests of the materials dialog as the bulk update screen opens it. Before each test,
 * the bulk update screen is built, its material button is clicked, and the launch it records is
 * kept. Each test builds the dialog from that intent and sets gold and silver shares on the
 * adapter's rows. Shares totalling 100 confirm with RESULT_OK, and that result, passed back
 * through receiveResult, fills the caller's materials and text field. A total over 100 keeps the
 * dialog open with no result, and cancel answers RESULT_CANCELED.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import adapter.MaterialTableAdapter;
import app.actions.AppConfig;
import coin.ui.CoinApplication;
import it.dv.collezione.engine.gui.MascheraUpdateMassivi;
import it.dv.pocket.engine.R;
import model.Currency;
import model.MaterialListHolder;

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
public class MascheraDialogMaterialiTest {

    /**
     * The bulk update screen that starts the dialog and, in the first test, receives its answer.
     */
    private MascheraUpdateMassivi caller;
    /**
     * The launch recorded by the caller's shadow; its intent builds the dialog and also pairs the
     * answer with the caller.
     */
    private ShadowActivity.IntentForResult started;

    @Before
    public void openFromBulkUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        OpenCollection.open();
        caller = Robolectric.buildActivity(MascheraUpdateMassivi.class).setup().get();
        caller.findViewById(R.id.btnMateriale).performClick();
        started = shadowOf(caller).getNextStartedActivityForResult();
    }

    /** Gives the default materials AU (gold) and AG (silver) these base shares. */
    private MascheraDialogMateriali fill(double gold, double silver) {
        MascheraDialogMateriali dialog = Robolectric.buildActivity(MascheraDialogMateriali.class, started.intent).setup().get();
        // Rows are edited in the adapter rather than through the table's cells; only AU and AG get
        // hasFirst, and every other row is switched off.
        for (Currency row : ((MaterialTableAdapter) dialog.innerTable.getAdapter()).rows) {
            row.hasFirst = row.denomination.equals("AU") || row.denomination.equals("AG");
            row.firstValue = row.denomination.equals("AU") ? gold : silver;
        }
        return dialog;
    }

    @Test
    public void confirmedMaterialsReachTheBulkUpdate() {
        assertEquals(MascheraDialogMateriali.class.getName(), started.intent.getComponent().getClassName());
        MascheraDialogMateriali dialog = fill(60, 40);
        dialog.findViewById(R.id.btnConfirm).performClick();

        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        Intent result = shadowOf(dialog).getResultIntent();
        // The result holds 3 entries; once the caller takes it, the first entry's primary list
        // holds the 2 shares that were set.
        assertEquals(3, MaterialListHolder.fromBundle(result.getExtras()).size());

        // Hands the dialog's answer to the caller as a return would, under the same intent that
        // started it.
        shadowOf(caller).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals(2, caller.materials.get(0).primary.size());
        // The field must match the caller's own formatting of its materials and must not be empty,
        // so an empty list formatted blank cannot pass.
        assertEquals(AppConfig.formatMaterials(caller.materials), caller.materialEdit.getText().toString());
        assertFalse(caller.materialEdit.getText().toString().isEmpty());
    }

    @Test
    public void sharesOverOneHundredKeepTheDialogOpen() {
        MascheraDialogMateriali dialog = fill(60, 45);
        dialog.findViewById(R.id.btnConfirm).performClick();

        // 60 + 45 = 105 exceeds 100, so the dialog neither finishes nor sets a result.
        assertFalse(dialog.isFinishing());
        assertNull(shadowOf(dialog).getResultIntent());
    }

    @Test
    public void cancelGivesNoMaterials() {
        MascheraDialogMateriali dialog = fill(60, 40);
        dialog.findViewById(R.id.btnCancel).performClick();

        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dialog).getResultCode());
    }
}
