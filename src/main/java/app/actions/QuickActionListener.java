/*
 * Handles taps in the quick-action popup for one wanted-list row. The action id picks a screen to
 * launch or a dialog to show. Each path uses the activity, result launcher, row and search
 * criteria captured when the popup was built. The ids are the ones
 * WantedListHelper.createQuickActions assigns. Ids with no case, including the title item 0, do
 * nothing. The move action also needs the activity to be a page screen, because it borrows that
 * screen's picture launcher.
 */
package app.actions;

import android.app.AlertDialog;
import android.os.Bundle;

import app.coin.insert.BaseWantedListScreen;
import app.dispatch.ActivityLauncher;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;
import me.piruin.quickaction.ActionItem;
import app.model.DefaultRow;
import androidx.activity.result.ActivityResultLauncher;
import app.search.SearchCriteria;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraAppuntiGrafici;
import it.dv.pocket.engine.gui.maschere.MascheraDialogPosizione;
import it.dv.pocket.engine.gui.maschere.MascheraFoto;
import it.dv.pocket.engine.gui.maschere.MascheraNazione;
import it.dv.pocket.engine.gui.maschere.MascheraPagina;
import it.dv.pocket.engine.gui.maschere.MascheraWantedList;
import it.dv.pocket.engine.gui.maschere.MascheraWantedListSlideShow;
import me.piruin.quickaction.QuickAction;

public final class QuickActionListener implements QuickAction.OnActionItemClickListener {
    public final BasicMenuActivity context;
    public final ActivityResultLauncher launcher;
    public final DefaultRow coin;
    public final SearchCriteria criteria;

    public QuickActionListener(final BasicMenuActivity context, final ActivityResultLauncher launcher, final DefaultRow coin, final SearchCriteria criteria) {
        this.context = context;
        this.launcher = launcher;
        this.coin = coin;
        this.criteria = criteria;
    }

    /**
     * Every case returns right after starting its action, so at most one action runs per tap.
     */
    @Override
    public final void onItemClick(final ActionItem item) {
        final BasicMenuActivity context = this.context;
        final ActivityResultLauncher launcher = this.launcher;
        final DefaultRow coin = this.coin;
        final SearchCriteria criteria = this.criteria;
        // Only the add action (id 2) puts anything in this bundle.
        final Bundle bundle = new Bundle();
        switch (item.actionId) {
            default: {
                return;
            }
            case 12: {
                MascheraAppuntiGrafici.start(context, coin, true);
                return;
            }
            case 11: {
                // Other activities have no pictureLauncher, so the tap is ignored there.
                if (context instanceof MascheraPagina) {
                    MascheraDialogPosizione.launch(context, ((MascheraPagina) context).pictureLauncher, coin.codeString(), coin.folder.imagePath, false, true, null, 102);
                }
                return;
            }
            case 6: {
                // The delete confirmation can't be dismissed by back or outside taps. Yes passes
                // the row and activity to DialogClickListener2, and No uses the shared CANCEL
                // listener.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                final int messageId = R.string.confirm_coin_delete;
                final String tag = ViewUtils.TAG;
                builder.setMessage(ViewUtils.formatMessage(context, context.getString(messageId))).setCancelable(false).setPositiveButton(context.getString(R.string.yes), new DialogClickListener2(coin, context)).setNegativeButton(context.getString(R.string.no), CancelClickListener.CANCEL).show();
                return;
            }
            case 5: {
                final int order = coin.order;
                // A row with order -1 opens the slideshow at position 0; any other order opens it
                // at that index.
                final int position = order != -1 ? order : 0;
                final int[] icons = MascheraWantedListSlideShow.toolbarIcons;
                final Bundle bundle2 = new Bundle();
                // The start index and the current search criteria go to the slideshow screen under
                // these keys.
                bundle2.putInt("pos_moneta", position);
                bundle2.putParcelable("criterioRicerca", criteria);
                ActivityLauncher.launch(MascheraWantedListSlideShow.class, bundle2, context);
                return;
            }
            case 4: {
                MascheraNazione.launch(context, coin.folder.imagePath, false);
                return;
            }
            case 3: {
                MascheraFoto.show(context, coin, true, null, null);
                return;
            }
            case 2: {
                // The row travels as a Serializable under "wantedCoin" to whichever activity class
                // AppGlobals.desktopClass holds.
                bundle.putSerializable("wantedCoin", coin);
                final Class desktopClass = AppGlobals.desktopClass;
                ActivityLauncher.launch(desktopClass, bundle, context);
                return;
            }
            case 1: {
                // The edit screen is told whether the global wanted list is empty at the moment of
                // the tap.
                BaseWantedListScreen.launchCoinScreen(context, launcher, MascheraWantedList.wantedList.size() == 0, coin);
            }
        }
    }
}
