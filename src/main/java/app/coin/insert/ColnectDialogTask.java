/*
 * Two-step task for the Colnect settings screen, with kind choosing the step. Kind 0 writes the
 * encoded border and shape indexes and the account and key prefixes into AppConfig, then posts a
 * kind-1 copy to the shared handler. Any other kind sets the screen's result and finishes it.
 */
package app.coin.insert;

import android.app.Activity;
import android.content.Intent;

import app.coins.CoinCatalogProvider;
import app.actions.AppConfig;
import app.actions.ColnectMapCodec;
import app.host.AppGlobals;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigColnect;

public final class ColnectDialogTask implements Runnable {
    public final int kind;

    public final MascheraDialogConfigColnect screen;

    public ColnectDialogTask(MascheraDialogConfigColnect mascheraDialogConfigColnect, int kind) {
        this.kind = kind;
        this.screen = mascheraDialogConfigColnect;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MascheraDialogConfigColnect mascheraDialogConfigColnect = this.screen;
                final int clcCoins = MascheraDialogConfigColnect.defaultIndex;
                AppConfig.putConfig("COLN_BORDERS", ColnectMapCodec.encode(CoinCatalogProvider.typeOneIndex));
                AppConfig.putConfig("COLN_SHAPES", ColnectMapCodec.encode(CoinCatalogProvider.typeSixIndex));
                AppConfig.putConfig("COLN_ACCOUNT", ColnectMapCodec.keyPrefix);
                AppConfig.putConfig("COLN_KEY", ColnectMapCodec.valuePrefix);
                // Finishing is posted as a second task rather than done here, so it runs only
                // after all four config writes have been made.
                AppGlobals.handlerHolder.handler.post(new ColnectDialogTask(mascheraDialogConfigColnect, 1));
                return;
            default:
                Activity activity = this.screen;
                final int clcCoins2 = MascheraDialogConfigColnect.defaultIndex;
                // -1 is Activity.RESULT_OK; the Intent carries no extras.
                activity.setResult(-1, new Intent());
                activity.finish();
                return;
        }
    }
}
