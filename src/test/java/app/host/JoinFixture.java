package app.host;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.actions.AppConfig;
import app.actions.ViewUtils;
import app.actions.CoinImporter;
import app.catalog.CatalogRepository;
import app.database.AppDatabase;
import app.model.Citation;
import app.model.Folder;
import app.model.Row;
import app.storage.BookListUtils;
import coin.ui.CoinApplication;
import app.model.CoinUpdater;
import app.model.FolderFactory;

/**
 * The collection as BaseApplication.loadConfig leaves it past the licence gate, and a tap on a
 * row of the last popup menu shown.
 */
public final class JoinFixture {

    private JoinFixture() {
    }

    public static CoinApplication open() {
        CoinApplication app = (CoinApplication) RuntimeEnvironment.getApplication();
        // as at start: no screen is leaving for the desktop (an earlier save may have asked to)
        ViewUtils.returnToHome = ViewUtils.exiting = false;
        ViewUtils.paddingPx = (int) ViewUtils.dpToPx(app, 5);
        ViewUtils.marginPx = (int) ViewUtils.dpToPx(app, 1);
        CatalogRepository.instance = new CatalogRepository(app);
        AppGlobals.catalogRepository = CatalogRepository.instance;
        AppGlobals.currentCollection = FolderFactory.create("MyCollection");
        AppGlobals.collectionList = CatalogRepository.database.collectionsDao().loadAll();
        AppGlobals.tableCounts = new int[app.getStyleNames(app).length];
        Arrays.fill(AppGlobals.tableCounts, 1);
        AppDatabase.instance = null;
        AppDatabase.open(app, AppGlobals.currentCollection.name + ".db");
        AppConfig.initDefaults(app);
        AppConfig.pendingEntries = BookListUtils.loadCatalogs();
        app.items = new ArrayList<>();
        app.countries = CoinImporter.loadCoinTypes(AppDatabase.instance);
        app.wantedItems = CoinUpdater.loadWanted(AppDatabase.instance, app.items);
        app.selectedIds = new HashSet<>();
        return app;
    }

    /** Stores a country with one period and the coins labelled, and puts it in the collection. */
    public static Folder country(String name, String code, String... coins) {
        Folder folder = new Folder();
        folder.name = folder.location = name;
        folder.imagePath = code;
        AppDatabase.instance.folderDao().insert(folder);
        Citation period = new Citation();
        period.rank = 1;
        period.title = name + " period";
        period.memo = code;
        folder.slots = new ArrayList<>();
        folder.slots.add(period);
        AppDatabase.instance.citationDao().insertAll(new Citation[]{period});
        folder.rows = folder.items = new ArrayList<>();
        for (String label : coins) {
            Row row = new Row(folder);
            row.label = label;
            row.reference = code;
            AppDatabase.instance.rowDao().insert(row);
            row.folder = folder;
            folder.items.add(row);
        }
        AppGlobals.application.items.add(folder);
        return folder;
    }

    /** Taps row index of the popup menu shown last. */
    public static void tapMenu(int index) {
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View list = ((ViewGroup) popup.getContentView()).getChildAt(0);
        ((ViewGroup) list).getChildAt(index).performClick();
    }

    /**
     * Runs the work handed to the shared executor, then what it posted to the main thread, until
     * neither hands on more. A round ends when every pool thread holds one of its markers at once:
     * the pool takes tasks in order, so each task handed on before the markers has ended.
     */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor executor = AppGlobals.executorHolder.executor;
        int threads = executor.getMaximumPoolSize();
        for (int round = 0; round < 20; round++) {
            long before = executor.getTaskCount();
            CountDownLatch running = new CountDownLatch(threads), ended = new CountDownLatch(threads);
            for (int marker = 0; marker < threads; marker++)
                executor.execute(() -> {
                    running.countDown();
                    try {
                        running.await(5, TimeUnit.SECONDS);
                    } catch (InterruptedException ignored) {
                    }
                    ended.countDown();
                });
            ended.await(10, TimeUnit.SECONDS);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (executor.getTaskCount() == before + threads)
                return;
        }
    }
}
