/*
 * An activity screen that gathers optional values in extra fields and writes only the ones the
 * user set onto a Row. onCreate inflates the full insert form into the scroll container and wires
 * every spinner, text box and button to this activity as its listener. It adds one row per custom
 * field and calls setupFilterViews for the views kept in this class's fields. Save and search
 * start disabled, and a tool button click or a touched shape or border selection enables save.
 * reloadData puts each extra view back to its neutral value, and showItem skips neutral values, so
 * the two methods must agree on what neutral means.
 */
package it.dv.collezione.engine.gui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TableLayout;

import androidx.appcompat.widget.AppCompatImageButton;

import app.model.Coin;
import model.Grade;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.MyLabel;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.maschere.MascheraDialogMateriali;

import app.actions.AppConfig;
import app.actions.GradingAdapter2;
import app.actions.CoinDetailRenderer;
import app.actions.ConfigHelper;
import app.actions.SymbolSpinnerAdapter;
import app.actions.SymbolSpinnerAdapter2;
import app.actions.UiUtils;
import app.coin.insert.AbstractSearchActivity;
import app.dispatch.ActionDispatcher;
import app.dispatch.ResultHandler;
import app.host.ToolTipUtility;
import listeners.NotesTouchListener;
import app.model.CustomField;
import app.model.Row;

import java.util.ArrayList;

public class MascheraUpdateMassivi extends AbstractSearchActivity {

	/**
	 * Icon per state of each cycling tool button, indexed by the state value, so each array's
	 * length is the number of states onClick cycles through (3, 3, 4 and 3). Index 0 is the
	 * neutral state that reloadData restores and showItem ignores.
	 */
	public static final int[] alignIcons = {it.dv.collezione.engine.R.drawable.ics_tool_align_x, it.dv.collezione.engine.R.drawable.ics_tool_align_on, it.dv.collezione.engine.R.drawable.ics_tool_align_off };
	public static final int[] orientationIcons = {it.dv.collezione.engine.R.drawable.ics_tool_orientamento_x, it.dv.collezione.engine.R.drawable.ics_tool_orientamento_v, it.dv.collezione.engine.R.drawable.ics_tool_orientamento_o };
	public static final int[] sealedIcons = {it.dv.collezione.engine.R.drawable.ics_tool_sealed_x, it.dv.collezione.engine.R.drawable.ics_tool_sealed_c, it.dv.collezione.engine.R.drawable.ics_tool_sealed_y, it.dv.collezione.engine.R.drawable.ics_tool_sealed_n };
	public static final int[] magneticIcons = {it.dv.collezione.engine.R.drawable.ics_tool_magnetic_x, it.dv.collezione.engine.R.drawable.ics_tool_magnetic_on, it.dv.collezione.engine.R.drawable.ics_tool_magnetic_off };

	public EditText yearFromEdit;

	public EditText yearToEdit;

	public EditText weightEdit;

	public EditText diameterEdit;

	public EditText thicknessEdit;

	public EditText materialEdit;

	/**
	 * Set by onTouch and cleared by onItemSelected, so only a selection that follows a user touch
	 * counts as a change. A programmatic setSelection, such as the ones in reloadData, leaves save
	 * disabled.
	 */
	public boolean shapeTouched, borderTouched;

	public MySpinner shapeSpinner;

	public MySpinner borderSpinner;

	/**
	 * Current material choices, handed to MascheraDialogMateriali and copied onto the Row only
	 * when non-empty.
	 */
	public ArrayList<Grade> materials;

	/**
	 * 0 is neutral; showItem turns 1 into selected true and 2 into false.
	 */
	public int versiState;

	public MyCheckButton versiCheck;

	/**
	 * 0 is neutral; showItem stores the state minus one, so 1 gives quota 0 and 2 gives quota 1.
	 */
	public int orientationState;

	public MyCheckButton orientationCheck;

	/**
	 * 0 is neutral; states 1 to 3 are copied unchanged into rank.
	 */
	public int sealedState;

	public MyButton sealedButton;

	/**
	 * 0 is neutral; showItem turns 1 into locked true and 2 into false.
	 */
	public int magneticState;

	public MyCheckButton magneticCheck;

	public EditText textBorderEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		initActivity(savedInstanceState,
				R.string.help_massive_updates, R.layout.maschera_update_massivi, false);

		// assegno i listeners ai pulsanti
		findViewById(R.id.btnFiltra).setOnClickListener(this);
		// btnSave and btnSearch are superclass fields bound here to the update and delete buttons;
		// both are disabled further down until a change is made.
		btnSave = findViewById(R.id.btnAggiorna);
		btnSave.setOnClickListener(this);
		findViewById(R.id.btnClose).setOnClickListener(this);
		findViewById(R.id.btnClear).setOnClickListener(this);
		btnSearch = findViewById(R.id.btnDelete);
		btnSearch.setOnClickListener(this);

		table = findViewById(R.id.stTabella);
		scrollView = findViewById(R.id.layInsertBody);
		// The scroll container is emptied, refilled with the full insert form and then hidden; the
		// views looked up below live inside that form.
		scrollView.removeAllViews();
		TableLayout insertLayout = (TableLayout) getLayoutInflater().inflate(
				it.dv.collezione.engine.R.layout.fragment_insert_full, null);
		scrollView.addView(insertLayout);
		findViewById(R.id.galleryMonete).setVisibility(View.GONE);
		findViewById(R.id.inserttoolbuttons).setVisibility(View.GONE);
		findViewById(R.id.txtPosizione).setVisibility(View.INVISIBLE);
		findViewById(R.id.btnPosizione).setVisibility(View.INVISIBLE);
		scrollView.setVisibility(View.GONE);
		// Each spinner field is bound to a view id unlike its own name. GradingAdapter2 kinds 0, 1
		// and 2 go to the cboGrado, cboRarita and cboType views in that order.
		spinnerPeriodo = findViewById(R.id.cboPeriodo);
		spinnerPeriodo.setOnItemSelectedListener(this);
		spinnerPeriodo.setOnTouchListener(this);
		spinnerGrado = findViewById(R.id.cboValuta);
		spinnerGrado.setOnItemSelectedListener(this);
		spinnerGrado.setOnTouchListener(this);
		spinnerType = findViewById(R.id.cboGrado);
		spinnerType.setOnItemSelectedListener(this);
		spinnerType.setOnTouchListener(this);
		spinnerType.setAdapter(new GradingAdapter2(this, 0, CoinDetailRenderer.ids, false));
		spinnerRarita = findViewById(R.id.cboRarita);
		spinnerRarita.setOnItemSelectedListener(this);
		spinnerRarita.setOnTouchListener(this);
		spinnerRarita.setAdapter(new GradingAdapter2(this, 1, CoinDetailRenderer.ids, false));
		spinnerValuta = findViewById(R.id.cboType);
		spinnerValuta.setOnItemSelectedListener(this);
		spinnerValuta.setOnTouchListener(this);
		spinnerValuta.setAdapter(new GradingAdapter2(this, 2, CoinDetailRenderer.ids, false));
		txtCodice = findViewById(R.id.txtValore);
		txtCodice.addTextChangedListener(this);
		yearEdit = findViewById(R.id.txtAnno);
		// txtInfo and txtDistanza both refer to the same view.
		txtInfo = txtDistanza = findViewById(R.id.txtKm);
		txtDistanza.addTextChangedListener(this);
		txtEdizione = findViewById(R.id.txtPrezzo);
		txtEdizione.addTextChangedListener(this);
		txtTitolo = findViewById(R.id.txtPrezzoAcquisto);
		txtTitolo.addTextChangedListener(this);
		txtNote = findViewById(R.id.txtNote);
		txtNote.setSingleLine(false);
		txtNote.addTextChangedListener(this);
		txtNote.setOnTouchListener(new NotesTouchListener(this));
		txtSearch = findViewById(R.id.txtZecca);
		txtSearch.addTextChangedListener(this);
		txtPrezzo = findViewById(R.id.txtValutazione);
		txtPrezzo.addTextChangedListener(this);
		txtQuantita = findViewById(R.id.txtVariante);
		txtQuantita.addTextChangedListener(this);
		txtNumero = findViewById(R.id.txtIdForTemplate);
		txtNumero.addTextChangedListener(this);
		txtSerie = findViewById(R.id.txtCopie);
		txtSerie.addTextChangedListener(this);
		txtCondizioni = findViewById(R.id.txtMintage);
		txtCondizioni.addTextChangedListener(this);

		// one row in the insert layout for each custom field
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The field array is sized from customFieldCount, but the loop runs over
		// getCustomFields(), so that array must be no longer than the count. Inside the loop the
		// local customFields shadows the field, which is reached through this.
		customFields = new MyEditText[ConfigHelper.customFieldCount];
		CustomField[] customFields = ConfigHelper.getCustomFields();
		for (int index = 0; index < customFields.length; index++) {
			LinearLayout row = (LinearLayout) inflater.inflate(R.layout.fragment_custom_for_insert,
					insertLayout, false);
			this.customFields[index] = row.findViewById(R.id.txtCustomEdit);
			this.customFields[index].addTextChangedListener(this);
			((MyLabel) row.findViewById(R.id.lblCustomEdit)).setText(customFields[index].title);
			insertLayout.addView(row);
			// Inactive custom fields still get a row and a listener and are only hidden, so array
			// indexes stay aligned with the field definitions.
			row.setVisibility(customFields[index].active > 0 ? View.VISIBLE : View.GONE);
		}

		dateEdit = findViewById(R.id.txtDataIns);
		dateEdit.setDateListener(this);
		findViewById(R.id.btnDlgAnno).setOnClickListener(this);
		findViewById(R.id.btnNote).setOnClickListener(this);
		chkAnomala = findViewById(R.id.chkAnomala);
		chkAnomala.setOnClickListener(this);
		chkFC = findViewById(R.id.chkFC);
		chkFC.setOnClickListener(this);
		chkAutentica = findViewById(R.id.chkAutentica);
		chkAutentica.setOnClickListener(this);
		btnMapCode = findViewById(R.id.txtMapCode);
		btnMapCode.setOnClickListener(this);
		findViewById(R.id.btnSet).setOnClickListener(this);
		// Must run before reloadData or showItem can be used, since both dereference the views it
		// binds.
		setupFilterViews();

		ConfigHelper.hideFields(this);

		String defaultValue = UiUtils.defaultValue;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		UiUtils.setButtonEnabled(btnSave, false);
		UiUtils.setButtonEnabled(btnSearch, false);

		Bundle extras = getIntent().getExtras();
		// selectedItems ends up null when there are no extras, no Coin or an empty item list. Only
		// a non-empty list starts runBackgroundUpdate.
		selectedItems = null;
		if (extras != null) {
			Coin listaMonete = (Coin) extras
					.getSerializable("listaMonete");
			if (listaMonete != null)
				selectedItems = listaMonete.items;
		}
		if (selectedItems == null || selectedItems.isEmpty())
			selectedItems = null;
		else
			runBackgroundUpdate();

		// registerForActivityResult has to be called before the activity is started, which is why
		// both launchers are registered during onCreate. This one is also handed to yearEdit.
		pickerLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
				new ActionDispatcher(this));

		yearEdit.launcher = pickerLauncher;
	}

	@Override
	public void reloadData() {
		// Spinners are reset only when they already have an adapter. Position 0 is the neutral
		// entry, and because no touch flag is set, these selections do not enable save.
		if (shapeSpinner.getAdapter() != null)
			shapeSpinner.setSelection(0);
		if (borderSpinner.getAdapter() != null)
			borderSpinner.setSelection(0);
		yearFromEdit.setText("");
		yearToEdit.setText("");
		weightEdit.setText("");
		diameterEdit.setText("");
		thicknessEdit.setText("");
		materialEdit.setText("");
		// The list is replaced rather than cleared, so the next materials dialog receives a new
		// empty list.
		materials = new ArrayList<>();
		versiState = 0;
		versiCheck.setImageDrawable(UiUtils.getDrawable(alignIcons[0]));
		orientationState = 0;
		orientationCheck.setImageDrawable(UiUtils.getDrawable(orientationIcons[0]));
		sealedState = 0;
		sealedButton.setImageDrawable(UiUtils.getDrawable(sealedIcons[0]));
		magneticState = 0;
		magneticCheck.setImageDrawable(UiUtils.getDrawable(magneticIcons[0]));
		textBorderEdit.setText("");
	}

	@Override
	public void showItem(Row listaMonete) {
		// Each value is copied only when set: a spinner position above 0, non-empty text, a
		// non-empty materials list or a tool state other than 0. Anything else leaves the Row's
		// existing value.
		if (shapeSpinner.getSelectedItemPosition() > 0)
			listaMonete.position = shapeSpinner.getSelectedItemPosition();
		if (borderSpinner.getSelectedItemPosition() > 0)
			listaMonete.index = borderSpinner.getSelectedItemPosition();
		if (UiUtils.getText(yearFromEdit).length() > 0) {
			try {
				// Text that is present but fails to parse, for example "19a5", stores 0 instead of
				// keeping the old value.
				listaMonete.level = Integer.parseInt(UiUtils.getText(yearFromEdit));
			} catch (Exception ignored) {
				listaMonete.level = 0;
			}
		}
		if (UiUtils.getText(yearToEdit).length() > 0) {
			try {
				listaMonete.column = Integer.parseInt(UiUtils.getText(yearToEdit));
			} catch (Exception ignored) {
				listaMonete.column = 0;
			}
		}
		if (UiUtils.getText(weightEdit).length() > 0) {
			try {
				listaMonete.weight = Double.parseDouble(UiUtils.getText(weightEdit));
			} catch (Exception ignored) {
				listaMonete.weight = 0;
			}
		}
		if (UiUtils.getText(diameterEdit).length() > 0) {
			try {
				// Diameter and thickness are converted from the displayed unit (cm or mm, as
				// labelled in setupFilterViews) through fromDisplayUnit, while weight is stored as
				// typed.
				listaMonete.height = UiUtils.fromDisplayUnit(Double.parseDouble(UiUtils.getText(diameterEdit)));
			} catch (Exception ignored) {
				listaMonete.height = 0;
			}
		}
		if (UiUtils.getText(thicknessEdit).length() > 0) {
			try {
				listaMonete.width = UiUtils.fromDisplayUnit(Double.parseDouble(UiUtils.getText(thicknessEdit)));
			} catch (Exception ignored) {
				listaMonete.width = 0;
			}
		}
		if (!materials.isEmpty()) {
			// The Row gets its own list filled from materials, so later changes to the materials
			// list do not alter the Row's list.
			listaMonete.components = new ArrayList<>();
			listaMonete.components.addAll(materials);
		}
		if (versiState != 0)
			listaMonete.selected = versiState == 1;
		if (orientationState != 0)
			listaMonete.quota = orientationState - 1;
		if (sealedState != 0)
			listaMonete.rank = sealedState;
		if (magneticState != 0)
			listaMonete.locked = magneticState == 1;
		if (UiUtils.getText(textBorderEdit).length() > 0)
			listaMonete.caption = UiUtils.getText(textBorderEdit);
	}

	/**
	 * Binds the views this class keeps in fields and gives both spinners their symbol adapters. It
	 * starts materials empty, labels both size units from the UNITAMISURA setting and registers
	 * the settings launcher, whose results go to a ResultHandler.
	 */
	@SuppressLint("ClickableViewAccessibility")
	public void setupFilterViews() {
		shapeSpinner = findViewById(it.dv.collezione.engine.R.id.cboForma);
		shapeSpinner.setOnItemSelectedListener(this);
		shapeSpinner.setOnTouchListener(this);
		borderSpinner = findViewById(it.dv.collezione.engine.R.id.cboBordo);
		borderSpinner.setOnItemSelectedListener(this);
		borderSpinner.setOnTouchListener(this);
		yearFromEdit = findViewById(it.dv.collezione.engine.R.id.txtAnnoDa);
		yearFromEdit.addTextChangedListener(this);
		yearToEdit = findViewById(it.dv.collezione.engine.R.id.txtAnnoA);
		yearToEdit.addTextChangedListener(this);
		weightEdit = findViewById(it.dv.collezione.engine.R.id.txtPeso);
		weightEdit.addTextChangedListener(this);
		diameterEdit = findViewById(it.dv.collezione.engine.R.id.txtDiametro);
		diameterEdit.addTextChangedListener(this);
		thicknessEdit = findViewById(it.dv.collezione.engine.R.id.txtSpessore);
		thicknessEdit.addTextChangedListener(this);
		materialEdit = findViewById(it.dv.collezione.engine.R.id.txtMateriale);
		materialEdit.setOnClickListener(this);
		findViewById(it.dv.collezione.engine.R.id.btnMateriale).setOnClickListener(this);

		SpinnerAdapter shapeAdapter = new SymbolSpinnerAdapter(this,
				UiUtils.shapes);
		shapeSpinner.setAdapter(shapeAdapter);
		SpinnerAdapter borderAdapter = new SymbolSpinnerAdapter2(this,
				UiUtils.borders, getResources()
				.getStringArray(it.dv.collezione.engine.R.array.border_list));
		borderSpinner.setAdapter(borderAdapter);

		materials = new ArrayList<>();

		versiCheck = findViewById(it.dv.collezione.engine.R.id.chkVersi);
		versiCheck.setOnClickListener(this);
		orientationCheck = findViewById(it.dv.collezione.engine.R.id.chkOrientamento);
		orientationCheck.setOnClickListener(this);
		sealedButton = findViewById(it.dv.collezione.engine.R.id.chkSigillata);
		sealedButton.setOnClickListener(this);
		magneticCheck = findViewById(it.dv.collezione.engine.R.id.chkMagnetica);
		magneticCheck.setOnClickListener(this);

		// Any setting other than the string "1", including a missing one, selects millimetres.
		boolean useCms = "1".equals(AppConfig.getConfig("UNITAMISURA"));

		MyLabel tmp = findViewById(it.dv.collezione.engine.R.id.lblUoM1);
		tmp.setText(useCms ? it.dv.collezione.engine.R.string.uom_cm : it.dv.collezione.engine.R.string.uom_mm);
		tmp = findViewById(it.dv.collezione.engine.R.id.lblUoM2);
		tmp.setText(useCms ? it.dv.collezione.engine.R.string.uom_cm : it.dv.collezione.engine.R.string.uom_mm);

		textBorderEdit = findViewById(it.dv.collezione.engine.R.id.txtTextBorder);
		textBorderEdit.addTextChangedListener(this);

		settingsLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
				new ResultHandler(this));
	}

	@Override
	public void onClick(View v) {
		// Tapping the material text only shows a tooltip pointing at the materials button. The
		// button opens the dialog with the current list and settingsLauncher.
		if (v.getId() == it.dv.collezione.engine.R.id.txtMateriale)
			ToolTipUtility.showViewToolTip(this,
					findViewById(it.dv.collezione.engine.R.id.btnMateriale),
					getString(it.dv.collezione.engine.R.string.tutorial_ins_coin_material));
		else if (v.getId() == it.dv.collezione.engine.R.id.btnMateriale)
			MascheraDialogMateriali.open(this,
					settingsLauncher, materials);
		else {
			// each click moves the tool button to its next state and icon
			int res;
			// The sealed state wraps at 4, so it cycles 0, 1, 2, 3, 0; the other three wrap at 3
			// and cycle 0, 1, 2. For example, sealedState 3 plus one reaches 4 and returns to 0,
			// showing sealedIcons[0].
			AppCompatImageButton check;
			if (v.getId() == it.dv.collezione.engine.R.id.chkVersi) {
				versiState++;
				if (versiState == 3)
					versiState = 0;
				res = alignIcons[versiState];
				check = versiCheck;
			} else if (v.getId() == it.dv.collezione.engine.R.id.chkOrientamento) {
				orientationState++;
				if (orientationState == 3)
					orientationState = 0;
				res = orientationIcons[orientationState];
				check = orientationCheck;
			} else if (v.getId() == it.dv.collezione.engine.R.id.chkSigillata) {
				sealedState++;
				if (sealedState == 4)
					sealedState = 0;
				res = sealedIcons[sealedState];
				check = sealedButton;
			} else if (v.getId() == it.dv.collezione.engine.R.id.chkMagnetica) {
				magneticState++;
				if (magneticState == 3)
					magneticState = 0;
				res = magneticIcons[magneticState];
				check = magneticCheck;
			} else {
				// Clicks on any other view go to the superclass and return before save is enabled
				// here.
				super.onClick(v);
				return;
			}
			check.setImageDrawable(UiUtils.getDrawable(res));
			UiUtils.setButtonEnabled(btnSave, true);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		// A shape or border selection counts only when it follows a touch. The flag is cleared so
		// that a later programmatic selection is ignored, and other spinners are left to the
		// superclass.
		if (parent.getId() == it.dv.collezione.engine.R.id.cboForma) {
			if (!shapeTouched)
				return;
			shapeTouched = false;
		} else if (parent.getId() == it.dv.collezione.engine.R.id.cboBordo) {
			if (!borderTouched)
				return;
			borderTouched = false;
		} else {
			super.onItemSelected(parent, v, position, id);
			return;
		}
		UiUtils.setButtonEnabled(btnSave, true);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch to the spinner, so it still opens its list; this only
		// records that the user touched it, and reports the release as a click.
		if (event.getAction() == MotionEvent.ACTION_UP)
			v.performClick();
		// The flag is set on any touch event, not only on release, so pressing the spinner is
		// enough for the next selection to count.
		if (v.getId() == it.dv.collezione.engine.R.id.cboForma) {
			shapeTouched = true;
		} else if (v.getId() == it.dv.collezione.engine.R.id.cboBordo) {
			borderTouched = true;
		} else
			super.onTouch(v, event);
		return false;
	}

}
