/*
 * Passes volume reads, single and bulk inserts and deletes through to an EntityTable keyed by id;
 * a volume whose id is already stored is replaced on insert.
 */
package app.database;

import java.util.Arrays;
import java.util.List;

import app.dispatch.TableInit;
import app.model.Volume;

/**
 * The books and boxes of the collection.
 */
public class VolumeDao {

    public final EntityTable<Volume> table;

    public VolumeDao(TableInit database) {
        table = new EntityTable<>(database, "volume", Volume.class, "id");
    }

    public List<Volume> getAll() {
        return table.getAll();
    }

    public long insert(Volume volume) {
        return table.insert(volume);
    }

    public void insertAll(Volume[] volumes) {
        table.insertAll(Arrays.asList(volumes));
    }

    /**
     * The int id is bound as a long, as EntityTable binds every Number other than Double and
     * Float.
     */
    public void delete(int id) {
        table.delete("id=?", id);
    }

    public void deleteAll() {
        table.deleteAll();
    }
}
