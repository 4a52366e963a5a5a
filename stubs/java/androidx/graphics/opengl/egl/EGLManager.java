/*
 * Stand-in for androidx.graphics:graphics-core (EGLManager), which no registry serves: the type
 * that the render callbacks of GLFrontBufferedRenderer receive. It holds no EGL state.
 */
package androidx.graphics.opengl.egl;

public class EGLManager {
}
