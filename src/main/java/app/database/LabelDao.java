/*
 * Keeps labels in an EntityTable keyed by name, so insertAll of a label whose name is already
 * stored replaces it; reads and wipes pass straight through.
 */
package app.database;

import java.util.Arrays;
import java.util.List;

import app.dispatch.TableInit;
import app.model.Label;

/**
 * The labels of the collection, one per name.
 */
public class LabelDao {

    public final EntityTable<Label> table;

    public LabelDao(TableInit database) {
        table = new EntityTable<>(database, "label", Label.class, "name");
    }

    public List<Label> getAll() {
        return table.getAll();
    }

    public void insertAll(Label[] labels) {
        table.insertAll(Arrays.asList(labels));
    }

    public void deleteAll() {
        table.deleteAll();
    }
}
