/*
 * Lets the user narrow a country list by code, name and group, tick rows and confirm them.
 * onCreate wires every button and input to this activity and starts CreateCollectionTask on the
 * shared executor. Every later filter change goes through reloadCountries, which queues an
 * ActivityRefresh on that executor. OK queues a DeferredAction once at least one row is ticked;
 * clearViewModelTask then either rebuilds and reloads after a download, or returns RESULT_OK and
 * closes. The spinnerTouched flag is set on touch-down and cleared by each reload and by onStart,
 * so spinner changes the user did not make cause no extra reloads.
 */
package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.table.TableFixHeaders;


import app.actions.EmptyTileProvider;
import app.actions.ViewUtils;
import app.dispatch.ActivityRefresh;
import app.dispatch.DeferredAction;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.host.ToolTipUtility;
import table.CountryModel;

import tasks.CreateCollectionTask;

import app.catalog.CatalogEntry;

public class MascheraAddMultiNazione extends BasicMenuActivity implements View.OnClickListener, View.OnTouchListener,
	AdapterView.OnItemSelectedListener, TextWatcher, MySpinner.TouchDownListener {

	/**
	 * Rows shown in the table; onClick reads and sets their selected flags directly.
	 */
	public CountryModel countryList = null;

	/**
	 * Spinner position of the first group entry, used when the filter is reset.
	 */
	public static final int UNSET = 0;
	public EditText codeField;
	public EditText nameField;
	public MySpinner groupSpinner;
	public TableFixHeaders countryTable;

	/**
	 * True only between a touch-down on the group spinner and the next reload, so a selection
	 * callback counts as user-made only in that window.
	 */
	public boolean spinnerTouched;
	/**
	 * Set by the download button and read by clearViewModelTask to choose between reloading and
	 * closing.
	 */
	public boolean downloadRequested;

	/**
	 * Clearing the flag first means spinner callbacks after this reload are ignored until the user
	 * touches the spinner again.
	 */
	public final void reloadCountries() {
		spinnerTouched = false;
		AppGlobals.executorHolder.executor.execute(new ActivityRefresh(this));
	}

	@Override
	public void onClick(View v) {
		// Each setText on a watched field also calls afterTextChanged, so clearing reloads too;
		// the group change that follows is ignored because those reloads cleared the flag, hence
		// the explicit reload.
		if (v.getId() == R.id.btnReset) {
			codeField.setText("");
			nameField.setText("");
			groupSpinner.setSelection(UNSET);
			reloadCountries();
		} else {
			if (v.getId() == R.id.btnAnnulla) {
				finish();
			} else {
				if (v.getId() == R.id.btnOk) {
					// An empty or missing table leaves nothing to confirm, so OK does nothing.
					if (countryTable.getAdapter() == null || countryTable.getAdapter().getCount() == 0)
						return;

					// Stops at the first ticked row; with none, a tooltip shows for five seconds
					// and nothing is queued.
					boolean selected = false;
					for (CatalogEntry c : countryList.rows) {
						if (c.selected) {
							selected = true;
							break;
						}
					}
					if (!selected) {
						ToolTipUtility.showToolTip(this, getText(R.string.select_at_least_one_country), 5000L);
						return;
					}
					AppGlobals.executorHolder.executor.execute(new DeferredAction(this));
				} else {
					if (v.getId() == R.id.btnSelectAll || v.getId() == R.id.btnDeselectAll) {
						if (countryTable.getAdapter() == null || countryTable.getAdapter().getCount() == 0)
							return;

						// One loop serves both buttons: the flag becomes true for Select all and
						// false for Deselect all, and notifyChanged redraws the ticks.
						for (CatalogEntry c : countryList.rows) {
							c.selected = v.getId() == R.id.btnSelectAll;
						}
						countryList.observable.notifyChanged();
					} else {
						if (v.getId() == R.id.btnDownload) {
							// Only the flag and a new view-model adapter are set here; the
							// follow-up runs in clearViewModelTask.
							downloadRequested = true;
							viewModel.adapter = new EmptyTileProvider(this, 6, false, null);
						}
					}
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		MyButton btnDownload;

		super.initActivity(savedInstanceState, R.string.help_add_multi_countries, R.layout.maschera_add_multi_nazione,
			false);

		findViewById(R.id.btnAnnulla).setOnClickListener(this);
		findViewById(R.id.btnOk).setOnClickListener(this);
		findViewById(R.id.btnReset).setOnClickListener(this);
		btnDownload = (MyButton) findViewById(R.id.btnDownload);
		btnDownload.setOnClickListener(this);
		findViewById(R.id.btnSelectAll).setOnClickListener(this);
		findViewById(R.id.btnDeselectAll).setOnClickListener(this);

		countryTable = (TableFixHeaders) findViewById(R.id.tabella);

		codeField = (EditText) findViewById(R.id.txtCodice);
		codeField.addTextChangedListener(this);

		nameField = (EditText) findViewById(R.id.txtNome);
		nameField.addTextChangedListener(this);

		groupSpinner = (MySpinner) findViewById(R.id.cboGruppo);
		groupSpinner.setOnItemSelectedListener(this);
		groupSpinner.setOnTouchListener(this);
		groupSpinner.setOnTouchDownListener(this);

		// Restoring the texts fires the text watchers added above, each queueing a reload; the
		// same bundle is also handed to CreateCollectionTask.
		if (savedInstanceState != null) {
			codeField.setText(savedInstanceState.getString("codice"));
			nameField.setText(savedInstanceState.getString("nome"));
		}

		AppGlobals.executorHolder.executor
			.execute(new CreateCollectionTask(this, savedInstanceState, btnDownload));
	}

	@Override
	public void clearViewModelTask() {
		super.clearViewModelTask();
		// After a download the activity stays open and reloads; any other task completion ends it
		// with RESULT_OK and an empty intent.
		if (downloadRequested) {
			// the group list follows the catalogue just downloaded
			AppGlobals.executorHolder.executor
				.execute(new CreateCollectionTask(this, null, (MyButton) findViewById(R.id.btnDownload)));
			reloadCountries();
		} else {
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every edit of code or name queues a refresh, one per keystroke.
		reloadCountries();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Selections that arrive without a preceding touch-down are ignored.
		if (parent.getId() == R.id.cboGruppo) {
			if (spinnerTouched) {
				reloadCountries();
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Same rule as onItemSelected.
		if (parent.getId() == R.id.cboGruppo) {
			if (spinnerTouched) {
				reloadCountries();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves code and name under the keys onCreate reads back, plus the group position.
		outState.putString("codice", ViewUtils.getText(codeField));
		outState.putString("nome", ViewUtils.getText(nameField));
		outState.putInt("gruppo", groupSpinner.getSelectedItemPosition());
	}

	@Override
	public void onStart() {
		super.onStart();
		// reset so that only selections made by the user trigger a reload
		spinnerTouched = false;
		reloadCountries();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the event to the spinner, so it still opens normally.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// performClick keeps the accessibility lint check satisfied
			v.performClick();
		}
		return false;
	}

	@Override
	public void onTouchDown(View v) {
		// Only the group spinner arms the flag.
		if (v.getId() == R.id.cboGruppo) {
			spinnerTouched = true;
		}
	}
}
