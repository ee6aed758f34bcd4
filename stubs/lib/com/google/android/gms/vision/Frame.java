/*
 * Stand-in for com.google.android.gms.vision.Frame (Google Play services vision): one camera
 * preview image in NV21 format, with its size.
 */
package com.google.android.gms.vision;

public class Frame {
    private final byte[] data;
    private final int width;
    private final int height;

    public Frame(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }

    /** The NV21 image bytes (the luminance plane first). */
    public byte[] getGrayscaleImageData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
