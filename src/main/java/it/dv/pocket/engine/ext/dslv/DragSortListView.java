package it.dv.pocket.engine.ext.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * List whose items are moved by dragging and removed by tapping. A long press picks an item up;
 * releasing it over another row hands both positions to the DropListener. A tap on an item hands
 * its position to the RemoveListener.
 */
public class DragSortListView extends ListView {

    /** Told where a dragged item was dropped. */
    public interface DropListener {
        void drop(int from, int to);
    }

    /** Told which item was removed. */
    public interface RemoveListener {
        void remove(int which);
    }

    public DropListener dropListener;
    public RemoveListener removeListener;
    /** Position picked up by a long press, or INVALID_POSITION when nothing is dragged. */
    public int dragPosition = INVALID_POSITION;
    public View dragView;
    public final GestureDetector gestures;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int position = pointToPosition((int) e.getX(), (int) e.getY());
                if (position != INVALID_POSITION && removeListener != null) {
                    removeListener.remove(position);
                    return true;
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int position = pointToPosition((int) e.getX(), (int) e.getY());
                if (position != INVALID_POSITION && dropListener != null) {
                    dragPosition = position;
                    dragView = getChildAt(position - getFirstVisiblePosition());
                    if (dragView != null)
                        dragView.setAlpha(0.5f);
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // The list's own press or scroll ends here; the drag takes the gesture.
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    DragSortListView.super.onTouchEvent(cancel);
                    cancel.recycle();
                }
            }
        });
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        if (dragPosition == INVALID_POSITION)
            return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Scrolls while the finger is near the top or bottom edge.
                int edge = getHeight() / 8;
                if (event.getY() < edge)
                    smoothScrollBy(-edge / 4, 0);
                else if (event.getY() > getHeight() - edge)
                    smoothScrollBy(edge / 4, 0);
                return true;
            case MotionEvent.ACTION_UP:
                int to = pointToPosition((int) event.getX(), (int) event.getY());
                if (to == INVALID_POSITION)
                    to = event.getY() < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
                int from = dragPosition;
                endDrag();
                if (to != INVALID_POSITION && to != from)
                    dropListener.drop(from, to);
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                return true;
            default:
                return true;
        }
    }

    public void endDrag() {
        if (dragView != null)
            dragView.setAlpha(1f);
        dragView = null;
        dragPosition = INVALID_POSITION;
    }
}
