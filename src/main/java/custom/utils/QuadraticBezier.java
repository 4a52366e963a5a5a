package custom.utils;

/**
 * A quadratic bezier curve defined by its 3 points.
 * 
 */
public class QuadraticBezier {

    public float x1, y1;
    public float x2, y2;
    public float x3, y3;

    /**
     * 3 points to estimate the bezier curve. (x1,y1) point leads directly to
     * the max (x2,y2). The max (x2,y2) leads directly to point (x3,y3)
     * 
     * @param x1
     *            X coord. for origin point
     * @param y1
     *            Y coord. for origin point
     * @param x2
     *            X coord. of peak point
     * @param y2
     *            Y coord. of peak point
     * @param x3
     *            X coord. for second point
     * @param y3
     *            Y coord. for second point
     */
    public QuadraticBezier( float x1, float y1, float x2, float y2, float x3, float y3) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.x3 = x3;
        this.y3 = y3;
    }

    /**
     * Calculate a point along the bezier curve at some value 0f <= t <= 1f
     * using quadratic bezier functions:
     * 
     * x = (1-t)^2 * x1 + 2(1-t)t * x2 + t^2 * x3
     * y = (1-t)^2 * y1 + 2(1-t)t * y2 + t^2 * y3
     * 
     * @param t
     *            position along the curve.
     * @return a Point (defined by integer coords) along the curve.
     */
    public Point getPointAtT( float t) {
        // Expanded form of the formula above: t^2(x1 - 2x2 + x3) - 2t(x1 - x2) + x1. t = 0 gives
        // x1 and t = 1 gives x3. With 0, 10, 20 at t = 0.5 it gives 10.
        int px = (int) ( Math.pow( t, 2) * ( x1 - x2 * 2 + x3) - 2 * t * ( x1 - x2) + x1);
        int py = (int) ( Math.pow( t, 2) * ( y1 - y2 * 2 + y3) - 2 * t * ( y1 - y2) + y1);

        // The int casts truncate toward zero, so 10.9 becomes 10 and -0.5 becomes 0.
        return new Point( px, py);
    }

    public void setControlFromMax() {

    }
}
