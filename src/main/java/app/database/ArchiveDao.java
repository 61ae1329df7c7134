package app.database;

import java.util.List;

import app.dispatch.TableInit;
import app.model.Archive;
import app.model.DefaultRow;

/**
 * The wanted list: its coins and their pictures.
 */
public class ArchiveDao {

    public final EntityTable<DefaultRow> rows;
    public final EntityTable<Archive> archives;

    public ArchiveDao(TableInit database) {
        rows = new EntityTable<>(database, "wanted", DefaultRow.class, "id", "folder");
        archives = new EntityTable<>(database, "archive", Archive.class, "id");
    }

    public DefaultRow findById(long id) {
        return rows.first("id=?", id);
    }

    public List<DefaultRow> getDefaultRows() {
        return rows.getAll();
    }

    public List<Archive> getAll() {
        return archives.getAll();
    }

    /**
     * Writes the wanted coin under its key, id and timestamp as for a coin (RowDao.update).
     */
    public long updateDefaultRow(DefaultRow row) {
        return RowDao.store(rows, row);
    }

    public long updateArchive(Archive archive) {
        return archives.insert(archive);
    }

    /**
     * Makes picture imageId the one wanted coin ownerId shows, stamped with time.
     */
    public void touch(long ownerId, long imageId, long time) {
        rows.update("startId=?, endId=?", "id=?", imageId, time, ownerId);
    }

    public void deleteAll() {
        archives.deleteAll();
        rows.deleteAll();
    }
}
