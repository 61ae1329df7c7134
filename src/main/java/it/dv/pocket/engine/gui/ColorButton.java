/*
 * Image button that paints a colour swatch over its normal look, or a shared palette bitmap when
 * the colour is transparent. It re-applies theme colours whenever the application dispatcher
 * notifies it.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import app.actions.ViewUtils;
import app.host.AppGlobals;

import it.dv.pocket.engine.R;

import java.util.Observable;

import colors.ColorHelper;

public class ColorButton extends MyButton {
  public Paint p = new Paint();
  public int   color = Color.WHITE;

  public ColorButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  @Override
  public void init() {
    // init is also called from the MyButton constructor, before this subclass's field initializers
    // run, so p can still be null here.
    if (p == null) {
      p = new Paint();
    }
    p.setStyle(Paint.Style.FILL_AND_STROKE);
    // The palette bitmap is decoded once and shared through a static field in ColorsView.
    if (ColorsView.paletteBitmap == null) {
      ColorsView.paletteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ics_tool_palette);
    }
    ViewUtils.styleView(this);
    ColorHelper.applyColors(this);
    AppGlobals.application.dispatcher.addObserver(this);
  }

  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (color != Color.TRANSPARENT) {
      p.setColor(color);
      canvas.drawRect(10, 10, getMeasuredWidth() - 10, getMeasuredHeight() - 10, p);
    } else {
      canvas.drawBitmap(ColorsView.paletteBitmap, (getMeasuredWidth() - ColorsView.paletteBitmap.getWidth()) >> 1, -8, p);
    }
  }

  public void setColor(String color) {
    try {
      // Any unparsable text, including null, falls back to white.
      this.color = Integer.parseInt(color);
    } catch (Exception e) {
      this.color = Color.WHITE;
    }
    invalidate();
  }

  public void update(Observable o, Object arg) {
    ColorHelper.applyColors(this);
  }

}
