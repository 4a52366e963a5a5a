/*
 * Draws a grid overlay that follows the sketchbook camera, and offers grid points and point
 * snapping to other code. draw tiles one cell bitmap through a BitmapShader whose local matrix is
 * the global matrix followed by the camera matrix. It caches that shader and rebuilds it only when
 * the type, cell size or line colour changes. The public static fields are shared settings read by
 * draw, getPoints and snap. getPoints produces on-screen intersection points. snap moves a point
 * to the nearest standard grid corner.
 */
package com.dalvetec.painter.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.dalvetec.infinitestudio.color.HSLColor;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.utils.Utils;
import com.dalvetec.painter.PainterGraphicsRenderer;

import java.util.LinkedList;
import java.util.List;

public class GridView extends View {
	public static final int STANDARD = 0;
	public static final int ISOMETRIC = 1;
	public static final int RADIAL = 2;
	
	/**
	 * STANDARD and ISOMETRIC are handled here; RADIAL draws nothing, yields no points and never
	 * snaps.
	 */
	public static int type = STANDARD;
	
	/**
	 * cellWidth and cellHeight size the standard grid; cellSize alone sizes the isometric grid.
	 */
	public static int cellHeight = 64;
	public static int cellWidth = 64;
	public static int cellSize = 64;
	
	/**
	 * draw and snap do nothing unless this is true; snapping also needs snap.
	 */
	public static boolean grid = false;
	public static boolean snap = false;
	
	public static float opacity = 0.5f;
	
	private int w, h;
	private BitmapShader shader = null;
	private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	
	/**
	 * These record the settings the cached shader was built from; the -1 values force a build on
	 * the first draw.
	 */
	private int prevType = -1;
	private int prevCellWidth = -1;
	private int prevCellHeight = -1;
	private int prevCellSize = -1;
	/**
	 * prevColor starts at black to match the stroke colour set in the constructor.
	 */
	private int prevBackground, prevColor = Color.BLACK;
	
	private Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint fill;

	public GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		stroke.setColor(Color.BLACK);
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setStrokeWidth(1f);
		
		fill = new Paint(Paint.ANTI_ALIAS_FLAG);
		fill.setColor(Color.BLACK);
	}

	@Override
	public void draw(Canvas canvas) {
		if(grid) {
			w = getWidth();
			h = getHeight();
			
			// Lines contrast with the visible background: white when its HSL lightness is below
			// 0.5, otherwise black, and black when the background is hidden.
			int color = Color.BLACK;
			if(PainterGraphicsRenderer.backgroundVisible) {
				float[] hsl = new float[3];
				HSLColor.fromRGB(PainterGraphicsRenderer.background, hsl);
				if(hsl[2] < 0.5f) {
					color = Color.WHITE;
				} else {
					color = Color.BLACK;
				}
			}
			
			// A new line colour drops the cached shader so the tile is redrawn with the updated
			// stroke.
			if(prevColor != color ) {
				shader = null;
				stroke.setColor(color);
				prevColor = color;
			}
			
			Matrix m = new Matrix();
			m.set(Camera.globalMatrix);
			m.postConcat(Camera.getMatrix());
			
			float f = Math.min(cellWidth, cellHeight);
			// s is the on-screen length of one canvas unit, which is the current zoom. Clamped to
			// 0..1 it fades the grid out as you zoom out: zoom 0.5 gives half the opacity.
			float s = m.mapRadius(1);
			float o = s;
			if(o > 1) o = 1;
			else if(o < 0) o = 0;
			
			if(type == STANDARD) {
				if(shader == null || prevType != type || prevCellWidth != cellWidth || prevCellHeight != cellHeight) {
					prevType = type;
					prevCellWidth = cellWidth;
					prevCellHeight = cellHeight;
					
					// The tile holds one line along its top and one along its left edge, so
					// repeating it yields a full grid.
					Bitmap b = Bitmap.createBitmap(cellWidth, cellHeight, Bitmap.Config.ARGB_8888);
					Canvas c = new Canvas(b);
					
					c.drawLine(0, 1, cellWidth, 1, stroke);
					c.drawLine(1, 0, 1, cellHeight, stroke);
					
					shader = new BitmapShader(b, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
					paint.setShader(shader);
				}
				// When the combined zoom is at least 2, the tile is shrunk by 1/scale before the
				// camera transform, which offsets the magnification. This keeps on-screen cells
				// from growing without bound.
				int scale = (int)(Camera.getGlobalZoom() * Camera.getZoom());
				if(scale > 1 ) {
					scale = Utils.nextPowerOf2(scale);
					
					Matrix sm = new Matrix();
					sm.setScale(1f / scale, 1f / scale);
					m.preConcat(sm);
				}
				// For example, opacity 0.5 at full fade factor gives alpha 127.
				paint.setAlpha((int)(opacity * 255f * o));
				shader.setLocalMatrix(m);
				
				// drawPaint covers the whole view, so the shader's repeat mode supplies every
				// cell.
				canvas.drawPaint(paint);
			} else if(type == ISOMETRIC) {
				// Tile height is cellSize/√3; cellSize 64 gives about 36.95, truncated to a 64×36
				// bitmap.
				float w = (float)cellSize;
				float h = (float)((float)cellSize * 1.0f/Math.sqrt(3));
				
				if(shader == null || prevType != type || prevCellSize != cellSize) {
					prevType = type;
					prevCellSize = cellSize;
					
					Bitmap b = Bitmap.createBitmap((int)w, (int)h, Bitmap.Config.ARGB_8888);
					Canvas c = new Canvas(b);
					
					// At 30° a line from (0,0) rises w/√3 over w, so it reaches the opposite
					// corner (w,h). Its 2w length runs past the tile and is clipped.
					Line line = new Line(
						0,
						0,
						(float)(2f * w * Math.cos(Math.toRadians(30))),
						(float)(2f * w * Math.sin(Math.toRadians(30)))
					);
					
					// Mirror diagonal at 150° from (w,0) toward (0,h); with the first it forms an
					// X in each tile.
					Line line2 = new Line(
						w,
						0,
						(float)(2f * w * Math.cos(Math.toRadians(150)))+w,
						(float)(2f * w * Math.sin(Math.toRadians(150)))
					);
					
					c.drawLine(line.x1, line.y1, line.x2, line.y2, stroke);
					c.drawLine(line2.x1, line2.y1, line2.x2, line2.y2, stroke);
					
					// A vertical centre line completes the three line directions of the isometric
					// grid.
					c.drawLine(w/2f, 0, w/2f, h, stroke);
					
					shader = new BitmapShader(b, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
					paint.setShader(shader);
				}
				
				int scale = (int)(Camera.getGlobalZoom() * Camera.getZoom());
				if(scale > 1 ) {
					scale = Utils.nextPowerOf2(scale);
					
					Matrix sm = new Matrix();
					sm.setScale(1f / scale, 1f / scale);
					m.preConcat(sm);
				}
						
				paint.setAlpha((int)(opacity * 255f * o));
				shader.setLocalMatrix(m);
				
				canvas.drawPaint(paint);
			} 
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		w = getWidth();
		h = getHeight();
	}
	
	/**
	 * Returns screen-space grid points that cover the screen. The list is empty for RADIAL, or
	 * when a cell maps to 5 pixels or fewer.
	 */
	public static List<Point> getPoints() {
		List<Point> points = new LinkedList<Point>();
		if(type == STANDARD) {
			
			Point a = new Point(0, 0);
			
			Matrix m = new Matrix();
			m.set(Camera.globalMatrix);
			Matrix pom = new Matrix();
			// pom starts as identity, so m ends up as the global matrix followed by the camera
			// matrix.
			pom.postConcat(Camera.getMatrix());
			m.postConcat(pom);
			
			a.transform(m);
			
			float w = m.mapRadius((float)cellWidth);
			float h = m.mapRadius((float)cellHeight);
			
			if(w > 5 && h > 5) {
				// Two extra columns and rows cover the partial cells at both screen edges.
				int xTimes = (int)(Camera.screen_w / w);
				int yTimes = (int)(Camera.screen_h / h);
				
				xTimes += 2;
				yTimes += 2;
				
				// Taking the mapped origin modulo the cell size puts the first point within one
				// cell of the screen's top-left. The result is negative when the origin is left of
				// or above the screen.
				int startX = (int)(a.x % w);
				int startY = (int)(a.y % h);
				
				if(xTimes < Camera.screen_w && yTimes < Camera.screen_h) {
					// The loops are inclusive, so (xTimes+1)×(yTimes+1) points are added.
					for(int y=0; y<=yTimes; y++) {
						for(int x=0; x<=xTimes; x++) {
							points.add(new Point(
									startX + (x * w), 
									startY + (y * h)
							));
						}
					}
				}
			}
		} else if(type == ISOMETRIC) {
			Point a = new Point(0, 0);
			
			Matrix m = new Matrix();
			m.set(Camera.globalMatrix);
			
			Matrix m2 = new Matrix();
			// This camera transform is built directly from the translation, zoom and pivot fields
			// rather than from Camera.getMatrix().
			m2.setTranslate(Camera.tx, Camera.ty);
			m2.postScale(Camera.zoom, Camera.zoom, Camera.px, Camera.py);
			m.postConcat(m2);
			
			a.transform(m);
			
			float w = m.mapRadius((float)cellSize);
			float h = m.mapRadius((float)((float)cellSize * 1.0f/Math.sqrt(3)));
			
			if(w > 5 && h > 5) {
				int xTimes = (int)(Camera.screen_w / w);
				int yTimes = (int)(Camera.screen_h / h);
				
				xTimes += 2;
				yTimes += 2;
				
				int startX = (int)(a.x % w);
				int startY = (int)(a.y % h);
				// Rows are shifted down by half a mapped cell height.
				startY += (h/2f);
				
				if(xTimes < Camera.screen_w && yTimes < Camera.screen_h) {
					for(int y=0; y<=yTimes; y++) {
						for(int x=0; x<=xTimes; x++) {
							points.add(new Point(
									startX + (x * w), 
									startY + (y * h)
							));
						}
					}
					// A second lattice, offset half a cell left and up, interleaves with the
					// first.
					for(int y=0; y<=yTimes; y++) {
						for(int x=0; x<=xTimes; x++) {
							points.add(new Point(
									startX + (x * w) - (w / 2f), 
									startY + (y * h) - (h / 2f)
							));
						}
					}
				}
			}
		} else if(type == RADIAL) {
			
		}
		
		return points;
	}
	
	/**
	 * Changes p in place, and only for the standard grid.
	 */
	public static void snap(Point p) {
		if(grid && snap) {
			if(type == STANDARD) {
				int scale = (int)(Camera.getGlobalZoom() * Camera.getZoom());
				// A combined zoom below 1 truncates to 0, and then p is left unchanged.
				if(scale == 0) return;
				
				Matrix m = new Matrix();
				// The reverse matrices map p from screen space into canvas space.
				m.set(Camera.getReverseMatrix());
				m.postConcat(Camera.getReverseGlobalMatrix());
				
				p.transform(m);
				
				scale = Utils.nextPowerOf2(scale);
				
				// Dividing by the same rounded zoom factor matches the shrunken tile that draw
				// uses.
				float cw = (float)cellWidth / scale;
				float ch = (float)cellHeight / scale;
				
				// Adding half a cell before flooring rounds to the nearest multiple. With cw 16, x
				// 23 becomes 16 and x 25 becomes 32.
				p.x = (float)Math.floor((p.x + cw/2f)/cw) * cw;
				p.y = (float)Math.floor((p.y + ch/2f)/ch) * ch;
				
				// The inverse of m maps the snapped point back to screen space.
				Matrix im = new Matrix();
				m.invert(im);
				p.transform(im);
			} else if(type == ISOMETRIC) {
			}
		}
	}

}
