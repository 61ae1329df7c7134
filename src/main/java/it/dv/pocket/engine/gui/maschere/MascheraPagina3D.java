/*
 * An Android screen that shows a 3D scene through a renderer shared in a static field, with a zoom
 * wheel and buttons for close, reset, auto-rotation and drag mode. onCreate wires the controls,
 * shows an optional name passed in the intent, attaches the shared renderer in render-on-demand
 * mode and takes the renderer's cameraZ as the base zoom. Wheel scrolls then move the renderer's
 * offsetZ relative to that base and ask for a new frame. The rotation checkbox starts or stops a
 * Timer stored on the view itself.
 */
package it.dv.pocket.engine.gui.maschere;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.actions.ViewUtils;
import app.host.AppGlobals;
import app.host.BasicMenuActivity;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyCheckButton;
import it.dv.pocket.engine.gui.Pagina3DView;
import it.dv.pocket.engine.gui.RotationTask;
import it.dv.pocket.engine.gui.wheel.Wheel;

import java.util.Timer;

public class MascheraPagina3D extends BasicMenuActivity implements View.OnClickListener, Wheel.ScrollListener {
    
    /**
     * Read once in onCreate; when it is null no renderer is attached to the view and
     * view3d.renderer stays null.
     */
    public static Pagina3DView.SceneRenderer sharedRenderer;
    public Pagina3DView view3d;
    public Wheel zoomWheel;
    
    public MascheraPagina3D() {
    }
    
    
    /**
     * offsetZ is the base zoom plus 12 units per wheel unit, e.g. is = 0.5 with zoom = -10 gives
     * offsetZ = 6 - 10 = -4; a frame is then requested because the view only redraws on demand.
     */
    @Override
    public void onScroll(float is, int scrollY) {
        view3d.renderer.offsetZ = is * 12 + view3d.zoom;
        view3d.requestRender();
    }

    public void onClick(View v) {
        if (v.getId()==R.id.btnClose) {
            finish();
        } else if (v.getId()==R.id.btnReset) {
            zoomWheel.setValue(0, false);
            view3d.resetCamera();
        } else if (v.getId()==R.id.chkAnimazione) {
            // The checkbox state is read after the click, so true means rotation was just switched
            // on.
            boolean rotate = ((MyCheckButton) v).checked;
            if (rotate) {
                // Avvia l'animazione ogni 50 ms
                view3d.timer = new Timer();
                view3d.timerTask = new RotationTask(view3d);
                // First run at once, then every 50 ms, on the Timer's own thread.
                view3d.timer.schedule(view3d.timerTask, 0, 50);
            } else {
                // Both are cancelled and cleared so the next check builds a fresh Timer, as a
                // cancelled java.util.Timer cannot schedule again.
                view3d.timerTask.cancel();
                view3d.timer.cancel();
                view3d.timerTask = null;
                view3d.timer = null;
            }
        } else if (v.getId()==R.id.chkMove) {
            boolean move = ((MyCheckButton) v).checked;
            view3d.dragMode = move;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        initActivity(savedInstanceState, R.string.help_page_3d, R.layout.maschera_pagina_3d, true);
        
        findViewById(R.id.btnClose).setOnClickListener(this);

        findViewById(R.id.btnReset).setOnClickListener(this);

        findViewById(R.id.chkAnimazione).setOnClickListener( this );
       
        findViewById(R.id.chkMove).setOnClickListener( this );
       
        zoomWheel = (Wheel) findViewById(R.id.wheelZoom);
        zoomWheel.setOnScrollListener(this);

        // A launch without extras leaves the name null and the label untouched.
        String bookmarkName = this.getIntent().getExtras() == null ? null : this.getIntent().getExtras().getString("bookInfoName");
        
        if (null != bookmarkName) {
        	
            TextView infoCoin = (TextView)findViewById(R.id.infoCoin);
            infoCoin.setText(bookmarkName);
            infoCoin.setGravity(ViewUtils.getGravity());
        }

        view3d = (Pagina3DView) findViewById( R.id.vista3d );
        view3d.viewMode = AppGlobals.zoomLevel;
        view3d.renderer = sharedRenderer;
        if (sharedRenderer != null) {
            view3d.setRenderer(sharedRenderer);
            // With RENDERMODE_WHEN_DIRTY a frame is drawn only after requestRender, which is why
            // onScroll calls it.
            view3d.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            // The camera distance at creation becomes the base that onScroll adds the wheel offset
            // to.
            view3d.zoom = view3d.renderer.cameraZ;
        }
        view3d.requestFocus();
        view3d.setFocusableInTouchMode(true);
        
        // The wheel goes back to 0 before the camera reset so the view and the wheel start in
        // step.
        zoomWheel.setValue(0, false);
        view3d.resetCamera();

    }

}
