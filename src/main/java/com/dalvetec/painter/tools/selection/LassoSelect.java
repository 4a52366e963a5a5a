/*
 * Builds a freehand selection outline from touch points, using one static spline shared by every
 * caller, and draws it as a closed dashed loop. On release it asks the renderer to fill the
 * enclosed area. init must run before drawing so the paint is set up. onDown clears the previous
 * outline before adding the first point and onMove appends points. onUp raises
 * PainterGraphicsRenderer.fillArea and posts message 2 to Main.handler.
 */
package com.dalvetec.painter.tools.selection;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;

import com.dalvetec.bristle.brushes.SplineConstructor;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;
import com.dalvetec.painter.PainterGraphicsRenderer;

import java.util.List;

public class LassoSelect {

	/**
	 * The single outline shared by all calls; getPath and getPoints read from it.
	 */
	private static SplineConstructor constructor = new SplineConstructor();
	private static Paint cursor = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public static void init(){
		destroy();
		
		cursor.setStyle(Style.STROKE);
		cursor.setColor(Color.LTGRAY);
        cursor.setDither(true);
        cursor.setStrokeJoin(Paint.Join.ROUND);
        cursor.setStrokeCap(Paint.Cap.ROUND);
        cursor.setStrokeWidth(2);
        cursor.setShadowLayer(1, 1, 1, Color.DKGRAY);
        
        // Dashes and gaps of 5 units each, starting at phase 1.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{5,5,5,5},1);
        cursor.setPathEffect(dashPathEffect);
	}
	
	
	public static void onDown(float x, float y){
		// Each gesture starts from an empty outline, so old points never join the new one.
		destroy();
		constructor.add(new Point(x, y));
	}
	
	public static void onMove(float x, float y){
		constructor.add(new Point(x, y));
	}
	
	public static void onUp(){
		PainterGraphicsRenderer.fillArea = true;
		Main.handler.sendEmptyMessage(2);
	}
	
	public static void draw(Canvas canvas){
		Path temp = new Path();
		// Drawing works on a copy, so closing the copy and moving it to screen space leave the
		// stored path in tool coordinates.
		temp.set(constructor.getPath());
		temp.close();
		temp.transform(Camera.getMatrix());
		
		canvas.drawPath(temp, cursor);
		
		// Head and tail are copied before the transform so the stored points do not move; the
		// larger ring around the head marks the GuideLines.TOUCH_SIZE zone.
		if(!constructor.isEmpty()){
			Point h = constructor.getHead();
			Point t = constructor.getTail();
			h = new Point(h.x, h.y);
			t = new Point(t.x, t.y);
			h.transform(Camera.getMatrix());
			t.transform(Camera.getMatrix());
			canvas.drawCircle(h.x, h.y, 5, GuideLines.paint);
			canvas.drawCircle(h.x, h.y, GuideLines.TOUCH_SIZE, GuideLines.paint);
			canvas.drawCircle(t.x, t.y, 5, GuideLines.paint);
		}
	}
	
	public static void destroy(){
		constructor.reset();
	}
	
	public static Path getPath(){
		return constructor.getPath();
	}
	
	public static List<Point> getPoints(){
		return constructor.getPoints();
	}
		
}
