// Stand-in for com.github.mikephil.charting.utils.ColorTemplate: a ready set of slice colours.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(190, 235, 160), Color.rgb(255, 245, 150), Color.rgb(255, 205, 145),
            Color.rgb(145, 215, 245), Color.rgb(255, 150, 150)
    };
}
