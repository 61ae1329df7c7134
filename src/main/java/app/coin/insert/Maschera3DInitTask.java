/*
 * Runs one step of the 3D screen's setup, chosen by caseId. Case 0 finds the 3D view and
 * initialises it with the coin, whether that coin is a DefaultRow, and the global zoom level. It
 * then posts case 2 to the shared handler. Case 1 reloads the coin with both flags false, and any
 * other case focuses the view and makes it focusable in touch mode.
 */
package app.coin.insert;


import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.Maschera3D;
import app.host.AppGlobals;
import app.model.DefaultRow;

public final class Maschera3DInitTask implements Runnable {
    public final Maschera3D screen;
    public final int caseId;

    public Maschera3DInitTask(Maschera3D screen, int caseId) {
        this.caseId = caseId;
        this.screen = screen;
    }

    @Override
    public final void run() {
        switch (caseId) {
            case 0:
                final Maschera3D me = screen;
                me.touchSurface = me.findViewById(R.id.vista3d);
                me.touchSurface.init(me.coin, me.coin instanceof DefaultRow, AppGlobals.zoomLevel);
                AppGlobals.handlerHolder.handler.post(new Maschera3DInitTask(me, 2));
                break;
            case 1:
                screen.touchSurface.load(screen.coin, false, AppGlobals.zoomLevel, false);
                break;
            default:
                final Maschera3D me2 = screen;
                me2.touchSurface.requestFocus();
                me2.touchSurface.setFocusableInTouchMode(true);
        }
    }
}
