/*
 * Stand-in for androidx.graphics:graphics-core (SurfaceControlCompat), which no registry serves:
 * the types that the completion callbacks of GLFrontBufferedRenderer receive.
 */
package androidx.graphics.surface;

public class SurfaceControlCompat {

    public static class Transaction {
    }
}
