package app.dispatch;

import it.dv.pocket.engine.gui.maschere.MascheraMappa;

import maps.MapLoader;

/**
 * Posted to the main handler when the map screen opens: MapLoader shows its progress dialog here,
 * on the UI thread, and reads the maps and countries in the given language on the shared
 * executor.
 */
public final class MapLoadTask implements Runnable {
    public final MascheraMappa screen;
    public final String language;

    public MapLoadTask(MascheraMappa screen, String language) {
        this.screen = screen;
        this.language = language;
    }

    @Override
    public void run() {
        new MapLoader(screen, language);
    }
}
