/*
 * Stand-in for androidx.graphics:graphics-core (BufferInfo), which no registry serves: the size
 * and framebuffer of the buffer a render callback draws into.
 */
package androidx.graphics.lowlatency;

public class BufferInfo {

    private final int width, height, frameBufferId;

    public BufferInfo(int width, int height, int frameBufferId) {
        this.width = width;
        this.height = height;
        this.frameBufferId = frameBufferId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameBufferId() {
        return frameBufferId;
    }
}
