package app.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraAddMultiNazione;
import it.dv.pocket.engine.gui.maschere.MascheraAppuntiGrafici;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigTable;
import it.dv.pocket.engine.gui.maschere.MascheraDialogPosizione;
import it.dv.pocket.engine.gui.maschere.MascheraDialogPropertyChooser;
import it.dv.pocket.engine.gui.maschere.MascheraDialogSpostaPagina;
import it.dv.pocket.engine.gui.maschere.MascheraFotoAggiuntive;
import it.dv.pocket.engine.gui.maschere.MascheraGriglia;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.MascheraSchede;
import it.dv.pocket.engine.gui.maschere.MascheraSet;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;
import it.dv.pocket.engine.gui.maschere.MascheraWantedListSlideShow;
import it.dv.pocket.engine.gui.maschere.giochi.MascheraGiocoMemory;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraCodici;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraExchange;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraIdentificazione;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.actions.AppConfig;
import grid.GridLayoutInfo;
import app.model.DefaultRow;
import app.search.SearchCriteria;
import app.actions.CollectionUtils;
import app.actions.CsvExporter;
import app.actions.VersoGridAdapter;
import app.actions.CoinGridAdapter;
import app.database.AppDatabase;
import app.actions.ImageAdapter;
import app.actions.TableConfig;
import app.actions.ViewUtils;
import app.catalog.CatalogEntry;
import app.catalog.CatalogRepository;
import app.coin.insert.BaseWantedListScreen;
import app.coin.insert.CoinInsertBase;
import app.coin.insert.ScreenUpdater;
import app.host.AppGlobals;
import app.host.ToolTipUtility;
import app.model.Folder;
import app.model.Row;
import table.CountryModel;
import model.Subcountry;
import query.CatalogQuery;

/**
 * Refreshes one screen after a job has changed its data, chosen by kind. Each constructor fixes
 * kind from the screen's type, and run() casts target back to it. The kinds that read or write
 * data run on the shared executor and post the view work to the main handler; the others are
 * posted to the main handler or to one of the screen's views.
 */
public final class ActivityRefresh implements Runnable {
    public final Object target;
    public final int kind;

    /** The bookmarks are loaded: the file list is shown. */
    public ActivityRefresh(MascheraSchede target) {
        this.kind = 0;
        this.target = target;
    }

    /** The set is saved: the screen closes with RESULT_OK. */
    public ActivityRefresh(MascheraSet target) {
        this.kind = 1;
        this.target = target;
    }

    /** The exchange setting is saved: the rates are shown again. */
    public ActivityRefresh(MascheraExchange target) {
        this.kind = 2;
        this.target = target;
    }

    /** The form is laid out: the name field takes the focus, which in tutorial mode shows its tip. */
    public ActivityRefresh(MascheraNazione target) {
        this.kind = 3;
        this.target = target;
    }

    /** A new game: the tiles are dealt in pairs, then PostedTask shows the board. */
    public ActivityRefresh(MascheraGiocoMemory target) {
        this.kind = 4;
        this.target = target;
    }

    /** The table settings are stored under their key, then PostedTask closes the dialog. */
    public ActivityRefresh(MascheraDialogConfigTable target) {
        this.kind = 5;
        this.target = target;
    }

    /** Tutorial mode: a tip points at the volume list. */
    public ActivityRefresh(MascheraDialogPosizione target) {
        this.kind = 6;
        this.target = target;
    }

    /** The chosen columns are saved: the dialog closes with RESULT_OK. */
    public ActivityRefresh(MascheraDialogPropertyChooser target) {
        this.kind = 7;
        this.target = target;
    }

    /** A picture was deleted: the gallery shows the rest, with none selected. */
    public ActivityRefresh(MascheraFotoAggiuntive target) {
        this.kind = 8;
        this.target = target;
    }

    /** The wanted list was filtered and sorted: the gallery shows it again at the position. */
    public ActivityRefresh(MascheraWantedListSlideShow target) {
        this.kind = 9;
        this.target = target;
    }

    /** The code table is built: it is shown with its total. */
    public ActivityRefresh(MascheraCodici target) {
        this.kind = 10;
        this.target = target;
    }

    /** A coin was deleted: the country's coins are listed again, with none selected. */
    public ActivityRefresh(CoinInsertBase target) {
        this.kind = 11;
        this.target = target;
    }

    /** The coins are moved to the chosen volume: the dialog closes with RESULT_OK. */
    public ActivityRefresh(MascheraDialogSpostaPagina target) {
        this.kind = 12;
        this.target = target;
    }

    /**
     * The catalogue's countries whose code starts with the typed code and whose name holds the
     * typed name, in any case, are listed; then PostedTask shows them.
     */
    public ActivityRefresh(MascheraAddMultiNazione target) {
        this.kind = 13;
        this.target = target;
    }

    /** The identification screen opened: with no catalogue countries yet, PostedTask says so. */
    public ActivityRefresh(MascheraIdentificazione target) {
        this.kind = 14;
        this.target = target;
    }

    /** The wanted coin's picture is decoded: it is shown. */
    public ActivityRefresh(BaseWantedListScreen target) {
        this.kind = 15;
        this.target = target;
    }

    /**
     * A page of the grid is built from startPointer: the coins the search selects (with the wanted
     * list when asked), sorted by the chosen field, at most MAX_RIGHE_TABELLA rows of columnCount
     * cells. startNextPage is where the next page starts, -1 after the last; the counter reads
     * "first-last / total". Then the grid is shown.
     */
    public ActivityRefresh(MascheraGriglia target) {
        this.kind = 17;
        this.target = target;
    }

    /** The sketch's notes are stored for its coin; then the screen closes with RESULT_OK. */
    public ActivityRefresh(MascheraAppuntiGrafici target) {
        this.kind = 16;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                new ScreenUpdater((MascheraSchede) target, 2).run();
                break;
            }
            case 1:
            case 7:
            case 12: {
                Activity screen = (Activity) target;
                screen.setResult(Activity.RESULT_OK, new Intent());
                screen.finish();
                break;
            }
            case 2: {
                ((MascheraExchange) target).clearViewModelTask();
                break;
            }
            case 3: {
                ((MascheraNazione) target).findViewById(R.id.txtNazione).requestFocus();
                break;
            }
            case 4: {
                MascheraGiocoMemory game = (MascheraGiocoMemory) target;
                List<Row> coins = new ArrayList<>();
                for (Folder folder : AppGlobals.application.items) {
                    if (folder.items != null) {
                        coins.addAll(folder.items);
                    }
                }
                Collections.shuffle(coins);
                // Each pair is one coin dealt twice; with fewer coins than pairs they repeat.
                List<MascheraGiocoMemory.MemoryTile> tiles = new ArrayList<>();
                for (int i = 0; i < game.tilesCount / 2; i++) {
                    Row coin = coins.isEmpty() ? new Row() : coins.get(i % coins.size());
                    tiles.add(game.new MemoryTile(coin, false));
                    tiles.add(game.new MemoryTile(coin, true));
                }
                Collections.shuffle(tiles);
                for (int i = 0; i < tiles.size() && i < game.memTiles.length; i++) {
                    game.memTiles[i] = tiles.get(i);
                }
                AppGlobals.mainHandler.handler.post(new PostedTask(game));
                break;
            }
            case 5: {
                MascheraDialogConfigTable dialog = (MascheraDialogConfigTable) target;
                TableConfig config = dialog.tableConfig;
                AppConfig.putConfig(config.source, config.serialize());
                AppGlobals.mainHandler.handler.post(new PostedTask(dialog));
                break;
            }
            case 6: {
                MascheraDialogPosizione dialog = (MascheraDialogPosizione) target;
                ToolTipUtility.showViewToolTip(dialog, dialog.volumeSpinner, dialog.getString(R.string.tutorial_ins_coin_position));
                break;
            }
            case 8: {
                MascheraFotoAggiuntive photos = (MascheraFotoAggiuntive) target;
                photos.selectedIndex = -1;
                photos.photoAdapter.selectedPosition = -1;
                photos.photoAdapter.notifyDataSetChanged();
                photos.updateButtons();
                break;
            }
            case 9: {
                MascheraWantedListSlideShow slideShow = (MascheraWantedListSlideShow) target;
                slideShow.adapter = new ImageAdapter<>(slideShow, MascheraWantedList.wantedList, ViewUtils.imageOptions, true);
                slideShow.gallery.setAdapter(slideShow.adapter);
                slideShow.gallery.setVisibility(View.VISIBLE);
                slideShow.findViewById(R.id.progressBar).setVisibility(View.GONE);
                ViewUtils.setChildrenEnabled((ViewGroup) slideShow.findViewById(R.id.toolbar), true);
                slideShow.showItem(slideShow.position);
                break;
            }
            case 10: {
                new DeferredAction((MascheraCodici) target).run();
                break;
            }
            case 13: {
                MascheraAddMultiNazione screen = (MascheraAddMultiNazione) target;
                String code = ViewUtils.getText(screen.codeField).toUpperCase(Locale.getDefault());
                String name = ViewUtils.getText(screen.nameField).toLowerCase(Locale.getDefault());
                // a chosen group ("code - name") keeps its own row and the rows of its regions
                String group = (String) screen.groupSpinner.getSelectedItem();
                List<String> members = new ArrayList<>();
                if (group != null && group.indexOf(" - ") > 0) {
                    members.add(group.substring(0, group.indexOf(" - ")));
                    for (Subcountry region : CatalogQuery.findSubcountries(members.get(0))) members.add(region.code);
                }
                List<CatalogEntry> rows = new ArrayList<>();
                for (CatalogEntry entry : CatalogRepository.instance.entryDao().all()) {
                    String entryCode = entry.code == null ? "" : entry.code.toUpperCase(Locale.getDefault());
                    String entryName = entry.name == null ? "" : entry.name.toLowerCase(Locale.getDefault());
                    if (entryCode.startsWith(code) && entryName.contains(name) && (members.isEmpty() || members.contains(entry.code))) {
                        rows.add(entry);
                    }
                }
                screen.countryList = new CountryModel(screen, rows);
                AppGlobals.mainHandler.handler.post(new PostedTask(screen));
                break;
            }
            case 14: {
                if (CatalogRepository.instance.countries().all().isEmpty()) {
                    AppGlobals.mainHandler.handler.post(new PostedTask((MascheraIdentificazione) target));
                }
                break;
            }
            case 15: {
                BaseWantedListScreen screen = (BaseWantedListScreen) target;
                ((ImageView) screen.findViewById(R.id.imgFotoWL)).setImageBitmap(screen.image);
                break;
            }
            case 16: {
                final MascheraAppuntiGrafici sketch = (MascheraAppuntiGrafici) target;
                AppDatabase.instance.imageLinkDao().insert(sketch.notesData);
                AppGlobals.mainHandler.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sketch.setResult(Activity.RESULT_OK, new Intent());
                        sketch.finish();
                    }
                });
                break;
            }
            case 17: {
                MascheraGriglia screen = (MascheraGriglia) target;
                SearchCriteria criteria = screen.searchCriteria;
                List<Folder> folders = criteria == null ? AppGlobals.application.items
                        : criteria.filterCountries(AppGlobals.application.items);
                List<Row> coins = CollectionUtils.filterCoins(folders, criteria, null);
                if (screen.showWanted) {
                    for (DefaultRow wanted : AppGlobals.application.wantedItems) {
                        if (folders.contains(wanted.folder)) {
                            coins.add(wanted);
                        }
                    }
                }
                if (criteria == null || criteria.isSortable()) {
                    Row.sortIndex = screen.sortField;
                    Collections.sort(coins);
                    Row.sortIndex = -1;
                }
                MascheraGriglia.gridItems = coins;
                int columns = Math.max(1, screen.columnCount);
                int maxRows = 100;
                try {
                    maxRows = Math.max(1, Integer.parseInt(AppConfig.getConfig("MAX_RIGHE_TABELLA")));
                } catch (Exception ignore) {
                }
                int start = Math.min(screen.startPointer, coins.size());
                int end = Math.min(coins.size(), start + maxRows * columns);
                GridLayoutInfo layout = new GridLayoutInfo((end - start + columns - 1) / columns, columns, screen.sortMode);
                for (int i = start; i < end; i++) {
                    Row coin = coins.get(i);
                    int p = i - start;
                    layout.cells[p / columns][p % columns] = coin;
                    layout.imageIds[p / columns][p % columns] = coin.startId == null ? 0 : coin.startId;
                    layout.grades[p / columns][p % columns] = coin.attempts;
                    layout.labels[p][0] = CsvExporter.fields(screen, coin, AppConfig.pageFront);
                    layout.labels[p][1] = CsvExporter.fields(screen, coin, AppConfig.pageRear);
                }
                screen.startNextPage = end < coins.size() ? end : -1;
                screen.filterText = (end == 0 ? 0 : start + 1) + "-" + end + " / " + coins.size();
                int width = screen.getResources().getDisplayMetrics().widthPixels;
                screen.fotoLayout = screen.versoLayout = layout;
                screen.fotoAdapter = new CoinGridAdapter(screen, layout, width, 0);
                screen.versoAdapter = new VersoGridAdapter(screen, layout, width / (columns + 1));
                AppGlobals.mainHandler.handler.post(new DeferredAction(screen));
                break;
            }
            default: {
                CoinInsertBase insert = (CoinInsertBase) target;
                insert.selectCountry(insert.countryIndex, true);
                insert.selectCoin(-1, true);
            }
        }
    }
}
