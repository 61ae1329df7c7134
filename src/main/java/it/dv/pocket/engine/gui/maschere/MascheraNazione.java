/*
 * Edits one country record in the shared list AppGlobals.application.items, or creates a new one,
 * across four tabs: general fields, periods, subcountries and historical countries. onCreate finds
 * the record by the name passed in the extras and fills the fields and three TableLayouts. In each
 * table, row 0 is a header and every data row is built from editable cells. The read* methods
 * parse those rows back into lists and rebuild each table in sorted order. Save checks the lists
 * for empty and duplicate values, writes them into the record, sorts the shared list and persists
 * it. Any text change enables the save button, whose enabled state serves as the unsaved-changes
 * flag.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import model.Subcountry;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.MyTabButton;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraValute;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.host.BasicMenuActivity;
import app.host.AppGlobals;
import app.host.Coin3DTask;

import app.actions.ViewUtils;
import app.actions.AppConfig;
import app.actions.EmptyTileProvider;
import app.actions.CountryAdapter;
import app.actions.CollectionUtils;
import app.actions.DialogClickListener2;
import app.actions.DeleteListener;
import app.actions.UnsavedChangesPrompt;

import app.coin.insert.NationCancelListener;
import app.coin.insert.CancelDeleteListener;
import app.coin.insert.EditPaletteListener;

import app.model.Folder;
import app.model.Citation;

import app.dispatch.ActivityRefresh;
import app.dispatch.ActionRunnable;
import app.dispatch.ActionDispatcher;
import app.dispatch.ActivityLauncher;

import fields.ColumnInfo;

import app.catalog.CatalogCoin;

import static app.actions.ViewUtils.cellPadding;
import static app.actions.ViewUtils.createIconButton;
import static app.actions.ViewUtils.dateFormat;
import static app.actions.ViewUtils.dpToPx;
import static app.actions.ViewUtils.getTextGravity;
import static app.actions.ViewUtils.loadBitmap;
import static app.actions.ViewUtils.logError;
import static app.actions.ViewUtils.rowLayoutParams;
import static app.actions.ViewUtils.setBackgroundImage;
import static app.actions.ViewUtils.setButtonEnabled;
import static app.actions.ViewUtils.setEnabledRecursive;
import static app.host.ToolTipUtility.showViewToolTip;

public class MascheraNazione extends BasicMenuActivity implements View.OnClickListener, View.OnFocusChangeListener, Runnable, TextWatcher {
	
	/**
	 * Each entry holds a tab's label string resource, its panel layout id and its tab button id.
	 * selectTab and the content-description match in onClick compare against column 0. onClick
	 * also relies on the order: rows 1, 2 and 3 mean periods, subcountries and historical
	 * countries.
	 */
	public static final int[][] tabConfig = {
		{R.string.config_general, R.id.layCountryGenerale, R.id.btnGenerale},
		{R.string.periods, R.id.layCountryPeriods, R.id.btnPeriodi},
		{R.string.subcountries, R.id.layCountrySub, R.id.btnSubcountries},
		{R.string.historical_countries, R.id.layCountryHistorical, R.id.btnHistoricals}
	};
	
	/**
	 * Row 0 of each table is the header added by createHeaderRow, so every loop over data rows
	 * starts at child index 1.
	 */
	public TableLayout periodsTable;
	public TableLayout subcountriesTable;
	public TableLayout historicalTable;
	public EditText nameField;
	public EditText codeField;
	public EditText currencyField;
	public EditText rateField;
	public ImageView flagImage1;
	public ImageView flagImage2;
	public ImageView flagImage3;
	/**
	 * Adapter over a copy of the shared list with a blank Folder first and the edited country
	 * removed; every historical-row spinner shares it.
	 */
	public CountryAdapter countryAdapter;
	public ImageButton saveButton;
	public ImageButton infoButton;
	/**
	 * Null while creating, until save builds a new Folder and appends it to the shared list.
	 */
	public Folder country;
	public boolean tutorial;
	/**
	 * True when no name was passed or the lookup by name found nothing; save then creates and
	 * appends a new record.
	 */
	public boolean isNew;
	public boolean readOnly;
	/**
	 * Holds the label string resource id from tabConfig column 0, not a tab index.
	 */
	public int selectedTab;
	/**
	 * ScrollView id that run() scrolls to the bottom; each add*Row sets it just before posting
	 * this Runnable.
	 */
	public int scrollTargetId = -1;
	/**
	 * Three quarters of the body row height, used as width and height of the subcountry flag drawn
	 * behind the code cell.
	 */
	public int flagWidth;
	/**
	 * Set before the delete confirmation dialog opens, so that the dialog listeners, which only
	 * receive this activity, can reach the row.
	 */
	public TableRow rowToDelete = null;
	
	public ActivityResultLauncher<Intent> resultLauncher;
			
	/**
	 * Apre la maschera per la nazione indicata, eventualmente in modalità tutorial
	 */
	public static void launch(Activity activity, String country, boolean tutorial){
		// onCreate reads back "nazione" and "tutorial"; leaving the name out opens an empty form
		// that saves as a new country.
		Bundle bundle = new Bundle();
		if(country != null){
			bundle.putString("nazione", country);
		}
		bundle.putBoolean("tutorial", tutorial);
		ActivityLauncher.launch(MascheraNazione.class, bundle, activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before any findViewById below, since it installs the layout.
		initActivity(savedInstanceState, R.string.help_country, R.layout.maschera_nazione, true);
		
		flagWidth = (int) (getResources().getDimension(R.dimen.table_body_row_height) * 0.75f);
				
		saveButton = (ImageButton) findViewById(R.id.btnSaveNazione);
		saveButton.setOnClickListener(this);
		
		findViewById(R.id.btnCloseNazione).setOnClickListener(this);
		findViewById(R.id.btnDownloadFlags).setOnClickListener(this);
		findViewById(R.id.btnNazioneAdd).setOnClickListener(this);
		findViewById(R.id.btnMultipleAdd).setOnClickListener(this);
		flagImage1 = (ImageView) findViewById(R.id.imgFlag1);
		flagImage1.setOnClickListener(this);
		flagImage2 = (ImageView) findViewById(R.id.imgFlag2);
		flagImage2.setOnClickListener(this);
		flagImage3 = (ImageView) findViewById(R.id.imgFlag3);
		flagImage3.setOnClickListener(this);
		infoButton = (ImageButton) findViewById(R.id.btnInfoNazione);
		infoButton.setOnClickListener(this);
		nameField = (EditText) findViewById(R.id.txtNazione);
		nameField.addTextChangedListener(this);
		codeField = (EditText) findViewById(R.id.txtCodice);
		codeField.addTextChangedListener(this);
		currencyField = (EditText) findViewById(R.id.txtCodValuta);
		currencyField.addTextChangedListener(this);
		rateField = (EditText) findViewById(R.id.txtCambio);
		rateField.addTextChangedListener(this);
		periodsTable = (TableLayout) findViewById(R.id.tblCountryPeriods);
		subcountriesTable = (TableLayout) findViewById(R.id.tblCountrySub);
		historicalTable = (TableLayout) findViewById(R.id.tblCountryHist);
		
		findViewById(R.id.btnGenerale).setOnClickListener(this);
		findViewById(R.id.btnPeriodi).setOnClickListener(this);
		findViewById(R.id.btnSubcountries).setOnClickListener(this);
		findViewById(R.id.btnHistoricals).setOnClickListener(this);
		
		// The whole layout is disabled in read-only mode, then the close button is re-enabled so
		// the user can still leave the screen.
		readOnly = AppConfig.isReadOnly();
		
		setEnabledRecursive((ViewGroup)findViewById(R.id.layMainNazione), !readOnly);
		setButtonEnabled((ImageButton)findViewById(R.id.btnCloseNazione), true);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// A copy is used so that prepending the blank entry and removing the edited country leave
		// the shared list untouched.
		final ArrayList<Folder> clone = new ArrayList<>(AppGlobals.application.items);
		clone.add(0, new Folder());
				
		// Runs only after the four fields are found, because setTutorialMode installs focus
		// listeners on them.
		Bundle b = getIntent().getExtras();
		if(b != null){
			setTutorialMode(b.getBoolean("tutorial", false));
		}
				
		if(b == null || b.getString("nazione") == null){
			isNew = true;
		}
		else{
			isNew = false;
			// Country code goes in imagePath, currency code in description, rate in factor, and
			// the rate date, shown read-only, in fullName.
			country = CollectionUtils.findCountryByName(b.getString("nazione"), AppGlobals.application.items);
			if(country != null){
				nameField.setText(country.name);
				codeField.setText(country.imagePath);
				currencyField.setText(country.description);
				rateField.setText(String.valueOf(country.factor));
				((TextView)findViewById(R.id.txtDataCambio)).setText(country.fullName);
				loadFlags();
				// Drops the country's own entry, matched by code, so it cannot list itself as a
				// historical country; the break ends the for-each right after the removal, so the
				// iterator is never advanced on the changed list.
				for(Folder nz : clone){
					if (nz.imagePath.equals(country.imagePath)){
						clone.remove(nz);
						break;
					}
				}
			}
			else{
				isNew = true;
			}
		}
		
		countryAdapter = new CountryAdapter(MascheraNazione.this, clone, false, null);
		
		// A new country starts with one default period of rank 1; an existing one gets its stored
		// periods, which readPeriods then sorts and rebuilds.
		periodsTable.removeAllViews();
		periodsTable.addView(createHeaderRow(getResources().getStringArray(R.array.column_list_periods), 0, MascheraNazione.this), rowLayoutParams);
		if(country == null){
			Citation p = new Citation();
			p.rank = 1;
			p.title = getString(R.string.default_period_name);
			addPeriodRow(p);
		}
		else{
			for(Citation pri : country.slots){
				addPeriodRow(pri);
			}
			readPeriods();
		}
		
		reloadSubcountries();
		
		reloadHistoricals();
		
		findViewById(R.id.txtNazione).post(new ActivityRefresh(this));
		
		selectTab(tabConfig[0][0]);
		
		// Disabled last, because every setText above, including the ones inside createCell, fired
		// onTextChanged and enabled save.
		setButtonEnabled(saveButton, false);
		
		// Registered during onCreate because the Activity Result API requires launchers to be
		// registered before the activity is started; ActionDispatcher receives the results.
		resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActionDispatcher(this));
	}
	
	@Override
	public boolean hasUnsavedChanges() {
		// The save button's enabled state is the only dirty flag; onTextChanged sets it and a
		// successful load clears it.
		return saveButton.isEnabled();
	}
	
	@Override
	public void setSaveEnabled(boolean active) {
		setButtonEnabled(saveButton, active);
	}
	
	/**
	 * Focus listeners are installed only in tutorial mode, so onFocusChange shows field tooltips
	 * only then.
	 */
	public final void setTutorialMode(final boolean tutorialMode){
		this.tutorial = tutorialMode;
		nameField.setOnFocusChangeListener(tutorialMode ? this : null);
		codeField.setOnFocusChangeListener(this.tutorial ? this : null);
		currencyField.setOnFocusChangeListener(this.tutorial ? this : null);
		rateField.setOnFocusChangeListener(this.tutorial ? this : null);
	}

	/**
	 * Cells go in the order rank, title, summary, start, end, then delete; readPeriods reads
	 * children 0 to 4 by position, so this order must stay in step with it.
	 */
	public final void addPeriodRow(Citation period){
		TableRow row = createRow();
		
		TextView campo = createCell(String.valueOf(period.rank), Gravity.END);
		row.addView(campo);
		campo.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		campo = createCell(period.title, getTextGravity());
		row.addView(campo);
		campo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		
		campo = createCell(period.summary, getTextGravity());
		row.addView(campo);
		campo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		
		campo = createCell(String.valueOf(period.start), Gravity.END);
		row.addView(campo);
		campo.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		campo = createCell(String.valueOf(period.end), Gravity.END);
		row.addView(campo);
		campo.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		ImageButton deleteButton = createIconButton(R.drawable.ics_tool_delete, MascheraNazione.this, "DELETE_BUTTON", R.string.remove);
		row.addView(deleteButton);
		deleteButton.setEnabled(!readOnly);
		
		periodsTable.addView(row, rowLayoutParams);
		
		scrollTargetId = R.id.layCountryPeriodsVert;
		// The 100 ms delay lets the new row be laid out before run() scrolls the periods panel to
		// the bottom.
		periodsTable.postDelayed(this, 100);
	}
	
	/**
	 * Builds a spinner over the shared adapter and selects the last item whose code equals
	 * imagePath; if none matches, the spinner keeps its default selection.
	 */
	public final void addHistoricalRow(final String imagePath){
		
		final TableRow row = createRow();
		
		MySpinner spinner = new MySpinner(this);
		spinner.setAdapter(countryAdapter);
		for(int i = countryAdapter.getCount() - 1; i >= 0; i--){
			Folder c = countryAdapter.getItem(i);
			if(c != null && c.imagePath.equals(imagePath)){
				spinner.setSelection(i, true);
				break;
			}
		}
		row.addView(spinner);
		
		ImageButton deleteButton = createIconButton(R.drawable.ics_tool_delete, MascheraNazione.this, "DELETE_BUTTON", R.string.remove);
		row.addView(deleteButton);
		deleteButton.setEnabled(!readOnly);
		
		historicalTable.addView(row, rowLayoutParams);
		
		scrollTargetId = R.id.layCountryHistVert;
		historicalTable.postDelayed(this, 100);
	}
	
	/**
	 * The code cell is child 0 and the name cell child 1. readSubcountries and the flag download
	 * read them by these positions.
	 */
	public final void addSubcountryRow(Subcountry subcountry){
		TableRow row = createRow();
		
		TextView campo = createCell(subcountry.code, getTextGravity());
		row.addView(campo);
		campo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		campo.setMinWidth((int) getResources().getDimension(R.dimen.width_field_price));
		
		// With a loaded country and a non-empty code, the subcountry's flag, scaled to flagWidth
		// square, is drawn behind the code cell.
		if(country != null && subcountry.code.length() > 0){
			setBackgroundImage(campo, new BitmapDrawable(getResources(), country.loadScaledBitmap(subcountry.code, flagWidth, flagWidth)));
		}
		
		campo = createCell(subcountry.name, getTextGravity());
		row.addView(campo);
		campo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		campo.setMinWidth((int) getResources().getDimension(R.dimen.width_field_price));
		
		ImageButton deleteButton = createIconButton(R.drawable.ics_tool_delete, MascheraNazione.this, "DELETE_BUTTON", R.string.remove);
		row.addView(deleteButton);
		deleteButton.setEnabled(!readOnly);
		
		subcountriesTable.addView(row, rowLayoutParams);
		
		scrollTargetId = R.id.layCountrySubVert;
		subcountriesTable.postDelayed(this, 100);
	}
	
	/**
	 * Rebuilds the table from the stored links; readHistoricals then sorts the rows and rebuilds
	 * the table a second time.
	 */
	public final void reloadHistoricals(){
		historicalTable.removeAllViews();
		historicalTable.addView(createHeaderRow(getResources().getStringArray(R.array.column_list_historical_countries), 0, MascheraNazione.this), rowLayoutParams);
		if(country == null)
			return;
		for(ColumnInfo ne : country.links){
			addHistoricalRow(ne.value);
		}
		readHistoricals();
	}
	
	/**
	 * Rebuilds the table from the stored tags; readSubcountries then sorts the rows and rebuilds
	 * the table a second time.
	 */
	public final void reloadSubcountries(){
		subcountriesTable.removeAllViews();
		subcountriesTable.addView(createHeaderRow(getResources().getStringArray(R.array.column_list_subcountries), 0, MascheraNazione.this), rowLayoutParams);
		if(country == null)
			return;
		for(Subcountry t : country.tags){
			addSubcountryRow(t);
		}
		readSubcountries();
	}
	
	/**
	 * Flag 1 comes from the code as currently typed, upper-cased. Flags 2 and 3 are loaded in the
	 * background from the stored code, so they show nothing new until the record is saved.
	 */
	public final void loadFlags(){
		String code = ViewUtils.getText(codeField).toUpperCase();
		
		if(code.length() == 0)
			return;

		try{
			flagImage1.setImageBitmap(loadBitmap(code));
		}
		catch(Throwable ex){
			// A flag 1 load failure is only logged, so the form still opens without the image.
			logError("Cannot load flag1 in MascheraNazione", ex);
		}
		if(country != null){
			AppGlobals.executorHolder.executor.execute(new Coin3DTask(country.imagePath, 0, flagImage2));
			AppGlobals.executorHolder.executor.execute(new Coin3DTask(country.imagePath, 2, flagImage3));
		}
	}
	
	/**
	 * Shows only the panel whose label matches and checks only its tab button. The add button is
	 * hidden on the general tab, where the info button is the only one shown.
	 */
	public void selectTab(final int prefix){
		for (int[] opzione : tabConfig) {
			findViewById(opzione[1]).setVisibility(prefix == opzione[0] ? View.VISIBLE : View.GONE);
			((MyTabButton)findViewById(opzione[2])).setChecked(prefix == opzione[0]);
		}
		findViewById(R.id.btnNazioneAdd).setVisibility(prefix == tabConfig[0][0] ? View.GONE : View.VISIBLE);
		infoButton.setVisibility(prefix == tabConfig[0][0] ? View.VISIBLE : View.GONE);
		selectedTab = prefix;
	}
	
	@Override
	public void onClick(View v) {
		
		// Save runs three phases in order: field checks, table checks and then the writes. Any
		// failing check switches to the offending tab, shows a tooltip and returns before anything
		// is written.
		if(v.getId() == R.id.btnSaveNazione){
			
			String nazione = ViewUtils.getText(nameField);
			String codice = ViewUtils.getText(codeField).toUpperCase();
			String codval = ViewUtils.getText(currencyField).toUpperCase();
			int nPeriod = 1;
			
			if(nazione.length() == 0){
				selectTab(tabConfig[0][0]);
				showViewToolTip(MascheraNazione.this, nameField, getString(R.string.alert_empty_country));
				return;
			}
			
			if(codice.length() == 0){
				selectTab(tabConfig[0][0]);
				showViewToolTip(MascheraNazione.this, codeField, getString(R.string.alert_empty_country));
				return;
			}
			
			// ATTENZIONE: controllo che nome e codice siano univoci
			for(Folder nz : AppGlobals.application.items){
				// The record being edited is skipped by exact match, so a case-only rename passes.
				// Example: editing "Italy" into "ITALY" matches "Italy" ignoring case, but that
				// entry equals country.name and is skipped.
				if(nz.name.equalsIgnoreCase(nazione) && (country == null || !nz.name.equals(country.name))){
					selectTab(tabConfig[0][0]);
					showViewToolTip(MascheraNazione.this, nameField, String.format(getString(R.string.alert_incorrect_country_name), nazione));
					return;
				}
				
				if(nz.imagePath.equalsIgnoreCase(codice) && (country == null || !nz.imagePath.equals(country.imagePath))){
					selectTab(tabConfig[0][0]);
					showViewToolTip(MascheraNazione.this, codeField, String.format(getString(R.string.alert_incorrect_country_code), codice, nz.name));
					return;
				}
			}
			
			// With a currency code and exactly one period row (child count 2 = header + row), an
			// empty summary cell (child 2) of that row is filled with the currency code before the
			// rows are read.
			if(codval.length() > 0){
				if(periodsTable.getChildCount() == 2 && ViewUtils.getText(((EditText)((TableRow)periodsTable.getChildAt(nPeriod)).getChildAt(2))).length() == 0){
					((EditText)((TableRow)periodsTable.getChildAt(nPeriod)).getChildAt(2)).setText(codval);
				}
			}
			
			HashSet<Integer> rankSet;
			HashSet<String> codeSet;
			
			// Each read call also re-sorts and rebuilds its table, so the 1-based position nPeriod
			// in the messages matches the row order the user then sees.
			List<Citation> periods = readPeriods();
			List<Subcountry> subcountries = readSubcountries();
			List<ColumnInfo> historical = readHistoricals();
			rankSet = new HashSet<>();
			
			nPeriod = 1;
			for(Citation p : periods){
				// Empty or non-numeric ranks were parsed as 0, so they fail here along with
				// repeated ranks.
				if(p.rank == 0 || rankSet.contains(p.rank)){
					selectTab(tabConfig[1][0]);
					showViewToolTip(MascheraNazione.this, findViewById(R.id.btnPeriodi), getString(R.string.verify_unique_sort, String.valueOf(nPeriod)));
					return;
				}
				else{
					rankSet.add(p.rank);
				}
				if(p.summary.trim().length() == 0){
					selectTab(tabConfig[1][0]);
					showViewToolTip(MascheraNazione.this, findViewById(R.id.btnPeriodi), getString(R.string.verify_empty_value, String.valueOf(nPeriod)));
					return;
				}
				if(p.title.trim().length() == 0){
					selectTab(tabConfig[1][0]);
					showViewToolTip(MascheraNazione.this, findViewById(R.id.btnPeriodi), getString(R.string.verify_empty_period, String.valueOf(nPeriod)));
					return;
				}
				nPeriod ++;
			}

			codeSet = new HashSet<>();
			
			nPeriod = 1;
			// The duplicate test runs before the empty test, and codes are compared
			// case-sensitively, so "ab" and "AB" both pass.
			for(Subcountry ss : subcountries){
				if(codeSet.contains(ss.code)){
					selectTab(tabConfig[2][0]);
					showViewToolTip(MascheraNazione.this, findViewById(R.id.btnSubcountries), getString(R.string.verify_unique_subcountry, String.valueOf(nPeriod)));
					return;
				}
				else{
					codeSet.add(ss.code);
				}
				if(ss.code.trim().length() == 0 || ss.name.trim().length() == 0){
					selectTab(tabConfig[2][0]);
					showViewToolTip(MascheraNazione.this, findViewById(R.id.btnSubcountries), getString(R.string.verify_empty_subcountry, String.valueOf(nPeriod)));
					return;
				}
				nPeriod ++;
			}

			codeSet = new HashSet<>();
				
			nPeriod = 1;
			// Same duplicate-then-empty checks, applied to the codes selected in the historical
			// spinners.
			for(ColumnInfo ne : historical){
				if(codeSet.contains(ne.value)){
					selectTab(tabConfig[3][0]);
					showViewToolTip(MascheraNazione.this, findViewById(R.id.btnHistoricals), getString(R.string.verify_unique_historical_country, "" + nPeriod));
					return;
				}
				else{
					codeSet.add(ne.value);
				}
				if(ne.value.trim().length() == 0){
					selectTab(tabConfig[3][0]);
					showViewToolTip(MascheraNazione.this, findViewById(R.id.btnHistoricals), getString(R.string.verify_empty_historical_country, String.valueOf(nPeriod)));
					return;
				}
				nPeriod ++;
			}
			
			// The new Folder joins the shared list before its fields are set; all the checks above
			// have already passed, so it is always filled.
			if(isNew){
				country = new Folder();
				AppGlobals.application.items.add(country);
			}
			else{
				// After a code change, every country's links entry holding the old code is
				// replaced by one with the new code. The entry is removed from its position and
				// appended at the end, and at most one entry is replaced per country.
				if(!codice.equals(country.imagePath)){
					// l'utente ha cambiato il codice della nazione, tutti i riferimenti storici devono essere aggiornati
					for (Folder nz : AppGlobals.application.items) {
						for (int i = nz.links.size() - 1; i >= 0; i--){
							if(nz.links.get(i).value.equals(country.imagePath)){
								nz.links.remove(i);
								nz.links.add(new ColumnInfo(codice));
								break;
							}
						}
					}
				}
			}
			
			country.slots = periods;
			country.tags = subcountries;
			country.links = historical;
			country.name = nazione;
			country.imagePath = codice;
			country.description = codval;
			// The rate date is restamped only when the parsed rate differs from the stored one;
			// text that does not parse stores 0.0 and leaves the date unchanged.
			try{
				double newF = Double.parseDouble(ViewUtils.getText(rateField));
				if(country.factor != newF){
					country.fullName = dateFormat.format(Calendar.getInstance().getTime());
				}
				country.factor = newF;
			}
			catch(Exception ex){
				country.factor = 0.0;
			}
			
			// The shared list is sorted by Folder's natural order before it is persisted, so the
			// saved file keeps that order.
			Collections.sort(AppGlobals.application.items);
			
			CollectionUtils.saveCountries(AppGlobals.application.items);
			
			AppGlobals.executorHolder.executor.execute(new ActionRunnable(this, nazione));
		}
		else if(v.getId() == R.id.btnCloseNazione){
			
			// The prompt only asks when save is enabled; choosing to discard finishes the activity
			// without writing.
			new UnsavedChangesPrompt(this) {
				@Override
				public void discardChanges() {
					finish();
				}
			} .requestClose(saveButton.isEnabled());
		}
		else if(v.getId() == R.id.btnDownloadFlags){
			
			if(ViewUtils.getText(codeField).length() == 0)
				return;
			
			// The first code is the country code, upper-cased; each subcountry code from cell 0
			// follows exactly as typed.
			ArrayList<String> codes = new ArrayList<>();
			codes.add(ViewUtils.getText(codeField).toUpperCase());
			
			for(int i = 1; i < subcountriesTable.getChildCount(); i++){
				codes.add(ViewUtils.getText(((EditText)((TableRow)subcountriesTable.getChildAt(i)).getChildAt(0))));
			}
							
			viewModel.adapter = new EmptyTileProvider(MascheraNazione.this, 5, true, codes);
		}
		else if(v.getId() == R.id.btnNazioneAdd){
			// A new period takes the highest rank plus one, with non-numeric ranks counted as 0.
			// Example: ranks 1, 3 and "x" give a new rank of 4.
			if(selectedTab == tabConfig[1][0]){
				int maxRank = 0;
				int iMap;
				
				for(int i = 1; i < periodsTable.getChildCount(); i++){
					iMap = parseIntOrZero(ViewUtils.getText((EditText)((TableRow)periodsTable.getChildAt(i)).getChildAt(0)));
					if(iMap > maxRank){
						maxRank = iMap;
					}
				}
				
				Citation p = new Citation();
				p.rank = maxRank + 1;
				
				addPeriodRow(p);
			}
			else if(selectedTab == tabConfig[2][0]){
				addSubcountryRow(new Subcountry("", ""));
			}
			else if(selectedTab == tabConfig[3][0]){
				addHistoricalRow("");
			}
			// Adding a row counts as a change, unless the screen is read-only.
			setButtonEnabled(saveButton, !readOnly);
		}
		else if(v.getId() == R.id.btnInfoNazione){
			// The code typed in the field wins over the stored one, so the launched screen sees
			// unsaved code edits; its result arrives through resultLauncher.
			Bundle bndlInput = new Bundle();
			if(ViewUtils.getText(codeField).length() > 0){
				bndlInput.putString("nazione", ViewUtils.getText(codeField).toUpperCase());
			}
			else if(country != null){
				bndlInput.putString("nazione", country.imagePath);
			}
			bndlInput.putBoolean("returnInsert", true);
			bndlInput.putBoolean("tutorial", tutorial);
			ActivityLauncher.launchForResult(MascheraValute.class, bndlInput, MascheraNazione.this, resultLauncher, 131);
		}
		else if(v.getId() == R.id.btnMultipleAdd){
			ActivityLauncher.launchForResult(MascheraAddMultiNazione.class, null, MascheraNazione.this, resultLauncher, 127);
		}
		else if(v.getId() == R.id.imgFlag1 || v.getId() == R.id.imgFlag2 || v.getId() == R.id.imgFlag3){
			// Each listener receives the clicked image view, so one dialog serves all three flag
			// images.
			new AlertDialog.Builder(this)
			.setMessage(getResources().getString(R.string.chose_custom_flag))
			.setCancelable(false)
			.setPositiveButton(getString(R.string.select), new EditPaletteListener(MascheraNazione.this, v))
			.setNegativeButton(getString(R.string.cancel), NationCancelListener.INSTANCE)
			.setNeutralButton(getString(R.string.config_restore), new DialogClickListener2(MascheraNazione.this, v))
			.create().show();
		}
		else if("DELETE_BUTTON".equals(v.getTag())){
			// The delete button sits directly in its row, so its parent is the row that the dialog
			// listeners remove.
			rowToDelete = (TableRow)v.getParent();
			new AlertDialog.Builder(this)
			.setMessage(R.string.confirm_delete_item)
			.setCancelable(false)
			.setPositiveButton(getString(R.string.yes), new CancelDeleteListener(MascheraNazione.this))
			.setNegativeButton(getString(R.string.no), new DeleteListener(MascheraNazione.this))
			.create().show();
		}
		else{
			// Any remaining view is treated as a tab button and matched by content description to
			// a tab label text.
			if(v.getContentDescription() != null){
				String description = v.getContentDescription().toString();
				for (int[] tab : tabConfig) {
					if (getString(tab[0]).equals(description)) {
						selectTab(tab[0]);
					}
				}
			}
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Fires for the four top fields and for every table cell, since createCell registers this
		// watcher too.
		setButtonEnabled(saveButton, true);
	}

	@Override
	public void afterTextChanged(Editable s) {		
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The tooltip text is the field's content description, shown only while the field has
		// focus and the screen is editable.
		if(v.hasFocus() && !readOnly){
			showViewToolTip(MascheraNazione.this, v, v.getContentDescription());
		}
	}
	
	/**
	 * Returns a MyEditText typed as TextView; the read* methods cast cells back to EditText. The
	 * watcher is attached before setText, so building a cell enables save.
	 */
	public final TextView createCell(String text, int gravity){
		TextView campo = new MyEditText(this);
		campo.addTextChangedListener(this);
		campo.setText(text);
		campo.setTextColor(ViewUtils.getColor(R.color.app_textcolor));
		campo.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
		campo.setGravity(gravity|Gravity.CENTER_VERTICAL);
		campo.setSingleLine();
		return campo;
	}
		
	/**
	 * Parses data rows into Citations, sorts them by Citation's natural order and rebuilds the
	 * table from the sorted list. Any exception is logged and the list built so far is returned.
	 */
	public final List<Citation> readPeriods(){
		List<Citation> periods = new ArrayList<>();
		Citation p;
		TableRow row;
		
		try{
			for(int i = 1; i < periodsTable.getChildCount(); i++){
				row = (TableRow)periodsTable.getChildAt(i);
				p = new Citation();
				// The entry is added before its fields are parsed. An empty or non-numeric rank,
				// start or end is read as 0, so a rank of 0 is then rejected by the save checks.
				periods.add(p);
				p.rank = parseIntOrZero(ViewUtils.getText((EditText)(row).getChildAt(0)));
				p.title = ViewUtils.getText((EditText)row.getChildAt(1));
				p.summary = ViewUtils.getText((EditText)row.getChildAt(2));
				p.start = parseIntOrZero(ViewUtils.getText((EditText)row.getChildAt(3)));
				p.end = parseIntOrZero(ViewUtils.getText((EditText)row.getChildAt(4)));
			}
			Collections.sort(periods);
			periodsTable.removeAllViews();
			periodsTable.addView(createHeaderRow(getResources().getStringArray(R.array.column_list_periods), 0, this), rowLayoutParams);
			for(Citation per : periods){
				addPeriodRow(per);
			}
		}
		catch(Exception ex){
			logError("Error in MascheraNazione.riordinaTabellaPeriodi", ex);
		}

		return periods;
	}

	/**
	 * Example: "12" gives 12, while "", "1a" or a value beyond int range gives 0.
	 */
	private static int parseIntOrZero(String text){
		try{
			return Integer.parseInt(text);
		}
		catch(NumberFormatException ex){
			return 0;
		}
	}

	/**
	 * Reads the code of each spinner's selected Folder, sorts the ColumnInfo list and re-adds the
	 * rows, so each spinner's selection is set again from its code.
	 */
	public final List<ColumnInfo> readHistoricals(){
		List<ColumnInfo> stor = new ArrayList<>();
		String val;
		
		try{
			for(int i = 1; i < historicalTable.getChildCount(); i++){
				val = ((Folder)((MySpinner)((TableRow)historicalTable.getChildAt(i)).getChildAt(0)).getSelectedItem()).imagePath;
				stor.add(new ColumnInfo(val));
			}
			Collections.sort(stor);
			historicalTable.removeAllViews();
			historicalTable.addView(createHeaderRow(getResources().getStringArray(R.array.column_list_historical_countries), 0, this), rowLayoutParams);

			for(ColumnInfo h : stor){
				addHistoricalRow(h.value);
			}
		}
		catch(Exception ex){
			logError("Error in MascheraNazione.riordinaTabellaStoriche", ex);
		}
		
		return stor;
	}
	
	/**
	 * The name cell (child 1) text is passed to the Subcountry constructor first and the code cell
	 * (child 0) text second; the sorted list then rebuilds the table.
	 */
	public final List<Subcountry> readSubcountries(){
		List<Subcountry> subcountries = new ArrayList<>();
		String val;
		
		try{
			for(int i = 1; i < subcountriesTable.getChildCount(); i++){
				val = ViewUtils.getText((EditText)((TableRow)subcountriesTable.getChildAt(i)).getChildAt(1));
				subcountries.add(new Subcountry(val, ViewUtils.getText((EditText)((TableRow)subcountriesTable.getChildAt(i)).getChildAt(0))));
			}
			Collections.sort(subcountries);
			subcountriesTable.removeAllViews();
			subcountriesTable.addView(createHeaderRow(getResources().getStringArray(R.array.column_list_subcountries), 0, this), rowLayoutParams);

			for(Subcountry sub : subcountries){
				addSubcountryRow(sub);
			}
		}
		catch(Exception ex){
			logError("Error in MascheraNazione.riordinaTabellaSubnazioni", ex);
		}
		
		return subcountries;
	}
	
	/**
	 * Scrolla le tabelle
	 */
	@Override
	public void run() {
		((ScrollView)findViewById(scrollTargetId)).fullScroll(View.FOCUS_DOWN);
	}
	
	/**
	 * After a background task, the flags and the subcountry and historical tables are reloaded
	 * from the stored record. Reloading rebuilds cells whose setText enables save, so the dirty
	 * state read beforehand is restored at the end.
	 */
	@Override
	public void clearViewModelTask() {
		super.clearViewModelTask();

		boolean enSave = hasUnsavedChanges();
		loadFlags();
		reloadSubcountries();
		reloadHistoricals();
		setButtonEnabled(saveButton, enSave);
	}
	
	/**
	 * Replaces the periods with imported ones renumbered from rank 1. An end year of 0 or less
	 * falls back to fallbackEndYear. The currency field finally holds the last imported period's
	 * summary. Subcountries are replaced only when the import holds at least one.
	 */
	public final void populateFromImport(List<CatalogCoin> periods, List<Subcountry> subcountries){
		if(periods != null){
			periodsTable.removeAllViews();
			periodsTable.addView(createHeaderRow(getResources().getStringArray(R.array.column_list_periods), 0, MascheraNazione.this), rowLayoutParams);
			int newRank = 1;
			Citation px = null;

			for(CatalogCoin p : periods){
				px = new Citation();
				px.rank = newRank;
				newRank ++;
				px.start = p.startYear;
				px.end = p.endYear > 0 ? p.endYear : p.fallbackEndYear;
				px.title = p.title;
				px.summary = p.summary;
				if(px.end == 0){
					currencyField.setText(px.summary);
				}
				addPeriodRow(px);
			}

			if(px != null){
				currencyField.setText(px.summary);
			}

			readPeriods();

			if(subcountries.size() > 0){
				subcountriesTable.removeAllViews();
				subcountriesTable.addView(createHeaderRow(getResources().getStringArray(R.array.column_list_subcountries), 0, MascheraNazione.this), rowLayoutParams);
				for(Subcountry sub : subcountries){
					addSubcountryRow(sub);
				}
				readSubcountries();
			}
		}
	}
}
