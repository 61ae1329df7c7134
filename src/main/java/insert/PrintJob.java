package insert;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import app.database.AppDatabase;
import app.host.AppGlobals;
import app.image.BitmapCodec;
import app.model.Attachment;
import it.dv.pocket.engine.gui.maschere.MascheraAppuntiGrafici;

/**
 * Background work of the sketch screen. Mode 0 loads the coin's picture as the background and
 * draws the sketch held in the screen's notes over it, once the view is laid out; a screen with no
 * notes yet reads those stored for its coin, or gets empty notes for it. A wanted coin's notes are
 * kept under its key negated, apart from those of the collection coin with the same key.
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
		long key = screen.forWanted ? -screen.coin.timestamp : screen.coin.timestamp;
		if (screen.notesData == null) {
			screen.notesData = AppDatabase.instance.imageLinkDao().findNotes(key);
		}
		if (screen.notesData == null) {
			Attachment notes = new Attachment();
			notes.coinId = key;
			screen.notesData = notes;
		}
		AppGlobals.handlerHolder.handler.post(new Runnable() {
			@Override
			public void run() {
				// the sketch is drawn into the view's bitmap, which is made once the view has a size
				if (screen.fingerView.bitmap != null) {
					load(background);
					return;
				}
				screen.fingerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
					@Override
					public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
						v.removeOnLayoutChangeListener(this);
						load(background);
					}
				});
			}
		});
	}

	void load(Bitmap background) {
		screen.fingerView.loadSketch(background, screen.notesData.fileName, screen);
		// Nothing is changed yet.
		screen.setSaveEnabled(false);
	}
}
