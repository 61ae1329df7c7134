package it.dv.pocket.engine.ext.pdf.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Photo that its screen pans and zooms through the image matrix.
 */
public class MyPhotoView extends ImageView {

    public MyPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
