package it.dv.pocket.engine.gui.maschere;



import app.actions.AppConfig;
import app.actions.ViewUtils;
import app.catalog.CatalogRepository;
import app.database.AppDatabase;
import app.host.AppGlobals;
import app.host.BaseApplication;
import app.storage.BookListUtils;

import app.model.FolderFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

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
        AppGlobals.currentCollection = AppGlobals.collectionList.isEmpty() ? FolderFactory.create("MyCollection") : FolderFactory.current();
        AppDatabase.instance = null;
        AppDatabase.open(app, "MyCollection.db");
        AppConfig.initDefaults(app);
        AppConfig.pendingEntries = BookListUtils.loadCatalogs();
        app.items = new ArrayList<>();
        app.countries = new ArrayList<>();
        app.wantedItems = new ArrayList<>();
        app.selectedIds = new HashSet<>();
    }

    /** Runs the work the screens hand to the shared executor and then to the main thread. */
    public static void drain() throws InterruptedException {
        app.host.JoinFixture.settle();
    }
}
