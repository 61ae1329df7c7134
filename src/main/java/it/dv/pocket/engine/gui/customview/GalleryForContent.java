package it.dv.pocket.engine.gui.customview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Observable;
import java.util.Observer;

import colors.ColorHelper;

import app.host.AppGlobals;

import it.dv.pocket.engine.gui.ecogallery.EcoGallery;

public class GalleryForContent extends EcoGallery implements Observer {

    public GalleryForContent(Context context, AttributeSet attrs) {
        super(context, attrs);

        AppGlobals.application.dispatcher.addObserver(this);
        ColorHelper.applyContentColors(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AppGlobals.application.dispatcher.addObserver(this);
        ColorHelper.applyContentColors(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        AppGlobals.application.dispatcher.deleteObserver(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void update(Observable observable, Object data) {
        ColorHelper.applyContentColors(this);
    }

}
