/*
 * A button that applies the configured text scale and default styling, puts its first word on its
 * own line, and follows color-scheme notifications from the shared dispatcher while attached.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import java.util.Observable;
import java.util.Observer;

import colors.ColorHelper;

import app.host.AppGlobals;

import app.actions.AppConfig;
import app.actions.ViewUtils;

public class MyStdButton extends AppCompatButton implements Observer {

	public MyStdButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		try {
			// An unparsable FONT_SCALE is logged and the default scale kept.
			final String scale = AppConfig.getConfig("FONT_SCALE");
			if (scale != null) {
				this.setTextScaleX(Float.parseFloat(scale));
			}
		} catch (Exception e) {
			ViewUtils.logError("MyStdButton - Error", e);
		}

		ViewUtils.applyDefaults(this);

		ViewUtils.applyTint(getBackground(), false);

		String firstWord = ViewUtils.getButtonText(this);
		// Only the first space becomes a line break: "Save file now" shows "Save" above "file
		// now".
		firstWord = firstWord.replaceFirst(" ", "\n");
		this.setText(firstWord);

		ColorHelper.applyColorScheme(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Joins the shared observable while attached so the color scheme is applied again on every notification.
		AppGlobals.application.dispatcher.addObserver(this);
		// Reapplied on attach because no notifications arrive while the button is detached.
		ColorHelper.applyColorScheme(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		AppGlobals.application.dispatcher.deleteObserver(this);
		super.onDetachedFromWindow();
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		setFocusable(getVisibility() == View.VISIBLE);
	}

	@Override
	public void update(Observable observable, Object o) {
		ColorHelper.applyColorScheme(this);
	}
}
