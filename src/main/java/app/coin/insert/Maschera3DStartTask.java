/*
 * Starts or resets the 3D view by caseId. Case 0 loads the coin with the last flag true. If the
 * animation box is unchecked, it checks it and stores a Timer and RenderTask on the view,
 * rendering at once and then every 50 ms. Any other case sets ZOOM_3D to "0" and posts
 * Maschera3DPostTask case 1 to reset the zoom wheel and rotation.
 */
package app.coin.insert;


import it.dv.pocket.engine.gui.RenderTask;
import it.dv.pocket.engine.gui.TouchSurfaceView;
import it.dv.pocket.engine.gui.maschere.Maschera3D;
import app.actions.AppConfig;
import app.host.AppGlobals;

import java.util.Timer;

public final class Maschera3DStartTask implements Runnable {
    public final Maschera3D screen;
    public final int caseId;

    public Maschera3DStartTask(Maschera3D screen, int caseId) {
        this.caseId = caseId;
        this.screen = screen;
    }

    @Override
    public final void run() {
        switch (caseId) {
            case 0:
                final Maschera3D me = screen;
                me.touchSurface.load(me.coin, false, AppGlobals.zoomLevel, true);
                if (!me.animationCheck.checked) {
                    me.animationCheck.setChecked(true);
                    TouchSurfaceView view = me.touchSurface;
                    (view.animationTimer = new Timer()).schedule(view.animationTask = new RenderTask(view), 0L, 50L);
                }
                break;
            default:
                AppConfig.putConfig("ZOOM_3D", "0");
                AppGlobals.handlerHolder.handler.post(new Maschera3DPostTask(screen, 1));
        }
    }
}
