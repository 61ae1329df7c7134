/*
 * Robolectric test of the field chooser for the PDF export, opened from the settings screen. It
 * moves the first shown field to the hidden list, saves and waits for queued work. After the
 * configuration is reloaded, that field's size in the PDF export settings must be 0. Reopening the
 * chooser from the same settings screen must show one field fewer, with the moved field first in
 * the hidden list.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import app.actions.AppConfig;
import coin.ui.CoinApplication;
import it.dv.pocket.engine.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraDialogPropertyChooserTest {

    /** The settings screen opens the fields of the PDF export; a field moved to the hidden list stays hidden. */
    @Test
    public void aHiddenFieldIsStoredAndReadBack() throws InterruptedException {
        OpenCollection.open();
        MascheraConfig config = Robolectric.buildActivity(MascheraConfig.class).setup().get();
        config.findViewById(R.id.btnConfExportPdf).performClick();
        MascheraDialogPropertyChooser chooser = Robolectric.buildActivity(MascheraDialogPropertyChooser.class,
                shadowOf(config).getNextStartedActivity()).setup().get();
        // removeAdapter holds the shown fields and addAdapter the hidden ones, as the move and the
        // checks below show.
        int shown = chooser.removeAdapter.getCount();
        String field = chooser.removeAdapter.getItem(0);

        // Moves index 0, the field recorded above, from shown to hidden.
        chooser.transferItem(chooser.removeAdapter, chooser.addAdapter, 0);
        chooser.findViewById(R.id.btnSave).performClick();
        OpenCollection.drain();

        AppConfig.initDefaults(RuntimeEnvironment.getApplication());
        // The label's index finds the field's slot in pdfExport; a hidden field is stored with
        // size 0.
        int index = Arrays.asList(AppConfig.pdfExport.labels).indexOf(field);
        assertEquals(0, AppConfig.pdfExport.sizes[index]);
        // The same settings screen is reused; the new click records a fresh launch for
        // getNextStartedActivity.
        config.findViewById(R.id.btnConfExportPdf).performClick();
        MascheraDialogPropertyChooser again = Robolectric.buildActivity(MascheraDialogPropertyChooser.class,
                shadowOf(config).getNextStartedActivity()).setup().get();
        assertEquals(shown - 1, again.removeAdapter.getCount());
        assertEquals(field, again.addAdapter.getItem(0));
    }
}
