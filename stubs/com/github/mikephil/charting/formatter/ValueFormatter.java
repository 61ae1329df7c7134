// Stand-in for com.github.mikephil.charting.formatter.ValueFormatter: turns a slice value into its text.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
