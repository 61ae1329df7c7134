package it.dv.pocket.engine.gui.ecogallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * The gallery of the screens: an EcoGallery2 over any adapter.
 */
public class EcoGallery extends EcoGallery2<Adapter> {

    /** Size of an item of the gallery. */
    public static class GalleryParams extends ViewGroup.LayoutParams {
        public GalleryParams(int width, int height) {
            super(width, height);
        }
    }

    public EcoGallery(Context context) {
        super(context);
    }

    public EcoGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
