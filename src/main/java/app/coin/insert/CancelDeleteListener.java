package app.coin.insert;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TableLayout;

import app.dispatch.ActivityLauncher;
import app.dispatch.PostedTask;
import app.host.AppGlobals;
import app.host.UiTask;

import it.dv.pocket.engine.gui.maschere.MascheraColoriApp;
import it.dv.pocket.engine.gui.maschere.MascheraDesktop;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigColnect;
import it.dv.pocket.engine.gui.maschere.MascheraFileChooser;
import it.dv.pocket.engine.gui.maschere.MascheraFotoAggiuntive;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;


/**
 * Answer of the confirmation dialogs that delete, clear or change data, one kind per screen. The
 * confirming kinds do the change; the kinds given to a "no" button only drop the pending row.
 */
public final class CancelDeleteListener implements DialogInterface.OnClickListener {
	public final int kind;
	public final Object target;

	/** "ok" on the massive update: the form is written to every listed item. */
	public CancelDeleteListener(AbstractSearchActivity screen) {
		this.kind = 0;
		this.target = screen;
	}

	/** "yes" on deleting the selected extra photo. */
	public CancelDeleteListener(MascheraFotoAggiuntive screen) {
		this.kind = 1;
		this.target = screen;
	}

	/** "migration" on the first start: the file to migrate from is chosen. */
	public CancelDeleteListener(MascheraDesktop screen) {
		this.kind = 2;
		this.target = screen;
	}

	/** "no" on deleting a palette row. */
	public CancelDeleteListener(MascheraColoriApp screen) {
		this.kind = 3;
		this.target = screen;
	}

	/** "yes" on deleting a row of the country form. */
	public CancelDeleteListener(MascheraNazione screen) {
		this.kind = 4;
		this.target = screen;
	}

	/** "no" on deleting a catalogue site row. */
	public CancelDeleteListener(MascheraDialogConfigColnect screen) {
		this.kind = 5;
		this.target = screen;
	}

	/** "yes" on clearing the wanted list. */
	public CancelDeleteListener(MascheraWantedList screen) {
		this.kind = 6;
		this.target = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (kind) {
			case 0:
				AppGlobals.executorHolder.executor
					.execute(new SaveBookmarkTask((AbstractSearchActivity) target, 0));
				break;
			case 1:
				AppGlobals.executorHolder.executor
					.execute(new PostedTask((MascheraFotoAggiuntive) target));
				break;
			case 2: {
				MascheraDesktop desktop = (MascheraDesktop) target;
				// The chosen file comes back to the desktop's launcher, which builds the collection
				// from it.
				Bundle extras = new Bundle();
				extras.putInt("tipoPopup", 201);
				extras.putBoolean("forWanted", false);
				ActivityLauncher.launchForResult(MascheraFileChooser.class, extras, desktop, desktop.launcher, 201);
				break;
			}
			case 3:
				((MascheraColoriApp) target).selectedRow = null;
				break;
			case 4: {
				MascheraNazione screen = (MascheraNazione) target;
				((TableLayout) screen.rowToDelete.getParent()).removeView(screen.rowToDelete);
				screen.rowToDelete = null;
				screen.saveButton.setEnabled(!screen.readOnly);
				break;
			}
			case 5:
				((MascheraDialogConfigColnect) target).pendingDeleteRow = null;
				break;
			default:
				AppGlobals.executorHolder.executor
					.execute(new UiTask((MascheraWantedList) target, dialog));
				break;
		}
		dialog.cancel();
	}
}
