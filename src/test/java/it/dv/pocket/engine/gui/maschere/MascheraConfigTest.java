package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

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

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class MascheraConfigTest {

    private Application app;

    @Before
    public void openCollection() {
        app = RuntimeEnvironment.getApplication();
        OpenCollection.open();
    }

    private static MascheraConfig save(String refValue) throws InterruptedException {
        MascheraConfig config = Robolectric.buildActivity(MascheraConfig.class).setup().get();
        config.refValueText.setText(refValue);
        config.checkSound.setChecked(false);
        config.findViewById(R.id.btnSalvaConf).performClick();
        OpenCollection.drain();
        return config;
    }

    @Test
    public void savedSettingsAreReadBackAndShownAgain() throws InterruptedException {
        assertTrue(save("USD").isFinishing());

        AppConfig.initDefaults(app);
        assertEquals("USD", AppConfig.getConfig("VALUTA_RIFERIMENTO"));
        assertEquals("0", AppConfig.getConfig("CHECKSOUND"));
        assertEquals(9, AppConfig.materials.size());

        MascheraConfig again = Robolectric.buildActivity(MascheraConfig.class).setup().get();
        assertEquals("USD", again.refValueText.getText().toString());
        assertFalse(again.checkSound.isChecked());
    }

    @Test
    public void anEmptyReferenceCurrencyIsRefused() throws InterruptedException {
        assertFalse(save("").isFinishing());

        AppConfig.initDefaults(app);
        assertEquals("EUR", AppConfig.getConfig("VALUTA_RIFERIMENTO"));
        assertEquals("1", AppConfig.getConfig("CHECKSOUND"));
    }
}
