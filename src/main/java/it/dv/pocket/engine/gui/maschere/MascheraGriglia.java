/*
 * Shows the collection's items in a zoomable grid with paging, filtering and sorting, in one of
 * two views: the photo adapter or the verso adapter. onCreate binds the controls and restores the
 * paging and sort state, and onStart may build search criteria from the launching intent's extras.
 * Nearly every user action ends in reloadGrid, which hides the table, shows a progress bar,
 * disables the toolbar and runs ActivityRefresh on the shared executor. Pinch gestures in onTouch
 * call applyZoom, which resizes the cells of whichever adapter the grid holds, then
 * applyGridLayout resizes the grid and its existing children.
 */
package it.dv.pocket.engine.gui.maschere;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import grid.GridLayoutInfo;
import app.search.SearchCriteria;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.MyGridView;
import it.dv.pocket.engine.gui.MySpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.host.AppGlobals;
import app.host.BasicMenuActivity;

import app.actions.CsvExporter;
import app.actions.VersoGridAdapter;
import app.actions.ViewUtils;
import app.actions.CoinGridAdapter;
import app.actions.WantedListHelper;
import app.actions.TintedArrayAdapter;
import app.actions.CollectionUtils;
import app.actions.AppConfig;

import app.coin.insert.FilterLauncher;
import app.coin.insert.ItemActionListener;

import app.model.Album;
import app.model.DefaultRow;
import app.model.Folder;
import app.model.Row;

import app.dispatch.ActivityRefresh;
import app.dispatch.ActionDispatcher;
import app.dispatch.ActivityLauncher;

import me.piruin.quickaction.ActionItem;
import me.piruin.quickaction.QuickAction;

/**
 * Acts as its own listener for button clicks, grid item clicks, grid touches (for pinch zoom) and
 * the sort spinner's selection.
 */
public class MascheraGriglia extends BasicMenuActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener {

	public MyGridView grid;
	public CoinGridAdapter fotoAdapter;
	public VersoGridAdapter versoAdapter;
	public MyCheckButton chkFoto, chkVerso, chkOrdinamento;
	public MyButton btnDelCol;
	public MySpinner ordinamentoSpinner;
	/**
	 * columnCount is 5 in portrait and 9 in landscape by default. touchMode is 2 while a pinch is
	 * active and 0 otherwise. sortMode and sortField are saved under "ordinamento" and "campoOrd",
	 * and sortField is also the spinner index.
	 */
	public int columnCount, touchMode = 0, sortMode = 2, sortField = 0;
	public boolean showWanted = false;
	public String filterText = null;
	public ActivityResultLauncher<Intent> resultLauncher;
	public SearchCriteria searchCriteria;
	/**
	 * Static, so it is shared by every instance; the CSV export button writes out whatever list it
	 * holds.
	 */
	public static List<Row> gridItems;
	public GridLayoutInfo versoLayout;
	public GridLayoutInfo fotoLayout;
	/**
	 * startPointer is where the current page begins; startNextPage is where the next one begins,
	 * or -1 when no next page is known.
	 */
	public int startPointer, startNextPage;
	/**
	 * Stack of earlier startPointer values: Add pushes onto it when paging forward, and Del pops
	 * from it when paging back.
	 */
	public ArrayList<Integer> backPointers = new ArrayList<Integer>();

	// Zoom (gesto pinch)
	public final PointF pinchCenter = new PointF();
	/**
	 * Despite its name, holds the finger spacing in pixels at the last zoom step, not a scale
	 * factor.
	 */
	public float zoomScale = 1f;

	public boolean lastVersoGrid = true;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		initActivity(savedInstanceState, R.string.help_grid, R.layout.maschera_griglia, true);

		// Resets the column count for the current orientation, so it is not carried across a
		// recreation.
		columnCount = ViewUtils.isPortrait(this) ? 5 : 9;

		// Recupero i controlli
		grid = (MyGridView) findViewById(R.id.grigliaGrN);
		grid.setOnTouchListener(this);
		grid.setOnItemClickListener(this);

		findViewById(R.id.btnFiltro).setOnClickListener(this);
		findViewById(R.id.btnSet).setOnClickListener(this);
		findViewById(R.id.btnGroup).setOnClickListener(this);
		findViewById(R.id.btnConfigThumb).setOnClickListener(this);
		chkFoto = (MyCheckButton) findViewById(R.id.chkGrNFoto);
		chkFoto.setOnClickListener(this);
		chkVerso = (MyCheckButton) findViewById(R.id.chkGrNVerso);
		chkVerso.setOnClickListener(this);
		chkVerso.setChecked(true);
		// The verso toggle is only offered when exactly two collections exist.
		chkVerso.setVisibility(AppGlobals.collectionCount == 2 ? View.VISIBLE : View.GONE);
		btnDelCol = (MyButton) findViewById(R.id.btnGrNDelCol);
		btnDelCol.setOnClickListener(this);
		findViewById(R.id.btnGrNAddCol).setOnClickListener(this);
		findViewById(R.id.btnExportCsv).setOnClickListener(this);
		chkOrdinamento = (MyCheckButton) findViewById(R.id.chkVersoOrdinamento);
		chkOrdinamento.setOnClickListener(this);
		ordinamentoSpinner = (MySpinner) findViewById(R.id.cboColonnaOrdinamento);
		ordinamentoSpinner.setOnItemSelectedListener(this);
		ordinamentoSpinner.setAdapter(new TintedArrayAdapter(this, R.layout.spinner_big_layout, AppGlobals.application.getCollectionNames(getBaseContext())));


		if (savedInstanceState != null) {
			backPointers = savedInstanceState.getIntegerArrayList("pilaBackPointers");
			// A saved bundle can lack the list, so an empty stack is used to keep later size() and
			// add() calls from failing.
			if (backPointers == null) backPointers = new ArrayList<Integer>();
			startPointer = savedInstanceState.getInt("startPointer");
			startNextPage = savedInstanceState.getInt("startNextPage");
			searchCriteria = savedInstanceState.getParcelable("criterioRicerca");
			showWanted = savedInstanceState.getBoolean("showWanted");
			sortMode = savedInstanceState.getInt("ordinamento");
			sortField = savedInstanceState.getInt("campoOrd");
			lastVersoGrid = savedInstanceState.getBoolean("lastVersoGrid", true);
		} else {
			backPointers.clear();
			startPointer = 0;
			// -1 marks that no next page is known yet.
			startNextPage = -1;
			searchCriteria = null;
			showWanted = false;
			sortMode = 2;
			sortField = 0;
		}

		ordinamentoSpinner.setSelection(sortField);

		// The launcher is registered while the activity is being created, and the filter, set,
		// group and config dialogs all return through this ActionDispatcher.
		resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActionDispatcher(this));

	}


	@Override
	public void onViewsReady() {
		if (versoAdapter != null) {
			versoAdapter.setCellSize(20);
			versoAdapter.notifyDataSetChanged();
		}
		// A scale of 0 gives a step of 0, so this re-applies the layout with unchanged cell sizes;
		// for the verso adapter it also enforces the 20 px minimum.
		applyZoom(0);
	}


	@Override
	public void onStart() {
		super.onStart();

		// Carico lo stato dell'opzione CHECKFOTOPAGINE
		chkFoto.setChecked("1".equals(AppConfig.getConfig("CHECKFOTOPAGINE")));

		// With no items there is nothing to show; only the photo toggle is refreshed.
		if (AppGlobals.application.items.size() == 0) return;

		// Recupero l'eventuale criterio iniziale
		Bundle b = getIntent().getExtras();
		if (b != null) {
			if (b.containsKey("criterioRicerca")) {

				// Explicit criteria from the caller win over the separate country, year, price and
				// "last" extras.
				searchCriteria = b.getParcelable("criterioRicerca");
				showWanted = b.getBoolean("showWanted", false);

			} else if (b.containsKey("nome_nazione") || b.containsKey("anno") || b.containsKey("prezzo") || b.containsKey("last")) {

				Folder country = b.containsKey("nome_nazione") ? CollectionUtils.findFolder(b.getString("nome_nazione"), AppGlobals.application.items) : null;
				// -100000 is the "not set" value kept when an extra is missing or does not parse.
				int year = -100000, yearTo = -100000;
				double valoreDa = -100000.0;
				try {
					String s = b.getString("anno");
					if (s != null) year = Integer.parseInt(s);
				} catch (Exception ignore) {}
				try {
					String ss = b.getString("prezzo");
					if (ss != null) valoreDa = Double.parseDouble(ss);
				} catch (Exception ignore) {}

				ArrayList<String> pageNationList = null;
				if (country != null) {
					pageNationList = new ArrayList<String>();
					pageNationList.add(country.imagePath);
				}

				// Builds criteria limited to the given folder's image path, year, start value and
				// "last" key; every other filter stays at its zero or null default.
				searchCriteria = new SearchCriteria(pageNationList, 0, year, b.getString("last"), 0, valoreDa, 0, 0.0, 0, 0.0, 0, 0, b.getBoolean("flgSubColl") ? 1 : 0, 0, 0, null, null, null, 0, 0, 0, 0, 0, null, null, null, 0, b.getBoolean("related", false), 0, 0, yearTo, -100000, null, 0, 0);
				showWanted = false;
			}

			// Ricalcolo l'indice di ordinamento in base al criterio di ricerca
			sortField = 0;
			if (searchCriteria != null) {
				// Picks sort column 1 when the criteria have exactly one filter value, and 19 when
				// they carry no order of their own.
				if (searchCriteria.filterValues != null && searchCriteria.filterValues.size() == 1) sortField = 1;
				else if (!searchCriteria.hasOrder) sortField = 19;
			}

		}

		// Restores the grid type chosen before the last save; it defaults to true, the verso grid.
		chkVerso.setChecked(lastVersoGrid);

		reloadGrid();

	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		columnCount = ViewUtils.isPortrait(this) ? 5 : 9;
		reloadGrid();
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		// Aggiungo agli argomenti di uscita la selezione del checkbox che indica il tipo di griglia da visualizzare
		outState.putBoolean("lastVersoGrid", chkVerso.checked);

		// Aggiungo gli altri valori
		outState.putParcelable("criterioRicerca", searchCriteria);
		outState.putBoolean("showWanted", showWanted);
		outState.putIntegerArrayList("pilaBackPointers", backPointers);
		outState.putInt("startPointer", startPointer);
		outState.putInt("startNextPage", startNextPage);
		outState.putInt("ordinamento", sortMode);
		outState.putInt("campoOrd", sortField);

		// Mantengo in memoria la scelta dell'ultima tipologia di griglia, per ripristinarla in onStart
		lastVersoGrid = chkVerso.checked;

	}


	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.chkGrNFoto || id == R.id.chkGrNVerso || id == R.id.chkVersoOrdinamento) {
			// I checkbox ricaricano soltanto la griglia
		} else if (id == R.id.btnGrNDelCol) {
			// Del pages back when past the first page: the current start becomes the next page and
			// the previous start is popped. On the first page it instead removes a column, never
			// going below 1.
			if (startPointer > 0) {
				columnCount = ViewUtils.isPortrait(this) ? 5 : 9;
				startNextPage = startPointer;
				if (backPointers.size() > 0)
					startPointer = backPointers.remove(backPointers.size() - 1);
				else
					startPointer = 0;
			} else {
				if (columnCount > 1) columnCount--;
			}
		} else if (id == R.id.btnGrNAddCol) {
			// Add pages forward when a next page is known, resetting the columns. For example,
			// start 0 and next 40 give stack [0], start 40 and next -1; a Del then restores start
			// 0 and next 40. Otherwise it adds a column.
			if (startNextPage > -1) {
				columnCount = ViewUtils.isPortrait(this) ? 5 : 9;
				backPointers.add(startPointer);
				startPointer = startNextPage;
				startNextPage = -1;
			} else {
				columnCount++;
			}
		} else if (id == R.id.btnFiltro) {
			// Returns without reloading, because the filter result arrives through the launcher's
			// dispatcher.
			FilterLauncher.openFilter(this, resultLauncher, false, searchCriteria);
			return;
		} else if (id == R.id.btnSet) {
			// Opens the set dialog at group level 1 with request code 111. The group filter is
			// skipped when the criteria say so, and the only filter value is passed when there is
			// exactly one.
			MascheraDialogSet.open(this, resultLauncher, (searchCriteria != null && !searchCriteria.noGroupFilter) ?
					Album.filter(searchCriteria.filterValues, 1) : null, (searchCriteria == null || searchCriteria.filterValues == null || searchCriteria.filterValues.size() != 1) ? null : searchCriteria.filterValues.get(0), null, 1, 111);
			return;
		} else if (id == R.id.btnGroup) {
			// Same as the set button, but at group level 2 with request code 137.
			MascheraDialogSet.open(this, resultLauncher, (searchCriteria != null && !searchCriteria.noGroupFilter) ?
					Album.filter(searchCriteria.filterValues, 2) : null, (searchCriteria == null || searchCriteria.filterValues == null || searchCriteria.filterValues.size() != 1) ? null : searchCriteria.filterValues.get(0), null, 2, 137);
			return;
		} else if (id == R.id.btnExportCsv) {
			CsvExporter.exportCsv(this, null, gridItems);
			return;
		} else if (id == R.id.btnConfigThumb) {
			// Request code 114 identifies the thumbnail config result to the dispatcher.
			ActivityLauncher.launchForResult(MascheraDialogConfigPage.class, null, this, resultLauncher, 114);
			return;
		} else {
			// Clicks from any other view are ignored and do not reload.
			return;
		}

		reloadGrid();

	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// Any change of sort column rebuilds the grid.
		reloadGrid();
	}


	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

		// Grid entries are either rows or folders.
		if (grid.getItemAtPosition(arg2) instanceof Row) {

			Row v = (Row) grid.getItemAtPosition(arg2);
			// Default rows get the wanted-list quick actions; other rows get the general row
			// actions.
			if (v instanceof DefaultRow) {
				WantedListHelper.createQuickActions(this, (DefaultRow) v, searchCriteria, null).show(arg1);
			} else {
				ViewUtils.showRowActions(this, v, arg1, true, arg2, searchCriteria);
			}

		} else {

			final Folder p = (Folder) grid.getItemAtPosition(arg2);
			if (p == null) return;
			// Folders without a visible name have no menu.
			if (p.name == null || p.name.trim().length() == 0) return;

			QuickAction ca = new QuickAction(this);
			// Item 0 shows the folder name with no icon (-1), acting as a header.
			ca.addActionItem(new ActionItem(0, p.name, -1));
			ca.addActionItem(new ActionItem(1, getString(R.string.country_detail), R.drawable.ics_tool_countries_on));
			ca.addActionItem(new ActionItem(2, getString(R.string.add), R.drawable.ics_tool_insert));
			final int ics_tool_grid = R.drawable.ics_tool_grid;
			ca.addActionItem(new ActionItem(3, getString(R.string.grid), ics_tool_grid));
			final int ics_tool_tables = R.drawable.ics_tool_tables;
			ca.addActionItem(new ActionItem(4, getString(R.string.table_subtitle), ics_tool_tables));
			final int ics_tool_stats = R.drawable.ics_tool_stats;
			ca.addActionItem(new ActionItem(5, getString(R.string.total), ics_tool_stats));
			// The historical grid, table and total entries appear only for folders that have
			// links.
			if (p.links.size() > 0) {
				ca.addActionItem(new ActionItem(6, getString(R.string.grid_historical), ics_tool_grid));
				ca.addActionItem(new ActionItem(7, getString(R.string.table_historical), ics_tool_tables));
				ca.addActionItem(new ActionItem(8, getString(R.string.total_historical), ics_tool_stats));
			}
			// The listener gets the folder and its position so it can act on the chosen item id.
			ca.setOnActionItemClickListener(new ItemActionListener(this, p, arg2));
			ca.show(arg1);

		}

	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Reports a click to the view on each touch event, as Android accessibility expects from
		// custom touch listeners.
		v.performClick();

		// Masking strips the pointer index so multi-touch actions match their base constants.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {

			// Inizio del primo tocco
			case MotionEvent.ACTION_DOWN:
				break;

			// Inizio di qualunque tocco successivo al primo
			case MotionEvent.ACTION_POINTER_DOWN:
				zoomScale = getPinchSpacing(event);
				// Spacings of 5 px or less are ignored, so later ratios never divide by a
				// near-zero start.
				if (zoomScale > 5) {
					pinchCenter.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
					touchMode = 2;
				}
				// Second-finger events are consumed so the grid does not treat them as a click or
				// scroll.
				return true;

			// Spostamento
			case MotionEvent.ACTION_MOVE:
				if (touchMode == 2) {
					float newSpacing = getPinchSpacing(event);
					// A step is applied once the spacing has changed by 10% since the previous
					// step, whose spacing is then replaced by the new one.
					float ratio = newSpacing / zoomScale;
					// For example, with spacing 100, a move to 112 gives ratio 1.12 and a step of
					// +4 px, while 85 gives about 0.85, which maps to -4 px.
					if (newSpacing > 5f && (ratio >= 1.1f || ratio <= 1 / 1.1f)) {
						applyZoom(ratio);
						zoomScale = newSpacing;
					}
				}
				return true;

			// Fine di qualunque tocco successivo al primo
			case MotionEvent.ACTION_POINTER_UP:
				break;

			// Fine dall'ultimo tocco
			case MotionEvent.ACTION_UP:
				// Ending a pinch consumes the up event so it does not also register as an item
				// click.
				if (touchMode == 2) {
					touchMode = 0;
					return true;
				}
				break;
		}

		// Any other event ends pinch mode and is passed on, so single taps and scrolls reach the
		// grid.
		touchMode = 0;
		return false;

	}


	/**
	 * @param e
	 * @return la distanza tra i due punti toccati (per calcolare lo zoom)
	 */
	public final float getPinchSpacing(MotionEvent e) {
		// Needs at least two pointers; returns the distance between the first two.
		float x = e.getX(0) - e.getX(1);
		float y = e.getY(0) - e.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}


	public final void applyZoom(float scale) {
		// The step is 4 times the whole part of the ratio, or of minus its reciprocal when
		// shrinking. A ratio of 1.5 adds 4 px and 2.3 adds 8 px, while 0.4 gives -(2.5), which
		// becomes -2 and then -8 px.
		if (grid.getAdapter() instanceof CoinGridAdapter) {
			fotoAdapter.resizeCells((4 * (int) ((scale >= 1) ? scale : ((scale > 0) ? -(1 / scale) : 0))));
			applyGridLayout(grid, true);
		} else {
			int val = versoAdapter.cellSize;
			val += (4 * (int) ((scale >= 1) ? scale : ((scale > 0) ? -(1 / scale) : 0)));
			// Verso cells never shrink below 20 px.
			if ((versoAdapter.cellSize = val) < 20) versoAdapter.cellSize = 20;
			// New parameters are built from the new size so applyGridLayout's cells and later
			// views use it.
			versoAdapter.cellParams = new AbsListView.LayoutParams(versoAdapter.cellSize, versoAdapter.cellSize);
			applyGridLayout(grid, false);
		}
	}


	public final void applyGridLayout(GridView gridView, boolean isFotoAdapter) {

		AbsListView.LayoutParams cellParams = null;
		int cellDim, nRow, nCol;

		if (isFotoAdapter) {
			// A photo layout cannot be applied before the photo adapter exists.
			if (fotoAdapter == null) return;
			fotoAdapter.showAll = chkFoto.checked;
			fotoAdapter.altMode = chkVerso.checked;
			cellDim = fotoAdapter.cellSize;
			nRow = fotoLayout.rows;
			nCol = fotoLayout.cols;

			// Fails fast if the photo adapter has no grid data.
			Objects.requireNonNull(fotoAdapter.grid);
			if (!AppGlobals.compactGrid) {
				// Photo cells are twice as wide as they are tall, so the width doubles: cell 40
				// and 5 columns give (40+5)*5*2 = 450 px, with 5 and 6 px of spacing per cell.
				gridView.getLayoutParams().width = (cellDim + 5) * nCol * 2;
				gridView.getLayoutParams().height = (cellDim + 6) * nRow;
				cellParams = new AbsListView.LayoutParams(cellDim * 2, cellDim);
			}

		} else {
			versoAdapter.showPhotos = chkFoto.checked;
			cellDim = versoAdapter.cellSize;
			nRow = versoLayout.rows;
			nCol = versoLayout.cols;

			if (!AppGlobals.compactGrid) {
				gridView.getLayoutParams().width = (cellDim + 5) * nCol;
				gridView.getLayoutParams().height = (cellDim + 6) * nRow;
				cellParams = new AbsListView.LayoutParams(cellDim, cellDim);
			}
		}

		// Compact mode overrides both views with square cells and no doubled width.
		if (AppGlobals.compactGrid) {
			gridView.getLayoutParams().width = (cellDim + 5) * nCol;
			gridView.getLayoutParams().height = (cellDim + 6) * nRow * 1;
			cellParams = new AbsListView.LayoutParams(cellDim, cellDim);
		}

		// Existing children are resized directly, since the adapter's new size only reaches views
		// it creates later.
		for (int i = gridView.getChildCount(); --i >= 0; )
			gridView.getChildAt(i).setLayoutParams(cellParams);

	}


	public void reloadGrid() {

		// The Del button is enabled only while more than one column remains.
		ViewUtils.setButtonEnabled(btnDelCol, columnCount > 1);
		// With an empty collection, only the button state above is updated.
		if (AppGlobals.application.items.size() == 0) return;
		// The table is hidden, progress is shown and the toolbar is disabled until the refresh
		// finishes.
		findViewById(R.id.scrollTabella).setVisibility(View.GONE);
		findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
		ViewUtils.setChildrenEnabled((ViewGroup) findViewById(R.id.toolbar), false);
		// The sort controls and CSV export appear only for criteria that support sorting.
		if (searchCriteria != null && searchCriteria.isSortable()) {
			ordinamentoSpinner.setVisibility(View.VISIBLE);
			chkOrdinamento.setVisibility(View.VISIBLE);
			findViewById(R.id.btnExportCsv).setVisibility(View.VISIBLE);
		} else {
			ordinamentoSpinner.setVisibility(View.GONE);
			chkOrdinamento.setVisibility(View.GONE);
			findViewById(R.id.btnExportCsv).setVisibility(View.GONE);
		}

		// The rebuild runs off the UI thread on the shared executor.
		AppGlobals.executorHolder.executor.execute(new ActivityRefresh(this));

	}
}
