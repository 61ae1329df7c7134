/*
 * A tab-style button whose top icon shows its selected state, using either the selected and
 * unselected drawables from its attributes or a single icon set from code. Its label is the
 * content description padded with spaces.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import it.dv.pocket.engine.R;

import app.actions.ViewUtils;

public class MyTabButton extends AppCompatButton {

	public Drawable selectedDrawable, unselectedDrawable;
	/** An icon set by the screen; when set it is shown in both states, dimmed when not selected. */
	public Drawable icon;
	public boolean checked;
	public View.OnClickListener clickListener;

	public MyTabButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		ViewUtils.applyDefaults(this);

		ViewUtils.applyTint(getBackground(), false);

		try
		{
			if (attrs != null) {
				final TypedArray b = context.obtainStyledAttributes(attrs, R.styleable.MyTabButton);

				final Resources res = context.getResources();
				// The state drawables are sized to toolbar_button_dim / 2.2, e.g. 110 px gives 50.
				// Explicit bounds are needed because setCompoundDrawables draws with the bounds
				// already set.
				int dim = (int)(res.getDimensionPixelSize(R.dimen.toolbar_button_dim) / 2.2);

				this.selectedDrawable = b.getDrawable(R.styleable.MyCheckButton_imgSelected);
				if (this.selectedDrawable != null) {
					this.selectedDrawable.setBounds(0, 0, dim, dim);
				}
				this.unselectedDrawable = b.getDrawable(R.styleable.MyCheckButton_imgUnselected);
				if (this.unselectedDrawable != null) {
					this.unselectedDrawable.setBounds(0, 0, dim, dim);
				}
				b.recycle();
			}
		} catch (Throwable e) {
			ViewUtils.logError("MyCheckButton - Error", e);
		}

		this.setBackgroundResource(R.drawable.mytab_background);
		setChecked(false);

		if (isClickable()) {
			// The internal click listener is installed through super, while the override below
			// only stores a later listener in clickListener, so the internal one is never
			// replaced.
			super.setOnClickListener(new TabClickListener(this));
		}

		setText(context.getString(R.string.param_param_param, " ", this.getContentDescription(), " "));
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		setFocusable(getVisibility() == View.VISIBLE);
	}

    @Override
    public void setOnClickListener(OnClickListener l) {
		clickListener = l;
    }

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean selected) {
		this.checked = selected;
		if (icon != null) {
			// Alpha 100 of 255 dims the icon when the tab is not selected.
			icon.setAlpha(selected ? 255 : 100);
			setCompoundDrawables(null, icon, null, null);
			return;
		}
		setCompoundDrawables(null, selected ? selectedDrawable : unselectedDrawable, null, null);
	}
}
