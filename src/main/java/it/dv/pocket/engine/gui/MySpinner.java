/*
 * A spinner that chooses its background from configuration and filters taps. A listener passed to
 * setOnTouchListener is wrapped so it sees only short, nearly still taps, while a separate
 * TouchDownListener hears every press. Both touch paths end by calling the spinner's own
 * performClick.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatSpinner;

import it.dv.pocket.engine.R;

import app.actions.AppConfig;
import app.actions.ViewUtils;

public class MySpinner extends AppCompatSpinner
{
	public TouchDownListener touchDownListener;

	public MySpinner (Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initSpinner();
	}

	public final void initSpinner() {

		ViewUtils.applyDefaults(this);

		if ("1".equals(AppConfig.getConfig("CHECKBORDERS"))) {
			setBackground(ViewUtils.getDrawable(R.drawable.back_custom_spinner));
		} else {
			setBackground(ViewUtils.getDrawable(R.drawable.my_spinner));
		}
		ViewUtils.applyTint(getBackground(), false);
	}
	
	public MySpinner(Context context) {
		super(context, null);
		initSpinner();
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		setFocusable(getVisibility() == View.VISIBLE);
	}

	@Override
	public boolean performClick() {
		super.performClick();
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		super.onTouchEvent(event);

		switch (event.getAction()) {

		// Returning true on down keeps the rest of the gesture coming to this view.
		case MotionEvent.ACTION_DOWN:
			return true;

		case MotionEvent.ACTION_UP:
			this.performClick();
			return true;

		default:
			return false;
		}
	}

	@Override
	public void setOnTouchListener(final OnTouchListener l) {
		super.setOnTouchListener(new OnTouchListener() {

			private long startTime;
			private float downX, downY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					startTime = System.currentTimeMillis();
					downX = event.getX();
					downY = event.getY();
					if (touchDownListener != null) {
						touchDownListener.onTouchDown(v);
					}
					// Returning false lets the down reach onTouchEvent; later events are consumed
					// here, so onTouchEvent no longer sees them.
					return false;

				case MotionEvent.ACTION_UP:
					// A tap counts only under 1000 ms and under 15 px of travel: a move of 9 and
					// 12 px is exactly 15 and is not forwarded. The spinner's click runs either
					// way.
					if ((System.currentTimeMillis() - startTime < 1000) &&
						(Math.sqrt(Math.pow(downX - event.getX(),2) + Math.pow(downY - event.getY(),2)) < 15))
						{
							l.onTouch (v, event);
					}
					MySpinner.super.performClick();
					return true;

				default:
					return true;
				}
			}
		});
	}

	public void setOnTouchDownListener(TouchDownListener listener) {
		touchDownListener = listener;
	}

	public interface TouchDownListener {
		void onTouchDown(View view);
	}

}
