/*
 * Saves searches through an EntityTable keyed by the key field; inserting a search whose key is
 * already present replaces it, and getAll and deleteAll cover the whole table.
 */
package app.database;

import java.util.List;

import app.dispatch.TableInit;
import app.model.CoinEntity;

/**
 * The saved searches, each stored under its name.
 */
public class SearchDao {

    public final EntityTable<CoinEntity> table;

    public SearchDao(TableInit database) {
        table = new EntityTable<>(database, "search", CoinEntity.class, "key");
    }

    public List<CoinEntity> getAll() {
        return table.getAll();
    }

    public long insert(CoinEntity search) {
        return table.insert(search);
    }

    public void deleteAll() {
        table.deleteAll();
    }
}
