/*
 * Toolbar table painted by ColorHelper.applyToolBarColors at creation, on attach and on each
 * dispatcher notification. The dispatcher subscription is taken at construction and at attach, and
 * dropped at detach.
 */
package it.dv.pocket.engine.gui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;

import java.util.Observable;
import java.util.Observer;

import colors.ColorHelper;

import app.host.AppGlobals;

public class TableLayoutForToolBar extends TableLayout implements Observer {

    public TableLayoutForToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Every change signalled by dispatcher reaches update below until the view is detached.
        AppGlobals.application.dispatcher.addObserver(this);
        ColorHelper.applyToolBarColors(this);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Needed after a detach, which removed the subscription; the repaint covers notifications
        // missed in the meantime.
        AppGlobals.application.dispatcher.addObserver(this);
        ColorHelper.applyToolBarColors(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unsubscribing before super stops repaints once the table leaves the window.
        AppGlobals.application.dispatcher.deleteObserver(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void update(Observable observable, Object data) {
        ColorHelper.applyToolBarColors(this);
    }

}
