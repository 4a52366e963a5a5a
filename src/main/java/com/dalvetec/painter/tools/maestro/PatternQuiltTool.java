/*
 * Lays a texture out as a grid of repeated copies inside a rectangle the user drags on the canvas.
 * Touch handlers move four knobs: the corner points start and end, plus two period knobs on the
 * rectangle's top and left edges that set what fraction of the width and height one tile spans.
 * Each change sets redraw, and the GL draw then clears the target and paints every tile once, with
 * optional reflection and repeatable jitter, until the next change. The canvas draw shows the
 * knobs and guide lines mapped through the camera matrix.
 */
package com.dalvetec.painter.tools.maestro;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLMatrix;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.brushes.Randomizer;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.painter.R;
import com.dalvetec.painter.ui.SimpleUI;

import javax.microedition.khronos.opengles.GL10;

public class PatternQuiltTool extends PatternTool {
	
	/**
	 * Hit radius for every knob, in the same units as the touch coordinates; the knob drawables
	 * are 40 wide, centered on their position by the ±20 bounds.
	 */
	public final int TOUCH_SIZE = 40;
	private Point start, end;

	Randomizer random = new Randomizer();
	
	private boolean reflectX = false;
	private boolean reflectY = false;

	private float jitterScale = 0;
	private float jitterAngle = 0;
	private float jitterPosition = 0;
	
	public Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	private Point adjust = null;
	
	/**
	 * Fraction of the rectangle's width or height covered by one tile, kept between 0.01 and 0.99
	 * by onMove.
	 */
	private float periodH = 0.2f;
	private float periodV = 0.2f;
	
	/**
	 * These two points only serve as identity markers for adjust; their coordinates are never
	 * read, and the knob positions come from the period getters.
	 */
	private Point vertical = new Point(0, 0);
	private Point horizontal = new Point(0, 0);
	
	private Drawable control, controlPressed;
	
	public PatternQuiltTool() {
		
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setColor(Color.BLACK);
		stroke.setStrokeWidth(2);
		stroke.setAlpha(200);
		
		control = Main.res.getDrawable(R.drawable.knob);
		control.setBounds(-20, -20, 20, 20);
		controlPressed = Main.res.getDrawable(R.drawable.knob);
		controlPressed.setBounds(-20, -20, 20, 20);
		
	}

	@Override
	public void onDown(float x, float y) {
		adjust = null;
		
		// The first touch puts both corners at the touch point; because end is tested first below,
		// the same touch grabs end, and the drag opens the rectangle.
		if(start == null || end == null) {
			start = new Point(x, y);
			end = new Point(x, y);
		}
		
		Point v = getVerticalPeriodControl();
		Point h = getHorizontalPeriodControl();
		
		// The test order sets priority when knobs overlap: end, vertical, horizontal, then start.
		if(UsefulMethods.dist(x, y, end.x, end.y) < TOUCH_SIZE) {
			adjust = end;
		} else if (UsefulMethods.dist(x, y, v.x, v.y) < TOUCH_SIZE) {
			adjust = vertical;
		} else if (UsefulMethods.dist(x, y, h.x, h.y) < TOUCH_SIZE) {
			adjust = horizontal;
		} else if (UsefulMethods.dist(x, y, start.x, start.y) < TOUCH_SIZE) {
			adjust = start;
		}
	}

	@Override
	public void onMove(float x, float y) {
		if(adjust != null) {
			if(adjust == start || adjust == end) {
				adjust.x = x;
				adjust.y = y;
				redraw = true;
			} else if(adjust == vertical) {
				float h = end.y - start.y;
				// Only a rectangle with end below start updates the period; for example, start.y
				// 100, end.y 300 and touch y 150 give 0.25. Clamping keeps 1/periodV finite and
				// the tile count between 2 and about 100 per axis.
				if(h > 0) {
					periodV = Math.abs((y - start.y) / h);
				}
				if(periodV > 0.99) periodV = 0.99f;
				else if(periodV < 0.01) periodV = 0.01f;
				redraw = true;
			} else if(adjust == horizontal) {
				float w = end.x - start.x;
				if(w > 0) {
					periodH = Math.abs((x - start.x) / w);
				}
				if(periodH > 0.99) periodH = 0.99f;
				else if(periodH < 0.01) periodH = 0.01f;
				redraw = true;
			}
		}
	}

	@Override
	public void onUp() {
		adjust = null;
	}
	
	@Override
	public void draw(Canvas canvas) {
		
		if(start != null && end != null) {
			Point v = getVerticalPeriodControl();
			Point h = getHorizontalPeriodControl();
			
			// Points are stored untransformed and mapped through the camera matrix only for
			// display, so the knobs keep their pixel size at any zoom.
			Matrix m = Camera.getMatrix();
			
			Point ta = new Point(start.x, start.y);
			ta.transform(m);
			Point tv = new Point(v.x, v.y);
			tv.transform(m);
			Point th = new Point(h.x, h.y);
			th.transform(m);
			
			canvas.drawLine(ta.x, ta.y, tv.x, tv.y, stroke);
			canvas.drawLine(ta.x, ta.y, th.x, th.y, stroke);
			
			canvas.save();
			canvas.translate(ta.x, ta.y);
			if(adjust == start) {
				controlPressed.draw(canvas);
			} else {
				control.draw(canvas);
			}
			canvas.restore();
			
			
			Point tb = new Point(end.x, end.y);
			tb.transform(m);
			
			canvas.save();
			canvas.translate(tb.x, tb.y);
			if(adjust == end) {
				controlPressed.draw(canvas);
			} else {
				control.draw(canvas);
			}
			canvas.restore();
			
			canvas.save();
			canvas.translate(tv.x, tv.y);
			if(adjust == vertical) {
				controlPressed.draw(canvas);
			} else {
				control.draw(canvas);
			}
			canvas.restore();
			
			canvas.save();
			canvas.translate(th.x, th.y);
			if(adjust == horizontal) {
				controlPressed.draw(canvas);
			} else {
				control.draw(canvas);
			}
			canvas.restore();
		}
	}
	
	/**
	 * The knob sits on the top edge at periodH of the width from start; the vertical getter does
	 * the same down the left edge.
	 */
	private Point getHorizontalPeriodControl() {
		float w = (end.x - start.x);
		return new Point(start.x + periodH * w, start.y);
	}
	
	private Point getVerticalPeriodControl() {
		float h = (end.y - start.y);
		return new Point(start.x, start.y + periodV * h);
	}
	
	@Override
	public void draw(GL10 unused, GLDrawable surface, GLTexture texture) {
		if(start != null && end != null && redraw) {
			redraw = false;
			GL.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
			GL.glClear(GL10.GL_COLOR_BUFFER_BIT);

			// Restarting the random sequence makes every redraw give each tile the same jitter.
			random.reset();
			
			// The tile count is rounded up, so a period of 0.3 gives ceil(3.33) = 4 columns, each
			// a quarter of the width rather than 0.3 of it.
			int xt = (int)Math.ceil(1f / periodH);
			int yt = (int)Math.ceil(1f / periodV);
			
			float xi = (end.x - start.x) / (float)xt;
			float yi = (end.y - start.y) / (float)yt;
			
			for(int y = 0; y < yt; y++) {
				for(int x = 0; x < xt; x++) {
					Matrix m = new Matrix();
					
					float tx = xi * x;
					float ty = yi * y;
					
					if(jitterPosition > 0) {
						tx += random.random(-jitterPosition, jitterPosition) * xi;
						ty += random.random(-jitterPosition, jitterPosition) * yi;
					}
					
					// With reflection on, odd columns or rows are mirrored by a scale of -1.
					float sx = x % 2 != 0 && reflectX ? -1 : 1;
					float sy = y % 2 != 0 && reflectY ? -1 : 1;
					
					if(jitterScale > 0) {
						// One jitter value is added to both axes, so scale jitter keeps the aspect
						// ratio of unmirrored tiles.
						float jitter = random.random(-jitterScale, jitterScale);
						sx += jitter;
						sy += jitter;
					}
					
					float deg = 0;
					if(jitterAngle > 0) {
						deg += random.random(-jitterAngle, jitterAngle) * 360;
					}
					
					// The first tile keeps only the base matrix, though the jitter draws above
					// still advance the random sequence.
					if(x == 0 && y == 0) {
						//No transform
					} else {
						// Scale and rotation pivot on start, and then the tile is shifted by its
						// grid offset.
						m.setScale(sx, sy, start.x, start.y);
						m.postRotate(deg, start.x, start.y);
						m.postTranslate(tx, ty);
					}
					
					// The base matrix acts on the texture first, then the tile's own transform.
					m.preConcat(matrix);
					
					// Save and restore keep each tile's matrix from carrying into the next.
					GLMatrix.save(unused);
					
					GraphicsRenderer.applyMatrix(unused, m);
					surface.draw(unused, texture);
					
					GLMatrix.restore(unused);
				}
			}
		}
	}
	
	@Override
	public boolean isHeavy() {
		// Periods of 0.15 give 7 × 7 = 49 tiles, which counts as heavy.
		int xt = (int)Math.ceil(1f / periodH);
		int yt = (int)Math.ceil(1f / periodV);
		return (xt * yt) > 32;
	}

	@Override
	public void populateControls(Activity activity, final ViewGroup container, SimpleUI ui) {
		
	}
}
