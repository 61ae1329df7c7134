package app.database;

import java.util.ArrayList;
import java.util.List;

import app.dispatch.TableInit;
import app.model.Folder;
import app.model.ImageEntity;
import app.model.Row;

/**
 * The coins of the collection; reference holds the code of the country a coin belongs to.
 */
public class RowDao {

    public final EntityTable<Row> table;
    public final ImageDao images;
    public final FolderDao folders;

    public RowDao(TableInit database, ImageDao images, FolderDao folders) {
        table = new EntityTable<>(database, "row", Row.class, "id", "folder");
        this.images = images;
        this.folders = folders;
    }

    /**
     * The coins of the country with id folderId; none when there is no such country.
     */
    public List<Row> getById(long folderId) {
        Folder folder = folders.getById(folderId);
        return folder == null ? new ArrayList<Row>() : findByFolder(folder.imagePath);
    }

    public List<Row> getRows() {
        return table.getAll();
    }

    public List<Row> findByFolder(String reference) {
        return table.query("reference=?", reference);
    }

    public Row findById(long id) {
        return table.first("id=?", id);
    }

    public long insert(Row row) {
        return update(row);
    }

    /**
     * Writes the coin under its key, adding it when no row has that key. The key is both id and
     * timestamp (the name the coin screens read): a coin known by its timestamp alone is written
     * under it, and a new coin (key 0) gets its key in both.
     */
    public long update(Row row) {
        return store(table, row);
    }

    static <T extends Row> long store(EntityTable<T> table, T row) {
        if (row.id == 0) {
            row.id = row.timestamp;
        }
        long id = table.insert(row);
        if (row.timestamp != id) {
            row.timestamp = id;
            table.update("timestamp=?", "id=?", id, id);
        }
        return id;
    }

    public void delete(long id) {
        table.delete("id=?", id);
    }

    public void deleteAll() {
        table.deleteAll();
    }

    public List<ImageEntity> getImages() {
        return images.getAll();
    }

    public long updateImage(ImageEntity image) {
        return images.insert(image);
    }

    /**
     * Makes image imageId the picture of coin ownerId (its startId), stamped with time (its endId).
     */
    public void touch(long ownerId, long imageId, long time) {
        table.update("startId=?, endId=?", "id=?", imageId, time, ownerId);
    }
}
