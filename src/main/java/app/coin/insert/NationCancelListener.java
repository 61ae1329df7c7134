/*
 * Shared stateless listener for a nation-screen dialog button; pressing it cancels the dialog and
 * does nothing else.
 */
package app.coin.insert;

import android.content.DialogInterface;

import it.dv.pocket.engine.gui.maschere.MascheraNazione;

public final class NationCancelListener implements DialogInterface.OnClickListener {
    public static final NationCancelListener INSTANCE = new NationCancelListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final int[][] clTabConfig = MascheraNazione.tabConfig;
        dialog.cancel();
    }
}
