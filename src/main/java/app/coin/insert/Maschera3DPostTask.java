/*
 * Runs one 3D-screen follow-up chosen by caseId. Case 0 stores the view's current zoom under the
 * ZOOM_3D config key. Any other case moves the zoom wheel to 0 and recomputes the touch state's
 * target from the view's X and Y rotation. It copies that target into current and lastRotation,
 * then requests a render.
 */
package app.coin.insert;

import it.dv.pocket.engine.gui.TouchSurfaceView;
import it.dv.pocket.engine.gui.maschere.Maschera3D;
import app.actions.AppConfig;

public final class Maschera3DPostTask implements Runnable {
    public final Maschera3D screen;
    public final int caseId;

    public Maschera3DPostTask(Maschera3D screen, int caseId) {
        this.caseId = caseId;
        this.screen = screen;
    }

    @Override
    public final void run() {
        switch (caseId) {
            case 0:
                AppConfig.putConfig("ZOOM_3D", String.valueOf(screen.touchSurface.getZoom()));
                break;
            default:
                final Maschera3D me = screen;
                me.zoomWheel.setPosition(0.0F, false);
                TouchSurfaceView s = me.touchSurface;
                TouchSurfaceView.TouchState state = s.touchState;
                state.target = state.compute(s.rotationX, s.rotationY);
                state.current = s.lastRotation = state.target;
                s.requestRender();
        }
    }
}
