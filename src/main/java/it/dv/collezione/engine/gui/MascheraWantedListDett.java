/*
 * Builds the edit screen for one wanted-list entry and fills its fields from one of three sources.
 * The first source is a saved instance state. The second is a Row passed in the launching intent,
 * either as a wanted item or as an item from the having list. The third is blank defaults whose
 * country is taken from the last wanted item. The overridden hooks add two range fields, from and
 * to, to the base screen's save, enable, argument and apply steps. initYearFields must run before
 * restoreYearFields, and each spinner's adapter is set before its selection is chosen.
 */
package it.dv.collezione.engine.gui;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.MyYearEditText;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import listeners.NotesTouchListener;
import input.IdParser;

import app.host.AppGlobals;
import app.host.UiTask;

import app.actions.ViewUtils;
import app.actions.DeferredAction;
import app.actions.TintedArrayAdapter;
import app.actions.CountryAdapter;

import images.ImageLoader;

import app.coin.insert.BaseWantedListScreen;

import app.model.Row;
import app.model.Folder;
import app.model.Album;
import app.model.Citation;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import app.dispatch.ActionDispatcher;

/**
 * Adds two range text fields to the base wanted-list screen and wires them into its lifecycle
 * hooks.
 */
public class MascheraWantedListDett extends BaseWantedListScreen {
	public static final int INITIAL_VALUE = 0;
	/**
	 * Assigned only in initYearFields, so the hooks that dereference these two fields must not run
	 * before onCreate has called it.
	 */
	public EditText annoDaField;
	public EditText annoAField;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		int layoutRes = it.dv.collezione.engine.R.layout.maschera_wantedlist_dett;
		// Runs before every findViewById below, and those lookups all use ids from the layout
		// passed here.
		initActivity(savedInstanceState, R.string.help_wantedlist_details, layoutRes, true);
		
		countrySpinner = (MySpinner) findViewById(R.id.cboNazioniWL);
		countrySpinner.setOnItemSelectedListener(this);
		countrySpinner.setOnTouchListener(this);
		countrySpinner.setAdapter(CountryAdapter.newInstance(this, false));
		valueEdit = (MyEditText) findViewById(R.id.txtValoreWL);
		valueEdit.addTextChangedListener(this);
		yearEdit = (MyYearEditText) findViewById(R.id.txtAnnoWL);
		kmEdit = (MyEditText) findViewById(R.id.txtKmWL);
		kmEdit.addTextChangedListener(this);
		pickerEdit = (MyEditText) findViewById(R.id.txtDataInsWL);
		price1Edit = (MyEditText) findViewById(R.id.txtPrezzo1);
		price1Edit.addTextChangedListener(this);
		price2Edit = (MyEditText) findViewById(R.id.txtPrezzo2);
		price2Edit.addTextChangedListener(this);
		price3Edit = (MyEditText) findViewById(R.id.txtPrezzo3);
		price3Edit.addTextChangedListener(this);
		findViewById(R.id.btnZecca).setOnClickListener(this);
		mintEdit = (AutoCompleteTextView) findViewById(R.id.txtZeccaWL);
		mintEdit.addTextChangedListener(this);
		mintageEdit = (MyEditText) findViewById(R.id.txtMintageWL);
		mintageEdit.addTextChangedListener(this);
		// Two watchers are attached: this screen tracks changes, and IdParser formats the
		// digits.
		mintageEdit.addTextChangedListener(new IdParser(mintageEdit));
		templateIdEdit = (MyEditText) findViewById(R.id.txtIdForTemplate);
		templateIdEdit.addTextChangedListener(this);
		periodSpinner = (MySpinner) findViewById(R.id.cboPeriodoWL);
		periodSpinner.setOnItemSelectedListener(this);
		periodSpinner.setOnTouchListener(this);
		notesEdit = (MyEditText) findViewById(R.id.txtNote);
		notesEdit.setSingleLine(false);
		notesEdit.addTextChangedListener(this);
		notesEdit.setOnTouchListener(new NotesTouchListener(this));
		findViewById(R.id.btnNote).setOnClickListener(this);
		findViewById(R.id.btnFotoWL).setOnClickListener(this);
		findViewById(R.id.btnKmWL).setOnClickListener(this);
		firstButton = (MyButton) findViewById(R.id.btnSet);
		firstButton.setOnClickListener(this);
		spareButton = (MyButton) findViewById(R.id.btnGroup);
		spareButton.setOnClickListener(this);
		okButton = (MyButton) findViewById(R.id.btnWLOk);
		okButton.setOnClickListener(this);
		findViewById(R.id.btnWLCopy).setOnClickListener(this);
		positionEdit = (MyEditText) findViewById(R.id.txtPosizione);
		findViewById(R.id.btnPosizione).setOnClickListener(this);
		findViewById(R.id.btnWLAnnulla).setOnClickListener(this);
		// Creates the range fields early, because restoreYearFields near the end of onCreate
		// writes into them on every path.
		initYearFields();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// These defaults hold unless the intent-row branch changes them, so a restored screen
		// always shows the set and group icons off.
		Row targetRow = null;
		boolean asSet = false;
		boolean asGroup = false;
		boolean usingHavingList = false;
		Folder originalFolder = null;
		if (savedInstanceState != null) {
			setListenersEnabled(savedInstanceState.getBoolean("tutorial"));
			String countryKey = savedInstanceState.getString("nazione");
			int index = 0;
	        // Scans countries from the last index down and stops at the first match; with no
	        // match, originalFolder stays null and the selection is left as it is.
	        for ( index = countrySpinner.getCount()-1; index >=0; index--) {
	            Object source = countrySpinner.getItemAtPosition(index);
	            if (((Folder) source).imagePath.equals(countryKey)){
	            	originalFolder = (Folder) source;
	            	countrySpinner.setSelection(index);
					break;
	            }
	        }
			valueEdit.setText(savedInstanceState.getString("valore"));
			photo = savedInstanceState.getByteArray("foto");
			yearEdit.setText(savedInstanceState.getString("anno"));
			kmEdit.setText(savedInstanceState.getString("km"));
			notesEdit.setText(savedInstanceState.getString("notes"));
			positionEdit.setText(savedInstanceState.getString("posizione"));
			price1Edit.setText(savedInstanceState.getString("prezzo1"));
			price2Edit.setText(savedInstanceState.getString("prezzo2"));
			price3Edit.setText(savedInstanceState.getString("prezzo3"));
			//periodSpinner settings
			ArrayList<Citation> periods = new ArrayList<Citation>();
			// Index 0 is a blank Citation, so folder slots start at index 1, and the saved
			// "periodo" position is read against this same layout.
			periods.add(new Citation());
			if (null!=originalFolder)
				periods.addAll(originalFolder.slots);
			periodSpinner.setAdapter(new TintedArrayAdapter(this, R.layout.spinner_big_layout, periods));
			periodSpinner.setSelection(savedInstanceState.getInt("periodo"));
			//mintCombo adapter
			mintEdit.setAdapter(ViewUtils.createMintAdapter(this, originalFolder, false));
			mintEdit.setText(savedInstanceState.getString("zecca"));
			mintageEdit.setText(savedInstanceState.getString("mintage"));
			templateIdEdit.setText(savedInstanceState.getString("idForTemplate"));
			insertDate = savedInstanceState.getString("dataIns");
			wantedId  = savedInstanceState.getLong("id");
			tmpPosition = savedInstanceState.getInt("posTmp");

			// Redraws the restored photo bytes, since only the bytes were kept in the bundle.
			ImageLoader.showPhoto((ImageView) findViewById(R.id.imgFotoWL), this, photo);
		} else {
			//se c'ho la moneta la leggo
			Bundle extras = getIntent().getExtras();
            if (extras != null) {
				setListenersEnabled(extras.getBoolean("tutorial"));
				// Looks for "moneta" first and falls back to "monetaInHavingList", which sets
				// usingHavingList; missing extras leave targetRow null and lead to the blank
				// branch.
				targetRow = (Row) extras.getSerializable("moneta");
				if (null==targetRow) {
					usingHavingList = true;
					targetRow = (Row) extras.getSerializable("monetaInHavingList");
				} else
					usingHavingList = false;
            }
			if (null != targetRow) {
				int index = countrySpinner.getCount()-1 ;
		        for (index=countrySpinner.getCount()-1 ; index >=0; index--) {
		            Object source = countrySpinner.getItemAtPosition(index);
		            // Matches the row's folder by imagePath, the same key the restore path reads
		            // from "nazione".
		            if (((Folder) source).imagePath.equals(targetRow.folder.imagePath)){
		            	originalFolder = (Folder) countrySpinner.getItemAtPosition(index);
		            	countrySpinner.setSelection(index);
						break;
		            }
		        }
				//default values
				valueEdit.setText(targetRow.label);
				yearEdit.setText(targetRow.numberText());
				kmEdit.setText(targetRow.distanceText);
				price1Edit.setText(String.valueOf(targetRow.weight));
				price2Edit.setText(String.valueOf(targetRow.score));
				price3Edit.setText(String.valueOf(targetRow.total));
				notesEdit.setText(targetRow.code);
				// Having-list rows show a zeroed position instead of the row's own code string.
				positionEdit.setText(usingHavingList? "0 0 0 0":targetRow.codeString());
				//mintCombo adapter
				mintEdit.setAdapter(ViewUtils.createMintAdapter(this, originalFolder, false));
				mintEdit.setText(targetRow.alias);
				// A duration of 0 shows an empty field; any other value is turned to text and
				// passed through IdParser.format.
				mintageEdit.setText(targetRow.duration!=0? IdParser.format(String.valueOf(targetRow.duration)):"");
				templateIdEdit.setText(targetRow.summary);
				//periodSpinner settings
				ArrayList<Citation> periods = new ArrayList<Citation>();
				periods.add(new Citation());
				if (null!=originalFolder)
					periods.addAll(originalFolder.slots);
				periodSpinner.setAdapter(new TintedArrayAdapter(this, R.layout.spinner_big_layout, periods));
				
				// Selects the period whose rank equals the row's slot; if none matches, the
				// selection stays at the adapter's default.
				for (int i= periodSpinner.getCount()-1; i >=0; i--) {
		            if (((Citation) periodSpinner.getItemAtPosition(i)).rank == targetRow.slot){
		            	periodSpinner.setSelection(i); break;
		            }
		        }
				insertDate = targetRow.createdDate;
				// Only a wanted-list row keeps its id and order; a having-list row gets 0 and -1,
				// the same values the blank branch uses.
				if (!usingHavingList) {
					wantedId = targetRow.timestamp;
					tmpPosition = targetRow.order;
				}
				else {
					wantedId = 0;
					tmpPosition = -1;
				}
				//see if it is set or group
				List<Album> setList = AppGlobals.application.countries;
				if (null!=setList ) {
					for (Album album : setList) {
						List<Long> l = album.coinIds;
						for (Long ids: l) {
							if (ids == targetRow.timestamp) {
								if (1==album.groupType)
									asSet = true;
								else
									asGroup = true;
							}
						}
					}
				}
				Long startId = targetRow.startId;
				// Runs on the shared background executor, with the flag telling the action whether
				// the row came from the wanted list.
				DeferredAction deferredAction = new DeferredAction(this, startId, !usingHavingList);
                AppGlobals.executors.executor.execute(deferredAction);
				// the picture's bytes are kept too, so that saving the edit stores it again
				if (!usingHavingList)
					AppGlobals.executors.executor.execute(new UiTask(this, targetRow));
			} else {
				String key = null;
				// Uses the country of the last element in wantedItems; an empty list selects the
				// first country instead.
				if (AppGlobals.application.wantedItems.size()>0) {
					key = AppGlobals.application.wantedItems.get(AppGlobals.application.wantedItems.size()-1).folder.imagePath;
				}
				Folder selectedFolder = null;
				// If the remembered key matches no country, selectedFolder stays null, and the
				// mint and period lists are then built without folder data.
				if (null != key) {
					//esiste l'ultimo valore per la nazione
					int index = 0;
			        for (index=countrySpinner.getCount()-1; index >=0; index--) {
			            Object source = countrySpinner.getItemAtPosition(index);
			            if (((Folder) source).imagePath.equals(key)){
			            	selectedFolder = (Folder) countrySpinner.getItemAtPosition(index);
			            	countrySpinner.setSelection(index);
							break;
			            }
			        }
				}
				else {
					countrySpinner.setSelection(0);
					selectedFolder = (Folder) countrySpinner.getItemAtPosition(0);
				}
				//default parameters
				valueEdit.setText("");
				price1Edit.setText("");
				notesEdit.setText("");
				((ImageView)findViewById(R.id.imgFotoWL)).setImageDrawable(ViewUtils.noPhotoDrawable);
				photo = null;
				yearEdit.setText("");
				kmEdit.setText("");
				price2Edit.setText("");
				price3Edit.setText("");
				positionEdit.setText("");
				//mintCombo adapter
				mintEdit.setAdapter(ViewUtils.createMintAdapter(this, selectedFolder, false));
				mintEdit.setText("");
				mintageEdit.setText("");
				templateIdEdit.setText("");
				//periodSpinner settings
				ArrayList<Citation> periods = new ArrayList<Citation>();
				periods.add(new Citation());
				if (null!=selectedFolder)
					periods.addAll(selectedFolder.slots);
				periodSpinner.setAdapter(new TintedArrayAdapter(this, R.layout.spinner_big_layout, periods));
				periodSpinner.setSelection(0);
				// A new entry is dated now, stored in ViewUtils.dateFormat.
				insertDate = ViewUtils.dateFormat.format(new Date());
				wantedId  = 0;
				tmpPosition = -1;
			}
			// Shows insertDate in display form; this runs for both intent-row and blank entries,
			// but not on restore.
			pickerEdit.setText(ViewUtils.formatDisplayDate(insertDate));
		}
		// Both icons are set on every path, and only the intent-row branch can turn them on.
		firstButton.setImageResource(asSet?R.drawable.ics_tool_set_on:R.drawable.ics_tool_set);
		spareButton.setImageResource(asGroup?R.drawable.ics_tool_group_on:R.drawable.ics_tool_group);	 
		// Called on all three paths, so the result launcher is registered on every creation.
		restoreYearFields(savedInstanceState, targetRow);
		
		// usingHavingList is true only when the row came from the having list.
		ViewUtils.updateOkButton(okButton, usingHavingList);
	}
	
	@Override
	public void onSaveExtras(Bundle outState) {
		// These keys are read back in restoreYearFields when the activity is recreated.
		outState.putString("annoDa", ViewUtils.textOf(annoDaField));
		outState.putString("annoA", ViewUtils.textOf(annoAField));
	}
	
	@Override
	public void setFieldsEnabled(boolean s) {
		// true attaches this screen as focus listener to both range fields; false detaches it.
		annoDaField.setOnFocusChangeListener(s? this:null);
		annoAField.setOnFocusChangeListener(s? this:null);
	}
	
	@Override
	public void putExtraArgs(Bundle args) {
		// Requires yearEdit to hold an integer, because parseInt throws NumberFormatException on
		// empty or non-numeric text.
		args.putInt("anno", Integer.parseInt(ViewUtils.textOf(yearEdit)));
		args.putString("old_km", ViewUtils.textOf(kmEdit));
		args.putString("old_peso", "");
		args.putString("old_diametro", "");
		args.putString("old_anno_da", ViewUtils.textOf(annoDaField));
		// Looks up the same view that initYearFields stored in annoAField, by its id.
		args.putString("old_anno_a", ViewUtils.textOf((TextView) findViewById(it.dv.collezione.engine.R.id.txtAnnoAWL)));
	}
	
	@Override
	public void applyWanted(Row w) {
		// Copies the range into the row: for example "1990" gives 1990, while "" or "abc" falls
		// back to 0.
		try {
			w.level = Integer.parseInt(ViewUtils.textOf(annoDaField));
		} catch (Exception e) {
			w.level = 0;
		}
		try {
			w.column = Integer.parseInt(ViewUtils.textOf(annoAField));
		} catch (Exception e) {
			w.column = 0;				
		}
	}
	
	/**
	 * Overwrites a field only when its flag is positive, reading indices 12 and 13, so flags needs
	 * at least 14 elements.
	 */
	public void refreshYearFields(Row w, int[] flags) {
		if (flags[12] > 0)
			annoDaField.setText(String.valueOf(w.level));
		if (flags[13] > 0)
			annoAField.setText(String.valueOf(w.column));
	}
	
	public void initYearFields() {
		annoAField = (EditText) findViewById(it.dv.collezione.engine.R.id.txtAnnoAWL);
		annoAField.addTextChangedListener(this);
		annoDaField = (EditText) findViewById(it.dv.collezione.engine.R.id.txtAnnoDaWL);
		annoDaField.addTextChangedListener(this);
	}
	
	public void restoreYearFields(Bundle savedInstanceState, Row targetRow) {
		if (null != savedInstanceState) {
    		annoDaField.setText(savedInstanceState.getString("annoDa"));
    		annoAField.setText(savedInstanceState.getString("annoA"));
    	} else  {
    		// A new entry starts with empty range fields; an existing row shows its level and
    		// column.
    		annoDaField.setText(null != targetRow? String.valueOf(targetRow.level) : "");
    		annoAField.setText(null != targetRow? String.valueOf(targetRow.column) : "");
    	}
		// the year field opens its picker through this launcher
		resultLauncher = registerForActivityResult(new StartActivityForResult(), new ActionDispatcher(this));
		// registerForActivityResult must run before the activity reaches STARTED, which holds
		// because this is called from onCreate; the year field then uses the same launcher.
		yearEdit.launcher = resultLauncher;
	}
}
