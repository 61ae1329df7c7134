/*
 * Adds a zoom state to PdfDocument, plus a map from page number to weak PageView references.
 * releaseResources recycles each buffered bitmap, closes the renderer and drops the map. After
 * that call, renderer and pageRefs are null, so getPageCount returns 0 and any reader of pageRefs
 * has to check for null.
 */
package pdfrender;

import android.content.Context;
import android.util.SparseArray;

import java.lang.ref.WeakReference;

import pdfrender.PageView;

public class PdfPageCache extends PdfDocument {
    public final ZoomState zoom = new ZoomState();
    /**
     * Weak references let page views be garbage collected while they are still indexed by page
     * number.
     */
    public SparseArray<WeakReference<PageView>> pageRefs = new SparseArray<>();

    public PdfPageCache(Context context, String fileName) {
        super(context, fileName);
    }

    public PdfPageCache(Context context, byte[] data) {
        super(context, data);
    }

    public void releaseResources() {
        if (buffer != null) for (int i = 0; i < buffer.size; ++i)
            if (buffer.bitmaps[i] != null) {
                buffer.bitmaps[i].recycle();
                buffer.bitmaps[i] = null;
            }
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (pageRefs != null) {
            pageRefs.clear();
            pageRefs = null;
        }
    }
}
