/*
 * Draws a colour set as square swatches in at most two lines, sized to fit the padded area and
 * centred in it; setColori swaps the set and asks for a redraw.
 */
package it.dv.pocket.engine.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * Shows a colour set as swatches: the first half (the back colours) on the top line, the second
 * half (the front colours) below.
 */
public class ColorsView extends TextView {

    /** Palette picture shared by the colour buttons. */
    public static Bitmap paletteBitmap;

    /**
     * Never null, because setColori turns null into an empty array; onDraw then draws only the
     * text view itself.
     */
    public int[] colori = new int[0];
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorsView(Context context) {
        super(context);
        // The minimum size is two swatches high and six wide at 16 dp each, e.g. 64 by 192 pixels
        // at density 2.
        int side = (int) (16 * context.getResources().getDisplayMetrics().density);
        setMinHeight(2 * side);
        setMinWidth(6 * side);
    }

    public void setColori(int[] colours) {
        colori = colours == null ? new int[0] : colours;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (colori.length == 0)
            return;
        // Rounding up puts the odd colour on the top line: five colours give three above and two
        // below, and one colour gives a single line.
        int perLine = (colori.length + 1) / 2;
        int lines = colori.length > 1 ? 2 : 1;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The side is the smaller of the across and down fits, so the swatches stay square; the
        // leftover space is split evenly as margins.
        float side = Math.min(width / perLine, height / lines);
        float left = getPaddingLeft() + (width - side * perLine) / 2;
        float top = getPaddingTop() + (height - side * lines) / 2;
        for (int i = 0; i < colori.length; i++) {
            float x = left + (i % perLine) * side;
            float y = top + (i / perLine) * side;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colori[i]);
            // The one-pixel inset on each side leaves a gap between neighbours, and the grey
            // outline is drawn over the fill.
            canvas.drawRect(x + 1, y + 1, x + side - 1, y + side - 1, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GRAY);
            canvas.drawRect(x + 1, y + 1, x + side - 1, y + side - 1, paint);
        }
    }
}
