package tasks;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyButton;
import it.dv.pocket.engine.gui.customview.GalleryForContent;
import it.dv.pocket.engine.gui.maschere.MascheraAddMultiNazione;
import it.dv.pocket.engine.gui.maschere.MascheraFotoAggiuntive;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraCodici;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraIdentificazione;

import java.util.List;

import app.actions.PocketTask;
import app.actions.TintedArrayAdapter;
import app.config.CollectionTable;
import app.dispatch.ActionRunnable;
import app.dispatch.DeferredAction;
import app.entries.CountryEntry;
import app.host.AppGlobals;
import app.model.DefaultRow;
import app.model.ImageEntity;
import app.model.Row;
import app.ui.table.CountryListAdapter;
import data.SelectedCoin;
import model.Collection;
import query.CatalogQuery;
import storage.CellUpdater;
import x4.CoinUpdater;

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
                TintedArrayAdapter groups = new TintedArrayAdapter(screen, R.layout.spinner_big_layout, CatalogQuery.all());
                ((Handler) AppGlobals.mainHandler.handler).post(new PocketTask(screen, groups, (Bundle) first, (MyButton) second));
                break;
            }
            case 5: {
                Row coin = (Row) second;
                if (((SelectedCoin) first).state == -1) {
                    CoinUpdater.update((DefaultRow) coin, false);
                } else {
                    CellUpdater.update(coin, false);
                }
                ((Handler) AppGlobals.mainHandler.handler).post(new CreateCollectionTask((MascheraPagina) target, coin));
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
            default: {
                MascheraIdentificazione.PageAdapter pages = (MascheraIdentificazione.PageAdapter) target;
                MascheraIdentificazione.PageViewHolder holder = (MascheraIdentificazione.PageViewHolder) first;
                holder.tableView.setAdapter(new CountryListAdapter((Activity) pages.context, (List<CountryEntry>) second));
            }
        }
    }
}
