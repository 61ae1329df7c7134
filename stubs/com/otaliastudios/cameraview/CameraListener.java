// Stand-in for com.otaliastudios.cameraview.CameraListener: told when a picture has been taken.
package com.otaliastudios.cameraview;

public abstract class CameraListener {

    public void onPictureTaken(PictureResult result) {
    }
}
