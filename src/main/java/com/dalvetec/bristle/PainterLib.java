package com.dalvetec.bristle;

public class PainterLib {
	static {
        // Loaded when the class initialises, so the native method below is bound before any call
        // to it can run.
        System.loadLibrary("painter");
    }

    /**
     * Read a block of pixels from the frame buffer through a pixel buffer object
     *
     * @param x The X window coordinate of the first pixel that is read from the frame buffer.
     * This location is the lower left corner of a rectangular block of pixels.
     * @param y The Y window coordinate of the first pixel that is read from the frame buffer.
     * This location is the lower left corner of a rectangular block of pixels.
     * @param width The dimensions of the pixel rectangle.
     * @param height The dimensions of the pixel rectangle.
     */
    public native static void glReadPixelsPBO(int x, int y, int width, int height);
}
