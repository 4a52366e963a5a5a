/*
 * Draws a ribbon of 50 trailing lines. Each Painter is a point that springs toward the current tip
 * with its own easing, and each step draws the segment from its old position to its new one into
 * the inherited path. The first tip after construction or destroy only places every painter on the
 * tip.
 */
package com.dalvetec.painter.brushes.harmony;

import android.graphics.Rect;

import com.dalvetec.infinitestudio.sketchbook.Camera;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class Ribbon extends Harmony2Brush {

	private boolean starting = true;
	private float prevX, prevY;
	
	private List<Painter> painters = new ArrayList<>();
	
	 public Ribbon() {
		 super();
		 for(int i = 0; i < 50; i++) {
			 // div is 0.1 for all painters, while ease is random in [0.6, 0.8), so painters lag by
			 // different amounts and the lines spread apart.
			 painters.add(new Painter(0, 0, 0, 0, 0.1f, (float)((Math.random() * 0.2) + 0.6)));
		 }
	 }

	public void drawHead(GL10 gl, float x, float y, float scale,
			float angle, float stretch, float[] color, float tLength,
			float length, boolean tip, boolean forcestamp) {
		super.drawHead(gl, x, y, scale, angle, stretch, color, tLength, 0, tip, forcestamp);
		if (tip) {
			float strokeWidth = 1;
			if (starting) {
				for(int i = 0; i < painters.size(); i++) {
					prevX = x;
					prevY = y;
					Painter p = painters.get(i);
					p.dx = x;
					p.dy = y;
				}
				starting = false;
			} else {
				int times = 1;
				// forcestamp runs 20 easing steps on one tip, so the painters move further toward
				// it.
				if (forcestamp) times = 20;
				for(int j = 0; j < times; j++) {
					for(int i = 0; i < painters.size(); i++) {
						Painter p = painters.get(i);
						
						float prevX = p.dx;
						float prevY = p.dy;
						
						// Each painter eases towards the current position
						p.ax = (p.ax + (p.dx - x) * p.div) * p.ease;
						// Example: a painter 10 units right of the tip with zero velocity, div 0.1
						// and ease 0.7 gets ax = (0 + 10·0.1)·0.7 = 0.7 and ends 9.3 units away;
						// ax carries into the next step as momentum.
						p.dx -= p.ax;
						p.ay = (p.ay + (p.dy - y) * p.div) * p.ease;
						p.dy -= p.ay;
						
						drawLine(gl, prevX, prevY, p.dx, p.dy, strokeWidth, color);
					}
				}
			}
		}
	}
	
	public String getDefaultName() {
		return "Ribbon";
	}
	
	@Override
	public int getBrushId() {
		return 1004;
	}
	
	@Override
	public void destroy() {
		super.destroy();
		starting = true;
	}
	
	public Rect getDirtyRect() {
		dirtyRect.setEmpty();
		dirtyRect.set(0, 0, Camera.w, Camera.h);
		return dirtyRect;
	}
	
	/**
	 * Position (dx, dy) and velocity (ax, ay) of one trailing point, with its spring factor div
	 * and damping ease.
	 */
	private class Painter {
		float dx, dy;
		float ax, ay;
		float div;
		float ease;
		
		public Painter(float dx, float dy, float ax, float ay, float div, float ease) {
			this.dx = dx;
			this.dy = dy;
			this.ax = ax;
			this.ay = ay;
			this.div = div;
			this.ease = ease;
		}
	}

}
