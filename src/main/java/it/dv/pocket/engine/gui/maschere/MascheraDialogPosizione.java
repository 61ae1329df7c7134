/*
 * Lets the user choose a new volume, page and grid cell for a coin, and returns the choice to the
 * caller as the string "volume page row column". onStart reads the coin's current position, its
 * country, the wanted flag and the positions already handed out from the launch extras. It then
 * fills three spinners (volume, page, pages already used by that country) and draws the page
 * through loadVolume and loadGrid. A cell click goes through onItemClick to returnNewPosition,
 * which sets the result and finishes. Spinner selections reload the grid only after the user has
 * touched that spinner, so selections made by code do not trigger a second reload.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import grid.GridLayoutInfo;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MySpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.host.BasicMenuActivity;
import app.host.AppGlobals;
import app.host.ToolTipUtility;

import app.actions.ViewUtils;
import app.actions.CoinGridAdapter;
import app.actions.TintedArrayAdapter;
import app.actions.BoxSpinnerAdapter;
import app.actions.AppConfig;
import app.actions.CollectionUtils;

import app.coin.insert.PositionDialogClickListener;
import app.coin.insert.CancelClickListener;

import app.model.Row;
import app.model.Volume;
import app.model.Folder;

import app.dispatch.ActivityLauncher;
import app.dispatch.ActivityRefresh;

import androidx.activity.result.ActivityResultLauncher;

import gesture.TouchTracker;
import gesture.PageNavigation;

import app.pages.PageStateAdapter;

/**
 * Mostra il dialog del cambio posizione di una moneta
 * 
 */
public class MascheraDialogPosizione extends BasicMenuActivity 
	implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, PageNavigation, MySpinner.TouchDownListener {
	
	public MySpinner volumeSpinner;
	public MySpinner pageSpinner;
	public MySpinner countryPagesSpinner;
	public GridView grid;
	/**
	 * Id of the first subcollection, or 1 when there is none; used wherever no volume can be
	 * parsed or chosen.
	 */
	public int defaultVolume = 1;
	/**
	 * When true, an occupied cell never offers the overwrite confirmation; the user only gets the
	 * tooltip.
	 */
	public boolean wanted = false;
	/**
	 * dispatchTouchEvent feeds it every touch event, and onCreate sets its navigation to this
	 * activity.
	 */
	public final TouchTracker touchTracker = new TouchTracker();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		initActivity(savedInstanceState, R.string.help_dialog_position, R.layout.maschera_dialog_posizione, false);
		//impostiamo il layout ed i behaviours
		//impostiamo la grandezza
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		findViewById(R.id.btnAnnulla).setOnClickListener(this);
		volumeSpinner = (MySpinner)findViewById(R.id.cboVolume);
		volumeSpinner.setOnItemSelectedListener(this);
		pageSpinner = (MySpinner)findViewById(R.id.cboPagina);
		pageSpinner.setOnItemSelectedListener(this);
		// Each spinner gets two listeners: onTouch turns ACTION_UP into a click, and onTouchDown
		// raises the spinner's touched flag, which onItemSelected checks.
		volumeSpinner.setOnTouchListener(this);
		volumeSpinner.setOnTouchDownListener(this);
		pageSpinner.setOnTouchListener(this);
		pageSpinner.setOnTouchDownListener(this);
		countryPagesSpinner = (MySpinner)findViewById(R.id.cboCountryPages);
		countryPagesSpinner.setOnItemSelectedListener(this);
		countryPagesSpinner.setOnTouchListener(this);
		countryPagesSpinner.setOnTouchDownListener(this);
		grid = (GridView)findViewById(R.id.griglia);
		grid.setOnItemClickListener(this);
		touchTracker.navigation = this;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(!AppConfig.isReadOnly()) {		
			Row moneta = (Row)grid.getItemAtPosition(position);
			// A cell is accepted at once when its Row has timestamp 0, or when it is the coin's
			// own starting position held in the fields set by onStart.
			if(moneta.timestamp == 0L ||
				(moneta.zoneCode == volume && moneta.blockCode == page && moneta.lotCode == row && moneta.spaceCode == column)) {
				returnNewPosition(position);	
				return;
			}
			// The overwrite dialog is reached only for cell status -1 while wanted is false; every
			// other occupied cell gets a five-second tooltip.
			if(!(gridAdapter.grid.getCellStatus(position) == -1 && !wanted)) {
				ToolTipUtility.showToolTip(this, getText(R.string.selectFreePosition), 5000L);
				return;
			}
			final int _position = position;
			final Row _moneta = moneta;
			// Yes passes the clicked index and row to PositionDialogClickListener; No goes to the
			// shared CancelClickListener.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.overwritePositionForWanted)
			       .setCancelable(false)
			       .setPositiveButton(getString(R.string.yes), new PositionDialogClickListener(this, _position, _moneta))
				   .setNegativeButton(getString(R.string.no),CancelClickListener.INSTANCE);
			builder.create().show();
		} else {
			String text = ViewUtils.text;
			ToolTipUtility.showToolTip(this, getText(R.string.alert_readonly_mode), 5000L);
		}
	}
	
	/**
	 * Starting position parsed in onStart, falling back to defaults; loadGrid and loadVolume take
	 * their own parameters and never change these fields.
	 */
	public int volume, page, row, column;
	/**
	 * Set by onTouchDown. Cleared in onStart and by code-driven reloads, so selections made by
	 * code are not treated as user choices.
	 */
	public boolean volumeTouched, pageTouched, countryTouched;

	@Override
	public void onStart() {
		super.onStart();
		// Flags are cleared on every start, so the selections made below cannot reload the grid a
		// second time.
		volumeTouched = false;
		pageTouched = false;
		countryTouched = false;
		final Bundle extras = getIntent().getExtras();
		if(extras != null){
			// Expected as "volume page row column" separated by single spaces; a null string
			// leaves fields null, and each parse below then falls back to its default.
			String cell = extras.getString("posizione");
			String fields[] = cell == null ? null : cell.trim().split(" ");
			String nation = extras.getString("nazione");
			wanted = extras.getBoolean("wanted");
			newPositions = extras.getCharSequenceArrayList("newPositions");
			//dati del volume
			final List<Folder> nations = AppGlobals.application.items;
			HashMap<String, Long> posizioni = new HashMap<String, Long>();
			for(Folder nazione : nations) {
				if(!nazione.imagePath.equals(nation))
					continue;
				for(Row amble : nazione.items) {
					if(amble.zoneCode > 0 && amble.blockCode > 0) {
						Long cronologia = posizioni.get(amble.zoneCode + " " + amble.blockCode);
						if(cronologia == null || cronologia.compareTo(amble.timestamp) < 0) {
							posizioni.put(amble.zoneCode + " " + amble.blockCode, amble.timestamp);
						}
					}
				}
				break;
			}

			//creiamo l'array delle posizioni
			int[][] posizioniVolume = new int[posizioni.size()][3];
			// The search starts at 0, so only positive timestamps replace it; if none does, index
			// 0 still gets the flag whenever the map is not empty. For example, "2 3"→50 and "1
			// 4"→80 flag "1 4".
			Long ultimo = 0L; 
			int lastIndex = 0, i = 0;
			for(String chiave : posizioni.keySet()) {
				String[] dati = chiave.split(" ");
				posizioniVolume[i][0] = Integer.parseInt(dati[0]);
				posizioniVolume[i][1] = Integer.parseInt(dati[1]);
				posizioniVolume[i][2] = 0;
				Long timestamp = posizioni.get(chiave);
				if(timestamp != null && ultimo.compareTo(timestamp) < 0) {
					ultimo = timestamp;
					lastIndex = i;
				}
				++i;
			}
			if(posizioni.size() > 0)
				posizioniVolume[lastIndex][2] = 1;
			final List<Volume> subcollections = AppConfig.subcollections;
			final ArrayList<String> voci = new ArrayList<String>(posizioniVolume.length);
			// The blank first entry stays first after sorting and means no country page is chosen;
			// onItemSelected maps it to the default volume, page 1.
			voci.add("");
			int lastVolume = 0, lastPage = 0;
			// A page number beyond the volume's page list throws here, and the catch then skips
			// every remaining pair, not just that one.
			try {
				for(int[] coppia : posizioniVolume) {
					for(Volume volume : subcollections) {
						if(volume.id == coppia[0]) {
							StringBuilder sb = new StringBuilder(volume.toString());
							sb.append('#').append(coppia[1]);
							if(volume.pages.get(coppia[1]-1).name.length() > 0)
								sb.append(":").append(volume.pages.get(coppia[1]-1).name);
							voci.add(sb.toString());
							if(coppia[2] == 1) {
								lastVolume = volume.id;
								lastPage = coppia[1];
							}
						}
					}
				}
			} catch (Exception e)  {
				ViewUtils.logError("MascheraDialogPosizione.onStart - Error", e);
			}
			defaultVolume = subcollections.size() > 0 ? subcollections.get(0).id : 1;
			// The sort is a plain string sort, so labels order by their text rather than by volume
			// and page number.
			Collections.sort(voci);
			countryPagesSpinner.setAdapter(new TintedArrayAdapter<String>(this, R.layout.spinner_big_layout, voci));
			try {
				volume = Integer.parseInt(fields[0]);
			} catch(Exception ex) {
				volume = defaultVolume;
			}
			try {
				page = Integer.parseInt(fields[1]);
			} catch(Exception ex) {
				page = 1;
			}
			try {
				row = Integer.parseInt(fields[2]);
			} catch(Exception ex) {
				row = 1;
			}
			try {
				column = Integer.parseInt(fields[3]);
			} catch(Exception ex) {
				column = 1;
			}
			// An explicit 0 volume falls back to the country's last used volume, then the first
			// pair, then defaultVolume; a 0 page falls back the same way, ending at 1.
			if(volume == 0) {
				if(lastVolume <= 0)
					lastVolume = posizioniVolume.length > 0 ? posizioniVolume[0][0] : defaultVolume;
				volume = lastVolume;
			}
			if(page == 0)
				page = lastPage > 0 ? lastPage : posizioniVolume.length > 0 ? posizioniVolume[0][1] : 1;
			// Order matters: the volume adapter must exist before selectVolume, and loadVolume
			// fills the page spinner before its selection is range-checked.
			volumeSpinner.setAdapter(new BoxSpinnerAdapter(this, subcollections));
			loadVolume(volume, page);
			selectVolume(volume);
			if(pageSpinner.getCount() > 0 && page > 0 && page <= pageSpinner.getCount())
				pageSpinner.setSelection(page-1);
			if(extras.getBoolean("tutorial", false))
				volumeSpinner.post(new ActivityRefresh(this));
			// Without a country, the volume is fixed and the country-page list is hidden.
			if(nation == null || nation.length() == 0) {
				volumeSpinner.setEnabled(false);
				countryPagesSpinner.setVisibility(View.GONE);
			} else {
				volumeSpinner.setEnabled(true);
				countryPagesSpinner.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Packs the extras that onStart reads and starts the dialog for a result; the chosen cell
	 * comes back under "nuovaPosizione".
	 */
	public static void launch(BasicMenuActivity activity, ActivityResultLauncher<Intent> activityResultRequest, String cell, String nation, 
			boolean tutorial, boolean wanted, ArrayList<CharSequence> newPositions, int viewHit) {
		final Bundle args = new Bundle();
		args.putString("posizione", cell);
		args.putString("nazione", nation);
		args.putBoolean("tutorial", tutorial);
		args.putBoolean("wanted", wanted);
		if(newPositions != null)
			args.putCharSequenceArrayList("newPositions", newPositions);
		ActivityLauncher.startForResult(MascheraDialogPosizione.class, args, activity, activityResultRequest, viewHit);
	}
	
	public CoinGridAdapter gridAdapter;
	public GridLayoutInfo pageGrid;
	public ArrayList<CharSequence> newPositions;
	
	/**
	 * Builds the page grid, applies PageStateAdapter, marks positions already handed out on this
	 * page, and sizes the GridView to the cells.
	 */
	public final void loadGrid(int volume, int page) {
		try {
			// Laid out as the page screen lays it out: columns from the end of the line unless
			// right to left.
			this.pageGrid = CollectionUtils.loadPage(volume, page, null, AppGlobals.sortMode, !ViewUtils.isRightToLeft());
		} catch(Exception e) {
			// A failed load gives an empty 0×0 grid, so the adapter update below runs but the
			// GridView is left as it was.
			pageGrid = new GridLayoutInfo(0, 0, AppGlobals.sortMode);
		}
		//verifichiamo ed aggiorniamo la griglia con i dati delle nuove monete
		PageStateAdapter.update(this, pageGrid);
		// Each entry is "v p r c". Entries for another page, or whose volume or page is 0 or not
		// numeric, are skipped.
		if(newPositions != null) {
			int[] pos = new int[2];
			int v, p, r, c;
			for(CharSequence position : newPositions) {
				String[] chunks = position.toString().split(" ");
				// Reset for each entry, so a bad number never carries over from the previous one.
				v = 0; p = 0;
				try {
					v = Integer.parseInt(chunks[0]);
				} catch(Exception ex) {
					//non facciamo nulla
				}
				try {
					p = Integer.parseInt(chunks[1]);
				} catch(Exception ex) {
					//non facciamo nulla
				}
				if(v==volume && p==page && v!=0 && p!=0) {
					r = 0;
					c = 0;
					try {
						// Row and column are 1-based in the string and 0-based in cells, the column
						// counted as loadPage counts it. Right to left, "2 5 3 4" marks cells[2][3]
						// and labels[2*columns+3]. A missing or non-numeric row stays 0.
						r = Integer.parseInt(chunks[2])-1;
					} catch(Exception ex) {
						//non facciamo nulla
					}
					try {
						c = ViewUtils.isRightToLeft() ? Integer.parseInt(chunks[3])-1 : pageGrid.columns - Integer.parseInt(chunks[3]);
					} catch(Exception ex) {
						//non facciamo nulla
					}
					// r and c must fall inside the grid. The cell gets a placeholder Row with
					// timestamp -2, and both labels at flat index r*columns+c read "X".
					pos[0] = r;
					pos[1] = c;
					pageGrid.cells[pos[0]][pos[1]] = new Row(null);
					pageGrid.cells[pos[0]][pos[1]].timestamp = -2L;
					pageGrid.labels[pos[0]*pageGrid.columns + pos[1]][0] = new SpannableStringBuilder("X");
					pageGrid.labels[pos[0]*pageGrid.columns + pos[1]][1] = new SpannableStringBuilder("X");
				}
			}
		}
		//recuperiamo lo sfondo
		boolean book = false;
		// Volumes with a nonzero bookLayout get the book background; all others get the page
		// background.
		for(Volume vol : AppConfig.subcollections) {
			if(vol.id == volume) {
				book = vol.bookLayout != 0;
				break;
			}
		}
		// The adapter is created once and then reused, with the new grid and a cell size
		// recomputed from the screen width.
		if(gridAdapter == null) {
			gridAdapter = new CoinGridAdapter(this, pageGrid, ViewUtils.getScreenSize(this).x, 0);
		} else {
			gridAdapter.grid = pageGrid;
			gridAdapter.updateCellSize(ViewUtils.getScreenSize(this).x);
		}
		if(pageGrid.rows > 0) {
			grid.setAdapter(gridAdapter);
			grid.setNumColumns(pageGrid.columns);
			//calcoliamo un margine supplementare sulla larghezza                 
			grid.getLayoutParams().width = (gridAdapter.cellSize+5) * pageGrid.columns * (AppGlobals.gridFlag ? 1 : 2);
			final int w = gridAdapter.cellSize * (AppGlobals.gridFlag ? 1 : 2);
			final AbsListView.LayoutParams gridLayoutItemParams = new AbsListView.LayoutParams(w, gridAdapter.cellSize);
			// Children that already exist get the new item size as well.
			for(int i=grid.getChildCount()-1; i >= 0; --i)
				grid.getChildAt(i).setLayoutParams(gridLayoutItemParams);
			// The flag is cleared before resetting to the blank entry, so that reset cannot start
			// a country-page reload.
			countryTouched = false;
			countryPagesSpinner.setSelection(0);
			grid.setBackgroundResource(book ? R.drawable.book : R.drawable.page);
		}
	}
	
	public final void loadVolume(int volume, int page) {
		// The new page adapter resets the page spinner, so the flag is cleared first; callers
		// choose the page selection afterwards.
		pageTouched = false;
		pageSpinner.setAdapter(new TintedArrayAdapter<String>(this, R.layout.spinner_big_layout, AppConfig.getCollectionLabels(volume))); 		
		loadGrid(volume, page);
	}
	
	/**
	 * Recupera l'id del volume corrente tra quelli caricati
	 */
	public final int getSelectedVolumeId() {
		// Requires a selected volume; a null selection would fail on the cast result.
		final Volume volume = (Volume) volumeSpinner.getSelectedItem();
		return volume.id;
	}
	
	@Override
	public void previousPage() {
		// Spinner positions are 0-based and pages are 1-based, hence +1. The grid is reloaded
		// directly because this selection is made by code.
		if(pageSpinner.getSelectedItemPosition() > 0) {
			pageSpinner.setSelection(pageSpinner.getSelectedItemPosition() - 1);
			loadGrid(getSelectedVolumeId(), pageSpinner.getSelectedItemPosition()+1);
		}
	}
	
	public final void selectVolume(int volume) {
		final int count = volumeSpinner.getCount();
		// Selects the last matching item found from the end; if no id matches, the current
		// selection is left as it is.
		for(int i = count - 1; i >= 0; --i) {
			final Volume vol = (Volume) volumeSpinner.getItemAtPosition(i);
			if(vol.id == volume) {
				volumeSpinner.setSelection(i);
				return;
			}
		}
	}
	
	@Override
	public void nextPage() {
		if(pageSpinner.getSelectedItemPosition() < pageSpinner.getAdapter().getCount()-1) {
			pageSpinner.setSelection(pageSpinner.getSelectedItemPosition() + 1);
			loadGrid(getSelectedVolumeId(), pageSpinner.getSelectedItemPosition()+1);
		}
	}
	
	/**
	 * Prepara l'intent da tornare alla main activity con la nuova posizione.
	 */
	public final void returnNewPosition(int position) {
		// Converts a flat grid index into 1-based row and column, the column counted from the end
		// of the line unless right to left, as loadGrid lays it out. With 6 columns, position 14
		// gives row 3 and column 3 right to left, else column 4.
		final int r = position / pageGrid.columns;
		final int c = position - r * pageGrid.columns;
		// Volume is the selected id, page is the page spinner position + 1, and row and column
		// come from the conversion above.
		Bundle args = new Bundle();
		args.putString("nuovaPosizione", new StringBuilder(String.valueOf(getSelectedVolumeId())).append(" ")
				.append(pageSpinner.getSelectedItemPosition() + 1).append(" ")
				.append(r + 1).append(" ").append(ViewUtils.isRightToLeft() ? c + 1 : pageGrid.columns - c).toString());
		Intent returnIntent = new Intent();
		returnIntent.putExtras(args);
		setResult(Activity.RESULT_OK, returnIntent);
		finish();
	};
	
	/** 
     * Passes every touch event to the touch tracker 
     * and then delegates execution to super.
     */
	@Override 
	public boolean dispatchTouchEvent(MotionEvent event) {
		touchTracker.track(event);
		return super.dispatchTouchEvent(event);
	}
	

	//i listener
	
	@Override
	public void onClick(View view) {
		// Only the cancel button uses this listener; finishing without setResult leaves the result
		// as canceled.
		finish();
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if(parent.getId() == R.id.cboVolume) {
			//il volume
			if(volumeTouched) {
				// Picking another volume always starts at page 1.
				loadVolume(getSelectedVolumeId(), 1);
			}
		} else if(parent.getId() == R.id.cboPagina) {
			//la pagina
			if(pageTouched) {
				loadGrid(getSelectedVolumeId(), pageSpinner.getSelectedItemPosition()+1);
			}
		} else if(parent.getId() == R.id.cboCountryPages) {
			//la nazione
			if(countryTouched) {
				// Cleared so the setSelection calls below do not reload the grid again through
				// onItemSelected.
				volumeTouched = false;
				pageTouched = false;
				int v = defaultVolume, p = 1;
				final String nazionePag = (String) countryPagesSpinner.getSelectedItem();
				// The volume is the integer before the first ':' of the part before '#', and the
				// page is the integer after '#' up to the next ':' if there is one;
				// "5:Name#12:Side" gives 5 and 12.
				if(nazionePag.length() > 0) {
					String[] valori = nazionePag.split("#");
					v = Integer.parseInt(valori[0].substring(0, valori[0].indexOf(':')));
					int i = valori[1].indexOf(':');
					p = Integer.parseInt(i == -1 ? valori[1] : valori[1].substring(0, i));
				}
				loadVolume(v, p);
				selectVolume(v);
				pageSpinner.setSelection(p-1);
			}
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		if(parent.getId() == R.id.cboVolume) {
			//volume
			if(volumeTouched) {
				loadVolume(defaultVolume, 1);
			}
		} else if(parent.getId() == R.id.cboPagina) {
			//pagina
			if(pageTouched) {
				loadGrid(getSelectedVolumeId(), 1);
			}
		} else if(parent.getId() == R.id.cboCountryPages) {
			//volume e pagina
			loadVolume(defaultVolume, 1);
		}
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			view.performClick();
		}
		// Returns false so the spinner still handles the touch itself.
		return false;
	}
	
	@Override
	public void onTouchDown(View view) {
		int id = view.getId();
		if(id == R.id.cboVolume)
			volumeTouched = true;
		else if(id == R.id.cboPagina)
			pageTouched = true;
		else if(id == R.id.cboCountryPages)
			countryTouched = true;
	}
}
