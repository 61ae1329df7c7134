package insert;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import app.host.AppGlobals;
import app.image.BitmapCodec;
import app.model.Attachment;
import it.dv.pocket.engine.gui.maschere.MascheraAppuntiGrafici;

/**
 * Background work of the sketch screen. Mode 0 loads the coin's picture as the background and
 * draws the sketch held in the screen's notes over it; a screen with no notes yet gets empty notes
 * for its coin.
 */
public final class PrintJob implements Runnable {
	public final MascheraAppuntiGrafici screen;
	public final int mode;

	public PrintJob(MascheraAppuntiGrafici screen, int mode) {
		this.screen = screen;
		this.mode = mode;
	}

	@Override
	public void run() {
		byte[] picture = BitmapCodec.readPicture(screen.coin.startId, screen.forWanted);
		final Bitmap background = picture == null ? null : BitmapFactory.decodeByteArray(picture, 0, picture.length);
		if (screen.notesData == null) {
			Attachment notes = new Attachment();
			notes.coinId = screen.coin.timestamp;
			screen.notesData = notes;
		}
		((Handler) AppGlobals.handlerHolder.handler).post(new Runnable() {
			@Override
			public void run() {
				screen.fingerView.loadSketch(background, screen.notesData.fileName, screen);
				// Nothing is changed yet.
				screen.setSaveEnabled(false);
			}
		});
	}
}
