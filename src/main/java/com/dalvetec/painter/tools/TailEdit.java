/*
 * Toggles an edit view of one stroke when the user taps near its tail point. A press within 20
 * document units of the tail arms the tap, moving more than 20 screen pixels from the press
 * disarms it, and lifting while armed flips `edit`, calling ActionManager.undo when entering and
 * redo when leaving. While editing, the canvas pass marks the stroke's points and rings the tail,
 * and the GL pass redraws the stroke. Nothing responds unless `active` is set and a stroke is
 * present.
 */
package com.dalvetec.painter.tools;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.dalvetec.bristle.brushes.GLBrush;
import com.dalvetec.bristle.brushes.Stroke;
import com.dalvetec.bristle.brushes.StrokePoint;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.ActionManager;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class TailEdit {

	public static Stroke stroke;

	public static boolean edit = false, in = false;

	private static float downX, downY;

	public static boolean active = false;

	public static void draw(Canvas canvas) {
		if (active && stroke != null) {
			Point tail = stroke.getTailPoint();
			if (tail != null) {
				Matrix m = Camera.getMatrix();
				tail.transform(m);
				// Points are dots of radius 5 and the tail a ring of radius 40, in screen pixels
				// after the camera transform.
				if (edit) {
					List<GLBrush.Segment> segs = stroke.segs;
					for (int i = 0; i < segs.size(); i++) {
						List<StrokePoint> points = segs.get(i).points;
						// Every segment after the first skips its point at index 0.
						int start = 1;
						if (i == 0)
							start = 0;
						for (int j = start; j < points.size(); j++) {
							Point pt = points.get(j);
							Point tp = new Point(pt.x, pt.y);
							tp.transform(m);
							canvas.drawCircle(tp.x, tp.y, 5, GuideLines.paint);
						}
					}
					canvas.drawCircle(tail.x, tail.y, 40, GuideLines.shadowPaint);
					canvas.drawCircle(tail.x, tail.y, 40, GuideLines.paint);
				}
			}
		}
	}

	public static void draw(GL10 gl) {
		if (active && stroke != null) {
			if (edit)
				stroke.redraw(gl);
		}
	}

	public static boolean onDown(float x, float y) {
		if (active && stroke != null) {
			Point tail = stroke.getTailPoint();
			if (tail != null) {
				Point p = new Point(x, y);
				p.transform(Camera.getReverseMatrix());
				// The hit test uses document units, while onMove compares raw screen positions
				// stored just below.
				if (UsefulMethods.dist(tail.x, tail.y, p.x, p.y) < 20) {
					in = true;
					downX = x;
					downY = y;
					return true;
				}
			}
		}
		return false;
	}

	public static boolean onMove(float x, float y) {
		if (active && stroke != null) {
			if (in || edit) {
				// Moving more than 20 pixels disarms the tap, so the lift that follows leaves edit
				// unchanged.
				if (in && (UsefulMethods.dist(downX, downY, x, y) > 20)) {
					in = false;
				}
			}
		}
		return false;
	}

	public static boolean onUp() {
		if (active && stroke != null) {
			if (in || edit) {
				if (in) {
					in = false;
					// undo runs when entering edit and redo when leaving, so the two calls stay
					// paired across one toggle cycle.
					if (!edit)
						ActionManager.undo();
					else
						ActionManager.redo();
					if (!edit)
						edit = true;
					else
						edit = false;
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A new stroke always starts outside edit mode.
	 */
	public static void setStroke(Stroke s) {
		TailEdit.stroke = s;
		edit = false;
	}

}
