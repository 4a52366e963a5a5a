/*
 * Static front for one shared AutoPaintBrush, which init creates. The draw, update and touch calls
 * forward to that brush and do nothing until init has run. Calling init again replaces the brush.
 */
package com.dalvetec.bristle.brushes.auto;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.brushes.GLBrush;

import javax.microedition.khronos.opengles.GL10;

public class AutoPainter {
	
	public static AutoPaintBrush brush;
	
	public static void init(GL10 gl, GLBrush b, GLTexture drawTexture) {
		brush = new AutoPaintBrush(gl, b, drawTexture);
	}
	
	public static void draw(GL10 gl) {
		if(brush != null) brush.draw(gl, true, false);
	}
	
	public static void update(GL10 gl, GLDrawable swipeCanvas, GLTexture drawTexture, GLTexture topTexture, GLTexture bottomTexture) {
		if(brush != null) {
			brush.update(gl, swipeCanvas, drawTexture, topTexture, bottomTexture);
		}
	}
	
	public static void onDown(float x, float y) {
		if(brush != null) brush.onDown(x, y);
	}
	
	public static void onMove(float x, float y) {
		if(brush != null) brush.onMove(x, y);
	}
	
	public static void onUp() {
		if(brush != null) brush.onUp();
	}
        
        public static boolean isFinished(){
            return brush.isFinished();
        }
	
}
