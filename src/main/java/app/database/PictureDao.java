package app.database;

import app.model.Archive;
import app.model.ImageEntity;

/**
 * The pictures of a collection's coins looked up by the coin they belong to: a coin's in the image
 * table, a wanted coin's in the archive table.
 */
public class PictureDao {

    public final ImageDao images;
    public final ArchiveDao archives;

    public PictureDao(ImageDao images, ArchiveDao archives) {
        this.images = images;
        this.archives = archives;
    }

    /**
     * The picture of the coin with id rowId, or null.
     */
    public ImageEntity findById(long rowId) {
        return images.table.first("ownerId=? AND deleted=0", rowId);
    }

    /**
     * The picture of the wanted coin with id rowId, or null.
     */
    public Archive findByKey(long rowId) {
        return archives.archives.first("ownerId=? AND deleted=0", rowId);
    }
}
