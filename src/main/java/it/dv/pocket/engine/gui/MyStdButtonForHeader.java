/*
 * A header button that applies the configured horizontal text scale and the shared default styling
 * and tint from either constructor; it does not register for color-scheme notifications.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import app.actions.AppConfig;
import app.actions.ViewUtils;

public class MyStdButtonForHeader extends AppCompatButton {

    public MyStdButtonForHeader (Context context, AttributeSet attrs) {
        super(context, attrs);
        initButton();
    }

    public MyStdButtonForHeader (Context context) {
        super(context, null);
        initButton();
    }

    public final void initButton() {

        try {
            final String scale = AppConfig.getConfig("FONT_SCALE");
            if (scale != null) {
                this.setTextScaleX(Float.parseFloat(scale));
            }
        } catch (Exception e) {
            ViewUtils.logError("MyStdButtonForHeader - Error", e);
        }

        ViewUtils.applyDefaults(this);

        ViewUtils.applyTint(getBackground(), false);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only visible buttons can take focus, so hidden ones are skipped in focus navigation.
        setFocusable(getVisibility() == View.VISIBLE);
    }
}
