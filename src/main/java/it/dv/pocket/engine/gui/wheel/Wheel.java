/*
 * Keeps a value clamped to MIN..MAX and changes it by dragging. A press records the finger
 * position and stops parent views from taking the gesture. Each move adds the drag distance
 * divided by the view's longer side, clamps the result and redraws. It posts a PostedTask when the
 * value enters another NOTCH-wide band, and reports STATUS_SCROLLING. Lift or cancel reports
 * STATUS_RELEASED. setValue clamps in the same way, and onDraw turns the ridges by an angle
 * proportional to the value.
 */
package it.dv.pocket.engine.gui.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.dispatch.PostedTask;

/**
 * Thumb wheel that sets a value from -1 to 1. Dragging along the wheel (across its longer side)
 * by its whole length moves the value by 1; the wheel ticks with a short vibration every NOTCH.
 * The ScrollListener gets each new value, with status STATUS_SCROLLING while the finger moves and
 * STATUS_RELEASED when it lifts.
 */
public class Wheel extends View {

    public interface ScrollListener {
        void onScroll(float value, int status);
    }

    public static final int STATUS_SCROLLING = 0;
    public static final int STATUS_RELEASED = 1;
    public static final float NOTCH = 0.05f;
    public static final float MIN = -1f, MAX = 1f;

    public final Vibrator vibrator;
    public ScrollListener listener;
    public float value;
    public float lastTouch;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Wheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        paint.setStrokeWidth(2f);
    }

    public void setOnScrollListener(ScrollListener l) {
        listener = l;
    }

    public boolean isHorizontal() {
        return getWidth() >= getHeight();
    }

    /** Sets the value; the listener hears of it when notify is true. */
    public void setValue(float newValue, boolean notify) {
        value = Math.max(MIN, Math.min(MAX, newValue));
        invalidate();
        if (notify && listener != null)
            listener.onScroll(value, STATUS_RELEASED);
    }

    public void setPosition(float newValue, boolean notify) {
        setValue(newValue, notify);
    }

    public float getValue() {
        return value;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The vertical coordinate is negated so that dragging upward raises the value, just as
        // dragging right does on a horizontal wheel.
        float position = isHorizontal() ? event.getX() : -event.getY();
        // The floor of 1 avoids dividing by zero before layout, when width and height are still 0.
        float length = Math.max(1, isHorizontal() ? getWidth() : getHeight());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch = position;
                // Without this, a scrolling parent could intercept the moves and the wheel would
                // stop receiving them.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float old = value;
                // The whole length of the wheel equals a change of 1; for example, on a 400px-wide
                // wheel a 100px drag right adds 0.25, and the result is then clamped to -1..1.
                value = Math.max(MIN, Math.min(MAX, value + (position - lastTouch) / length));
                lastTouch = position;
                // The floor sorts values into bands: 0.04 is in band 0 and 0.06 in band 1, so that
                // move ticks. Floor also gives -0.01 band -1, so crossing zero counts as a band
                // change.
                if ((int) Math.floor(old / NOTCH) != (int) Math.floor(value / NOTCH) && vibrator != null)
                    post(new PostedTask(this));
                invalidate();
                // When the wheel is pinned at an end and the value does not change, no scrolling
                // report is sent.
                if (listener != null && old != value)
                    listener.onScroll(value, STATUS_SCROLLING);
                return true;
            case MotionEvent.ACTION_UP:
                // The missing break is deliberate: a lift also reaches the released report below.
                performClick();
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (listener != null)
                    listener.onScroll(value, STATUS_RELEASED);
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Draws the wheel as a cylinder with ridges that turn with the value. */
    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth(), height = getHeight();
        boolean horizontal = isHorizontal();
        float length = horizontal ? width : height;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        canvas.drawRoundRect(0, 0, width, height, 8, 8, paint);
        float radius = length / 2;
        // Across the full range of 2, the phase turns by 2π, one complete revolution of the
        // ridges, which are spaced 15° apart.
        double phase = value * Math.PI;
        int ridges = 24;
        for (int i = 0; i < ridges; i++) {
            double angle = phase + i * 2 * Math.PI / ridges;
            double depth = Math.cos(angle);
            // Only ridges on the front half of the cylinder, where the cosine is positive, are
            // drawn.
            if (depth <= 0)
                continue;
            // radius·(1+sin) projects the ridge onto the face, from 0 to length; a ridge facing
            // straight out (sin 0) lands at the centre.
            float at = (float) (radius + radius * Math.sin(angle));
            // Alpha runs from 60 at the edges up to 255 for a ridge at the front (depth 1).
            paint.setColor(Color.argb((int) (60 + 195 * depth), 230, 230, 230));
            if (horizontal)
                canvas.drawLine(at, 4, at, height - 4, paint);
            else
                canvas.drawLine(4, length - at, width - 4, length - at, paint);
        }
    }
}
