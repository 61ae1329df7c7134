/*
 * Checkbox whose text colour follows the container type given in layout attributes. The colour is
 * refreshed from ColorHelper at construction, on attach and whenever the application dispatcher
 * notifies it. It also applies the optional FONT_SCALE setting and the shared view style.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.actions.AppConfig;
import app.actions.ViewUtils;
import app.host.AppGlobals;

import it.dv.pocket.engine.R;

import java.util.Observable;
import java.util.Observer;

import colors.ColorHelper;

public class MyCheckBox extends AppCompatCheckBox implements Observer {

  public int containerType = 0;

  public MyCheckBox(Context context) {
    super(context, null);
    init();
  }

  public MyCheckBox(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Styled attributes are skipped in the layout editor, which leaves containerType 0.
    if (!isInEditMode()) {
      TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MyCheckBox);
      containerType = attributes.getInteger(R.styleable.MyLabel_containerType, 0);
      attributes.recycle();
    }
    init();
  }

  public final void init() {
    try {
      String scale = AppConfig.getConfig("FONT_SCALE");
      if (scale != null) {
        setTextScaleX(Float.parseFloat(scale));
      }
    } catch (Exception e) {
      // A malformed FONT_SCALE value is only logged, and styling continues.
      ViewUtils.logError("MyCheckBox - Error", e);
    }
    ViewUtils.styleView(this);
    ViewUtils.tintBackground(getBackground(), false);
    setTextColor(ColorHelper.getTextColor(containerType));
    AppGlobals.application.dispatcher.addObserver(this);
  }

  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
    // Invisible checkboxes cannot take focus.
    setFocusable(getVisibility() == VISIBLE);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    AppGlobals.application.dispatcher.addObserver(this);
    setTextColor(ColorHelper.getTextColor(containerType));
  }

  @Override
  protected void onDetachedFromWindow() {
    // Unregistering on detach stops the dispatcher from holding and updating a checkbox that is
    // off screen; onAttachedToWindow registers it again.
    AppGlobals.application.dispatcher.deleteObserver(this);
    super.onDetachedFromWindow();
  }

  public void update(Observable o, Object arg) {
    setTextColor(ColorHelper.getTextColor(containerType));
  }

}
