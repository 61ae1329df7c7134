/*
 * Checks that values written through AppConfig survive a new start. Each test writes settings or
 * searches, clears AppConfig.config and calls initDefaults again, then expects to read back what
 * was stored in the database opened as test.db.
 */
package app.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.AppDatabase;
import app.host.AppGlobals;
import app.host.JoinFixture;
import app.model.CoinEntity;
import app.search.SearchCriteria;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private AppDatabase db;

    @Before
    public void open() {
        // An instance left open by an earlier test is closed before a fresh database is opened.
        if (AppDatabase.instance != null) AppDatabase.instance.close();
        db = AppDatabase.open(ctx, "test.db");
        // Set by the start before the settings are loaded.
        AppGlobals.tableCounts = new int[AppGlobals.application.getStyleNames(ctx).length];
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void savedSettingIsReadBackOverTheDefaultOnTheNextStart() {
        AppConfig.initDefaults(ctx);
        AppConfig.putConfig("JPEG_QUALITY", "80");
        // REPORT_PATH is stored with no value, so the reload must give null for it.
        db.configDao().insert(new CoinEntity("REPORT_PATH", null));

        // Clearing config and calling initDefaults again mimics the next start.
        AppConfig.config = null;
        AppConfig.initDefaults(ctx);
        assertEquals("80", AppConfig.getConfig("JPEG_QUALITY"));
        // EXTRA was never written, so its expected value comes from initDefaults alone.
        assertEquals("1A", AppConfig.getConfig("EXTRA"));
        assertNull(AppConfig.getConfig("REPORT_PATH"));
    }

    @Test
    public void aSavedSearchKeepsItsCategoriesOnTheNextStart() throws InterruptedException {
        AppConfig.initDefaults(ctx);
        SearchCriteria search = SearchCriteria.create("IT", false, null, 0);
        search.name = "Italy";
        search.categories = Arrays.asList(3, 5);
        search.allCategories = false;
        AppConfig.searchCriteria.add(search);
        AppConfig.saveSearchCriteria();
        // settle is called before the reload so the saved search is in the database when it is
        // read again.
        JoinFixture.settle();

        AppConfig.config = null;
        AppConfig.initDefaults(ctx);
        assertEquals("Italy", AppConfig.searchCriteria.get(0).name);
        // The category list must come back in the same order, [3, 5], which shows the order
        // survives the save.
        assertEquals(Arrays.asList(3, 5), AppConfig.searchCriteria.get(0).categories);
    }
}
