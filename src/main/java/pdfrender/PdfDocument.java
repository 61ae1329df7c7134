/*
 * Opens a PDF from a content URI or from bytes in memory with the platform PdfRenderer, then sizes
 * a BitmapBuffer from the first page multiplied by scale. Both constructors set scale to 2 and
 * pageWindow to 1 before calling openRenderer, which reads those fields, so changing them only
 * takes effect on a later openRenderer call. If opening fails, renderer is left null, buffer stays
 * unset and getPageCount reports 0.
 */
package pdfrender;

import android.content.Context;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PdfDocument extends PageAdapter {

    public final Context context;
    public String source;
    public PdfRenderer renderer;
    public byte[] data;

    public LayoutInflater inflater;

    public float scale;
    public int pageWindow;
    public BitmapBuffer buffer;

    public PdfDocument(Context context, String fileName) {
        source = fileName;
        this.context = context;
        scale = 2.0f;
        pageWindow = 1;
        openRenderer();
    }

    public PdfDocument(Context context, byte[] data) {
        this.data = data;
        this.context = context;
        scale = 2.0f;
        pageWindow = 1;
        openRenderer();
    }

    public void openRenderer() {
        ParcelFileDescriptor toRead = null;
        boolean opened = false;
        try {
            if (data == null) {
                toRead = context.getContentResolver().openFileDescriptor(Uri.parse(source), "r");
            } else {
                // in-memory documents are written to a temporary file first
                File file = File.createTempFile("temp", "pdf");
                FileOutputStream os = new FileOutputStream(file);
                os.write(data, 0, data.length);
                os.close();
                // The descriptor is opened before the file is deleted, so the renderer keeps
                // reading the unlinked file through that open descriptor.
                toRead = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                file.delete();
            }
            renderer = new PdfRenderer(toRead);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            PdfRenderer renderer2 = renderer;
            float pageScale = scale;
            // the first page decides the bitmap size
            PdfRenderer.Page page = renderer2.openPage(0);
            // For example, a 595 by 842 point page at scale 2 gives a 1190 by 1684 bitmap, and the
            // int cast drops any fraction.
            int width = (int) (page.getWidth() * pageScale);
            int height = (int) (page.getHeight() * pageScale);
            // PdfRenderer allows only one open page at a time, so this page must be closed before
            // any other page is opened.
            page.close();
            RenderConfig config = new RenderConfig();
            config.pageWindow = pageWindow;
            config.width = width;
            config.height = height;
            buffer = new BitmapBuffer(config);
            // opened becomes true only after every step succeeds. The finally block uses it to
            // close the renderer and descriptor after any failure, including exceptions other than
            // IOException, which still propagate.
            opened = true;
        } catch (IOException e) {
            // The IOException is printed and not rethrown, so the constructor returns normally
            // with renderer null.
            e.printStackTrace();
        } finally {
            if (!opened) {
                if (renderer != null) {
                    renderer.close();
                    renderer = null;
                }
                if (toRead != null) {
                    try {
                        toRead.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    @Override
    public int getPageCount() {
        int size = 0;
        // A null renderer gives 0, both after a failed open and after releaseResources in
        // PdfPageCache.
        if (renderer != null) {
            size = renderer.getPageCount();
        }
        return size;
    }
}
