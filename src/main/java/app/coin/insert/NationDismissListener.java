/*
 * Second shared nation-screen dialog listener; any press cancels the dialog and leaves all state
 * unchanged.
 */
package app.coin.insert;

import android.content.DialogInterface;

import it.dv.pocket.engine.gui.maschere.MascheraNazione;

public final class NationDismissListener implements DialogInterface.OnClickListener {
    public static final NationDismissListener INSTANCE = new NationDismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int arg1) {
        final int[][] clTabConfig = MascheraNazione.tabConfig;
        dialog.cancel();
    }
}
