package photo;

import android.graphics.Bitmap;

/**
 * Frees the full-size picture of the photo screen (MascheraFoto) once it is closed.
 */
public final class PhotoStore {

    private PhotoStore() {
    }

    public static void release(Bitmap photo) {
        if (photo != null && !photo.isRecycled())
            photo.recycle();
    }
}
