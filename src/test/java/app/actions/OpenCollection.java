package app.actions;



import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.robolectric.RuntimeEnvironment;

import app.catalog.CatalogRepository;
import app.database.AppDatabase;
import app.host.AppGlobals;
import app.storage.BookListUtils;
import coin.ui.CoinApplication;
import x4.CoinUpdater;
import x4.FolderFactory;

/**
 * The collection as BaseApplication.loadConfigContext and loadConfig hold it, short of the licence
 * gate (loadCountries): the database open, the settings at their defaults, no countries yet.
 */
public final class OpenCollection {

    private OpenCollection() {
    }

    public static CoinApplication open() {
        CoinApplication app = (CoinApplication) RuntimeEnvironment.getApplication();
        // as at start: no screen is leaving for the desktop (an earlier save may have asked to)
        ViewUtils.returnToHome = ViewUtils.exiting = false;
        AppGlobals.tableCounts = new int[app.getStyleNames(app).length];
        Arrays.fill(AppGlobals.tableCounts, 1);
        CatalogRepository.instance = new CatalogRepository(app);
        AppGlobals.soundPlayer = CatalogRepository.instance;
        AppGlobals.currentCoin = FolderFactory.create("MyCollection");
        AppGlobals.collectionList = CatalogRepository.database.collectionsDao().loadAll();
        AppDatabase.instance = null;
        AppDatabase.open(app, "MyCollection.db");
        AppConfig.initDefaults(app);
        AppConfig.pendingEntries = BookListUtils.loadCatalogs();
        app.items = new ArrayList<>();
        app.countries = CoinImporter.loadCoinTypes(AppDatabase.instance);
        app.wantedItems = CoinUpdater.loadWanted(AppDatabase.instance, app.items);
        app.selectedIds = new HashSet<>();
        return app;
    }

    /** Waits for the app's executor, then runs what it posted to the main thread. */
    public static void drain() throws InterruptedException {
        app.host.JoinFixture.settle();
    }

    public interface Job {
        void run() throws Exception;
    }

    /**
     * Runs a job that reaches the sign-in gate (CoinImporter.loadCountries), with the exit there
     * turned into a SecurityException, which ends the job unless the job catches it.
     */
    public static void untilTheGate(Job job) throws Exception {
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
                throw new SecurityException("exit " + status);
            }
        });
        try {
            job.run();
        } catch (SecurityException exit) {
            // the gate ended the job
        } finally {
            System.setSecurityManager(previous);
            ViewUtils.exiting = false;
        }
    }
}
