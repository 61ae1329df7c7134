package app.database;

import java.util.Arrays;
import java.util.List;

import app.dispatch.TableInit;
import app.model.AlbumEntity;
import app.model.PageEntry;

/**
 * The PDF catalogue page ranges.
 */
public class PageDao {

    public final EntityTable<AlbumEntity> table;

    public PageDao(TableInit database) {
        table = new EntityTable<>(database, "pdf", AlbumEntity.class, "id");
    }

    public List<AlbumEntity> getAll() {
        return table.getAll();
    }

    public long insert(AlbumEntity entity) {
        return table.insert(entity);
    }

    /**
     * Inserts the entry, or replaces the one with the same id; the entries of this table are
     * AlbumEntity rows.
     */
    public long upsert(PageEntry entity) {
        return table.insert((AlbumEntity) entity);
    }

    public void insertAll(AlbumEntity[] entities) {
        table.insertAll(Arrays.asList(entities));
    }

    public void delete(long id) {
        table.delete("id=?", id);
    }

    public void deleteAll() {
        table.deleteAll();
    }
}
