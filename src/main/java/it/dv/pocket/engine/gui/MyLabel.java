/*
 * Styles a label with an optional left icon scaled to a configured fraction of the text-view
 * height, a configured horizontal text scale, and a text color chosen by its container type. While
 * attached, it registers with the shared dispatcher and refreshes that color on each notification.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import it.dv.pocket.engine.R;

import java.util.Observable;
import java.util.Observer;

import colors.ColorHelper;

import app.host.AppGlobals;

import app.actions.AppConfig;
import app.actions.ViewUtils;

public class MyLabel extends AppCompatTextView implements Observer {

	public int containerType = 0;
	/**
	 * Shared by all labels and computed once, so the first label with an icon fixes the size for
	 * every later one.
	 */
	public static int iconSize = -1;

	public MyLabel(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (!isInEditMode()) {
			final TypedArray pulsante = context.obtainStyledAttributes(attrs, R.styleable.MyLabel);
			final Drawable d = pulsante.getDrawable(R.styleable.MyLabel_leftImg);
			if (d != null) {
				// ICON_SCALE is a percentage: "40" gives 0.4; when it is missing or not an integer
				// the factor stays 0.25.
				double factor = 0.25;
				try {
					final String scale = AppConfig.getConfig("ICON_SCALE");
					if (scale == null) {
						throw new Exception();
					}
					factor = Integer.parseInt(scale) / 100.0;
				} catch (Exception e) {
					// non faccio nulla...
				}
	            if (iconSize == -1) {
	                final Resources resources = getResources();
	                float dim = resources.getDimension(R.dimen.txtview_height);
	                dim = ViewUtils.getScaledSize(dim, context);
	                iconSize = (int)(dim * factor);
	            }
				Drawable drw;
				// Only bitmap drawables are rescaled to the square iconSize; other drawables are
				// used as they are.
				if (d instanceof BitmapDrawable) {
					final Bitmap radioButtonOff = ((BitmapDrawable)d).getBitmap();
					final Bitmap bmp = Bitmap.createScaledBitmap(radioButtonOff, iconSize, iconSize, true);
					drw = new BitmapDrawable(getResources(), bmp);
				} else {
					drw = d;
				}
				ViewUtils.setLeftImage(this, drw);
			}
			try {
				setGravity(ViewUtils.getStartGravity() | Gravity.CENTER_VERTICAL);
			} catch (Exception e) {
				ViewUtils.logError("MyLabel.setGravity - Error", e);
			}
			// containerType must be read before initLabel runs, because initLabel picks the text
			// color from it.
			containerType = pulsante.getInteger(R.styleable.MyLabel_containerType, 0);
			pulsante.recycle();
		}

		initLabel();
	}

	public final void initLabel() {
		try {
			// FONT_SCALE stretches glyphs horizontally; an unparsable value is logged and the
			// scale is left unchanged.
			final String scale = AppConfig.getConfig("FONT_SCALE");
			if (scale != null) {
				this.setTextScaleX(Float.parseFloat(scale));
			}
		} catch (Exception e) {
			ViewUtils.logError("MyLabel - Error", e);
		}

		setTextIsSelectable(false);

		setTextColor(ColorHelper.getTextColor(containerType));
	}
	
	/**
	 * Labels built in code keep containerType 0 and get no icon.
	 */
	public MyLabel (Context context) {
		super(context, null);

		initLabel();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// While attached, each label joins the shared observable, so the text color is applied
		// again on every notification.
		AppGlobals.application.dispatcher.addObserver(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		AppGlobals.application.dispatcher.deleteObserver(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void update(Observable observable, Object o) {
		setTextColor(ColorHelper.getTextColor(containerType));
	}
}
