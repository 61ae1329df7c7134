package app.coin.insert;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import it.dv.pocket.engine.gui.maschere.MascheraDownload;

/**
 * "ok" under the downloaded picture of {@link MascheraDownload}: the screen closes with RESULT_OK,
 * and the caller takes the picture from AbstractAdapter.lastBitmap.
 */
public final class DownloadConfirmListener implements View.OnClickListener {
	public final MascheraDownload screen;

	public DownloadConfirmListener(MascheraDownload screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.confirmDialog.dismiss();
		screen.setResult(Activity.RESULT_OK, new Intent());
		screen.finish();
	}
}
