/*
 * Decodes the file at adapter.imagePaths[position] on the thread that runs it, scales it to fit
 * inside width by height with its proportions kept, and posts it through the shared handler to be
 * set on view as an ImageView.
 */
package identification;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import app.host.AppGlobals;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraIdentificazione;

/**
 * Loads the picture at position of an identification grid into view, scaled to fit width by
 * height, and shows it on the main thread.
 */
public final class ThumbnailTask implements Runnable {
	public final MascheraIdentificazione.ImageAdapter adapter;
	public final int position;
	public final int width;
	public final int height;
	public final View view;

	public ThumbnailTask(MascheraIdentificazione.ImageAdapter adapter, int position, int width, int height, View view) {
		this.adapter = adapter;
		this.position = position;
		this.width = width;
		this.height = height;
		this.view = view;
	}

	@Override
	public void run() {
		Bitmap bitmap = BitmapFactory.decodeFile(adapter.imagePaths[position]);
		// A missing or unreadable file decodes to null and leaves the view as it is.
		if (bitmap == null)
			return;
		// The smaller ratio makes the picture fit both sides: a 400x200 picture in a 100x100 box
		// gives a scale of 0.25, so 100x50.
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		final Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		AppGlobals.handlerHolder.handler.post(new Runnable() {
			@Override
			public void run() {
				((ImageView) view).setImageBitmap(thumbnail);
			}
		});
	}
}
