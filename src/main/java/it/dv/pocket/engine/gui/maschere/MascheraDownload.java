/*
 * Screen that lets the user pick a site and a country, lists that country's items in a
 * fixed-header table, filters and selects them, and then starts a save or download request. Most
 * user actions do not load data directly. They store a task from
 * AppGlobals.application.createWantedView in viewModel.adapter and record in pendingAction what
 * should happen next. When the task finishes, clearViewModelTask reads pendingAction and fills
 * spinners or the table, opens a detail or picture dialog, or finishes the activity. Item lists
 * and sort settings are shared through static fields of AbstractAdapter. The mode chosen in
 * onCreate from the "helpRes" extra decides which buttons appear and which request a save sends.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.MyLabel;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.MyTextButton;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import app.host.BasicMenuActivity;
import app.host.AppGlobals;
import app.host.ToolTipUtility;

import app.actions.AbstractAdapter;
import app.actions.AppConfig;
import app.actions.BoxSpinnerAdapter;
import app.actions.ColnectMapCodec;
import app.actions.CollectionUtils;
import app.actions.CountryAdapter;
import app.actions.DialogClickListener;
import app.actions.TintedArrayAdapter;
import app.actions.ViewUtils;

import app.coin.insert.DownloadCancelListener;
import app.coin.insert.DownloadConfirmListener;
import app.coin.insert.DownloadNoopListener;
import app.coin.insert.DownloadSetupListener;

import app.model.Citation;
import app.model.Folder;
import app.model.Row;
import app.model.Volume;

import app.ui.table.DownloadTableAdapter;

import app.dispatch.ActionDispatcher;
import app.dispatch.ActivityLauncher;
import app.dispatch.ListUpdater;

import model.ColorItem;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import listeners.TabClickListener;

/**
 * Activity that handles every button click itself, reacts to spinner selections, and uses
 * touch-down callbacks so that only selections made by the user trigger reloads.
 */
public class MascheraDownload extends BasicMenuActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener,
	View.OnTouchListener, MySpinner.TouchDownListener {
	
	public static final int ZERO_VALUE = 0;

	/**
	 * Screen modes, chosen once in onCreate from the "helpRes" extra and kept in downloadMode.
	 */
	private final static int UPDATE_GROUPS_MODE = 1;
	private final static int DOWNLOAD_MODE = 2;
	private final static int VIEW_MODE = 3;
	
	/**
	 * Chooses which branch of clearViewModelTask runs when the current background task finishes;
	 * it takes one of the action codes declared below.
	 */
	public int pendingAction;
	private final static int GET_SUBCOUNTRIES = 1;
	private final static int GET_LOOKUP_ITEMS = 2;
	private final static int OPEN_COIN_DETAIL = 3;
	private final static int DOWNLOAD_PICTURE = 4;
	private final static int PROCESS_SLOTS = 5;
	private final static int SAVE_FAVORITES = 6;
	private final static int SAVE_POSITIONS = 7;
	private final static int FILTER_LIST = 8;

	/**
	 * One of UPDATE_GROUPS_MODE, DOWNLOAD_MODE or VIEW_MODE. It changes button visibility, country
	 * matching and which request startDownloadRequest sends.
	 */
	public int downloadMode;
	public TableFixHeaders tableHeaders;
	public MySpinner siteSpinner;
	public MySpinner nationSpinner;
	public MySpinner nationExtSpinner;
	public EditText valueEdit;
	public EditText kmEdit;
	public EditText yearFromEdit;
	public EditText yearToEdit;
	public MySpinner setSpinner;
	public MySpinner themeSpinner;
	public ImageButton configColnectButton;
	public ImageButton loginButton;
	/**
	 * Filter state in the range 0..3. The login button cycles through it, each value has its own
	 * icon, and the filter request sends it as text.
	 */
	public int loginState = 0;
	public ImageButton downloadButton;
	public ImageButton selectAllButton;
	public ImageButton deselectAllButton;
	/**
	 * Both flags start false in onCreate and only onTouchDown sets them true, so selections the
	 * code makes before the first touch are ignored by onItemSelected.
	 */
	public boolean countryTouched;
	public boolean siteTouched;
	/**
	 * Passed as the "posizione" extra when the detail screen opens from clearViewModelTask.
	 */
	public int listPosition;
	public Dialog confirmDialog;

	public Dialog positionsDialog = null;

	/**
	 * Child 0 is skipped by every loop over this table, so position rows start at child index 1;
	 * each row holds a volume spinner, a start button, an end button and a delete button, in that
	 * order.
	 */
	public TableLayout positionsTable;

	/**
	 * Rows remembered by the delete and position-button clicks, so the dialog listeners and
	 * activity results can tell which row was meant.
	 */
	public TableRow deleteRow = null;
	public TableRow positionRow = null;
	public ActivityResultLauncher<Intent> resultLauncher;
	/** The table's callback; the table's results reach it through resultLauncher's ActionDispatcher. */
	public final CallbackHost callbackHost = new CallbackHost();

	/**
	 * Mutable holder, so a callback can be attached to the final callbackHost field after the
	 * activity is built.
	 */
	public static final class CallbackHost {
		public androidx.activity.result.ActivityResultCallback<?> callback;
	}

	/**
	 * Puts the help resource into "helpRes", which decides the screen mode in onCreate. The
	 * optional folder goes into "nazione" and preselects the matching country on a fresh start.
	 * The result comes back through the caller's launcher with request code 106.
	 */
	public static void launchDownloadScreen(BasicMenuActivity activity, ActivityResultLauncher<Intent> launcher, int r, Folder folder) {
		Bundle params = new Bundle();
		params.putInt("helpRes", r);
		if (folder != null)
			params.putSerializable("nazione", folder);

		ActivityLauncher.launchForResult(MascheraDownload.class, params, activity, launcher, 106);
	}

	/**
	 * Called when the background task ends; the parent's cleanup runs first, then the branch for
	 * pendingAction runs.
	 */
	@Override
	public void clearViewModelTask() {
		super.clearViewModelTask();

		// Each place that assigns viewModel.adapter also sets pendingAction, so the finished task
		// is sent to the right branch here. If a new request does not set pendingAction, the
		// previous action will run again.
		switch (pendingAction) {
			case GET_LOOKUP_ITEMS:
				// A non-null image path makes updateTable also rebuild the set and theme spinners;
				// for the site matched by isColnectSite it is the selected external country's
				// path.
				updateTable(AbstractAdapter.currentItems, isColnectSite() ? ((Folder)nationExtSpinner.getSelectedItem()).imagePath : "", 1);
				break;

			case OPEN_COIN_DETAIL:
			case PROCESS_SLOTS:
				//set requested combobox item
				Row detail = AppGlobals.application.currentCollection;

				// Both actions open the detail screen for the shared current collection row, with
				// its folder set to the selected country and a timestamp near the long maximum.
				Folder nation = (Folder)nationSpinner.getSelectedItem();
				detail.timestamp = Long.MAX_VALUE - 1;
				detail.folder = nation;

				// Picks the first slot of the country whose range covers the row. An end of 0
				// leaves the range open, so a slot with start 1950 and end 0 matches a major value
				// of 1999. When AppGlobals.loaded is set, the start is compared with level and the
				// end with column, and the search runs only if one of them is positive.
				if (AppGlobals.loaded) {
					if (detail.level > 0 || detail.column > 0) {
						for (Citation slot : nation.slots) {
							if (slot.start <= detail.level &&
								(slot.end >= detail.column || slot.end == 0)) {
								detail.slot = slot.rank;
								detail.description = slot.summary;
								break;
							}
						}
					}
				}
				else {
					if (detail.major > 0) {
						for (Citation slot : nation.slots) {
							if (slot.start <= detail.major &&
								(slot.end >= detail.major || slot.end == 0)) {
								detail.slot = slot.rank;
								detail.description = slot.summary;
								break;
							}
						}
					}
				}

				Intent i = new Intent(this, MascheraExtDetail.class);
				i.putExtra("posizione", listPosition);

				// The menu mode is set before launch, next to the launch call for the detail
				// screen.
				menuMode = 122;
				resultLauncher.launch(i, null);
				break;

			case GET_SUBCOUNTRIES:
				// The external country spinner lists collectionItems for the site matched by
				// isColnectSite and catalogItems otherwise; restoreCountrySelection then selects
				// the matching entry.
				nationExtSpinner.setAdapter(new TintedArrayAdapter<>(this, R.layout.spinner_big_layout,
						isColnectSite() ? AppGlobals.application.collectionItems : AppGlobals.application.catalogItems));

				restoreCountrySelection();
				break;

			case DOWNLOAD_PICTURE:
				View confirmLayout = getLayoutInflater().inflate(R.layout.maschera_dialog_download, null);
				int picWidth = AbstractAdapter.lastBitmap.getWidth();
				// Target width is 80% of the screen's x size in landscape and of its y size
				// otherwise. For example, landscape x = 2000 gives 1600, and a 400-pixel-wide
				// picture gets scale 4.0 on both axes, so the aspect ratio is kept.
				float prefWidth = ViewUtils.isLandscape(this) ?
								(ViewUtils.getScreenSize(this).x * 0.8f) : (ViewUtils.getScreenSize(this).y * 0.8f);

				float scale = prefWidth / picWidth;
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				((ImageView)confirmLayout.findViewById(R.id.imgFoto)).setImageBitmap(
						Bitmap.createBitmap(AbstractAdapter.lastBitmap, 0, 0, picWidth, AbstractAdapter.lastBitmap.getHeight(), matrix, true));

				((MyLabel)confirmLayout.findViewById(R.id.lblConfirm)).setText(ViewUtils.formatMessage(this, getString(R.string.confirm_download_picture)));

				// The cancel button closes through TabClickListener and the OK button goes on
				// through DownloadConfirmListener; confirmDialog is kept so those listeners can
				// reach it.
				confirmLayout.findViewById(R.id.btnDownAnnulla).setOnClickListener(new TabClickListener(this));
				confirmLayout.findViewById(R.id.btnDownOK).setOnClickListener(new DownloadConfirmListener(this));

				confirmDialog = new Dialog(this);
				confirmDialog.setContentView(confirmLayout);
				confirmDialog.show();
				break;

			case FILTER_LIST:
				// A null image path leaves the set and theme spinners as they are, so the filter
				// choices stay in place after filtering.
				updateTable(AbstractAdapter.currentItems, null, 1);
				break;

			case SAVE_POSITIONS:
				// The missing break is needed: SAVE_POSITIONS sets result code 1 and then falls
				// into the finish of SAVE_FAVORITES, while SAVE_FAVORITES finishes without setting
				// a result.
				setResult(1, new Intent());
			case SAVE_FAVORITES:
				finish();
		}
	}

	/**
	 * Looks only at marked rows. Saving needs position processing if any marked row has no groups,
	 * or has a group with volume, page, row or column equal to 0. In that case the user is asked,
	 * with answers handled by DownloadSetupListener or DownloadCancelListener, both built with
	 * argument 1. Otherwise the request starts at once with no positions, sort type -2 and
	 * ascending order.
	 */
	public final void checkPositionsThenSave() {
		boolean mustProcess = false;
		for (Row single : AbstractAdapter.currentItems) {
			if (!single.marked)
				continue;

			if (single.groups == null)
				mustProcess = true;
			else {
				for (ColorItem position : single.groups) {
					if (position.volume == 0 || position.page == 0 || position.row == 0 || position.column == 0) {
						mustProcess = true;
						break;
					}
				}
			}

			// Stops scanning rows once one marked row is known to need processing.
			if (mustProcess)
				break;
		}

		if (mustProcess) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(ViewUtils.formatMessage(this, getString(R.string.config_import_with_positions)))
			       .setCancelable(false)
			       .setPositiveButton(getString(R.string.yes), new DownloadSetupListener(this, 1))
			       .setNegativeButton(getString(R.string.no), new DownloadCancelListener(this, 1));
			AlertDialog alert = builder.create();
			alert.show();
		}
		else
			startDownloadRequest(null, -2, true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnConfig) {
			// Opens the table column configuration; its result comes back through resultLauncher
			// with request code 114.
			MascheraDialogConfigTable.start(this, resultLauncher, "CONFIG_TABLE_DOWNLOAD_COINS", 114);
		}
		else if (v.getId() == R.id.btnConfigColnect) {
			ActivityLauncher.launchForResult(MascheraDialogConfigColnect.class, null,
											 this, resultLauncher, 126);
		}
		else if (v.getId() == R.id.btnAnnulla) {
			finish();
		}
		else if (v.getId() == R.id.btnPreferiti) {
			// Writes the current external country into the matching entry of
			// AppGlobals.application.items: its name into location for the site matched by
			// isColnectSite, its notes into notes otherwise. The ListUpdater then runs on the
			// shared executor.
			Folder folder = CollectionUtils.findFolder(
							((Folder)nationSpinner.getSelectedItem()).imagePath,
							AppGlobals.application.items);

			if (isColnectSite())
				folder.location = ((Folder)nationExtSpinner.getSelectedItem()).name;
			else
				folder.notes = ((Folder)nationExtSpinner.getSelectedItem()).notes;

			AppGlobals.executorHolder.executor.execute(new ListUpdater(this, folder));
		}
		else if (v.getId() == R.id.btnSelezioneMultipla) {
			//toggle visibility
			if (downloadButton.getVisibility() == View.GONE) {
				downloadButton.setVisibility(View.VISIBLE);
				selectAllButton.setVisibility(View.VISIBLE);
				deselectAllButton.setVisibility(View.VISIBLE);
			}
			else {
				downloadButton.setVisibility(View.GONE);
				selectAllButton.setVisibility(View.GONE);
				deselectAllButton.setVisibility(View.GONE);
			}

			//force refresh
			if (tableHeaders.getAdapter() != null) {
				// Leaving multi-selection clears every row's mark, count and groups, so no
				// selection survives into the next time it is opened.
				if (downloadButton.getVisibility() == View.GONE) {
					for (Row item : ((DownloadTableAdapter)tableHeaders.getAdapter()).items) {
						item.marked = false;
						item.count = 0;
						item.groups = null;
					}
				}
				DownloadTableAdapter adapter = ((DownloadTableAdapter)tableHeaders.getAdapter());
				// The table is rebuilt with the same rows and sort column, because
				// DownloadTableAdapter reads the multi-selection flag only when it is created.
				updateTable(adapter.items, null, adapter.sortColumn);
			}
		}
		else if (v.getId() == R.id.btnClosePositions) {
			positionsDialog.dismiss();
		}
		else if (v.getId() == R.id.btnOkPositions) {
			MySpinner cboSortType = positionsDialog.findViewById(R.id.cboTipoOrdinamento);
			MyCheckButton chkSortDirection = positionsDialog.findViewById(R.id.chkVersoOrdinamento);

			int sortMode = cboSortType.getSelectedItemPosition();
			// The check button means descending when checked, so ascending is its negation.
			boolean ascending = !chkSortDirection.checked;

			positionsDialog.dismiss();
			ArrayList<int[]> positions = new ArrayList<>();
			// Each row adds its volume and the texts of its start and end buttons to the position
			// list; the collected positions and sort settings then start the save request.
			for (int idx = 1; idx < positionsTable.getChildCount(); idx++) {
				TableRow row = (TableRow)positionsTable.getChildAt(idx);
				CollectionUtils.addPosition(positions,
											(Volume)((MySpinner)row.getChildAt(0)).getSelectedItem(),
											ViewUtils.getButtonText((MyTextButton)row.getChildAt(1)),
											ViewUtils.getButtonText((MyTextButton)row.getChildAt(2)));
			}

			startDownloadRequest(positions, sortMode, ascending);
		}
		else if (v.getId() == R.id.btnAddPositions) {
			addPositionRow();
		}
		else if (v.getId() == R.id.btnFiltro) {
			int valueLen, kmLen;
			List<Row> dataList;

			if (isColnectSite()) {
				// For the site matched by isColnectSite, filtering runs as a background task. The
				// eight parameters are sent in this order: country path, year from, year to, set
				// summary, theme summary, login state, value and km. An empty spinner sends an
				// empty string.
				ArrayList<String> params = new ArrayList<>();
				params.add(((Folder)nationExtSpinner.getSelectedItem()).imagePath);
				params.add(ViewUtils.getTextValue(yearFromEdit));
				params.add(ViewUtils.getTextValue(yearToEdit));
				params.add(setSpinner.getSelectedItem() == null ? "" : ((Citation)setSpinner.getSelectedItem()).summary);
				params.add(themeSpinner.getSelectedItem() == null ? "" : ((Citation)themeSpinner.getSelectedItem()).summary);
				params.add("" + loginState);
				params.add(ViewUtils.getTextValue(valueEdit));
				params.add(ViewUtils.getTextValue(kmEdit));

				viewModel.adapter = AppGlobals.application.createWantedView(
						this, 11, true, params);
				pendingAction = FILTER_LIST;
			}
			else {
				String value = ViewUtils.getTextValue(valueEdit).toUpperCase(Locale.getDefault());
				String km = ViewUtils.getTextValue(kmEdit).toUpperCase(Locale.getDefault());
				// Used as 0/1 flags: an empty field adds no condition. Filtering is a
				// case-insensitive substring match, so value "ab" keeps a row labelled "Tab"
				// ("TAB" contains "AB") when km is empty.
				valueLen = value.length() > 0 ? 1 : 0;
				kmLen = km.length() > 0 ? 1 : 0;

				// With both fields empty, the shared list itself is shown and no copy is made.
				dataList = AbstractAdapter.currentItems;
				if (valueLen > 0 || kmLen > 0) {
					dataList = new ArrayList<>();
					for (Row item : AbstractAdapter.currentItems) {
						if (((valueLen == 0) || item.label.toUpperCase(Locale.getDefault()).contains(value)) &&
							((kmLen == 0) || item.distanceText.toUpperCase(Locale.getDefault()).contains(km))) {
							dataList.add(item);
						}
					}
				}

				updateTable(dataList, null, 1);
			}
		}
		else if (v.getId() == R.id.btnResetFiltro) {
			// Clears every filter control. For the site matched by isColnectSite, the full list is
			// then requested again with only the country path; for other sites the table is
			// rebuilt from the local list.
			setLoginState(0);
			valueEdit.setText("");
			kmEdit.setText("");
			yearFromEdit.setText("");
			yearToEdit.setText("");
			setSpinner.setSelection(0);
			themeSpinner.setSelection(0);

			if (isColnectSite()) {
				ArrayList<String> params = new ArrayList<>();
				params.add(((Folder)nationExtSpinner.getSelectedItem()).imagePath);

				viewModel.adapter = AppGlobals.application.createWantedView(
						this, 11, false, params);
				pendingAction = GET_LOOKUP_ITEMS;
			}
			else
				updateTable(AbstractAdapter.currentItems, null, 1);
		}
		else if (v.getId() == R.id.btnLogin) {
			// Cycles 0 → 1 → 2 → 3 → 0.
			setLoginState(loginState < 3 ? loginState + 1 : 0);
		}
		else if (v.getId() == R.id.btnDownload) {
			// Does nothing when the table is empty or when no row of the shared list is marked.
			if (tableHeaders.getAdapter() == null || tableHeaders.getAdapter().getCount() == 0)
				return;

			boolean hasSelection = false;
			for (Row item : AbstractAdapter.currentItems) {
				if (item.marked) {
					hasSelection = true;
					break;
				}
			}

			if (!hasSelection)
				return;
			else if (nationExtSpinner.getSelectedItemPosition() != 0) {
				checkPositionsThenSave();
			}
			else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.confirm_multiple_download_different_countries)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.yes), new DialogClickListener(this))
						.setNegativeButton(getString(R.string.no), DownloadNoopListener.INSTANCE);
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
		else if (v.getId() == R.id.btnSelectAll || v.getId() == R.id.btnDeselectAll) {
			if (tableHeaders.getAdapter() == null || tableHeaders.getAdapter().getCount() == 0)
				return;

			// Select-all marks every row and gives rows with count 0 a count of 1; deselect-all
			// clears marks, counts and groups. The adapter is only told the data changed and is
			// not rebuilt.
			for (Row item : ((DownloadTableAdapter)tableHeaders.getAdapter()).items) {
				item.marked = (v.getId() == R.id.btnSelectAll);
				if (!item.marked) {
					item.count = 0;
					item.groups = null;
				}
				else if (item.count == 0) {
					item.count = 1;
				}
			}
			((DownloadTableAdapter)tableHeaders.getAdapter()).observable.notifyChanged();
		}
		else if ("DELETE_BUTTON".equals(v.getTag())) {
			// The button's parent row is remembered for the confirmation listeners, which get
			// argument 0 to tell this case from the position check in checkPositionsThenSave.
			deleteRow = (TableRow)v.getParent();

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.confirm_delete_item)
			       .setCancelable(false)
			       .setPositiveButton(getString(R.string.yes), new DownloadSetupListener(this, 0))
			       .setNegativeButton(getString(R.string.no), new DownloadCancelListener(this, 0));
			AlertDialog alert = builder.create();
			alert.show();
		}
		else if ("START_POSITION_BUTTON".equals(v.getTag()) ||
					"END_POSITION_BUTTON".equals(v.getTag())) {
			// The position dialog starts from the button's current text. Its result returns with
			// code 117 for a start button and 118 for an end button, and positionRow tells which
			// row to update.
			positionRow = (TableRow)v.getParent();

			MascheraDialogPosizione.launch(this, resultLauncher,
										   ViewUtils.getButtonText((MyTextButton)v),
										   "", false, downloadMode == VIEW_MODE,
										   null, "START_POSITION_BUTTON".equals(v.getTag()) ? 117 : 118);
		}
	}

	/**
	 * add a position row, preselecting the first volume not yet in the table
	 */
	public final void addPositionRow() {
		// Collects the ids of volumes already used by existing rows, skipping header child 0.
		HashSet<Integer> currentList = new HashSet<>();
		for (int child = 1; child < positionsTable.getChildCount(); child++) {
			TableRow row = (TableRow)positionsTable.getChildAt(child);
			Volume current = (Volume)((MySpinner)row.getChildAt(0)).getSelectedItem();
			currentList.add(current.id);
		}

		Volume selVolume = null;
		// Picks the first volume in subcollections that is not yet used and has position indexes;
		// if none qualifies, selVolume stays null and the spinner keeps its default entry.
		for (Volume volume : AppConfig.subcollections) {
			if (!currentList.contains(volume.id) &&
					CollectionUtils.getPositionIndexes(volume) != null) {
				selVolume = volume;
				break;
			}
		}

		TableRow row = createRow();

		MySpinner spinner = new MySpinner(this);
		BoxSpinnerAdapter spinnerAdapter = new BoxSpinnerAdapter(this, AppConfig.subcollections);
		spinner.setAdapter(spinnerAdapter);
		row.addView(spinner);
		// On each volume choice, the start button gets the volume's position indexes, or 1 1 1
		// when there are none. The end button gets the alternate indexes, or 0 0 0 when the main
		// indexes were missing. view.getParent().getParent() goes from the selected item view
		// through the spinner to the row.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Volume selVolume = (Volume) parent.getSelectedItem();

				// setup default values
				int[] display = CollectionUtils.getPositionIndexes(selVolume);
				((MyTextButton)((TableRow)view.getParent().getParent()).getChildAt(1)).setText(
						Volume.formatPosition(selVolume.id, display == null ? 1 : display[0],
											  display == null ? 1 : display[1], display == null ? 1 : display[2]));
				if (display != null)
					display = CollectionUtils.getPositionIndexesAlt(selVolume);

				((MyTextButton)((TableRow)view.getParent().getParent()).getChildAt(2)).setText(
						Volume.formatPosition(selVolume.id, display == null ? 0 : display[0],
											  display == null ? 0 : display[1], display == null ? 0 : display[2]));
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});

		// These start and end texts are placeholders that the spinner listener replaces once a
		// volume is selected.
		Button volButton = new MyTextButton(this);
		volButton.setPadding(ViewUtils.buttonPadding, ViewUtils.buttonPadding, ViewUtils.buttonPadding, ViewUtils.buttonPadding);
		volButton.setOnClickListener(this);
		volButton.setTag("START_POSITION_BUTTON");
		volButton.setText("1 1 1 1");
		row.addView(volButton);
		
		volButton = new MyTextButton(this);
		volButton.setPadding(ViewUtils.buttonPadding, ViewUtils.buttonPadding, ViewUtils.buttonPadding, ViewUtils.buttonPadding);
		volButton.setOnClickListener(this);
		volButton.setTag("END_POSITION_BUTTON");
		volButton.setText("1 0 0 0");
		row.addView(volButton);

		row.addView(ViewUtils.createIconButton(R.drawable.ics_tool_delete,
				this, "DELETE_BUTTON", R.string.remove));

		if (selVolume != null) {
			// Finds the chosen volume in the adapter by id, scanning from the end, and selects it;
			// the listener above then fills the start and end buttons for it.
			for (int i = spinnerAdapter.getCount() - 1; i >= 0; i--) {
				Volume vol = spinnerAdapter.getItem(i);
				if (vol != null && vol.id == selVolume.id) {
					spinner.setSelection(i);
					break;
				}
			}
		}

		positionsTable.addView(row, ViewUtils.rowLayoutParams);
	}
	
	/**
	 * Always resets the external country spinner to position 0. In VIEW_MODE nothing else happens.
	 * In other modes the entry matching the selected country is selected: by location against name
	 * for the site matched by isColnectSite, by notes otherwise. Then either that country's items
	 * are requested or the table is emptied.
	 */
	public final void restoreCountrySelection() {
		nationExtSpinner.setSelection(0);
		
		// restore selection by looking for the index
		if (downloadMode != VIEW_MODE) {
			Folder current = (Folder)nationSpinner.getSelectedItem();
			int selectedIndex = -1;
			if (isColnectSite()) {
				// Scanning from the end with a break selects the highest index whose value
				// matches.
				for (int idx = nationExtSpinner.getCount() - 1; idx >= 0; idx--) {
					if (((Folder)nationExtSpinner.getItemAtPosition(idx)).name.equals(current.location)) {
						selectedIndex = idx;
						break;
					}
				}
			}
			else {
				for (int idx = nationExtSpinner.getCount() - 1; idx >= 0; idx--) {
					if (((Folder)nationExtSpinner.getItemAtPosition(idx)).notes.equals(current.notes)) {
						selectedIndex = idx;
						break;
					}
				}
			}
			if (selectedIndex != -1)
				nationExtSpinner.setSelection(selectedIndex);
			
			// Position 0 counts as no country, so only a real selection triggers a load request.
			if (nationExtSpinner.getSelectedItemPosition() > 0) {
				ArrayList<String> params = new ArrayList<>();
				params.add(((Folder)nationExtSpinner.getSelectedItem()).imagePath);
				viewModel.adapter = AppGlobals.application.createWantedView(
						this, isColnectSite() ? 11 : 7, false, params);
				pendingAction = GET_LOOKUP_ITEMS;
			}
			else {
				updateTable(new ArrayList<Row>(), "", 1);
			}
		}
	}

	/**
	 * Stores sort type, direction and reserved positions in static AbstractAdapter fields before
	 * the request is created. Both modes send the external country path and then the country path.
	 * VIEW_MODE then finishes without a result through SAVE_FAVORITES; the other modes finish with
	 * result 1 through SAVE_POSITIONS.
	 */
	public final void startDownloadRequest(ArrayList<int[]> importPositions, int sortType, boolean sortAsc) {
		AbstractAdapter.sortMode = sortType;
		AbstractAdapter.ascending = sortAsc;
		AbstractAdapter.reservedSlots = importPositions;

		ArrayList<String> params = new ArrayList<>();
		params.add(((Folder)nationExtSpinner.getSelectedItem()).imagePath);
		if (downloadMode == VIEW_MODE) {
			params.add(((Folder)nationSpinner.getSelectedItem()).imagePath);

			viewModel.adapter = AppGlobals.application.createWantedView(
					this, isColnectSite() ? 15 : 8, false, params);
			pendingAction = SAVE_FAVORITES;
		}
		else {
			params.add(((Folder)nationSpinner.getSelectedItem()).imagePath);

			viewModel.adapter = AppGlobals.application.createWantedView(
				this, isColnectSite() ? 16 : 17, false, params);
			pendingAction = SAVE_POSITIONS;
		}
	}

	public final boolean isColnectSite() {
		// The site is judged by the selected entry's display text, compared without regard to
		// case.
		return ("Colnect".equalsIgnoreCase(siteSpinner.getSelectedItem().toString()));
	}
	
	public final void setLoginState(int value) {
		loginState = value;

		// Values 0, 1 and 2 each have their own icon; 3 and any other value fall to the default
		// icon.
		switch (loginState) {
			case 0:
				loginButton.setImageResource(R.drawable.ics_tool_user_off);
				break;
			case 1:
				loginButton.setImageResource(R.drawable.ics_tool_user_have);
				break;
			case 2:
				loginButton.setImageResource(R.drawable.ics_tool_user_wanted);
				break;
			default:
				loginButton.setImageResource(R.drawable.ics_tool_user_swap);
		}
	}
	
	public final void setAdvancedFiltersVisible(boolean value) {
		loginButton.setVisibility(value ? View.VISIBLE : View.GONE);
		findViewById(R.id.lblAnnoDa).setVisibility(value ? View.VISIBLE : View.GONE);
		yearFromEdit.setVisibility(value ? View.VISIBLE : View.GONE);
		// The year-to label and field stay hidden whenever AppGlobals.loaded is set, even with
		// advanced filters on; in that state onCreate relabels the year-from label as a single
		// year.
		findViewById(R.id.lblAnnoA).setVisibility(AppGlobals.loaded || !value ? View.GONE : View.VISIBLE);
		yearToEdit.setVisibility(AppGlobals.loaded || !value ? View.GONE : View.VISIBLE);
		findViewById(R.id.lblSet).setVisibility(value ? View.VISIBLE : View.GONE);
		setSpinner.setVisibility(value ? View.VISIBLE : View.GONE);
		findViewById(R.id.lblTema).setVisibility(value ? View.VISIBLE : View.GONE);
		themeSpinner.setVisibility(value ? View.VISIBLE : View.GONE);
	}

	/**
	 * Always builds a new adapter. Its selection flag comes from the download button's visibility
	 * as it is before this call changes it. With zero rows, the three selection buttons are set by
	 * ViewUtils.setVisibleIf for a false condition, even just after the multi-selection toggle
	 * showed them. A null dataList counts as zero rows.
	 */
	public final void updateTable(List<Row> dataList, String imagePath, int sortMode) {
		// update table content
		tableHeaders.setAdapter(new DownloadTableAdapter(this,
				dataList, downloadButton.getVisibility() == View.VISIBLE, sortMode, isColnectSite(), downloadMode == VIEW_MODE));
		
		int itemsCount = (dataList == null ? 0 : dataList.size());
		((TextView)findViewById(R.id.txtTotTabella)).setText("" + itemsCount);
		
		ViewUtils.setVisibleIf(downloadButton, itemsCount > 0);
		ViewUtils.setVisibleIf(selectAllButton, itemsCount > 0);
		ViewUtils.setVisibleIf(deselectAllButton, itemsCount > 0);
		
		// update slot boxes
		if (imagePath != null) {
			boolean found = false;
			for (Folder sub : isColnectSite() ? AppGlobals.application.collectionItems : AppGlobals.application.catalogItems) {
				if (sub.imagePath.equals(imagePath)) {
					found = true;
					setSpinner.setAdapter(new TintedArrayAdapter<>(this,
							R.layout.spinner_big_layout, sub.slots));
					themeSpinner.setAdapter(new TintedArrayAdapter<>(this,
							R.layout.spinner_big_layout, sub.slotList));
					break;
				}
			}
			
			if (!found) {
				setSpinner.setAdapter(new TintedArrayAdapter<>(this,
						R.layout.spinner_big_layout, new ArrayList<>()));
				themeSpinner.setAdapter(new TintedArrayAdapter<>(this,
						R.layout.spinner_big_layout, new ArrayList<>()));
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The mode is derived from the help resource: help_ext_list selects UPDATE_GROUPS_MODE,
		// help_download_picture selects DOWNLOAD_MODE, and any other value selects VIEW_MODE. All
		// view binding and state restoring below runs only when the intent has extras.
		initActivity(savedInstanceState, R.string.app_name, R.layout.maschera_download, false);

		Bundle params = getIntent().getExtras();
		if (params != null) {
			helpResId = params.getInt("helpRes");
			if (helpResId == R.string.help_ext_list)
				downloadMode = UPDATE_GROUPS_MODE;
			else if (helpResId == R.string.help_download_picture)
				downloadMode = DOWNLOAD_MODE;
			else
				downloadMode = VIEW_MODE;

			findViewById(R.id.btnConfig).setOnClickListener(this);
			configColnectButton = findViewById(R.id.btnConfigColnect);
			configColnectButton.setOnClickListener(this);
			findViewById(R.id.btnAnnulla).setOnClickListener(this);
			findViewById(R.id.btnFiltro).setOnClickListener(this);
			findViewById(R.id.btnResetFiltro).setOnClickListener(this);
			ImageButton btTemp = findViewById(R.id.btnPreferiti);
			btTemp.setOnClickListener(this);
			// The country-writing button is hidden in VIEW_MODE, and multi-selection can only be
			// toggled in UPDATE_GROUPS_MODE.
			btTemp.setVisibility(downloadMode == VIEW_MODE ? View.GONE : View.VISIBLE);
			btTemp = findViewById(R.id.btnSelezioneMultipla);
			btTemp.setOnClickListener(this);
			btTemp.setVisibility(downloadMode == UPDATE_GROUPS_MODE ? View.VISIBLE : View.GONE);

			downloadButton = findViewById(R.id.btnDownload);
			downloadButton.setOnClickListener(this);
			// The download and select buttons start visible only in VIEW_MODE; saved state may
			// override this below.
			downloadButton.setVisibility(downloadMode == VIEW_MODE ? View.VISIBLE : View.GONE);
			selectAllButton = findViewById(R.id.btnSelectAll);
			selectAllButton.setOnClickListener(this);
			selectAllButton.setVisibility(downloadMode == VIEW_MODE ? View.VISIBLE : View.GONE);
			deselectAllButton = findViewById(R.id.btnDeselectAll);
			deselectAllButton.setOnClickListener(this);
			deselectAllButton.setVisibility(downloadMode == VIEW_MODE ? View.VISIBLE : View.GONE);

			siteSpinner = findViewById(R.id.cboSito);
			siteSpinner.setOnItemSelectedListener(this);
			siteSpinner.setAdapter(new TintedArrayAdapter<>(this,
					R.layout.spinner_big_layout, AppGlobals.application.getLanguageNames(getBaseContext())));
			siteSpinner.setOnTouchListener(this);
			siteSpinner.setOnTouchDownListener(this);
			nationSpinner = findViewById(R.id.cboNazione);
			nationSpinner.setAdapter(CountryAdapter.newInstance(this, false));
			nationExtSpinner = findViewById(R.id.cboNazioneExt);
			nationExtSpinner.setOnItemSelectedListener(this);
			nationExtSpinner.setOnTouchListener(this);
			nationExtSpinner.setOnTouchDownListener(this);
			nationExtSpinner.setAdapter(new TintedArrayAdapter<>(this,
					R.layout.spinner_big_layout, new ArrayList<>()));

			tableHeaders = findViewById(R.id.tabella);

			loginButton = findViewById(R.id.btnLogin);
			loginButton.setOnClickListener(this);
			// The login filter button can only be pressed when ColnectMapCodec.keyPrefix has
			// non-zero length.
			loginButton.setEnabled(ColnectMapCodec.keyPrefix.length() > 0);

			valueEdit = findViewById(R.id.txtValore);
			kmEdit = findViewById(R.id.txtKm);
			yearFromEdit = findViewById(R.id.txtAnnoDa);
			yearToEdit = findViewById(R.id.txtAnnoA);

			setSpinner = findViewById(R.id.cboSet);
			themeSpinner = findViewById(R.id.cboTema);
			themeSpinner.setVisibility(AppGlobals.helpShown ? View.VISIBLE : View.GONE);

			if (AppGlobals.loaded)
				((MyLabel)findViewById(R.id.lblAnnoDa)).setText(getString(R.string.year));

			boolean selColnect = false;
			countryTouched = false;
			siteTouched = false;

			// These keys mirror onSaveInstanceState. A saved set or theme position of -1 means the
			// spinner had no adapter and is skipped.
			if (savedInstanceState != null) {
				selColnect = savedInstanceState.getBoolean("selColnect");
				valueEdit.setText(savedInstanceState.getString("valore"));
				kmEdit.setText(savedInstanceState.getString("km"));
				yearFromEdit.setText(savedInstanceState.getString("annoDa"));
				yearToEdit.setText(savedInstanceState.getString("annoA"));
				setLoginState(savedInstanceState.getInt("login"));

				if (savedInstanceState.getInt("set") != -1)
					setSpinner.setSelection(savedInstanceState.getInt("set"));
				if (savedInstanceState.getInt("tema") != -1)
					themeSpinner.setSelection(savedInstanceState.getInt("tema"));
				if (savedInstanceState.getBoolean("selMultipla")) {
					downloadButton.setVisibility(View.VISIBLE);
					selectAllButton.setVisibility(View.VISIBLE);
					deselectAllButton.setVisibility(View.VISIBLE);
				}
				else {
					downloadButton.setVisibility(View.GONE);
					selectAllButton.setVisibility(View.GONE);
					deselectAllButton.setVisibility(View.GONE);
				}
			}
			else {
				// On a fresh start the country passed as "nazione" is preselected by image path,
				// and the site is treated as not the one matched by isColnectSite.
				Folder folder = (Folder)params.getSerializable("nazione");
				if (folder != null) {
					for (int idx = nationSpinner.getCount() - 1; idx >= 0; idx--) {
						if (((Folder)nationSpinner.getItemAtPosition(idx)).imagePath.equals(folder.imagePath)) {
							nationSpinner.setSelection(idx);
							break;
						}
					}
				}
				selColnect = false;
			}

			// The lists are rebuilt from the start when there is no saved state, or when the list
			// for the saved site is missing. If the site spinner has exactly one entry,
			// collectionItems is used; with more entries, catalogItems is used. A missing or empty
			// list is requested in the background and then GET_SUBCOUNTRIES fills the spinner; a
			// loaded list is applied at once.
			if (savedInstanceState == null ||
					(selColnect && AppGlobals.application.collectionItems == null) ||
					(!selColnect && AppGlobals.application.catalogItems == null)) {
				setSpinner.setAdapter(new TintedArrayAdapter<>(this,
						R.layout.spinner_big_layout, new ArrayList<>()));
				themeSpinner.setAdapter(new TintedArrayAdapter<>(this,
						R.layout.spinner_big_layout, new ArrayList<>()));

				siteSpinner.setSelection(0);
				nationSpinner.setVisibility(View.GONE);
				if (siteSpinner.getAdapter().getCount() == 1 &&
					(AppGlobals.application.collectionItems == null || AppGlobals.application.collectionItems.isEmpty())) {
					viewModel.adapter = AppGlobals.application.createWantedView(
										this, 10, false, null);
					pendingAction = GET_SUBCOUNTRIES;

				}
				else if (siteSpinner.getAdapter().getCount() != 1 &&
						(AppGlobals.application.catalogItems == null || AppGlobals.application.catalogItems.isEmpty())) {
					viewModel.adapter = AppGlobals.application.createWantedView(
										this, 3, false, null);
					pendingAction = GET_SUBCOUNTRIES;
				}
				else {
					nationExtSpinner.setAdapter(new TintedArrayAdapter<>(this,
							R.layout.spinner_big_layout, siteSpinner.getAdapter().getCount() == 1 ?
							AppGlobals.application.collectionItems : AppGlobals.application.catalogItems));

					restoreCountrySelection();
				}
			}
			else {
				// With saved state and a loaded list, both spinners are restored by image path and
				// the table is redrawn from the shared item list. The table is drawn empty when no
				// real external country was saved.
				nationExtSpinner.setAdapter(new TintedArrayAdapter<>(this,
						R.layout.spinner_big_layout, selColnect ?
						AppGlobals.application.collectionItems : AppGlobals.application.catalogItems));

				String nazione = savedInstanceState.getString("nazione");
				String nazioneExt = savedInstanceState.getString("nazioneExt");
				nationSpinner.setVisibility(savedInstanceState.getBoolean("cboNazioneVisible") ? View.VISIBLE : View.GONE);

				for (int idx = nationSpinner.getCount() - 1; idx >= 0; idx--) {
					if (((Folder)nationSpinner.getItemAtPosition(idx)).imagePath.equals(nazione)) {
						nationSpinner.setSelection(idx);
						break;
					}
				}

				for (int idx = nationExtSpinner.getCount() - 1; idx >= 0; idx--) {
					if (((Folder)nationExtSpinner.getItemAtPosition(idx)).imagePath.equals(nazioneExt)) {
						nationExtSpinner.setSelection(idx);
						break;
					}
				}

				updateTable(nationExtSpinner.getSelectedItemPosition() > 0 ? AbstractAdapter.currentItems :
						new ArrayList<Row>(),
						nationExtSpinner.getSelectedItemPosition() > 0 && selColnect ? ((Folder)nationExtSpinner.getSelectedItem()).imagePath : "", 1);
			}

			setAdvancedFiltersVisible(selColnect);
			configColnectButton.setVisibility(selColnect ? View.VISIBLE : View.GONE);
		}

		// The launcher dispatches results to ActionDispatcher; every launch in this screen that
		// uses resultLauncher sends its result there.
		resultLauncher = registerForActivityResult(new StartActivityForResult(), new ActionDispatcher(this));
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// Acts only after the user has touched this spinner, so selections made by code in
		// onCreate or restoreCountrySelection do not reload anything.
		if (parent.getId() == R.id.cboNazioneExt && countryTouched) {
			valueEdit.setText("");
			kmEdit.setText("");
			yearFromEdit.setText("");
			yearToEdit.setText("");
			setLoginState(0);
			setSpinner.setSelection(0);
			themeSpinner.setSelection(0);
			if (downloadMode == VIEW_MODE)
				nationSpinner.setSelection(0);

			boolean selColnect = isColnectSite();
			// A real country (position above 0) requests its items. In VIEW_MODE the country
			// spinner is shown and then matched to the external entry: by name for the site
			// matched by isColnectSite, otherwise by notes against the image path's last segment
			// ("eu/it" gives "it"). A match selects it and hides the spinner again.
			if (nationExtSpinner.getSelectedItemPosition() > 0) {
				ArrayList<String> params = new ArrayList<>();
				params.add(((Folder)nationExtSpinner.getSelectedItem()).imagePath);
				viewModel.adapter = AppGlobals.application.createWantedView(
						this, selColnect ? 11 : 7, false, params);
				pendingAction = GET_LOOKUP_ITEMS;
				nationSpinner.setVisibility(downloadMode == VIEW_MODE ? View.VISIBLE : View.GONE);

				if (downloadMode == VIEW_MODE) {
					String codeExt = ((Folder)nationExtSpinner.getSelectedItem()).imagePath;
					String cbExt = ((Folder)nationExtSpinner.getSelectedItem()).name;
					if (codeExt.indexOf('/') != -1) {
						int devider = codeExt.lastIndexOf('/');
						codeExt = codeExt.substring(devider + 1);
					}
					for (int idx = nationSpinner.getCount() - 1; idx >= 0; idx--) {
						if (((selColnect && ((Folder)nationSpinner.getItemAtPosition(idx)).name.equals(cbExt)) ||
							 (!selColnect && ((Folder)nationSpinner.getItemAtPosition(idx)).notes.equals(codeExt)))) {
							nationSpinner.setSelection(idx);
							nationSpinner.setVisibility(View.GONE);
							break;
						}
					}

					// no matching country found: ask the user to choose one
					if (nationSpinner.getVisibility() == View.VISIBLE)
						ToolTipUtility.showViewToolTip(this, nationSpinner, getString(R.string.tutorial_wanted_choose_country));
				}

			}
			else {
				updateTable(new ArrayList<Row>(), "", 1);
				nationSpinner.setVisibility(View.GONE);
			}
		}
		else if (parent.getId() == R.id.cboSito && siteTouched) {
			setLoginState(0);
			valueEdit.setText("");
			kmEdit.setText("");
			yearFromEdit.setText("");
			yearToEdit.setText("");
			setSpinner.setSelection(0);
			themeSpinner.setSelection(0);

			boolean selColnect = isColnectSite();
			setAdvancedFiltersVisible(selColnect);
			configColnectButton.setVisibility(selColnect ? View.VISIBLE : View.GONE);

			// if not loaded yet, ask the nation list for the site
			if ((selColnect && (AppGlobals.application.collectionItems == null || AppGlobals.application.collectionItems.isEmpty())) ||
					(!selColnect && (AppGlobals.application.catalogItems == null || AppGlobals.application.catalogItems.isEmpty()))) {
				viewModel.adapter = AppGlobals.application.createWantedView(
						this, selColnect ? 10 : 3, false, null);
				pendingAction = GET_SUBCOUNTRIES;
			}
			else {
				nationExtSpinner.setAdapter(new TintedArrayAdapter<>(this,
						R.layout.spinner_big_layout, selColnect ?
						AppGlobals.application.collectionItems : AppGlobals.application.catalogItems));

				restoreCountrySelection();
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// When the user-touched spinner loses its selection, the table is emptied and the set and
		// theme spinners are reset to empty lists.
		if (parent.getId() == R.id.cboNazioneExt && countryTouched)
			updateTable(new ArrayList<Row>(), "", 1);
		else if (parent.getId() == R.id.cboSito && siteTouched)
			updateTable(new ArrayList<Row>(), "", 1);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Saves the fields that onCreate reads back under the same keys; a set or theme position
		// of -1 marks a spinner that had no adapter.
		outState.putBoolean("selColnect", isColnectSite());

		outState.putString("nazione", ((Folder)nationSpinner.getSelectedItem()).imagePath);
		outState.putString("nazioneExt", nationExtSpinner.getSelectedItem() != null ? ((Folder)nationExtSpinner.getSelectedItem()).imagePath : "");
		outState.putBoolean("cboNazioneVisible", nationSpinner.getVisibility() == View.VISIBLE);
		outState.putBoolean("selMultipla", downloadButton.getVisibility() == View.VISIBLE);
		outState.putString("valore", ViewUtils.getTextValue(valueEdit));
		outState.putString("km", ViewUtils.getTextValue(kmEdit));
		outState.putString("annoDa", ViewUtils.getTextValue(yearFromEdit));
		outState.putString("annoA", ViewUtils.getTextValue(yearToEdit));
		outState.putInt("set", setSpinner.getAdapter() == null ? -1 : setSpinner.getSelectedItemPosition());
		outState.putInt("tema", themeSpinner.getAdapter() == null ? -1 : themeSpinner.getSelectedItemPosition());
		outState.putInt("login", loginState);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the spinner still handle the touch itself, while ACTION_UP also
		// reports a click.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			v.performClick();
		}
		return false;
	}

	@Override
	public void onTouchDown(View view) {
		// Marks which spinner the user pressed; onItemSelected and onNothingSelected check these
		// flags before reacting.
		if (view.getId() == R.id.cboNazioneExt) {
			countryTouched = true;
		}
		else if (view.getId() == R.id.cboSito) {
			siteTouched = true;
		}
	}
}
