/*
 * Routes touch input, canvas and GL drawing, value changes and control setup to one shared
 * GLFilter chosen with set, and keeps a GLDrawable sized to the camera for GL drawing. All state
 * is static, so only one filter is active at a time. init must run before the GL draw and set
 * before any forwarding call; only refresh, getOpacity and needsRefresh tolerate a null filter.
 */
package com.dalvetec.painter.processing;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.ViewGroup;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLFramebuffer;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.painter.ui.SimpleUI;

import javax.microedition.khronos.opengles.GL10;

public class GLAdjuster {

	private static GLFilter filter;
	public static GLDrawable surface;

	public static void init(GL10 gl){
		surface = new GLDrawable(gl, Camera.w, Camera.h, false);
		surface.flipModel(false);
		surface.setBounds(0,0, Camera.w, Camera.h);
	}

	public static void set(GLFilter glf){
		filter = glf;
	}

	public static void onDown(float x, float y){
		filter.onDown(x, y);
	}

	public static void onMove(float x, float y){
		filter.onMove(x, y);
	}

	public static void onUp(){
		filter.onUp();
	}

	public static void onMultiDown(float x1, float y1, float x2, float y2){
		filter.onMultiDown(x1, y1, x2, y2);
	}

	public static void onMultiMove(float x1, float y1, float x2, float y2){
		filter.onMultiMove(x1, y1, x2, y2);
	}

	public static void onMultiUp(){
		filter.onMultiUp();
	}

	public static void draw(Canvas canvas){
		filter.draw(canvas);
	}

	public static void draw(GL10 gl, GLFramebuffer paperBuffer, GLTexture paperTexture,
							 GLFramebuffer tempBrushBuffer, GLTexture tempBrushTexture,
							 GLFramebuffer temp3DBuffer, GLTexture temp3DTexture){

		// Adds the shared surface built in init as the filter's drawing target, ahead of the
		// caller's paper, brush and 3D buffers and textures.
		filter.draw(gl, surface, paperBuffer, paperTexture,
				tempBrushBuffer, tempBrushTexture, temp3DBuffer, temp3DTexture);
	}

	public static void setValue(float v){
		filter.value = v;
	}

	public static void refresh(){
		// Only sets the filter's refresh flag; with no filter set it does nothing.
		if(filter != null) filter.refresh = true;
	}

	public static void populateControls(Activity activity, ViewGroup vg, SimpleUI simpleUI){
		filter.populateControls(activity, vg, simpleUI);
	}

	public static float getOpacity(){
		// With no filter the adjustment counts as fully opaque, 1f, and needsRefresh likewise
		// reports false.
		return filter == null ? 1f : filter.opacity;
	}

	public static boolean needsRefresh(){
		return filter == null ? false : filter.needsRefresh();
	}

}
