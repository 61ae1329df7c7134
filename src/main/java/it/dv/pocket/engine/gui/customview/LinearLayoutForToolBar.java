/*
 * Toolbar linear layout repainted with ColorHelper.applyToolBarColors at creation, on attach and
 * on each dispatcher notification. It subscribes when built and when attached, and unsubscribes
 * when detached.
 */
package it.dv.pocket.engine.gui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Observable;
import java.util.Observer;

import colors.ColorHelper;

import app.host.AppGlobals;

public class LinearLayoutForToolBar extends LinearLayout implements Observer {

    public LinearLayoutForToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        AppGlobals.application.dispatcher.addObserver(this);
        ColorHelper.applyToolBarColors(this);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribes again after a detach and repaints, so colors changed while detached show at
        // once.
        AppGlobals.application.dispatcher.addObserver(this);
        ColorHelper.applyToolBarColors(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unsubscribing before the superclass call keeps notifications from repainting a view that
        // is leaving the window.
        AppGlobals.application.dispatcher.deleteObserver(this);
        super.onDetachedFromWindow();
    }

    /**
     * Each dispatcher notification repaints with toolbar colors.
     */
    @Override
    public void update(Observable observable, Object data) {
        ColorHelper.applyToolBarColors(this);
    }

}
