/*
 * Builds a button that, when its XML gives a left image, scales that image to a square icon sized
 * from the text-view height and a configured percentage, then applies the configured text scale,
 * shared style, background and theme colors. iconSize is static, so the first instance with an
 * icon fixes the size for all later ones. Theme changes reach update, which reapplies the theme.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import it.dv.pocket.engine.R;

import java.util.Observable;
import java.util.Observer;

import colors.ColorHelper;

import app.host.AppGlobals;

import app.actions.ViewUtils;
import app.actions.AppConfig;

/**
 * Button whose icon size and theme follow the app configuration. Every instance registers with the
 * theme observable and stays registered while attached to a window.
 */
public class MyTextButton extends AppCompatButton implements Observer {
	/**
	 * Dimensione, in pixel, delle icone
	 */
	public static int iconSize = -1;

	public boolean hasIcon = false;

	public MyTextButton(Context ctx, AttributeSet as) {
		super(ctx, as);
		if (!isInEditMode()) {
			TypedArray t = ctx.obtainStyledAttributes(as, R.styleable.MyTextButton);
			Drawable image = t.getDrawable(R.styleable.MyLabel_leftImg);
			if (image != null) {
				// Stays 0.25 when ICON_SCALE is missing or not an integer; a value of "50" gives
				// 0.5.
				double scale = 0.25;
				try {
					// scala delle icone dalla configurazione
					String h = AppConfig.getConfig("ICON_SCALE");
					if (h != null) {
						scale = Integer.parseInt(h) / 100d;
					}
				} catch (Exception e) {
				}
				// Computed once per process: a 48 px height with scale 0.25 gives 12 px, and later
				// ICON_SCALE changes leave it unchanged.
				if (iconSize == -1) {
					double height = getResources().getDimension(R.dimen.txtview_height);
					iconSize = (int) (height * scale);
				}
				// Only bitmap drawables are resized; any other drawable keeps its own size.
				if (image instanceof BitmapDrawable) {
					image = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(((BitmapDrawable) image).getBitmap(), iconSize, iconSize, true));
				}
				ViewUtils.setLeftDrawable(this, image);
				hasIcon = true;
			}
			t.recycle();
		}

		// init runs after hasIcon is set, so the icon padding applies; in edit mode or through the
		// one-argument constructor hasIcon stays false.
		init();
	}

	public final void init() {
		try {
			String s = AppConfig.getConfig("FONT_SCALE");
			if (s != null) {
				setTextScaleX(Float.parseFloat(s));
			}
		} catch (Exception e) {
			ViewUtils.logError("MyTextButton - Error", e);
		}

		ViewUtils.applyStyle(this);

		ViewUtils.applyBackground(getBackground(), false);

		if (hasIcon) {
			// The fixed 15 px applies to left and right only; top and bottom padding are kept.
			int padding = 15;
			setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
		}

		ColorHelper.applyTheme(this);
	}

	public MyTextButton(Context ctx) {
		super(ctx, null);
		init();
	}

	public void setTextAlignStart(boolean start) {
		setTextAlignment(start ? TEXT_ALIGNMENT_TEXT_START : TEXT_ALIGNMENT_CENTER);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// A hidden or gone button stops being focusable.
		setFocusable(getVisibility() == View.VISIBLE);
	}

	@Override
	public void update(Observable arg0, Object arg1) {
		ColorHelper.applyTheme(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		AppGlobals.application.dispatcher.addObserver(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		AppGlobals.application.dispatcher.deleteObserver(this);
		super.onDetachedFromWindow();
	}
}
