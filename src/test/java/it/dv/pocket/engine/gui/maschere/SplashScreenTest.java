/*
 * One test runs the real launch from the launcher intent. It seeds MyCollection.db with a colour
 * setting and a flag row, swaps in a SecurityManager that counts and blocks System.exit, and waits
 * until two exits have been seen and the shared executor is idle. It then checks what the launch
 * loaded: settings, colours, fonts, the database name and the flag caches. Globals the launch
 * changes are restored at the end for later tests.
 */
package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.security.Permission;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.dv.pocket.engine.R;

import app.actions.AppConfig;
import app.actions.ViewUtils;
import app.database.AppDatabase;
import app.catalog.CatalogRepository;
import app.host.AppGlobals;
import app.host.BaseApplication;
import app.model.CoinEntity;
import app.model.CollectionEntity;
import util.StringUtil;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /**
     * The start from the launcher shows the app's name and version; the first start creates MyCollection and loads its settings and flags, then stops at the
     * sign-in gate, which ends the process (here turned into an exception), before any country is
     * read.
     */
    @Test
    public void startLoadsTheCollectionThenStopsAtTheGate() throws Exception {
        // The repository and any open database are dropped so the splash screen opens
        // MyCollection.db itself.
        CatalogRepository.instance = null;
        if (AppDatabase.instance != null) AppDatabase.instance.close();
        // The colour is saved because the stored setting changes it to 7, and it is put back after
        // the check.
        int colour6 = ViewUtils.customColor6;
        AppDatabase stored = AppDatabase.open(RuntimeEnvironment.getApplication(), "MyCollection.db");
        // CUSTOM_COLORS holds the current colours except slot 6, set to 7, so reading 7 later
        // proves the stored setting was loaded.
        stored.configDao().insert(new CoinEntity("CUSTOM_COLORS", StringUtil.formatIntPairs(new int[]{ViewUtils.customColor0,
                ViewUtils.customColor1, ViewUtils.customColor2, ViewUtils.customColor3, ViewUtils.customColor4, ViewUtils.customColor5, 7,
                ViewUtils.customColor7, ViewUtils.customColor8, ViewUtils.customColor9, ViewUtils.customColor10, ViewUtils.customColor11})));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        CollectionEntity flag = new CollectionEntity();
        flag.code = "IT";
        flag.bitmapData = png.toByteArray();
        // The drawable bytes are empty while the bitmap bytes are a real PNG; the caches checked
        // at the end tell the two apart.
        flag.drawableData = new byte[0];
        stored.collectionDao().insert(flag);
        stored.close();
        final AtomicInteger exits = new AtomicInteger();
        SecurityManager previous = System.getSecurityManager();
        // Both permission checks allow everything, so only checkExit acts: it counts the call and
        // throws, which stops the exit and keeps the test JVM running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                exits.incrementAndGet();
                throw new SecurityException("exit " + status);
            }
        });
        // The cast lets the wait loop read getActiveCount on the shared executor.
        ThreadPoolExecutor executor = (ThreadPoolExecutor) AppGlobals.executorHolder.executor;
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashScreen.class.getName(), launcher.getComponent().getClassName());
        try {
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
            assertEquals("Pocket Coins 1.0", ((TextView) splash.findViewById(R.id.lbl1)).getText().toString());
            long end = System.currentTimeMillis() + 30000;
            // The wait ends on two exits with no task running, or after 30 seconds, so a launch
            // that never reaches the gate still ends the test.
            while ((exits.get() < 2 || executor.getActiveCount() > 0) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
        } finally {
            // The previous manager goes back in finally, so a failing assert cannot leave exits
            // blocked for later tests.
            System.setSecurityManager(previous);
        }
        assertTrue(ViewUtils.exiting);
        ViewUtils.exiting = false;
        assertEquals(2, exits.get());
        assertTrue(AppGlobals.application.items.isEmpty());
        assertEquals("1A", AppConfig.getConfig("EXTRA"));
        assertNotNull(ViewUtils.hiddenBitmap);
        assertNotNull(ViewUtils.symbolTypeface);
        assertEquals("MyCollection.db", AppDatabase.instance.name);
        assertEquals(7, ViewUtils.customColor6);
        ViewUtils.customColor6 = colour6;
        assertNotNull(BaseApplication.bitmapCache.get("IT"));
        assertFalse(BaseApplication.drawableCache.containsKey("IT"));
        AppDatabase.instance.close();
    }
}
