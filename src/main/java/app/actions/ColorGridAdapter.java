/*
 * Backs a grid of button cells built from String arrays, where element 0 is the main label and
 * element 1 an optional sub-label. A null array gives a disabled placeholder cell described as
 * "-". The Paints and paddings are static and shared by every cell. Each constructor call
 * overwrites their typeface, text sizes and paddings from its context, so the last adapter created
 * sets them for all cells. Clicks go to the listener passed in, and each cell's tag is its label
 * with any leading '#' still present.
 */
package app.actions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatButton;

import it.dv.pocket.engine.R;

import java.util.List;

/**
 * Grid of clickable labelled cells
 */
public class ColorGridAdapter extends BaseAdapter {
    public static final AbsListView.LayoutParams fullLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Multiplies by white, leaving colours unchanged, and adds a red component, tinting the
     * background of highlighted cells.
     */
    public static final LightingColorFilter highlightFilter = new LightingColorFilter(Color.WHITE, 0xffaa0000);

    public final List<String[]> rows;
    public final Context context;
    public final View.OnClickListener clickListener;
    public static final Paint textPaint = new Paint();
    public static final Paint highlightPaint;

    public static int leftPadding;
    public static int bottomPadding;

    static {
        textPaint.setColor(ViewUtils.getColor(R.color.app_textcolor));
        textPaint.setAntiAlias(true);

        // Copied after textPaint's colour and anti-aliasing are set, so it inherits anti-aliasing;
        // colour and typeface are then overridden.
        highlightPaint = new Paint(textPaint);
        highlightPaint.setColor(Color.WHITE);
        highlightPaint.setTypeface(Typeface.MONOSPACE);
    }

    public ColorGridAdapter(Context context, List<String[]> items, View.OnClickListener listener) {
        this.context = context;
        clickListener = listener;
        rows = items;
        // Writes the shared static paints and paddings, so cells created earlier also draw with
        // these values on their next redraw.
        textPaint.setTypeface(ViewUtils.typeface);
        textPaint.setTextSize(context.getResources().getDimension(R.dimen.number_text_size));
        highlightPaint.setTextSize(context.getResources().getDimension(R.dimen.smallest_textsize));

        leftPadding = (int)ViewUtils.dp(context, 7);
        bottomPadding = (int)ViewUtils.dp(context, 8);
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int i) {
        return rows.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new cell is built on every call; the view argument is not reused.
        ColorCell c = new ColorCell(context, clickListener, rows.get(i));
        return c;
    }

    /**
     * Single clickable cell with a main label and an optional short sub-label
     */
    public static class ColorCell extends AppCompatButton {

        public String label;
        public String subLabel;
        public boolean highlighted;
        public int textHeight;

        public ColorCell(Context context, View.OnClickListener clickListener, String[] cell) {
            super(context, null);
            setLayoutParams(fullLayoutParams);

            String description;
            if (cell != null) {
                label = cell[0];
                subLabel = cell[1];
                // Sub-labels longer than eight characters are cut to their first seven characters,
                // trimmed, plus one more character: the eighth if the seventh is a space,
                // otherwise '.'. For example, "Platinums" becomes "Platinu." and "Silver bar"
                // becomes "Silverb".
                if (subLabel != null && subLabel.length() > 8) {
                    String s = subLabel.substring(0, 7).trim();
                    subLabel = s + (subLabel.charAt(6) == ' ' ? subLabel.charAt(7) : '.');
                }
                setOnClickListener(clickListener);
                // A leading '#' marks a highlighted cell, but a bare "#" does not count. The tag
                // set next keeps the '#', and only the drawn label loses it.
                highlighted = label.startsWith("#") && label.length() > 1;
                setTag(label);
                if (highlighted) {
                    label = label.substring(1);
                    getBackground().setColorFilter(highlightFilter);
                }
                Rect bounds = new Rect();
                // Text height is measured from the first character only, so label must be non-null
                // and non-empty here.
                textPaint.getTextBounds(label, 0, 1, bounds);
                textHeight = Math.abs(bounds.top - bounds.bottom);
                description = label;
            } else {
                setEnabled(false);
                description = "-";
            }

            setContentDescription(description);
        }

        @Override
        public void onDraw(Canvas canvas) {
            if (canvas != null) {
                super.onDraw(canvas);
                if (label != null) {
                    // centred horizontally, baseline shifted below the middle by a third of the glyph height
                    canvas.drawText(label, (getWidth() - textPaint.measureText(label)) / 2,
                            ((getHeight() >> 1) + (int)(textHeight / 3F) + 3), textPaint);

                    // The sub-label sits at the bottom-left corner, inset by the shared paddings
                    // (7dp from the left, 8dp from the bottom).
                    if (subLabel != null) {
                        canvas.drawText(subLabel, leftPadding, getHeight() - bottomPadding, highlightPaint);
                    }
                }
            }
        }
    }
}
