// Stand-in for com.otaliastudios.cameraview.filter.NoFilter: leaves the colours as they are.
package com.otaliastudios.cameraview.filter;

import android.graphics.ColorMatrix;

public class NoFilter implements Filter {

    @Override
    public ColorMatrix getColorMatrix() {
        return new ColorMatrix();
    }
}
