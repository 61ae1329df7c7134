package tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.text.TextUtils;
import android.os.Bundle;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.customview.GalleryForContent;
import it.dv.pocket.engine.gui.maschere.MascheraAddMultiNazione;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import it.dv.pocket.engine.gui.maschere.MascheraDesktop;
import it.dv.pocket.engine.gui.maschere.MascheraFotoAggiuntive;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraCodici;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraIdentificazione;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import androidx.activity.result.ActivityResult;

import app.actions.PocketTask;
import app.actions.TintedArrayAdapter;
import app.backup.BackupStorage;
import app.config.CollectionTable;
import app.dispatch.ActionRunnable;
import app.dispatch.DeferredAction;
import app.entries.CountryEntry;
import app.host.AppGlobals;
import app.importer.ImportHandler;
import app.importer.ImportState;
import app.importer.ProgressTicker;
import app.model.DefaultRow;
import app.model.ImageEntity;
import app.model.Row;
import app.ui.table.CountryListAdapter;
import data.SelectedCoin;
import model.Collection;
import query.CatalogQuery;
import storage.ArchiveReader;
import storage.CellUpdater;
import app.model.CoinUpdater;

/**
 * Fills a screen with lists read from the catalogue or the collection, or stores what it changed,
 * chosen by kind. Each constructor fixes kind from the target's type, and run() casts target and
 * its two values back. The kinds that read or write run on the shared executor and post the view
 * work to the main handler; the others are posted there with what was read.
 */
public final class CreateCollectionTask implements Runnable {
    public final Object target;
    public final Object first;
    public final Object second;
    public final int kind;

    /** The catalogue's periods and subcountries of the typed code fill the nation's tables. */
    public CreateCollectionTask(MascheraNazione target, List periods, List subcountries) {
        this.kind = 0;
        this.target = target;
        this.first = periods;
        this.second = subcountries;
    }

    /** The coin's further pictures are shown in the gallery. */
    public CreateCollectionTask(MascheraFotoAggiuntive target, GalleryForContent gallery, List<ImageEntity> photos) {
        this.kind = 1;
        this.target = target;
        this.first = gallery;
        this.second = photos;
    }

    /** The catalogue groups fill the group list; a saved "gruppo" index selects one again. */
    public CreateCollectionTask(MascheraCodici target, TintedArrayAdapter groups, Bundle saved) {
        this.kind = 2;
        this.target = target;
        this.first = groups;
        this.second = saved;
    }

    /** The catalogue groups are read, then PocketTask puts them in the group list. */
    public CreateCollectionTask(MascheraAddMultiNazione target, Bundle saved, MyButton download) {
        this.kind = 3;
        this.target = target;
        this.first = saved;
        this.second = download;
    }

    /** A table page of the identification screen lists the catalogue's countries. */
    public CreateCollectionTask(MascheraIdentificazione.PageAdapter target,
                                MascheraIdentificazione.PageViewHolder holder, List<CountryEntry> countries) {
        this.kind = 4;
        this.target = target;
        this.first = holder;
        this.second = countries;
    }

    /**
     * The coin moved to an empty place of the page is stored there: a wanted coin (state -1) as a
     * wanted row, any other as a collection row. Then the page is shown again around it.
     */
    public CreateCollectionTask(MascheraPagina target, SelectedCoin moved, Row coin) {
        this.kind = 5;
        this.target = target;
        this.first = moved;
        this.second = coin;
    }

    /** After the move, the selection is cleared and the page of the moved coin is shown. */
    public CreateCollectionTask(MascheraPagina target, Row coin) {
        this.kind = 6;
        this.target = target;
        this.first = coin;
        this.second = null;
    }

    /**
     * A collection named name is created in the catalogue's list unless the name is taken;
     * ActionRunnable then tells the settings table which. master is the collection it was
     * started from, if any.
     */
    public CreateCollectionTask(CollectionTable target, String name, Collection master) {
        this.kind = 7;
        this.target = target;
        this.first = name;
        this.second = master;
    }

    /**
     * The old version's export is migrated: the folder of the chosen file gives the settings, books
     * and catalogues, then the wanted list, with progress on the ticker; the desktop then reports
     * the errors.
     */
    public CreateCollectionTask(MascheraDesktop target, ProgressTicker ticker, ActivityResult result) {
        this.kind = 8;
        this.target = target;
        this.first = ticker;
        this.second = result;
    }

    /** The same migration started from the settings, which report the errors themselves. */
    public CreateCollectionTask(MascheraConfig target, ProgressTicker ticker, ActivityResult result) {
        this.kind = 9;
        this.target = target;
        this.first = ticker;
        this.second = result;
    }

    /** The wanted list of group is read from the chosen file and the list is shown again. */
    public CreateCollectionTask(MascheraWantedList target, Uri file, String group) {
        this.kind = 10;
        this.target = target;
        this.first = file;
        this.second = group;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        switch (kind) {
            case 0: {
                ((MascheraNazione) target).populateFromImport((List) first, (List) second);
                break;
            }
            case 1: {
                MascheraFotoAggiuntive screen = (MascheraFotoAggiuntive) target;
                screen.photoAdapter = screen.new PhotoAdapter((List<ImageEntity>) second);
                ((GalleryForContent) first).setAdapter(screen.photoAdapter);
                screen.selectedIndex = -1;
                screen.updateButtons();
                break;
            }
            case 2: {
                MascheraCodici screen = (MascheraCodici) target;
                screen.cboGruppo.setAdapter((TintedArrayAdapter) first);
                if (second != null) {
                    screen.cboGruppo.setSelection(((Bundle) second).getInt("gruppo"));
                }
                break;
            }
            case 3: {
                MascheraAddMultiNazione screen = (MascheraAddMultiNazione) target;
                List<String> names = CatalogQuery.all();
                // the first entry (UNSET) chooses no group
                if (!names.isEmpty()) names.add(MascheraAddMultiNazione.UNSET, "");
                TintedArrayAdapter groups = new TintedArrayAdapter(screen, R.layout.spinner_big_layout, names);
                AppGlobals.mainHandler.handler.post(new PocketTask(screen, groups, (Bundle) first, (MyButton) second));
                break;
            }
            case 5: {
                Row coin = (Row) second;
                if (((SelectedCoin) first).state == -1) {
                    CoinUpdater.update((DefaultRow) coin, false);
                } else {
                    CellUpdater.update(coin, false);
                }
                AppGlobals.mainHandler.handler.post(new CreateCollectionTask((MascheraPagina) target, coin));
                break;
            }
            case 6: {
                MascheraPagina screen = (MascheraPagina) target;
                screen.resetCoinSelection();
                screen.selectedCoin = (Row) first;
                new DeferredAction(screen).run();
                break;
            }
            case 7: {
                new ActionRunnable((CollectionTable) target, (String) first).run();
                break;
            }
            case 8:
            case 9: {
                final ImportState state = new ImportState((ProgressTicker) first);
                String path = ((ActivityResult) second).getData().getStringExtra("nomeFileLocale");
                try {
                    ArchiveReader folder = new ArchiveReader(new File(path).getParentFile());
                    ImportHandler config = new ImportHandler(state, 0);
                    config.loadConfig(folder, folder);
                    config.importParameters();
                    config.importBooks();
                    ImportHandler wanted = new ImportHandler(state, 1);
                    wanted.loadWantedList(folder);
                    wanted.importWantedCoins();
                } catch (Exception e) {
                    state.errors.add(String.valueOf(e.getMessage()));
                }
                if (kind == 8) {
                    AppGlobals.mainHandler.handler.post(new ActionRunnable((MascheraDesktop) target, state));
                    break;
                }
                final MascheraConfig screen = (MascheraConfig) target;
                AppGlobals.mainHandler.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        state.importNotifier.timer.cancel();
                        if (!state.errors.isEmpty()) {
                            new AlertDialog.Builder(screen).setTitle(R.string.migration_errors)
                                    .setMessage(TextUtils.join("\n", state.errors))
                                    .setPositiveButton(R.string.ok, null).create().show();
                        }
                    }
                });
                break;
            }
            case 10: {
                final MascheraWantedList screen = (MascheraWantedList) target;
                final ImportState state = new ImportState(null);
                try {
                    // The file is read as the wanted-list file of an export folder of its own.
                    File folder = new File(screen.getCacheDir(), "wantedimport");
                    folder.mkdirs();
                    File xml = new File(folder, "wantedlist" + (AppGlobals.loaded ? "" : "Stamps") + ".xml");
                    if (first == null) {
                        BackupStorage.storage.copy((String) second, xml);
                    } else {
                        Uri uri = (Uri) first;
                        InputStream in = uri.getScheme() == null ? new FileInputStream(uri.getPath())
                                : screen.getContentResolver().openInputStream(uri);
                        OutputStream out = new FileOutputStream(xml);
                        try {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            in.close();
                            out.close();
                        }
                    }
                    new ImportHandler(state, 1).loadWantedList(new ArchiveReader(folder));
                    xml.delete();
                    for (DefaultRow row : state.wantedRows) {
                        // the file's ID is its key in the list it came from: the coin gets a key of its own here
                        row.id = 0;
                        CoinUpdater.save(row, true);
                        AppGlobals.application.wantedItems.add(row);
                    }
                } catch (Exception e) {
                    state.errors.add(String.valueOf(e.getMessage()));
                }
                AppGlobals.mainHandler.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        screen.progressDialog.dismiss();
                        screen.refresh(true);
                        if (!state.errors.isEmpty()) {
                            new AlertDialog.Builder(screen).setTitle(R.string.import_file)
                                    .setMessage(TextUtils.join("\n", state.errors))
                                    .setPositiveButton(R.string.ok, null).create().show();
                        }
                    }
                });
                break;
            }
            default: {
                MascheraIdentificazione.PageAdapter pages = (MascheraIdentificazione.PageAdapter) target;
                MascheraIdentificazione.PageViewHolder holder = (MascheraIdentificazione.PageViewHolder) first;
                holder.tableView.setAdapter(new CountryListAdapter((Activity) pages.context, (List<CountryEntry>) second));
            }
        }
    }
}
