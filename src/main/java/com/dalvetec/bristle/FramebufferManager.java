/*
 * Hands out an offscreen framebuffer matching a requested size, reusing a pooled one when
 * possible. It scans the static pool for an unlocked buffer whose texture has the exact width and
 * height. If none matches, it creates a new texture and framebuffer, adds them to the pool, and
 * marks the result locked before returning it.
 */
package com.dalvetec.bristle;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class FramebufferManager {

    private static List<GLFramebuffer> buffers = new ArrayList<GLFramebuffer>();

    public static GLFramebuffer get(GL10 gl, int width, int height) {
        for(GLFramebuffer buffer : buffers) {
            // Both dimensions must match exactly, so a 512x512 request never reuses a 512x256
            // buffer.
            if(!buffer.locked && buffer.texture.width == width && buffer.texture.height == height) {
                buffer.locked = true;
                return buffer;
            }
        }

        GLTexture texture = new GLTexture("FramebufferManager Texture");
        GLFramebuffer buffer = new GLFramebuffer();

        texture.create(gl, width, height);
        buffer.create(gl, texture);
        buffers.add(buffer);
        buffer.locked = true;
        return buffer;
    }

}
