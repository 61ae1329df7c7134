package it.dv.pocket.engine.gui.maschere;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import android.content.Intent;
import android.os.Parcel;


import org.robolectric.RuntimeEnvironment;

import app.actions.AppConfig;
import app.actions.CoinImporter;
import app.actions.ViewUtils;
import app.catalog.CatalogRepository;
import app.database.AppDatabase;
import app.host.AppGlobals;
import app.model.Folder;
import coin.ui.CoinApplication;
import x4.CoinUpdater;
import x4.FolderFactory;

/**
 * A collection as the application holds it once BaseApplication.loadConfig is past the licence
 * gate: the databases open, the settings at their defaults, countries and coins in memory.
 */
final class TestCollection {

    private TestCollection() {
    }

    static CoinApplication open() {
        CoinApplication app = (CoinApplication) RuntimeEnvironment.getApplication();
        CatalogRepository.instance = new CatalogRepository(app);
        AppGlobals.soundPlayer = CatalogRepository.instance;
        AppGlobals.tableCounts = new int[app.getStyleNames(app).length];
        Arrays.fill(AppGlobals.tableCounts, 1);
        ViewUtils.paddingPx = (int) ViewUtils.dpToPx(app, 5);
        ViewUtils.marginPx = (int) ViewUtils.dpToPx(app, 1);
        AppGlobals.currentCoin = FolderFactory.create("MyCollection");
        AppGlobals.collectionList = CatalogRepository.database.collectionsDao().loadAll();
        AppDatabase.instance = null;
        AppDatabase.open(app, AppGlobals.currentCoin.name + ".db");
        AppConfig.initDefaults(app);
        app.items = new ArrayList<>();
        app.countries = CoinImporter.loadCoinTypes(AppDatabase.instance);
        app.wantedItems = CoinUpdater.loadWanted(AppDatabase.instance, app.items);
        app.selectedIds = new HashSet<>();
        return app;
    }

    /** The intent as another activity receives it: its extras written to a parcel and read back. */
    static Intent carried(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** Runs the work the screens hand to the shared executor and then to the main thread. */
    static void settle() throws InterruptedException {
        app.host.JoinFixture.settle();
    }

    /** Stores a country with one period and the coins labelled, and puts it in the collection. */
    static Folder country(String name, String code, String... coins) {
        return app.host.JoinFixture.country(name, code, coins);
    }
}
