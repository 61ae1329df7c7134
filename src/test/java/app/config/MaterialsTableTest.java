/*
 * Checks that the settings screen's materials table refuses a save while a new material's code is
 * not two letters. Once the code is corrected in the row's first cell, the save finishes the
 * screen, and the material is stored at the end of the MATERIALI setting.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TableRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.actions.AppConfig;
import app.actions.OpenCollection;
import coin.ui.CoinApplication;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MaterialsTableTest {

    @Test
    public void aMaterialIsSavedOnlyWithATwoLetterCode() throws Exception {
        CoinApplication app = OpenCollection.open();
        // The count is taken before the screen opens, so the later check counts only the row the
        // test adds.
        int before = AppConfig.materials.size();
        MascheraConfig config = Robolectric.buildActivity(MascheraConfig.class).setup().get();
        MaterialsTable panel = config.materialsPanel;
        // "PTX" has three letters, so this save is refused and the screen stays open.
        panel.addMaterialRow("PTX", "Platinum", "30.5");
        config.findViewById(R.id.btnSalvaConf).performClick();
        OpenCollection.drain();
        assertFalse(config.isFinishing());

        // The new row is the last child. Its first cell holds the code, and that is the only value
        // the test changes before saving again.
        TableRow row = (TableRow) panel.layout.getChildAt(panel.layout.getChildCount() - 1);
        ((EditText) row.getChildAt(0)).setText("PT");
        config.findViewById(R.id.btnSalvaConf).performClick();
        OpenCollection.drain();
        assertTrue(config.isFinishing());
        AppConfig.initDefaults(app);
        assertEquals(before + 1, AppConfig.materials.size());
        // The stored entry has the form code:name-value, after a '|': "PT", "Platinum" and "30.5"
        // give "|PT:Platinum-30.5". The setting itself is the assert message, so a failure shows
        // it.
        assertTrue(AppConfig.getConfig("MATERIALI"), AppConfig.getConfig("MATERIALI").endsWith("|PT:Platinum-30.5"));
    }
}
