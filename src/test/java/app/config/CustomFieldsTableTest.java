/*
 * Checks that the settings screen's custom-fields table saves hidden standard fields and named
 * custom fields, and shows them again when the screen is reopened. A save with an unnamed custom
 * row is refused, and the screen stays open. Once the name is given, the same save finishes the
 * screen, and AppConfig.initDefaults reloads what was stored.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.actions.AppConfig;
import app.actions.ConfigHelper;
import app.actions.OpenCollection;
import coin.ui.CoinApplication;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class CustomFieldsTableTest {

    /**
     * New custom rows are added at the end, so the last child is the row that addCustomRow just
     * created.
     */
    private static TableRow lastRow(TableLayout layout) {
        return (TableRow) layout.getChildAt(layout.getChildCount() - 1);
    }

    @Test
    public void hiddenStandardFieldsAndNamedCustomFieldsAreSavedAndShownAgain() throws Exception {
        CoinApplication app = OpenCollection.open();
        MascheraConfig config = Robolectric.buildActivity(MascheraConfig.class).setup().get();
        TableLayout layout = config.customPanel.layout;
        // Row 0 is skipped. A standard field's first cell is tagged with its key, and unchecking
        // child 2 hides that field.
        for (int i = 1; i < layout.getChildCount(); i++) {
            TableRow row = (TableRow) layout.getChildAt(i);
            if ("MINT".equals(row.getChildAt(0).getTag()))
                ((CheckBox) row.getChildAt(2)).setChecked(false);
        }
        // The row is added with an empty name, so it is what the first save refuses.
        config.customPanel.addCustomRow("", false, false, true, null);
        config.findViewById(R.id.btnSalvaConf).performClick();
        OpenCollection.drain();
        // a custom field needs a name
        assertFalse(config.isFinishing());

        ((TextView) lastRow(layout).getChildAt(0)).setText("Grade");
        ((CheckBox) lastRow(layout).getChildAt(1)).setChecked(true);
        config.findViewById(R.id.btnSalvaConf).performClick();
        OpenCollection.drain();
        assertTrue(config.isFinishing());

        // initDefaults reads the configuration again, so the checks below see what was stored, not
        // the values still held in memory.
        AppConfig.initDefaults(app);
        assertTrue(ConfigHelper.getHiddenFields().contains("MINT"));
        assertEquals(1, ConfigHelper.customFieldCount);
        MascheraConfig again = Robolectric.buildActivity(MascheraConfig.class).setup().get();
        TableRow grade = lastRow(again.customPanel.layout);
        assertEquals("Grade", ((TextView) grade.getChildAt(0)).getText().toString());
        // The ticked child 1 of the named row is saved and shown again on a new screen.
        assertTrue(((CheckBox) grade.getChildAt(1)).isChecked());
    }
}
