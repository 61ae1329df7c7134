// Stand-in for com.otaliastudios.cameraview.PictureResult: a taken picture as JPEG bytes and its size.
package com.otaliastudios.cameraview;

import com.otaliastudios.cameraview.size.Size;

public class PictureResult {
    private final byte[] data;
    private final Size size;

    PictureResult(byte[] data, Size size) {
        this.data = data;
        this.size = size;
    }

    public byte[] getData() {
        return data;
    }

    public Size getSize() {
        return size;
    }
}
