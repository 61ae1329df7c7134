/*
 * Thin wrapper that gives the flag table lookup by code, plus insert, bulk insert and wipe, all
 * through one EntityTable.
 */
package app.database;

import java.util.Arrays;
import java.util.List;

import app.dispatch.TableInit;
import app.model.CollectionEntity;

/**
 * The flag images, one row per country code.
 */
public class FlagDao {

    public final EntityTable<CollectionEntity> table;

    public FlagDao(TableInit database) {
        // Rows are keyed by code, so inserting a flag whose code is already stored replaces that
        // row. find returns null through first when no row has the code.
        table = new EntityTable<>(database, "flag", CollectionEntity.class, "code");
    }

    public List<CollectionEntity> getAll() {
        return table.getAll();
    }

    public CollectionEntity find(String code) {
        return table.first("code=?", code);
    }

    public long insert(CollectionEntity flag) {
        return table.insert(flag);
    }

    public void insertAll(CollectionEntity[] flags) {
        table.insertAll(Arrays.asList(flags));
    }

    public void deleteAll() {
        table.deleteAll();
    }
}
