/*
 * Lets the user edit thumbnail options, book-cover layout, a table row limit and four coin page
 * column sections, loading each of them from AppConfig in onCreate. The four coin sections (front,
 * rear, wanted front and wanted rear) share setupSection and saveSection. These move column order
 * and visibility between a TableConfig and a pair of drag-sort lists kept in the adapter fields.
 * The change listeners enable Save unless config is read-only. Save and Default are handed to an
 * ActionRunnable on a shared executor, and tab buttons switch the visible section through
 * SECTIONS.
 */
package it.dv.pocket.engine.gui.maschere;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.ext.dslv.DragSortListView;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyLabel;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.MyTabButton;

import java.util.ArrayList;
import java.util.Collections;

import app.host.AppGlobals;
import app.host.BasicMenuActivity;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import app.actions.AppConfig;
import app.actions.TableConfig;
import app.actions.TintedArrayAdapter;
import app.actions.UnsavedChangesPrompt;
import app.actions.ViewUtils;

import app.coin.insert.ConfigPageMoveListener;
import app.coin.insert.ConfigPageRemoveListener;

import app.dispatch.ActionRunnable;

/**
 * Screen that edits thumbnail and coin page layout settings. The enabled state of the Save button
 * is the only dirty flag: hasUnsavedChanges and the Cancel prompt both read it.
 */
public class MascheraDialogConfigPage extends BasicMenuActivity implements View.OnTouchListener, AdapterView.OnItemSelectedListener, View.OnClickListener, DiscreteSeekBar.OnProgressChangeListener, MySpinner.TouchDownListener, TextWatcher {
	/**
	 * Adapter for the shown (remove) list of the front section; setupSection fills it and
	 * saveSection reads its order back. The suffixes F, R, WF and WR pick the front, rear, wanted
	 * front and wanted rear sections.
	 */
	public TintedArrayAdapter<String> removeAdapterF;
	/**
	 * Adapter for the hidden (add) list of the front section, paired with removeAdapterF.
	 */
	public TintedArrayAdapter<String> addAdapterF;
	public TintedArrayAdapter<String> removeAdapterR;
	public TintedArrayAdapter<String> addAdapterR;
	public TintedArrayAdapter<String> removeAdapterWF;
	public TintedArrayAdapter<String> addAdapterWF;
	public TintedArrayAdapter<String> removeAdapterWR;
	public TintedArrayAdapter<String> addAdapterWR;
	public CheckBox pageNamePortraitBox;
	/**
	 * Set by onTouchDown and consumed by the next onItemSelected from the portrait spinner, so
	 * only a selection that follows a touch marks the page dirty; landscapeSpinnerTouched does the
	 * same for the landscape spinner.
	 */
	public boolean portraitSpinnerTouched;
	public boolean landscapeSpinnerTouched;
	public CheckBox pageNameLandscapeBox;
	public CheckBox pageValuePortraitBox;
	public CheckBox pageValueLandscapeBox;
	public CheckBox pageNipPortraitBox;
	public CheckBox pageNipLandscapeBox;
	public CheckBox odPortraitBox;
	public CheckBox odLandscapeBox;
	public CheckBox yearsPortraitBox;
	public CheckBox yearsLandscapeBox;
	public CheckBox countriesPortraitBox;
	public CheckBox countriesLandscapeBox;
	public CheckBox flagsPortraitBox;
	public CheckBox flagsLandscapeBox;
	/**
	 * The selection index of each picture spinner comes from the third character of the matching
	 * thumbnail string.
	 */
	public MySpinner pagePicturePortraitSpinner;
	public MySpinner pagePictureLandscapeSpinner;
	/**
	 * Thumbnail font sizes are parsed from the first two characters of the thumbnail strings.
	 */
	public DiscreteSeekBar fontPortraitBar;
	public DiscreteSeekBar fontLandscapeBar;
	public DiscreteSeekBar coinFontFrontBar;
	public DiscreteSeekBar coinFontRearBar;
	public DiscreteSeekBar wantedFontFrontBar;
	public DiscreteSeekBar wantedFontRearBar;
	/**
	 * The cover bars are looked up only when CONFIG_BOOKCOVER is present.
	 */
	public DiscreteSeekBar coverColumnsPortraitBar;
	public DiscreteSeekBar coverColumnsLandscapeBar;
	public DiscreteSeekBar coverFontPortraitBar;
	public DiscreteSeekBar coverFontLandscapeBar;
	public CheckBox showTextFrontBox;
	public CheckBox showTextRearBox;
	public CheckBox showTextWantedFrontBox;
	public CheckBox showTextWantedRearBox;
	public CheckBox showImageFrontBox;
	public CheckBox showImageRearBox;
	public CheckBox showImageWantedFrontBox;
	public CheckBox showImageWantedRearBox;
	public CheckBox editPageViewBox;
	public CheckBox fotoPageViewBox;
	public DiscreteSeekBar flagFrontBar;
	public DiscreteSeekBar flagRearBar;
	public DiscreteSeekBar flagWantedFrontBar;
	public DiscreteSeekBar flagWantedRearBar;
	public DiscreteSeekBar gradeFrontBar;
	public DiscreteSeekBar gradeRearBar;
	/**
	 * Holds the MAX_RIGHE_TABELLA text; each edit marks the page dirty through onTextChanged.
	 */
	public EditText maxRowsEdit;
	/**
	 * Its enabled state is read by hasUnsavedChanges and by the Cancel prompt, so anything that
	 * toggles it also decides whether closing asks to discard.
	 */
	public MyButton saveButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Loads each control from AppConfig and wires its listeners, then disables Save near the
		// end so that any listener fired while loading leaves the page clean; the general section
		// is shown first.
		initActivity(savedInstanceState, R.string.help_dialog_config_page, R.layout.maschera_dialog_config_page, false);
		
		saveButton = (MyButton) findViewById(R.id.btnSave);
		saveButton.setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
		findViewById(R.id.btnDefault).setOnClickListener(this);

		// Either thumbnail string may be null; each checkbox below is checked only when its string
		// is non-null and contains its letter, so a null value leaves every box for that
		// orientation unchecked.
		String thumbPort = AppConfig.getConfig("THUMBNAILS_PORTRAIT");
		String thumbLand = AppConfig.getConfig("THUMBNAILS_LANDSCAPE");

		pageNamePortraitBox = (CheckBox) findViewById(R.id.chkPageNameP);
		pageNamePortraitBox.setChecked(thumbPort != null && thumbPort.contains("N"));
		pageNamePortraitBox.setOnClickListener(this);
		pageNameLandscapeBox = (CheckBox) findViewById(R.id.chkPageNameL);
		pageNameLandscapeBox.setChecked(thumbLand != null && thumbLand.contains("N"));
		pageNameLandscapeBox.setOnClickListener(this);

		pageValuePortraitBox = (CheckBox) findViewById(R.id.chkPageValueP);
		pageValuePortraitBox.setChecked(thumbPort != null && thumbPort.contains("V"));
		pageValuePortraitBox.setOnClickListener(this);
		pageValueLandscapeBox = (CheckBox) findViewById(R.id.chkPageValueL);
		pageValueLandscapeBox.setChecked(thumbLand != null && thumbLand.contains("V"));
		pageValueLandscapeBox.setOnClickListener(this);

		yearsPortraitBox = (CheckBox) findViewById(R.id.chkPageYearsP);
		yearsPortraitBox.setChecked(thumbPort != null && thumbPort.contains("Y"));
		yearsPortraitBox.setOnClickListener(this);
		yearsLandscapeBox = (CheckBox) findViewById(R.id.chkPageYearsL);
		yearsLandscapeBox.setChecked(thumbLand != null && thumbLand.contains("Y"));
		yearsLandscapeBox.setOnClickListener(this);

		pageNipPortraitBox = (CheckBox) findViewById(R.id.chkPageNIP);
		pageNipPortraitBox.setChecked(thumbPort != null && thumbPort.contains("U"));
		pageNipPortraitBox.setOnClickListener(this);
		pageNipLandscapeBox = (CheckBox) findViewById(R.id.chkPageNIL);
		pageNipLandscapeBox.setChecked(thumbLand != null && thumbLand.contains("U"));
		pageNipLandscapeBox.setOnClickListener(this);

		odPortraitBox = (CheckBox) findViewById(R.id.chkPageODP);
		odPortraitBox.setChecked(thumbPort != null && thumbPort.contains("O"));
		odPortraitBox.setOnClickListener(this);
		odLandscapeBox = (CheckBox) findViewById(R.id.chkPageODL);
		odLandscapeBox.setChecked(thumbLand != null && thumbLand.contains("O"));
		odLandscapeBox.setOnClickListener(this);

		countriesPortraitBox = (CheckBox) findViewById(R.id.chkPageCountriesP);
		countriesPortraitBox.setChecked(thumbPort != null && thumbPort.contains("C"));
		countriesPortraitBox.setOnClickListener(this);
		countriesLandscapeBox = (CheckBox) findViewById(R.id.chkPageCountriesL);
		countriesLandscapeBox.setChecked(thumbLand != null && thumbLand.contains("C"));
		countriesLandscapeBox.setOnClickListener(this);

		flagsPortraitBox = (CheckBox) findViewById(R.id.chkFlagsP);
		flagsPortraitBox.setChecked(thumbPort != null && thumbPort.contains("F"));
		flagsPortraitBox.setOnClickListener(this);
		flagsLandscapeBox = (CheckBox) findViewById(R.id.chkFlagsL);
		flagsLandscapeBox.setChecked(thumbLand != null && thumbLand.contains("F"));
		flagsLandscapeBox.setOnClickListener(this);

		editPageViewBox = (CheckBox) findViewById(R.id.chkEditPageView);
		// Checked only when the stored value equals "1"; null or any other value leaves the box
		// unchecked.
		editPageViewBox.setChecked("1".equals(AppConfig.getConfig("CHECKPAGINEMODIFICABILI")));
		editPageViewBox.setText(ViewUtils.formatLabel(this, getString(R.string.check_edit_page_view)));
		editPageViewBox.setOnClickListener(this);

		((MyLabel) findViewById(R.id.lblMaxRows)).setText(ViewUtils.formatLabel(this, getString(R.string.max_rows)));

		fotoPageViewBox = (CheckBox) findViewById(R.id.chkFotoPageView);
		fotoPageViewBox.setChecked("1".equals(AppConfig.getConfig("CHECKFOTOPAGINE")));
		fotoPageViewBox.setOnClickListener(this);

		// The first two characters of a thumbnail string, trimmed, give the font size: a value
		// starting "14" gives 14 and one starting " 9" gives 9. A null or too-short string, or a
		// non-numeric prefix, throws and falls back to 20.
		int val;
		try {
			if (thumbPort == null) throw new Exception(); 
			val = Integer.parseInt(thumbPort.substring(0, 2).trim());
		} catch (Exception ex) {
			val = 20;
		}
		fontPortraitBar = (DiscreteSeekBar) findViewById(R.id.txtFontP);
		fontPortraitBar.setProgress(val);
		fontPortraitBar.setOnProgressChangeListener(this);
		try {
			if (thumbLand == null) throw new Exception(); 
			val = Integer.parseInt(thumbLand.substring(0, 2).trim());
		} catch (Exception ex) {
			val = 20;
		}
		fontLandscapeBar = (DiscreteSeekBar) findViewById(R.id.txtFontL);
		fontLandscapeBar.setProgress(val);
		fontLandscapeBar.setOnProgressChangeListener(this);
		
		// The third character is read as a digit index into the picture-type list; a string
		// starting "142" gives index 2. An index at or past the list length, a missing character
		// or a null string gives 0.
		try {
			if (thumbPort == null) throw new Exception(); 
			val = thumbPort.charAt(2) - '0';
			if (val >= getResources().getStringArray(R.array.list_picture_types_for_thumbnails).length) val = 0;
		} catch (Exception ex) {
			val = 0;
		}
		pagePicturePortraitSpinner = (MySpinner) findViewById(R.id.cboPagePictureP);
		pagePicturePortraitSpinner.setSelection(val);
		pagePicturePortraitSpinner.setAdapter(new TintedArrayAdapter<String>(this, R.layout.spinner_big_layout, getResources().getStringArray(R.array.list_picture_types_for_thumbnails)));
		pagePicturePortraitSpinner.setOnItemSelectedListener(this);
		pagePicturePortraitSpinner.setOnTouchListener(this);
		pagePicturePortraitSpinner.setOnTouchDownListener(this);

		// The selection is set again after the adapter is attached; onItemSelected ignores the
		// resulting callback because the touched flag is still false.
		pagePicturePortraitSpinner.setSelection(val);
		try {
			if (thumbLand == null) throw new Exception(); 
			val = thumbLand.charAt(2) - '0';
			if (val >= getResources().getStringArray(R.array.list_picture_types_for_thumbnails).length) val = 0;
		} catch (Exception ex) {
			val = 0;
		}
		pagePictureLandscapeSpinner = (MySpinner) findViewById(R.id.cboPagePictureL);
		pagePictureLandscapeSpinner.setSelection(val);
		pagePictureLandscapeSpinner.setAdapter(new TintedArrayAdapter<String>(this, R.layout.spinner_big_layout, getResources().getStringArray(R.array.list_picture_types_for_thumbnails)));
		pagePictureLandscapeSpinner.setOnItemSelectedListener(this);
		pagePictureLandscapeSpinner.setOnTouchListener(this);
		pagePictureLandscapeSpinner.setOnTouchDownListener(this);

		pagePictureLandscapeSpinner.setSelection(val);

		maxRowsEdit = (EditText) findViewById(R.id.txtMaxRows);
		// The watcher is added before setText, so loading the stored value fires onTextChanged and
		// enables Save; the setViewEnabled call near the end of onCreate turns it off again.
		maxRowsEdit.addTextChangedListener(this);
		maxRowsEdit.setText(AppConfig.getConfig("MAX_RIGHE_TABELLA"));
		
		// The cover setting is split on a literal pipe: "4|6|18|22" gives 4 portrait and 6
		// landscape columns and fonts 18 and 22. A missing or non-numeric part falls back to 3, 5,
		// 20 or 20 in that order. When the setting is null the four cover bars are not looked up
		// and their fields stay null.
		String cfg = AppConfig.getConfig("CONFIG_BOOKCOVER");
		if (cfg != null) {
			String[] temp = cfg.split("\\|");
			int numCol, size;
			try {
				numCol = Integer.parseInt(temp[0]);
			} catch (Exception ex) {
				numCol = 3;
			}
			coverColumnsPortraitBar = (DiscreteSeekBar) findViewById(R.id.txtCoverColumnsP);
			coverColumnsPortraitBar.setProgress(numCol);
			coverColumnsPortraitBar.setOnProgressChangeListener(this);
			try {
				numCol = Integer.parseInt(temp[1]);
			} catch (Exception ex) {
				numCol = 5;
			}
			coverColumnsLandscapeBar = (DiscreteSeekBar) findViewById(R.id.txtCoverColumnsL);
			coverColumnsLandscapeBar.setProgress(numCol);
			coverColumnsLandscapeBar.setOnProgressChangeListener(this);
			
			try {
				size = Integer.parseInt(temp[2]);
			} catch (Exception ex) {
				size = 20;
			}
			coverFontPortraitBar = (DiscreteSeekBar) findViewById(R.id.txtCoverFontP);
			coverFontPortraitBar.setProgress(size);
			coverFontPortraitBar.setOnProgressChangeListener(this);
			try {
				size = Integer.parseInt(temp[3]);
			} catch (Exception ex) {
				size = 20;
			}
			coverFontLandscapeBar = (DiscreteSeekBar) findViewById(R.id.txtCoverFontL);
			coverFontLandscapeBar.setProgress(size);
			coverFontLandscapeBar.setOnProgressChangeListener(this);
		}

		// Each coin section gathers its controls and hands them to setupSection; the wanted
		// sections pass null for the grade bar because they have none.
		coinFontFrontBar = (DiscreteSeekBar) findViewById(R.id.seekFontCoinF);
		showTextFrontBox = (CheckBox) findViewById(R.id.chkShowTextF);
		showImageFrontBox = (CheckBox) findViewById(R.id.chkShowImageF);
		gradeFrontBar = (DiscreteSeekBar) findViewById(R.id.seekShowGradoF);
		flagFrontBar = (DiscreteSeekBar) findViewById(R.id.seekShowFlagF);
		setupSection(true, false, coinFontFrontBar, showTextFrontBox, showImageFrontBox, gradeFrontBar, flagFrontBar);

		coinFontRearBar = (DiscreteSeekBar) findViewById(R.id.seekFontCoinR);
		showTextRearBox = (CheckBox) findViewById(R.id.chkShowTextR);
		showImageRearBox = (CheckBox) findViewById(R.id.chkShowImageR);
		gradeRearBar = (DiscreteSeekBar) findViewById(R.id.seekShowGradoR);
		flagRearBar = (DiscreteSeekBar) findViewById(R.id.seekShowFlagR);
		setupSection(false, false, coinFontRearBar, showTextRearBox, showImageRearBox, gradeRearBar, flagRearBar);

		wantedFontFrontBar = (DiscreteSeekBar) findViewById(R.id.seekFontCoinWF);
		showTextWantedFrontBox = (CheckBox) findViewById(R.id.chkShowTextForWLF);
		showImageWantedFrontBox = (CheckBox) findViewById(R.id.chkShowImageForWLF);
		flagWantedFrontBar = (DiscreteSeekBar) findViewById(R.id.seekShowFlagWF);
		setupSection(true, true, wantedFontFrontBar, showTextWantedFrontBox, showImageWantedFrontBox, null, flagWantedFrontBar);

		wantedFontRearBar = (DiscreteSeekBar) findViewById(R.id.seekFontCoinWR);
		showTextWantedRearBox = (CheckBox) findViewById(R.id.chkShowTextForWLR);
		showImageWantedRearBox = (CheckBox) findViewById(R.id.chkShowImageForWLR);
		flagWantedRearBar = (DiscreteSeekBar) findViewById(R.id.seekShowFlagWR);
		setupSection(false, true, wantedFontRearBar, showTextWantedRearBox, showImageWantedRearBox, null, flagWantedRearBar);

		// Clears any dirty state produced by the loading above, so the page opens with nothing to
		// save.
		ViewUtils.setViewEnabled(saveButton, false);
		
		// Keeps the soft keyboard hidden when the screen opens, even with the max-rows field on
		// screen.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		findViewById(R.id.btnGenerale).setOnClickListener(this);
		findViewById(R.id.btnConfCoinFront).setOnClickListener(this);
		findViewById(R.id.btnConfCoinRear).setOnClickListener(this);
		findViewById(R.id.btnConfCoinWFront).setOnClickListener(this);
		findViewById(R.id.btnConfCoinWRear).setOnClickListener(this);

		// When AppGlobals.flavor is not 2, the rear and wanted rear tabs are hidden, although
		// setupSection has still loaded both of those sections.
		if (AppGlobals.flavor != 2) {
			findViewById(R.id.btnConfCoinRear).setVisibility(View.GONE);
			findViewById(R.id.btnConfCoinWRear).setVisibility(View.GONE);
		}
		// Opens on the general section, the first row of SECTIONS.
		showSection(SECTIONS[0][0]);
	}

	/**
	 * Loads one section from its TableConfig. Front+wanted uses pageWantedFront, front uses
	 * pageFront, rear+wanted uses pageWantedRear and rear uses pageRear. Columns with size >
	 * 0 go to the remove (shown) list and the rest to the add (hidden) list, each sorted by
	 * tc.order. gradeBar is null for wanted sections.
	 */
	public final void setupSection(boolean front, boolean wanted, DiscreteSeekBar fontBar, CheckBox showTextBox, CheckBox showImageBox, DiscreteSeekBar gradeBar, DiscreteSeekBar flagBar) {
		DragSortListView removeList;
		DragSortListView addList;
		TableConfig tc;
		// Picks the list views and TableConfig for the section from the two flags; saveSection
		// must use the same mapping, or columns would be written to the wrong TableConfig.
		if (front) {
			removeList = (DragSortListView) findViewById(wanted ? R.id.listRemoveWF : R.id.listRemoveF);
			addList = (DragSortListView) findViewById(wanted ? R.id.listAddWF : R.id.listAddF);
			tc = wanted ? AppConfig.pageWantedFront : AppConfig.pageFront;
		} else {
			removeList = (DragSortListView) findViewById(wanted ? R.id.listRemoveWR : R.id.listRemoveR);
			addList = (DragSortListView) findViewById(wanted ? R.id.listAddWR : R.id.listAddR);
			tc = wanted ? AppConfig.pageWantedRear : AppConfig.pageRear;
		}
		
		// Each bar and checkbox gets its listener only after its initial value is set, so these
		// values do not reach onProgressChanged or mark the page dirty.
		fontBar.setProgress(tc.version);
		fontBar.setOnProgressChangeListener(this);
		showTextBox.setChecked(tc.flagFirst);
		showTextBox.setOnClickListener(this);
		showImageBox.setChecked(tc.flagSecond);
		showImageBox.setOnClickListener(this);
		if (gradeBar != null) {
			gradeBar.setProgress(tc.extraA);
			gradeBar.setOnClickListener(this);
			gradeBar.setOnProgressChangeListener(this);
		}
		flagBar.setProgress(tc.extraB);
		flagBar.setOnClickListener(this);
		flagBar.setOnProgressChangeListener(this);

		// Example: labels {A, B, C}, order {2, 0, 1} and sizes {1, 0, 3} put A and C in the shown
		// list, sorted by order as [C, A], and B alone in the hidden list.
		ArrayList<String> add = new ArrayList<String>();
		ArrayList<String> remove = new ArrayList<String>();
		ArrayList<PositionedItem> addItems = new ArrayList<PositionedItem>();
		ArrayList<PositionedItem> removeItems = new ArrayList<PositionedItem>();
		for (int i = 0; i < tc.order.length; i++) {
			if (tc.sizes[i] > 0) {
				removeItems.add(new PositionedItem(tc.labels[i], tc.order[i]));
			} else {
				addItems.add(new PositionedItem(tc.labels[i], tc.order[i]));
			}
		}
		// Collections.sort is stable, so columns with equal order keep their label order.
		Collections.sort(addItems);
		Collections.sort(removeItems);
		for (PositionedItem item : addItems) add.add(item.text);
		for (PositionedItem item : removeItems) remove.add(item.text);
		
		TintedArrayAdapter<String> removeAdapter = new TintedArrayAdapter<String>(this, R.layout.list_item_click_remove, R.id.text, remove);
		TintedArrayAdapter<String> addAdapter;
		// Each adapter pair is stored in the field for its section so that saveSection can find it
		// later.
		if (front) {
			if (wanted) {
				removeAdapterWF = removeAdapter;
				removeList.setAdapter(removeAdapter);
				addAdapter = new TintedArrayAdapter<String>(this, R.layout.list_item_click_add, R.id.text, add);
				addAdapterWF = addAdapter; 
			} else {
				removeAdapterF = removeAdapter;
				removeList.setAdapter(removeAdapter);
				addAdapter = new TintedArrayAdapter<String>(this, R.layout.list_item_click_add, R.id.text, add);
				addAdapterF = addAdapter; 
			}
		} else {
			if (wanted) {
				removeAdapterWR = removeAdapter;
				removeList.setAdapter(removeAdapter);
				addAdapter = new TintedArrayAdapter<String>(this, R.layout.list_item_click_add, R.id.text, add);
				addAdapterWR = addAdapter; 
			} else {
				removeAdapterR = removeAdapter;
				removeList.setAdapter(removeAdapter);
				addAdapter = new TintedArrayAdapter<String>(this, R.layout.list_item_click_add, R.id.text, add);
				addAdapterR = addAdapter; 
			}
		}
		addList.setAdapter(addAdapter);
		
		// The final argument marks the list: 0 for the shown (remove) list and 1 for the hidden
		// (add) list.
		removeList.setRemoveListener(new ConfigPageRemoveListener(this, front, wanted, 0));
		removeList.setDropListener(new ConfigPageMoveListener(this, front, wanted, 0));
		addList.setRemoveListener(new ConfigPageRemoveListener(this, front, wanted, 1));
		addList.setDropListener(new ConfigPageMoveListener(this, front, wanted, 1));
	}
	
	@Override
	public void onClick(View v) {
		// Save and Default both go to an ActionRunnable on the shared executor, together with the
		// clicked view that tells which button was pressed.
		if (v.getId() == R.id.btnSave || v.getId() == R.id.btnDefault) {
			AppGlobals.executorHolder.executor.execute(new ActionRunnable(this, v));
		} else if (v.getId() == R.id.btnCancel) {
			// Cancel passes the current dirty flag to the prompt; the screen finishes only through
			// discardChanges.
			new UnsavedChangesPrompt(this) {
				@Override
				public void discardChanges() {
					MascheraDialogConfigPage.this.finish();
				}
			}.requestClose(saveButton.isEnabled());
		} else if (v.getContentDescription() != null) {
			// A view whose content description equals a section title switches to that section.
			// This branch is tested before the checkbox ids below, so a listed checkbox that has a
			// content description is handled here, and it still enables Save because it is not a
			// tab button.
			String s = v.getContentDescription().toString();
			for (int[] m : SECTIONS) if (getString(m[0]).equals(s)) showSection(m[0]);

			// Tab buttons only switch sections; any other described view counts as an edit.
			if (!(v.getId() == R.id.btnGenerale
				|| v.getId() == R.id.btnConfCoinFront
				|| v.getId() == R.id.btnConfCoinRear
				|| v.getId() == R.id.btnConfCoinWFront
				|| v.getId() == R.id.btnConfCoinWRear)
			) ViewUtils.setViewEnabled(saveButton, !AppConfig.isReadOnly());
		} else if (v.getId() == R.id.chkEditPageView
			|| v.getId() == R.id.chkFotoPageView
			|| v.getId() == R.id.chkShowTextForWLF
			|| v.getId() == R.id.chkShowTextForWLR
			|| v.getId() == R.id.chkShowTextF
			|| v.getId() == R.id.chkShowTextR
			|| v.getId() == R.id.chkShowImageForWLF
			|| v.getId() == R.id.chkShowImageForWLR
			|| v.getId() == R.id.chkShowImageF
			|| v.getId() == R.id.chkShowImageR
		) {
			ViewUtils.setViewEnabled(saveButton, !AppConfig.isReadOnly());
		}
	}

	@Override
	public boolean hasUnsavedChanges() {
		// Returns false whenever config is read-only, since each call in this class that enables
		// Save also requires !isReadOnly.
		return saveButton.isEnabled();
	}

	@Override
	public void setSaveEnabled(boolean value) {
		// A true value still leaves Save disabled in read-only mode.
		ViewUtils.setViewEnabled(saveButton, value && !AppConfig.isReadOnly());
	}

	public final void moveItem(TintedArrayAdapter<String> a, int fromPosition, int toPosition) {
		// Removes the string at fromPosition by value and reinserts it at toPosition, counted in
		// the list after removal: moving index 0 to 2 in [A, B, C] gives [B, C, A]. With duplicate
		// strings, remove drops the first equal one.
		String s = a.getItem(fromPosition);
		a.notifyDataSetChanged();
		a.remove(s);
		a.insert(s, toPosition);
		ViewUtils.setViewEnabled(saveButton, !AppConfig.isReadOnly());
	}

	public final void transferItem(TintedArrayAdapter<String> a1, TintedArrayAdapter<String> a2, int position) {
		// Appends the string to the end of a2 and removes it from a1, so a column moved from
		// hidden to shown lands last in the shown list.
		String s = a1.getItem(position);
		a2.add(s);
		a1.remove(s);
		ViewUtils.setViewEnabled(saveButton, !AppConfig.isReadOnly());
	}

	/**
	 * Each row holds a title string id, the id of the layout it shows and the id of its tab
	 * button. showSection matches rows by the title id, and onClick compares that title's text
	 * with the clicked view's content description.
	 */
	public static final int[][] SECTIONS = new int[][] {
			new int[] {R.string.config_general, R.id.layConfThumnails, R.id.btnGenerale},
			new int[] {R.string.config_front_properties, R.id.layConfCoinFront, R.id.btnConfCoinFront},
			new int[] {R.string.config_rear_properties, R.id.layConfCoinRear, R.id.btnConfCoinRear},
			new int[] {R.string.config_wanted_front_properties, R.id.layConfCoinWFront, R.id.btnConfCoinWFront},
			new int[] {R.string.config_wanted_rear_properties, R.id.layConfCoinWRear, R.id.btnConfCoinWRear},
	};
	
	public void showSection(int section) {
		// Shows only the layout whose row title equals section and checks only that row's tab; a
		// value that matches no row hides every layout.
		for (int[] m : SECTIONS) {
			findViewById(m[1]).setVisibility(section == m[0] ? View.VISIBLE : View.GONE);
			((MyTabButton) findViewById(m[2])).setChecked(section == m[0]);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> a, View v, int position, long id) {
		// Only the two picture spinners are gated; any other adapter view falls through and
		// enables Save. The flag is cleared after one selection, so each touch lets exactly one
		// selection count.
		if (a.getId() == R.id.cboPagePictureP) {
			if (!portraitSpinnerTouched) return;
			portraitSpinnerTouched = false;
		} else if (a.getId() == R.id.cboPagePictureL) {
			if (!landscapeSpinnerTouched) return;
			landscapeSpinnerTouched = false;
		}
		ViewUtils.setViewEnabled(saveButton, !AppConfig.isReadOnly());
	}

	@Override
	public void onNothingSelected(AdapterView<?> a) {
		ViewUtils.setViewEnabled(saveButton, !AppConfig.isReadOnly());
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Turns a touch release into performClick and returns false, so the event is not consumed
		// and the spinner still handles it itself.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			v.performClick();
		}
		return false;
	}

	@Override
	public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
		// Ignores fromUser, so a programmatic setProgress on a wired bar also marks the page
		// dirty.
		ViewUtils.setViewEnabled(saveButton, !AppConfig.isReadOnly());
	}
	@Override
	public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
	}
	@Override
	public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any change to the max-rows text marks the page dirty, including clearing it.
		ViewUtils.setViewEnabled(saveButton, !AppConfig.isReadOnly());
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * Pairs a label with its TableConfig order value so setupSection can sort labels; compareTo
	 * orders by ascending position and casts the other object to PositionedItem.
	 */
	public static class PositionedItem implements Comparable<Object> {
		public final String text;
		public final int position;

		public PositionedItem(String text, int position) {
			this.text = text;
			this.position = position;
		}

		@Override public int compareTo(Object obj) {
			// For positions 2 and 0 this returns 2, so the item with 0 sorts first.
			return position - ((PositionedItem) obj).position;
		}
	}

	@Override
	public void onTouchDown(View v) {
		// Arms the touched flag for the spinner that was pressed, so its next onItemSelected is
		// counted as an edit.
		if (v.getId() == R.id.cboPagePictureP) {
			portraitSpinnerTouched = true;
		} else if (v.getId() == R.id.cboPagePictureL) {
			landscapeSpinnerTouched = true;
		}
	}
	
	public final void saveSection(boolean front, boolean wanted) {
		// Rebuilds tc.order and tc.sizes for one section from its two adapters, matching by label,
		// then passes them to tc.setAll with the section's bar and checkbox values.
		TableConfig tc = front ? wanted ? AppConfig.pageWantedFront : AppConfig.pageFront : wanted ? AppConfig.pageWantedRear : AppConfig.pageRear;
		TintedArrayAdapter<String> remove = front ? wanted ? removeAdapterWF : removeAdapterF : wanted ? removeAdapterWR : removeAdapterR;
		TintedArrayAdapter<String> add = front ? wanted ? addAdapterWF : addAdapterF : wanted ? addAdapterWR : addAdapterR;
		
		int index = 0;
		// index follows tc.labels, so order and sizes stay aligned with the labels whatever order
		// the lists are in.
		for (String s : tc.labels) {
			int position = 0;
			 // search in active items first: abort if found
			for (int i = 0; i < remove.getCount(); i++) {
				if (s.equals(remove.getItem(i))) {
					// With shown [C, A] and hidden [B], A gets position 2, C gets 1 and B gets -1.
					position = i + 1; // positions are always positives 
					break;
				}
			}
			 // search in hidden items next: abort if found
			if (position == 0) {
				for (int i = 0; i < add.getCount(); i++) {
					if (s.equals(add.getItem(i))) {
						position = -i - 1;  // positions are always negatives 
						break;
					}
				}
			}
			// not found? invalid item - skip copying its data
			if (position > 0) { // copy position and size of active items
				// Continuing the example, A gets order 1 and size 1, C gets order 0 and size 1,
				// and B gets order 0 and size 0. Shown and hidden columns are numbered separately
				// from 0, which setupSection reads back correctly because it sorts each list on
				// its own. An earlier size above 1 becomes 1, and a label found in neither list
				// keeps its old order and size.
				tc.order[index] = position - 1;
				tc.sizes[index] = 1;
			} else if (position < 0) { // copy position of hidden items
				tc.order[index] = -position - 1;
				tc.sizes[index] = 0;
			}
			index++;
		}
		
		// Controls are chosen with the same section mapping as in setupSection; wanted sections
		// pass 0 where the grade bar value would go, because they have no grade bar.
		tc.setAll(tc.order, tc.sizes,
			(front ? wanted ? wantedFontFrontBar : coinFontFrontBar : wanted ? wantedFontRearBar : coinFontRearBar).getProgress(),
			1,
			(wanted ? front ? showTextWantedFrontBox : showTextWantedRearBox : front ? showTextFrontBox : showTextRearBox).isChecked(),
			(wanted ? front ? showImageWantedFrontBox : showImageWantedRearBox : front ? showImageFrontBox : showImageRearBox).isChecked(),
			wanted ? 0 : (front ? gradeFrontBar : gradeRearBar).getProgress(),
			(wanted ? front ? flagWantedFrontBar : flagWantedRearBar : front ? flagFrontBar : flagRearBar).getProgress());
	}
}
