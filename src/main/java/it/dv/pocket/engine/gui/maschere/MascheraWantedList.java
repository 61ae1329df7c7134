/*
 * Builds and shows the wanted list: filterWantedList drops global wanted items that have no
 * folder, copies the rest that pass the current SearchCriteria into the static wantedList, then
 * sorts them with sortWantedList. The static searchCriteria, sortOrder and wantedList are shared
 * with other screens; the slideshow reads wantedList directly. onStart calls refresh(true), so
 * every return to this screen re-filters, rebuilds the table adapter and updates the total. Button
 * clicks open other screens through resultLauncher, which must be registered in onCreate. The sort
 * order and criteria are saved and restored across recreation.
 */
package it.dv.pocket.engine.gui.maschere;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.table.TableFixHeaders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.actions.AppConfig;
import app.actions.CsvExporter;
import app.actions.ViewUtils;
import app.dispatch.ActionDispatcher;
import app.dispatch.ActivityLauncher;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.host.ToolTipUtility;
import app.coin.insert.BaseWantedListScreen;
import app.coin.insert.CancelDeleteListener;
import app.coin.insert.FilterLauncher;
import app.coin.insert.WantedListCancelListener;
import app.model.Album;
import app.model.DefaultRow;
import app.model.Row;
import app.search.SearchCriteria;
import tasks.CreateCollectionTask;

public class MascheraWantedList extends BasicMenuActivity implements View.OnClickListener {

    // ==============================================================================
    // campi

    public TableFixHeaders table;
    /**
     * Static, so it outlives any one activity instance; onCreate resets it on a fresh start.
     */
    public static SearchCriteria searchCriteria;
    public static int sortOrder;
    /**
     * Holds copies of the accepted rows, not the global rows themselves.
     */
    public static List<DefaultRow> wantedList;
    public ActivityResultLauncher<Intent> resultLauncher;
    public ProgressDialog progressDialog;

    // ==============================================================================
    // Utility methods

    public static void filterWantedList(SearchCriteria useSearch) {
        searchCriteria = useSearch;
        // The list is replaced before the null check, so with no global items it stays empty and
        // unsorted.
        wantedList = new ArrayList<>();
        List<DefaultRow> localList = AppGlobals.application.wantedItems;
        if (localList == null)
            return;
        // Walks backwards so removing index i never shifts an element that is still to be checked.
        // This removal changes the shared global list, not only the filtered copy.
        for (int i = localList.size() - 1; i >= 0; i--) {
            if (AppGlobals.application.wantedItems.get(i).folder == null)
                AppGlobals.application.wantedItems.remove(i);
        }
        // With no criteria every remaining row is accepted.
        if (searchCriteria == null) {
            for (DefaultRow d : AppGlobals.application.wantedItems)
                wantedList.add(Row.copyOf(d, DefaultRow.class));
        } else
            for (DefaultRow row : AppGlobals.application.wantedItems) {
                SearchCriteria criteria = searchCriteria;
                List<Album> albums = useSearch.selectedAlbums(AppGlobals.application.countries);
                boolean accepted = false;
                // Labelled block: each failed test does break check, which leaves accepted false
                // and skips the remaining tests.
                check:
                {
                    // Album test: the row must appear in the rowIds of at least one selected
                    // album, unless noValues is set.
                    if (!criteria.noValues) {
                        boolean inAlbum = false;
                        for (Album album : albums) {
                            for (Long rowId : album.rowIds) {
                                if (rowId.equals(row.id)) {
                                    inAlbum = true;
                                    break;
                                }
                            }
                        }
                        if (!inAlbum)
                            break check;
                    }
                    // Category test: the row's priority must equal one of criteria.categories,
                    // unless allCategories is set.
                    if (!criteria.allCategories) {
                        boolean inCategory = false;
                        for (Integer category : criteria.categories) {
                            if (category.equals(row.priority)) {
                                inCategory = true;
                                break;
                            }
                        }
                        if (!inCategory)
                            break check;
                    }
                    List<String> groupCodes = criteria.nations;
                    // An empty or null nations list accepts every folder. The text tests lowercase
                    // the row field with the default locale, then compare it to the criteria
                    // string as stored. For example, a distanceText of "AB12" passes a
                    // numberPrefix of "ab" but not "AB".
                    if ((groupCodes == null || groupCodes.size() == 0 || criteria.nations.contains(row.folder.imagePath))
                            && criteria.matchesValue(criteria.valueOperator, row.label, criteria.valueFrom, criteria.valueTo)
                            && (criteria.anyNumber || row.distanceText.toLowerCase(Locale.getDefault()).startsWith(criteria.numberPrefix))
                            && (criteria.anyDescription || row.description.toLowerCase(Locale.getDefault()).contains(criteria.descriptionText))
                            && (criteria.anyTitle || row.subtitle.toLowerCase(Locale.getDefault()).startsWith(criteria.titlePrefix))) {
                        accepted = true;
                    }
                }
                if (accepted) {
                    wantedList.add(Row.copyOf(row, DefaultRow.class));
                }
            }
        // The new list is sorted with the last chosen order, so a re-filter keeps the user's sort.
        sortWantedList(sortOrder);
    }

    /**
     * Row.sortIndex is set only for the duration of the sort and put back to -1 afterwards. Then
     * each row's order field is renumbered to its position, e.g. 0, 1, 2 for three rows.
     */
    public static void sortWantedList(int ordinamento) {
        // Stored so that later filterWantedList calls reuse this order.
        sortOrder = ordinamento;
        Row.sortIndex = sortOrder;
        Collections.sort(wantedList);
        Row.sortIndex = -1;
        for (int i = 0; i < wantedList.size(); i++)
            wantedList.get(i).order = i;
    }

    /**
     * Shows a progress dialog and runs the import on the shared executor.
     */
    public final void importFile(Uri file, String group) {
        // The dialog is kept in a field while CreateCollectionTask, which receives this activity,
        // runs off the UI thread.
        progressDialog = ViewUtils.showProgress(this, R.string.import_file);
        AppGlobals.executorHolder.executor.execute(new CreateCollectionTask(this, file, group));
    }

    /**
     * Pass false to redraw with the existing wantedList.
     */
    public void refresh(boolean filter) {
        if (filter)
            filterWantedList(searchCriteria);
        table.setAdapter(AppGlobals.application.createWantedDialog(this, sortOrder));
        TextView tmp = findViewById(R.id.txtTotWantedList);
        // Shows the size of the global wanted items, not the filtered list, so the total ignores
        // the active filter.
        tmp.setText(String.valueOf(AppGlobals.application.wantedItems.size()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAddWantedList) {
            // Adding needs at least one entry in the global items. The flag passed on says whether
            // the wanted list is still empty.
            if (AppGlobals.application.items.size() == 0)
                ToolTipUtility.showToolTip(this, getText(R.string.no_countries), 10000L);
            else
                BaseWantedListScreen.launchCoinScreen(this, resultLauncher, AppGlobals.application.wantedItems.size() == 0, null);

        } else if (v.getId() == R.id.btnClearWantedList)
            new AlertDialog.Builder(this)
                    .setMessage(R.string.alert_wantedlist_clear_list)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.yes), new CancelDeleteListener(this))
                    .setNegativeButton(getString(R.string.no), WantedListCancelListener.INSTANCE)
                    .create()
                    .show();
        else if (v.getId() == R.id.btnImportWantedList) {
            // Also needs at least one entry in the global items.
            if (AppGlobals.application.items.size() == 0)
                ToolTipUtility.showToolTip(this, ViewUtils.styledText(this, getString(R.string.alert_wantedlist_no_countries)), 5000L);
            else
                MascheraDownload.launchDownloadScreen(this, resultLauncher, R.string.help_wantedlist_download, null);
        } else if (v.getId() == R.id.btnWantedGrid) {
            Bundle args = new Bundle();
            // The grid and the slideshow get the current criteria under the same key this screen
            // saves it under.
            args.putParcelable("criterioRicerca", searchCriteria);
            args.putBoolean("showWanted", true);
            ActivityLauncher.start(MascheraGriglia.class, args, this);
        } else if (v.getId() == R.id.btnWantedSlideshow) {
            Bundle args = new Bundle();
            // The slideshow starts at the first row.
            args.putInt("pos_moneta", 0);
            args.putParcelable("criterioRicerca", searchCriteria);
            ActivityLauncher.start(MascheraWantedListSlideShow.class, args, this);

        } else if (v.getId() == R.id.btnImport) {
            // Read-only mode blocks importing. If the storage permission check returns false,
            // nothing more happens here.
            if (AppConfig.isReadOnly())
                ToolTipUtility.showToolTip(this, getText(R.string.alert_readonly_mode), 5000L);
            else if (ViewUtils.checkStoragePermission(this)) {
                Bundle bundle = new Bundle();
                bundle.putInt("tipoPopup", 301);
                bundle.putBoolean("forWanted", true);
                ActivityLauncher.startForResult(MascheraFileChooser.class, bundle, this, resultLauncher, 301);
            }

        } else if (v.getId() == R.id.btnExportCsv) {
            if (AppGlobals.application.wantedItems.size() != 0) {
                // Clears any pending target before exporting the wanted list.
                CsvExporter.pendingFile = null;
                CsvExporter.pendingName = null;
                CsvExporter.export(this, true);
            } else
                ToolTipUtility.showToolTip(this, getText(R.string.alert_wanted_list_empty), 5000L);

        } else if (v.getId() == R.id.btnFiltro)
            FilterLauncher.open(this, resultLauncher, true, searchCriteria);

        else if (v.getId() == R.id.btnConfig)
            MascheraDialogConfigTable.start(this, resultLauncher, "CONFIG_TABLE_WANTEDLIST", 114);

        else if (v.getId() == R.id.btnConfigExport)
            MascheraDialogPropertyChooser.launch(this, R.string.help_dialog_config_export_pdf, R.string.config_export_pdf, AppConfig.pdfWanted);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before any findViewById, since it inflates the layout.
        initActivity(savedInstanceState, R.string.help_wantedlist, R.layout.maschera_wantedlist, true);

        // menu contestuale
        findViewById(R.id.btnAddWantedList).setOnClickListener(this);
        findViewById(R.id.btnClearWantedList).setOnClickListener(this);
        findViewById(R.id.btnImportWantedList).setOnClickListener(this);
        findViewById(R.id.btnWantedGrid).setOnClickListener(this);
        findViewById(R.id.btnWantedSlideshow).setOnClickListener(this);
        findViewById(R.id.btnImport).setOnClickListener(this);
        findViewById(R.id.btnExportCsv).setOnClickListener(this);
        findViewById(R.id.btnFiltro).setOnClickListener(this);
        findViewById(R.id.btnConfigExport).setOnClickListener(this);
        findViewById(R.id.btnConfig).setOnClickListener(this);

        table = findViewById(R.id.tabellaWantedList);

        // With no saved state, the static fields are reset so criteria or order left by an earlier
        // instance don't leak into a fresh screen.
        if (savedInstanceState != null) {
            sortOrder = savedInstanceState.getInt("ordinamento");
            searchCriteria = savedInstanceState.getParcelable("criterioRicerca");
        } else {
            sortOrder = 0;
            searchCriteria = null;
        }

        // AndroidX requires registerForActivityResult before the activity reaches STARTED, so it
        // stays in onCreate. Results are handled by ActionDispatcher.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActionDispatcher(this));

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("ordinamento", sortOrder);
        outState.putParcelable("criterioRicerca", searchCriteria);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-filters every time the screen becomes visible, so changes made in other screens show
        // up.
        refresh(true);
    }

}
