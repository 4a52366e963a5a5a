/*
 * Draws one textured stamp that a drag rotates and resizes. onDown resets the stroke and records
 * the press point, and onMove adds stroke points once the pointer has moved past a distance
 * threshold scaled by zoom. draw takes the first and last stroke points and centers the stamp on
 * the first, turned to the angle of the line between them. The stamp is scaled by the drag length
 * over TEXTURE_SIZE and tinted with the current paint color. getDirtyRect bounds the same two
 * points.
 */
package com.dalvetec.bristle.brushes;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.dalvetec.bristle.GLMatrix;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.color.PaintManager;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.Pressure;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import javax.microedition.khronos.opengles.GL10;

public class GLStampBrush extends GLBrush {

	public static final int TEXTURE_SIZE = 256;
	
	@Override
	public synchronized void draw(GL10 gl, boolean color, boolean fixOpaqueness, boolean applyPickMatrix) {
		if(!initialized) init(gl);
		
		// Size and angle both come from the first and last points, so a single point gives nothing
		// to draw.
		if(points.size() < 2) return;
		
		GLProgram program = getProgram(applyPickMatrix);
		// Saving before switching lets restore put back whichever program was active.
		ProgramManager.save();
		ProgramManager.set(program);
		sendDataToProgram();
		synchronized(points) {
			Point p = points.get(0);
			Point end = points.get(points.size() - 1);
			Line l = new Line(end, p);
			// A 512-unit drag gives a ratio of 2, so the 256-unit stamp is drawn twice its size.
			float ratio = l.getLength() / TEXTURE_SIZE;
			// Converts the paint color to 0–1 floats; alpha comes from PaintManager.alpha, not
			// from the color's own alpha.
			float[] headcolor = new float[]{
				Color.red(PaintManager.color) / 255f,
				Color.green(PaintManager.color) / 255f,
				Color.blue(PaintManager.color) / 255f,
				PaintManager.alpha / 255f
			};
			drawHead(gl, p.x, p.y, ratio, (float)Math.toDegrees(l.getAngle()), 0f, headcolor, 1.0f, color, fixOpaqueness);
		}
		ProgramManager.restore();
	}

	@Override
	public void drawHead(GL10 gl, float x, float y, float ratio, float angle, float pressureValue, float[] color, float alpha, boolean allColor, boolean fixOpaqueness) {
		GLMatrix.save(gl);
		// Rotate and scale the stamp around its center, then center it on (x, y)
		Matrix transform = new Matrix();
		// Pivoting rotate and scale on (128, 128) keeps the stamp's center fixed. The translate
		// then moves that center to (x, y); for x = 300 it shifts by 172.
		transform.postRotate(angle, TEXTURE_SIZE / 2, TEXTURE_SIZE / 2);
		transform.postScale(ratio, ratio, TEXTURE_SIZE / 2, TEXTURE_SIZE / 2);
		transform.postTranslate(x - TEXTURE_SIZE / 2, y - TEXTURE_SIZE / 2);
		GraphicsRenderer.applyMatrix(gl, transform);
		head.red = color[0];
		head.green = color[1];
		head.blue = color[2];
		head.alpha = color[3];
		head.draw(gl, baseTexture);
		GLMatrix.restore(gl);
		// Resets the head's tint to white so it is not left set to this stamp's color.
		head.red = 1.0f;
		head.green = 1.0f;
		head.blue = 1.0f;
		head.alpha = 1.0f;
	}
	
	@Override
	public synchronized Rect getDirtyRect() {
		// Reuses the dirtyRect field; it stays empty when there are fewer than two points.
		Rect rect = dirtyRect;
		rect.setEmpty();
		if(points.size() >= 2) {
			Point p = points.get(0);
			Point end = points.get(points.size() - 1);
			float length = new Line(p, end).getLength();
			// A square around the first point with half-side equal to the drag length, e.g. p =
			// (100, 100) and length 50 give (50, 50, 150, 150).
			rect.set((int)(p.x - length), (int)(p.y - length), (int)(p.x + length), (int)(p.y + length));
		}
		return rect;
	}
	
	@Override
	public boolean isPersistant() {
		return false;
	}
	
	@Override
	public synchronized void onDown(float x, float y) {
		synchronized(segList) {
			synchronized(points) {
				int color = PaintManager.color;
				starting = true;
				destroy();
				downX = x;
				downY = y;
				move = false;
				prevX = x;
				prevY = y;
			}
		}
	}
	
	@Override
	public synchronized void onMove(float x, float y) {
		synchronized(segList) {
			synchronized(points) {
				if (!move) {
					// The 5-unit threshold is divided by zoom, so at zoom 2 it is 2.5. The first
					// point stored is the press position, which anchors the stamp.
					if(UsefulMethods.dist(downX, downY, x, y) > 5.0f / Camera.getZoom()) {
						points.add(new StrokePoint(downX, downY, Pressure.pressure, Pressure.prevPointer.tilt, Pressure.getSpeed(), new float[]{1.0f, 1.0f, 1.0f, 1.0f}, 
								(float)(jitterSettings.jitterStepNormal * Math.random()), 
								(float)(jitterSettings.jitterStepSize * Math.random()), 
								(float)(jitterSettings.jitterStepAngle * Math.random())
							));
						new Line(downX, downY, x, y);
						move = true;
					}
				} else {
					// Once moving, a point is added only if it lies more than 0.5 / zoom from the
					// previous event.
					if(UsefulMethods.dist(prevX, prevY, x, y) > 0.5f / Camera.getZoom()) {
						points.add(new StrokePoint(x, y, Pressure.pressure, Pressure.prevPointer.tilt, Pressure.getSpeed(), new float[]{1.0f, 1.0f, 1.0f, 1.0f}, 
								(float)(jitterSettings.jitterStepNormal * Math.random()), 
								(float)(jitterSettings.jitterStepSize * Math.random()), 
								(float)(jitterSettings.jitterStepAngle * Math.random())
							));
					}
				}
				// Updated on every event, even when no point was added.
				prevX = x;
				prevY = y;
			}
		}
	}

	@Override
	public void onUp() {
		destroy();
	}
}
