package listeners;

import android.view.View;

import it.dv.pocket.engine.gui.maschere.MascheraDownload;

/**
 * "cancel" under the downloaded picture of {@link MascheraDownload}: the picture is not taken and
 * the screen stays open for another download.
 */
public final class TabClickListener implements View.OnClickListener {
	public final MascheraDownload screen;

	public TabClickListener(MascheraDownload screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.confirmDialog.dismiss();
	}
}
