/*
 * Guards closing a form: requestClose calls discardChanges at once when nothing changed; otherwise
 * it shows a yes/no dialog that the back button cannot dismiss. Yes goes to DeleteListener, while
 * No goes to DialogClickListener, which calls onKeepEditing and cancels the dialog.
 */
package app.actions;

import android.app.AlertDialog;
import android.content.Context;

import it.dv.pocket.engine.R;

/** Shows a warning dialog when the user tries to leave a form that has unsaved changes. */
public abstract class UnsavedChangesPrompt {

    public final Context context;

    public UnsavedChangesPrompt(Context context) {
        this.context = context;
    }

    public void requestClose(boolean modified) {
        if (!modified) {
            discardChanges();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setMessage(R.string.alert_discard_changes)
                .setCancelable(false)
                .setPositiveButton(this.context.getString(R.string.yes), new DeleteListener(this))
                .setNegativeButton(this.context.getString(R.string.no), new DialogClickListener(this));
        builder.create().show();
    }

    public abstract void discardChanges();

    public void onKeepEditing() {
    }
}
