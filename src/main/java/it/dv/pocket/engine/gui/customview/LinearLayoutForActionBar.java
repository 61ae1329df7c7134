/*
 * Action bar row that paints itself with ColorHelper.applyActionBarColors at creation, on attach
 * and on every dispatcher notification. The dispatcher subscription is added on construction and
 * on attach, and removed on detach.
 */
package it.dv.pocket.engine.gui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Observable;
import java.util.Observer;

import colors.ColorHelper;

import app.host.AppGlobals;

public class LinearLayoutForActionBar extends LinearLayout implements Observer {

    public LinearLayoutForActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        AppGlobals.application.dispatcher.addObserver(this);
        // Applied here too, since update only runs when dispatcher notifies.
        ColorHelper.applyActionBarColors(this);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores the subscription removed by an earlier detach, and repaints for changes missed
        // while detached.
        AppGlobals.application.dispatcher.addObserver(this);
        ColorHelper.applyActionBarColors(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before the superclass detach so that no repaint reaches a view leaving its
        // window.
        AppGlobals.application.dispatcher.deleteObserver(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void update(Observable observable, Object data) {
        ColorHelper.applyActionBarColors(this);
    }

}
