package com.dalvetec.infinitestudio.geometry;

import android.graphics.Matrix;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A point on the canvas or the screen, with the pressure it was drawn with. Subclasses add their
 * own values and override copy().
 */
public class Point {

	public float x, y;
	public float pressure;

	public Point() {
	}

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void set(Point p) {
		x = p.x;
		y = p.y;
		pressure = p.pressure;
	}

	public Point copy() {
		Point p = new Point(x, y);
		p.pressure = pressure;
		return p;
	}

	/**
	 * Maps the point through the matrix in place.
	 */
	public void transform(Matrix matrix) {
		float[] pts = {x, y};
		matrix.mapPoints(pts);
		x = pts[0];
		y = pts[1];
	}

	/**
	 * Writes x and y as two 4-byte big-endian floats.
	 */
	public void save(FileOutputStream outputStream) throws IOException {
		outputStream.write(ByteBuffer.allocate(8).putFloat(x).putFloat(y).array());
	}
}
