package it.dv.pocket.engine.gui;

import java.util.TimerTask;

/**
 * Animation step of a TouchSurfaceView: turns the coin 3 degrees about the vertical axis.
 */
public class RenderTask extends TimerTask {

    public final TouchSurfaceView view;

    public RenderTask(TouchSurfaceView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.rotationY += 3;
        view.touchState.target = TouchSurfaceView.TouchState.compute(view.rotationX, view.rotationY);
        view.touchState.current = view.lastRotation = view.touchState.target;
        view.requestRender();
    }
}
