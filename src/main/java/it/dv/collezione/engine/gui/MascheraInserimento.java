/*
 * Keeps the coin insert screen's extra coin fields in sync with the coin being edited: the two
 * text fields read as level and column, the three measurement fields, the two symbol spinners, the
 * three check buttons, the three-state seal button, the material list and the caption.
 * updateCoinDetails and restoreState copy the coin into the widgets, refreshLayout reads them back
 * into the coin, and onCoinSelected copies only the fields that AppConfig.copyFrom enables.
 * onCreate builds the body and must call initViews before setTooltipVisible, because that method
 * uses the views initViews binds. Clicks, touches and spinner selections handled here enable the
 * save button unless the screen is read-only; any other event goes to CoinInsertBase.
 */
package it.dv.collezione.engine.gui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import model.Grade;
import model.MaterialListHolder;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.MyDateEditText;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.MyLabel;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.MyTextButton;
import it.dv.pocket.engine.gui.MyYearEditText;
import it.dv.pocket.engine.gui.ecogallery.EcoGallery;
import it.dv.pocket.engine.gui.maschere.MascheraDialogMateriali;

import java.util.ArrayList;

import app.coin.insert.CoinInsertBase;
import app.coins.CoinFieldFormatter;
import app.callback.CallbackDispatcher;
import app.dispatch.ActivityLauncher;
import app.dispatch.PostedTask;
import app.host.AppGlobals;
import app.host.ToolTipUtility;
import app.model.Album;
import app.model.Citation;
import app.model.Label;
import app.model.Row;
import app.model.Volume;

import input.IdParser;
import listeners.NotesTouchListener;

import receiver.DataReceiver;

import app.actions.AppConfig;
import app.actions.ConfigHelper;
import app.actions.CoinDetailRenderer;
import app.actions.GradingAdapter2;
import app.actions.SymbolSpinnerAdapter;
import app.actions.SymbolSpinnerAdapter2;
import app.actions.TableConfig;
import app.actions.ViewUtils;

/**
 * Extends CoinInsertBase. The base class owns coin, readOnly, saveButton, the launchers and the
 * shared fields, and this class overrides its hooks for the added widgets.
 */
public class MascheraInserimento extends CoinInsertBase {

	public EditText txtAnnoDa, txtAnnoA, txtPeso, txtDiametro, txtSpessore, txtMateriale, txtTextBorder;
	public MyCheckButton chkVersi, chkOrientamento, chkMagnetica;
	public MyButton chkSigillata;
	public MySpinner cboForma, cboBordo;
	/** The row of coin tool buttons, shown only when the coin can be edited. */
	public View insertActionBar;
	
	/**
	 * Index into CoinFieldFormatter.sealedIcons and sealedLabels. The click handler cycles it 0,
	 * 1, 2, 0, and it is copied to and from coin.rank.
	 */
	public int sealIndex;
	
	/**
	 * Working copy of the coin's components. It is replaced by a new list on every load, so edits
	 * reach coin.components only when refreshLayout runs.
	 */
	public ArrayList<Grade> materiali;
	/**
	 * Set by onTouch and cleared by onItemSelected. Together they ensure that only a selection the
	 * user touched enables the save button.
	 */
	public boolean shapeTouched, borderTouched;
	public static final int DEFAULT_VALUE = 0;
	/**
	 * Request code passed to ActivityLauncher.launch when the btnKm branch of onClick opens the
	 * selection screen.
	 */
	private static final int DLG_SELECTION = 103;
	
	/**
	 * Writes the widgets back into coin. Any field that fails to parse, including an empty one, is
	 * stored as 0. For example, an empty txtAnnoDa makes Integer.parseInt throw, so coin.level
	 * becomes 0.
	 */
	@Override
	public void refreshLayout() {
		
		coin.selected = chkVersi.checked;

		// Unlike the two fields that follow, txtPeso is stored without toStorage. In the same way,
		// updateCoinDetails shows it without toDisplay.
		try {
			coin.depth = Double.parseDouble(ViewUtils.textOf(txtPeso));
		} catch (Exception e) {
			coin.depth = 0;
		}

		try {
			// The displayed value is converted with toStorage before it is stored, and
			// updateCoinDetails reverses this with toDisplay. The two conversions must stay
			// paired.
			coin.height = ViewUtils.toStorage(Double.parseDouble(ViewUtils.textOf(txtDiametro)));
		} catch (Exception e) {
			coin.height = 0;
		}

		try {
			coin.width = ViewUtils.toStorage(Double.parseDouble(ViewUtils.textOf(txtSpessore)));
		} catch (Exception e) {
			coin.width = 0;
		}

		// Spinner positions are stored as raw indexes, so the order of ViewUtils.shapes and
		// ViewUtils.borders defines what each stored value means.
		coin.position = cboForma.getSelectedItemPosition();
		coin.index = cboBordo.getSelectedItemPosition();

		// chkOrientamento is stored as 1 or 0. onCoinSelected and updateCoinDetails treat only 1
		// as checked.
		coin.quota = chkOrientamento.checked ? 1 : 0;
		coin.locked = chkMagnetica.checked;
		coin.rank = sealIndex;

		// Copies the list into a new ArrayList, so later changes to materiali do not change the
		// saved coin.
		coin.components = new ArrayList<>();
		coin.components.addAll(materiali);

		try {
			coin.level = Integer.parseInt(ViewUtils.textOf(txtAnnoDa));
		} catch (Exception e) {
			coin.level = 0;
		}

		try {
			coin.column = Integer.parseInt(ViewUtils.textOf(txtAnnoA));
		} catch (Exception e) {
			coin.column = 0;
		}
		
		// The caption is taken as text without parsing, so it never falls back to 0 the way the
		// numeric fields do.
		coin.caption = ViewUtils.textOf(txtTextBorder);
	}

	/**
	 * Turns the tutorial tooltips on or off. With flag true, this activity becomes the focus or
	 * click listener of each field. With flag false, every listener is set to null, so those views
	 * show no tooltip.
	 */
	@Override
	public void setTooltipVisible(boolean flag) {
		tooltipsEnabled = flag;

		// The focus listeners assigned here go to fields bound in onCreate. Calling this method
		// before those fields are bound would dereference null fields.
		nameField.setOnFocusChangeListener(flag ? this : null);
		yearField.setOnFocusChangeListener(flag ? this : null);
		periodSpinner.setOnFocusChangeListener(flag ? this : null);
		findViewById(R.id.btnPosizione).setOnFocusChangeListener(flag ? this : null);
		
		periodField.setOnFocusChangeListener(flag ? this : null);
		catalogField.setOnFocusChangeListener(flag ? this : null);
		numismaticField.setOnFocusChangeListener(flag ? this : null);
		placeField.setOnFocusChangeListener(flag ? this : null);
		obverseField.setOnFocusChangeListener(flag ? this : null);
		remarksField.setOnFocusChangeListener(flag ? this : null);
		mintButton.setOnFocusChangeListener(flag ? this : null);
		mintageField.setOnFocusChangeListener(flag ? this : null);
		numberField.setOnFocusChangeListener(flag ? this : null);
		priceField.setOnFocusChangeListener(flag ? this : null);
		notesField.setOnFocusChangeListener(flag ? this : null);

		findViewById(R.id.btnSaveMoneta).setOnFocusChangeListener(flag ? this : null);
		((ImageButton) findViewById(R.id.btnToolTip)).setImageResource(flag ? R.drawable.ics_tool_tooltip_on : R.drawable.ics_tool_tooltip_off);
		
		// codeField, dateField, txtMateriale and txtTextBorder get click listeners only while
		// tooltips are on. When tooltips are off, clicking them does nothing here.
		codeField.setOnClickListener(flag ? this : null);
		dateField.setOnClickListener(flag ? this : null);

        // These fields are bound in initViews, so onCreate must call initViews before it calls
        // this method.
        txtAnnoDa.setOnFocusChangeListener(flag ? this : null);
        txtAnnoA.setOnFocusChangeListener(flag ? this : null);
        txtPeso.setOnFocusChangeListener(flag ? this : null);
        txtDiametro.setOnFocusChangeListener(flag ? this : null);
        txtSpessore.setOnFocusChangeListener(flag ? this : null);
        findViewById(it.dv.collezione.engine.R.id.btnMateriale).setOnFocusChangeListener(flag ? this : null);

		txtMateriale.setOnClickListener(flag ? this : null);
		txtTextBorder.setOnClickListener(flag ? this : null);
	}

	/**
	 * Handles the views added by this class and passes every other id to CoinInsertBase.onClick.
	 * Ids are compared in the order shown, and the first match wins.
	 */
	@Override
    public void onClick(View v) {
        
		// Only the btnKm branch fills this bundle.
		Bundle bun = new Bundle();

        // A click on txtMateriale only shows the tooltip anchored to btnMateriale. That click
        // listener exists only while tooltips are enabled.
        if (v.getId() == it.dv.collezione.engine.R.id.txtMateriale) {
			
			ToolTipUtility.showViewToolTip(this, findViewById(it.dv.collezione.engine.R.id.btnMateriale), getString(it.dv.collezione.engine.R.string.tutorial_ins_coin_material));
        	
		} else if (v.getId() == it.dv.collezione.engine.R.id.btnMateriale) {
				
			// The material dialog opens only when a country is set and a material list exists. Its
			// result comes back through secondaryLauncher.
			if (country != null && materiali != null)
				MascheraDialogMateriali.open(this, secondaryLauncher, materiali);
        	
		} else if (v.getId() == it.dv.collezione.engine.R.id.btnKm) {
        
        	// The selection screen opens only when the year field has text. If it is empty, a
        	// tooltip on txtAnno asks for a year.
        	String valore = ViewUtils.textOf(yearField); 

			if (valore.length() != 0) {
			
				bun.putSerializable("nazione", country);
				bun.putString("bookmarkForCoin", originalCountryCode);
			
			    // Only the part before '/' is parsed. For example, "1998/99" becomes 1998 and
			    // "2001" stays 2001.
			    int anno = 0;
			    if (valore.indexOf('/') == -1)
			        anno= Integer.parseInt(valore);
			    else
			        anno= Integer.parseInt(valore.substring(0, valore.indexOf('/')));
			
			    bun.putInt("anno", anno);

			    // The current values are sent as old_* entries, so the launched screen receives
			    // what is already entered.
			    bun.putString("old_km",ViewUtils.textOf(periodField));
			    bun.putString("old_peso", ViewUtils.textOf(txtPeso));
			    bun.putString("old_diametro", ViewUtils.textOf(txtDiametro));
			    bun.putString("old_anno_da", ViewUtils.textOf(txtAnnoDa));
			    bun.putString("old_anno_a", ViewUtils.textOf(txtAnnoA));
			    // materiali is wrapped in a MaterialListHolder to pass it as a Serializable extra.
			    bun.putSerializable("old_materiale", new MaterialListHolder(materiali));
			    
			    bun.putBoolean("tutorial", tooltipsEnabled);
			    bun.putBoolean("for_wantedlist", false);

				// The launch goes through secondaryLauncher, the launcher registered in initViews,
				// with DLG_SELECTION as its request code.
				ActivityLauncher.launch(AppGlobals.slideshowClass, bun, this, secondaryLauncher, DLG_SELECTION);
				
			} else  
				ToolTipUtility.showViewToolTip(this, findViewById(it.dv.collezione.engine.R.id.txtAnno), getString(it.dv.collezione.engine.R.string.alert_empty_year));
				
        } else if (v.getId() == it.dv.collezione.engine.R.id.chkVersi || v.getId() == it.dv.collezione.engine.R.id.chkOrientamento || v.getId() == it.dv.collezione.engine.R.id.chkMagnetica) {
        
        	// The check buttons only enable saving here. Their state is read into coin later, by
        	// refreshLayout.
        	ViewUtils.setEnabledState(saveButton, !readOnly);
        	
        } else if (v.getId() == it.dv.collezione.engine.R.id.chkSigillata) {
        	
        	// Cycles through three states: 0 goes to 1, 1 to 2, and 2 back to 0. The icon and
        	// content description below are then updated to match the new index.
        	sealIndex ++;
        	
        	if (sealIndex == 3)
        		sealIndex= 0;
        	
        	chkSigillata.setImageDrawable(ViewUtils.loadDrawable(CoinFieldFormatter.sealedIcons[sealIndex]));
			chkSigillata.setContentDescription(getString(CoinFieldFormatter.sealedLabels[sealIndex]));
			
			ViewUtils.setEnabledState(saveButton, !readOnly);
        	
        } else 
			super.onClick(v);
    }

	/**
	 * Builds the screen. It replaces the content of layInsertBody with fragment_insert_full, binds
	 * the shared widgets, appends the custom fields and calls initViews. After that, it enables
	 * tooltips and registers the screen receiver and the year launcher.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
		initActivity(savedInstanceState, R.string.help_insert, R.layout.maschera_inserimento, true);
		
		// Existing children are removed first, so the scroll view holds only the inflated table.
		scrollView = (ScrollView) findViewById(R.id.layInsertBody);
		scrollView.removeAllViews();
		
	    TableLayout inflated = (TableLayout) getLayoutInflater().inflate(it.dv.collezione.engine.R.layout.fragment_insert_full, null);
	    scrollView.addView(inflated);

		normalParams = ViewUtils.normalParams;
		wideParams = ViewUtils.wideParams;
		
		countryGallery = (EcoGallery) findViewById(R.id.galleryNazioni);
		countryGallery.setOnItemClickListener(this);
		countryGallery.setLongClickable(true);
		countryGallery.setOnItemLongClickListener(this);

        fcCheck = (MyCheckButton) findViewById(R.id.chkAnomala);
        fcCheck.setOnClickListener(this);
		
		anomalyCheck = (MyCheckButton) findViewById(R.id.chkFC);
		anomalyCheck.setOnClickListener(this);
		authenticCheck = (MyCheckButton) findViewById(R.id.chkAutentica);
		authenticCheck.setOnClickListener(this);

		yearSpinner = (MySpinner) findViewById(R.id.cboValuta);
		yearSpinner.setOnItemSelectedListener(this);
		yearSpinner.setOnTouchListener(this);
		gradeSpinner = (MySpinner) findViewById(R.id.cboGrado);
		gradeSpinner.setOnItemSelectedListener(this);
		gradeSpinner.setOnTouchListener(this);
		// The three adapters receive the same CoinDetailRenderer.ids and differ only in their
		// second argument, 0, 1 or 2.
		gradeSpinner.setAdapter(new GradingAdapter2(this, 0, CoinDetailRenderer.ids, false));

		periodSpinner = (MySpinner) findViewById(R.id.cboPeriodo);
		periodSpinner.setOnItemSelectedListener(this);
		periodSpinner.setOnTouchListener(this);
		raritySpinner = (MySpinner) findViewById(R.id.cboRarita);
		raritySpinner.setOnItemSelectedListener(this);
		raritySpinner.setOnTouchListener(this);
		raritySpinner.setAdapter(new GradingAdapter2(this, 1, CoinDetailRenderer.ids, false));
		
		typeSpinner = (MySpinner) findViewById(R.id.cboType);
		typeSpinner.setOnItemSelectedListener(this);
		typeSpinner.setOnTouchListener(this);
		typeSpinner.setAdapter(new GradingAdapter2(this, 2, CoinDetailRenderer.ids, false));
				
		coinGallery = (EcoGallery) findViewById(R.id.galleryMonete);
		coinGallery.setOnItemClickListener(this);
		coinGallery.setLongClickable(true);
		coinGallery.setOnItemLongClickListener(this);

		emptyText = (TextView) findViewById(R.id.lblInfoNaz);
		
		nameField = (MyEditText) findViewById(R.id.txtValore);
		nameField.addTextChangedListener(this);
		yearField = (MyYearEditText) findViewById(R.id.txtAnno);
		periodField = (MyEditText) findViewById(R.id.txtKm);
		periodField.addTextChangedListener(this);
		catalogField = (MyEditText) findViewById(R.id.txtPrezzo);
		catalogField.addTextChangedListener(this);
		numismaticField = (MyEditText) findViewById(R.id.txtPrezzoAcquisto);
		numismaticField.addTextChangedListener(this);

		notesField = (MyEditText) findViewById(R.id.txtNote);
		notesField.setSingleLine(false);
		notesField.addTextChangedListener(this);
        notesField.setOnTouchListener(new NotesTouchListener(this));

		codeField = (MyEditText) findViewById(R.id.txtPosizione);
		placeField = (AutoCompleteTextView) findViewById(R.id.txtZecca);
		placeField.addTextChangedListener(this);
		
		mintButton = (MyTextButton) findViewById(R.id.txtMapCode);
		mintButton.setOnClickListener(this);
		
		mintageField = (MyEditText) findViewById(R.id.txtValutazione);
		mintageField.addTextChangedListener(this);
		obverseField = (MyEditText) findViewById(R.id.txtVariante);
		obverseField.addTextChangedListener(this);
		remarksField = (MyEditText) findViewById(R.id.txtIdForTemplate);
		remarksField.addTextChangedListener(this);
		numberField = (MyEditText) findViewById(R.id.txtCopie);
		numberField.addTextChangedListener(this);
		priceField = (MyEditText) findViewById(R.id.txtMintage);
        priceField.addTextChangedListener(this);
		// priceField has two text watchers: this activity and an IdParser bound to the same field.
		priceField.addTextChangedListener(new IdParser(priceField));
		
		// Campi Opzionali
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      
	    // optionFields is filled with the same index as the loop below. The array loadCustomFields
	    // returns therefore must not be longer than ConfigHelper.customFieldCount.
	    optionFields = new MyEditText[ConfigHelper.customFieldCount];

		Label[] text= ConfigHelper.loadCustomFields();
		
		for (int i=0; i < text.length; i ++) {
			
			// The row is inflated with inflated as its parent for layout params, but attachToRoot
			// is false, so addView below attaches it explicitly.
			LinearLayout relativeLayout = (LinearLayout) inflater.inflate(R.layout.fragment_custom_for_insert, inflated, false);
			optionFields[i] = (MyEditText) relativeLayout.findViewById(R.id.txtCustomEdit);
			optionFields[i].addTextChangedListener(this);			
			
			((MyLabel) relativeLayout.findViewById(R.id.lblCustomEdit)).setText(text[i].name);

			inflated.addView(relativeLayout);
			// A custom field is shown only when its position is above 0. Otherwise it is still
			// created and watched, but hidden with GONE.
			relativeLayout.setVisibility(text[i].position > 0 ? View.VISIBLE : View.GONE);
		}
		
		dateField = (MyDateEditText) findViewById(R.id.txtDataIns);
		dateField.setDateListener(this);
		
        countryLabelButton = (MyTextButton) findViewById(R.id.btnOpenNaz);
        countryLabelButton.setOnClickListener(this);
        
		leftButton = (ImageButton) findViewById(R.id.btnNewNazione);
        leftButton.setOnClickListener(this);

		countryMenuButton = (ImageButton) findViewById(R.id.btnCountryList);
        countryMenuButton.setOnClickListener(this);

		findViewById(R.id.btnNewMoneta).setOnClickListener(this);

		findViewById(R.id.btnNewByWeb).setOnClickListener(this);

		saveButton = (ImageButton) findViewById(R.id.btnSaveMoneta);
        saveButton.setOnClickListener(this);
		insertActionBar = findViewById(R.id.inserttoolbuttons);

        findViewById(R.id.btnCopyMoneta).setOnClickListener(this);
        findViewById(R.id.btnSearchMoneta).setOnClickListener(this);
		findViewById(R.id.btnDown).setOnClickListener(this);
        findViewById(R.id.btnFilterMoneta).setOnClickListener(this);
        findViewById(R.id.btnToolTip).setOnClickListener(this);

		findViewById(R.id.btnMenuCoin).setOnClickListener(this);
		findViewById(R.id.btnMenuNazione).setOnClickListener(this);
		findViewById(R.id.btnFoto).setOnClickListener(this);
		
		findViewById(R.id.btnPosizione).setOnClickListener(this);
		findViewById(R.id.btnKm).setOnClickListener(this);
		findViewById(R.id.btnDlgAnno).setOnClickListener(this);
		findViewById(R.id.btnZecca).setOnClickListener(this);
		findViewById(R.id.btnNote).setOnClickListener(this);

		setButton = (MyButton) findViewById(R.id.btnSet);
		setButton.setOnClickListener(this);
		groupButton = (MyButton) findViewById(R.id.btnGroup);
		groupButton.setOnClickListener(this);

		// initViews runs here, before setTooltipVisible. That order matters because
		// setTooltipVisible uses txtAnnoDa and the other fields initViews binds, and because
		// initViews registers secondaryLauncher while onCreate is still running.
		initViews();

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Tooltips start on only when AppGlobals.application.items is empty.
		setTooltipVisible(AppGlobals.application.items.size() == 0);
		// PostedTask runs after the current layout pass, because it is posted to leftButton's
		// message queue.
		leftButton.post(new PostedTask(this));

		// register a BroadcastReceiver configured with ACTION_SCREEN_ON and ACTION_SCREEN_OFF intents
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// The receiver is registered for ACTION_SCREEN_ON and ACTION_SCREEN_OFF and stored in the
		// receiver field.
		receiver = new DataReceiver();
		registerReceiver(receiver, filter);
		
		// This launcher serves the year field. Material and selection results come through
		// secondaryLauncher, which is registered in initViews.
		resultLauncher = registerForActivityResult(new StartActivityForResult(), new CallbackDispatcher((CoinInsertBase) this));
		// yearField keeps a reference to resultLauncher, so it must be assigned after
		// registration.
		yearField.launcher = resultLauncher;
    }
    
	/**
	 * Copies fields from another coin. Each field is copied only when its entry in
	 * AppConfig.copyFrom.sizes is above 0; for example, a 0 at index 5 leaves txtPeso unchanged.
	 * Values go into the widgets, not into this.coin, apart from pendingCoinId,
	 * originalCountryCode and the album membership.
	 */
	@Override
	public void onCoinSelected(Row coin) {
		
		TableConfig config = AppConfig.copyFrom;

		if (config.sizes[0] > 0)
			nameField.setText(coin.label);
		
		if (config.sizes[1] > 0)
			yearField.setText(coin.numberText());

		if (config.sizes[2] > 0)
			catalogField.setText(String.valueOf(coin.weight));

		// Index 14 picks the period in one of two ways. If the source coin's folder has the same
		// imagePath as the current country, it matches Citation.rank to coin.slot; otherwise it
		// matches Citation.summary to coin.description.
		if (config.sizes[14] > 0) {
			if (coin.folder.imagePath.equals(country.imagePath)) {
				// same country: select the period with the coin's rank
				int i;
				// The search runs from the last item down and stops at the first match. If nothing
				// matches, the current selection stays.
				for (i = periodSpinner.getCount() - 1; i >= 0; i --)
					if (((Citation) periodSpinner.getItemAtPosition(i)).rank == coin.slot) {
						periodSpinner.setSelection(i);
						break;
					}
			} else {
				// other country: select the period matching the coin's description
				int i;
				for (i = periodSpinner.getCount() - 1; i >= 0; i --)
					if (((Citation) periodSpinner.getItemAtPosition(i)).summary.equals(coin.description)) {
						periodSpinner.setSelection(i);
						break;
					}
			}
		}
				
		// The year spinner is matched by equals against coin.description, searching from the end.
		// If nothing matches, the selection is left unchanged.
		if (config.sizes[3] > 0)
			for (int i = yearSpinner.getCount() - 1; i >= 0; i --)
				if (yearSpinner.getItemAtPosition(i).equals(coin.description)) {
					yearSpinner.setSelection(i);
					break;
				}

		if (config.sizes[4] > 0)
            anomalyCheck.setChecked(coin.flagged);

        if (config.sizes[5] > 0)
            txtPeso.setText(ViewUtils.format(ViewUtils.decimalFormat, coin.depth));
        if (config.sizes[6] > 0)
            txtDiametro.setText(ViewUtils.format(ViewUtils.decimalFormat, ViewUtils.toDisplay(coin.height)));

		if (config.sizes[7] > 0)
			cboForma.setSelection(coin.position);
		if (config.sizes[8] > 0)
            cboBordo.setSelection(coin.index);

		// A new list is built, so this screen never shares the source coin's components list.
		if (config.sizes[9] > 0) {
            materiali = new ArrayList<>();
            materiali.addAll(coin.components);
            txtMateriale.setText(AppConfig.formatMaterials(materiali));
        }
		
		// The id is only stored in pendingCoinId. No widget changes here.
		if (config.sizes[10] > 0)
			pendingCoinId = coin.startId;
		
		if (config.sizes[11] > 0)
			periodField.setText(coin.distanceText);
		if (config.sizes[12] > 0)
			txtAnnoDa.setText(String.valueOf(coin.level));
		if (config.sizes[13] > 0)
			txtAnnoA.setText(String.valueOf(coin.column));

		if (config.sizes[15] > 0)
            chkVersi.setChecked(coin.selected);
        
		if (config.sizes[16] > 0)
			placeField.setText(coin.alias);

		if (config.sizes[17] > 0)
			raritySpinner.setSelection(coin.repeats);

        if (config.sizes[18] > 0)
            chkOrientamento.setChecked(coin.quota == 1);
        
		if (config.sizes[19] > 0)
			priceField.setText(IdParser.format(String.valueOf(coin.duration)));
		
		// The code is replaced only when codeField's current text contains the character '0'.
		if (config.sizes[20] > 0 && ViewUtils.textOf(codeField).indexOf('0') != -1)
			codeField.setText(Volume.formatCode(coin.zoneCode, 0, 0, 0));
		
		// Removes this coin from every album, then adds it back to each album that holds the
		// source coin. For example, if the source coin is only in album B, the new coin ends up
		// only in B.
		if (config.sizes[21] > 0) {
			// change the collections if necessary
			for (Album collection : AppGlobals.application.countries) {
				collection.coinIds.remove(this.coin.timestamp);
				// if the destination album contain the coin we're copying from too, add the -new- coin to it keeping the old one
				if (collection.coinIds.contains(coin.timestamp))
					collection.coinIds.add(this.coin.timestamp);
			}
		}

		if (config.sizes[22] > 0)
		    txtSpessore.setText(ViewUtils.format(ViewUtils.decimalFormat, ViewUtils.toDisplay(coin.width)));
        // sealIndex is taken from coin.rank and used directly as an array index, so the rank must
        // be a valid index into sealedIcons and sealedLabels.
        if (config.sizes[23] > 0) {
        	sealIndex = coin.rank;
            chkSigillata.setImageDrawable(ViewUtils.loadDrawable(CoinFieldFormatter.sealedIcons[sealIndex]));
            chkSigillata.setContentDescription(getString(CoinFieldFormatter.sealedLabels[sealIndex]));
        }

		if (config.sizes[24] > 0)
			originalCountryCode = coin.extra;

		if (config.sizes[25] > 0)
			txtTextBorder.setText(coin.caption);
		if (config.sizes[26] > 0)
			chkMagnetica.setChecked(coin.locked);
		if (config.sizes[27] > 0)
			typeSpinner.setSelection(coin.priority);
	}

	/**
	 * Puts the level and column back into their fields only when there is both a saved state and a
	 * reference row. btnMateriale is enabled according to readOnly in every case.
	 */
	@Override
    public void restoreState(Bundle inState, Row ref) {

		if (inState != null && ref != null) {
			txtAnnoDa.setText(String.valueOf(ref.level));
			txtAnnoA.setText(String.valueOf(ref.column));
		}

		ViewUtils.setEnabledState((ImageButton) findViewById(it.dv.collezione.engine.R.id.btnMateriale), !readOnly);
	}
	
	/**
	 * Resets coin.position to 1. updateCoinDetails later applies it as the cboForma selection.
	 */
	@Override
	public void clearCoinFields() {

		coin.position = 1;
	}

	/**
	 * Loads coin into the widgets, as the reverse of refreshLayout. The two unit labels show cm
	 * when the UNITAMISURA setting is "1" and mm for any other value, including a missing one.
	 */
	@Override
	public void updateCoinDetails() {

		boolean cm = "1".equals(AppConfig.getConfig("UNITAMISURA"));
		
		((MyLabel) findViewById(it.dv.collezione.engine.R.id.lblUoM1)).setText(cm ? it.dv.collezione.engine.R.string.uom_cm : it.dv.collezione.engine.R.string.uom_mm);
		((MyLabel) findViewById(it.dv.collezione.engine.R.id.lblUoM2)).setText(cm ? it.dv.collezione.engine.R.string.uom_cm : it.dv.collezione.engine.R.string.uom_mm);

		// A stored 0 is shown as an empty field, and refreshLayout turns an empty field back into
		// 0, so the round trip keeps the value.
		txtAnnoDa.setText(coin.level != 0 ? String.valueOf(coin.level) : "");
		txtAnnoA.setText(coin.column != 0 ? String.valueOf(coin.column) : "");
		// txtPeso is shown without toDisplay, matching refreshLayout, where it is stored without
		// toStorage.
		txtPeso.setText(ViewUtils.format(ViewUtils.decimalFormat, coin.depth));
		txtDiametro.setText(ViewUtils.format(ViewUtils.decimalFormat, ViewUtils.toDisplay(coin.height)));
        txtSpessore.setText(ViewUtils.format(ViewUtils.decimalFormat, ViewUtils.toDisplay(coin.width)));

		cboForma.setSelection(coin.position);
		cboBordo.setSelection(coin.index);
        chkOrientamento.setChecked(coin.quota == 1);
        chkMagnetica.setChecked(coin.locked);

        // The seal state is reloaded from coin.rank, so the next click cycles on from the saved
        // value.
        sealIndex = coin.rank;
		chkSigillata.setImageDrawable(ViewUtils.loadDrawable(CoinFieldFormatter.sealedIcons[sealIndex]));
		chkSigillata.setContentDescription(getString(CoinFieldFormatter.sealedLabels[sealIndex]));

        chkVersi.setChecked(coin.selected);

    	// materiali is rebuilt from coin.components, so unsaved material edits are dropped on
    	// reload.
    	materiali = new ArrayList<>();
    	materiali.addAll(coin.components);

    	txtMateriale.setText(AppConfig.formatMaterials(coin.components));
		txtTextBorder.setText(coin.caption);
	}

    /**
     * Binds the physical-detail widgets and registers secondaryLauncher. It is called from
     * onCreate, and AndroidX accepts result registration only before the activity is started.
     */
    public void initViews() {
		chkVersi = (MyCheckButton) findViewById(it.dv.collezione.engine.R.id.chkVersi);
		chkVersi.setOnClickListener(this);

		cboForma = (MySpinner) findViewById(it.dv.collezione.engine.R.id.cboForma);
		cboForma.setOnItemSelectedListener(this);
		cboForma.setOnTouchListener(this);

		cboBordo = (MySpinner) findViewById(it.dv.collezione.engine.R.id.cboBordo);
		cboBordo.setOnItemSelectedListener(this);
		cboBordo.setOnTouchListener(this);

		chkOrientamento = (MyCheckButton) findViewById(it.dv.collezione.engine.R.id.chkOrientamento);
		chkOrientamento.setOnClickListener(this);
		chkMagnetica = (MyCheckButton) findViewById(it.dv.collezione.engine.R.id.chkMagnetica);
		chkMagnetica.setOnClickListener(this);
		chkSigillata = (MyButton) findViewById(it.dv.collezione.engine.R.id.chkSigillata);
		chkSigillata.setOnClickListener(this);

		txtAnnoDa = (EditText) findViewById(it.dv.collezione.engine.R.id.txtAnnoDa);
		txtAnnoDa.addTextChangedListener(this);
		txtAnnoA = (EditText) findViewById(it.dv.collezione.engine.R.id.txtAnnoA);
		txtAnnoA.addTextChangedListener(this);
		txtPeso = (EditText) findViewById(it.dv.collezione.engine.R.id.txtPeso);
		txtPeso.addTextChangedListener(this);
		txtDiametro = (EditText) findViewById(it.dv.collezione.engine.R.id.txtDiametro);
		txtDiametro.addTextChangedListener(this);
		txtSpessore = (EditText) findViewById(it.dv.collezione.engine.R.id.txtSpessore);
		txtSpessore.addTextChangedListener(this);

		txtMateriale = (EditText) findViewById(it.dv.collezione.engine.R.id.txtMateriale);
		findViewById(it.dv.collezione.engine.R.id.btnMateriale).setOnClickListener(this);

		cboForma.setAdapter(new SymbolSpinnerAdapter(this, ViewUtils.shapes));
		cboBordo.setAdapter(new SymbolSpinnerAdapter2(this, ViewUtils.borders, getResources().getStringArray(it.dv.collezione.engine.R.array.border_list)));
		
		txtTextBorder = (EditText) findViewById(it.dv.collezione.engine.R.id.txtTextBorder);
		txtTextBorder.addTextChangedListener(this);

		// This launcher delivers the results of the material dialog and the btnKm selection screen
		// through CallbackDispatcher.
		secondaryLauncher = registerForActivityResult(new StartActivityForResult(), new CallbackDispatcher(this));
	}

	/**
	 * Changes to the form and border spinners enable saving only when a touch came first. A
	 * selection made from code, for example by setSelection in updateCoinDetails, leaves the flag
	 * false and returns early. Every other spinner goes to the base class.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {

		if (parent.getId() == it.dv.collezione.engine.R.id.cboForma) {
			
			// Each touch clears its flag after one selection, so the next selection made from code
			// is ignored again.
			if (!shapeTouched)
				return;
			
			shapeTouched = false;

		} else if (parent.getId() == it.dv.collezione.engine.R.id.cboBordo) {
			
			if (!borderTouched)
				return;
			
			borderTouched = false;

		} else {
			// The return here skips the setEnabledState call below, so the base class decides for
			// other spinners.
			super.onItemSelected(parent, view, index, id);
			return;
		}

		ViewUtils.setEnabledState(saveButton, !readOnly);
	}

	/**
	 * Marks a touch on cboForma or cboBordo so that onItemSelected accepts the next selection.
	 * Touches on every other view go to the base class.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Reports a click when a touch ends, so accessibility actions match touch handling.
		if (event.getActionMasked() == MotionEvent.ACTION_UP)
			v.performClick();

		if (v.getId() == it.dv.collezione.engine.R.id.cboForma)
			shapeTouched = true;
		else if (v.getId() == it.dv.collezione.engine.R.id.cboBordo)
			borderTouched = true;
		else
			return super.onTouch(v, event);

		// Returning false leaves the touch unconsumed, so the spinner still opens its dropdown.
		return false;
	}
}
