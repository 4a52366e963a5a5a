/*
 * Collects touch points into a spline, draws them as a dashed, closed outline in the current paint
 * color and bucket opacity, mapped through the camera matrix. On release it raises exactly one of
 * the renderer's fill flags and sends message 2 to the main handler, so the fill itself happens
 * elsewhere. getPath and getPoints expose the recorded shape for that renderer step.
 */
package com.dalvetec.painter.tools.fill;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import com.dalvetec.bristle.brushes.SplineConstructor;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.color.PaintManager;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.tools.PaintBucket;
import com.dalvetec.painter.PainterGraphicsRenderer;

import java.util.List;

public class LassoFill {
	
	private static SplineConstructor constructor = new SplineConstructor();

	private static Paint cursor = new Paint(Paint.ANTI_ALIAS_FLAG);
	  
	public static void init() {
		destroy();
		cursor.setStyle(Paint.Style.STROKE);
		cursor.setColor(Color.LTGRAY);
		cursor.setDither(true);
		cursor.setStrokeJoin(Paint.Join.ROUND);
		cursor.setStrokeCap(Paint.Cap.ROUND);
		cursor.setStrokeWidth(2);
		cursor.setShadowLayer(1, 1, 1, Color.DKGRAY);
		// Dashes of 5 pixels on and 5 off, starting 1 pixel into the pattern.
		DashPathEffect dash = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		cursor.setPathEffect(dash);
	}
	
	public static void onDown(float x, float y) {
		// Clears the previous outline so each stroke starts a new shape.
		destroy();
		constructor.add(new Point(x, y));
	}

	public static void onMove(float x, float y) {
		constructor.add(new Point(x, y));
	}

	public static void onUp() {
		// Mask mode wins over strict mode, and strict mode wins over a plain area fill.
		if(PainterGraphicsRenderer.fillMask) PainterGraphicsRenderer.fillSelect = true;
		else if(PainterGraphicsRenderer.fillStrict) PainterGraphicsRenderer.fillAreaStrict = true;
		else PainterGraphicsRenderer.fillArea = true;
		Main.handler.sendEmptyMessage(2);
	}
	
	public static void draw(Canvas canvas) {
		cursor.setColor(PaintManager.color);
		cursor.setAlpha(PaintBucket.opacity);
		// Path.set copies the spline path, so closing and transforming the copy leaves the
		// recorded path in untransformed coordinates.
		Path temp = new Path();
		temp.set(constructor.getPath());
		temp.close();
		temp.transform(Camera.getMatrix());
		canvas.drawPath(temp, cursor);
	}

	public static void destroy() {
		constructor.reset();
	}
	
	public static Path getPath() { return constructor.getPath(); }
	
	public static List<Point> getPoints() { return constructor.getPoints(); }

}
