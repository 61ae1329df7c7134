/*
 * Two-state image button that swaps its image and content description between selected and
 * unselected values read from layout attributes. When clickable, it installs a
 * CheckButtonClickListener as the real click handler. Its setOnClickListener only stores the
 * caller's listener in clickListener instead of registering it.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.actions.ViewUtils;

import it.dv.pocket.engine.R;

import ui.CheckButtonClickListener;

public class MyCheckButton extends MyButton {

  public String   selectedText;
  public String   unselectedText;
  public Drawable selectedDrawable;
  public Drawable unselectedDrawable;
  public boolean            checked;
  public View.OnClickListener clickListener;
  public final Context      context;
  public       AttributeSet attrs2;

  public MyCheckButton(Context ctxt, AttributeSet attrs) {
    super(ctxt, attrs);
    this.context = ctxt;
    this.attrs2 = attrs;
    // The MyButton constructor has already run init once, while context and attrs2 were still
    // null, so attributes are only read in this second call.
    init();
  }

  @Override
  public void init() {
    super.init();
    try {
      if (attrs2 != null) {
        TypedArray attributes = context.obtainStyledAttributes(attrs2, R.styleable.MyCheckButton);
        selectedDrawable = attributes.getDrawable(R.styleable.MyCheckButton_imgSelected);
        unselectedDrawable = attributes.getDrawable(R.styleable.MyCheckButton_imgUnselected);

        try {
          selectedText = attributes.getString(R.styleable.MyCheckButton_txtSelected);
        } catch (Exception e) {
          selectedText = null;
        }

        try {
          unselectedText = attributes.getString(R.styleable.MyCheckButton_txtUnselected);
        } catch (Exception e) {
          unselectedText = null;
        }
        attributes.recycle();
      }
    } catch (Throwable e) {
      ViewUtils.logError("MyCheckButton - Error", e);
    }
    // Every button starts unchecked, showing the unselected image and text.
    setChecked(false);
    if (isClickable()) {
      super.setOnClickListener(new CheckButtonClickListener(this));
    }
  }

  public void setOnClickListener(View.OnClickListener listener) {
    clickListener = listener;
  }

  public boolean isChecked() {
    return checked;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
    setImageDrawable(checked ? selectedDrawable : unselectedDrawable);
    // A null text for the new state leaves the current content description in place, so a button
    // with only txtSelected keeps that text after being unchecked.
    if ((this.checked && selectedText != null) || (!this.checked && unselectedText != null)) {
      setContentDescription(this.checked ? selectedText : unselectedText);
    }
  }

  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
    setFocusable(getVisibility() == VISIBLE);
  }

}
