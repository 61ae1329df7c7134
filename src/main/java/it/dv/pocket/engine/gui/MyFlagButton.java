/*
 * Draws a list of bitmaps as a grid of square cells inside a button, sizing the grid from the
 * measured width and setting a minimum height that fits all rows. setFlags replaces the list and
 * marks the layout stale, and onDraw recomputes it on its next pass. While attached, the button
 * follows color-scheme notifications from the shared dispatcher.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import it.dv.pocket.engine.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import colors.ColorHelper;

import app.host.AppGlobals;

import app.actions.ViewUtils;

public class MyFlagButton extends AppCompatButton implements Observer {

	public List<Bitmap> flags;
	/**
	 * paint, bounds and buttonSize are static, so every instance shares them; bounds is rewritten
	 * in each onDraw.
	 */
	public static final Paint paint = new Paint();
	public static int buttonSize;
	public int rowCount, columnCount;
	public static final Rect bounds = new Rect();

	public MyFlagButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFlags(new ArrayList<Bitmap>());
		buttonSize = context.getResources().getDimensionPixelSize(R.dimen.small_button_width);
		columnCount = -1;

		ViewUtils.applyDefaults(this);
		ViewUtils.applyTint(getBackground(), false);

		ColorHelper.applyColorScheme(this);

		AppGlobals.application.dispatcher.addObserver(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		AppGlobals.application.dispatcher.addObserver(this);
		ColorHelper.applyColorScheme(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		AppGlobals.application.dispatcher.deleteObserver(this);
		super.onDetachedFromWindow();
	}
	
	public void setFlags(final List<Bitmap> list) {
		// Nulls are removed in place from the caller's list, walking backwards so removals don't
		// shift indices not yet visited.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i) == null) {
				list.remove(i);
			}
		}
		this.flags = list;
		this.columnCount = -1;

		this.postInvalidate();
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		setFocusable(getVisibility() == View.VISIBLE);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (!enabled) {
			setBackground(null);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// columnCount -1 marks the grid as stale. A width of 300 with buttonSize 64 gives 4
		// columns, and 10 flags then need 3 rows and a minimum height of paddingTop + 192. An
		// empty list still reserves 1 row, and a zero column count falls back to 4.
		if (this.columnCount == -1) {
			try {
				this.columnCount = this.getMeasuredWidth() / buttonSize;
			} catch (Exception e) {
				this.columnCount = 4;
			}
			if (this.columnCount == 0) {
				this.columnCount = 4;
			}
			
			this.rowCount = flags.size() / this.columnCount;
			if (flags.size() % this.columnCount != 0) {
				this.rowCount += 1;
			}
			if (this.rowCount == 0) {
				this.rowCount = 1;
			}
			this.setMinHeight(getPaddingTop() + (buttonSize * this.rowCount));
		}

		// inizializzo i bounds...
		bounds.set(getPaddingLeft(), getPaddingTop() + 0, getPaddingLeft() + buttonSize, getPaddingTop() + 0 + buttonSize);
		
		int slide = 0;
		
		for (int i = 0; i < this.rowCount; i++) {
			// Cells are filled row by row; bounds moves right only after a drawn bitmap, then
			// returns to the left edge for the next row.
			for (int j = 0; j < this.columnCount; j++) {
				if (((this.columnCount) * i) + j < flags.size()) {
					final Bitmap bmp = flags.get(((this.columnCount) * i) + j);
				
					canvas.drawBitmap(bmp, null, bounds, paint);
					bounds.left += buttonSize;
					bounds.right = bounds.left + buttonSize;
				}
			}
			slide += buttonSize;
			bounds.set(getPaddingLeft(), getPaddingTop() + slide, getPaddingLeft() + buttonSize, getPaddingTop() + slide + buttonSize);
			// Drawing stops once the next row would extend past the measured height.
			if (getPaddingTop() + slide + buttonSize > getMeasuredHeight()) {
				return;
			}
		}
	}

	@Override
	public void update(Observable observable, Object o) {
		ColorHelper.applyColorScheme(this);
	}
}
