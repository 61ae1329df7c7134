package gesture;

import android.content.res.Resources;
import android.view.MotionEvent;

/**
 * Follows the touches of a screen and turns its page on a horizontal swipe: a swipe to the left
 * shows the next page, one to the right the previous page. A swipe is at least MIN_DP long and
 * more horizontal than vertical.
 */
public class TouchTracker {

    public static final float MIN_DP = 80f;

    public PageNavigation navigation;
    public float downX, downY;
    public boolean tracking;

    public void track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tracking = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                break;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                float min = MIN_DP * Resources.getSystem().getDisplayMetrics().density;
                if (tracking && navigation != null && Math.abs(dx) >= min && Math.abs(dx) > Math.abs(dy)) {
                    if (dx < 0)
                        navigation.nextPage();
                    else
                        navigation.previousPage();
                }
                tracking = false;
                break;
            default:
                break;
        }
    }

    public void onTouchEvent(MotionEvent event) {
        track(event);
    }
}
