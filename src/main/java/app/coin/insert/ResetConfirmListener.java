/*
 * Shared dialog listener that clears BaseApplication.extraFlag, saves extra code 0 through
 * AppConfig and then cancels the dialog, in that order.
 */
package app.coin.insert;

import android.content.DialogInterface;

import app.actions.AppConfig;
import app.host.BaseApplication;

public final class ResetConfirmListener implements DialogInterface.OnClickListener {
    public static final ResetConfirmListener INSTANCE = new ResetConfirmListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final int clExit = CoinInsertBase.DEFAULT_FLAG;
        BaseApplication.extraFlag = false;
        AppConfig.saveExtraCode(0);
        dialog.cancel();
    }
}
