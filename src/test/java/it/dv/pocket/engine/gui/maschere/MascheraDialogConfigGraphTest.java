/*
 * Robolectric test that the chart settings dialog stores what is set on it. It sets font size 14,
 * ticks the flags box and picks green as the background through the colour helpers of
 * MascheraConfigTest. It saves and waits for queued work to finish. It then reloads the
 * configuration and opens the dialog again, expecting all three values to come back.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;

import app.actions.AppConfig;
import coin.ui.CoinApplication;
import it.dv.pocket.engine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraDialogConfigGraphTest {

    /** The charts screen opens this dialog with no extras (MascheraGrafici). */
    @Test
    public void chartSettingsAreSavedAndShownAgain() throws InterruptedException {
        OpenCollection.open();
        MascheraDialogConfigGraph graph = Robolectric.buildActivity(MascheraDialogConfigGraph.class).setup().get();
        graph.fontSeekBar.setProgress(14);
        graph.showFlagsCheckBox.setChecked(true);
        graph.bkColorButton.performClick();
        // The button click must come first, since pickGreen answers the colour picker that click
        // opened.
        MascheraConfigTest.pickGreen();
        assertEquals(Color.GREEN, MascheraConfigTest.colour(graph.bkColorButton));
        graph.findViewById(R.id.btnSave).performClick();
        // Waits for the save's queued work, so the stored values exist before the result and the
        // settings are read.
        OpenCollection.drain();
        assertTrue(graph.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(graph).getResultCode());

        // Reloads the configuration from storage so the checks see what the save wrote; index 0 of
        // the chart settings holds the font size, as the 14 shows.
        AppConfig.initDefaults(RuntimeEnvironment.getApplication());
        assertEquals(14, AppConfig.getChartSettings()[0]);
        MascheraDialogConfigGraph again = Robolectric.buildActivity(MascheraDialogConfigGraph.class).setup().get();
        assertEquals(14, again.fontSeekBar.getProgress());
        assertTrue(again.showFlagsCheckBox.isChecked());
        assertEquals(Color.GREEN, MascheraConfigTest.colour(again.bkColorButton));
    }
}
