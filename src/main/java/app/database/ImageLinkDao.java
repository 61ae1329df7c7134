package app.database;

import app.dispatch.TableInit;
import app.model.Attachment;

/**
 * Pictures taken over from another coin, linked to the coin that now shows them.
 */
public class ImageLinkDao {

    public final EntityTable<Attachment> table;
    public final RowDao rows;

    public ImageLinkDao(TableInit database, RowDao rows) {
        table = new EntityTable<>(database, "image_link", Attachment.class, "id");
        this.rows = rows;
    }

    public long insert(Attachment attachment) {
        return table.insert(attachment);
    }

    /**
     * Makes the linked picture the one coin coinId shows.
     */
    public void update(long coinId, long attachmentId, long timestamp) {
        rows.touch(coinId, attachmentId, timestamp);
    }
}
