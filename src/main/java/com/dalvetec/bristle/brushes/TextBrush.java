/*
 * Draws a fixed sentence along the path of the user's stroke. drawHead records samples and marks
 * the texture stale. finishDrawing builds a spline path from all samples with SplineConstructor
 * and draws the text along it once per symmetry matrix into a shared half-size bitmap. It then
 * uploads the bitmap as a texture and draws it through a GLDrawable. While drawing it renders at
 * reduced resolution and scales up; on the final call it renders at full resolution tile by tile.
 */
package com.dalvetec.bristle.brushes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;

import com.dalvetec.bristle.CanvasView;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLMatrix;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.color.Colors;
import com.dalvetec.infinitestudio.color.PaintManager;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.Pressure;
import com.dalvetec.infinitestudio.sketchbook.symmetry.Symmetry;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class TextBrush extends GLBrush {
	
	private static final String text = "This is a test of the text tool. I really hope this works because it will be really cooooooool!";
	/**
	 * Shared by every TextBrush instance and created lazily in init at half the camera size.
	 */
	private static Bitmap bitmap;
	private static Canvas canvas;
	private static GLTexture texture = new GLTexture("Text Brush Texture");
	private static GLDrawable surface;
	
	/**
	 * Holds every sample of the stroke and is never trimmed between batches, so the path is
	 * rebuilt from the start each time.
	 */
	ArrayList<KeyPoint> keyPoints = new ArrayList<KeyPoint>();
	
	protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected SplineConstructor constructor = new SplineConstructor();
	
	private boolean copy;
	
	@Override
	public void init(GL10 gl) {
		super.init(gl);
		elastic = true;
		
		// Created only while null, so later instances reuse the first bitmap and surface.
		if(bitmap == null) {
			bitmap = Bitmap.createBitmap(getPreviewWidth(), getPreviewHeight(), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
		}
		
		if(surface == null) {
			surface = new GLDrawable(gl, getPreviewWidth(), getPreviewHeight(), false);
			surface.setBounds(0, 0, getPreviewWidth(), getPreviewHeight());
			surface.flipModel(false);
		}
	}
	
	@Override
	public void drawHead(GL10 gl, float x, float y, float scale, float angle, float tilt, float[] color, float tLength, float length, boolean apply, boolean end) {
		// Once set has marked this brush a copy, no samples are recorded. tLength is the length
		// divided by the stroke size taken as a percentage of 1024; size 50 gives 512, so a length
		// of 256 becomes 0.5.
		if(!copy) {
			//Just storing positions on the canvas to make the path later
			keyPoints.add(new KeyPoint(x, y, scale, angle, color, 
					length / (strokeSettings.getSize(PaintManager.width) / 100f * 1024f)));
			constructPath();
		}
	}
	
	/**
	 * Only marks the texture stale; the path itself is built in finishDrawing.
	 */
	public void constructPath() {
		refreshTexture = true;
	}
	
	@Override
	public void load(GL10 gl) {
		super.load(gl);
	}
	
	@Override
	public void destroy() {
		super.destroy();
		keyPoints.clear();
		path.rewind();
		refreshTexture = true;
	}
	
	private boolean refreshTexture;
	@Override
	public void finishDrawing(GL10 gl, boolean end) {
		if(!copy && !keyPoints.isEmpty()) {
			// Ratio of canvas width to bitmap width, normally 2 because the bitmap is half size;
			// Camera.w 1081 gives 1081 / 540 ≈ 2.002, which is truncated to 2 below.
			float scale = (float) Camera.w / getPreviewWidth();
			
			// The final call renders at full size as a scale × scale grid of bitmap-sized tiles;
			// otherwise a single low-resolution pass is drawn.
			if(end && (int) scale > 1) {

				Path path = getPath();
				Paint paint = getPaint();
				java.util.List<Matrix> matrices = Symmetry.getSymmetries();
				
				// Render full resolution in tiles of the preview bitmap's size
				for(int y = 0; y < (int) scale; y++) {
					for(int x = 0; x < (int) scale; x++) {
						int dx = x * getPreviewWidth();
						int dy = y * getPreviewHeight();
						canvas.save();
						
						if(!preview) {
							// The clip is set before the translate, so crop bounds minus the tile
							// offset line up with canvas coordinates after the shift.
							canvas.clipRect((float) CanvasView.cropLeft - dx, (float) CanvasView.cropTop - dy, (float) CanvasView.cropRight - dx, (float) CanvasView.cropBottom - dy);
						}
						canvas.translate(-dx, -dy);
						
						for(Matrix m : matrices) {
							Path temp = new Path();
							temp.set(path);
							temp.transform(m);
							canvas.drawTextOnPath(text, temp, 0, 0, paint);
						}
						canvas.restore();
						
						// Each tile is uploaded and then erased, so the next tile starts from a
						// transparent bitmap.
						texture.recycle(gl);
						texture.create(gl, bitmap);
						
						bitmap.eraseColor(0);
						
						GLMatrix.save(gl);
						// Each tile is drawn at its own offset so the tiles reassemble the full
						// canvas.
						GLMatrix.translate(gl, dx, dy);
						surface.draw(gl, texture);
						GLMatrix.restore(gl);
					}
				}
				
			} else {
				
				// The bitmap is redrawn only when new samples have arrived; otherwise the existing
				// texture is drawn again.
				if(refreshTexture) {
					refreshTexture = false;
					
					Path path = getPath();
					Paint paint = getPaint();
					
					Paint tempPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
					tempPaint.set(paint);
					// Text size, clip and each symmetry matrix are divided by scale so the stroke
					// fits the half-size bitmap; the draw further down scales it back up.
					tempPaint.setTextSize(paint.getTextSize() * 1 / scale);
					paint = tempPaint;
					
					java.util.List<Matrix> matrices = Symmetry.getSymmetries();
					canvas.save();
					
					if(!preview) {
						canvas.clipRect((float) CanvasView.cropLeft / scale, (float) CanvasView.cropTop / scale, (float) CanvasView.cropRight / scale, (float) CanvasView.cropBottom / scale);
					}
					
					for(Matrix m : matrices) {
						m.postScale(1.0f / scale, 1.0f / scale);
						
						Path temp = new Path();
						temp.set(path);
						temp.transform(m);

						canvas.drawTextOnPath(text, temp, 0, 0, paint);
					}
					canvas.restore();
					
					texture.recycle(gl);
					texture.create(gl, bitmap);
					
					bitmap.eraseColor(0);
				}
				
				// Nothing is drawn until a texture has been created at least once.
				if(texture.exists()) {
					GLMatrix.save(gl);
					GLMatrix.scale(gl, scale, scale, 1);
					surface.draw(gl, texture);
					GLMatrix.restore(gl);
				}
				
			}
			
		}
	}
	
	@Override
	public void loadDefaultSettings() {
		super.loadDefaultSettings();
		iconId = HeadManager.ICON_PEN;
		strokeSettings.minimumSize = 0;
		headSettings.spacing = 0.1f;
		headSettings.rotator.rotation = 1f;
	}
	
	@Override
	protected GLProgram getProgram(boolean preview) {
		return ProgramManager.simpleProgram;
	}
	
	@Override
	public void drawDot(GL10 gl) {
	}
	
	@Override
	public void release(GL10 gl) {
		super.release(gl);
		// The bitmap and canvas are nulled so init recreates them; the surface is kept.
		if(bitmap != null) bitmap.recycle();
		bitmap = null;
		canvas = null;
		texture.recycle(gl);
	}
	
	protected int getColor() {
		// Uses startColor when blending, otherwise the current global colour.
		return blend ? startColor : PaintManager.color;
	}
	
	@Override
	public boolean isPersistant() {
		return false;
	}
	
	public Path getPath() {
		
		if(copy) new Path();
		
		//Take the drawn stroke and make a path out of it
		constructor.reset();
		
		// Every stored sample feeds the spline, so the path spans the whole stroke.
		for(int i = 0; i < keyPoints.size(); i++) {
			KeyPoint p = keyPoints.get(i);
			constructor.add(p);
		}
		
		return constructor.getPath(true);
	}
	
	public Paint getPaint() {
		// Text height is half the global brush width and is written into the shared paint field.
		paint.setTextSize(PaintManager.width * 0.5f);
		return paint;
	}
	
	@Override
	public void set(GLBrush brush) {
		super.set(brush);
		// Marks this brush as a copy, after which drawHead and finishDrawing do nothing.
		copy = true;
	}
	
	@Override
	public boolean isBlending() {
		return false;
	}
	
	@Override
	public void drawPreview(GL10 gl, Path path, boolean size, boolean color) {
		PathMeasure pm = new PathMeasure(path, false);
		float pathLength = pm.getLength();
		// Samples about 36 points along the path; a length of 360 gives step 10 and i = 0, 10, …,
		// 350.
		int step = Math.max(1, (int) (pathLength / 36));
		float[] pos = new float[2];
		
		Pressure.pressure = 0;
		pm.getPosTan(0, pos, null);
		
		// The global colour and width are overridden for the preview and restored at the end.
		int prevColor = PaintManager.color;
		if(color) {
			PaintManager.color = Colors.DARK;
		}
		
		float prevSize = PaintManager.width;
		if(size) {
			PaintManager.width = 30;
		}
		
		onDown((int)pos[0], (int)pos[1]);
		
		draw(gl, true, false, true, null);
		for(int i = 0; i < pathLength; i += step) {
			// Pressure rises as the fourth root up to 1 at the midpoint and falls symmetrically
			// after it; a quarter of the way along gives 0.5^(1/4) ≈ 0.84.
			if(i < pathLength / 2) {
				Pressure.pressure = (float) Math.pow((float) i / (pathLength / 2),  1f / 4);
			} else {
				Pressure.pressure = (float) Math.pow(1 - (i-(pathLength / 2)) / (pathLength / 2),  1f / 4);
			}
			pm.getPosTan(i, pos, null);
			// The overrides are reapplied at every step before onMove.
			if(color) {
				PaintManager.color = Colors.DARK;
			}
			
			
			if(size) {
				PaintManager.width = 30;
			}
			
			onMove((int)pos[0], (int)pos[1]);
		}
		// A final move at zero pressure lands exactly on the path end, which the stepped loop can
		// miss.
		pm.getPosTan(pathLength, pos, null);
		Pressure.pressure = 0;
		onMove((int)pos[0], (int)pos[1]);
		
		draw(gl, true, true, true, null);
		onUp();
		
		if(color) {
			PaintManager.color = prevColor;
		}
		if(size) {
			PaintManager.width = prevSize;
		}
	}
	
	@Override
	protected boolean onCanvas(float px, float py, float s) {
		// A point counts as on the canvas only when it lies in the same symmetry clipping plane as
		// the brush.
		int plane = Symmetry.getClippingPlane(px, py);
		return clippingPlane == plane;
	}
	
	private int getPreviewWidth() {
		return Camera.w / 2;
	}
	
	private int getPreviewHeight() {
		return Camera.h / 2;
	}
	
	/**
	 * getPath reads only x and y; the other fields are stored as given.
	 */
	class KeyPoint extends Point {
		float scale;
		float angle;
		float[] color;
		float tLength;
		
		public KeyPoint(float x, float y) {
			super(x, y);
		}
		
		public KeyPoint(float x, float y, float scale, float angle, float[] color, float tLength) {
			super(x, y);
			this.scale = scale;
			this.angle = angle;
			this.color = color;
			this.tLength = tLength;
		}
	}
	
	@Override
	public Rect getDirtyRect() {
		// Reuses the shared dirtyRect and reports the whole camera view as dirty.
		Rect dirty = dirtyRect;
		dirty.setEmpty();
		dirty.left = 0;
		dirty.top = 0;
		dirty.right = Camera.w;
		dirty.bottom = Camera.h;
		return dirty;
	}
	
}
