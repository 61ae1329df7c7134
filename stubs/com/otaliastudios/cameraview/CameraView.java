// Stand-in for com.otaliastudios.cameraview.CameraView: no camera is driven here; it shows a blank preview,
// keeps zoom, flash and colour filter, and a snapshot hands back what the view shows as a JPEG picture.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.filter.Filter;
import com.otaliastudios.cameraview.gesture.Gesture;
import com.otaliastudios.cameraview.gesture.GestureAction;
import com.otaliastudios.cameraview.size.Size;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class CameraView extends FrameLayout {
    private final List<CameraListener> listeners = new ArrayList<>();
    private final Map<Gesture, GestureAction> gestures = new EnumMap<>(Gesture.class);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector tapDetector;
    private final ScaleGestureDetector pinchDetector;
    /** 0 to 1. */
    private float zoom;
    private Flash flash = Flash.OFF;
    private Filter filter;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(30, 30, 30));
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                run(Gesture.LONG_TAP);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                run(Gesture.TAP);
                return true;
            }
        });
        pinchDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (gestures.get(Gesture.PINCH) == GestureAction.ZOOM) {
                    setZoom(zoom + (detector.getScaleFactor() - 1f));
                }
                return true;
            }
        });
    }

    /** The preview would open and close with the owner's lifecycle; without a camera there is nothing to open. */
    public void setLifecycleOwner(Object owner) {
    }

    public void mapGesture(Gesture gesture, GestureAction action) {
        gestures.put(gesture, action);
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public void setZoom(float zoom) {
        this.zoom = Math.max(0f, Math.min(1f, zoom));
        invalidate();
    }

    public float getZoom() {
        return zoom;
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
        invalidate();
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
        invalidate();
    }

    /** Draws the view into a bitmap, through the filter, and hands it to the listeners as a JPEG. */
    public void takePictureSnapshot() {
        final int width = Math.max(1, getWidth());
        final int height = Math.max(1, getHeight());
        // The library builds a snapshot from the preview stream asynchronously; here the view's
        // own drawing is captured at once on the calling thread, and only the listener call is
        // posted to the main thread.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        // The filter reaches only the snapshot here, because onDraw leaves the preview unfiltered,
        // while the library's filters also change the live preview.
        if (filter != null) {
            Bitmap filtered = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Paint filterPaint = new Paint();
            filterPaint.setColorFilter(new ColorMatrixColorFilter(filter.getColorMatrix()));
            new Canvas(filtered).drawBitmap(bitmap, 0, 0, filterPaint);
            bitmap = filtered;
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        final PictureResult result = new PictureResult(jpeg.toByteArray(), new Size(width, height));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (CameraListener listener : new ArrayList<>(listeners)) {
                    listener.onPictureTaken(result);
                }
            }
        });
    }

    private void run(Gesture gesture) {
        if (gestures.get(gesture) == GestureAction.TAKE_PICTURE) {
            takePictureSnapshot();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pinchDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        return true;
    }

    /** The blank preview: a grey field marked with the zoom level and a light when the torch is on. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.LTGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.max(12f, getHeight() / 20f));
        canvas.drawText("\u00d7" + String.format(java.util.Locale.ROOT, "%.1f", 1f + zoom * 3f), getWidth() / 2f, getHeight() / 2f, paint);
        if (flash == Flash.TORCH) {
            paint.setColor(Color.YELLOW);
            canvas.drawCircle(getWidth() - paint.getTextSize(), paint.getTextSize(), paint.getTextSize() / 2f, paint);
        }
    }
}
