/*
 * Clones a coin into one or more destination rows, each with its own position fields, either into
 * a chosen country or back to a calling download screen. onCreate builds the row list, reusing the
 * coin's groups in download mode, and fills the destination spinner preselected on the coin's own
 * country. OK checks positions, then either queues a UiTask for the looked-up destination group or
 * writes the rows into the matching current item and returns RESULT_OK. rowCounter numbers new
 * rows, and the spinner callbacks keep the adapter's destination in step with the selection.
 */
package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.util.ArrayList;
import java.util.List;

import app.actions.AbstractAdapter;
import app.actions.AppConfig;
import app.actions.CollectionUtils;
import app.actions.CountryAdapter;
import app.dispatch.ActionDispatcher;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.host.ToolTipUtility;
import app.host.UiTask;
import app.model.Folder;
import app.model.Row;
import app.ui.table.ColorChoiceDialog;

import model.ColorItem;

/**
 * it is competent for cloning coin with or without position scheme
 *
 *
 */
public class MascheraClonazione extends BasicMenuActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Spinner position of the first country.
	 */
	public static final int UNSET = 0;

	public Row coin;
	/**
	 * Download mode: rows start from coin.groups, the country picker is hidden and OK returns a
	 * result instead of queueing a task.
	 */
	public boolean forDownload;
	/**
	 * Clones for a wanted coin skip the position check on OK.
	 */
	public boolean forWanted;
	public MySpinner destinationSpinner;

	/**
	 * Table adapter whose items list the Clear and Add buttons edit directly.
	 */
	public ColorChoiceDialog rowAdapter = null;
	public TableFixHeaders rowTable;

	/**
	 * Highest row number handed out so far; createRow2 pre-increments it, so an empty list starts
	 * at 1.
	 */
	public int rowCounter = UNSET;
	/**
	 * Registered in onCreate, before the activity starts, as registerForActivityResult requires;
	 * used for the table configuration screen and passed to the adapter.
	 */
	public ActivityResultLauncher<Intent> resultLauncher;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnAnnulla) {
			// Cancel records RESULT_CANCELED and falls through to the finish at the end of
			// onClick.
			setResult(RESULT_CANCELED, new Intent());
		} else {
			if (v.getId() == R.id.btnOk) {
				// An empty table blocks OK without any message.
				if (rowTable.getAdapter() == null || rowTable.getAdapter().getCount() == 0) {
					return;
				}
				if (!forWanted) {
					// p is the 1-based row index used in the message. The check applies only when
					// CHECKVINCOLI is "1" and the clone is not for a wanted coin. A zero in
					// volume, page, row or column blocks OK.
					int p = 1;
					// With CHECKVINCOLI set to "1", a third row with page 0 shows the alert naming
					// row 3; the first failing row stops the scan.
					for (ColorItem row : rowAdapter.items) {
						if ("1".equals(AppConfig.getConfig("CHECKVINCOLI"))
								&& (row.volume == 0 || row.page == 0 ||
										row.row == 0 || row.column == 0)) {
							ToolTipUtility.showToolTip(this, String.format(getString(R.string.alert_position_fields),
								row.getLabel(), getString(R.string.row) + " " + p), 5000L);
							return;
						}
						p++;
					}
				}
				if (!forDownload) {
					// The selected country's imagePath is resolved to a group; the return skips
					// the finish at the end of onClick.
					Folder destFolder = CollectionUtils.lookupGroup(
						((Folder) destinationSpinner.getSelectedItem()).imagePath,
						AppGlobals.application);
					AppGlobals.executorHolder.executor.execute(new UiTask(this, destFolder));
					return;
				} else {
					Intent resultIntent = new Intent();
					resultIntent.putExtra("POS_MONETA_FOR_CLONE", coin.order);
					// Finds the current item with the same order and replaces its groups with the
					// table rows, creating the list when absent; only the first match is updated.
					for (Row i : AbstractAdapter.currentItems) {
						if (i.order == coin.order) {
							if (i.groups == null) {
								i.groups = new ArrayList<>();
							} else {
								i.groups.clear();
							}
							i.groups.addAll(rowAdapter.items);
							break;
						}
					}
					// Download mode falls through to finish after setting the result.
					setResult(RESULT_OK, resultIntent);
				}
			} else {
				if (v.getId() == R.id.btnClear || v.getId() == R.id.btnAdd) {
					// clearing leaves one fresh row in the table
					if (v.getId() == R.id.btnClear) {
						// rowCounter is not reset, so after rows 1 to 3 a clear yields a single
						// row numbered 4.
						rowAdapter.items.clear();
					}
					rowAdapter.items.add(createRow2());
					rowTable.redraw();
					rowAdapter.observable.notifyChanged();
				} else {
					if (v.getId() == R.id.btnConfig) {
						// Opens table configuration under the key "CONFIG_TABLE_CLONE"; the result
						// comes back through resultLauncher.
						MascheraDialogConfigTable.start(this, resultLauncher,
							"CONFIG_TABLE_CLONE", 114);
					}
				}
				// Editing buttons keep the activity open.
				return;
			}
		}
		finish();
	}

	/**
	 * create new data storage instance for table for create clone destinations
	 *
	 *
	 * @return model structure ready for the use
	 */
	public final ColorItem createRow2() {
		// Each new row copies the coin's number text, alias and prefix, so rows differ only in
		// number and position fields.
		ColorItem row = new ColorItem();
		row.number = ++rowCounter;
		row.setNumberText(coin.numberText());
		row.alias = coin.alias;
		row.prefix = coin.prefix;
		return row;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		int coinId;

		initActivity(savedInstanceState, R.string.help_cloning, R.layout.maschera_clonazione, false);

		findViewById(R.id.btnAnnulla).setOnClickListener(this);
		findViewById(R.id.btnOk).setOnClickListener(this);
		findViewById(R.id.btnClear).setOnClickListener(this);
		findViewById(R.id.btnAdd).setOnClickListener(this);
		findViewById(R.id.btnConfig).setOnClickListener(this);

		rowTable = (TableFixHeaders) findViewById(R.id.tabella);
		resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
			new ActionDispatcher(this));

		if (getIntent().getExtras() != null) {
			coin = (Row) getIntent().getExtras().getSerializable("moneta");
			forDownload = getIntent().getBooleanExtra("forDownload", false);
			forWanted = getIntent().getBooleanExtra("forWanted", false);

			// In download mode the coin's own group list becomes the table data; setting
			// rowCounter to its size continues the numbering, so with two existing rows the next
			// new row gets 3.
			List<ColorItem> data = forDownload ? coin.groups : null;
			if (data == null) {
				data = new ArrayList<>();
			}
			rowCounter = data.size();

			//check if empty base scheme
			if (data.isEmpty()) {
				data.add(createRow2());
			}
			rowAdapter = new ColorChoiceDialog(this, data, coin.folder, forWanted, forDownload, rowTable, resultLauncher);
			rowTable.setAdapter(rowAdapter);

			destinationSpinner = (MySpinner) findViewById(R.id.cboCopyNazioniDest);
			destinationSpinner.setOnItemSelectedListener(this);
			destinationSpinner.setAdapter(CountryAdapter.newInstance(this, false));
			// set default to first country in order
			destinationSpinner.setSelection(UNSET);

			// OK ignores the destination in download mode, so the picker is hidden.
			findViewById(R.id.layNazione).setVisibility(forDownload ? View.GONE : View.VISIBLE);

			// perform selection of the original country
			for (coinId = destinationSpinner.getCount() - 1; coinId >= 0; coinId--) {
				if (((Folder) destinationSpinner.getItemAtPosition(coinId)).imagePath
						.equals(coin.folder.imagePath)) {
					destinationSpinner.setSelection(coinId);
					break;
				}
			}
		}

		// Keeps the soft keyboard shown when the window opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Keeps rowAdapter.destination equal to the current spinner choice, including the
		// preselection made in onCreate.
		if (parent.getId() == R.id.cboCopyNazioniDest) {
			rowAdapter.destination = (Folder) destinationSpinner.getSelectedItem();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Same sync when the selection is cleared.
		if (parent.getId() == R.id.cboCopyNazioniDest) {
			rowAdapter.destination = (Folder) destinationSpinner.getSelectedItem();
		}
	}
}
