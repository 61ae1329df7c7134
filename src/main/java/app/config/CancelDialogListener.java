/*
 * Shared, stateless click listener for dialog buttons: the single static instance cancels
 * whichever dialog received the click, so every dialog can reuse it.
 */
package app.config;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {

    public static final CancelDialogListener instance  = new CancelDialogListener();

    /**
     * Cancella un dialog al click.
     */
    @Override
    public final void onClick(final DialogInterface dialogInt, final int which) {
        dialogInt.cancel();
    }
}
