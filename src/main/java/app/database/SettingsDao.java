/*
 * Reads and writes the config table through two EntityTable views of different entity classes.
 * Every write and delete goes through the CoinEntity view, while list reads the same rows as
 * MultiRow.
 */
package app.database;

import java.util.Arrays;
import java.util.List;

import app.dispatch.TableInit;
import app.model.CoinEntity;
import app.model.MultiRow;

/**
 * The collection's settings, one row per key.
 */
public class SettingsDao {

    public final EntityTable<CoinEntity> table;
    public final EntityTable<MultiRow> rows;

    public SettingsDao(TableInit database) {
        table = new EntityTable<>(database, "config", CoinEntity.class, "key");
        // Its CREATE TABLE IF NOT EXISTS finds the table made on the line above and leaves it as
        // is.
        rows = new EntityTable<>(database, "config", MultiRow.class, "key");
    }

    public List<CoinEntity> getAll() {
        return table.getAll();
    }

    public List<MultiRow> list() {
        return rows.getAll();
    }

    public long insert(CoinEntity entity) {
        return table.insert(entity);
    }

    public void insertAll(CoinEntity[] entities) {
        table.insertAll(Arrays.asList(entities));
    }

    public void delete(String key) {
        table.delete("`key`=?", key);
    }

    public void deleteAll() {
        table.deleteAll();
    }

    public void clear() {
        table.deleteAll();
    }
}
