/*
 * Popup container colored with ColorHelper.applyPopupColors. It subscribes to the dispatcher only
 * on attach, not in the constructor, so notifications reach it just while it is attached;
 * detaching removes the subscription.
 */
package it.dv.pocket.engine.gui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Observable;
import java.util.Observer;

import colors.ColorHelper;

import app.host.AppGlobals;

public class LinearLayoutForPopup extends LinearLayout implements Observer {

    public LinearLayoutForPopup(Context context, AttributeSet attrs) {
        super(context, attrs);

        // First coloring happens here; update covers only later changes signalled by dispatcher.
        ColorHelper.applyPopupColors(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AppGlobals.application.dispatcher.addObserver(this);
        // Repaints on attach because notifications sent before this subscription were not
        // received.
        ColorHelper.applyPopupColors(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unsubscribed before the superclass detach so that no later notification repaints it.
        AppGlobals.application.dispatcher.deleteObserver(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void update(Observable observable, Object data) {
        ColorHelper.applyPopupColors(this);
    }

}
