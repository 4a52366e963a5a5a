/*
 * Tracks a rectangular selection as a fixed start corner and a moving end corner, kept in static
 * fields. It draws the rectangle as a dashed outline through the camera matrix and hands it to the
 * renderer on release. init resets Scissors to quick, non-erase mode and sets up the paint. onDown
 * pins both corners to the touch and onMove moves only the end corner. onUp chooses which message
 * to post from Scissors.quick and Scissors.erase.
 */
package com.dalvetec.painter.tools.selection;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;

import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.tools.Scissors;

import javax.microedition.khronos.opengles.GL10;

public class RectSelect {

	/**
	 * Start corner (sx, sy) and end corner (ex, ey) in tool coordinates, shared by all callers.
	 */
	private static float sx, sy, ex, ey;
	private static Paint cursor = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public static void init(){
		Scissors.erase = false;
		Scissors.quick = true;
		
		cursor.setStyle(Style.STROKE);
		cursor.setColor(Color.LTGRAY);
        cursor.setDither(true);
        cursor.setStrokeJoin(Paint.Join.ROUND);
        cursor.setStrokeCap(Paint.Cap.ROUND);
        cursor.setStrokeWidth(2);
        cursor.setShadowLayer(1, 1, 1, Color.DKGRAY);
        
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{5,5,5,5},1);
        cursor.setPathEffect(dashPathEffect);
	}
	
	/**
	 * Both corners start on the touch, so a tap without movement gives an empty rectangle.
	 */
	public static void onDown(float x, float y){
		sx = x;
		sy = y;
		ex = x;
		ey = y;
	}
	
	public static void onMove(float x, float y){
		ex = x;
		ey = y;
	}
	
	public static void onUp(){
		// In quick mode only message 209 is posted. Otherwise fillSelect is raised, plus
		// fillDelete in erase mode, before message 2 is posted. init leaves quick true, so this
		// branch is taken unless Scissors.quick is cleared after init.
		if (Scissors.quick) {
			Main.handler.sendEmptyMessage(209);
		} else {
			if(!Scissors.erase){
				PainterGraphicsRenderer.fillSelect = true;
				Main.handler.sendEmptyMessage(2);
			} else {
				PainterGraphicsRenderer.fillSelect = true;
				PainterGraphicsRenderer.fillDelete = true;
				Main.handler.sendEmptyMessage(2);
			}
		}
	}
	
	public static void destroy() {
		sx = 0;
		sy = 0;
		ex = 0;
		ey = 0;
	}

	public static void draw(Canvas canvas){
		Point s = new Point(sx, sy);
		Point e = new Point(ex, ey);
		Matrix m = Camera.getMatrix();
		// getPath builds a new path on each call, so moving it into screen space leaves the stored
		// corners unchanged.
		Path path = getPath();
		path.transform(m);
		canvas.drawPath(path, cursor);
	}
	
	public static void apply(GL10 gl){
	}
	
	/**
	 * The corners are visited in drag order without sorting, and the outline comes out right
	 * whichever way the user drags.
	 */
	public static Path getPath(){
		Point s = new Point(sx, sy);
		Point e = new Point(ex, ey);
		Path path = new Path();
		path.moveTo(s.x, s.y);
		path.lineTo(e.x, s.y);
		path.lineTo(e.x, e.y);
		path.lineTo(s.x, e.y);
		path.close();
		return path;
	}
	
	/**
	 * The corners are passed unsorted as left, top, right and bottom, so dragging up or left gives
	 * left greater than right or top greater than bottom.
	 */
	public static RectF getRect() {
		return new RectF(sx, sy, ex, ey);
	}
	
}
