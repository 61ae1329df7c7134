// Stand-in for com.github.mikephil.charting.charts.PieChart: draws a ring of slices with labels, values and a centre text.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/**
 * A plain View, while the library's PieChart is a ViewGroup through its chart base classes and
 * offers touch rotation and tap highlighting, which this one lacks.
 */
public class PieChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieData data;
    private CharSequence centerText = "";
    private int entryLabelColor = Color.WHITE;
    /** 0 to 1: how much of the circle the animation has drawn so far. */
    private float phase = 1f;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
        invalidate();
    }

    /** Grows the slices from nothing to the full circle over the longer of the two durations. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        // One animator drives a single phase over the longer duration, while the library animates
        // its x and y phases separately, each over its own duration.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationMillisX, durationMillisY));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        float legendHeight = legend.isEnabled() && data != null ? textSize * 1.6f : 0f;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom() - legendHeight;
        float radius = Math.min(width, height) / 2f * 0.9f;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setTextAlign(Paint.Align.CENTER);

        // With no data or a zero total, only the centre text, description and legend are drawn,
        // while the library shows its no-data text when data is null.
        if (data != null && data.getTotal() > 0) {
            List<PieEntry> entries = data.getEntries();
            float total = data.getTotal();
            float space = entries.size() > 1 ? data.getSliceSpace() : 0f;
            float start = 270f;
            for (int i = 0; i < entries.size(); i++) {
                float sweep = entries.get(i).getValue() / total * 360f * phase;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(data.getColor(i));
                canvas.drawArc(oval, start + space / 2f, Math.max(0f, sweep - space), true, paint);
                start += sweep;
            }
            // the hole in the middle, with the slice texts on the ring around it
            paint.setColor(Color.WHITE);
            // Only the white hole at half the radius is drawn, while the library by default also
            // draws a translucent ring out to 55 percent of the radius.
            canvas.drawCircle(cx, cy, radius * 0.5f, paint);
            start = 270f;
            float valueSize = data.getValueTextSize() > 0 ? data.getValueTextSize() : textSize;
            for (PieEntry entry : entries) {
                float sweep = entry.getValue() / total * 360f * phase;
                double middle = Math.toRadians(start + sweep / 2f);
                float x = cx + (float) Math.cos(middle) * radius * 0.75f;
                float y = cy + (float) Math.sin(middle) * radius * 0.75f;
                paint.setTextSize(textSize);
                paint.setColor(entryLabelColor);
                if (entry.getLabel() != null) {
                    canvas.drawText(entry.getLabel(), x, y, paint);
                }
                paint.setTextSize(valueSize);
                paint.setColor(data.getValueTextColor());
                canvas.drawText(data.getFormattedValue(entry.getValue()), x, y + valueSize, paint);
                start += sweep;
            }
        }

        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize * 1.3f);
        canvas.drawText(centerText.toString(), cx, cy + textSize / 2f, paint);

        String descriptionText = description.getText();
        if (descriptionText != null && !descriptionText.isEmpty()) {
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTextSize(textSize);
            canvas.drawText(descriptionText, getWidth() - getPaddingRight(), getHeight() - getPaddingBottom() - legendHeight, paint);
        }
        if (legendHeight > 0) {
            drawLegend(canvas, textSize, getHeight() - getPaddingBottom() - legendHeight / 4f);
        }
    }

    /** One colour square and label per slice, in a row along the bottom. */
    private void drawLegend(Canvas canvas, float textSize, float baseline) {
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(textSize);
        float x = getPaddingLeft();
        List<PieEntry> entries = data.getEntries();
        for (int i = 0; i < entries.size(); i++) {
            paint.setColor(data.getColor(i));
            canvas.drawRect(x, baseline - textSize, x + textSize, baseline, paint);
            x += textSize * 1.3f;
            String label = entries.get(i).getLabel() == null ? "" : entries.get(i).getLabel();
            paint.setColor(Color.BLACK);
            canvas.drawText(label, x, baseline, paint);
            x += paint.measureText(label) + textSize;
        }
    }
}
