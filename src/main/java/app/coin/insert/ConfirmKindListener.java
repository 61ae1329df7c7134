package app.coin.insert;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TableLayout;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyCheckBox;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.actionbar.ActionBar;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import app.actions.TintedArrayAdapter;
import app.actions.ViewUtils;
import app.host.AppGlobals;

/**
 * Listener of dialog buttons of {@link MascheraConfig}: 0 keeps the row that was to be deleted,
 * 1 imports the chosen file with positions, through the positions dialog.
 */
public final class ConfirmKindListener implements DialogInterface.OnClickListener {
	public final MascheraConfig screen;
	public final int caseId;

	public ConfirmKindListener(MascheraConfig screen, int caseId) {
		this.caseId = caseId;
		this.screen = screen;
	}

	@Override
	public final void onClick(DialogInterface dlg, int which) {
		switch (caseId) {
			case 0:
				screen.rowToDelete = null;
				dlg.cancel();
				break;
			default:
				// Closes this dialog and builds the positions dialog in its place; the screen
				// handles its ok, add and close buttons.
				final MascheraConfig me = screen;

				dlg.cancel();

				me.positionsDialog = new Dialog(me, R.style.PCCDialogTheme);
				me.positionsDialog.setContentView(R.layout.maschera_dialog_bookchooser);
				me.positionsDialog.setTitle(me.getString(R.string.import_file));
				((ActionBar) me.positionsDialog.findViewById(R.id.actionbar)).setTitle(R.string.import_file);

				me.positionsDialog.setCancelable(true);
				me.positionsDialog.setCanceledOnTouchOutside(true);
				((MyCheckBox) me.positionsDialog.findViewById(R.id.chkSkipPosPerScarti)).setText(ViewUtils.localize(me, me.getString(R.string.config_skip_position_for_discarded)));
				me.positionsDialog.findViewById(R.id.btnOkPositions).setOnClickListener(me);
				me.positionsDialog.findViewById(R.id.btnAddPositions).setOnClickListener(me);
				me.positionsDialog.findViewById(R.id.btnClosePositions).setOnClickListener(me);

				MySpinner ordinamenti = (MySpinner) me.positionsDialog.findViewById(R.id.cboTipoOrdinamento);
				ordinamenti.setAdapter(new TintedArrayAdapter(me, R.layout.spinner_big_layout, AppGlobals.application.getLanguageNames(me.getBaseContext())));

				// The table gets a header at ViewUtils.ROW_INDEX and one position row before the
				// dialog is shown.
				me.tableLayout = (TableLayout) me.positionsDialog.findViewById(R.id.tblPosizioni);
				me.tableLayout.removeAllViews();
				me.tableLayout.addView(me.createHeaderRow(me.getResources().getStringArray(R.array.config_import_positions), -1, null), ViewUtils.ROW_INDEX);
				me.addPositionRow();

				me.positionsDialog.show();
		}
	}
}
