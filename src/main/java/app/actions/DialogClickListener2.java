/*
 * One click listener serving eight dialogs: each constructor fixes kind from 0 to 7 and stores its
 * two arguments untyped in first and second, and onClick switches on kind and casts them back. The
 * actions cover removing a wanted row or an album, saving a search, clearing a config row,
 * returning an image URL, rebuilding flag tiles, and starting sync or collection work. Long work
 * goes to the shared executor, while in-memory lists are updated on the main thread first.
 */
package app.actions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TableLayout;
import android.widget.TableRow;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.MyLabel;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;
import it.dv.pocket.engine.gui.maschere.MascheraFotoByWebview;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;

import java.util.ArrayList;
import java.util.Iterator;

import app.config.CollectionTable;
import app.coin.insert.FilterLauncher;
import app.dispatch.ActionRunnable;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.host.ToolTipUtility;
import app.host.UiTask;
import app.model.Album;
import app.model.DefaultRow;
import app.ui.table.TableScreen;
import synch.SynchRequest;
import app.search.SearchCriteria;
import app.sync.SyncEvent;
import model.Collection;

/**
 * Serie di listener parametrizzati customizzati per ogni tipo di dialog.
 */
public final class DialogClickListener2 implements DialogInterface.OnClickListener {

    /**
     * first and second must have the types stored by the constructor that set kind, since onClick
     * casts them without checks; a mismatch throws ClassCastException.
     */
    public final Object first;
    public final Object second;
    /**
     * Selects the switch branch; 0 to 6 have their own case, and anything else, 7 included, falls
     * to default.
     */
    public final int kind;

    public DialogClickListener2(DefaultRow row, BasicMenuActivity activity) {
        kind = 0;
        first = row;
        second = activity;
    }

    public DialogClickListener2(SynchRequest synchRequest, SyncEvent target) {
        kind = 1;
        first = synchRequest;
        second = target;
    }

    public DialogClickListener2(FilterLauncher launcher, MyEditText editText) {
        kind = 2;
        first = launcher;
        second = editText;
    }

    public DialogClickListener2(MascheraConfig config, View view) {
        kind = 3;
        first = config;
        second = view;
    }

    public DialogClickListener2(MascheraFotoByWebview mascheraFotoByWebview,
                                final WebView.HitTestResult result) {
        kind = 4;
        first = mascheraFotoByWebview;
        second = result;
    }

    public DialogClickListener2(MascheraNazione mascheraNazione, View view) {
        kind = 5;
        first = mascheraNazione;
        second = view;
    }

    public DialogClickListener2(CollectionTable collectionTable, TableRow tableRow) {
        kind = 6;
        first = collectionTable;
        second = tableRow;
    }

    public DialogClickListener2(TableScreen tableModel, Album album) {
        kind = 7;
        first = tableModel;
        second = album;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        switch (kind) {
            case 0:
                // Drops the wanted row from the application list, from every album and from the
                // wanted-list screen before the background task runs.
                final DefaultRow d = (DefaultRow) first;
                final BasicMenuActivity activity = (BasicMenuActivity) second;
                // rimuovo dalla lista
                for (final Iterator<DefaultRow> itA = AppGlobals.application.wantedItems.iterator(); itA.hasNext(); ) {
                    final DefaultRow rowLoop = itA.next();
                    // Rows are matched by timestamp, and only the first match is removed.
                    if (rowLoop.timestamp == d.timestamp) {
                        AppGlobals.application.wantedItems.remove(rowLoop);
                        // The removal goes through the list rather than the iterator, so breaking
                        // at once keeps the loop from advancing the iterator over the changed
                        // list.
                        break;
                    }
                }
                // Rimuovo dall'albums
                for (final Album album : AppGlobals.application.countries) {
                    album.rows.remove(d.timestamp);
                }
                MascheraWantedList.wantedList.remove(d.order);
                // The dialog is passed to the task instead of being cancelled here.
                AppGlobals.executorHolder.executor
                        .execute(new DialogActionRunnable(d, activity, dialog));
                return;
            case 1:
                final SynchRequest req = (SynchRequest) first;
                final SyncEvent target = (SyncEvent) second;
                // Hands the sync screen and the chosen target to an ActionRunnable on the
                // executor, then closes the dialog.
                AppGlobals.executorHolder.executor
                        .execute(new ActionRunnable(req.mascheraSynch, target));
                dialog.cancel();
                return;
            case 2:
                final FilterLauncher filterL = (FilterLauncher) first;
                final MyEditText edit = (MyEditText) second;
                boolean close = false;
                // An empty name shows an error. A name equal to a saved one, ignoring case, shows
                // an error and returns at once with the dialog still open; for example, typing
                // "euro" when "Euro" exists is rejected.
                final String searchName = UiUtils.getText(edit);
                CharSequence errMsg = null;
                if (searchName.length() == 0) {
                    errMsg = filterL.getText(R.string.search_name_empty);
                } else {
                    for (final SearchCriteria pick : AppConfig.searchCriteria) {
                        if (pick.name.equalsIgnoreCase(searchName)) {
                            errMsg = filterL.getText(R.string.search_name_exists);
                            ToolTipUtility.showToolTip(filterL, errMsg, 5000L);
                            return;
                        }
                    }
                    // The new criteria from the launcher is named, appended, saved and applied
                    // before the dialog closes.
                    final SearchCriteria p = filterL.newSearchCriteria();
                    p.name = searchName;
                    AppConfig.searchCriteria.add(p);
                    AppConfig.saveSearchCriteria();
                    filterL.applySearchCriteria(p);
                    close = true;
                }
                if (close) {
                    UiUtils.closeDialog(filterL.saveDialog, true);
                } else {
                    ToolTipUtility.showToolTip(filterL, errMsg, 5000L);
                }
                return;
            case 3:
                final MascheraConfig config = (MascheraConfig) first;
                final View icone = (View) second;
                // The clicked icon's tag decides: "DELETE_BUTTON" removes the whole row from its
                // TableLayout, and any other tag only blanks the label at child index 2.
                if ("DELETE_BUTTON".equals(icone.getTag())) {
                    ((TableLayout) config.rowToDelete.getParent()).removeView(config.rowToDelete);
                } else {
                    ((MyLabel) config.rowToDelete.getChildAt(2)).setText("");
                }
                // rowToDelete must already be set when this runs; it is cleared here, and saving
                // is enabled because the screen changed.
                config.rowToDelete = null;
                config.setSaveEnabled(true);
                dialog.cancel();
                return;
            case 4:
                MascheraFotoByWebview bw = (MascheraFotoByWebview) first;
                WebView.HitTestResult result = (WebView.HitTestResult) second;
                // Returns the hit-test result's extra under "urlImmagine" with RESULT_OK and
                // finishes the web view screen.
                Intent myIntent = new Intent();
                myIntent.putExtra("urlImmagine", result.getExtra());
                bw.setResult(Activity.RESULT_OK, myIntent);
                bw.finish();
                return;
            case 5:
                final MascheraNazione mascheraNazione = (MascheraNazione) first;
                final View flags = (View) second;
                final ArrayList<String> newParams = new ArrayList<>();
                final String codice = UiUtils.getText(mascheraNazione.codeField);
                // Parameters are the upper-cased code, then "0" for imgFlag2, "1" for imgFlag1 and
                // "2" for any other view; code "it" clicked on imgFlag1 gives ["IT", "1"].
                newParams.add(codice.toUpperCase());
                String newImgLabel;
                if (flags.getId() == R.id.imgFlag2) {
                    newImgLabel = "0";
                } else if (flags.getId() == R.id.imgFlag1) {
                    newImgLabel = "1";
                } else {
                    newImgLabel = "2";
                }
                newParams.add(newImgLabel);
                mascheraNazione.viewModel.adapter = new EmptyTileProvider(
                        mascheraNazione, 19, true, newParams);
                dialog.cancel();
                return;
            case 6:
                final CollectionTable ct = (CollectionTable) first;
                final TableRow tr = (TableRow) second;
                // The collection is read from the tag stored on the row's first cell.
                final Collection c = (Collection)
                        tr.getChildAt(0).getTag(R.id.idSezioneCinese1);
                AppGlobals.executorHolder.executor.execute(new UiTask(ct, c));
                dialog.cancel();
                return;
            // Every kind outside 0 to 6 lands here, so first and second must be a TableScreen and
            // an Album. The album leaves the model before the background task runs.
            default:
                final TableScreen tableModel = (TableScreen) first;
                final Album album = (Album) second;
                tableModel.albums.remove(album);
                AppGlobals.executorHolder.executor
                        .execute(new ActionRunnable(tableModel, album));
        }
    }
}
