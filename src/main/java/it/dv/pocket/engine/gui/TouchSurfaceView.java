package it.dv.pocket.engine.gui;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.model.Row;
import graphics.Disc3D;
import graphics.Drawable3D;

/**
 * Shows a coin as a 3D disc that the finger turns; a second coin, when one is being compared,
 * stands beside it. The zoom scales the discs.
 */
public class TouchSurfaceView extends GLSurfaceView {

    /** Turn of the coin: the target the touch asks for and the one drawn. */
    public static class TouchState {
        public float[] target = compute(0, 0);
        public float[] current = target;

        /** Rotation matrix of angleX degrees about x, then angleY degrees about y. */
        public static float[] compute(float angleX, float angleY) {
            float[] x = new float[16], y = new float[16], m = new float[16];
            Matrix.setRotateM(x, 0, angleX, 1, 0, 0);
            Matrix.setRotateM(y, 0, angleY, 0, 1, 0);
            Matrix.multiplyMM(m, 0, y, 0, x, 0);
            return m;
        }
    }

    /** Zoom of the view and the model of the coin being compared. */
    public static class ZoomState {
        public final TouchSurfaceView owner;
        public float zoom = 1f;
        public float baseZoom = 1f;
        public Drawable3D preview;

        public ZoomState(TouchSurfaceView owner) {
            this.owner = owner;
        }

        /** Zoom for a zoom level: each level enlarges by a quarter of the scale. */
        public float computeZoom(float scale, int zoomLevel) {
            return scale * (1f + 0.25f * zoomLevel);
        }

        /** Model of a coin; it also sets the zoom for zoomLevel. */
        public Drawable3D buildPreview(Row coin, int zoomLevel, boolean isDefault, boolean keepZoom) {
            if (!keepZoom)
                zoom = computeZoom(owner.zoomScale, zoomLevel);
            return new Disc3D(coin, isDefault);
        }
    }

    /** Draws the coin, and the compared coin beside it, turned and scaled. */
    public class CoinRenderer implements Renderer {
        public float zoom = 1f;

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            gl.glDisable(GL10.GL_DITHER);
            gl.glEnable(GL10.GL_CULL_FACE);
            gl.glShadeModel(GL10.GL_SMOOTH);
            gl.glEnable(GL10.GL_DEPTH_TEST);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            gl.glViewport(0, 0, width, height);
            float ratio = (float) width / Math.max(height, 1);
            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glLoadIdentity();
            gl.glFrustumf(-ratio, ratio, -1, 1, 1, 100);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            float grey = holo ? 0f : 0.15f;
            gl.glClearColor(grey, grey, grey, 1f);
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
            Drawable3D second = state.preview;
            float scale = Math.max(zoom, 0.1f);
            if (model != null)
                drawModel(gl, model, second == null ? 0 : -1.2f, scale);
            if (second != null)
                drawModel(gl, second, 1.2f, scale);
        }

        public void drawModel(GL10 gl, Drawable3D drawable, float x, float scale) {
            gl.glLoadIdentity();
            gl.glTranslatef(x * scale, 0, -5);
            gl.glScalef(scale, scale, scale);
            gl.glMultMatrixf(touchState.current, 0);
            drawable.draw(gl);
        }
    }

    public final CoinRenderer renderer = new CoinRenderer();
    public final TouchState touchState = new TouchState();
    public final ZoomState state = new ZoomState(this);
    public Drawable3D model;
    /** Coin being compared, or null. */
    public Row coin;
    public boolean holo;
    public float zoom = 1f;
    public float zoomBase = 1f;
    public float zoomScale = 1f;
    public float rotationX, rotationY;
    public float[] lastRotation = touchState.current;
    public float touchX, touchY;
    public Timer animationTimer;
    public TimerTask animationTask;

    public TouchSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /** Shows coin at the zoom of zoomLevel. */
    public void init(Row shown, boolean isDefault, int zoomLevel) {
        load(shown, isDefault, zoomLevel, false);
        state.baseZoom = zoomBase = zoom;
    }

    /** Builds the model of coin again and sets the zoom; holo shows it on black. */
    public void load(Row shown, boolean isDefault, int zoomLevel, boolean holoMode) {
        holo = holoMode;
        model = new Disc3D(shown, isDefault || shown instanceof app.model.DefaultRow);
        state.zoom = state.computeZoom(zoomScale, zoomLevel);
        zoom = renderer.zoom = state.zoom;
        requestRender();
    }

    public float getZoom() {
        return renderer.zoom;
    }

    /** Turns the coin with the finger: 180 degrees every 320 pixels. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            rotationY += (x - touchX) * 0.5625f;
            rotationX += (y - touchY) * 0.5625f;
            touchState.target = TouchState.compute(rotationX, rotationY);
            touchState.current = lastRotation = touchState.target;
            requestRender();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
        }
        touchX = x;
        touchY = y;
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
