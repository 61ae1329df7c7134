/*
 * Edit text with the app-wide styling from configuration and an optional left icon from layout
 * attributes. The icon is scaled to a square sized from the text view height.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.actions.AppConfig;
import app.actions.ViewUtils;

import it.dv.pocket.engine.R;

public class MyEditText extends AppCompatEditText {

  /**
   * Shared across all instances and computed only once, so the first field with an icon fixes the
   * size for all later ones.
   */
  public static int iconSize = -1;

  public MyEditText(Context context) {
    super(context, null);
    init();
  }

  public MyEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (!isInEditMode()) {
      TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MyEditText);
      Drawable drawable = attributes.getDrawable(R.styleable.MyLabel_leftImg);
      if (drawable != null) {
        // The default icon size is a quarter of txtview_height. ICON_SCALE is a percentage, so
        // "50" gives 0.5, and a missing or non-integer value keeps 0.25.
        double scale = 0.25;
        try {
          String iconScale = AppConfig.getConfig("ICON_SCALE");
          if (iconScale == null) {
            throw new Exception();
          }
          scale = Integer.parseInt(iconScale) / 100.0d;
        } catch (Exception e) {
          // do nothing
        }
        if (iconSize == -1) {
          iconSize = (int) (getResources().getDimension(R.dimen.txtview_height) * scale);
        }
        // Only bitmap drawables are rescaled; other drawable types are set as they are.
        if (drawable instanceof BitmapDrawable) {
          drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), iconSize, iconSize, true));
        }
        ViewUtils.setLeftDrawable(this, drawable);
      }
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
      ViewUtils.logError("MyEditText - Error", e);
    }
    ViewUtils.styleView(this);
    // CHECKBORDERS set to "1" swaps in a bordered background before the tint is applied to
    // whatever background is current.
    if ("1".equals(AppConfig.getConfig("CHECKBORDERS"))) {
      setBackground(ViewUtils.getDrawable(R.drawable.back_custom_edit));
    }
    ViewUtils.tintBackground(getBackground(), false);
  }

  public boolean performClick() {
    super.performClick();
    return true;
  }

  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
    setFocusable(getVisibility() == VISIBLE);
  }

}
