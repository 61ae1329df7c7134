package it.dv.pocket.engine.gui.maschere;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.actions.AppConfig;
import app.actions.ViewUtils;
import app.catalog.CatalogRepository;
import app.database.AppDatabase;
import app.host.AppGlobals;
import app.host.BaseApplication;
import app.storage.BookListUtils;

import x4.FolderFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.ThreadPoolExecutor;

/** Test set-up: the collection as BaseApplication.loadConfigContext opens it, short of the licence gate. */
public final class OpenCollection {

    private OpenCollection() {
    }

    public static void open() {
        BaseApplication app = AppGlobals.application;
        // As on a fresh start: a settings save of an earlier test may have asked to return home.
        ViewUtils.returnToHome = false;
        AppGlobals.tableCounts = new int[app.getStyleNames(app).length];
        Arrays.fill(AppGlobals.tableCounts, 1);
        CatalogRepository.instance = new CatalogRepository(app);
        AppGlobals.collectionList = CatalogRepository.database.collectionsDao().loadAll();
        AppGlobals.currentCoin = AppGlobals.collectionList.isEmpty() ? FolderFactory.create("MyCollection") : FolderFactory.current();
        AppDatabase.instance = null;
        AppDatabase.open(app, "MyCollection.db");
        AppConfig.initDefaults(app);
        AppConfig.pendingEntries = BookListUtils.loadCatalogs();
        app.items = new ArrayList<>();
        app.countries = new ArrayList<>();
        app.wantedItems = new ArrayList<>();
        app.selectedIds = new HashSet<>();
    }

    /**
     * Waits for the app's executor, then runs what it posted to the main thread, twice over for
     * work that the main thread hands back to the executor.
     */
    public static void drain() throws InterruptedException {
        ThreadPoolExecutor executor = AppGlobals.executorHolder.executor;
        for (int round = 0; round < 2; round++) {
            // A task just handed to a new pool thread is briefly in no count, so the first look waits.
            do
                Thread.sleep(10);
            while (executor.getCompletedTaskCount() < executor.getTaskCount());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
