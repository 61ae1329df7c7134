/*
 * Robolectric test of the ruler screen: it moves a touch along the ruler and reads the length in
 * resultText. btnCalibra locks the reading while btnPiu changes the scale, btnRegistra stores the
 * calibration under the config key CALIBRAZIONE and unlocks the ruler, and btnReset sets it back
 * to 0.
 */
package it.dv.pocket.engine.gui.maschere.strumenti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.actions.AppConfig;
import coin.ui.CoinApplication;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.Ruler;
import it.dv.pocket.engine.gui.maschere.giochi.Play;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraMisurazioniTest {

    /**
     * Sends a single ACTION_MOVE at x, with the down time equal to the event time and y fixed at
     * 10.
     */
    void touch(MascheraMisurazioni screen, float x) {
        long t = SystemClock.uptimeMillis();
        screen.ruler.onTouch(screen.ruler, MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 10, 0));
    }

    @Test
    public void measuresInCentimetresAndStoresTheCalibration() throws InterruptedException {
        Play.open();
        MascheraMisurazioni screen = Robolectric.buildActivity(MascheraMisurazioni.class).setup().get();
        // The ruler starts at x = 150 and one centimetre spans scale * 10 pixels; with scale 5, x
        // = 300 reads 3.00 cm.
        touch(screen, 150 + screen.ruler.scale * 10 * 3);
        // Commas and spaces are removed, so the check holds whatever the locale's decimal
        // separator.
        assertEquals("3.00cm", screen.resultText.getText().toString().replace(',', '.').replace(" ", ""));

        screen.findViewById(R.id.btnCalibra).performClick();
        assertTrue(screen.ruler.locked);
        touch(screen, 150);
        // While locked, moving back to the start leaves the reading at 3.00 cm.
        assertEquals("3.00cm", screen.resultText.getText().toString().replace(',', '.').replace(" ", ""));
        float base = screen.ruler.scale;
        screen.findViewById(R.id.btnPiu).performClick();
        screen.findViewById(R.id.btnPiu).performClick();
        // Each press of btnPiu adds 0.1 to the scale.
        assertEquals(base + 0.2f, screen.ruler.scale, 0.001f);
        screen.findViewById(R.id.btnRegistra).performClick();
        // Lets the queued save run before the config is read.
        Play.settle();
        // After two presses of btnPiu the stored value is "2", and saving ends the lock.
        assertEquals("2", AppConfig.getConfig("CALIBRAZIONE"));
        assertFalse(screen.ruler.locked);

        screen.findViewById(R.id.btnCalibra).performClick();
        screen.findViewById(R.id.btnReset).performClick();
        Play.settle();
        assertEquals("0", AppConfig.getConfig("CALIBRAZIONE"));
        assertEquals(Ruler.DECIMAL_FORMAT.format(0), screen.ruler.getMisurazione());
    }
}
