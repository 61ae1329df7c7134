/*
 * Shared dialog listener that saves extra code 1 through AppConfig and then cancels the dialog,
 * leaving BaseApplication.extraFlag untouched.
 */
package app.coin.insert;

import android.content.DialogInterface;

import app.actions.AppConfig;

public final class ResetChoiceListener implements DialogInterface.OnClickListener {
    public static final ResetChoiceListener INSTANCE = new ResetChoiceListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final int clExit = CoinInsertBase.DEFAULT_FLAG;
        AppConfig.saveExtraCode(1);
        dialog.cancel();
    }
}
