package app.actions;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.coin.insert.ColnectDialogTask;
import app.coins.CoinCatalogProvider;
import app.database.AppDatabase;
import app.host.AppGlobals;
import coin.ui.CoinApplication;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigColnect;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class ColnectMapCodecTest {

    @Test
    public void storedCatalogueMapsDecodeToTheSameMaps() {
        CoinApplication app = (CoinApplication) RuntimeEnvironment.getApplication();
        AppDatabase.instance = null;
        AppDatabase.open(app, "MyCollection.db");
        AppGlobals.tableCounts = new int[app.getStyleNames(app).length];
        Arrays.fill(AppGlobals.tableCounts, 1);
        AppConfig.initDefaults(app);
        Map<String, Integer> borders = new HashMap<>();
        borders.put("Reeded", 3);
        borders.put("Plain", 12);
        CoinCatalogProvider.typeOneIndex = borders;
        CoinCatalogProvider.typeSixIndex = new HashMap<>(Collections.singletonMap("Round", 7));

        new ColnectDialogTask(Robolectric.buildActivity(MascheraDialogConfigColnect.class).get(), 0).run();
        AppConfig.initDefaults(app);

        assertEquals(borders, ColnectMapCodec.decode(AppConfig.getConfig("COLN_BORDERS")));
        assertEquals(Collections.singletonMap("Round", 7), ColnectMapCodec.decode(AppConfig.getConfig("COLN_SHAPES")));
    }
}
