/*
 * Image button base class that can draw its content description as a small centred caption below
 * the icon, and keeps its colours in step with the application's shared dispatcher. Text paint,
 * insets and paddings are static and are filled once, from the first instance's context and
 * original padding, then reused for every later button. Subclasses override init, which runs from
 * the constructor, and receive colour changes through update.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import app.actions.AppConfig;
import app.actions.ViewUtils;
import app.host.AppGlobals;

import it.dv.pocket.engine.R;

import java.util.Observable;
import java.util.Observer;

import colors.ColorHelper;

public class MyButton extends AppCompatImageButton implements Observer {

  /**
   * Shared by all instances. The static block sets defaults, and the first init replaces the text
   * size with the small_textsize dimension.
   */
  public static final TextPaint textPaint = new TextPaint();
  public static boolean styleLoaded     = false;
  public static int     textBottomInset = 0;
  public static int     textRightInset = 0;
  public static int     basePaddingLeft;
  public static int     basePaddingTop;
  public static int     basePaddingRight;
  public static int     paddingBottomWithSubtitle;
  public AttributeSet attrs;
  public static          int basePaddingBottom;
  public boolean forceSubtitle;

  static {
    textPaint.setColor(Color.BLACK);
    textPaint.setTextSize(9f);
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setStyle(Paint.Style.FILL);
    textPaint.setLinearText(true);
    textPaint.setAntiAlias(true);
  }

  public MyButton(Context context) {
    super(context, null);
    init();
  }

  public MyButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.attrs = attrs;
    init();
  }

  @Override
  public void draw(Canvas canvas) {
    super.draw(canvas);
    // The caption is ellipsized to the width minus the right inset and drawn centred, with its
    // baseline textBottomInset above the bottom edge.
    if (hasSubtitle()) {
      CharSequence t = TextUtils.ellipsize(
              getContentDescription().toString(),
              textPaint, getWidth() - textRightInset, TextUtils.TruncateAt.END);
      canvas.drawText(t, 0, t.length(), getWidth() >> 1,
              getHeight() - textBottomInset, textPaint);
    }
  }

  public void init() {
    ViewUtils.styleView(this);
    ViewUtils.tintBackground(getBackground(), false);
    if (!styleLoaded) {
      textBottomInset = (int) ViewUtils.dpToPx(getContext(), 8f);
      textRightInset = (int) ViewUtils.dpToPx(getContext(), 7f);
      basePaddingLeft = getPaddingLeft() + 6;
      basePaddingTop = getPaddingTop() + 2;
      basePaddingRight = getPaddingRight() + 6;
      paddingBottomWithSubtitle = getPaddingBottom() + 15;
      basePaddingBottom = getPaddingBottom() + 2;

      textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.small_textsize));

      styleLoaded = true;
      // Redraws this first button once the shared caption metrics are ready.
      postInvalidate();
    }
    // Missing or unreadable attributes leave forceSubtitle false.
    try {
      TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.MyButton);
      forceSubtitle = attributes.getBoolean(R.styleable.MyButton_forceSubtitle, false);
      attributes.recycle();
    } catch (Throwable e) {
      forceSubtitle = false;
    }
    // Bottom padding reserves room for the caption only when one will be drawn; if the first
    // button had original bottom padding 0, every button gets 15 with a caption and 2 without.
    setPadding(basePaddingLeft, basePaddingTop, basePaddingRight, hasSubtitle() ? paddingBottomWithSubtitle : basePaddingBottom);

    ColorHelper.applyColors(this);
    AppGlobals.application.dispatcher.addObserver(this);
  }

  public final boolean hasSubtitle() {
    return (forceSubtitle || ("1".equals(AppConfig.getConfig("BUTTON_SUBTITLES")))) && getContentDescription() != null;
  }

  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
    setFocusable(getVisibility() == VISIBLE);
  }

  public void update(Observable o, Object arg) {
    ColorHelper.applyColors(this);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Detach removes this observer, so attaching again re-registers it and refreshes colours that
    // may have changed meanwhile.
    AppGlobals.application.dispatcher.addObserver(this);
    ColorHelper.applyColors(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    AppGlobals.application.dispatcher.deleteObserver(this);
    super.onDetachedFromWindow();
  }

}
