/*
 * Carries the page bitmap size and the number of pages kept on each side of the current one, with
 * the bitmap format fixed at ARGB_8888.
 */
package pdfrender;

import android.graphics.Bitmap;

public class RenderConfig {
    public static final Bitmap.Config DEFAULT_CONFIG = Bitmap.Config.ARGB_8888;
    public int width;
    public int height;
    public int pageWindow;
    public final Bitmap.Config bitmapConfig = DEFAULT_CONFIG;
}
