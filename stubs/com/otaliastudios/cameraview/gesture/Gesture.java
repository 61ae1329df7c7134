// Stand-in for com.otaliastudios.cameraview.gesture.Gesture: the touch gestures a CameraView can map.
package com.otaliastudios.cameraview.gesture;

public enum Gesture { PINCH, TAP, LONG_TAP }
