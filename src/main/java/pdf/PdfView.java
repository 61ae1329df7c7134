/*
 * Displays a PDF from a byte array by rendering one page at a time into a PageView that fills the
 * frame. A gesture detector turns mostly horizontal flings into calls to showPage for the
 * neighbouring page. showPage picks a bitmap slot from the cache's buffer, renders the page into
 * it, shows it and records a weak reference in the cache's pageRefs.
 */
package pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import pdfrender.PageAdapter;
import pdfrender.PageView;
import pdfrender.PdfPageCache;

/**
 * Shows a PDF held in memory one page at a time; a swipe to the left turns to the next page, one
 * to the right to the previous page. Pages are rendered into the bitmap slots of the page cache.
 */
public class PdfView extends FrameLayout {

    public final PdfPageCache cache;
    public final PageView pageView;
    /**
     * Stays at -1 until showPage succeeds; that never happens for an empty document or a cache
     * without a buffer or page map.
     */
    public int page = -1;
    public final GestureDetector gestures;

    public PdfView(Context context, byte[] data) {
        super(context);
        cache = new PdfPageCache(context, data);
        pageView = new PageView(context);
        pageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        pageView.setBackgroundColor(Color.WHITE);
        addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector keep tracking the gesture so it can
                // recognise a fling.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling that is more vertical than horizontal is left for other handling.
                if (Math.abs(velocityX) <= Math.abs(velocityY))
                    return false;
                // A swipe past the first or last page does nothing, because showPage rejects
                // indexes out of range.
                showPage(velocityX < 0 ? page + 1 : page - 1);
                return true;
            }
        });
        showPage(0);
    }

    public PageAdapter getAdapter() {
        return cache;
    }

    /** Renders page index, if the document has it, and shows it. */
    public void showPage(int index) {
        if (index < 0 || index >= cache.getPageCount() || cache.buffer == null || cache.pageRefs == null)
            return;
        // Pages share slots modulo the buffer size: with 3 slots, page 4 uses the same bitmap as
        // page 1 and overwrites it. Slot bitmaps are created on first use.
        int slot = index % cache.buffer.size;
        Bitmap bitmap = cache.buffer.bitmaps[slot];
        if (bitmap == null)
            bitmap = cache.buffer.bitmaps[slot] = Bitmap.createBitmap(
                cache.buffer.width, cache.buffer.height, cache.buffer.bitmapConfig);
        // Clearing to white first means parts the renderer leaves undrawn do not show a previous
        // page or transparency.
        bitmap.eraseColor(Color.WHITE);
        PdfRenderer.Page opened = cache.renderer.openPage(index);
        opened.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        // PdfRenderer allows only one open page at a time, so the page is closed straight after
        // rendering.
        opened.close();
        pageView.setImageBitmap(bitmap);
        cache.pageRefs.put(index, new WeakReference<>(pageView));
        page = index;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector gets the event first, and the frame's own handling runs only when
        // the detector did not consume it.
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
