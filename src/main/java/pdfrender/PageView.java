package pdfrender;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows one rendered PDF page bitmap.
 */
public class PageView extends ImageView {
    public PageView(Context context) {
        super(context);
    }
}
