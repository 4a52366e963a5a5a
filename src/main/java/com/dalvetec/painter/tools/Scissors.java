/*
 * Records a freehand outline as touch points go into a SplineConstructor and draws it as a dashed
 * grey path. On release it hands a non-empty path to the main handler: message 209 in quick mode,
 * or message 2 with fillSelect set, and with fillDelete also set in erase mode.
 */
package com.dalvetec.painter.tools;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import com.dalvetec.bristle.brushes.SplineConstructor;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.painter.PainterGraphicsRenderer;

import java.util.List;

public class Scissors
{
	private static SplineConstructor constructor = new SplineConstructor();
	private static Paint cursor = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public static void init()
	{
		erase = false;
		quick = true;
		// Discards any path left from an earlier use.
		destroy();
		
		cursor.setStyle(Paint.Style.STROKE);
		cursor.setColor(Color.LTGRAY);
		cursor.setDither(true);
		cursor.setStrokeJoin(Paint.Join.ROUND);
		cursor.setStrokeCap(Paint.Cap.ROUND);
		cursor.setStrokeWidth(2);
		cursor.setShadowLayer(1, 1, 1, Color.DKGRAY);
		DashPathEffect edge = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
		cursor.setPathEffect(edge);
	}
	
	public static void onDown(float x, float y)
	{
		// Each new stroke starts a fresh outline.
		destroy();
		constructor.add(new Point(x, y));
	}
	
	public static void onMove(float x, float y)
	{
		constructor.add(new Point(x, y));
	}
	
	public static void onUp()
	{
		// A release with no recorded points sends nothing.
		if(!constructor.isEmpty())
		{			
			if(quick)
			{
				Main.handler.sendEmptyMessage(209);
			}
			else if(!erase)
			{
				PainterGraphicsRenderer.fillSelect = true;
				Main.handler.sendEmptyMessage(2);
			}
			else
			{
				PainterGraphicsRenderer.fillSelect = true;
				PainterGraphicsRenderer.fillDelete = true;
				Main.handler.sendEmptyMessage(2);
			}
		}
	}
	
	public static void draw(Canvas canvas)
	{
		// Draws a copy of the constructor's path through the camera matrix, so its points are
		// treated as canvas coordinates.
		Path temp = new Path();		
		temp.set(constructor.getPath());
		canvas.save();
		canvas.concat(Camera.getMatrix());
		canvas.drawPath(temp, cursor);
		canvas.restore();
	}
	
	public static void destroy()
	{
		constructor.reset();
	}
	
	public static Path getPath()
	{
		return constructor.getPath();
	}
	
	public static List<Point> getPoints()
	{
		return constructor.getPoints();
	}
	
	public static boolean quick = false;
	public static boolean erase = false;
}
