/*
 * Holds the global view transform (pan tx/ty and zoom) as static state and converts between screen
 * and virtual drawing coordinates. The canvas mapping is screen = (virtual + t) * zoom, the touch
 * and path conversions apply its inverse, and limitMatrix clamps and snaps the state before canvas
 * and touch mapping.
 */
package com.drabelio.sketch;

import android.graphics.Canvas;
import android.graphics.Matrix;

import custom.utils.Point;

public class Camera {
	
	public static void applyMatrix(Canvas c) {
		limitMatrix();
		Matrix mat = new Matrix();
		mat.setTranslate(tx, ty);
		mat.postScale(zoom, zoom);
		c.setMatrix(mat);
	}
	
	private static void limitMatrix() {
		// Pan is bounded to plus or minus one screen size times the zoom, checked before zoom
		// itself is clamped to 0.8-10.
		if(tx<-screen_w*zoom)tx=(int)(-screen_w*zoom);
		if(tx>screen_w*zoom)tx=(int)(screen_w*zoom);
		if(ty<-screen_h*zoom)ty=(int)(-screen_h*zoom);
		if(ty>screen_h*zoom)ty=(int)(screen_h*zoom);
		
		if(zoom<.8f)zoom=.8f;
		if(zoom>10f)zoom=10f;
		if(px<tx)px=tx;
		if(px>tx)px=tx;
		if(py<ty)py=ty;
		if(py>ty)py=ty;
		
		// Zoom between 0.9 and 1.2 snaps to exactly 1, which enables the pan snapping below.
		if(zoom>.9f && zoom<1.2f){
			zoom=1;
		}

		// At zoom 1, a pan within a twentieth of the screen snaps to 0: with screen_w 854 the
		// integer threshold is 42, so tx 30 becomes 0 and tx 50 stays.
		if(tx>-screen_w/20*zoom&&tx<screen_w/20*zoom&&zoom==1f){
			tx=0;
		}
		
		if(ty>-screen_h/20*zoom&&ty<screen_h/20*zoom&&zoom==1f){
			ty=0;
		}
		
		float[] pt = {px, py};
		Matrix mat = new Matrix();
		mat.postScale(1f/zoom, 1f/zoom);
		mat.postTranslate(-tx, -ty);
		mat.mapPoints(pt);
		px = (int)pt[0];
		py = (int)pt[1];
	}
	
	public static PathTracer applyMatrix(PathTracer p) {
		//Screen Coords to Virtual Coords
		Matrix mat = new Matrix();
		// Gives virtual = (screen - tx*zoom) / zoom = screen/zoom - tx, the same mapping as
		// applyMatrixToTouch, written into a new PathTracer.
		mat.setTranslate(-tx*zoom, -ty*zoom);
		mat.postScale(1f/zoom, 1f/zoom);
		PathTracer p2 = new PathTracer();
		p.transform(mat, p2);
		return p2;
	}
	
	public static synchronized void applyMatrixToPaths(int x, int y, float z, boolean force){
	}

	public static synchronized void applyMatrixToPaths(boolean force){
	}
	
	/**
	 * Does not clamp; the values are limited on the next applyMatrix or applyMatrixToTouch.
	 */
	public static void update(int tx, int ty, float zoom){
		Camera.tx = tx;
		Camera.ty = ty;
		Camera.zoom = zoom;
		doubleTapped = false;
	}
	
	public static void update(int tx, int ty, float zoom, int deg, int px, int py){
		Camera.tx = tx;
		Camera.ty = ty;
		Camera.zoom = zoom;
		Camera.px = px;
		Camera.py = py;
		limitMatrix();
		doubleTapped = false;
	}
	
	public static void applyMatrixToTouch(Point p) {
		limitMatrix();
		float[] pt = {p.x, p.y};
		Matrix mat = new Matrix();
		// Inverse of applyMatrix(Canvas): with zoom 2 and tx 10, screen x 100 becomes 100/2 - 10 =
		// 40, and (40 + 10) * 2 maps back to 100.
		mat.postScale(1f/zoom, 1f/zoom);
		mat.postTranslate(-tx, -ty);
		mat.mapPoints(pt);
		p.x = pt[0];
		p.y = pt[1];
	}
	
	public static void doubleTap() {
		
	}
	
	/**
	 * Same forward matrix as applyMatrix(Canvas), but limitMatrix is not run first.
	 */
	public static Matrix getMatrix() {
		Matrix mat = new Matrix();
		mat.setTranslate(tx, ty);
		mat.postScale(zoom, zoom);
		return mat;
	}

	public static float W_RATIO = 0;
	public static float H_RATIO = 0;
	public static int screen_w=0, screen_h=0;
	public static int canvas_w=0, canvas_h=0;
	public static final float TEST_SCREEN_W = 854.0f; //Pixels on x-axis for editing
	public static final float TEST_SCREEN_H = 480.0f; //Pixels on y-axis for editing
	
	public static float zoom = 1.0f;
	public static int tx = 0;
	public static int ty = 0;
	public static int deg = 0;
	public static int px = 0;
	public static int py = 0;
	
	public static float prevZoom = 1.0f;
	public static int prevTx = 0;
	public static int prevTy = 0;
	public static int prevDeg = 0;
	public static int prevPx = 0;
	public static int prevPy = 0;
	
	static boolean doubleTapped = false;
}
