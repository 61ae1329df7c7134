/*
 * List view whose colors come from ColorHelper.applyContentColors, reapplied on attach and on
 * every dispatcher notification. It subscribes to the dispatcher when built and when attached, and
 * unsubscribes when detached.
 */
package it.dv.pocket.engine.gui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.Observable;
import java.util.Observer;

import colors.ColorHelper;

import app.host.AppGlobals;

public class ListViewForContent extends ListView implements Observer {

    public ListViewForContent(Context context, AttributeSet attrs) {
        super(context, attrs);

        AppGlobals.application.dispatcher.addObserver(this);
        // Initial coloring; without it the list shows default colors until dispatcher notifies.
        ColorHelper.applyContentColors(this);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-subscribes after a detach removed it, then repaints for notifications missed in the
        // meantime.
        AppGlobals.application.dispatcher.addObserver(this);
        ColorHelper.applyContentColors(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Done before super so that no repaint runs once detaching begins.
        AppGlobals.application.dispatcher.deleteObserver(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void update(Observable observable, Object data) {
        ColorHelper.applyContentColors(this);
    }

}
