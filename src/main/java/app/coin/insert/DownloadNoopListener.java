package app.coin.insert;

import android.content.DialogInterface;

/**
 * Holds no state, so one shared instance serves every dialog of the download screen. Any button
 * only cancels the dialog.
 */
public final class DownloadNoopListener implements DialogInterface.OnClickListener {
	public static final DownloadNoopListener INSTANCE = new DownloadNoopListener();

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
