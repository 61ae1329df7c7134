package app.dispatch;


import java.util.ArrayList;
import java.util.List;

import app.catalog.CatalogRepository;
import app.config.DownloadEndRunnable;
import app.config.MapsTable;
import app.entries.MapFile;
import app.host.AppGlobals;

/**
 * Runs on the shared executor when the settings screen fills its map table: the stored maps are
 * read, and DownloadEndRunnable's first load lists them with the built-in map files and adds the
 * saved map rows.
 */
public final class MapLoadRunnable implements Runnable {
    public final MapsTable table;
    public final List<String> mapFiles;

    public MapLoadRunnable(MapsTable table, List<String> mapFiles) {
        this.table = table;
        this.mapFiles = mapFiles;
    }

    @Override
    public void run() {
        List<MapFile> maps = CatalogRepository.instance.maps().all();
        AppGlobals.mainHandler.handler.post(new DownloadEndRunnable(table, maps, new ArrayList<>(mapFiles), 0));
    }
}
