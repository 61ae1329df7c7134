/*
 * Shows two coins' pictures one above the other, and each can be dragged and pinch-zoomed on its
 * own. onTouch serves both views: it picks the first image's matrix, saved matrix, start point,
 * mode, spacing and midpoint when the view is fotoCmp1 and the second set otherwise. It then moves
 * between the NONE, DRAG and ZOOM states and applies the resulting matrix after every event. The
 * two coin rows come from the saved state after a rotation, or else from the intent extras, and
 * onSaveInstanceState stores them again.
 */
package it.dv.pocket.engine.gui.maschere;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import images.ImageLoader;

import com.bumptech.glide.request.RequestOptions;

import app.actions.ViewUtils;
import app.host.BasicMenuActivity;
import app.model.Row;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.ext.pdf.photoview.MyPhotoView;

public class MascheraCompareFoto extends BasicMenuActivity implements View.OnClickListener, View.OnTouchListener {

    // These matrices will be used to move and zoom image
    public final Matrix matrixFoto1 = new Matrix();
    public final Matrix matrixFoto2 = new Matrix();
    /**
     * Copies of each image's matrix taken when a gesture starts; each move rebuilds the matrix
     * from this copy, so offsets and scales are measured from the start of the gesture and do not
     * pile up event by event.
     */
    public final Matrix savedMatrixFoto1 = new Matrix();
    public final Matrix savedMatrixFoto2 = new Matrix();
    // We can be in one of these 3 states
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Gesture state for each image, holding NONE, DRAG or ZOOM.
     */
    public int touchMode1 = NONE;
    public int touchMode2 = NONE;
    // Remember some things for zooming
    public final PointF startPoint1 = new PointF();
    public final PointF startPoint2 = new PointF();
    public final PointF midPoint1 = new PointF();
    public final PointF midPoint2 = new PointF();
    /**
     * Finger spread when the pinch began, used as the divisor for the scale: a start of 100 and a
     * current spread of 150 give a scale of 1.5.
     */
    public float startSpacing1 = 1f;
    public float startSpacing2 = 1f;
    /**
     * The coins being compared; their startId and endId select the pictures to load.
     */
    public Row coin1 = null;
    public Row coin2 = null;

    /**
     * Averages the first two pointers into the given point without allocating anything: (100,200)
     * and (300,400) give (200,300). The event must hold at least two pointers.
     */
    public final void calcMidPoint(final PointF point, final MotionEvent event) {
        final float x = event.getX(0) + event.getX(1);
        final float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Determine the space between the first two fingers
     */
    public final float calcSpacing(final MotionEvent event) {
        // Straight-line distance between pointers 0 and 1: dx 30 and dy 40 give 50.
        final float x = event.getX(0) - event.getX(1);
        final float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.btnClose) {
            finish();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        initActivity(savedInstanceState, R.string.help_compare_picture, R.layout.maschera_compare_foto, true);
        findViewById(R.id.btnClose).setOnClickListener(this);

        final MyPhotoView foto1 = (MyPhotoView) findViewById(R.id.fotoCmp1);
        foto1.setOnTouchListener(this);
        final MyPhotoView foto2 = (MyPhotoView) findViewById(R.id.fotoCmp2);
        foto2.setOnTouchListener(this);

        Bundle bundle = getIntent().getExtras();
        // The saved state takes priority over the intent, so the same coins stay shown after a
        // rotation.
        if (savedInstanceState != null) { // After screen rotation
            coin1 = (Row) savedInstanceState.getSerializable("moneta1");
            coin2 = (Row) savedInstanceState.getSerializable("moneta2");

        } else if (bundle != null) {
            coin1 = (Row) bundle.getSerializable("moneta1");
            coin2 = (Row) bundle.getSerializable("moneta2");
        }

        // Both pictures are loaded with a height override of 250.
        ImageLoader.load(this, false, coin1.startId, coin1.endId, ViewUtils.defaultPicture)
                .apply(new RequestOptions().override(-1, 250))
                .into(foto1);
        ImageLoader.load(this, false, coin2.startId, coin2.endId, ViewUtils.defaultPicture)
                .apply(new RequestOptions().override(-1, 250))
                .into(foto2);
    }

    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putSerializable("moneta1", coin1);
        savedInstanceState.putSerializable("moneta2", coin2);
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Handle touch events here...
        v.performClick();
        ImageView view = (ImageView) v;
        // An ImageView uses setImageMatrix only with the MATRIX scale type, so it is set before
        // any matrix is applied.
        view.setScaleType(ImageView.ScaleType.MATRIX);

        // Any view other than fotoCmp1 uses the second image's state.
        final Matrix savedMatrix = (v.getId() == R.id.fotoCmp1) ? savedMatrixFoto1 : savedMatrixFoto2;
        final Matrix matrix = (v.getId() == R.id.fotoCmp1) ? matrixFoto1 : matrixFoto2;
        final PointF startPoint = (v.getId() == R.id.fotoCmp1) ? startPoint1 : startPoint2;

        try {
            // Masking removes the pointer index from the action, so POINTER_DOWN and POINTER_UP
            // match whichever finger caused them.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    savedMatrix.set(matrix);
                    startPoint.set(event.getX(), event.getY());
                    if (v.getId() == R.id.fotoCmp1) {
                        touchMode1 = DRAG;
                    } else {
                        touchMode2 = DRAG;
                    }
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    if ((v.getId() == R.id.fotoCmp1)) {
                        startSpacing1 = calcSpacing(event);
                        // A second finger starts a zoom only when the fingers are more than 5
                        // apart; this also keeps the divisor used during the zoom above 5.
                        if (startSpacing1 > 5f) {
                            savedMatrix.set(matrix);
                            calcMidPoint(midPoint1, event);
                            touchMode1 = ZOOM;
                        }
                    } else {
                        startSpacing2 = calcSpacing(event);
                        if (startSpacing2 > 5f) {
                            savedMatrix.set(matrix);
                            calcMidPoint(midPoint2, event);
                            touchMode2 = ZOOM;
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (v.getId() == R.id.fotoCmp1) {
                        touchMode1 = NONE;
                    } else {
                        touchMode2 = NONE;
                    }
                    break;

                // Lifting any finger ends the gesture; the finger left on screen does not drag
                // again until a new ACTION_DOWN.
                case MotionEvent.ACTION_POINTER_UP:
                    if (v.getId() == R.id.fotoCmp1) {
                        touchMode1 = NONE;
                    } else {
                        touchMode2 = NONE;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    int touchMode = (v.getId() == R.id.fotoCmp1) ? touchMode1 : touchMode2;
                    if (touchMode == DRAG) {
                        // Moves by the total offset from the start point: a start of (100,100) and
                        // a current point of (130,90) translate by (30,-10).
                        matrix.set(savedMatrix);
                        matrix.postTranslate(event.getX() - startPoint.x, event.getY()
                                - startPoint.y);
                    } else if (touchMode == ZOOM) {
                        // pinch zooming
                        float newDist = calcSpacing(event);
                        if (newDist > 5f) {
                            matrix.set(savedMatrix);
                            // postScale is centred on the midpoint stored when the pinch began, so
                            // that point stays fixed while the image grows or shrinks.
                            float scale = (newDist / ((v.getId() == R.id.fotoCmp1) ? startSpacing1 : startSpacing2));
                            matrix.postScale(scale, scale, (v.getId() == R.id.fotoCmp1) ? midPoint1.x : midPoint2.x, (v.getId() == R.id.fotoCmp1) ? midPoint1.y : midPoint2.y);
                        }
                    }
                    break;
            }
        } catch (Throwable t) {
            // Errors are logged and not thrown again, and the matrix is still applied below.
            ViewUtils.logError("Error in MascheraCompareFoto.onTouch", t);
        }

        view.setImageMatrix(matrix);

        // Returning true consumes the event, so the view keeps receiving the rest of the gesture
        // after ACTION_DOWN.
        return true; // indicate event was handled
    }
}
