package app.coin.insert;

import android.content.DialogInterface;

import app.actions.ConfigTasks;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

/**
 * Listener of dialog buttons of {@link MascheraConfig}: 0 starts the migration by choosing the
 * file to migrate from (request 201), 1 drops the save, 2 imports the chosen file without
 * positions.
 */
public final class ChoiceListener implements DialogInterface.OnClickListener {
	public final MascheraConfig screen;
	public final int caseId;

	public ChoiceListener(MascheraConfig screen, int caseId) {
		this.caseId = caseId;
		this.screen = screen;
	}

	@Override
	public final void onClick(DialogInterface dlg, int which) {
		dlg.cancel();
		switch (caseId) {
			case 0:
				screen.openFileChooser(201);
				break;
			case 1:
				break;
			default:
				ConfigTasks.importConfig(screen, screen.pendingImportUri, screen.pendingImportPath, null, false, null);
				break;
		}
	}
}
