/*
 * Keeps static lists of clip strokes and cut paths and applies them when drawing: clips are
 * redrawn through their own brushes, and cuts are either subtracted from a path as Regions or set
 * as difference clips on a canvas.
 */
package com.drabelio.sketch;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Region;

import com.drabelio.sketch.brushes.Brush;

import java.util.LinkedList;
import java.util.List;

/**
 * The ClipManager holds the clip strokes and the cut paths
 * that are subtracted from drawn content.
 */
public class ClipManager {
	
	public static List<Stroke> clips = new LinkedList<Stroke>();
	public static List<PathTracer> cuts = new LinkedList<PathTracer>();

	public static List<PathTracer> temps = new LinkedList<PathTracer>();
	
	public static int clipNum = 1;
	
	public static synchronized void drawXfer(Canvas c) {
		synchronized(clips) {
			for(Stroke clip : clips) {
				Brush b = clip.brush;
				if(b != null)
				b.redraw(c, clip.attributes);
			}
		}
	}
	
	public static synchronized Path cutSpecial(Path origPath) {
		// Regions are bounded to the screen plus a 100-pixel margin, so parts of a path outside it
		// are dropped from the result.
		Region full = new Region(-100, -100, Camera.screen_w+100, Camera.screen_h+100);
		Region bef = new Region();
		bef.setPath(origPath, full);
		synchronized(cuts) {
			for(PathTracer t : cuts) {
				Region found = new Region();
				found.setPath(t, full);
				bef.op(found, Region.Op.DIFFERENCE);
			}
		}
		
		return bef.getBoundaryPath();
	}

	public static void restoreAll(Canvas c) {
						c.restoreToCount(1);
	}
	/**
	 * Each cut adds its own save, so restoreAll's restoreToCount(1) is needed afterwards to pop
	 * all of them.
	 */
	public static synchronized void cutAll(Canvas c) {
		synchronized(clips) {
	        for(PathTracer path : cuts) {
				c.save();
		        c.clipPath(path, Region.Op.DIFFERENCE);
			}
		}
	}

}
