// Stand-in for com.otaliastudios.cameraview.gesture.GestureAction: what a mapped gesture does.
package com.otaliastudios.cameraview.gesture;

public enum GestureAction { ZOOM, AUTO_FOCUS, TAKE_PICTURE }
