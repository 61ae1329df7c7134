/*
 * Handles a download-screen dialog button in one of two ways chosen by caseId. Case 0 confirms a
 * deletion: it removes the screen's deleteRow from its parent table, clears the reference and
 * cancels the dialog. Any other case cancels the dialog and builds a new positions dialog on the
 * screen. It wires that dialog's OK, add and close buttons to the screen's click handler, hides
 * the skip-position checkbox, and fills the sort spinner with the application's language names.
 */
package app.coin.insert;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TableLayout;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyCheckBox;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.actionbar.ActionBar;
import it.dv.pocket.engine.gui.maschere.MascheraDownload;
import app.actions.TintedArrayAdapter;
import app.actions.ViewUtils;
import app.host.AppGlobals;

/**
 * Listener of dialog buttons of {@link MascheraDownload}
 */
public final class DownloadSetupListener implements DialogInterface.OnClickListener {
	public final MascheraDownload screen;
	public final int caseId;

	public DownloadSetupListener(MascheraDownload screen, int caseId) {
		this.caseId = caseId;
		this.screen = screen;
	}

	@Override
	public final void onClick(DialogInterface dlg, int which) {
		switch (caseId) {
			// Requires screen.deleteRow to be set and still attached to a TableLayout parent.
			case 0:
				((TableLayout) screen.deleteRow.getParent()).removeView(screen.deleteRow);
				screen.deleteRow = null;
				dlg.cancel();
				break;
			default:
				final MascheraDownload me = screen;

				dlg.cancel();

				me.positionsDialog = new Dialog(me, R.style.PCCDialogTheme);
				me.positionsDialog.setContentView(R.layout.maschera_dialog_bookchooser);
				me.positionsDialog.setTitle(me.getString(R.string.download));
				((ActionBar) me.positionsDialog.findViewById(R.id.actionbar)).setTitle(R.string.download_first_identifiers);

				me.positionsDialog.setCancelable(true);
				me.positionsDialog.setCanceledOnTouchOutside(true);
				((MyCheckBox) me.positionsDialog.findViewById(R.id.chkSkipPosPerScarti)).setText(ViewUtils.localize(me, me.getString(R.string.config_skip_position_for_discarded)));
				me.positionsDialog.findViewById(R.id.btnOkPositions).setOnClickListener(me);
				me.positionsDialog.findViewById(R.id.btnAddPositions).setOnClickListener(me);
				me.positionsDialog.findViewById(R.id.btnClosePositions).setOnClickListener(me);
				me.positionsDialog.findViewById(R.id.chkSkipPosPerScarti).setVisibility(View.GONE);

				MySpinner ordinamenti = (MySpinner) me.positionsDialog.findViewById(R.id.cboTipoOrdinamento);
				ordinamenti.setAdapter(new TintedArrayAdapter(me, R.layout.spinner_big_layout, AppGlobals.application.getLanguageNames(me.getBaseContext())));

				me.positionsTable = (TableLayout) me.positionsDialog.findViewById(R.id.tblPosizioni);
				// Emptying the table first means each opening starts with only the header row at
				// ROW_INDEX and one fresh position row.
				me.positionsTable.removeAllViews();
				me.positionsTable.addView(me.createHeaderRow(me.getResources().getStringArray(R.array.config_import_positions), -1, null), ViewUtils.ROW_INDEX);
				me.addPositionRow();

				me.positionsDialog.show();
		}
	}
}
