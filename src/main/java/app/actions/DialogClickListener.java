/*
 * Dialog button handler that serves several screens: each constructor records an actionId from 0
 * to 8 tied to the type of its target, and onClick casts the target back and runs the matching
 * action. The pressed button index is ignored, so the listener is meant for a single button. Cases
 * 1, 2 and 4 leave the dialog open; the others cancel it after acting.
 */
package app.actions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TableLayout;

import app.coin.insert.AbstractSearchActivity;
import app.coin.insert.CoinInsertBase;
import app.coin.insert.DeleteBookmarkTask;
import app.coin.insert.FilterLauncher;
import app.colorpicker.ColorPickerDialog;
import app.host.AppGlobals;
import app.host.BaseApplication;
import app.executor.ExecutorHolder;
import it.dv.pocket.engine.gui.maschere.MascheraColoriApp;
import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigColnect;
import it.dv.pocket.engine.gui.maschere.MascheraDownload;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraFeedback;


public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Set only by the constructors, so it always agrees with the runtime type of target and the
     * casts in onClick cannot fail.
     */
    public final int actionId;
    public final Object target;

    public DialogClickListener(UnsavedChangesPrompt prompt) {
        this.actionId = 0;
        this.target = prompt;
    }

    public DialogClickListener(ColorPickerDialog dialog) {
        this.actionId = 1;
        this.target = dialog;
    }

    public DialogClickListener(FilterLauncher launcher) {
        this.actionId = 2;
        this.target = launcher;
    }

    public DialogClickListener(CoinInsertBase activity) {
        this.actionId = 3;
        this.target = activity;
    }

    public DialogClickListener(AbstractSearchActivity activity) {
        this.actionId = 4;
        this.target = activity;
    }

    public DialogClickListener(MascheraColoriApp screen) {
        this.actionId = 5;
        this.target = screen;
    }

    public DialogClickListener(MascheraDialogConfigColnect screen) {
        this.actionId = 6;
        this.target = screen;
    }

    public DialogClickListener(MascheraDownload screen) {
        this.actionId = 7;
        this.target = screen;
    }

    public DialogClickListener(MascheraFeedback screen) {
        this.actionId = 8;
        this.target = screen;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(this.actionId) {
            case 0: {
                ((UnsavedChangesPrompt) this.target).onKeepEditing();
                dialog.cancel();
                return;
            }
            case 1: {
                ColorPickerDialog picker = (ColorPickerDialog) this.target;
                ColorPickerDialog.OnColorSelectedListener listener = picker.listener;
                if (listener != null) {
                    // The picker's hsv array is converted to an ARGB color; with no listener, the
                    // click has no effect.
                    listener.onColorSelected(Color.HSVToColor(picker.hsv));
                }
                return;
            }
            case 2: {
                FilterLauncher launcher = (FilterLauncher) this.target;
                // the spinner's first entry is not a saved filter
                AppConfig.searchCriteria.remove(launcher.searchSpinner.getSelectedItemPosition() - 1);
                // Saves the shortened list, then clears the form and disables Delete because no
                // saved filter is selected any more. Selecting spinner position 3 removes criteria
                // index 2.
                AppConfig.saveSearchCriteria();
                launcher.loadFilter(null);
                UiUtils.setEnabled(launcher.deleteButton, false);
                return;
            }
            case 3: {
                Activity activity = (CoinInsertBase) this.target;
                // Clears the pending rate request and stores "2" under RATE_PROMPT before opening
                // the store page.
                BaseApplication.ratePending = false;
                AppConfig.putConfig("RATE_PROMPT", "2");
                try {
                    activity.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("market://details?id=" + AppGlobals.packageName)));
                } catch (ActivityNotFoundException e) {
                    // Used when no activity handles the market: scheme; the same package id is
                    // opened as a web page instead.
                    activity.startActivity(new Intent("android.intent.action.VIEW",
                            Uri.parse("http://play.google.com/store/apps/details?id=" + AppGlobals.packageName)));
                }
                dialog.cancel();
                return;
            }
            case 4: {
                AbstractSearchActivity activity = (AbstractSearchActivity) this.target;
                ExecutorHolder backgroundExecutor = AppGlobals.backgroundExecutor;
                // The bookmark deletion runs on the background executor rather than the UI thread.
                DeleteBookmarkTask task = new DeleteBookmarkTask(activity, 0);
                // The dialog is not cancelled here.
                backgroundExecutor.executor.execute(task);
                return;
            }
            case 5: {
                MascheraColoriApp screen = (MascheraColoriApp) this.target;
                ((TableLayout) screen.selectedRow.getParent()).removeView(screen.selectedRow);
                screen.soloPalette = true;
                screen.selectedRow = null;
                dialog.cancel();
                return;
            }
            case 6: {
                MascheraDialogConfigColnect screen = (MascheraDialogConfigColnect) this.target;
                ((TableLayout) screen.pendingDeleteRow.getParent()).removeView(screen.pendingDeleteRow);
                screen.pendingDeleteRow = null;
                // The save button is enabled only once the row is gone.
                UiUtils.setEnabled(screen.saveButton, true);
                dialog.cancel();
                return;
            }
            case 7: {
                ((MascheraDownload) this.target).checkPositionsThenSave();
                dialog.cancel();
                return;
            }
            default: {
                ((MascheraFeedback) this.target).sendFeedback();
                dialog.cancel();
                return;
            }
        }
    }
}
