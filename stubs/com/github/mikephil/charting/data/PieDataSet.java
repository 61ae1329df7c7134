// Stand-in for com.github.mikephil.charting.data.PieDataSet: the slices of a pie with their colours and spacing.
package com.github.mikephil.charting.data;

import android.content.res.Resources;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    final List<PieEntry> entries;
    final String label;
    List<Integer> colors = new ArrayList<>();
    /** Degrees left empty between two slices. */
    float sliceSpace;
    /** Pixels a selected slice moves out. */
    float selectionShift;
    /** Pixels of the value text; 0 keeps the chart's default. */
    float valueTextSize;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<PieEntry>() : entries;
        this.label = label;
    }

    public void setSliceSpace(float degrees) {
        sliceSpace = Math.max(0f, Math.min(degrees, 20f));
    }

    /** The shift in dp. */
    public void setSelectionShift(float shiftDp) {
        selectionShift = dpToPx(shiftDp);
    }

    /** The size in dp. */
    public void setValueTextSize(float sizeDp) {
        valueTextSize = dpToPx(sizeDp);
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    private static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
