/*
 * Runs a circular magnifier over the canvas, with every value held in static fields. Any radius
 * under 200 counts as off, and every entry point then returns early. Zoom grows with the square of
 * radius / 200 and is capped at 5. apply maps a touch inside the circle back to the canvas point
 * shown there. draw renders the layer stack through the loupe shader. Dragging within 40 px of the
 * rim moves the loupe. Two fingers set both its centre and its radius.
 */
package com.dalvetec.painter.tools;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLMatrix;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.color.PaintManager;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.painter.GLLayer;
import com.dalvetec.painter.LayersManager;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.painter.programs.PainterProgramManager;

import javax.microedition.khronos.opengles.GL10;

public class Loupe {

	public static float px, py;

	public static float radius = 0;
	public static boolean move = false;
	public static float downX, downY;

	private static Line transform = new Line(0, 0, 0, 0);

	/**
	 * For example, radius 300 gives (1.5)² = 2.25. The cap of 5 is reached at a radius of about
	 * 447.
	 */
	private static float getZoom(){
		float amount = (getRadius()/200.0f);
		amount = (float) Math.pow(amount, 2);
		if(amount > 5.0f) amount = 5.0f;
		return amount;
	}

	private static float getRadius(){
		return radius < 200.0f ? 0.0f : radius;
	}

	/**
	 * Centres the loupe on the camera area with radius 300, which gives a zoom of 2.25.
	 */
	public static void init(){
		px = Camera.w/2;
		py = Camera.h/2;
		radius = 300;
	}
	
	/**
	 * Scales by 1/zoom about the loupe centre so that a touch on the magnified image lands on the
	 * underlying point. For example, at zoom 2.25, a point 90 px right of centre moves to 40 px
	 * right of centre.
	 */
	public static void apply(Point p){
		if(getRadius() == 0) return;
		float dist = UsefulMethods.dist(px, py, p.x, p.y);
		if(dist < getRadius()) {
			Matrix matrix = new Matrix();
			matrix.setScale(1.0f / getZoom(), 1.0f / getZoom(), px, py);
			p.transform(matrix);
		}
	}
	
	public static void draw(Canvas canvas){
	}

	/**
	 * Saves the program, switches to the loupe program and flips y about the screen centre for GL.
	 * It then draws a fill pass with u_Fill = 1, followed by the bottom layers, the selected layer
	 * at its opacity, the buffer texture at the paint alpha and the top layers. The matrix and
	 * program are restored in reverse order.
	 */
	public static void draw(GL10 gl, GLDrawable surface, int bufferTexture){
		if(getRadius() == 0) return;
		GLLayer selected = LayersManager.getSelected();
		if(selected == null) return;
		PainterProgramManager.save();
		PainterProgramManager.set(PainterProgramManager.loupeProgram);
		// Centre and radius are passed as fractions of the camera size. The radius is normalised
		// by the width only.
		ProgramManager.setUniform2f("u_LoupePos", px / (float) Camera.w, py / (float) Camera.h);
		ProgramManager.setUniform1f("u_Radius", getRadius() / (float) Camera.w);
		ProgramManager.setUniform1f("u_Zoom", getZoom());
		Matrix matrix = Camera.getMatrix();
		matrix.postScale(1.0f, -1.0f, Camera.screen_w / 2, Camera.screen_h / 2);
		GLMatrix.save(gl);
		GraphicsRenderer.applyMatrix(gl, matrix);
		ProgramManager.setUniform1i("u_Fill", 1);
		surface.draw(gl, 0);
		ProgramManager.setUniform1i("u_Fill", 0);
		LayersManager.drawBottomLayers(gl);
		// Alpha is reset to 1 after each draw that changes it, so later users of the surface start
		// opaque.
		surface.alpha = selected.opacity;
		surface.draw(gl, selected.bufferTexture);
		surface.alpha = 1.0f;
		surface.alpha = PaintManager.alpha/255.0f;
		surface.draw(gl, bufferTexture);
		surface.alpha = 1.0f;
		LayersManager.drawTopLayers(gl);
		GLMatrix.restore(gl);
		PainterProgramManager.restore();
	}
	
	public static boolean onDown(float x, float y){
		if(getRadius() == 0) return false;
		move = false;
		float dist = UsefulMethods.dist(px, py, x, y);
		// Only a touch within 40 px of the rim grabs the loupe. A touch deep inside the circle
		// falls through to other handlers.
		if(Math.abs(dist - getRadius()) < 40) {
			move = true;
		}
		downX = x;
		downY = y;
		return move;
	}
	
	public static boolean onMove(float x, float y){
		if(!move) return false;
		// Moves the loupe by the change since the last event, so it follows the finger without
		// jumping to it.
		px += x - downX;
		py += y - downY;
		downX = x;
		downY = y;
		return move;
	}
	
	public static boolean onUp(){
		boolean ret = move;
		move = false;
		return ret;
	}

	/**
	 * Converts both touches to canvas coordinates and centres the loupe between them. The radius
	 * is left unchanged until the fingers move.
	 */
	public static void onMultiDown(float x1, float y1, float x2, float y2) {
		Point p1 = new Point(x1, y1);
		p1.transform(Camera.getReverseMatrix());
		x1 = p1.x;
		y1 = p1.y;
		Point p2 = new Point(x2, y2);
		p2.transform(Camera.getReverseMatrix());
		x2 = p2.x;
		y2 = p2.y;
		transform.init(x1, y1, x2, y2);
		Point center = transform.getCenter();
		px = center.x;
		py = center.y;
	}
	
	public static void onMultiMove(float x1, float y1, float x2, float y2) {
		Point p1 = new Point(x1, y1);
		p1.transform(Camera.getReverseMatrix());
		x1 = p1.x;
		y1 = p1.y;
		Point p2 = new Point(x2, y2);
		p2.transform(Camera.getReverseMatrix());
		x2 = p2.x;
		y2 = p2.y;
		transform.init(x1, y1, x2, y2);
		// The radius becomes the full distance between the two fingers. Bringing them closer than
		// 200 turns the loupe off.
		radius = transform.getLength();
		Point center = transform.getCenter();
		px = center.x;
		py = center.y;
	}
	
	public static void onMultiUp() {
		
	}
}
