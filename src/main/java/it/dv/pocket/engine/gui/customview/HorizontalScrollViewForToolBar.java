/*
 * Toolbar-colored horizontal scroller that repaints through ColorHelper.applyToolBarColors on each
 * dispatcher notification. It subscribes to the dispatcher when built and on every attach, and
 * unsubscribes on detach.
 */
package it.dv.pocket.engine.gui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.Observable;
import java.util.Observer;

import colors.ColorHelper;

import app.host.AppGlobals;

public class HorizontalScrollViewForToolBar extends HorizontalScrollView implements Observer {

    public HorizontalScrollViewForToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Stretches the child to the viewport width when its content is narrower.
        setFillViewport(true);

        AppGlobals.application.dispatcher.addObserver(this);
        ColorHelper.applyToolBarColors(this);
    }


    /**
     * Any dispatcher notification repaints; data is ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        ColorHelper.applyToolBarColors(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-subscribes after a detach removed it, and repaints to catch changes made while it was
        // detached.
        AppGlobals.application.dispatcher.addObserver(this);
        ColorHelper.applyToolBarColors(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        AppGlobals.application.dispatcher.deleteObserver(this);
        super.onDetachedFromWindow();
    }

}
