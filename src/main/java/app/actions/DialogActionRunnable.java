/*
 * Runs the two steps that follow a dialog action on a row. Kind 0 saves the row through
 * CoinUpdater, then posts a kind 1 copy to the shared handler. Kind 1 refreshes or updates the
 * wanted-list screen and cancels the dialog. The constructor used, told apart only by parameter
 * order, fixes the kind.
 */
package app.actions;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.BaseAdapter;

import it.dv.pocket.engine.gui.maschere.MascheraWantedList;
import it.dv.pocket.engine.gui.maschere.MascheraWantedListSlideShow;

import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import app.model.DefaultRow;
import app.model.Row;
import app.model.CoinUpdater;

public final class DialogActionRunnable implements Runnable {

    public final int kind;
    public final DefaultRow item;
    public final DialogInterface dialog;
    public final BasicMenuActivity target;

    public DialogActionRunnable(DefaultRow item, BasicMenuActivity activity, DialogInterface dialog){
        this.kind = 0;
        this.item = item;
        this.target = activity;
        this.dialog = dialog;
    }

    public DialogActionRunnable(BasicMenuActivity target, DefaultRow coin, DialogInterface dialog){
        this.kind = 1;
        this.target = target;
        this.item = coin;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        switch (kind){
            case 0:
                final DefaultRow item = this.item;
                final BasicMenuActivity activity = this.target;
                final DialogInterface dialog = this.dialog;
                CoinUpdater.update(item);
                // The follow-up runs later on the shared handler and carries the same activity,
                // row and dialog; this step does not cancel the dialog itself.
                AppGlobals.handlerHolder.handler.post(new DialogActionRunnable(activity, item, dialog));
                break;

            default:
                final Activity target = this.target;
                // Kind 1 needs the item to be a Row; any other DefaultRow makes this cast throw.
                final Row coin = (Row)this.item;
                final DialogInterface dialogInterface = this.dialog;
                if (target instanceof MascheraWantedList) {
                    ((MascheraWantedList) target).refresh(true);
                } else {
                    // When the wanted list is empty, the screen is closed.
                    if (MascheraWantedList.wantedList.size() == 0) {
                        target.finish();
                    } else if (target instanceof MascheraWantedListSlideShow) {
                        final MascheraWantedListSlideShow show = (MascheraWantedListSlideShow) target;
                        // Shows the entry just before this coin's order: order 3 gives index 2,
                        // and order 0 gives -1, which is clamped to 0.
                        final int previous = coin.order - 1;
                        final int size = MascheraWantedList.wantedList.size();
                        // rinumera gli elementi rimasti
                        for (int i = 0; i < size; i++) {
                            // Orders are rewritten to match list indices, so they run from 0 to
                            // size-1 without gaps.
                            MascheraWantedList.wantedList.get(i).order = i;
                        }
                        ((BaseAdapter) show.gallery.getAdapter()).notifyDataSetChanged();
                        if (size > 0) {
                            show.showItem(previous <= -1 ? 0 : previous);
                        }
                    }
                }
                // Every kind 1 path, including the one that calls finish(), ends by cancelling the
                // dialog.
                dialogInterface.cancel();
        }
    }
}
