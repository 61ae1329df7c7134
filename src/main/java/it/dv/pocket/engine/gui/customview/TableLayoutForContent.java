/*
 * Content table kept in content colors through ColorHelper.applyContentColors, run at creation, on
 * attach and on every dispatcher notification. Its dispatcher subscription begins at construction
 * and on attach, and ends on detach.
 */
package it.dv.pocket.engine.gui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;

import java.util.Observable;
import java.util.Observer;

import colors.ColorHelper;

import app.host.AppGlobals;

public class TableLayoutForContent extends TableLayout implements Observer {

    public TableLayoutForContent(Context context, AttributeSet attrs) {
        super(context, attrs);

        AppGlobals.application.dispatcher.addObserver(this);
        // Without this the table keeps default colors until dispatcher notifies for the first
        // time.
        ColorHelper.applyContentColors(this);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-subscribes after a detach removed it, and repaints for changes missed in the
        // meantime.
        AppGlobals.application.dispatcher.addObserver(this);
        ColorHelper.applyContentColors(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unsubscribed before super so that no notification repaints a detached table.
        AppGlobals.application.dispatcher.deleteObserver(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void update(Observable observable, Object data) {
        ColorHelper.applyContentColors(this);
    }

}
