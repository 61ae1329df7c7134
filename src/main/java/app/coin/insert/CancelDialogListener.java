/*
 * Stateless click listener that just cancels the dialog whose button was pressed; the single
 * INSTANCE can serve any dialog.
 */
package app.coin.insert;

import android.content.DialogInterface;

import it.dv.pocket.engine.gui.maschere.MascheraDialogSpostaPagina;

/**
 * Cancel listener for the dialog of {@link MascheraDialogSpostaPagina}
 */
public final class CancelDialogListener implements DialogInterface.OnClickListener {
	public static final CancelDialogListener INSTANCE = new CancelDialogListener();

	@Override
	public final void onClick(DialogInterface dlg, int which) {
		dlg.cancel();
	}
}
