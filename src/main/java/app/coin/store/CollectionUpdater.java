package app.coin.store;

import app.model.DefaultRow;
import app.model.CoinUpdater;

/**
 * Removes coins from the wanted list of the current collection.
 */
public final class CollectionUpdater {

    private CollectionUpdater() {
    }

    public static void delete(DefaultRow row) {
        CoinUpdater.deleteCoin(row);
    }
}
