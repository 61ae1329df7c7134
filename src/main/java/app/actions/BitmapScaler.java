/*
 * Decodes a drawable resource to an exact target size in two passes. A bounds-only decode reads
 * the source dimensions, and a power-of-two sample size is chosen from them. The subsampled bitmap
 * is then stretched to width by height.
 */
package app.actions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Factory for scaled bitmaps
 */

public class BitmapScaler {

    public static Bitmap loadScaledBitmap(Context context, int drawableId, int width, int height) {
        try {
            // calcola il fattore di scala minore tra altezza e larghezza
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, this decode fills only outWidth and outHeight and
            // allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(context.getResources(), drawableId, options);
            int imageHeight = options.outHeight;
            int imageWidth = options.outWidth;
            int inSampleSize = 1;

            if (imageHeight > height || imageWidth > width) {
                int halfHeight = imageHeight / 2;
                int halfWidth = imageWidth / 2;

                // Doubles the sample size while both halved sides, divided by it, still reach the
                // target. For example, a 1000x800 source and a 200x200 target give halves of 500
                // and 400: 1 passes and becomes 2, 2 passes (250, 200) and becomes 4, and 4 fails
                // (125). So the image is decoded at about 250x200.
                while ((halfHeight / inSampleSize) >= height && (halfWidth / inSampleSize) >= width) {
                    inSampleSize *= 2;
                }
            }

            // carica l'immagine usando il fattore di scala
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            // The subsampled bitmap is stretched to exactly width x height, so the aspect ratio is
            // not kept.
            return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), drawableId, options), width, height, true);
        } catch (Throwable t) {
            // Any Throwable, including an out-of-memory error, ends in null instead of
            // propagating.
            return null;
        }
    }
}
