/*
 * Follows a new palette from the colours screen back to the settings and into saved settings. The
 * settings screen starts the colours screen for a result, and the test builds that screen from the
 * captured intent. It names a palette "Mine", closes the screen and hands its result back through
 * receiveResult. It then saves the settings and reads CUSTOM_PALETTES after initDefaults.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import app.actions.AppConfig;
import coin.ui.CoinApplication;
import it.dv.pocket.engine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraColoriAppTest {

    /** A palette named in the colours screen goes back to the settings and is saved with them. */
    @Test
    public void aNewPaletteIsSavedWithTheSettings() throws InterruptedException {
        OpenCollection.open();
        MascheraConfig config = Robolectric.buildActivity(MascheraConfig.class).setup().get();
        // This button starts the colours screen for a result; its intent is kept so the reply can
        // be delivered to the same request.
        config.findViewById(R.id.btnDefaultColors).performClick();
        ShadowActivity.IntentForResult started = shadowOf(config).getNextStartedActivityForResult();
        MascheraColoriApp colours = Robolectric.buildActivity(MascheraColoriApp.class, started.intent).setup().get();

        colours.findViewById(R.id.btnAdd).performClick();
        // The Add button opens a dialog whose view is an EditText for the palette name.
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(name).getView()).setText("Mine");
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Drains the work queued by the name dialog before the colours screen is closed.
        OpenCollection.drain();
        colours.findViewById(R.id.btnClose).performClick();

        // The palette reaches the settings screen only through this result; the save click that
        // follows then stores it.
        shadowOf(config).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(colours).getResultIntent());
        config.findViewById(R.id.btnSalvaConf).performClick();
        OpenCollection.drain();

        // Settings are set up again before the check, so the value is read after the save rather
        // than taken from the open screens.
        AppConfig.initDefaults(RuntimeEnvironment.getApplication());
        assertTrue(AppConfig.getConfig("CUSTOM_PALETTES").contains("Mine"));
    }
}
