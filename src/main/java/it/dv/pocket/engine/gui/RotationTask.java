package it.dv.pocket.engine.gui;

import java.util.TimerTask;

/**
 * Animation step of a Pagina3DView: turns the scene 3 degrees about the vertical axis.
 */
public class RotationTask extends TimerTask {

    public final Pagina3DView view;

    public RotationTask(Pagina3DView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.renderer != null) {
            view.renderer.rotationY += 3;
            view.requestRender();
        }
    }
}
