package it.dv.pocket.engine.gui.maschere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.security.Permission;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.actions.AppConfig;
import app.actions.ViewUtils;
import app.database.AppDatabase;
import app.host.AppGlobals;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /**
     * The start loads the settings and the collection's database, then stops at the sign-in gate,
     * which ends the process (here turned into an exception), before any country is read.
     */
    @Test
    public void startLoadsTheCollectionThenStopsAtTheGate() throws Exception {
        final AtomicInteger exits = new AtomicInteger();
        SecurityManager previous = System.getSecurityManager();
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
        ThreadPoolExecutor executor = (ThreadPoolExecutor) AppGlobals.executorHolder.executor;
        try {
            Robolectric.buildActivity(SplashScreen.class).setup();
            long end = System.currentTimeMillis() + 30000;
            while ((exits.get() < 2 || executor.getActiveCount() > 0) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
        } finally {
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
        AppDatabase.instance.close();
    }
}
