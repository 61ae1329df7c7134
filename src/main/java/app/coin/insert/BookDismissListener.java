/*
 * Shared stateless click listener for a dialog button: whichever button is pressed, it cancels the
 * dialog and changes nothing else.
 */
package app.coin.insert;

import android.content.DialogInterface;

import it.dv.pocket.engine.gui.maschere.MascheraDialogBook;

public final class BookDismissListener implements DialogInterface.OnClickListener {
    public static final BookDismissListener INSTANCE = new BookDismissListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final int clVer = MascheraDialogBook.PageAdapter.ZERO;
        dialog.cancel();
    }
}
