package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

import app.database.AppDatabase;
import app.model.Archive;
import app.model.BookmarkEntry;
import app.model.ImageEntity;
import app.model.Row;
import storage.CellUpdater;
import app.model.CoinUpdater;

/**
 * The pictures of the coins in the current collection's database. A coin's picture holds its
 * front and back side by side; the coin keeps its id in startId and the time it was stored in
 * endId. Pictures of the collection's coins are in the image table, those of wanted coins
 * (wanted true) in the archive table.
 */
public final class BitmapCodec {

    /** One matrix shared by the drawing code; users reset it first. */
    public static final Matrix matrix = new Matrix();

    private BitmapCodec() {
    }

    public static Bitmap decode(byte[] bytes) {
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap decode(Long pictureId, boolean wanted) {
        return decode(readPicture(pictureId, wanted));
    }

    /**
     * The picture as JPEG bytes, or null for no picture.
     */
    public static byte[] encode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    public static byte[] toBytes(Bitmap bitmap) {
        return encode(bitmap);
    }

    /**
     * A copy that can be drawn on; null stays null.
     */
    public static Bitmap copy(Bitmap bitmap) {
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * The bytes of stored picture pictureId, or null when there is none.
     */
    public static byte[] readPicture(Long pictureId, boolean wanted) {
        if (pictureId == null) {
            return null;
        }
        if (wanted) {
            Archive archive = AppDatabase.instance.archives().archives.first("id=?", pictureId);
            return archive == null || archive.deleted ? null : archive.data;
        }
        ImageEntity image = AppDatabase.instance.imageDao().findById(pictureId);
        return image == null || image.deleted ? null : image.bytes;
    }

    public static byte[] load(Long pictureId, boolean wanted) {
        return readPicture(pictureId, wanted);
    }

    public static byte[] loadFlag(Long pictureId, boolean wanted) {
        return readPicture(pictureId, wanted);
    }

    public static byte[] loadImage(long pictureId, boolean wanted) {
        return readPicture(pictureId, wanted);
    }

    /**
     * The picture of the coin with id rowId; side 1 is the whole picture, front and back.
     */
    public static Bitmap loadImage(boolean wanted, long rowId, int side) {
        Row row = wanted ? AppDatabase.instance.archives().rows.first("id=?", rowId)
                : AppDatabase.instance.rows().table.first("id=?", rowId);
        return row == null ? null : half(decode(readPicture(row.startId, wanted)), side);
    }

    /**
     * Stores bytes as the coin's picture, replacing the one it had, and saves the coin with the
     * picture's id and time. Null bytes leave the coin without a picture.
     */
    public static void save(Row row, byte[] bytes, boolean wanted) {
        long time = System.currentTimeMillis();
        if (bytes == null) {
            row.startId = null;
        } else if (wanted) {
            Archive archive = new Archive();
            if (row.startId != null) {
                archive.id = row.startId;
            }
            archive.ownerId = row.id;
            archive.coinId = row.id;
            archive.data = bytes;
            archive.timestamp = time;
            archive.modifiedTime = time;
            row.startId = AppDatabase.instance.archives().updateArchive(archive);
        } else {
            ImageEntity image = new ImageEntity();
            if (row.startId != null) {
                image.id = row.startId;
            }
            image.ownerId = row.id;
            image.bytes = bytes;
            image.timestamp = time;
            row.startId = AppDatabase.instance.imageDao().insert(image);
        }
        row.endId = time;
        if (wanted) {
            CoinUpdater.update((app.model.DefaultRow) row, false);
        } else {
            CellUpdater.update(row, false);
        }
    }

    public static void save(Row row, Bitmap bitmap, boolean wanted) {
        save(row, encode(bitmap), wanted);
    }

    public static void saveImage(Row row, byte[] bytes, boolean wanted) {
        save(row, bytes, wanted);
    }

    public static void storePicture(Row row, byte[] bytes, boolean wanted) {
        save(row, bytes, wanted);
    }

    public static void collect(Row row, byte[] bytes, boolean wanted) {
        save(row, bytes, wanted);
    }

    /**
     * Stores bytes as extra picture pictureId of the coin with id rowId.
     */
    public static void storePictureById(Long pictureId, long rowId, byte[] bytes, boolean wanted) {
        long time = System.currentTimeMillis();
        if (wanted) {
            Archive archive = new Archive();
            archive.id = pictureId;
            archive.ownerId = rowId;
            archive.coinId = rowId;
            archive.data = bytes;
            archive.timestamp = time;
            archive.modifiedTime = time;
            AppDatabase.instance.archives().updateArchive(archive);
        } else {
            ImageEntity image = new ImageEntity();
            image.id = pictureId;
            image.ownerId = rowId;
            image.bytes = bytes;
            image.timestamp = time;
            AppDatabase.instance.imageDao().insert(image);
        }
    }

    /**
     * The picture attached to a card under fileName, or else the picture of the coin whose id
     * fileName is, as JPEG: side 1 is its back (right half), 2 its front (left half), 3 the whole
     * picture.
     */
    public static byte[] loadScaledBytes(String fileName, int side) {
        for (BookmarkEntry entry : AppDatabase.instance.bookmarks().getAll()) {
            if (fileName.equals(entry.fileName)) {
                return encode(half(decode(entry.content), side == 1 ? 2 : side == 2 ? 0 : 1));
            }
        }
        return encode(loadImage(false, Long.parseLong(fileName), side == 1 ? 2 : side == 2 ? 0 : 1));
    }

    /**
     * side 0 is the left half, 2 the right half, any other the whole picture.
     */
    private static Bitmap half(Bitmap bitmap, int side) {
        if (bitmap == null || (side != 0 && side != 2)) {
            return bitmap;
        }
        int width = bitmap.getWidth() / 2;
        return Bitmap.createBitmap(bitmap, side == 0 ? 0 : width, 0, width, bitmap.getHeight());
    }
}
