/*
 * Vertical toolbar scroller repainted by ColorHelper.applyToolBarColors on creation, on attach and
 * on every dispatcher notification. Its subscription starts at construction and at attach, and
 * ends at detach.
 */
package it.dv.pocket.engine.gui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.Observable;
import java.util.Observer;

import colors.ColorHelper;

import app.host.AppGlobals;

public class ScrollViewForToolBar extends ScrollView implements Observer {

    public ScrollViewForToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        AppGlobals.application.dispatcher.addObserver(this);
        ColorHelper.applyToolBarColors(this);
    }


    @Override
    public void update(Observable observable, Object data) {
        ColorHelper.applyToolBarColors(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-subscribes after a detach and repaints for missed changes.
        AppGlobals.application.dispatcher.addObserver(this);
        ColorHelper.applyToolBarColors(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unsubscribed first so that no repaint reaches a view leaving the window.
        AppGlobals.application.dispatcher.deleteObserver(this);
        super.onDetachedFromWindow();
    }

}
