/*
 * Content-area linear layout kept in content colors: ColorHelper.applyContentColors runs on
 * creation, on attach and whenever the dispatcher notifies. Attaching subscribes it to the
 * dispatcher and detaching unsubscribes it.
 */
package it.dv.pocket.engine.gui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Observable;
import java.util.Observer;

import colors.ColorHelper;

import app.host.AppGlobals;

public class LinearLayoutForContent extends LinearLayout implements Observer {

    public LinearLayoutForContent(Context context, AttributeSet attrs) {
        super(context, attrs);

        AppGlobals.application.dispatcher.addObserver(this);
        // Without this call the layout keeps default colors until dispatcher first notifies.
        ColorHelper.applyContentColors(this);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view that is detached and then attached again is re-subscribed here, and repainted for
        // any notification it missed.
        AppGlobals.application.dispatcher.addObserver(this);
        ColorHelper.applyContentColors(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unsubscribing first ends repaints before the superclass tears down the attachment.
        AppGlobals.application.dispatcher.deleteObserver(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void update(Observable observable, Object data) {
        ColorHelper.applyContentColors(this);
    }

}
