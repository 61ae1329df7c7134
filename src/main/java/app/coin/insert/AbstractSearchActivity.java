/*
 * Base screen for searching and editing catalog records. It dispatches toolbar and field clicks by
 * view id, turns any user edit into an enabled save button, and resets or reloads the form.
 * Spinner edits are gated by a touch flag that onTouch sets and onItemSelected consumes, so only
 * selections that follow a user touch count as edits. Three tri-state buttons cycle an index
 * through matching three-entry icon arrays. Subclasses supply reloadData, which clearFields calls
 * after wiping the form; runBackgroundUpdate locks the toolbar and hands loading to a
 * CatalogLoadTask on the shared executor.
 */
package app.coin.insert;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ScrollView;

import app.actions.ConfigHelper;
import app.actions.DeleteListener;
import app.actions.DialogClickListener;
import app.actions.ViewUtils;
import app.executor.ExecutorHolder;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.dispatch.ActivityLauncher;
import app.model.Folder;
import app.model.Row;
import androidx.activity.result.ActivityResultLauncher;
import app.search.SearchCriteria;
import app.ui.table.SortableTableAdapter;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.MyDateEditText;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.MyTextButton;
import it.dv.pocket.engine.gui.MyYearEditText;
import it.dv.pocket.engine.gui.maschere.MascheraDialogSet;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraCodici;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraNumerazioni;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.util.List;

public abstract class AbstractSearchActivity extends BasicMenuActivity
		implements
			View.OnClickListener,
			AdapterView.OnItemSelectedListener,
			View.OnTouchListener,
			TextWatcher,
			MyDateEditText.DateListener {

    /**
     * Each array holds three icons indexed by the matching tri-state field (anomalaState, fcState,
     * autenticaState), so those fields must stay in the range 0 to 2.
     */
    public static final int[] validIcons = new int[]{R.drawable.ics_tool_valid_x, R.drawable.ics_tool_valid_off, R.drawable.ics_tool_valid_on};
    public static final int[] anomalaIcons = new int[]{R.drawable.ics_tool_anomala_x, R.drawable.ics_tool_anomala_on, R.drawable.ics_tool_commit};
    public static final int[] authenticIcons = new int[]{R.drawable.ics_tool_authentic_x, R.drawable.ics_tool_authentic_on, R.drawable.ics_tool_authentic_off};
	
	public AutoCompleteTextView txtSearch;
	public MyDateEditText dateEdit;
	public MySpinner spinnerType;
	public MySpinner spinnerPeriodo;
	public MySpinner spinnerGrado;
	public MySpinner spinnerValuta;
	public MySpinner spinnerRarita;
	public MyButton btnSearch, btnSave;
	public TableFixHeaders table;
	public SortableTableAdapter dataSource;

	public MyYearEditText yearEdit;
	public MyEditText txtCodice, txtInfo, txtEdizione, txtTitolo, txtPrezzo, txtQuantita, txtSerie;
	public MyEditText txtCondizioni, txtNumero, txtNote;
	public MyEditText txtDistanza;
	public MyCheckButton chkAnomala, chkFC, chkAutentica;
	public MyTextButton btnMapCode;
	/**
	 * Each flag is set by onTouch when the user touches the matching spinner and cleared by
	 * onItemSelected when it consumes that selection.
	 */
	public boolean typeChanged, valutaChanged, periodChanged, gradeChanged, rarityChanged;
	public MyEditText[]			customFields;
	/**
	 * Tri-state indexes into the icon arrays; onClick cycles them and clearFields resets them to
	 * 0.
	 */
	public int fcState, anomalaState, autenticaState;

	public ScrollView scrollView;
	
	public Folder selectedItem = null;
	public List<String> selectedCodes = null;
	public List<Row> selectedItems = null;
	public SearchCriteria filter = null;
	public ActivityResultLauncher<Intent> pickerLauncher;
	public ActivityResultLauncher<Intent> settingsLauncher;

	@Override
	public void onClick(View v) {
		Bundle data = new Bundle();
		if (v.getId() == R.id.btnFiltra) {
			// Any earlier row selection is dropped before the filter screen opens, and a default
			// criteria object is created on first use so the launcher always receives one.
			selectedItems = null;
			if (filter == null) filter = SearchCriteria.create(null, false, null, 0);
			FilterLauncher.start(this, pickerLauncher, false, filter);
		} else if (v.getId() == R.id.btnAggiorna) {
			// The OK button hands the action to the listener built with this activity, while the
			// cancel button has no listener and just closes the dialog; the next two branches
			// follow the same pattern with different listeners.
			new AlertDialog.Builder(this).setTitle(R.string.massive_updates)
					.setMessage(R.string.confirm_massive_update)
					.setPositiveButton(R.string.ok, new CancelDeleteListener(this))
					.setNegativeButton(R.string.cancel, null).show();
		} else if (v.getId() == R.id.btnClose) {
			finish();
		} else if (v.getId() == R.id.btnClear) {
			new AlertDialog.Builder(this).setTitle(R.string.massive_updates)
					.setMessage(R.string.confirm_reset_massive_update)
					.setPositiveButton(R.string.ok, new DeleteListener(this))
					.setNegativeButton(R.string.cancel, null).show();
		} else if (v.getId() == R.id.btnDelete) {
			new AlertDialog.Builder(this).setTitle(R.string.massive_updates)
					.setMessage(R.string.alert_wantedlist_clear_list)
					.setPositiveButton(R.string.ok, new DialogClickListener(this))
					.setNegativeButton(R.string.cancel, null).show();
		} else if (v.getId() == R.id.btnDlgAnno) {
			ActivityLauncher.start(MascheraNumerazioni.class, data, this);
		} else if (v.getId() == R.id.btnNote) {
			ViewGroup.LayoutParams params = txtNote.getLayoutParams();
			int height = getResources().getDimensionPixelSize(R.dimen.txtview_height);
			// Toggles between the base height and five times it: with a 40px dimension, 40 becomes
			// 200 and 200 goes back to 40, and any other height resets to the base.
			params.height = (params.height == height) ? height * 5 : height;
			txtNote.setLayoutParams(params);
		} else if (v.getId() == R.id.chkAnomala) {
			// Pre-increment then wrap gives the cycle 0, 1, 2, 0, keeping the index valid for the
			// three-entry icon array; each toggle counts as an edit and enables save.
			if (++anomalaState == 3) anomalaState = 0;
			chkAnomala.setImageDrawable(ViewUtils.getDrawable(anomalaIcons[anomalaState]));
			ViewUtils.setButtonEnabled(btnSave, true);
		} else if (v.getId() == R.id.chkFC) {
			if (++fcState == 3) fcState = 0;
			chkFC.setImageDrawable(ViewUtils.getDrawable(validIcons[fcState]));
			ViewUtils.setButtonEnabled(btnSave, true);
		} else if (v.getId() == R.id.chkAutentica) {
			if (++autenticaState == 3) autenticaState = 0;
			chkAutentica.setImageDrawable(ViewUtils.getDrawable(authenticIcons[autenticaState]));
			ViewUtils.setButtonEnabled(btnSave, true);
		} else if (v.getId() == R.id.txtMapCode) {
			// Passes the selected folder's image path, or null when nothing is selected.
			MascheraCodici.start(this, pickerLauncher, true, false,
					(selectedItem != null) ? selectedItem.imagePath : null);
		} else if (v.getId() == R.id.btnSet) {
			MascheraDialogSet.start(this, pickerLauncher, null, null, null, 1, 111);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.cboGrado) gradeChanged = true;
		else if (v.getId() == R.id.cboPeriodo) periodChanged = true;
		else if (v.getId() == R.id.cboValuta) valutaChanged = true;
		else if (v.getId() == R.id.cboRarita) rarityChanged = true;
		else if (v.getId() == R.id.cboType) typeChanged = true;
		// Returning false leaves the touch unconsumed, so the spinner still handles it and opens
		// normally.
		return false;
    }
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any text change in a watched field enables save; the other two watcher callbacks do
		// nothing.
		ViewUtils.setButtonEnabled(btnSave, true);
	}
	 
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	 
	@Override
	public void afterTextChanged(Editable s) {
	}
   
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// A spinner selection counts as a change only after the user has touched that spinner
		if (arg0.getId() == R.id.cboPeriodo) {
			// Clearing the flag here means a later programmatic selection of the same spinner,
			// such as setSelection in clearFields, is ignored until the user touches it again.
			// Spinners with other ids skip this gate and always enable save.
			if (periodChanged == false) return;
			else periodChanged = false;
		} else if (arg0.getId() == R.id.cboGrado) {
			if (gradeChanged == false) return;
			else gradeChanged = false;
		} else if (arg0.getId() == R.id.cboValuta) {
			if (valutaChanged == false) return;
			else valutaChanged = false;
		} else if (arg0.getId() == R.id.cboRarita) {
			if (rarityChanged == false) return;
			else rarityChanged = false;
		} else if (arg0.getId() == R.id.cboType) {
			if (typeChanged == false) return;
			else typeChanged = false;
		}
		ViewUtils.setButtonEnabled(btnSave, true);
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		ViewUtils.setButtonEnabled(btnSave, true);
	}

	@Override
	public void onDateChanged() {
		ViewUtils.setButtonEnabled(btnSave, true);
	}

    public final void clearFields() {
		// The four optional spinners are reset only once an adapter is attached; spinnerType is
		// reset without that check, so it must have an adapter before this runs.
		if(spinnerPeriodo.getAdapter() != null) spinnerPeriodo.setSelection(0);
		if(spinnerGrado.getAdapter() != null) spinnerGrado.setSelection(0);
		if(spinnerRarita.getAdapter() != null) spinnerRarita.setSelection(0);
		if(spinnerValuta.getAdapter() != null) spinnerValuta.setSelection(0);
        spinnerType.setSelection(0);

        txtCodice.setText("");
        yearEdit.setText("");
        txtInfo.setText("");
        txtEdizione.setText("");
        txtTitolo.setText("");
        txtNote.setText("");
        txtSearch.setText("");
        txtPrezzo.setText("");
        txtQuantita.setText("");
        txtNumero.setText("");
        txtSerie.setText("");
        txtCondizioni.setText("");
        MyEditText[]  edits = customFields;
        // Clears the first ConfigHelper.customFieldCount entries, so customFields must hold at
        // least that many edits.
        for( int i=0; i<ConfigHelper.customFieldCount; i++) edits[i].setText("");
		dateEdit.setText("");

		// Each state goes back to 0 and its icon is redrawn to match, because the image is only
		// updated where the state is set.
		anomalaState = 0;
		chkAnomala.setImageDrawable(ViewUtils.getDrawable(anomalaIcons[anomalaState]));
		fcState = 0;
		chkFC.setImageDrawable(ViewUtils.getDrawable(validIcons[fcState]));
		autenticaState = 0;
		chkAutentica.setImageDrawable(ViewUtils.getDrawable(authenticIcons[autenticaState]));

        btnMapCode.setText("");
        selectedCodes = null;
		// reloadData runs last so the subclass reloads against the emptied form and the cleared
		// code selection.
		reloadData();
    }
	
    public final void runBackgroundUpdate() {
		// The table is hidden and the toolbar's children disabled before the task is queued, so
		// toolbar buttons cannot start another action while loading runs on the executor.
		table.setVisibility(View.INVISIBLE);
		findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
		ViewUtils.setChildrenEnabled((ViewGroup) findViewById(R.id.toolbar), false);
        ExecutorHolder executorHolder = AppGlobals.executors;
        executorHolder.executor.execute(new CatalogLoadTask(this, 0));
	}

	public abstract void reloadData();

	public abstract void showItem( Row value );

}
