// Stand-in for the outside streaming SDK (com.veldano.streaming), which is not served; no streaming server here.
package com.veldano.streaming.source;

import android.hardware.Camera;

public class R5Camera {
    private Camera camera;
    private final int width;
    private final int height;
    private int bitrate;
    private int orientation;

    public R5Camera(Camera camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public Camera getCamera() {
        return camera;
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
