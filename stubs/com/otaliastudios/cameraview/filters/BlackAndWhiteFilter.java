// Stand-in for com.otaliastudios.cameraview.filters.BlackAndWhiteFilter: grey pushed to black or white.
package com.otaliastudios.cameraview.filters;

import android.graphics.ColorMatrix;

import com.otaliastudios.cameraview.filter.Filter;

/**
 * Built as a colour matrix; CameraView renders its filters with fragment shaders.
 */
public class BlackAndWhiteFilter implements Filter {

    @Override
    public ColorMatrix getColorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);
        float contrast = 4f;
        float offset = -128f * (contrast - 1f);
        matrix.postConcat(new ColorMatrix(new float[]{
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0}));
        return matrix;
    }
}
