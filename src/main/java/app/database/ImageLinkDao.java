package app.database;

import app.dispatch.TableInit;
import app.model.Attachment;

/**
 * Pictures taken over from another coin, linked to the coin that now shows them, and the sketch
 * notes of the coins.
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
     * The sketch notes stored for coin coinId (the sketch is in fileName), or null.
     */
    public Attachment findNotes(long coinId) {
        return table.first("coinId=? AND fileName IS NOT NULL", coinId);
    }

    /**
     * Deletes the sketch notes stored for coin coinId.
     */
    public void deleteNotes(long coinId) {
        table.delete("coinId=? AND fileName IS NOT NULL", coinId);
    }

    /**
     * Makes the linked picture the one coin coinId shows.
     */
    public void update(long coinId, long attachmentId, long timestamp) {
        rows.touch(coinId, attachmentId, timestamp);
    }
}
