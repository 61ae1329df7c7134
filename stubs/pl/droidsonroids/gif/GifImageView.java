// Stand-in for pl.droidsonroids.gif.GifImageView: an ImageView, which shows a GifDrawable set on it as it plays.
package pl.droidsonroids.gif;

import android.content.Context;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }
}
