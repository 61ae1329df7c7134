package app.database;

import java.util.List;

import app.dispatch.TableInit;
import app.model.ImageEntity;

/**
 * The extra images of the coins; ownerId is the id of the coin an image belongs to.
 */
public class ImageDao {

    public final EntityTable<ImageEntity> table;

    public ImageDao(TableInit database) {
        table = new EntityTable<>(database, "image", ImageEntity.class, "id");
    }

    public List<ImageEntity> getAll() {
        return table.getAll();
    }

    public long insert(ImageEntity image) {
        return table.insert(image);
    }

    public ImageEntity findById(long id) {
        return table.first("id=?", id);
    }

    /** The extra images of coin ownerId, its own picture (the coin's startId) left out. */
    public List<ImageEntity> getRecordsByParent(long ownerId) {
        return table.query("ownerId=? AND deleted=0 AND id NOT IN (SELECT startId FROM `row` WHERE id=? AND startId IS NOT NULL)", ownerId, ownerId);
    }

    public void delete(long id) {
        table.delete("id=?", id);
    }

    public void deleteItemsByParent(long ownerId) {
        table.delete("ownerId=?", ownerId);
    }

    public void deleteAll() {
        table.deleteAll();
    }

    /**
     * The bytes of one stored image picked at random, or null when there is none.
     */
    public byte[] readImage() {
        ImageEntity image = table.first("bytes IS NOT NULL AND deleted=0 ORDER BY RANDOM() LIMIT 1");
        return image == null ? null : image.bytes;
    }
}
