package custom.utils;

/**
 * The older name of com.dalvetec.infinitestudio.geometry.Point.
 */
public class Point extends com.dalvetec.infinitestudio.geometry.Point {

	public Point(float x, float y) {
		super(x, y);
	}
}
