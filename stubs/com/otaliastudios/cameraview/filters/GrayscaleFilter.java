// Stand-in for com.otaliastudios.cameraview.filters.GrayscaleFilter: shades of grey.
package com.otaliastudios.cameraview.filters;

import android.graphics.ColorMatrix;

import com.otaliastudios.cameraview.filter.Filter;

/**
 * Colour matrix here; CameraView uses shaders.
 */
public class GrayscaleFilter implements Filter {

    @Override
    public ColorMatrix getColorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);
        return matrix;
    }
}
