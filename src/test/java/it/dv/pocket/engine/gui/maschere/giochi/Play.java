package it.dv.pocket.engine.gui.maschere.giochi;


import java.util.ArrayList;
import java.util.Hashtable;

import org.robolectric.RuntimeEnvironment;

import app.actions.AppConfig;
import app.catalog.CatalogRepository;
import app.database.AppDatabase;
import app.host.AppGlobals;
import coin.ui.CoinApplication;
import app.model.FolderFactory;

/** The application as it stands past the licence gate, with an empty collection open. */
public final class Play {

    private Play() {
    }

    public static CoinApplication open() {
        CoinApplication app = (CoinApplication) RuntimeEnvironment.getApplication();
        CatalogRepository.instance = new CatalogRepository(app);
        AppGlobals.catalogRepository = CatalogRepository.instance;
        AppGlobals.currentCollection = FolderFactory.create("MyCollection");
        AppDatabase.instance = null;
        AppDatabase.open(app, AppGlobals.currentCollection.name + ".db");
        AppConfig.config = new Hashtable<>();
        app.items = new ArrayList<>();
        return app;
    }

    /** Runs the work the screens hand to the shared executor and then to the main thread. */
    public static void settle() throws InterruptedException {
        app.host.JoinFixture.settle();
    }
}
