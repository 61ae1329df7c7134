/*
 * Auto-complete text field that applies the app-wide styling from configuration when constructed.
 * That styling is an optional horizontal font scale, the shared view style, an optional bordered
 * background and a background tint.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import app.actions.AppConfig;
import app.actions.ViewUtils;

import it.dv.pocket.engine.R;

public class MyAutoCompleteView extends AppCompatAutoCompleteTextView {

  public MyAutoCompleteView(Context context) {
    super(context, null);
    applyStyle();
  }

  public MyAutoCompleteView(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyStyle();
  }

  public final void applyStyle() {
    try {
      String scale = AppConfig.getConfig("FONT_SCALE");
      if (scale != null) {
        setTextScaleX(Float.parseFloat(scale));
      }
    } catch (Exception e) {
      ViewUtils.logError("MyAutoCompleteView - Error", e);
    }
    ViewUtils.styleView(this);
    if ("1".equals(AppConfig.getConfig("CHECKBORDERS"))) {
      setBackground(ViewUtils.getDrawable(R.drawable.back_custom_edit));
    }
    ViewUtils.tintBackground(getBackground(), false);
  }

  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
    // Hidden or gone fields stop taking focus.
    setFocusable(getVisibility() == VISIBLE);
  }

}
