/*
 * Glide target that stores a loaded bitmap on the photo-acquisition screen and shows it. The
 * screen's sourceIndex picks the side: 1 means the front image and bitmap, any other value the
 * back. A failed load changes nothing.
 */
package app.coin.insert;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import it.dv.pocket.engine.gui.maschere.MascheraAcquisizioneFoto;

/**
 * Callback receiving a loaded Bitmap resource.
 */
public class FotoBitmapCallback extends CustomTarget {
	public final MascheraAcquisizioneFoto screen;

	public FotoBitmapCallback(MascheraAcquisizioneFoto screen) {
		super();
		this.screen = screen;
	}

	@Override
	public void onResourceReady(Object resource, Transition transition) {
		final Bitmap bitmap = (Bitmap) resource;
		ImageView t;
		// sourceIndex is read when the load completes, so it must still name the side that asked
		// for this load.
		if (this.screen.sourceIndex == 1) {
			t = this.screen.frontImage;
			this.screen.frontBitmap = bitmap;
		} else {
			t = this.screen.backImage;
			this.screen.backBitmap = bitmap;
		}

		t.setImageBitmap(bitmap);
	}

	@Override
	public void onLoadFailed(Drawable err) {
	}

	/**
	 * A cleared load leaves both images and bitmaps unchanged.
	 */
	@Override
	public void onLoadCleared(Drawable placeholder) {
	}
}
