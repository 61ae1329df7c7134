/*
 * Main-thread step that ends a backup, whether it succeeded or failed. It hides the progress view
 * and re-enables the locked layout, the progress view's own container and the action bar buttons.
 * It then toasts the chosen message and sets the config screen's save state from refresh.
 */
package app.actions;

import android.view.View;
import android.view.ViewGroup;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.actionbar.ActionBar;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

/**
 * Backup Task.
 */
public final class BackupCompleteTask implements Runnable {

    public final View view;
    public final ViewGroup parentLayout;
    public final ActionBar actionBar;
    public final MascheraConfig config;
    /**
     * Handed to config.setSaveEnabled when the task runs, so the save button ends up enabled only
     * if the caller asked for it.
     */
    public final boolean refresh;
    /** The message toasted once the screen is unlocked. */
    public final int messageId;

    public BackupCompleteTask(View view, ViewGroup parentLayout, ActionBar actionBar,
                              MascheraConfig config, boolean refresh) {
        // Defaults the toast to the completed message; BackupTask passes msg_backup_error through
        // the other constructor when it fails.
        this(view, parentLayout, actionBar, config, refresh, R.string.msg_backup_completed);
    }

    public BackupCompleteTask(View view, ViewGroup parentLayout, ActionBar actionBar,
                              MascheraConfig config, boolean refresh, int messageId) {
        this.view = view;
        this.parentLayout = parentLayout;
        this.actionBar = actionBar;
        this.config = config;
        this.refresh = refresh;
        this.messageId = messageId;
    }

    @Override
    public final void run() {
        view.setVisibility(View.GONE);
        UiUtils.setEnabledRecursive(parentLayout, true);
        UiUtils.setEnabledRecursive((ViewGroup) view.getParent(), true);
        actionBar.setButtonsEnabled(true);
        UiUtils.showToast(view.getContext(), messageId);
        config.setSaveEnabled(refresh);
    }

}
