/*
 * Vertical content scroller colored by ColorHelper.applyContentColors at creation, on attach and
 * on each dispatcher notification. It subscribes to the dispatcher when built and on each attach,
 * and unsubscribes on detach.
 */
package it.dv.pocket.engine.gui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.Observable;
import java.util.Observer;

import colors.ColorHelper;

import app.host.AppGlobals;

public class ScrollViewForContent extends ScrollView implements Observer {

    public ScrollViewForContent(Context context, AttributeSet attrs) {
        super(context, attrs);

        AppGlobals.application.dispatcher.addObserver(this);
        // Applied once at creation; update repeats it for every dispatcher notification.
        ColorHelper.applyContentColors(this);
    }


    @Override
    public void update(Observable observable, Object data) {
        ColorHelper.applyContentColors(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The subscription is renewed here after a detach, and the repaint covers changes made
        // while detached.
        AppGlobals.application.dispatcher.addObserver(this);
        ColorHelper.applyContentColors(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the subscription before super stops repaints of a detached view.
        AppGlobals.application.dispatcher.deleteObserver(this);
        super.onDetachedFromWindow();
    }

}
