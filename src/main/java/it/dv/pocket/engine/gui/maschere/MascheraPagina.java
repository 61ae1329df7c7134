/*
 * Shows a collection either as a grid of volume covers or as a pager of one volume's pages, and
 * lets the user select cells on a page to move one row or bulk-edit several. onStart fills the
 * volume spinner and the cover grid, then showGrid switches between the two views and creates or
 * updates the PageStateAdapter. Taps go through onItemClick and onClick, which share
 * mapSelectedCoins and call updateButtonState. The static ViewUtils.savedPage, savedVolume and
 * savedVerso carry the position across pauses and instances, and savedVolume 0 means the cover
 * grid. Unless ViewUtils.isRightToLeft() is true, pager positions are mirrored, so the logical
 * page is pageCount - 1 - position.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewpager2.widget.ViewPager2;

import data.CoinList;
import app.search.SearchCriteria;
import data.SelectedCoin;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.MyLabel;
import it.dv.pocket.engine.gui.MySpinner;
import it.dv.pocket.engine.gui.actionbar.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.host.Coin3DTask;
import app.host.ToolTipUtility;

import app.actions.AppConfig;
import app.actions.BoxSpinnerAdapter;
import app.actions.CoinGridAdapter;
import app.actions.DeleteListener;
import app.actions.PocketTask;
import app.actions.ViewUtils;

import app.coin.insert.FilterLauncher;

import app.dispatch.ActivityLauncher;
import app.dispatch.ResultHandler;

import app.model.Folder;
import app.model.Row;
import app.model.Volume;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import androidx.activity.result.ActivityResultLauncher;
import images.ImageLoader;
import text.Html2;
import tasks.CreateCollectionTask;
import app.pages.PageStateAdapter;

/**
 * Acts as its own click, item-click, item-selection, touch and spinner touch-down listener, and
 * each handler tells its sources apart by view or adapter id.
 */
public class MascheraPagina extends BasicMenuActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
        View.OnTouchListener, MySpinner.TouchDownListener {

    /**
     * Logical index of the index page, whose cells link to other pages; it sits at pager position
     * 0 only in right-to-left mode.
     */
    public static final int FIRST_PAGE = 0;
    /**
     * Cover grid of volumes fed by PageAdapter, shown while the pager and its controls are hidden.
     */
    public GridView griglia;

    public ViewPager2 pager;

    public MyCheckButton chkFoto;
    public MyCheckButton chkVerso;
    public MyCheckButton chkMove;
    public MyButton btnMassiveUpd;
    public MyButton btnFiltro;
    public MyButton btn3D;
    public MyButton btnPrint;
    public MyButton btnSlideshow;
    public MyButton btnImgCopertine;
    public MySpinner cboVolume;
    public Row selectedCoin;
    /**
     * Set by onTouchDown and cleared by onItemSelected, so only a user's pick in cboVolume resets
     * the page and rebuilds the pager, while setSelection calls from code are ignored.
     */
    public boolean spinnerTouched;

    /**
     * Built anew in each onStart with the current tile size and volume count.
     */
    public PageAdapter gridAdapter = null;
    /**
     * Created on the first showGrid call and then only updated, so the pager keeps a single
     * adapter instance.
     */
    public PageStateAdapter pagerAdapter = null;

    /**
     * Registered in onCreate with a ResultHandler; the launches from this screen and from
     * PageAdapter return their results through it.
     */
    public ActivityResultLauncher<Intent> pictureLauncher;

    public int lastPage;

    /**
     * Selected cells keyed by "adapterPosition|pagerPosition", such as "6|3". Each entry keeps the
     * cell view and the alpha to restore on deselection, and the map's size drives
     * updateButtonState.
     */
    public final Map<String, SelectedCoin> mapSelectedCoins = new HashMap<>();

    /**
     * Switches between the cover grid (true) and the pages (false), clears the selection, and
     * binds the pager adapter to the selected volume and the two checkbox states. Both branches
     * toggle the same views in opposite ways, so the two modes never show together.
     */
    public void showGrid(final boolean showGrid) {

        if (showGrid) {
            this.griglia.setVisibility(View.VISIBLE);
            this.btnImgCopertine.setVisibility(View.VISIBLE);
            findViewById(R.id.tab_layout).setVisibility(View.GONE);
            findViewById(R.id.viewflow).setVisibility(View.GONE);

            this.chkFoto.setVisibility(View.GONE);
            this.chkVerso.setVisibility(View.GONE);
            this.cboVolume.setVisibility(View.GONE);
            this.chkMove.setVisibility(View.GONE);
            this.btnFiltro.setVisibility(View.GONE);
            this.btn3D.setVisibility(View.GONE);
            this.btnPrint.setVisibility(View.GONE);
            this.btnSlideshow.setVisibility(View.GONE);
        } else {
            this.griglia.setVisibility(View.GONE);
            this.btnImgCopertine.setVisibility(View.GONE);
            findViewById(R.id.tab_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.viewflow).setVisibility(View.VISIBLE);

            this.chkFoto.setVisibility(View.VISIBLE);
            this.chkVerso.setVisibility(View.VISIBLE);
            this.cboVolume.setVisibility(View.VISIBLE);
            this.chkMove.setVisibility(View.VISIBLE);
            this.btnFiltro.setVisibility(View.VISIBLE);
            this.btn3D.setVisibility(View.VISIBLE);
            this.btnPrint.setVisibility(View.VISIBLE);
            this.btnSlideshow.setVisibility(View.VISIBLE);
        }


        // Cleared before rebinding, because the stored positions and views belong to the pages
        // being replaced.
        this.resetCoinSelection();

        Volume cur = (Volume) this.cboVolume.getSelectedItem();
        // -1 when the spinner has no selected volume.
        int id = cur != null ? cur.id : -1;

        boolean foto = this.chkFoto.isChecked();
        boolean verso = this.chkVerso.isChecked();

        if (this.pagerAdapter == null) {
            this.pagerAdapter = new PageStateAdapter(this, id, foto, verso);
        } else {
            this.pagerAdapter.updateState(id, foto, verso);
        }

        this.pager.setAdapter(this.pagerAdapter);

        // set the current screen, right to left
        this.pager.setCurrentItem(
                ViewUtils.isRightToLeft() ?
                        ViewUtils.savedPage :
                        pagerAdapter.getPageCount() - 1 - ViewUtils.savedPage);

        // save state
        ViewUtils.savedVolume = !showGrid ? id : 0;
        // Stored together with savedVolume (0 in grid mode), so that onStart can reopen the same
        // view with the same verso state.
        ViewUtils.savedVerso = this.chkVerso.isChecked();
    }

    /**
     * Restores each selected view's normal background and, for image cells, the stored alpha, then
     * empties the map and refreshes the buttons. Each step has its own try, so a failure while
     * restoring views still lets the map be cleared and the buttons updated.
     */
    public final void resetCoinSelection() {

        try {
            for (SelectedCoin sc : this.mapSelectedCoins.values()) {
                // Image cells are RelativeLayouts whose first child is the ImageView; every other
                // cell gets the text shadow.
                sc.view.setBackgroundResource(sc.view instanceof RelativeLayout ? R.drawable.shadow3d_img : R.drawable.shadow3d_txt);
                if (sc.view instanceof RelativeLayout) {
                    ((ImageView) (((RelativeLayout) sc.view).getChildAt(0))).setImageAlpha(sc.alpha);
                }
            }
        } catch (Throwable th) {
            ViewUtils.logError("Error in MascheraPagina.resetCoinSelection.1", th);
        }
        try {
            this.mapSelectedCoins.clear();
        } catch (Throwable th) {
            ViewUtils.logError("Error in MascheraPagina.resetCoinSelection.2", th);
        }
        try {
            this.updateButtonState();
        } catch (Throwable th) {
            ViewUtils.logError("Error in MascheraPagina.resetCoinSelection.3", th);
        }
    }

    @Override
    public void onClick(View v) {

        // Opens the configuration screen with its "tab" parameter set to 1.
        if (v.getId() == R.id.btnCurVol) {
            Bundle params = new Bundle();
            params.putInt("tab", 1);
            ActivityLauncher.launch(MascheraConfig.class, params, this);
        } else if (v.getId() == R.id.btnConfigThumb) {
            // Opened for a result through pictureLauncher with request code 114, so the answer
            // reaches the ResultHandler.
            ActivityLauncher.launchForResult(
                    MascheraDialogConfigPage.class, null, this,
                    pictureLauncher, 114);
        } else if (v.getId() == R.id.btnPrint) {

            // Stops here when ViewUtils.hasStoragePermission reports no permission.
            if (!ViewUtils.hasStoragePermission(this)) return;

            final Volume v1 = (Volume) cboVolume.getSelectedItem();
            if (v1 != null) {

                final ActionBar actionbar = findViewById(R.id.actionbar);
                final ProgressBar progressBar = findViewById(R.id.progressBar);
                progressBar.setVisibility(View.VISIBLE);

                actionbar.setBusy(true);

                // Disables every view under the progress bar's parent so nothing can be tapped
                // while PocketTask runs on the shared executor with the progress bar and action
                // bar it was given.
                ViewUtils.setEnabledRecursive((ViewGroup) findViewById(R.id.progressBar).getParent(), false);

                PocketTask task = new PocketTask(this, v1, progressBar, actionbar);
                AppGlobals.executorHolder.executor.execute(task);
            }
        } else if (v.getId() == R.id.btnFiltro) {
            FilterLauncher.launch(this, pictureLauncher,
                    false, ViewUtils.filterMode);
        } else if (v.getId() == R.id.btn3D) {
            Volume volume = (Volume) cboVolume.getSelectedItem();
            // Uses the logical page, not the pager position, so Coin3DTask gets the same index in
            // both reading directions.
            int currPage = this.currentPageIndex();
            AppGlobals.executorHolder.executor.execute(
                    new Coin3DTask(currPage, volume, this)
            );
        } else if (v.getId() == R.id.btnSlideshow) {
            SearchCriteria criteria = SearchCriteria.create(null, false, null, 0);
            Volume vol = (Volume) cboVolume.getSelectedItem();
            criteria.volumeId = vol.id;
            criteria.anyVolume = false;
            // Restricts the search to the current page only when that position is in range for the
            // volume; the criteria count pages from 1, so pager position 0 becomes page 1.
            if (!PageStateAdapter.isOutOfRange(pager.getCurrentItem(), vol)) {
                int pageIndex = pager.getCurrentItem() + 1 /* on android start from zero ! */;
                criteria.page = pageIndex;
                criteria.anyPage = false;
            }
            Bundle params = new Bundle();
            params.putInt("pos_moneta", 0);
            params.putParcelable("criterioRicerca", criteria);
            ActivityLauncher.launch(MascheraSlideShow.class, params, this);
        } else if (v.getId() == R.id.btnImgCopertine) {
            // The flag is read by getView for tiles bound later, and the loop updates the tiles
            // already on screen; getChildAt returns null past the attached children, which the
            // null check handles.
            this.gridAdapter.coverVisible = !this.gridAdapter.coverVisible;

            for (int i = 0; i < this.gridAdapter.pageCount; i++) {

                View cur = this.griglia.getChildAt(i);

                if (cur != null) {
                    cur.findViewById(R.id.btnImg).setVisibility(this.gridAdapter.coverVisible ? View.VISIBLE : View.GONE);
                    cur.findViewById(R.id.btnDelImg).setVisibility(this.gridAdapter.coverVisible ? View.VISIBLE : View.GONE);
                }
            }
        } else if (v.getId() == R.id.chkFoto || v.getId() == R.id.chkVerso) {
            // Pushes both checkbox states into the pager adapter and notifies it so the pages
            // redraw.
            this.pagerAdapter.foto = this.chkFoto.isChecked();
            this.pagerAdapter.verso = this.chkVerso.isChecked();
            this.pagerAdapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.btnMassiveUpd) {
            // Builds the list to edit from copies of the selected rows, each given a new Folder
            // that carries only the name and image path; the order follows HashMap iteration, not
            // the order of the taps.
            ArrayList<Row> listaMonete = new ArrayList<>();
            for (String coordPagina : mapSelectedCoins.keySet()) {
                SelectedCoin selCoin = mapSelectedCoins.get(coordPagina);
                if (selCoin != null) {
                    Row newCoin = Row.copyOf(selCoin.coin, Row.class);
                    Folder group = new Folder();
                    group.name = newCoin.folder.name;
                    group.imagePath = newCoin.folder.imagePath;
                    newCoin.folder = group;
                    listaMonete.add(newCoin);
                }
            }
            Bundle bundleLista = new Bundle();
            bundleLista.putSerializable("listaMonete", new CoinList(listaMonete));

            // aggiornamento massivo
            ActivityLauncher.launchForResult(AppGlobals.tableClass, bundleLista, this, this.pictureLauncher, 136);
        }
    }

    /**
     * Handles a tap on a cell of a page grid. On the first logical page, a cell with a nonzero
     * blockCode jumps to that page. On other pages, and only when CHECKPAGINEMODIFICABILI is "1",
     * a tap toggles the selection of an occupied cell, or in move mode places the single selected
     * row on a tapped empty cell. Any Throwable is reported as a tooltip.
     */
    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {

        try {
            int page = pager.getCurrentItem();

            // The tapped cell's parent grid supplies the rows and carries its CoinGridAdapter as
            // its tag.
            GridView parent = (GridView) view.getParent();

            if ((page == FIRST_PAGE && ViewUtils.isRightToLeft()) ||
                    (page == pagerAdapter.getPageCount() - 1 && !ViewUtils.isRightToLeft())) {
                // prima pagina e selezione di uno spazio jolly
                if (parent.getItemAtPosition(position) != null && ((Row) (parent.getItemAtPosition(position))).blockCode != 0) {
                    // vai all'indice giusto
                    int newPageIndex = ((Row) (parent.getItemAtPosition(position))).blockCode;
                    // With 10 pages and blockCode 3, right-to-left goes to position 3; otherwise
                    // it goes to 10 - 1 - 3 = 6.
                    pager.setCurrentItem(
                            ViewUtils.isRightToLeft() ?
                                    newPageIndex :
                                    pagerAdapter.getPageCount() - 1 - newPageIndex);
                }
            } else {

                // Pages stay read-only unless this setting is exactly "1", while the index page
                // above can still navigate.
                if (!"1".equals(AppConfig.getConfig("CHECKPAGINEMODIFICABILI"))) { return; }

                CoinGridAdapter gridData = (CoinGridAdapter) parent.getTag();

                if (!this.chkMove.isChecked()) {
                    // selezione e operazioni massive
                    Row coin = (Row) (parent.getItemAtPosition(position));

                    // Only occupied cells, those with a timestamp above 0, can be selected.
                    if (coin.timestamp <= 0) {
                        return;
                    }

                    // The key includes the pager position, so the same cell index on different
                    // pages makes separate entries.
                    SelectedCoin sc = this.mapSelectedCoins.get(position + "|" + page);

                    if (sc == null) {
                        // Alpha to restore on deselection: 255 for ordinary cells and 50 for cell
                        // types 2 and -1. While the cell is selected, its image shows at 125.
                        int alpha = (!(gridData.grid.cellType(position) == 2 || gridData.grid.cellType(position) == -1))
                                ?
                                255 :
                                50;

                        view.setBackgroundResource(R.drawable.back_yellow);
                        if (view instanceof RelativeLayout)
                            ((ImageView) (((RelativeLayout) view).getChildAt(0))).setImageAlpha(125);
                        // The cell type is stored as the state; updateButtonState treats -1 as a
                        // virtual card and hides bulk update for it.
                        this.mapSelectedCoins.put(position + "|" + page,
                                new SelectedCoin(coin, alpha, view, gridData.grid.cellType(position)));
                    } else {
                        // A second tap on a selected cell deselects it and restores its look.
                        sc = this.mapSelectedCoins.remove(position + "|" + page);
                        if (sc != null) {
                            sc.view.setBackgroundResource(sc.view instanceof RelativeLayout ? R.drawable.shadow3d_img : R.drawable.shadow3d_txt);
                            if (sc.view instanceof RelativeLayout) {
                                ((ImageView) (((RelativeLayout) sc.view).getChildAt(0))).setImageAlpha(sc.alpha);
                            }
                        }
                    }
                } else {

                    SelectedCoin sc = this.mapSelectedCoins.get(position + "|" + page);
                    if (sc == null) {
                        // In move mode the target must be empty; tapping another occupied cell
                        // warns the user and drops the whole selection.
                        if (((Row) (parent.getItemAtPosition(position))).timestamp > 0) {

                            // alert bad position
                            ToolTipUtility.showToolTip(MascheraPagina.this, getText(R.string.alert_select_empty_pos), 5000L);
                            this.resetCoinSelection();

                        } else if (this.mapSelectedCoins.keySet().size() == 1) {

                            // A move happens only when exactly one row is selected; the target's
                            // row and column come from its position in the grid.
                            final int colCount = gridData.grid.columns;
                            int lineNumber = position / colCount;
                            int colNumber = position - lineNumber * colCount;

                            // non esiste, nuovo inserimento
                            sc = this.mapSelectedCoins.values().toArray(new SelectedCoin[0])[0];
                            Row coin = sc.coin;
                            // blockCode gets the logical page, lotCode the 1-based line, and
                            // spaceCode a 1-based column. For the example, lotCode is 2, and
                            // spaceCode is 3 in right-to-left mode or 4 - 2 = 2 otherwise.
                            coin.blockCode = ViewUtils.isRightToLeft() ? page : pagerAdapter.getPageCount() - page - 1;
                            coin.lotCode = lineNumber + 1;
                            coin.spaceCode =
                                    ViewUtils.isRightToLeft() ?
                                            colNumber + 1 :
                                            gridData.grid.columns - colNumber;

                            // esegui inserimento
                            AppGlobals.executorHolder.executor.execute(new CreateCollectionTask(this, sc, coin));
                        }
                        // Returns before updateButtonState, leaving the selection in place while
                        // CreateCollectionTask runs.
                        return;
                    } else {
                        // Tapping the selected cell again in move mode deselects it.
                        sc = this.mapSelectedCoins.remove(position + "|" + page);
                        if (sc != null) {
                            sc.view.setBackgroundResource(sc.view instanceof RelativeLayout ? R.drawable.shadow3d_img : R.drawable.shadow3d_txt);
                            if (sc.view instanceof RelativeLayout) {
                                ((ImageView) (((RelativeLayout) sc.view).getChildAt(0))).setImageAlpha(sc.alpha);
                            }
                        }
                    }
                }

                // Refreshes the move and bulk buttons for the new selection size.
                this.updateButtonState();

            }
        } catch (Throwable e) {
            // Any failure in the handler is shown with the error_jpg_file text for five seconds.
            ToolTipUtility.showToolTip(this, this.getString(R.string.error_jpg_file, e.toString()), 5000L);
        }
    }

    /**
     * chkFoto is stored as 1 or 2, so that 0, the default for a missing key, tells onCreate there
     * is no saved value.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currPage", currentPageIndex());
        outState.putInt("chkFoto", this.chkFoto.isChecked() ? 1 : 2);
    }

    /**
     * Offers move mode only for a single selection outside read-only mode and unchecks it
     * otherwise. Bulk update needs at least two selections, none of state -1: with three
     * selections and one of state -1, the bulk button stays hidden.
     */
    public final void updateButtonState() {

        // card movibile solo se una sola carta selezionata
        if (AppConfig.isReadOnly() || this.mapSelectedCoins.size() != 1) {
            this.chkMove.setChecked(false);
        }
        this.chkMove.setVisibility(AppConfig.isReadOnly() ? View.GONE : this.mapSelectedCoins.size() == 1 ? View.VISIBLE : View.GONE);

        // card massivo: almeno due carte selezionate, tutte su carte personali
        boolean hasVirtualCards = false;
        for (SelectedCoin coin : this.mapSelectedCoins.values()) {
            hasVirtualCards |= (coin.state == -1);
        }

        this.btnMassiveUpd.setVisibility(
                AppConfig.isReadOnly() ?
                        View.GONE :
                        (this.mapSelectedCoins.size() < 2 || hasVirtualCards) ?
                                View.GONE : View.VISIBLE);

    }

    /**
     * Converts the pager position into the logical page index using pagerAdapter's page count;
     * with 10 pages and position 7, left-to-right gives 2.
     */
    public int currentPageIndex() {
        return ViewUtils.isRightToLeft() ?
                pager.getCurrentItem() :
                pagerAdapter.getPageCount() - 1 - pager.getCurrentItem();
    }

    /**
     * Binds views and listeners, restores the saved page and the photo checkbox, and registers
     * pictureLauncher; the spinner and grid are filled later in onStart. registerForActivityResult
     * must run before the activity is started, which is why it is called here.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {

        initActivity(savedInstanceState, R.string.help_page, R.layout.maschera_pagina, true);

        findViewById(R.id.btnConfigThumb).setOnClickListener(this);

        this.btnPrint = findViewById(R.id.btnPrint);
        this.btnPrint.setOnClickListener(this);

        this.chkFoto = findViewById(R.id.chkFoto);
        this.chkFoto.setOnClickListener(this);

        this.chkVerso = findViewById(R.id.chkVerso);
        this.chkVerso.setOnClickListener(this);

        this.btnMassiveUpd = findViewById(R.id.btnMassiveUpd);
        this.btnMassiveUpd.setOnClickListener(this);

        this.btnFiltro = findViewById(R.id.btnFiltro);
        this.btnFiltro.setOnClickListener(this);

        this.btnSlideshow = findViewById(R.id.btnSlideshow);
        this.btnSlideshow.setOnClickListener(this);

        this.btn3D = findViewById(R.id.btn3D);
        this.btn3D.setOnClickListener(this);

        this.btnImgCopertine = findViewById(R.id.btnImgCopertine);
        this.btnImgCopertine.setOnClickListener(this);

        findViewById(R.id.btnCurVol).setOnClickListener(this);

        this.cboVolume = findViewById(R.id.cboVolume);
        this.cboVolume.setOnItemSelectedListener(this);
        this.cboVolume.setOnTouchListener(this);
        this.cboVolume.setOnTouchDownListener(this);
        this.chkMove = findViewById(R.id.chkMove);

        this.pager = findViewById(R.id.viewflow);
        // Keeps one page on each side of the visible one alive.
        this.pager.setOffscreenPageLimit(1);

        if (savedInstanceState != null) {
            // The page goes into the shared static so that showGrid positions the pager on it.
            ViewUtils.savedPage = savedInstanceState.getInt("currPage");
        }
        // Uses the saved state when one exists, otherwise whether the CHECKFOTOPAGINE setting is
        // "1".
        this.chkFoto.setChecked(
                savedInstanceState != null && savedInstanceState.getInt("chkFoto") != 0 ?
                        savedInstanceState.getInt("chkFoto") == 1 :
                        "1".equals(AppConfig.getConfig("CHECKFOTOPAGINE"))
        );
        // The verso checkbox is shown only when there are two collections; when hidden it is
        // checked here, and onStart later applies savedVerso.
        this.chkVerso.setVisibility(AppGlobals.collectionCount == 2 ? View.VISIBLE : View.GONE);
        if (this.chkVerso.getVisibility() == View.GONE) {
            this.chkVerso.setChecked(true);
        }

        this.griglia = findViewById(R.id.grigliaAlbum);

        this.pictureLauncher = registerForActivityResult(new StartActivityForResult(), new ResultHandler(this));

    }


    /**
     * Reacts only to picks that follow a touch-down on cboVolume, so selections made by
     * setSelection in onStart or PageAdapter.onClick are ignored. A user's pick resets to page 0
     * and shows the pages of the new volume.
     */
    @Override
    public void onItemSelected(final AdapterView<?> adapter, final View myView, final int position, final long id) {

        if (adapter.getId() == R.id.cboVolume) {

            if (!this.spinnerTouched) {
                return;
            }
            this.spinnerTouched = false;
            ViewUtils.savedPage = 0;
            this.showGrid(false);
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> adapter) {
        // Do nothing.
    }

    /**
     * Back first returns to the first logical page, then goes from the pager to the cover grid,
     * and only then leaves the activity. The grid branch repeats showGrid(true)'s visibility
     * changes but does not reset the selection or the pager.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentPageIndex() > FIRST_PAGE) {
                // Resets the page before showGrid so the pager is positioned on the first logical
                // page.
                ViewUtils.savedPage = 0;
                this.showGrid(false);
                return true;
            } else if (this.griglia.getVisibility() == View.GONE) {
                this.griglia.setVisibility(View.VISIBLE);
                this.btnImgCopertine.setVisibility(View.VISIBLE);
                findViewById(R.id.tab_layout).setVisibility(View.GONE);
                findViewById(R.id.viewflow).setVisibility(View.GONE);

                this.chkFoto.setVisibility(View.GONE);
                this.chkVerso.setVisibility(View.GONE);
                this.cboVolume.setVisibility(View.GONE);
                this.chkMove.setVisibility(View.GONE);
                this.btnFiltro.setVisibility(View.GONE);
                this.btn3D.setVisibility(View.GONE);
                this.btnPrint.setVisibility(View.GONE);
                this.btnSlideshow.setVisibility(View.GONE);

                // Marks grid mode so that onStart reopens the cover grid.
                ViewUtils.savedVolume = 0;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stores the logical page so a later onStart, or a new instance, reopens it.
     */
    @Override
    public void onPause() {
        super.onPause();
        ViewUtils.savedPage = currentPageIndex();
    }

    /**
     * Reloads the spinner from AppConfig.subcollections, applies any volume or row passed in the
     * intent, selects the saved volume, sizes the cover grid, and then shows the grid or the pages
     * depending on savedVolume.
     */
    @Override
    public void onStart() {
        super.onStart();

        // riempi lo spinner dei volumi
        List<Volume> volumes = AppConfig.subcollections;
        cboVolume.setAdapter(new BoxSpinnerAdapter(this, volumes));

        // ricarico volume e riga di default
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {

            // An explicit volume extra is applied first; a row extra with nonzero zone and block
            // codes overrides it and also sets the page.
            if (bundle.containsKey("volume")) {
                ViewUtils.savedVolume = bundle.getInt("volume");
            }

            if (bundle.containsKey("moneta")) {
                Row c = (Row) bundle.getSerializable("moneta");
                if (c != null && c.zoneCode != 0 && c.blockCode != 0) {
                    ViewUtils.savedVolume = c.zoneCode;
                    ViewUtils.savedPage = c.blockCode;
                }
            }
        }

        int count = this.cboVolume.getCount();
        // Scans from the end and stops at the first match; with no match, the spinner keeps its
        // current selection.
        for (int i = count - 1; i >= 0; --i) {
            if (((Volume) this.cboVolume.getItemAtPosition(i)).id == ViewUtils.savedVolume) {
                this.cboVolume.setSelection(i);
                break;
            }
        }

        this.chkVerso.setChecked(ViewUtils.savedVerso);

        // imposto dimensioni griglia in base alle dimensioni di visualizzazione correnti
        int columnWidth = (ViewUtils.getDisplaySize(this).x - getSideMenuWidth() - (int) ViewUtils.dpToPx(this, 20.0F));
        String sizeString = AppConfig.getConfig("CONFIG_BOOKCOVER");
        // CONFIG_BOOKCOVER holds '|'-separated values: landscape columns, portrait columns, then
        // landscape and portrait text sizes. Without the setting, 3 and 5 columns are used.
        String[] sizes = sizeString == null ? new String[]{"3", "5"} : sizeString.split("\\|");
        int columns = Integer.parseInt(ViewUtils.isLandscape(this) ? sizes[0] : sizes[1]);
        int textSize = 0;
        try {
            // The text size is offset by 20; a missing or non-numeric entry, as with the two-value
            // default, leaves it at 0.
            textSize = Integer.parseInt(sizes[ViewUtils.isLandscape(this) ? 2 : 3]) - 20;
        } catch (Exception ex) {
            // ignore
        }

        // One square tile per volume.
        this.gridAdapter = new PageAdapter(
                columnWidth / columns,
                volumes.size(),
                textSize);
        this.griglia.setAdapter(this.gridAdapter);
        this.griglia.setBackgroundResource(R.drawable.book);

        this.griglia.setNumColumns(columns);

        // Shows the grid when savedVolume is 0, otherwise the pages of the selected volume.
        showGrid(ViewUtils.savedVolume == 0);


    }

    /**
     * Called on touch-down on cboVolume, so the next selection counts as the user's own.
     */
    @Override
    public void onTouchDown(View v) {
        this.spinnerTouched = true;
    }

    /**
     * Forwards a finger-up as a click and returns false so the spinner still handles the touch
     * itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            v.performClick();
        }
        return false;
    }

    /**
     * Feeds the cover grid with one square tile per volume of AppConfig.subcollections, with the
     * position as each item. Tiles carry the volume id in view tags, and onClick tells tile,
     * set-image and delete-image taps apart by which tag key is present.
     */
    public class PageAdapter extends BaseAdapter implements View.OnClickListener {


        public final AbsListView.LayoutParams cellParams;
        public final int pageCount;
        public boolean coverVisible;
        public final int extraTextSize;

        /**
         * arg is the tile side in pixels and eventCount is the number of volumes.
         */
        public PageAdapter(final int arg, final int eventCount, final int extraTextSize) {
            super();
            this.pageCount = eventCount;
            this.cellParams = new AbsListView.LayoutParams(arg, arg);
            this.coverVisible = false;
            this.extraTextSize = extraTextSize;
        }

        @Override
        public int getCount() {
            return this.pageCount;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View pR, final ViewGroup par) {

            View rowView = pR;

            // Listeners and text size are set only when a tile is inflated; recycled tiles keep
            // them and are only refilled below.
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.grid_book, par, false);

                rowView.setOnClickListener(this);

                rowView.findViewById(R.id.btnImg).setOnClickListener(this);
                rowView.findViewById(R.id.btnDelImg).setOnClickListener(this);

                MyLabel lbl = rowView.findViewById(R.id.txtNome);
                // getDimension returns pixels, so dividing by density gives dp, to which
                // extraTextSize is added.
                lbl.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                        this.extraTextSize + getResources().getDimension(R.dimen.smallest_textsize)
                                / getResources().getDisplayMetrics().density);

            }

            // fill with data
            final Volume vol = AppConfig.subcollections.get(position);

            // The volume id is stored as a string, and onClick parses it back.
            rowView.setTag(R.id.layConfCoinFront, Html2.builder("").append(vol.id).toString());
            rowView.setBackgroundResource(R.drawable.black_and_white_borders);

            MyLabel tmp = rowView.findViewById(R.id.txtNome);
            tmp.setText(vol.name);

            rowView.findViewById(R.id.txtColore)
                    .setBackground(ViewUtils.createColorDrawable(vol.backColor, vol.frontColor));

            ImageView img = rowView.findViewById(R.id.image);
            ImageLoader.load(MascheraPagina.this, vol.imagePath).into(img);

            MyButton btnImg = rowView.findViewById(R.id.btnImg);
            MyButton btnDelImg = rowView.findViewById(R.id.btnDelImg);
            // The btn1 key holds the tile's ImageView so its current image bytes can be passed to
            // the photo screen.
            btnImg.setTag(R.id.layConfCoinRear, Html2.builder("").append(vol.id).toString());
            btnImg.setTag(R.id.btn1, img);
            // Visibility follows coverVisible, so recycled tiles match the current toggle.
            btnImg.setVisibility(this.coverVisible ? View.VISIBLE : View.GONE);

            btnDelImg.setTag(R.id.layConfCoinWRear, Html2.builder("").append(vol.id).toString());
            btnDelImg.setTag(R.id.layConfCoinWFront, rowView.findViewById(R.id.image));
            btnDelImg.setVisibility(this.coverVisible ? View.VISIBLE : View.GONE);

            // resize coin tile
            rowView.setLayoutParams(this.cellParams);

            return rowView;
        }

        /**
         * A tile tap selects the matching volume and opens its pages. The set-image button starts
         * MascheraAcquisizioneFoto with the tile image's bytes, "BOOK" and the volume id. The
         * delete button asks for confirmation and hands itself to DeleteListener.
         */
        @Override
        public void onClick(View v) {

            if (v.getTag(R.id.layConfCoinFront) != null) {
                // The tag holds the id as a string, hence the parse.
                int volumeId = Integer.parseInt(v.getTag(R.id.layConfCoinFront).toString());
                // vai a pagina selezionata
                int ccount = MascheraPagina.this.cboVolume.getCount();
                // showGrid(false) is called directly because onItemSelected ignores setSelection
                // when no touch preceded it.
                for (int i = ccount - 1; i >= 0; --i) {
                    if (((Volume) MascheraPagina.this.cboVolume.getItemAtPosition(i)).id == volumeId) {
                        MascheraPagina.this.cboVolume.setSelection(i);
                        MascheraPagina.this.showGrid(false);
                        break;
                    }
                }
            } else if (v.getTag(R.id.layConfCoinRear) != null) {
                // imposta immagine pagina
                MascheraAcquisizioneFoto.start(
                        MascheraPagina.this, MascheraPagina.this.pictureLauncher, null,
                        ImageLoader.toBytes((ImageView) v.getTag(R.id.btn1)),
                        "BOOK",
                        Long.parseLong((String) v.getTag(R.id.layConfCoinRear)));
            } else if (v.getTag(R.id.layConfCoinWRear) != null) {

                // The delete button carries the volume id and the tile ImageView in its tags for
                // DeleteListener.
                new AlertDialog.Builder(MascheraPagina.this).
                        setTitle(R.string.confirm).setMessage(R.string.confirm_delete_picture).
                        setPositiveButton(R.string.ok, new DeleteListener(v)).
                        setNegativeButton(R.string.cancel, null).
                        show();
            }

        }

        public static final int UNSET = 0;

    }
}
