package app.coin.insert;

import android.content.DialogInterface;

import app.actions.ConfigActionRunnable;
import app.host.AppGlobals;
import app.model.AlbumEntity;
import app.model.Volume;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

import java.util.List;

/**
 * "ok" on the warning that the books changed: the settings collected by {@link MascheraConfig}
 * are saved as on the direct path, then the rows whose places changed are refreshed.
 */
public final class ConfirmSaveListener implements DialogInterface.OnClickListener {
	public final MascheraConfig screen;
	/** Number of book changes the warning was about. */
	public final int changes;
	public final List<Volume> volumes;
	public final String materials, collections, customList, customInsert;
	public final List<AlbumEntity> pdfRows;

	public ConfirmSaveListener(MascheraConfig screen, int changes, List<Volume> volumes, String materials,
			String collections, List<AlbumEntity> pdfRows, String customList, String customInsert) {
		this.screen = screen;
		this.changes = changes;
		this.volumes = volumes;
		this.materials = materials;
		this.collections = collections;
		this.pdfRows = pdfRows;
		this.customList = customList;
		this.customInsert = customInsert;
	}

	@Override
	public final void onClick(DialogInterface dlg, int which) {
		dlg.dismiss();
		screen.saveConfig(volumes, materials, collections, pdfRows, customList, customInsert);
		AppGlobals.executorHolder.executor.execute(new ConfigActionRunnable(screen, 3));
	}
}
