package listeners;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of a multi-line notes field inside a scrolling form: while the finger is on the
 * field, the form does not take the gesture, so the notes scroll instead of the whole screen.
 */
public class NotesTouchListener implements View.OnTouchListener {

	public final Activity activity;

	public NotesTouchListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getParent() != null) {
			int action = event.getActionMasked();
			// Released on lift or cancel, so the form scrolls again afterwards.
			v.getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL);
		}
		// The field still handles the touch: cursor, selection and its own scrolling.
		return false;
	}
}
