package app.actions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.concurrent.ThreadPoolExecutor;

import app.coin.insert.CoinInsertBase;
import app.dispatch.ActionRunnable;
import app.dispatch.ActivityLauncher;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.model.Album;
import app.model.Row;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.Maschera3D;
import it.dv.pocket.engine.gui.maschere.MascheraAppuntiGrafici;
import it.dv.pocket.engine.gui.maschere.MascheraFoto;
import it.dv.pocket.engine.gui.maschere.MascheraFotoAggiuntive;
import it.dv.pocket.engine.gui.maschere.MascheraGriglia;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;
import it.dv.pocket.engine.gui.maschere.MascheraStatistiche;
import it.dv.pocket.engine.gui.maschere.MascheraTabelle;
import me.piruin.quickaction.ActionItem;
import me.piruin.quickaction.QuickAction;
import storage.CellUpdater;

/**
 * Runs the quick-action item the user tapped on a coin of the collection, matched by actionId
 * against the ids built in ViewUtils.showRowActions. Unknown ids, including 0 for the title row,
 * do nothing. A confirmed delete takes the coin out of its country and its sets, then out of the
 * database, and the screen shows its coins again.
 */
public final class CoinMenuListener implements QuickAction.OnActionItemClickListener, DialogInterface.OnClickListener, Runnable {
    public final BasicMenuActivity context;
    public final Row coin;

    public CoinMenuListener(final BasicMenuActivity context, final Row coin) {
        this.context = context;
        this.coin = coin;
    }

    @Override
    public final void onItemClick(final ActionItem item) {
        switch (item.actionId) {
            default: {
                return;
            }
            case 1: {
                MascheraFoto.show(context, coin, false, null, null);
                return;
            }
            case 2: {
                final Bundle bundle = new Bundle();
                bundle.putSerializable("moneta", coin);
                ActivityLauncher.launch(MascheraFotoAggiuntive.class, bundle, context);
                return;
            }
            case 3: {
                MascheraAppuntiGrafici.start(context, coin, false);
                return;
            }
            case 4: {
                Maschera3D.start(context, coin);
                return;
            }
            case 5: {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(ViewUtils.formatMessage(context, context.getString(R.string.confirm_coin_delete))).setCancelable(false).setPositiveButton(context.getString(R.string.yes), this).setNegativeButton(context.getString(R.string.no), CancelClickListener.CANCEL).show();
            }
        }
    }

    /** The delete is confirmed; the insert screen deletes and refreshes through ActionRunnable. */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        final Row stored = CollectionUtils.findRow(coin.timestamp);
        if (stored != null) {
            stored.folder.items.remove(stored);
        }
        for (final Album album : AppGlobals.application.countries) {
            album.rows.remove(coin.timestamp);
        }
        final ThreadPoolExecutor executor = AppGlobals.executorHolder.executor;
        if (context instanceof CoinInsertBase) {
            executor.execute(new ActionRunnable((CoinInsertBase) context, coin));
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    CellUpdater.deleteRow(coin);
                    AppGlobals.mainHandler.handler.post(CoinMenuListener.this);
                }
            });
        }
    }

    /** The coin is deleted: the screen that showed it loads its coins again. */
    @Override
    public final void run() {
        if (context instanceof MascheraGriglia) {
            ((MascheraGriglia) context).reloadGrid();
        } else if (context instanceof MascheraTabelle) {
            ((MascheraTabelle) context).loadTable();
        } else if (context instanceof MascheraPagina) {
            ((MascheraPagina) context).showGrid(false);
        } else if (context instanceof MascheraStatistiche) {
            ((MascheraStatistiche) context).computeStatistics();
        }
    }
}
