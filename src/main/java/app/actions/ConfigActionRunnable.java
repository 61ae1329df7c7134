/*
 * Runnable whose action is chosen by the mode given at construction. Mode 0 shows the restore
 * error tooltip. Mode 1 reads the note field and posts an ActionRunnable with that text to the
 * main handler. Mode 2 loads feature flags and posts a UiTask. Any other mode compares every row
 * against the screen's saved snapshots and refreshes only the changed ones.
 */
package app.actions;


import app.dispatch.ActionRunnable;
import app.host.AppGlobals;
import app.host.ToolTipUtility;
import app.host.UiTask;
import app.threading.HandlerHolder;
import app.model.DefaultRow;
import app.model.Folder;
import app.model.Row;
import app.model.CoinUpdater;
import storage.CellUpdater;
import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyEditText;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

import java.util.Iterator;
import java.util.Locale;

public final class ConfigActionRunnable implements Runnable {
    public final MascheraConfig screen;
    public final int mode;

    /**
     * Every branch stores the same screen, so the mode value only affects run.
     */
    public ConfigActionRunnable(MascheraConfig screen, int mode) {
        this.mode = mode;
        if (mode != 1) {
            if (mode != 2) {
                this.screen = screen;
                return;
            }
            this.screen = screen;
            return;
        }
        this.screen = screen;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                ToolTipUtility.showToolTip(this.screen, this.screen.getText(R.string.msg_restore_error), 10000L);
                return;
            }
            case 1: {
                try {
                    // The note text is normalized before sending; any failure while reading or
                    // posting is logged and the run simply ends.
                    String debugText = UiUtils.normalizeText(UiUtils.readText((MyEditText) this.screen.findViewById(R.id.txtNote)));
                    HandlerHolder mainHandler = AppGlobals.mainHandler;
                    ActionRunnable task = new ActionRunnable(this.screen, debugText);
                    mainHandler.handler.post(task);
                } catch (Exception e) {
                    UiUtils.logError("Error in MascheraConfig.sendDebug", e);
                }
                return;
            }
            case 2: {
                // The flags are looked up by the app name lower-cased in the default locale.
                boolean[] flags = UiUtils.loadFeatureFlags(this.screen, AppGlobals.appName.toLowerCase(Locale.getDefault()));
                HandlerHolder mainHandler = AppGlobals.mainHandler;
                UiTask task = new UiTask(this.screen, flags);
                mainHandler.handler.post(task);
                return;
            }
            default: {
                // refresh only the rows whose values differ from the saved snapshot
                Iterator<Folder> iterator = AppGlobals.application.items.iterator();
                int index = 0;
                while (iterator.hasNext()) {
                    for (Row row : iterator.next().rows) {
                        int[] saved = this.screen.pageBounds.get(index);
                        // A difference in any one of the four codes is enough to refresh the row.
                        if (row.zoneCode != saved[0] || row.blockCode != saved[1] || row.lotCode != saved[2] || row.spaceCode != saved[3]) {
                            CellUpdater.refresh(row, false);
                        }
                        index++;
                    }
                }
                // Wanted items are matched to extraBounds by position in the same way, with their
                // own counter.
                int defaultIndex = 0;
                for (DefaultRow defaultRow : AppGlobals.application.wantedItems) {
                    int[] saved = this.screen.extraBounds.get(defaultIndex);
                    if (defaultRow.zoneCode != saved[0] || defaultRow.blockCode != saved[1] || defaultRow.lotCode != saved[2] || defaultRow.spaceCode != saved[3]) {
                        CoinUpdater.refresh(defaultRow, false);
                    }
                    defaultIndex++;
                }
            }
        }
    }
}
