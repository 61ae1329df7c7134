package app.coin.insert;

import app.catalog.CatalogRepository;
import app.host.AppGlobals;
import it.dv.pocket.engine.gui.maschere.MascheraDesktop;

/**
 * Replaces the shared list of collections with the ones stored now, on whichever thread runs it.
 */
public final class AccountRefresher implements Runnable {
    public static final AccountRefresher INSTANCE = new AccountRefresher();

    @Override
    public final void run() {
        final int clDialog = MascheraDesktop.columns;
        AppGlobals.collectionList = CatalogRepository.instance.collectionsDao().loadAll();
    }
}
