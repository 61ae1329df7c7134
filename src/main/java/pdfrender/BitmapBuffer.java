package pdfrender;

import android.graphics.Bitmap;

/**
 * Holds a fixed number of bitmap slots, all sharing one size and config. Slots start null; with
 * the default pageWindow of 1 there are 3.
 */
public class BitmapBuffer {
    public final Bitmap[] bitmaps;
    public final int size;
    public final int width;
    public final int height;
    public final Bitmap.Config bitmapConfig;

    public BitmapBuffer(RenderConfig config) {
        // one slot for the current page and pageWindow slots on each side
        size = config.pageWindow * 2 + 1;
        width = config.width;
        height = config.height;
        bitmapConfig = config.bitmapConfig;
        bitmaps = new Bitmap[size];
    }
}
