/*
 * Shared stateless listener that cancels its dialog on any button press; the index of the pressed
 * button is ignored.
 */
package app.coin.insert;

import android.content.DialogInterface;

import it.dv.pocket.engine.gui.maschere.MascheraDesktop;

public final class DesktopDismissListener implements DialogInterface.OnClickListener {
    public static final DesktopDismissListener INSTANCE = new DesktopDismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final int clDialog = MascheraDesktop.columns;
        dialog.cancel();
    }
}
