/*
 * Robolectric test that column sizes set in the table settings dialog persist. The dialog is
 * reached as a user would reach it. The materials dialog is opened, its config button is clicked,
 * and the intent it starts for a result is reused to build the settings screen twice, before and
 * after the configuration is reloaded. Row 1 is given 600, over the 500 limit, and comes back as
 * 0; row 2 keeps 90.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TableRow;

import app.actions.AppConfig;
import coin.ui.CoinApplication;
import it.dv.pocket.engine.R;
import model.MaterialListHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraDialogConfigTableTest {

    /**
     * The size field is the second child of each table row; row indexes count from the table
     * layout's first child.
     */
    private static EditText size(MascheraDialogConfigTable table, int row) {
        return (EditText) ((TableRow) table.tableLayout.getChildAt(row)).getChildAt(1);
    }

    /** The materials dialog opens the column settings of its table; a size over 500 is stored as 0. */
    @Test
    public void columnSizesAreSavedAndShownAgain() throws InterruptedException {
        OpenCollection.open();
        // A holder made from null is enough for the materials dialog to start; only its config
        // button is used here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MascheraDialogMateriali.class)
                .putExtra("materiali", new MaterialListHolder(null));
        MascheraDialogMateriali materials = Robolectric.buildActivity(MascheraDialogMateriali.class, intent).setup().get();
        materials.findViewById(R.id.btnConfig).performClick();
        Intent started = shadowOf(materials).getNextStartedActivityForResult().intent;

        MascheraDialogConfigTable table = Robolectric.buildActivity(MascheraDialogConfigTable.class, started).setup().get();
        size(table, 1).setText("600");
        size(table, 2).setText("90");
        table.findViewById(R.id.btnSave).performClick();
        OpenCollection.drain();
        assertEquals(Activity.RESULT_OK, shadowOf(table).getResultCode());

        AppConfig.initDefaults(RuntimeEnvironment.getApplication());
        // Reusing the same started intent opens the dialog under the same extras, now reading the
        // saved sizes.
        MascheraDialogConfigTable again = Robolectric.buildActivity(MascheraDialogConfigTable.class, started).setup().get();
        assertEquals("0", size(again, 1).getText().toString());
        assertEquals("90", size(again, 2).getText().toString());
    }
}
