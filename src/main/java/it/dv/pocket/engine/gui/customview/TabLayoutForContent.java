/*
 * Material tab strip painted with ColorHelper.applyContentColors. It subscribes to the dispatcher
 * only in onAttachedToWindow and unsubscribes in onDetachedFromWindow, so repaints on notification
 * happen only while it is attached.
 */
package it.dv.pocket.engine.gui.customview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Observable;
import java.util.Observer;

import colors.ColorHelper;

import com.google.android.material.tabs.TabLayout;

import app.host.AppGlobals;

public class TabLayoutForContent extends TabLayout implements Observer {

    public TabLayoutForContent(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Content colors at creation; update repeats them on each dispatcher notification.
        ColorHelper.applyContentColors(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first subscription and every later one happen here, since the constructor only
        // paints.
        AppGlobals.application.dispatcher.addObserver(this);
        ColorHelper.applyContentColors(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unsubscribing before super ends repaints before the detach completes.
        AppGlobals.application.dispatcher.deleteObserver(this);
        super.onDetachedFromWindow();
    }


    @Override
    public void update(Observable observable, Object data) {
        ColorHelper.applyContentColors(this);
    }

}
