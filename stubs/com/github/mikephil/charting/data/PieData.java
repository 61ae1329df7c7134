// Stand-in for com.github.mikephil.charting.data.PieData: a pie's data set with the look of its value texts.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public class PieData {
    private final PieDataSet dataSet;
    private int valueTextColor = 0xFF000000;
    private ValueFormatter valueFormatter;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public List<PieEntry> getEntries() {
        return dataSet.entries;
    }

    public float getTotal() {
        float total = 0;
        for (PieEntry entry : dataSet.entries) {
            total += entry.getValue();
        }
        return total;
    }

    public int getColor(int index) {
        List<Integer> colors = dataSet.colors;
        return colors == null || colors.isEmpty() ? 0xFF808080 : colors.get(index % colors.size());
    }

    public float getSliceSpace() {
        return dataSet.sliceSpace;
    }

    public float getValueTextSize() {
        return dataSet.valueTextSize;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    /**
     * With no formatter set, this returns the plain String.valueOf text, while the library's data
     * set falls back to a default formatter.
     */
    public String getFormattedValue(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value) : String.valueOf(value);
    }
}
