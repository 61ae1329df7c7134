/*
 * Settings screen activity that loads the stored configuration into tabbed panels, tracks whether
 * anything changed, validates and saves it, and starts backups, imports, updates and sync.
 * onCreate binds the widgets to this activity as their listener, builds the panel helpers and
 * calls populateViews, which copies AppConfig values into the views and then clears the changed
 * state. The enabled state of the save button is the changed flag: text watchers, seek bars, check
 * boxes and user-touched spinners turn it on through setSaveEnabled, and hasUnsavedChanges reads
 * it back. onClick dispatches on view id or tag; saving collects each panel's values, checks them,
 * optionally asks for confirmation and hands them to SaveConfigRunnable on the shared executor.
 * Dialogs and launched activities report back through listener objects and the ResultHandler
 * registered on resultLauncher, which rely on fields such as rowToEdit, rowToDelete and the
 * pending import uri and path being set before the dialog opens.
 */
package it.dv.pocket.engine.gui.maschere;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.adapter.synch.MascheraSynch;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyCheckBox;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.MyLabel;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.MyTabButton;
import it.dv.pocket.engine.gui.MyTextButton;
import it.dv.pocket.engine.gui.actionbar.ActionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.host.ToolTipUtility;

import app.actions.AppConfig;
import app.actions.BackupTask;
import app.actions.BoxSpinnerAdapter;
import app.actions.CancelClickListener;
import app.actions.CollectionUtils;
import app.actions.ConfigActionRunnable;
import app.actions.ConfigTasks;
import app.actions.CsvExporter;
import app.actions.CustomFieldConfig;
import app.actions.DialogClickListener2;
import app.actions.LanguageAdapter;
import app.actions.TintedArrayAdapter;
import app.actions.ViewUtils;

import app.backup.BackupStorage;
import app.backup.PanelCallback;

import model.Collection;

import util.StringUtil;

import app.colorpicker.ColorPickerDialog;

import app.config.BookConfigPanel;
import app.config.CancelDialogListener;
import app.config.CloseDialogListener;
import app.config.CollectionTable;
import app.config.CustomFieldsTable;
import app.config.MapsTable;
import app.config.MaterialsTable;
import app.config.PdfConfigPanel;

import app.coin.insert.ChoiceListener;
import app.coin.insert.ConfigActionHandler;
import app.coin.insert.ConfirmKindListener;
import app.coin.insert.ConfirmSaveListener;
import app.coin.insert.CreateCollectionListener;
import app.coin.insert.RenameCollectionListener;
import app.coin.insert.SaveConfigRunnable;
import app.coin.insert.SwitchCollectionListener;

import app.dispatch.ActivityLauncher;
import app.dispatch.MapLoadRunnable;
import app.dispatch.MapRefreshRunnable;
import app.dispatch.ResultHandler;

import app.model.AlbumEntity;
import app.model.CustomField;
import app.model.DefaultRow;
import app.model.Folder;
import app.model.Row;
import app.model.Volume;

import model.PdfRowTag;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * One activity acts as the click, touch, text-change, seek-bar and backup-panel listener for every
 * widget it builds, so each callback must tell its sources apart by view id or tag before acting.
 */
public class MascheraConfig extends BasicMenuActivity implements View.OnClickListener, Runnable, View.OnTouchListener, TextWatcher, PanelCallback, DiscreteSeekBar.OnProgressChangeListener {

	/**
	 * Each row is {title string, content layout id, tab button id}. The title resource id doubles
	 * as the tab key: selectTab compares against tab[0], currentTab stores it, and the fallback
	 * branch of onClick matches a button's content description against getString(tab[0]).
	 */
	public static final int[][] TABS = new int[][]{
		{ R.string.config_general, R.id.layConfGenerale, R.id.btnConfGenerale },
		{ R.string.page_subtitle, R.id.layConfVolumi, R.id.btnConfVolumi },
		{ R.string.map_subtitle, R.id.layConfMappe, R.id.btnConfMappe },
		{ R.string.config_pdf, R.id.layConfPdf, R.id.btnConfPdf },
		{ R.string.config_materials, R.id.layConfMateriali, R.id.btnConfMateriali },
		{ R.string.config_massive, R.id.layConfMassivo, R.id.btnConfMassivo },
		{ R.string.config_updates, R.id.layConfUpdates, R.id.btnConfUpdates },
		{ R.string.config_custom, R.id.layConfCustom, R.id.btnConfCustom },
		{ R.string.config_collections, R.id.layConfCollezioni, R.id.btnConfCollezioni },
		{ R.string.config_debug, R.id.layConfDebug, R.id.btnConfDebug }
	};

	/**
	 * General-tab check boxes; all but checkOverwriteFlags mark the screen as changed when
	 * clicked, while checkOverwriteFlags is only read when the flags update runs.
	 */
	public CheckBox                     checkOverwriteFlags,
	                                    checkConstraints,
	                                    checkReadOnly,
	                                    checkSound,
	                                    checkSideMenu,
	                                    checkBorders,
	                                    checkButtonSubtitles,
	                                    checkAnimation,
	                                    checkDebug;
	public EditText                     refSymbolText,
	                                    subCollectionText,
	                                    reportPathText,
	                                    refValueText;
	/**
	 * Spinners whose selections are saved as the index of the chosen entry; see the touched flags
	 * for how programmatic selections are kept from marking the screen as changed.
	 */
	public MySpinner                    unitSpinner,
	                                    deskFilterSpinner,
	                                    styleSpinner,
	                                    languageSpinner;
	/**
	 * Seek bars for JPEG quality, font scale and icon scale; populateViews maps the stored values
	 * onto them and the default buttons reset them to 30, 5 and 15.
	 */
	public DiscreteSeekBar              jpegQualitySeek,
	                                    fontScaleSeek,
	                                    iconScaleSeek;
	/**
	 * Panel helpers that own the tables of their tabs; populateViews rebuilds each table and
	 * onClick asks each one to collect its values when saving.
	 */
	public MapsTable                    mapPanel;
	public PdfConfigPanel               pdfPanel;
	public BookConfigPanel              bookPanel;
	public MaterialsTable               materialsPanel;
	public CustomFieldsTable            customPanel;
	public CollectionTable              collectionsPanel;
	/**
	 * Table whose rows, after the header at index 0, hold a volume spinner, a start button, an end
	 * button and a delete button; addPositionRow appends to it and the positions OK button reads
	 * it back.
	 */
	public TableLayout                  tableLayout;
	/**
	 * String resource id of the visible tab, as stored by selectTab; the add button uses it to
	 * decide which panel gets a new row.
	 */
	public int                          currentTab;
	public ProgressDialog               progressDialog;
	public MyButton                     saveButton,
	                                    moveButton;
	/**
	 * Current colours of the colour buttons, background then text for each screen part. They are
	 * filled from CUSTOM_COLORS, read back when a colour picker opens, and sent as a twelve-entry
	 * array to the colour activity in the same order as the stored list.
	 */
	public int colorBackCC,
	           colorBackAB,
	           colorBackTB,
	           colorBackR1,
	           colorBackR2,
	           colorBackPP,
	           colorFrontCC,
	           colorFrontAB,
	           colorFrontTB,
	           colorFrontR1,
	           colorFrontR2,
	           colorFrontPP;
	public MyButton colorBtnBackCC,
	                colorBtnBackAB,
	                colorBtnBackTB,
	                colorBtnBackR1,
	                colorBtnBackR2,
	                colorBtnBackPP,
	                colorBtnFrontCC,
	                colorBtnFrontAB,
	                colorBtnFrontTB,
	                colorBtnFrontR1,
	                colorBtnFrontR2,
	                colorBtnFrontPP;
	/**
	 * Raw CUSTOM_PALETTES value, passed unchanged to the colour activity as the "palettes" extra.
	 */
	public String                       customPalettes;
	/**
	 * View id that run() scrolls to the bottom; it stays at -1 until something sets it, so run()
	 * must not be posted before a real id is stored.
	 */
	public int                          scrollTargetId = -1;
	/**
	 * Rows waiting on a dialog: rowToDelete is set before the delete confirmation opens and
	 * rowToEdit before the position or PDF pickers launch, so the result handlers know which row
	 * to change.
	 */
	public TableRow                     rowToDelete = null,
		                                rowToEdit = null;
	/**
	 * File path and uri picked for an import, held by confirmImport until the positions OK button
	 * passes them to ConfigTasks.importConfig.
	 */
	public String                       pendingImportPath;
	public Uri                          pendingImportUri;
	/**
	 * Open dialogs; exportBackup reads the five option check boxes and the file name from
	 * backupDialog, so it must be showing whenever an export starts.
	 */
	public Dialog                       backupDialog = null,
		                                positionsDialog = null;
	/**
	 * Set by onTouch when the user presses a spinner. The selection listeners act only while the
	 * flag is set and clear it at once, so selections made in code, such as those in
	 * populateViews, never enable the save button.
	 */
	public boolean                      languageTouched,
		                                unitTouched,
		                                deskFilterTouched,
		                                styleTouched;
	/**
	 * Four-part codes of every row in the application items (pageBounds) and in the wanted items
	 * (extraBounds), captured once in onCreate.
	 */
	public List<int[]>                  pageBounds,
		                                extraBounds;
	/**
	 * Launcher for every activity started for a result here; it is registered in onCreate with a
	 * ResultHandler bound to this activity.
	 */
	public androidx.activity.result.ActivityResultLauncher<Intent>                resultLauncher;

	/**
	 * Runs the base cleanup, then queues a refresh of the map panel for the three bundled map
	 * files and the same mode-2 ConfigActionRunnable that onCreate queues; ViewUtils.ready is set
	 * between the two submissions.
	 */
	@Override
	public void clearViewModelTask () {
		super.clearViewModelTask();
		List<String> mapFiles = new ArrayList<String>();
		mapFiles.add("worldmap.svg");
		mapFiles.add("euromap.svg");
		mapFiles.add("usamap.svg");
		AppGlobals.executorHolder.executor.execute(new MapRefreshRunnable(mapPanel, mapFiles));
		ViewUtils.ready = true;
		AppGlobals.executorHolder.executor.execute(new ConfigActionRunnable(this, 2));
	}

	/**
	 * Starts a backup to the given remote storage, or to a local file when columns is null. A
	 * local export needs a report path, so it stops with a tooltip when the path field is empty; a
	 * remote one skips that check.
	 */
	public final void exportBackup (BackupStorage columns) {
		if (columns == null && reportPathText.getText().toString().length() == 0) {
			ToolTipUtility.showToolTip(MascheraConfig.this, getText(R.string.verify_report_path), 10000);
			return;
		}
		// The changed state is captured before the controls are disabled, so BackupTask gets the
		// value the user actually had.
		boolean saveEnabled = hasUnsavedChanges();
		findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
		ViewUtils.setEnabledRecursive((ViewGroup) findViewById(R.id.tabButtons), false);
		((ActionBar) findViewById(R.id.actionbar)).setButtonsEnabled(false);
		// Disables the whole group that contains the progress bar, not just the bar, so nothing
		// next to it can be pressed while the task runs.
		ViewUtils.setEnabledRecursive((ViewGroup) findViewById(R.id.progressBar).getParent(), false);
		// Option values and the file name are read here on the UI thread, because the dialog is
		// cancelled right after the task is queued.
		boolean[] options = new boolean[]{
			((MyCheckBox) backupDialog.findViewById(R.id.chk1)).isChecked(),
			((MyCheckBox) backupDialog.findViewById(R.id.chk2)).isChecked(),
			((MyCheckBox) backupDialog.findViewById(R.id.chk3)).isChecked(),
			((MyCheckBox) backupDialog.findViewById(R.id.chk4)).isChecked(),
			((MyCheckBox) backupDialog.findViewById(R.id.chk5)).isChecked()
		};
		View progressBar = findViewById(R.id.progressBar);
		ViewGroup tabButtons = (ViewGroup) findViewById(R.id.tabButtons);
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		String fileName = ViewUtils.readText((MyEditText) backupDialog.findViewById(R.id.txtNomeFile));
		// The task also gets the progress bar, tab buttons and action bar that were just disabled.
		AppGlobals.executorHolder.executor.execute(new BackupTask(fileName, options, columns, progressBar, tabButtons, actionBar, this, saveEnabled));
		if (backupDialog != null)
			backupDialog.cancel();
	}

	/**
	 * Queues a save of the collected panel values together with eight settings read from
	 * AppConfig.
	 */
	public final void saveConfig (final List<Volume> volumes, final String materials, final String collections, final List<AlbumEntity> pdfRows, String customList, String customInsert) {
		// These settings are read before the runnable is queued, so they hold the values as stored
		// before this save writes anything.
		final String locale = AppConfig.getConfig("LOCALE"),
		             checkSideMenu = AppConfig.getConfig("CHECKSIDEMENU"),
		             checkBorders = AppConfig.getConfig("CHECKBORDERS"),
		             checkBtnSub = AppConfig.getConfig("BUTTON_SUBTITLES"),
		             deskFilter = AppConfig.getConfig("DESK_FILTER"),
		             stileApp = AppConfig.getConfig("STILE_APP"),
		             iconScale = AppConfig.getConfig("ICON_SCALE"),
		             fontScale = AppConfig.getConfig("FONT_SCALE");
		AppGlobals.executorHolder.executor.execute(new SaveConfigRunnable(this, volumes, pdfRows, materials, collections, customList, customInsert, stileApp, locale, fontScale, checkSideMenu, checkBorders, checkBtnSub, deskFilter, iconScale));
	}

	/**
	 * Keeps the picked uri and path for the later import, then asks whether positions should be
	 * imported too: yes goes to ConfirmKindListener mode 1 and no to ChoiceListener mode 2. The
	 * dialog can only be closed by one of its two buttons.
	 */
	public final void confirmImport (Uri uri, String path) {
		pendingImportUri = uri;
		pendingImportPath = path;
		new AlertDialog.Builder(this).setMessage(ViewUtils.formatMessage(this, getString(R.string.config_import_with_positions))).setCancelable(false)
			.setPositiveButton(getString(R.string.yes), new ConfirmKindListener(this, 1))
			.setNegativeButton(getString(R.string.no), new ChoiceListener(this, 2))
			.create().show();
	}

	/**
	 * Opens the file chooser activity, passing the request code in the "tipoPopup" extra. Only
	 * request 301 (import) is refused in read-only mode or when the storage check fails; other
	 * codes, such as 303 for restore, go straight through.
	 */
	public final void openFileChooser (int targetActivityResult) {
		if (targetActivityResult == 301) {
			if (AppConfig.isReadOnly()) {
				ToolTipUtility.showToolTip(this, getText(R.string.alert_readonly_mode), 5000);
				return;
			}
			if (!ViewUtils.checkStorage(this))
				return;
		}
		Bundle bundle = new Bundle();
		bundle.putInt("tipoPopup", targetActivityResult);
		bundle.putBoolean("forWanted", false);
		ActivityLauncher.startScreenForResult(MascheraFileChooser.class, bundle, this, resultLauncher, targetActivityResult);
	}

	/**
	 * Appends a position row to tableLayout and preselects the first subcollection that is not
	 * already used by a row and that CollectionUtils.findPosition can place.
	 */
	public final void addPositionRow () {
		Volume target;
		TableRow tableRow;
		final MySpinner volumeSpinner;
		final Button startButton, endButton;
		HashSet collectionIds = new HashSet();
		// Starts at 1 to skip the header row; each later row's first child is the volume spinner,
		// whose selected Volume gives the id already in use.
		for (int i = 1; i < tableLayout.getChildCount(); i++)
			collectionIds.add(((Volume) ((MySpinner) ((TableRow) tableLayout.getChildAt(i)).getChildAt(0)).getSelectedItem()).id);
		target = null;
		// first volume not yet listed that has a known position
		for (Volume col : AppConfig.subcollections) {
			if (!collectionIds.contains(col.id) && CollectionUtils.findPosition(col) != null) {
				target = col;
				break;
			}
		}
		// Row layout matters: the spinner is child 0, the start button child 1, the end button
		// child 2, and both the listener below and the positions OK branch of onClick read them by
		// these indexes.
		tableRow = createRow();
		volumeSpinner = new MySpinner(this);
		ArrayAdapter<Volume> adapter = new BoxSpinnerAdapter(this, AppConfig.subcollections);
		volumeSpinner.setAdapter(adapter);
		tableRow.addView(volumeSpinner);
		// When a volume is chosen, both buttons of its row are refreshed: the selected view's
		// parent is the spinner and its parent is the row. With no known start, the start shows 1
		// 1 1 and the end 0 0 0; the end offsets are looked up only when a start exists.
		volumeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener () {
			@Override
			public void onItemSelected (AdapterView<?> parent, View view, int pos, long id) {
				Volume collection = (Volume)parent.getSelectedItem();
				int[] start = CollectionUtils.findPosition(collection);
				((MyTextButton) ((TableRow) view.getParent().getParent()).getChildAt(1)).setText(Volume.formatPosition(collection.id, start == null ? 1 : start[0], start == null ? 1 : start[1], start == null ? 1 : start[2]));
				int[] end = start != null ? CollectionUtils.findOffsets(collection) : null;
				((MyTextButton) ((TableRow) view.getParent().getParent()).getChildAt(2)).setText(Volume.formatPosition(collection.id, end == null ? 0 : end[0], end == null ? 0 : end[1], end == null ? 0 : end[2]));
			}
			@Override
			public void onNothingSelected (AdapterView<?> parent) {}
		});
		startButton = new MyTextButton(this);
		startButton.setPadding(ViewUtils.PADDING, ViewUtils.PADDING, ViewUtils.PADDING, ViewUtils.PADDING);
		startButton.setOnClickListener(this);
		startButton.setTag("START_POSITION_BUTTON");
		// Placeholder texts; they are replaced whenever the spinner's selection listener runs for
		// this row.
		startButton.setText("1 1 1 1");
		tableRow.addView(startButton);
		endButton = new MyTextButton(this);
		endButton.setPadding(ViewUtils.PADDING, ViewUtils.PADDING, ViewUtils.PADDING, ViewUtils.PADDING);
		endButton.setOnClickListener(this);
		endButton.setTag("END_POSITION_BUTTON");
		endButton.setText("1 0 0 0");
		tableRow.addView(endButton);
		// The delete button carries the DELETE_BUTTON tag, which onClick handles through the
		// delete confirmation.
		tableRow.addView(ViewUtils.createIconButton(R.drawable.ics_tool_delete, this, "DELETE_BUTTON", R.string.remove));
		// Searches the adapter from the end for the chosen id; when no volume qualifies, no
		// selection is made here.
		if (target != null) {
			for (int i = adapter.getCount() - 1; i >= 0; i--) {
				Volume col = adapter.getItem(i);
				if (col != null && col.id == target.id) {
					volumeSpinner.setSelection(i);
					break;
				}
			}
		}
		tableLayout.addView(tableRow, ViewUtils.TABLE_ROW_PARAMS);
	}

	/**
	 * Builds a one-line cell, editable or read-only, in the app text colour, with the given
	 * horizontal alignment combined with vertical centring. Editable cells get this activity as
	 * text watcher, so typing in them enables the save button.
	 */
	public TextView createTextView (String text, int align, boolean editable) {
		TextView textView;
		if (editable)
			textView = new MyEditText(this);
		else
			textView = new MyLabel(this);
		textView.setText(text);
		textView.setTextColor(ViewUtils.getColor(R.color.app_textcolor));
		textView.setPadding(ViewUtils.PADDING, ViewUtils.PADDING, ViewUtils.PADDING, ViewUtils.PADDING);
		textView.setGravity(align | Gravity.CENTER_VERTICAL);
		textView.setSingleLine();
		if (editable)
			textView.addTextChangedListener(this);
		return textView;
	}

	/**
	 * Shows only the layout whose title matches and checks only that tab button, then sets the
	 * toolbar buttons for the tab. Map download shows only on the maps tab; add shows on the
	 * volumes, maps, PDF, materials, custom and collections tabs; save hides on the bulk, updates
	 * and collections tabs; move shows only on the volumes tab.
	 */
	public void selectTab (int tabTitle) {
		for (int[] tab : TABS) {
			findViewById(tab[1]).setVisibility(tabTitle == tab[0] ? View.VISIBLE : View.GONE);
			((MyTabButton) findViewById(tab[2])).setChecked(tabTitle == tab[0]);
		}
		findViewById(R.id.btnConfDownloadMappe).setVisibility(tabTitle == R.string.map_subtitle ? View.VISIBLE : View.GONE);
		findViewById(R.id.btnConfAdd).setVisibility(tabTitle == R.string.page_subtitle || tabTitle == R.string.map_subtitle || tabTitle == R.string.config_pdf || tabTitle == R.string.config_materials || tabTitle == R.string.config_custom || tabTitle == R.string.config_collections ? View.VISIBLE : View.GONE);
		findViewById(R.id.btnSalvaConf).setVisibility(tabTitle == R.string.config_massive || tabTitle == R.string.config_updates || tabTitle == R.string.config_collections ? View.GONE : View.VISIBLE);
		findViewById(R.id.btnConfMove).setVisibility(tabTitle == R.string.page_subtitle ? View.VISIBLE : View.GONE);
		currentTab = tabTitle;
	}

	/**
	 * Binds every widget, creates the panels and spinners, fills them through populateViews and
	 * registers the result launcher. populateViews calls setSaveEnabled, which uses saveButton,
	 * moveButton and the book panel's table, so those must exist before that call.
	 */
	@Override
	public void onCreate (Bundle bundle) {
		initActivity(bundle, R.string.help_config, R.layout.maschera_config, true);
		setTitle(getString(R.string.config_view_title));
		checkOverwriteFlags = (CheckBox) findViewById(R.id.chkOverwriteFlags);
		checkConstraints = (CheckBox) findViewById(R.id.chkVincoli);
		checkConstraints.setOnClickListener(this);
		checkReadOnly = (CheckBox) findViewById(R.id.chkReadOnly);
		checkReadOnly.setOnClickListener(this);
		checkSound = (CheckBox) findViewById(R.id.chkSound);
		checkSound.setOnClickListener(this);
		checkSideMenu = (CheckBox) findViewById(R.id.chkSideMenu);
		checkSideMenu.setOnClickListener(this);
		checkBorders = (CheckBox) findViewById(R.id.chkBorders);
		checkBorders.setOnClickListener(this);
		checkButtonSubtitles = (CheckBox) findViewById(R.id.chkBtnSubtitles);
		checkButtonSubtitles.setOnClickListener(this);
		checkAnimation = (CheckBox) findViewById(R.id.chkAnimazione);
		checkAnimation.setOnClickListener(this);
		refValueText = (EditText) findViewById(R.id.txtRefValue);
		refValueText.addTextChangedListener(this);
		refSymbolText = (EditText) findViewById(R.id.txtRefSymbol);
		refSymbolText.addTextChangedListener(this);
		subCollectionText = (EditText) findViewById(R.id.txtSubCollection);
		subCollectionText.addTextChangedListener(this);
		jpegQualitySeek = (DiscreteSeekBar) findViewById(R.id.txtJpegQuality);
		findViewById(R.id.btnDefaultJpgQuality).setOnClickListener(this);
		jpegQualitySeek.setOnProgressChangeListener(this);
		fontScaleSeek = (DiscreteSeekBar) findViewById(R.id.txtFontScale);
		fontScaleSeek.setOnProgressChangeListener(this);
		findViewById(R.id.btnDefaultFont).setOnClickListener(this);
		iconScaleSeek = (DiscreteSeekBar) findViewById(R.id.txtIconScale);
		iconScaleSeek.setOnProgressChangeListener(this);
		findViewById(R.id.btnDefaultIcon).setOnClickListener(this);
		reportPathText = (EditText) findViewById(R.id.txtReportPath);
		// The report path field refuses typing; it is set only from the folder picker opened by
		// btnReportPath.
		reportPathText.setKeyListener(null);
		reportPathText.setKeyListener(null);
		findViewById(R.id.btnReportPath).setOnClickListener(this);
		colorBtnBackCC = (MyButton) findViewById(R.id.btnColoriBackCC);
		colorBtnBackCC.setOnClickListener(this);
		colorBtnBackAB = (MyButton) findViewById(R.id.btnColoriBackAB);
		colorBtnBackAB.setOnClickListener(this);
		colorBtnBackTB = (MyButton) findViewById(R.id.btnColoriBackTB);
		colorBtnBackTB.setOnClickListener(this);
		colorBtnBackR1 = (MyButton) findViewById(R.id.btnColoriBackR1);
		colorBtnBackR1.setOnClickListener(this);
		colorBtnBackR2 = (MyButton) findViewById(R.id.btnColoriBackR2);
		colorBtnBackR2.setOnClickListener(this);
		colorBtnBackPP = (MyButton) findViewById(R.id.btnColoriBackPP);
		colorBtnBackPP.setOnClickListener(this);
		colorBtnFrontCC = (MyButton) findViewById(R.id.btnColoriFrontCC);
		colorBtnFrontCC.setOnClickListener(this);
		colorBtnFrontAB = (MyButton) findViewById(R.id.btnColoriFrontAB);
		colorBtnFrontAB.setOnClickListener(this);
		colorBtnFrontTB = (MyButton) findViewById(R.id.btnColoriFrontTB);
		colorBtnFrontTB.setOnClickListener(this);
		colorBtnFrontR1 = (MyButton) findViewById(R.id.btnColoriFrontR1);
		colorBtnFrontR1.setOnClickListener(this);
		colorBtnFrontR2 = (MyButton) findViewById(R.id.btnColoriFrontR2);
		colorBtnFrontR2.setOnClickListener(this);
		colorBtnFrontPP = (MyButton) findViewById(R.id.btnColoriFrontPP);
		colorBtnFrontPP.setOnClickListener(this);
		checkDebug = (CheckBox) findViewById(R.id.chkDebug);
		checkDebug.setOnClickListener(this);
		findViewById(R.id.btnDeleteDebug).setOnClickListener(this);
		findViewById(R.id.btnSendDebug).setOnClickListener(this);
		findViewById(R.id.btnDefaultColors).setOnClickListener(this);
		// The map panel's autocomplete offers four fixed filter strings, the first being "*",
		// which is also the filter given to new map rows.
		mapPanel = new MapsTable(this);
		List<String> filters = new ArrayList<String>();
		filters.add("*");
		filters.add("EUR");
		filters.add("[US]");
		filters.add("[RU]");
		mapPanel.autoCompleteAdapter = new TintedArrayAdapter<String>(this, R.layout.spinner_big_layout, filters);
		pdfPanel = new PdfConfigPanel(this);
		bookPanel = new BookConfigPanel(this);
		materialsPanel = new MaterialsTable(this);
		customPanel = new CustomFieldsTable(this);
		collectionsPanel = new CollectionTable(this);
        findViewById(R.id.btnConfGenerale).setOnClickListener(this);
        findViewById(R.id.btnConfVolumi).setOnClickListener(this);
        findViewById(R.id.btnConfMappe).setOnClickListener(this);
        findViewById(R.id.btnConfPdf).setOnClickListener(this);
        findViewById(R.id.btnConfMassivo).setOnClickListener(this);
        findViewById(R.id.btnConfUpdates).setOnClickListener(this);
        findViewById(R.id.btnConfCollezioni).setOnClickListener(this);
        findViewById(R.id.btnConfCustom).setOnClickListener(this);
        findViewById(R.id.btnConfDebug).setOnClickListener(this);
		// The materials tab button only gets a listener when AppGlobals.tableFlag is set;
		// otherwise it is hidden, and populateViews also skips the materials table.
		if (AppGlobals.tableFlag)
			findViewById(R.id.btnConfMateriali).setOnClickListener(this);
		else
			findViewById(R.id.btnConfMateriali).setVisibility(View.GONE);
		// Starts on the first tab; intent extras may switch to another tab further down.
		selectTab(TABS[0][0]);
		saveButton = ((MyButton) findViewById(R.id.btnSalvaConf));
		saveButton.setOnClickListener(this);
		moveButton = ((MyButton) findViewById(R.id.btnConfMove));
		moveButton.setOnClickListener(this);
        findViewById(R.id.btnUpdateCambi).setOnClickListener(this);
        findViewById(R.id.btnConfAdd).setOnClickListener(this);
        findViewById(R.id.btnUpdateFlags).setOnClickListener(this);
        findViewById(R.id.btnConfDownloadMappe).setOnClickListener(this);
        findViewById(R.id.btnConfImport).setOnClickListener(this);
        findViewById(R.id.btnConfExportCsv).setOnClickListener(this);
        findViewById(R.id.btnConfMassiveUpdates).setOnClickListener(this);
        findViewById(R.id.btnConfExportPdf).setOnClickListener(this);
        findViewById(R.id.btnConfSynch).setOnClickListener(this);
        findViewById(R.id.btnUpdateApp).setOnClickListener(this);
        findViewById(R.id.btnUpdateCodes).setOnClickListener(this);
        findViewById(R.id.btnUpdateMaps).setOnClickListener(this);
        findViewById(R.id.btnUpdateExchanges).setOnClickListener(this);
        findViewById(R.id.btnUpdateIdentifiers).setOnClickListener(this);
        findViewById(R.id.btnConfBackup).setOnClickListener(this);
        findViewById(R.id.btnConfRestore).setOnClickListener(this);
        findViewById(R.id.btnConfMigrate).setOnClickListener(this);
		unitSpinner = (MySpinner) findViewById(R.id.cboUnitaMisura);
		// The unit spinner has two entries, millimetres at index 0 and centimetres at index 1, and
		// the stored value is that index.
		unitSpinner.setAdapter(new TintedArrayAdapter(this, R.layout.spinner_big_layout, new String[]{ getString(R.string.uom_mm), getString(R.string.uom_cm) }));
		// The four spinner listeners below share one pattern: act only if the matching touched
		// flag is set, clear it, then enable the save button, for selections and for an empty
		// selection alike.
		unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener () {
			@Override
			public void onItemSelected (AdapterView<?> parent, View view, int pos, long id) {
				if (!unitTouched)
					return;
				unitTouched = false;
				setSaveEnabled(true);
			}
			@Override
			public void onNothingSelected (AdapterView<?> parent) {
				if (!unitTouched)
					return;
				unitTouched = false;
				setSaveEnabled(true);
			}
		});
		unitSpinner.setOnTouchListener(this);
		deskFilterSpinner = (MySpinner) findViewById(R.id.cboDeskFilter);
		deskFilterSpinner.setAdapter(new TintedArrayAdapter(this, R.layout.spinner_big_layout, (getResources().getStringArray(R.array.config_desk_filters))));
		deskFilterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener () {
			@Override
			public void onItemSelected (AdapterView<?> parent, View view, int pos, long id) {
				if (!deskFilterTouched)
					return;
				deskFilterTouched = false;
				setSaveEnabled(true);
			}
			@Override
			public void onNothingSelected (AdapterView<?> parent) {
				if (!deskFilterTouched)
					return;
				deskFilterTouched = false;
				setSaveEnabled(true);
			}
		});
		deskFilterSpinner.setOnTouchListener(this);
		styleSpinner = (MySpinner) findViewById(R.id.cboStile);
		styleSpinner.setAdapter(new TintedArrayAdapter(this, R.layout.spinner_big_layout, (getResources().getStringArray(R.array.config_styles))));
		styleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener () {
			@Override
			public void onItemSelected (AdapterView<?> parent, View view, int pos, long id) {
				if (!styleTouched)
					return;
				styleTouched = false;
				setSaveEnabled(true);
			}
			@Override
			public void onNothingSelected (AdapterView<?> parent) {
				if (!styleTouched)
					return;
				styleTouched = false;
				setSaveEnabled(true);
			}
		});
		styleSpinner.setOnTouchListener(this);
		languageSpinner = (MySpinner) findViewById(R.id.cboLingua);
		languageSpinner.setAdapter(new LanguageAdapter(this));
 		languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener () {
			@Override
			public void onItemSelected (AdapterView<?> parent, View view, int pos, long id) {
				if (!languageTouched)
					return;
				languageTouched = false;
				setSaveEnabled(true);
			}
			@Override
			public void onNothingSelected (AdapterView<?> parent) {
				if (!languageTouched)
					return;
				languageTouched = false;
				setSaveEnabled(true);
			}
		});
 		languageSpinner.setOnTouchListener(this);
		// Fills every view from the stored configuration and ends by disabling save, so the
		// setText calls there, which fire the text watchers, leave no changed state behind.
		populateViews();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The "tab" extra is an index into TABS; Bundle.getInt returns 0 when the key is
			// missing, which selects the general tab.
			selectTab(TABS[extras.getInt("tab")][0]);
			if (extras.getBoolean("reloadTableAdapter"))
				AppConfig.initTables(getBaseContext());
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Copies the four code parts of each row into pageBounds and of each wanted item into
		// extraBounds; either list stays empty when its source is null.
		int[] coords;
		pageBounds = new ArrayList<int[]>();
		if (AppGlobals.application.items != null) {
			for (Folder folder : AppGlobals.application.items) {
				for (Row row : folder.items) {
					coords = new int[4];
					coords[0] = row.zoneCode;
					coords[1] = row.blockCode;
					coords[2] = row.lotCode;
					coords[3] = row.spaceCode;
					pageBounds.add(coords);
				}
			}
		}
		extraBounds = new ArrayList<int[]>();
		if (AppGlobals.application.wantedItems != null) {
			for (DefaultRow row : AppGlobals.application.wantedItems) {
				coords = new int[4];
				coords[0] = row.zoneCode;
				coords[1] = row.blockCode;
				coords[2] = row.lotCode;
				coords[3] = row.spaceCode;
				extraBounds.add(coords);
			}
		}
		// Each of the four update labels on the updates tab shows only while its application flag
		// is set.
		findViewById(R.id.lblUpdApp).setVisibility(AppGlobals.application.firstFlag ? View.VISIBLE : View.GONE);
		findViewById(R.id.lblUpdCodes).setVisibility(AppGlobals.application.secondFlag ? View.VISIBLE : View.GONE);
		findViewById(R.id.lblUpdMaps).setVisibility(AppGlobals.application.thirdFlag ? View.VISIBLE : View.GONE);
		findViewById(R.id.lblUpdIds).setVisibility(AppGlobals.application.fourthFlag ? View.VISIBLE : View.GONE);
		progressDialog = new ProgressDialog(this);
		AppGlobals.executorHolder.executor.execute(new ConfigActionRunnable(this, 2));
		// Registered last in onCreate; the framework requires registration before the activity
		// reaches the started state, so it cannot move to a click handler.
		resultLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new ResultHandler(this));
	}

	/**
	 * Rebuilds every panel table from AppConfig and sets every general control from its stored
	 * value. Each table is cleared and gets a fresh header row first, so calling this again does
	 * not duplicate rows.
	 */
	public final void populateViews () {
		MapsTable maps = mapPanel;
		(maps.layout = (TableLayout) maps.config.findViewById(R.id.tblConfMappe)).removeAllViews();
		maps.layout.addView(maps.config.createHeaderRow(maps.config.getResources().getStringArray(R.array.map_config_column_list), -1, null));
		List<String> mapFiles = new ArrayList<String>();
		mapFiles.add("worldmap.svg");
		mapFiles.add("euromap.svg");
		mapFiles.add("usamap.svg");
		// The three bundled map files are loaded on the executor, so map rows appear after this
		// method returns.
		AppGlobals.executorHolder.executor.execute(new MapLoadRunnable(maps, mapFiles));
		PdfConfigPanel pdf = pdfPanel;
		(pdf.pdfTable = (TableLayout) pdf.config.findViewById(R.id.tblConfPdf)).removeAllViews();
		pdf.pdfTable.addView(pdf.config.createHeaderRow(pdf.config.getResources().getStringArray(R.array.pdf_config_column_list), -1, null), ViewUtils.TABLE_ROW_PARAMS);
		for (AlbumEntity entity : AppConfig.pendingEntries) {
			// A page of 0 means unset and is shown as an empty field, so pages 0 and 12 give ""
			// and "12".
			String pageFrom = entity.pageFrom == 0 ? "" : entity.pageFrom + "";
			String pageTo = entity.pageTo != 0 ? entity.pageTo + "" : "";
			pdf.addPdfRow(pageFrom, pageTo, entity.title, entity.enabled, entity.filePath, entity.fileUri);
		}
		BookConfigPanel books = bookPanel;
		(books.volumeTable = (TableLayout) books.config.findViewById(R.id.tblConfVolumi)).removeAllViews();
		books.volumeTable.addView(books.config.createHeaderRow(books.config.getResources().getStringArray(R.array.book_config_column_list), 0, books), ViewUtils.TABLE_ROW_PARAMS);
		List<Volume> volumes = AppConfig.subcollections;
		if (volumes != null) {
			for (Volume volume : volumes)
				books.createBookRow(volume).setTag(new PdfRowTag(volume));
		}
		books.rebuildBookRows();
		MaterialsTable materials = materialsPanel;
		if (AppGlobals.tableFlag) {
			(materials.layout = (TableLayout) materials.config.findViewById(R.id.tblConfMateriali)).removeAllViews();
			materials.layout.addView(materials.config.createHeaderRow(AppGlobals.application.getCountryNames(materials.config.getBaseContext()), -1, null), ViewUtils.TABLE_ROW_PARAMS);
			String value = AppConfig.getConfig("MATERIALI");
			// An empty or missing value adds no rows. The first ':' ends the code and the first
			// '-' ends the name, so "A:Gold-1.50" gives code "A", name "Gold" and value "1.50",
			// and any later dash stays in the value.
			if (value != null && value.length() > 0) {
				// entries are "code:name-value" separated by '|'
				for (String item : value.split("\\|")) {
					int colon = item.indexOf(':');
					int dash = item.indexOf('-');
					materials.addMaterialRow(item.substring(0, colon), item.substring(colon + 1, dash), item.substring(dash + 1));
				}
			}
		}
		CustomFieldsTable custom = customPanel;
		(custom.layout = (TableLayout) custom.config.findViewById(R.id.tblConfCustom)).removeAllViews();
		custom.layout.addView(custom.config.createHeaderRow(custom.config.getResources().getStringArray(R.array.map_config_custom_list), -1, null));
		// Fixed fields are listed with their four-letter keys; a fixed field's row is shown as
		// enabled unless its key is in the hidden set. User-defined fields follow, always enabled,
		// with type 2 passed as the second flag.
		Set<String> hiddenFields = CustomFieldConfig.getHiddenFields();
		Context context = custom.config;
		String[][] fields = new String[][]{
			{ "FRTO", context.getString(it.dv.collezione.engine.R.string.param_param_param, context.getString(it.dv.collezione.engine.R.string.year_from), "-", context.getString(it.dv.collezione.engine.R.string.year_to)) },
			{ "PERD", context.getString(it.dv.collezione.engine.R.string.period) },
			{ "CURR", context.getString(it.dv.collezione.engine.R.string.currency) },
			{ "POSN", context.getString(it.dv.collezione.engine.R.string.param_param_param, context.getString(it.dv.collezione.engine.R.string.position), " & ", context.getString(it.dv.collezione.engine.R.string.map_code)) },
			{ "DIMN", context.getString(it.dv.collezione.engine.R.string.four_params_space, context.getString(it.dv.collezione.engine.R.string.weight), context.getString(it.dv.collezione.engine.R.string.diameter), context.getString(it.dv.collezione.engine.R.string.thickness), "") },
			{ "SHAP", context.getString(it.dv.collezione.engine.R.string.param_param_param, context.getString(it.dv.collezione.engine.R.string.border), " & ", context.getString(it.dv.collezione.engine.R.string.shape)) },
			{ "MATE", context.getString(it.dv.collezione.engine.R.string.material) },
			{ "MINT", context.getString(it.dv.collezione.engine.R.string.mint) },
			{ "MNTG", context.getString(it.dv.collezione.engine.R.string.param_param_param, context.getString(it.dv.collezione.engine.R.string.mintage), " & ", context.getString(it.dv.collezione.engine.R.string.copies)) },
			{ "RARY", context.getString(it.dv.collezione.engine.R.string.rarity) },
			{ "GRAD", context.getString(it.dv.collezione.engine.R.string.grading) },
			{ "VALN", context.getString(it.dv.collezione.engine.R.string.param_param_param, context.getString(it.dv.collezione.engine.R.string.valuations), " & ", context.getString(it.dv.collezione.engine.R.string.insert_date)) },
			{ "VARN", context.getString(it.dv.collezione.engine.R.string.variant) },
			{ "PURP", context.getString(it.dv.collezione.engine.R.string.purchase_price) },
			{ "IDTP", context.getString(it.dv.collezione.engine.R.string.id_for_template) },
			{ "TYPI", context.getString(it.dv.collezione.engine.R.string.type) },
			{ "NOTE", context.getString(it.dv.collezione.engine.R.string.notes) }
		};
		for (String[] field : fields)
			custom.addCustomRow(field[1], false, true, !hiddenFields.contains(field[0]), field[0]);
		for (CustomField field : CustomFieldConfig.getCustomFields())
			custom.addCustomRow(field.name, field.type == 2, false, true, null);
		collectionsPanel.populate();
		checkConstraints.setChecked("1".equals(AppConfig.getConfig("CHECKVINCOLI")));
		// Each numeric setting falls back to its default both when it is missing and when parsing
		// throws, so bad stored text never stops the screen from opening.
		try {
			String val = AppConfig.getConfig("UNITAMISURA");
			unitSpinner.setSelection(val != null ? Integer.parseInt(val) : 0);
		} catch (Exception e) {
			unitSpinner.setSelection(0);
		}
		try {
			String val = AppConfig.getConfig("DESK_FILTER");
			deskFilterSpinner.setSelection(val != null ? Integer.parseInt(val) : 0);
		} catch (Exception e) {
			deskFilterSpinner.setSelection(0);
		}
		try {
			String val = AppConfig.getConfig("STILE_APP");
			styleSpinner.setSelection(val != null ? Integer.parseInt(val) : 0);
		} catch (Exception e) {
			styleSpinner.setSelection(0);
		}
		checkReadOnly.setChecked("1".equals(AppConfig.getConfig("CHECKREADONLY")));
		checkSound.setChecked("1".equals(AppConfig.getConfig("CHECKSOUND")));
		checkSideMenu.setChecked("1".equals(AppConfig.getConfig("CHECKSIDEMENU")));
		checkBorders.setChecked("1".equals(AppConfig.getConfig("CHECKBORDERS")));
		checkButtonSubtitles.setChecked("1".equals(AppConfig.getConfig("BUTTON_SUBTITLES")));
		checkAnimation.setChecked("1".equals(AppConfig.getConfig("CHECKANIMAZIONE")));
		refValueText.setText(AppConfig.getConfig("VALUTA_RIFERIMENTO"));
		refSymbolText.setText(AppConfig.getConfig("SIMBOLO_VALUTA_RIFERIMENTO"));
		subCollectionText.setText(AppConfig.getConfig("SUBCOLLECTION"));
		reportPathText.setText(AppConfig.getConfig("REPORT_PATH"));
		try {
			String val = AppConfig.getConfig("JPEG_QUALITY");
			jpegQualitySeek.setProgress(val != null ? Integer.parseInt(val) : 30);
		} catch (Exception e) {
			jpegQualitySeek.setProgress(30);
		}
		try {
			String val = AppConfig.getConfig("FONT_SCALE");
			// FONT_SCALE is stored as a factor and shown as factor*10-5, truncated: "1.0" gives
			// progress 5 (the default), "1.5" gives 10 and "1.25" gives 12.5 truncated to 12,
			// minus 5, so 7.
			fontScaleSeek.setProgress(val != null ? (int) (Double.parseDouble(val) * 10) - 5 : 5);
		} catch (Exception e) {
			fontScaleSeek.setProgress(5);
		}
		try {
			String val = AppConfig.getConfig("ICON_SCALE");
			iconScaleSeek.setProgress(val != null ? Integer.parseInt(val) : 15);
		} catch (Exception e) {
			iconScaleSeek.setProgress(15);
		}
		// The current locale is used only if it appears in the language list; otherwise "en" is
		// chosen, and the spinner is set to the matching index.
		String locale = ViewUtils.getLocale(true);
		String[] languages = getResources().getStringArray(R.array.config_languages_locale);
		boolean found = false;
		for (String language : languages) {
			if (language.equals(locale)) {
				found = true;
				break;
			}
		}
		if (!found)
			locale = "en";
		for (int i = languages.length - 1; i >= 0; i--) {
			if (languages[i].equals(locale)) {
				languageSpinner.setSelection(i);
				break;
			}
		}
		// The colours stored in CUSTOM_COLORS: backgrounds of AB, TB, R1, R2, PP and CC, then their
		// text colours.
		int[] colors = StringUtil.parseIntPairs(AppConfig.getConfig("CUSTOM_COLORS"));
		colorBtnBackCC.setBackgroundColor(colorBackCC = colors[5]);
		colorBtnBackAB.setBackgroundColor(colorBackAB = colors[0]);
		colorBtnBackTB.setBackgroundColor(colorBackTB = colors[1]);
		colorBtnBackR1.setBackgroundColor(colorBackR1 = colors[2]);
		colorBtnBackR2.setBackgroundColor(colorBackR2 = colors[3]);
		colorBtnBackPP.setBackgroundColor(colorBackPP = colors[4]);
		colorBtnFrontCC.setBackgroundColor(colorFrontCC = colors[11]);
		colorBtnFrontAB.setBackgroundColor(colorFrontAB = colors[6]);
		colorBtnFrontTB.setBackgroundColor(colorFrontTB = colors[7]);
		colorBtnFrontR1.setBackgroundColor(colorFrontR1 = colors[8]);
		colorBtnFrontR2.setBackgroundColor(colorFrontR2 = colors[9]);
		colorBtnFrontPP.setBackgroundColor(colorFrontPP = colors[10]);
		customPalettes = AppConfig.getConfig("CUSTOM_PALETTES");
		checkDebug.setChecked("1".equals(AppConfig.getConfig("CONFIG_DEBUG")));
		// Setting the fields above fired the text watchers and enabled save, so the changed state
		// is cleared here.
		setSaveEnabled(false);
	}

	/**
	 * Scrolls the scroll view with id scrollTargetId to its bottom; meant to be posted once that
	 * id is set.
	 */
	@Override
	public void run () {
		((ScrollView) findViewById(scrollTargetId)).fullScroll(ScrollView.FOCUS_DOWN);
	}

	/**
	 * Any edit in a watched field enables the save button; the other two watcher callbacks do
	 * nothing.
	 */
	@Override
	public void onTextChanged (CharSequence s, int start, int before, int count) {
		setSaveEnabled(true);
	}

	@Override
	public void beforeTextChanged (CharSequence s, int start, int count, int after) {}
	@Override
	public void afterTextChanged (Editable s) {}

	/**
	 * Dispatches first on view id, then on the view's tag for rows built in code, and finally
	 * treats any other view as a tab button matched by its content description.
	 */
	@Override
	public void onClick (View view) {
		// Save: clears the spinner touched flags, collects every panel's values, validates, and
		// either asks for confirmation or saves at once. Collection runs in three try blocks, and
		// any exception shows its message and aborts the save with nothing written.
		if (view.getId() == R.id.btnSalvaConf) {
			languageTouched = false;
			unitTouched = false;
			deskFilterTouched = false;
			styleTouched = false;
			String collections = null;
			List<Volume> sezioni = null;
			List<AlbumEntity> pdfRows = null;
			String materials = null;
			String customInsert = null,
			       customList = null;
			int counter = 0;
			try {
				materials = materialsPanel.collectMaterials();
			} catch (Exception e) {
				ToolTipUtility.showToolTip(MascheraConfig.this, e.getMessage(), 5000);
				return;
			}
			try {
				BookConfigPanel.BooksResult result = bookPanel.collectBooks();
				sezioni = result.books;
				// Number of volume changes that need a warning; it decides below whether saving
				// goes through a confirmation dialog.
				counter = result.changes;
			} catch (Exception e) {
				ToolTipUtility.showToolTip(MascheraConfig.this, e.getMessage(), 5000);
				return;
			}
			try {
				collections = mapPanel.collectMaps();
				pdfRows = pdfPanel.getPdfRows();
				String[] customValues = customPanel.collectValues();
				customInsert = customValues[0];
				customList = customValues[1];
			} catch (Exception e) {
				ToolTipUtility.showToolTip(MascheraConfig.this, e.getMessage(), 5000);
				return;
			}
			// Runs only when the constraint check box is checked now but not yet stored as "1",
			// that is, when constraints are being turned on. It reports rows whose code is "0 0 0
			// 0" and rows whose code another row already has.
			if (checkConstraints.isChecked() && !"1".equals(AppConfig.getConfig("CHECKVINCOLI"))) {
				// list items without a code and items sharing the same code
				StringBuilder summary = new StringBuilder();
				Hashtable<String, Row> codes = new Hashtable<String, Row>(1000);
				if (AppGlobals.application.items != null)
				for (Folder volume : AppGlobals.application.items) {
					for (Row row : volume.items) {
						String code = row.codeString();
						if (code.equals("0 0 0 0")) {
							summary.append(row.label);
							summary.append(' ');
							summary.append(row.folder.name);
							summary.append(' ');
							summary.append(code);
							summary.append("\n");
						} else {
							// The Hashtable keeps the first row seen for each code, so a third row
							// with the same code is reported against that first row. A duplicate
							// line reads "label folder-label folder:code".
							Row conflict = codes.get(code);
							if (conflict != null) {
								summary.append(row.label);
								summary.append(' ');
								summary.append(row.folder.name);
								summary.append("-");
								summary.append(conflict.label);
								summary.append(' ');
								summary.append(conflict.folder.name);
								summary.append(":");
								summary.append(code);
								summary.append("\n");
							} else {
								codes.put(code, row);
							}
						}
					}
				}
				if (summary.toString().length() > 0) {
					ToolTipUtility.showToolTip(MascheraConfig.this, ViewUtils.formatMessage(this, getString(R.string.verify_constraints)) + "\n" + summary, 5000);
					return;
				}
			}
			// The reference value and sub-collection fields must not be empty; each check stops
			// the save with its own tooltip.
			if (ViewUtils.readText(refValueText).length() == 0) {
				ToolTipUtility.showToolTip(MascheraConfig.this, getText(R.string.verify_ref_value), 5000);
				return;
			}
			if (ViewUtils.readText(subCollectionText).length() == 0) {
				ToolTipUtility.showToolTip(MascheraConfig.this, getText(R.string.verify_sub_collection), 5000);
				return;
			}
			// With pending volume changes, ConfirmSaveListener gets all the collected data so it
			// can save after confirmation, and cancelling goes to ChoiceListener mode 1. A
			// stronger warning is chosen only when constraints are checked and counter equals 2.
			if (counter > 0) {
				AlertDialog.Builder db =  new AlertDialog.Builder(MascheraConfig.this)
					.setMessage(ViewUtils.formatMessage(this, getString(checkConstraints.isChecked() && counter == 2 ? R.string.warning_check_books_check_on : R.string.warning_check_books_check_off)))
					.setCancelable(true)
					.setPositiveButton(R.string.ok, new ConfirmSaveListener(this, counter, sezioni, materials, collections, pdfRows, customList, customInsert))
					.setNegativeButton(R.string.cancel, new ChoiceListener(this, 1));
				db.create().show();
				return;
			}
			// Without volume changes, saving starts at once, followed by a mode-3
			// ConfigActionRunnable on the same executor.
			saveConfig(sezioni, materials, collections, pdfRows, customList, customInsert);
			AppGlobals.executorHolder.executor.execute(new ConfigActionRunnable(this, 3));
		} else if (view.getId() == R.id.btnUpdateCambi || view.getId() == R.id.btnUpdateExchanges) {
			if (AppConfig.isReadOnly()) {
				ToolTipUtility.showToolTip(this, getText(R.string.alert_readonly_mode), 5000);
				return;
			}
			// Exchange rate update; blocked in read-only mode. The other update buttons below call
			// createWantedView with their own mode numbers and are not blocked.
			viewModel.adapter = AppGlobals.application.createWantedView(this, 1, false, null);
		} else if (view.getId() == R.id.btnConfMove) {
			// Opens the page move screen for result 132; the button is enabled only when nothing
			// is unsaved and the volume table has rows.
			ActivityLauncher.startScreenForResult(MascheraDialogSpostaPagina.class, null, this, resultLauncher, 132);
		} else if (view.getId() == R.id.btnConfAdd) {
			if (currentTab == R.string.page_subtitle) {
				BookConfigPanel books = bookPanel;
				// the new volume takes the next free number
				int maxId = 0;
				for (int row = 1; row < books.volumeTable.getChildCount(); row++) {
					int value = 0;
					try {
						value = Integer.parseInt(ViewUtils.readText((EditText) ((TableRow) books.volumeTable.getChildAt(row)).getChildAt(0)));
					} catch (Exception e) {}
					if (value > maxId)
						maxId = value;
				}
				books.createBookRow(new Volume(maxId + 1, "", 0, 0, Volume.createDefaultData()));
			} else if (currentTab == R.string.map_subtitle) {
				mapPanel.addMapRow("", "*", true, false, false, false);
			} else if (currentTab == R.string.config_pdf) {
				pdfPanel.addPdfRow("", "", "", false, "", "");
			} else if (currentTab == R.string.config_materials) {
				materialsPanel.addMaterialRow("", "", "0.00");
			} else if (currentTab == R.string.config_custom) {
				// New rows get empty or default values: maps use filter "*", materials value
				// "0.00", and custom fields start shown.
				customPanel.addCustomRow("", false, false, true, null);
			} else if (currentTab == R.string.config_collections) {
				// A new collection is created only after the name dialog is confirmed, through
				// CreateCollectionListener; the name field uses the same filters as file names.
				CollectionTable collectionTable = collectionsPanel;
				MyEditText nameText = new MyEditText(collectionTable.config);
				nameText.setFilters(MascheraFileChooser.NAME_FILTERS);
				nameText.setContentDescription(collectionTable.config.getResources().getString(R.string.config_insert_name_new_collection));
				new AlertDialog.Builder(collectionTable.config).setTitle(R.string.create_new_collection)
					.setMessage(R.string.config_insert_name_new_collection).setView(nameText)
					.setPositiveButton(R.string.ok, new CreateCollectionListener(collectionTable, nameText))
					.setNegativeButton(R.string.cancel, null).show();
			}
			// Adding a row to any list tab except collections marks the screen as changed, since
			// collections are created through their dialog and not through the save button.
			if (currentTab != R.string.config_collections)
				setSaveEnabled(true);
		} else if (view.getId() == R.id.btnUpdateFlags) {
			viewModel.adapter = AppGlobals.application.createWantedView(this, 5, checkOverwriteFlags.isChecked(), null);
		} else if (view.getId() == R.id.btnConfDownloadMappe || view.getId() == R.id.btnUpdateMaps) {
			viewModel.adapter = AppGlobals.application.createWantedView(this, 4, false, null);
		} else if (view.getId() == R.id.btnConfExportCsv) {
			CsvExporter.exportCsv(this, AppGlobals.application.items, null);
		} else if (view.getId() == R.id.btnConfExportPdf) {
			MascheraDialogPropertyChooser.launch(this, R.string.help_dialog_config_export_pdf, R.string.config_export_pdf, AppConfig.pdfExport);
		} else if (view.getId() == R.id.btn_close) {
			if (backupDialog != null)
				backupDialog.dismiss();
		} else if (view.getId() == R.id.btn_backup_dropbox || view.getId() == R.id.btn_backup_yandex || view.getId() == R.id.btn_backup_box || view.getId() == R.id.btn_backup_onedrive || view.getId() == R.id.btn_backup_amazon) {
			BackupStorage columns = BackupStorage.fromId(view.getId());
			if (columns != null && columns.prepare(this, 1))
				exportBackup(columns);
		} else if (view.getId() == R.id.btn_backup_local) {
			exportBackup(null);
		} else if (view.getId() == R.id.btnConfSynch) {
			if (AppConfig.isReadOnly()) {
				ToolTipUtility.showToolTip(this, getText(R.string.alert_readonly_mode), 5000);
				return;
			}
			Intent i;
			// Before API 23 permissions cannot be requested at run time, so when one is missing
			// the system settings open through resultLauncher with menuMode 993; with both present
			// the sync screen opens directly.
			if (Build.VERSION.SDK_INT < 23) {
				if (checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED || checkPermission(Manifest.permission.ACCESS_WIFI_STATE, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
					i = new Intent();
					i.setAction(Settings.ACTION_SETTINGS);
					super.menuMode = 993;
				} else {
					ActivityLauncher.startScreen(MascheraSynch.class, null, this);
					return;
				}
			} else {
				// From API 23 the two permissions are requested one at a time with code 993, and
				// onRequestPermissionsResult opens the sync screen when that request is granted.
				if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.ACCESS_FINE_LOCATION }, 993);
					return;
				}
				if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
					androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.ACCESS_WIFI_STATE }, 993);
					return;
				}
				ActivityLauncher.startScreen(MascheraSynch.class, null, this);
				return;
			}
			resultLauncher.launch(i, null);
		} else if (view.getId() == R.id.btnConfMassiveUpdates) {
			if (AppConfig.isReadOnly()) {
				ToolTipUtility.showToolTip(this, getText(R.string.alert_readonly_mode), 5000);
				return;
			}
			ActivityLauncher.startScreen(AppGlobals.tableClass, new Bundle(), this);
		} else if (view.getId() == R.id.btnUpdateApp) {
			// Opens the store page for AppGlobals.packageName, falling back to the store web page
			// when no activity handles the store uri.
			try {
				// Open the store app first and fall back to the web page when no activity handles
				// the market: scheme. AppGlobals.packageName is the id parameter in both.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppGlobals.packageName)));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(new StringBuilder("http://play.google.com/store/apps/details?id=").append(AppGlobals.packageName).toString())));
			}
		} else if (view.getId() == R.id.btnUpdateCodes) {
			viewModel.adapter = AppGlobals.application.createWantedView(this, 6, false, null);
		} else if (view.getId() == R.id.btnReportPath) {
			// menuMode is set before each resultLauncher launch in this method: 203 for the report
			// folder picker, 202 for the PDF picker, 134 for colours and 993 for settings.
			super.menuMode = 203;
			Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
			resultLauncher.launch(i, null);
		} else if (view.getId() == R.id.btnUpdateIdentifiers) {
			viewModel.adapter = AppGlobals.application.createWantedView(this, 2, false, null);
		} else if (view.getId() == R.id.btnConfBackup) {
			// Builds the backup chooser dialog, whose buttons all route back to this onClick. The
			// file name starts from a string built from AppGlobals.lastQuery and today's date and
			// is limited by the file-name filters.
			backupDialog = new Dialog(this, R.style.PCCDialogTheme);
			backupDialog.setContentView(R.layout.maschera_dialog_backupchooser);
			backupDialog.setTitle(R.string.config_backup);
			((ActionBar) backupDialog.findViewById(R.id.actionbar)).setTitle(R.string.config_backup);
			backupDialog.setCancelable(true);
			backupDialog.setCanceledOnTouchOutside(true);
			backupDialog.findViewById(R.id.btn_backup_local).setOnClickListener(this);
			backupDialog.findViewById(R.id.btn_backup_dropbox).setOnClickListener(this);
			backupDialog.findViewById(R.id.btn_backup_yandex).setOnClickListener(this);
			backupDialog.findViewById(R.id.btn_backup_box).setOnClickListener(this);
			backupDialog.findViewById(R.id.btn_backup_onedrive).setOnClickListener(this);
			backupDialog.findViewById(R.id.btn_backup_amazon).setOnClickListener(this);
		    backupDialog.findViewById(R.id.btn_close).setOnClickListener(this);
		    EditText text = (MyEditText) backupDialog.findViewById(R.id.txtNomeFile);
		    text.setText(getString(R.string.backup_file_name, AppGlobals.lastQuery, ViewUtils.DATE_FORMAT.format(new Date())));
		    text.setFilters(MascheraFileChooser.NAME_FILTERS);
			backupDialog.show();
		} else if (view.getId() == R.id.btnConfRestore) {
			// Restore uses request 303, so openFileChooser skips the read-only and storage checks
			// that import (301) gets.
			openFileChooser(303);
		} else if (view.getId() == R.id.btnConfMigrate) {
			// Migration runs only after confirmation, through ChoiceListener mode 0; "no" just
			// dismisses.
			new AlertDialog.Builder(this).setTitle(R.string.migration).setMessage(R.string.confirm_migrate).setCancelable(false)
				.setPositiveButton(getString(R.string.yes), new ChoiceListener(this, 0))
				.setNegativeButton(getString(R.string.no), CancelClickListener.DISMISS)
				.create().show();
		} else if (view.getId() == R.id.btnConfImport) {
			openFileChooser(301);
		} else if (view.getId() == R.id.btnClosePositions) {
			positionsDialog.dismiss();
		} else if (view.getId() == R.id.btnOkPositions) {
			// The skip check box is read before dismissing, then every position row after the
			// header becomes a position entry from its volume and its start and end button texts.
			// The import uses the uri and path kept by confirmImport.
			boolean ignorePositions = ((CheckBox) positionsDialog.findViewById(R.id.chkSkipPosPerScarti)).isChecked();
			positionsDialog.dismiss();
			ArrayList positions = new ArrayList();
			TableRow tableRow;
			for (int i = 1; i < tableLayout.getChildCount(); i++) {
				tableRow = (TableRow) tableLayout.getChildAt(i);
				Volume collection = (Volume) ((MySpinner) tableRow.getChildAt(0)).getSelectedItem();
				CollectionUtils.addPosition(positions, collection, ViewUtils.getButtonText((MyTextButton) tableRow.getChildAt(1)), ViewUtils.getButtonText((MyTextButton) tableRow.getChildAt(2)));
			}
			ConfigTasks.importConfig(this, pendingImportUri, pendingImportPath, positions, ignorePositions, positionsDialog);
		} else if (view.getId() == R.id.btnAddPositions) {
			addPositionRow();
		} else if (view.getId() == R.id.chkVincoli || view.getId() == R.id.chkReadOnly || view.getId() == R.id.chkSound || view.getId() == R.id.chkSideMenu || view.getId() == R.id.chkBorders || view.getId() == R.id.chkBtnSubtitles || view.getId() == R.id.chkAnimazione || view.getId() == R.id.chkDebug) {
			setSaveEnabled(true);
		} else if (view.getId() == R.id.btnDefaultJpgQuality) {
			// The default buttons restore the same defaults populateViews uses when a value is
			// missing or unreadable.
			jpegQualitySeek.setProgress(30);
			setSaveEnabled(true);
		} else if (view.getId() == R.id.btnDefaultFont) {
			fontScaleSeek.setProgress(5);
			setSaveEnabled(true);
		} else if (view.getId() == R.id.btnDefaultIcon) {
			iconScaleSeek.setProgress(15);
			setSaveEnabled(true);
		} else if (view.getId() == R.id.btnDefaultColors) {
			// The colour array order, six backgrounds then six text colours starting with AB and
			// ending with CC, is the stored CUSTOM_COLORS order.
			Intent i = new Intent(this, MascheraColoriApp.class);
			i.putExtra("currColors", new int[]{ colorBackAB, colorBackTB, colorBackR1, colorBackR2, colorBackPP, colorBackCC, colorFrontAB, colorFrontTB, colorFrontR1, colorFrontR2, colorFrontPP, colorFrontCC });
			i.putExtra("palettes", customPalettes);
			super.menuMode = 134;
			resultLauncher.launch(i, null);
		} else if (view.getId() == R.id.btnDeleteDebug) {
			// File.delete returns false when the log could not be removed, including when it does
			// not exist, and the tooltip reports which case happened.
			ToolTipUtility.showToolTip(this, getText(new File(ViewUtils.LOG_DIR + "debug.log").delete() ? R.string.debug_log_deleted : R.string.cannot_delete_debug_log), 5000);
		} else if (view.getId() == R.id.btnSendDebug) {
			// The indeterminate progress dialog is shown before the mode-1 ConfigActionRunnable is
			// queued to send the log.
			progressDialog.setMessage(getString(R.string.sending_message));
			progressDialog.setIndeterminate(true);
			progressDialog.show();
			AppGlobals.executorHolder.executor.execute(new ConfigActionRunnable(this, 1));
		} else if ("tagColore".equals(view.getTag())) {
			// The picker starts from the clicked button's current colour; -1 is kept when the id
			// matches none of the twelve buttons. ConfigActionHandler gets the button id so the
			// chosen colour goes back to that button.
			int color = -1;
			try {
				if (view.getId() == R.id.btnColoriBackCC)
					color = colorBackCC;
				else if (view.getId() == R.id.btnColoriBackAB)
					color = colorBackAB;
				else if (view.getId() == R.id.btnColoriBackTB)
					color = colorBackTB;
				else if (view.getId() == R.id.btnColoriBackR1)
					color = colorBackR1;
				else if (view.getId() == R.id.btnColoriBackR2)
					color = colorBackR2;
				else if (view.getId() == R.id.btnColoriBackPP)
					color = colorBackPP;
				else if (view.getId() == R.id.btnColoriFrontCC)
					color = colorFrontCC;
				else if (view.getId() == R.id.btnColoriFrontAB)
					color = colorFrontAB;
				else if (view.getId() == R.id.btnColoriFrontTB)
					color = colorFrontTB;
				else if (view.getId() == R.id.btnColoriFrontR1)
					color = colorFrontR1;
				else if (view.getId() == R.id.btnColoriFrontR2)
					color = colorFrontR2;
				else if (view.getId() == R.id.btnColoriFrontPP)
					color = colorFrontPP;
			} catch (Exception e) {
			}
			new ColorPickerDialog(this, color, new ConfigActionHandler(this, view.getId()), false, view.getContentDescription() != null ? view.getContentDescription().toString() : "").dialog.show();
		} else if ("DELETE_BUTTON".equals(view.getTag()) || "RESET_PDF_BUTTON".equals(view.getTag())) {
			// The row is remembered before confirming; "yes" hands the clicked view to
			// DialogClickListener2 and "no" goes to ConfirmKindListener mode 0.
			rowToDelete = (TableRow) view.getParent();
			new AlertDialog.Builder(this).setMessage(R.string.confirm_delete_item).setCancelable(false)
				.setPositiveButton(getString(R.string.yes), new DialogClickListener2(this, view))
				.setNegativeButton(getString(R.string.no), new ConfirmKindListener(this, 0))
				.create().show();
		} else if ("START_POSITION_BUTTON".equals(view.getTag()) || "END_POSITION_BUTTON".equals(view.getTag())) {
			rowToEdit = (TableRow) view.getParent();
			// Opens the position dialog with the button's current text; request 117 edits the
			// start and 118 the end of rowToEdit.
			MascheraDialogPosizione.launch(this, resultLauncher, ViewUtils.getButtonText((MyTextButton) view), "", false, false, null, "START_POSITION_BUTTON".equals(view.getTag()) ? 117 : 118);
		} else if ("SELECT_PDF_BUTTON".equals(view.getTag())) {
			rowToEdit = (TableRow) view.getParent();
			// Picks a PDF through the system document picker for rowToEdit.
			Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("application/pdf");
			super.menuMode = 202;
			resultLauncher.launch(i, null);
		} else if ("SETTA_DIRTY_SOLO".equals(view.getTag())) {
			setSaveEnabled(true);
		} else if ("DELETE_COLLECTION".equals(view.getTag())) {
			CollectionTable collectionTable = collectionsPanel;
			TableRow parent = (TableRow) view.getParent();
			new AlertDialog.Builder(collectionTable.config).setMessage(R.string.confirm_delete_item).setCancelable(false)
				.setPositiveButton(collectionTable.config.getString(R.string.yes), new DialogClickListener2(collectionTable, parent))
				.setNegativeButton(collectionTable.config.getString(R.string.no), CancelDialogListener.instance)
				.create().show();
		} else if ("RENAME_COLLECTION".equals(view.getTag())) {
			CollectionTable collectionTable = collectionsPanel;
			TableRow parent = (TableRow) view.getParent();
			// A collection row keeps its Collection object on its first child under the
			// idSezioneCinese1 tag key; rename and switch both read it from there.
			Collection info = (Collection) parent.getChildAt(0).getTag(R.id.idSezioneCinese1);
			MyEditText nameText = new MyEditText(collectionTable.config);
			nameText.setFilters(MascheraFileChooser.NAME_FILTERS);
			nameText.setContentDescription(collectionTable.config.getResources().getString(R.string.config_insert_new_name));
			nameText.setText(info.name);
			new AlertDialog.Builder(collectionTable.config).setTitle(R.string.create_new_collection)
				.setMessage(R.string.config_insert_new_name).setView(nameText)
				.setPositiveButton(R.string.ok, new RenameCollectionListener(collectionTable, nameText, info))
				.setNegativeButton(R.string.cancel, null).show();
		} else if ("CHANGE_COLLECTION".equals(view.getTag())) {
			CollectionTable collectionTable = collectionsPanel;
			TableRow parent = (TableRow) view.getParent();
			Collection info = (Collection) parent.getChildAt(0).getTag(R.id.idSezioneCinese1);
			new AlertDialog.Builder(collectionTable.config).setMessage(R.string.confirm_switch_collection).setCancelable(false)
				.setPositiveButton(collectionTable.config.getString(R.string.yes), new SwitchCollectionListener(collectionTable, info))
				.setNegativeButton(collectionTable.config.getString(R.string.no), CloseDialogListener.instance)
				.create().show();
		} else {
			// Any other view is treated as a tab button: its content description must equal a tab
			// title, and a view without one matches no tab.
			String title = null;
			if (view.getContentDescription() != null)
				title = view.getContentDescription().toString();
			for (int[] tab : TABS)
				if (getString(tab[0]).equals(title))
					selectTab(tab[0]);
		}
	}

	/**
	 * Reports unsaved changes by reading the save button's enabled state, which is the only record
	 * of them.
	 */
	@Override
	public boolean hasUnsavedChanges () {
		return saveButton.isEnabled();
	}

	/**
	 * The move button is the opposite of save: it is enabled only with nothing unsaved and at
	 * least one volume row below the header, so volumes cannot be moved while edits are pending.
	 */
	@Override
	public void setSaveEnabled (boolean flag) {
		ViewUtils.setButtonEnabled(saveButton, flag);
		ViewUtils.setButtonEnabled(moveButton, !flag && bookPanel.volumeTable.getChildCount() > 1);
	}

	/**
	 * Any seek bar change, including one made in code, enables the save button.
	 */
	@Override
	public void onProgressChanged (DiscreteSeekBar seekBar, int value, boolean fromUser) {
		setSaveEnabled(true);
	}

	@Override
	public void onStartTrackingTouch(DiscreteSeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(DiscreteSeekBar seekBar) {}

	/**
	 * Opens the sync screen only for request 993 with a non-empty result whose first permission
	 * was granted.
	 */
	@Override
	public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
		if ((requestCode == 993) && (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
			ActivityLauncher.startScreen(MascheraSynch.class, null, this);
		}
	}

	/**
	 * Marks the touched spinner so its next selection counts as a user change, and sets the map
	 * panel's userTouched flag as well. Returning false lets the spinner handle the touch as
	 * usual; performClick is called on ACTION_UP to keep click handling consistent.
	 */
	@Override
	public boolean onTouch (View view, MotionEvent event) {
		if (view.getId() == R.id.cboUnitaMisura) {
			unitTouched = true;
			mapPanel.userTouched = true;
		} else if (view.getId() == R.id.cboDeskFilter) {
			deskFilterTouched = true;
			mapPanel.userTouched = true;
		} else if (view.getId() == R.id.cboStile) {
			styleTouched = true;
			mapPanel.userTouched = true;
		} else if (view.getId() == R.id.cboLingua) {
			languageTouched = true;
			mapPanel.userTouched = true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP)
			view.performClick();
		return false;
	}

	/**
	 * Action 1 from a backup panel starts the export to the given storage; other actions are
	 * ignored.
	 */
	@Override
	public void onPanelResult (int action, BackupStorage columns) {
		if (action == 1) {
			exportBackup(columns);
		}
	}

	/**
	 * Gives panel callers this activity as their host.
	 */
	@Override
    public Activity getHostActivity () {
		return this;
	}
}
