/*
 * Handles a download-screen dialog button by caseId: case 0 clears the screen's pending deleteRow,
 * any other case calls startDownloadRequest(null, -2, true), and both then cancel the dialog.
 */
package app.coin.insert;

import android.content.DialogInterface;

import it.dv.pocket.engine.gui.maschere.MascheraDownload;

/**
 * Listener of dialog buttons of {@link MascheraDownload}
 */
public final class DownloadCancelListener implements DialogInterface.OnClickListener {
	public final MascheraDownload screen;
	public final int caseId;

	public DownloadCancelListener(MascheraDownload screen, int caseId) {
		this.caseId = caseId;
		this.screen = screen;
	}

	@Override
	public final void onClick(DialogInterface dlg, int which) {
		switch (caseId) {
			case 0:
				screen.deleteRow = null;
				dlg.cancel();
				break;
			default:
				screen.startDownloadRequest(null, -2, true);
				dlg.cancel();
		}
	}
}
