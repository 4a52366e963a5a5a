/*
 * Builds a freehand lasso as a list of points and a matching path, both in the coordinates that
 * the touch handlers receive. draw maps the lasso through the camera matrix and draws it dashed,
 * with markers at its ends. A touch on an empty lasso starts it, and a touch near its last point
 * extends it. Any other touch goes through the camera matrix to Hand for the whole gesture.
 * destroy empties the state, and init only styles the dashed paint.
 */
package com.dalvetec.infinitestudio.sketchbook.tools;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.dalvetec.infinitestudio.color.PaintTracer;
import com.dalvetec.infinitestudio.geometry.PathTracer;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import java.util.ArrayList;
import java.util.List;

public class SelectionLassoTool {
	/**
	 * points and path hold the same vertices. The list serves the end markers and distance checks;
	 * the path is what gets drawn.
	 */
	private static List<Point> points = new ArrayList<Point>();
	private static PathTracer path = new PathTracer();
	
	private static boolean moving = false;
	/**
	 * down stays true from onDown until onUp, and draw hides the outer ring at the last point
	 * while it is set.
	 */
	private static boolean down = false;
	private static float dx,dy;
	
	public static void destroy() {
		points.clear();
		path.rewind();
	}
	
	private static PaintTracer cursor = new PaintTracer(Paint.ANTI_ALIAS_FLAG);
	
	public static void draw(Canvas canvas) {
		// A copy is transformed so the stored path stays in lasso coordinates.
		PathTracer temp = new PathTracer();
		temp.set(path);
		temp.transform(Camera.getMatrix());
		canvas.drawPath(temp, cursor);
		
		if (!points.isEmpty()) {
			Point first = points.get(0);
			Point last = points.get(points.size() - 1);
			Point firstPoint = new Point(first.x, first.y);
			Point lastPoint = new Point(last.x, last.y);
			firstPoint.transform(Camera.getMatrix());
			lastPoint.transform(Camera.getMatrix());

			canvas.drawCircle(firstPoint.x, firstPoint.y, 5, GuideLines.paint);
			// The rings have a fixed radius on screen. onDown divides the radius by zoom to test
			// in lasso coordinates, so at zoom 2 a touch must be within TOUCH_SIZE / 2 lasso
			// units.
			canvas.drawCircle(firstPoint.x, firstPoint.y, GuideLines.TOUCH_SIZE, GuideLines.paint);
			
			if (!down)
				canvas.drawCircle(lastPoint.x, lastPoint.y, GuideLines.TOUCH_SIZE, GuideLines.paint);
			canvas.drawCircle(lastPoint.x, lastPoint.y, 5, GuideLines.paint);
		}
	}

	public static void init() {		
		cursor.setStyle(Paint.Style.STROKE);
		cursor.setColor(Color.DKGRAY);
		cursor.setDither(true);
		cursor.setStrokeJoin(Paint.Join.ROUND);
		cursor.setStrokeCap(Paint.Cap.ROUND);
		cursor.setStrokeWidth(1);
		cursor.setShadowLayer(1, 1, 1, Color.LTGRAY);
		
		// Draws 5 units on and 5 off, starting at phase 1.
		DashPathEffect dashPathEffect = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		cursor.setPathEffect(dashPathEffect);
	}
	
	public static void onDown(float x, float y) {
		down = true;
		moving = false;
		 
		if (points.isEmpty()) {
			dx = 0;
			dy = 0;
			points.add(new Point(x, y));
			path.moveTo(x, y);
		} else {
			Point last = points.get(points.size() - 1);
			// The offset makes the new stroke begin exactly at the last point. For example, with
			// the last point at (100,100) and a touch at (104,97), dx=-4 and dy=3, so a move to
			// (110,97) adds the point (106,100).
			if (UsefulMethods.dist(x, y, last.x, last.y) < GuideLines.TOUCH_SIZE / Camera.getZoom()) {
				dx = last.x - x;
				dy = last.y - y;
			} else {
				moving = true;
				Point point = new Point(x, y);
				// Hand receives coordinates already passed through the camera matrix.
				point.transform(Camera.getMatrix());
				Hand.onDown(point.x, point.y);
			}
		}
	}
	
	public static void onMove(float x, float y) {
		if (moving) {
			Point point = new Point(x, y);
			point.transform(Camera.getMatrix());
			Hand.onMove(point.x, point.y);
		} else {
			points.add(new Point(dx + x, dy + y));
			path.lineTo(dx + x, dy + y);
		}
	}
	
	public static void onUp() {
		down = false;
		if (moving) {
			Hand.onUp();
		} else if (!points.isEmpty()) {
			Point first = points.get(0);
			Point last = points.get(points.size() - 1);
	
			// Closing the lasso on its start point clears it
			if (UsefulMethods.dist(first.x, first.y, last.x, last.y) < GuideLines.TOUCH_SIZE / Camera.getZoom()) {
				points.clear();
				path.rewind();
			}
		}
	}

}
