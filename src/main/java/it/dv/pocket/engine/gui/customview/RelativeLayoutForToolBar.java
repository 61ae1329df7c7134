/*
 * Toolbar relative layout that applies ColorHelper.applyToolBarColors when built, on attach and on
 * each dispatcher notification. It subscribes when built and when attached, and unsubscribes when
 * detached.
 */
package it.dv.pocket.engine.gui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.Observable;
import java.util.Observer;

import colors.ColorHelper;

import app.host.AppGlobals;

public class RelativeLayoutForToolBar extends RelativeLayout implements Observer {

    public RelativeLayoutForToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        AppGlobals.application.dispatcher.addObserver(this);
        ColorHelper.applyToolBarColors(this);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Renews the subscription dropped by an earlier detach and repaints to catch up.
        AppGlobals.application.dispatcher.addObserver(this);
        ColorHelper.applyToolBarColors(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unsubscribed before super so that notifications stop once the view leaves its window.
        AppGlobals.application.dispatcher.deleteObserver(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void update(Observable observable, Object data) {
        ColorHelper.applyToolBarColors(this);
    }

}
