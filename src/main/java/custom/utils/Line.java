package custom.utils;

/**
 * The older name of com.dalvetec.infinitestudio.geometry.Line.
 */
public class Line extends com.dalvetec.infinitestudio.geometry.Line {

	public Line(float x1, float y1, float x2, float y2) {
		super(x1, y1, x2, y2);
	}
}
