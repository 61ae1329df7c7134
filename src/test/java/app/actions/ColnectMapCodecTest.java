/*
 * Round-trips two catalogue lookup maps through the app's settings. A border map and a shape map
 * are put into CoinCatalogProvider, then ColnectDialogTask is run and AppConfig.initDefaults is
 * called. The COLN_BORDERS and COLN_SHAPES settings are decoded back with ColnectMapCodec.decode
 * and compared with the originals. The same maps then back findItem on AppGlobals.colnectMapCodec.
 */
package app.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.coin.insert.ColnectDialogTask;
import app.coins.CoinCatalogProvider;
import app.host.AppGlobals;
import coin.ui.CoinApplication;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigColnect;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoinApplication.class)
public class ColnectMapCodecTest {

    @Test
    public void storedCatalogueMapsDecodeToTheSameMapsAndFindTheSymbols() {
        CoinApplication app = OpenCollection.open();
        Map<String, Integer> borders = new HashMap<>();
        borders.put("Reeded", 3);
        borders.put("Plain", 1);
        CoinCatalogProvider.typeOneIndex = borders;
        CoinCatalogProvider.typeSixIndex = new HashMap<>(Collections.singletonMap("Round", 1));

        // The activity is built but never set up; it only serves as the task's activity.
        new ColnectDialogTask(Robolectric.buildActivity(MascheraDialogConfigColnect.class).get(), 0).run();
        AppConfig.initDefaults(app);
        // read back as BaseApplication.loadConfig reads them
        CoinCatalogProvider.typeOneIndex = ColnectMapCodec.decode(AppConfig.getConfig("COLN_BORDERS"));
        CoinCatalogProvider.typeSixIndex = ColnectMapCodec.decode(AppConfig.getConfig("COLN_SHAPES"));

        assertEquals(borders, CoinCatalogProvider.typeOneIndex);
        assertEquals(Collections.singletonMap("Round", 1), CoinCatalogProvider.typeSixIndex);
        // Reeded maps to 3 under type 1, so its name is primaryNames[3]; type 6 reads
        // secondaryNames, here at index 1 for Round.
        assertEquals(ViewUtils.primaryNames[3], AppGlobals.colnectMapCodec.findItem(1, "Reeded").name);
        assertEquals(ViewUtils.secondaryNames[1], AppGlobals.colnectMapCodec.findItem(6, "Round").name);
        assertNull(AppGlobals.colnectMapCodec.findItem(1, "Milled"));
        // Reeded is known only under type 1, so looking it up as type 2 finds nothing.
        assertNull(AppGlobals.colnectMapCodec.findItem(2, "Reeded"));
    }
}
