// Stand-in for com.otaliastudios.cameraview.filters.SepiaFilter: brownish old-photo tones.
package com.otaliastudios.cameraview.filters;

import android.graphics.ColorMatrix;

import com.otaliastudios.cameraview.filter.Filter;

public class SepiaFilter implements Filter {

    @Override
    public ColorMatrix getColorMatrix() {
        // Unlike the library's shader-based SepiaFilter, this stub builds a colour matrix.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);
        ColorMatrix tint = new ColorMatrix();
        tint.setScale(1f, 0.85f, 0.65f, 1f);
        matrix.postConcat(tint);
        return matrix;
    }
}
