// Stand-in for com.otaliastudios.cameraview.filters.InvertColorsFilter: the negative.
package com.otaliastudios.cameraview.filters;

import android.graphics.ColorMatrix;

import com.otaliastudios.cameraview.filter.Filter;

/**
 * A colour matrix; CameraView uses shaders.
 */
public class InvertColorsFilter implements Filter {

    @Override
    public ColorMatrix getColorMatrix() {
        return new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0});
    }
}
