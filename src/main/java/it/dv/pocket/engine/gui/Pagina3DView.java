package it.dv.pocket.engine.gui;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import grid.GridLayoutInfo;

import it.dv.pocket.engine.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import graphics.Cube3D;
import graphics.Disc3D;
import graphics.Drawable3D;
import graphics.Slab3D;

import app.actions.ViewUtils;

import app.model.DefaultRow;

/**
* Disegna in tre dimensioni le griglie selezionate.
*/
public class Pagina3DView extends GLSurfaceView {
	/**
	 * Renderer that builds one 3D object per filled cell and draws each scene as a grid around the
	 * pan point.
	 */
	public static class SceneRenderer implements Renderer {
		/**
		* la lista delle griglie disegnabili
		*/
		public final List<Drawable3D[][]> gridCells;

		/**
		* lista delle griglie selezionate, da disegnare
		*/
		public final List<GridLayoutInfo> scenes;

		/**
		* la rotazione lungo gli assi x e y
		*/
		public float rotationX, rotationY = 0;

		/**
		* lo spostamento lungo l'asse y
		*/
		public float panY;

		/**
		* lo spostamento lungo l'asse z
		*/
		public float offsetZ;

		/**
		* distanza della telecamera impostata al ripristino
		*/
		public float cameraZ;

		/**
		* lo spostamento lungo l'asse x
		*/
		public float panX;

		/**
		* il fattore o la distanza di separazione tra gli oggetti
		*/
		public final float step;

		public SceneRenderer(List<GridLayoutInfo> scenes, int viewMode) {
			this.scenes = scenes;

			// angolo iniziale
			rotationX = viewMode == 3 ? -90 : 90;

			// step da seguire
			step = viewMode == 2 ? 5 : -5;

			// Mode 2 starts 12 units up, matching resetCamera.
			if (viewMode == 2) {
				panY = 12;
			}

			// stabilisce le celle da disegnare
			gridCells = new ArrayList<Drawable3D[][]>();
			// gridCells is built only here, in the same order as scenes. Drawing pairs the two
			// lists by index, so scenes must not grow afterwards.
			for (GridLayoutInfo scene : scenes) {
				Drawable3D[][] cells = new Drawable3D[scene.rows][scene.columns];
				gridCells.add(cells);
				for (int r = 0; r < scene.rows; r++) {
					for (int c = 0; c < scene.columns; c++) {
						// Null cells and cells with a timestamp of 0 or less stay null and are
						// skipped when drawing.
						if (scene.cells[r][c] != null && scene.cells[r][c].timestamp > 0) {
							// l'oggetto dipende dalla modalità di visualizzazione
							switch (viewMode) {
							case 1:
								cells[r][c] = new Cube3D(scene.cells[r][c], scene.cells[r][c] instanceof DefaultRow);
								break;

							case 2:
								cells[r][c] = new Slab3D(scene.cells[r][c], scene.cells[r][c] instanceof DefaultRow);
								break;

							default:
								cells[r][c] = new Disc3D(scene.cells[r][c], scene.cells[r][c] instanceof DefaultRow);
								break;
							}
						} else {
							// nessun oggetto in questa posizione
							cells[r][c] = null;
						}
					}
				}
			}

			// ora possiamo impostare la distanza della telecamera
			offsetZ = -12;
		}

		public void onDrawFrame(GL10 gl) {
			// fa il refresh dello schermo e del buffer di profondità
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

			// rotazione
			gl.glMatrixMode(GL10.GL_MODELVIEW);

			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

			// il loro sfalsamento è di 2 unità
			int index = 0;
			for (GridLayoutInfo scene : scenes) {
				Drawable3D[][] cells = gridCells.get(index);
				// fa in modo che le celle siano sempre centrate
				float halfWidth = scene.columns * mStep() / 2;
				float halfHeight = scene.rows * mStep() / 2;
				float startX = panX + halfWidth;
				float startY = panY - halfHeight;

				for (int r = 0; r < scene.rows; r++) {
					for (int c = 0; c < scene.columns; c++) {
						// disegna solo se la cella non è vuota
						if (cells[r][c] != null) {
							// The matrix is reset for each cell, so translations and rotations
							// never accumulate across cells.
							gl.glLoadIdentity();
							// Each further scene sits 2 units nearer the camera along z.
							gl.glTranslatef(startX - c * mStep(), startY + r * mStep(), offsetZ + index * 2);
							// The translation is issued first, so each cell turns about its own
							// origin without moving.
							gl.glRotatef(rotationY, 0, 1, 0);
							gl.glRotatef(rotationX, 1, 0, 0);
							cells[r][c].draw(gl);
						}
					}
				}

				index++;
			}
		}

		/**
		 * Step moltiplicato per il fattore di zoom
		 */
		private float mStep() {
			// Requires offsetZ <= 0, otherwise the square root is NaN. At -12 the result is 5 +
			// 1.73 = 6.73, or -5 + 1.73 = -3.27 with the negative step.
			return step + (float) Math.sqrt(-offsetZ) / 2;
		}

		public void onSurfaceChanged(GL10 gl, int width, int height) {
			gl.glViewport(0, 0, width, height);

			// aggiorna la proiezione
			float ratio = (float) width / height;
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			// The near plane is 1 and the far plane 100, so anything beyond 100 units is clipped.
			gl.glFrustumf(-ratio, ratio, -1, 1, 1, 100);
		}

		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			// disabilita il ditering
			gl.glDisable(GL10.GL_DITHER);

			// correzione prospettica
			gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);

			// colore di sfondo
			gl.glClearColor(0, 0, 0, 0);

			// eliminazione delle facce per migliorare la velocità
			gl.glEnable(GL10.GL_CULL_FACE);

			// tipo di ombreggiatura
			gl.glShadeModel(GL10.GL_SMOOTH);

			// attivazione buffer di profondità
			gl.glEnable(GL10.GL_DEPTH_TEST);
		}
	}

	public SceneRenderer renderer;
	public int viewMode;
	public float touchX, touchY;
	public Timer timer;
	public TimerTask timerTask;

	/**
	* zoom
	*/
	public float zoom = 0;

	/**
	* se true il tocco sposta la scena invece di ruotarla
	*/
	public boolean dragMode = false;

	public Pagina3DView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// colore di sfondo
		setBackgroundColor(Color.BLACK);

		setBackground(ViewUtils.getDrawable(R.drawable.pixel));

		viewMode = 1;

		// The renderer stays null until set from outside. Touch and trackball handlers ignore
		// events until then, but resetCamera needs it set.
		renderer = null;
	}

	/**
	* Ripristina la telecamera allo stato iniziale
	*/
	public void resetCamera() {
		// inizializza
		renderer.cameraZ = -12;
		renderer.panX = 0;
		renderer.panY = 0;
		if (viewMode == 2) {
			renderer.panY = 12;
		}
		zoom = renderer.offsetZ = -12;

		// ora invalida la vista
		requestRender();
	}

	/**
	* Ruota o sposta la scena seguendo il tocco.
	*
	* @return sempre <code>true</code>
	*/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (renderer != null) {
			performClick();
			float x = event.getX();
			float y = event.getY();
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				if (!dragMode) {
					// 180 gradi ogni 320 pixel
					renderer.rotationY += (x - touchX) * 0.5625f;
					renderer.rotationX += (y - touchY) * 0.5625f;
				} else {
					// 20 pixels of drag move the scene one unit. Y is subtracted because screen y
					// grows downward.
					renderer.panX += (x - touchX) / 20f;
					renderer.panY -= (y - touchY) / 20f;
				}
				requestRender();
			}
			// The position is stored on every action, so the first MOVE is measured from the DOWN
			// point. Only MOVE changes the scene.
			touchX = x;
			touchY = y;
		}
		return true;
	}

	/**
	* Ruota la scena con la trackball.
	*
	* @return sempre <code>true</code>
	*/
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		if (renderer != null) {
			// Each trackball unit turns the scene 36 degrees.
			renderer.rotationY += event.getX() * 36f;
			renderer.rotationX += event.getY() * 36f;
			requestRender();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		return true;
	}
}
