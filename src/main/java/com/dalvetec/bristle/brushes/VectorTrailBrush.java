/*
 * Collects stroke head positions as key points, then on finishDrawing builds an Android Path
 * through them and strokes it with a round-capped, anti-aliased paint. The stroke is drawn one
 * 256-pixel tile at a time into a single bitmap, and each tile is uploaded as a texture and drawn
 * at its place on the GL surface. The last key point of each batch is kept, so the next batch's
 * path starts there and the segments join. init must run before finishDrawing, since it creates
 * the bitmap, canvas and surface.
 */
package com.dalvetec.bristle.brushes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLMatrix;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.color.PaintManager;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class VectorTrailBrush extends GLBrush {

	ArrayList<KeyPoint> keyPoints = new ArrayList<KeyPoint>();
	private KeyPoint lastPoint;

	private static final int TILE_SIZE = 256;
	private Bitmap bitmap;
	private Canvas canvas;
	private GLTexture texture;
	private GLDrawable surface;

	public VectorTrailBrush() {
		texture = new GLTexture("Vector Trail Texture");
	}

	@Override
	public void init(GL10 gl) {
		super.init(gl);
		bitmap = Bitmap.createBitmap(TILE_SIZE, TILE_SIZE, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);

		surface = new GLDrawable(gl, TILE_SIZE, TILE_SIZE, false);
		surface.setBounds(0, 0, TILE_SIZE, TILE_SIZE);
		surface.flipModel(false);
	}

	@Override
	public void drawDot(GL10 gl) {}

	@Override
	public void drawHead(GL10 gl, float x, float y, float scale, float radians, float tilt,
						 float[] c, float tLength, float length, boolean eraser, boolean connect) {
		// The stored length is divided by the stroke size taken as a percentage of 1024; for
		// example, a size of 50 gives 512, so a length of 256 becomes 0.5.
		keyPoints.add(new KeyPoint(x, y, scale, radians, c, length / (strokeSettings.getSize(PaintManager.width) / 100f * 1024f)));
	}

	@Override
	public void load(GL10 gl) {
		super.load(gl);
	}

	@Override
	public void destroy() {
		super.destroy();
		// Clears the batch and forgets the last point, so the next stroke starts a fresh path
		// instead of joining this one.
		keyPoints = new ArrayList<VectorTrailBrush.KeyPoint>();
		lastPoint = null;
	}

	@Override
	public void finishDrawing(GL10 gl, boolean eraser) {
		if(keyPoints.isEmpty()) return;

		Path path = new Path();
		for(int i = 0; i < keyPoints.size(); i++){
			Point p = keyPoints.get(i);
			if (i == 0) {
				// Joins this batch to the previous one by starting the path at the point the last
				// batch ended on.
				if (lastPoint != null) {
					path.moveTo(lastPoint.x, lastPoint.y);
					path.lineTo(p.x, p.y);
				} else {
					path.moveTo(p.x, p.y);
				}
			} else {
				path.lineTo(p.x, p.y);
			}
		}
		final float lineSize = PaintManager.width;

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(lineSize);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(PaintManager.color);

		RectF box = new RectF();
		path.computeBounds(box, false);
		// The negative inset grows the box by half the line width on each side, so the stroke's
		// edges and caps are not cut off. The offset then moves the box's top-left corner to the
		// bitmap origin.
		box.inset(-lineSize / 2, -lineSize / 2);
		path.offset(-box.left, -box.top);

		// Rasterize the path tile by tile and draw each tile at its place on the GL surface
		int xSteps = (int)Math.ceil(box.width() / TILE_SIZE);
		// For example, a box 600 pixels wide needs ceil(600 / 256) = 3 tile columns.
		int ySteps = (int)Math.ceil(box.height() / TILE_SIZE);
		for(int y = 0; y < ySteps; y++) {
			for (int x = 0; x < xSteps; x++) {
				int tx = x * TILE_SIZE;
				int ty = y * TILE_SIZE;
				canvas.save();
				// Shifts the path so that this tile's region of the box lands at the bitmap's
				// origin.
				canvas.translate(-tx, -ty);
				canvas.drawPath(path, paint);
				canvas.restore();

				texture.recycle(gl);
				texture.create(gl, bitmap);
				// Cleared only after the texture is built from it, so the next tile starts
				// transparent.
				bitmap.eraseColor(Color.TRANSPARENT);

				GLMatrix.save(gl);
				// Adding box.left and box.top undoes the earlier path offset, which puts the tile
				// back at its original position.
				GLMatrix.translate(gl, box.left + tx, box.top + ty);
				surface.draw(gl, texture);
				GLMatrix.restore(gl);
			}
		}

		// The kept point becomes both lastPoint and the first entry of the next batch.
		lastPoint = keyPoints.get(keyPoints.size() - 1);
		keyPoints.clear();
		keyPoints.add(lastPoint);
	}

	private class Vertex {
		Point pos = new Point(0, 0);
		Point tex = new Point(0, 0);
		float[] color = new float[4];

		public Vertex(Point pos, Point tex, float[] color) {
			this.pos = pos;
			this.tex = tex;
			this.color = color;
		}
	}

	private class KeyPoint extends Point {
		float scale;
		float angle;
		float[] color;
		float tLength;

		public KeyPoint(float x, float y, float scale, float angle, float[] color, float tLength) {
			super(x, y);
			this.scale = scale;
			this.angle = angle;
			this.color = color;
			this.tLength = tLength;
		}

		public KeyPoint(float x, float y) {
			super(x, y);
		}
	};

	@Override
	public void loadDefaultSettings() {
		super.loadDefaultSettings();
		iconId = HeadManager.ICON_PAINTBRUSH;
		strokeSettings.minimumSize = 0;
		headSettings.spacing = .2f;
		headSettings.rotator.rotation = 1;
	}

	/**
	 * Wraps the difference into the range -180 to 180 degrees; for example, going from 170 to -170
	 * gives -340, which becomes 20.
	 */
	private float getDifferenceAngle(double from, double to){
		double difference = to - from;
		while (difference < -180) difference += 360;
		while (difference > 180) difference -= 360;
		return (float)difference;
	}

	@Override
	protected GLProgram getProgram(boolean texEnabled) {
		return ProgramManager.simpleProgram;
	}

	@Override
	public void release(GL10 gl) {
		bitmap.recycle();
		bitmap = null;
		canvas = null;
		texture.recycle(gl);
	}

	@Override
	public Rect getDirtyRect() {
		// Reuses the shared rect and sets it to the whole camera view, because each tile may land
		// anywhere on screen.
		Rect rect = this.dirtyRect;
		rect.setEmpty();
		rect.left = 0;
		rect.top = 0;
		rect.right = Camera.w;
		rect.bottom = Camera.h;
		return rect;
	}
}
