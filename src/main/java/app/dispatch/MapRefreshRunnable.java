package app.dispatch;

import java.util.ArrayList;
import java.util.List;

import app.config.MapsTable;

/**
 * Runs on the shared executor after a download on the settings screen: ActionRunnable reads the
 * stored maps again and adds the new map files to the map table's choices.
 */
public final class MapRefreshRunnable implements Runnable {
    public final MapsTable table;
    public final List<String> mapFiles;

    public MapRefreshRunnable(MapsTable table, List<String> mapFiles) {
        this.table = table;
        this.mapFiles = mapFiles;
    }

    @Override
    public void run() {
        new ActionRunnable(table, new ArrayList<>(mapFiles)).run();
    }
}
