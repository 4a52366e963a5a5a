/*
 * Holds one active filter and a full-canvas drawable in static state, and forwards drawing, touch
 * events, control setup and value changes to that filter. set must be called before any forwarding
 * method except needsRefresh and refresh, which treat a missing filter as nothing to do. init must
 * run before the GL draw, because it creates the surface that is passed to the filter.
 */
package com.dalvetec.painter.processing.finished;

import android.app.Activity;
import android.graphics.Canvas;
import android.view.ViewGroup;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.painter.ui.SimpleUI;

import javax.microedition.khronos.opengles.GL10;

public class GLAdjuster {
	
	private static GLFilter filter;
	
	public static GLDrawable surface;
	
	public static void draw(Canvas canvas){
		filter.draw(canvas);
	}
	
	/**
	 * Passes the shared surface ahead of the caller's buffers and textures, keeping their order.
	 */
	public static void draw(GL10 gl, int textureBuffer, int sourceTexture, int workingTextureBuffer, int workingTexture, int workingTextureBuffer2, int workingTexture2) {
		filter.draw(gl, surface, textureBuffer, sourceTexture, workingTextureBuffer, workingTexture, workingTextureBuffer2, workingTexture2);
	}
	
	public static float getOpacity(){
		return ((GLFilter) filter).opacity;
	}
	
	public static void init(GL10 gl){
		// Sized from the camera width and height at the moment init is called.
		surface = new GLDrawable(gl, Camera.w, Camera.h, false);
		surface.flipModel(false);
		surface.setBounds(0, 0, Camera.w, Camera.h);
	}

	public static boolean needsRefresh(){
		return filter == null ? false : filter.needsRefresh();
	}
	
	public static void onDown(float x, float y){
		filter.onDown(x, y);
	}
	
	public static void onMove(float x, float y){
		filter.onMove(x, y);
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
	
	public static void onUp(){
		filter.onUp();
	}

	public static void populateControls(Activity context, ViewGroup container, SimpleUI ui){
		filter.populateControls(context, container, ui);		
	}
	
	public static void refresh(){
		// Only flags the filter; nothing is redrawn here.
		if(filter != null) filter.refresh = true;
	}
	
	public static void set(GLFilter f){
		filter = f;
	}

	public static void setValue(float value){
		filter.value = value;
	}
	
}
