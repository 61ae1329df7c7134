/*
 * Shows a square text view with grid lines for a rows × columns table and the size as bold text at
 * the bottom. Its side comes from the screen size, not from the parent's measure specs.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import it.dv.pocket.engine.R;

import app.actions.ViewUtils;

public class MyGrid extends AppCompatTextView {

	public int rows = 5;
	public int columns = 5;
	public final Paint linePaint = new Paint();
	public int marginX, marginY;

	public MyGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		linePaint.setColor(Color.rgb(204, 204, 204));

		this.marginX = (int)ViewUtils.dpToPx(context, 15);
		this.marginY = (int)ViewUtils.dpToPx(context, 3);

		setGravity(Gravity.BOTTOM);
		setTextSize(context.getResources().getDimension(R.dimen.inter_textsize));
		setTypeface(null, Typeface.BOLD);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// marginX is the left margin and marginY the right, top and bottom one. Lines are drawn
		// only after each cell, so there is no top or left border: with width 300, marginX 45 and
		// marginY 9, five columns are 49 px wide.
		final int xSize = (int)(getWidth() - this.marginX - this.marginY) / columns;
		final int ySize = getHeight() / rows;
		
		for (int i = 0; i < this.rows; i++) {
			canvas.drawLine(this.marginX, (i + 1) * ySize, getWidth() - this.marginY, (i + 1) * ySize, this.linePaint);
		}
		for (int j = 0; j < this.columns; j++) {
			canvas.drawLine(this.marginX + (j + 1) * xSize, this.marginY, this.marginX + (j + 1) * xSize, getHeight() - this.marginY, this.linePaint);
		}
	}

	@Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final Point point = ViewUtils.getScreenSize(getContext());

		// Tablets use a third of the screen width, others the screen height divided by 2.5, e.g.
		// 2000 gives 800.
		int sw;
        if (ViewUtils.isTablet(getContext())) {
        	sw = point.x / 3;
        } else {
        	sw = (int)(point.y / 2.5f);
        }

		setMeasuredDimension(sw, sw);
	}

	public void setColonne(int columns) {
		this.columns = columns;
		this.setText(getResources().getString(R.string.four_params_space, " ", String.valueOf(rows), " x ", String.valueOf(columns)));
	}

	public void setRighe(int rows) {
		this.rows = rows;
		this.setText(getResources().getString(R.string.param_param_param, String.valueOf(rows), " x ", String.valueOf(columns)));
	}
}
