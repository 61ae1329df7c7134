// Stand-in for com.otaliastudios.cameraview.filter.Filter: a colour effect on the camera picture, here as a colour matrix.
package com.otaliastudios.cameraview.filter;

import android.graphics.ColorMatrix;

public interface Filter {

    ColorMatrix getColorMatrix();
}
