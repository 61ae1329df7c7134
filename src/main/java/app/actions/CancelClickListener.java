/*
 * Dialog button listener with two shared instances, CANCEL (kind 0) and DISMISS (kind 1); both
 * switch branches call cancel, so every kind cancels the dialog.
 */
package app.actions;

import android.content.DialogInterface;

/**
 * Tutti i listener per cancellare i dialogs.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {

    public final static CancelClickListener CANCEL = new CancelClickListener(0);
    public final static CancelClickListener DISMISS = new CancelClickListener(1);
    public final int kind;

    public CancelClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        switch (kind) {
            case 0:
                dialog.cancel();
                return;
            default:
                dialog.cancel();
        }
    }

}
