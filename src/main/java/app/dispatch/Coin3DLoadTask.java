package app.dispatch;


import it.dv.pocket.engine.gui.maschere.Maschera3D;

import app.coin.insert.Maschera3DInitTask;
import app.host.AppGlobals;
import app.model.Row;

/**
 * Runs on the shared executor after the compare picker returns: the picked coin, or the screen's
 * own coin when none was picked, is built again in the 3D view, which then takes the focus.
 */
public final class Coin3DLoadTask implements Runnable {
    public final Maschera3D screen;
    public final Row other;

    public Coin3DLoadTask(Maschera3D screen, Row other) {
        this.screen = screen;
        this.other = other;
    }

    @Override
    public void run() {
        Row shown = other != null ? other : screen.coin;
        screen.touchSurface.load(shown, false, AppGlobals.zoomLevel, false);
        AppGlobals.handlerHolder.handler.post(new Maschera3DInitTask(screen, 2));
    }
}
