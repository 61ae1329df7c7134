/*
 * Checks that the settings screen saves the reference currency, a button colour and the sound
 * flag, and shows them again when reopened. It also checks that an empty currency stops the save.
 * save() changes all three fields and clicks save. The first test then reloads settings with
 * initDefaults and builds a fresh screen. The second expects the defaults "EUR" and "1" after the
 * refused save. pickGreen and colour are package-visible helpers for the colour picker dialog.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.os.Looper;
import android.widget.SeekBar;

import app.actions.AppConfig;
import coin.ui.CoinApplication;
import it.dv.pocket.engine.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraConfigTest {

    private Application app;

    @Before
    public void openCollection() {
        app = RuntimeEnvironment.getApplication();
        OpenCollection.open();
    }

    /**
     * Order matters: clicking the colour button opens the picker that pickGreen answers, then the
     * currency and sound are set before save and drain.
     */
    private static MascheraConfig save(String refValue) throws InterruptedException {
        MascheraConfig config = Robolectric.buildActivity(MascheraConfig.class).setup().get();
        config.colorBtnFrontAB.performClick();
        pickGreen();
        config.refValueText.setText(refValue);
        config.checkSound.setChecked(false);
        config.findViewById(R.id.btnSalvaConf).performClick();
        OpenCollection.drain();
        return config;
    }

    /** Picks pure green in the colour picker just opened, with "ok". */
    static void pickGreen() {
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup bars = (ViewGroup) shadowOf(picker).getView();
        ((SeekBar) bars.getChildAt(1)).setProgress(120);
        ((SeekBar) bars.getChildAt(2)).setProgress(100);
        ((SeekBar) bars.getChildAt(3)).setProgress(100);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a view's colour from its background, which must be a ColorDrawable or the cast throws.
     */
    static int colour(View button) {
        return ((ColorDrawable) button.getBackground()).getColor();
    }

    @Test
    public void savedSettingsAreReadBackAndShownAgain() throws InterruptedException {
        // A valid save finishes the screen and already shows green on the button.
        MascheraConfig config = save("USD");
        assertTrue(config.isFinishing());
        assertEquals(Color.GREEN, colour(config.colorBtnFrontAB));

        AppConfig.initDefaults(app);
        assertEquals("USD", AppConfig.getConfig("VALUTA_RIFERIMENTO"));
        // Sound switched off is stored as "0"; the material list loaded by initDefaults is
        // expected to hold nine entries.
        assertEquals("0", AppConfig.getConfig("CHECKSOUND"));
        assertEquals(9, AppConfig.materials.size());

        // A fresh screen built after the reload shows the stored currency, colour and sound state.
        MascheraConfig again = Robolectric.buildActivity(MascheraConfig.class).setup().get();
        assertEquals("USD", again.refValueText.getText().toString());
        assertEquals(Color.GREEN, colour(again.colorBtnFrontAB));
        assertFalse(again.checkSound.isChecked());
    }

    @Test
    public void anEmptyReferenceCurrencyIsRefused() throws InterruptedException {
        // With an empty currency the screen does not finish. After reloading, the currency is
        // still "EUR" and sound still "1", so none of the other changes were stored either.
        assertFalse(save("").isFinishing());

        AppConfig.initDefaults(app);
        assertEquals("EUR", AppConfig.getConfig("VALUTA_RIFERIMENTO"));
        assertEquals("1", AppConfig.getConfig("CHECKSOUND"));
    }
}
