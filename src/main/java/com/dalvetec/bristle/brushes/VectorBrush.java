/*
 * Records stroke key points as Vector2Brush does, but rasterizes the spline path into a static
 * ARGB bitmap with a fixed square size. The bitmap is uploaded to a shared GLTexture and drawn
 * scaled up to the camera. On the final pass, when the camera is at least twice the bitmap size,
 * finishDrawing instead renders the unscaled path in bitmap-sized tiles, uploading and drawing
 * each tile at its offset. Bitmap, canvas, texture and surface are static, so all instances share
 * them; release recycles them, and init or finishDrawing rebuild them when the size changes.
 */
package com.dalvetec.bristle.brushes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dalvetec.bristle.CanvasView;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLMatrix;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.color.Colors;
import com.dalvetec.infinitestudio.color.PaintManager;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.Pressure;
import com.dalvetec.infinitestudio.sketchbook.symmetry.Symmetry;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class VectorBrush extends GLBrush {
	
	/**
	 * Static render targets shared by every instance; the canvas always draws into the bitmap.
	 */
	private static GLTexture texture = new GLTexture("Vector Brush Texture");
	protected static Bitmap bitmap;
	private static Canvas canvas;
	private static GLDrawable surface;
	private boolean copy;
	
	public void init(GL10 gl) {
		super.init(gl);
		elastic = true;
		// Rebuilds the bitmap, canvas and surface when none exist yet or the preview size has
		// changed.
		if(bitmap == null || bitmap.getWidth() != getPreviewWidth() || bitmap.getHeight() != getPreviewHeight()) {
			bitmap = Bitmap.createBitmap(getPreviewWidth(), getPreviewHeight(), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
			surface = new GLDrawable(gl, getSurfaceWidth(), getSurfaceHeight(), false);
			surface.setBounds(0, 0, getSurfaceWidth(), getSurfaceHeight());
			surface.flipModel(false);
		}
	}

	//Record a key point of the stroke path
	@Override
	public void drawHead(GL10 gl, float x, float y, float scale, float angle,
			float tilt, float[] color, float tLength, float length, boolean apply, boolean end) {
		if(copy) return;
		// Same normalization as in Vector2Brush: for a getSize value of 50, the length is divided
		// by 512.
		keyPoints.add(new KeyPoint(x, y, scale, angle, color, length / (strokeSettings.getSize(PaintManager.width) / 100f * 1024)));
		constructPath();
	}
	
	public void load(GL10 gl) {
		super.load(gl);
	}
	
	public void destroy() {
		super.destroy();
		keyPoints = new ArrayList<KeyPoint>();
		path.rewind();
		refreshTexture = true;
	}
	
	protected void updateTexture(GL10 gl, GLTexture texture) {
	}
	
	private void updateCanvas(Canvas canvas) {
		// Example: a 2048x1536 camera with a 1024 preview gives max(2, 1.5) = 2, so the path is
		// halved to fit the bitmap.
		float scale = Math.max((float)Camera.w / getPreviewWidth(), (float)Camera.h / getPreviewHeight());
		Path path = getPath();
		Paint paint = getPaint();
		Paint tempPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tempPaint.set(paint);
		// The stroke width is divided by the scale so the line keeps its thickness once the
		// texture is scaled back up.
		tempPaint.setStrokeWidth(paint.getStrokeWidth() * 1 / scale);
		paint = tempPaint;
		List<Matrix> matrices = Symmetry.getSymmetries();
		Path paths = new Path();
		if(matrices.size() > 1) {
			for (Matrix m : matrices) {
				Path temp = new Path();
				temp.set(path);
				temp.transform(m);
				paths.addPath(temp);
			}
			path.set(paths);
		}
		Matrix matrix = new Matrix();
		matrix.setScale(1 / scale, 1 / scale);
		path.transform(matrix);
		canvas.save();
			// Outside preview and scratch drawing, the clip is the crop rectangle shrunk by the
			// same scale.
			if(!preview && !GraphicsRenderer.scratch)
				canvas.clipRect(CanvasView.cropLeft / scale, CanvasView.cropTop / scale, CanvasView.cropRight / scale, CanvasView.cropBottom / scale);
			drawPath(canvas, path, paint);
		canvas.restore();
	}
	
	protected void drawPath(Canvas canvas, Path path, Paint paint) {
		canvas.drawPath(path, paint);
	}
	
	
	public void loadDefaultSettings() {
		super.loadDefaultSettings();

		iconId = HeadManager.ICON_PEN;

		strokeSettings.minimumSize = 0;
		headSettings.spacing = .1f;
		headSettings.rotator.rotation = 1;
	}

	protected GLProgram getProgram(boolean preview) {
		return ProgramManager.simpleProgram;
	}

	@Override
	public void drawDot(GL10 gl) {

	}
	
	public void release(GL10 gl) {
		super.release(gl);
		// Nulling the statics makes the next init or finishDrawing reallocate them.
		if(bitmap != null) bitmap.recycle();
		bitmap = null;
		canvas = null;
		texture.recycle(gl);
	}
	
	/**
	 * Unlike Vector2Brush, the non-blending case uses the global paint color directly.
	 */
	protected int getColor() {
		if((blend || GraphicsRenderer.clone) && !GraphicsRenderer.isErasing())
			return startColor;
		else
			return PaintManager.color;
	}
	
	@Override
	public Rect getDirtyRect() {
		dirtyRect.setEmpty();

		dirtyRect.left = 0;
		dirtyRect.top = 0;
		dirtyRect.right = Camera.w;
		dirtyRect.bottom = Camera.h;

		return dirtyRect;
	}
	
	@Override
	public boolean isPersistant() {
		return false;
	}
	class KeyPoint extends Point {
		float angle, scale, tLength;
		float[] color;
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
	
	ArrayList<KeyPoint> keyPoints = new ArrayList<KeyPoint>();
	protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected SplineConstructor constructor = new SplineConstructor();
	/**
	 * Defaults to false, so no texture exists until the first drawHead marks the path as changed.
	 */
	private boolean refreshTexture;
	
	public void constructPath() {
		refreshTexture = true;
	}
	
	public Path getPath() {

		List<KeyPoint> keyPoints = this.keyPoints;
		if(copy) {
			new Path();
		}


		constructor.reset();
		for(int a = 0; a < keyPoints.size(); a++) {
			Point p = keyPoints.get(a);
			constructor.add(p);
		}
		return constructor.getPath(true);
			
	}
	
	public Paint getPaint() {
		return paint;
	}
	
	public void set(GLBrush brush) {
		super.set(brush);
		copy = true;
	}

	public void finishDrawing(GL10 gl, boolean end) {
		if(copy) return;
		if(keyPoints.isEmpty()) return;

		if(bitmap == null || bitmap.getWidth() != getPreviewWidth() || bitmap.getHeight() != getPreviewHeight()) {
			bitmap = Bitmap.createBitmap(getPreviewWidth(), getPreviewHeight(), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
			surface = new GLDrawable(gl, getSurfaceWidth(), getSurfaceHeight(), false);
			surface.setBounds(0, 0, getSurfaceWidth(), getSurfaceHeight());
			surface.flipModel(false);
		}
		
		// Camera-to-surface ratio, used both to pick tiling and to scale the single texture up.
		float scale = Math.max((float)Camera.w / getSurfaceWidth(), (float)Camera.h / getSurfaceHeight());
		
		// Truncation means a ratio of 1.5 takes the single scaled-texture branch; tiling runs only
		// on the final pass with a ratio of 2 or more.
		if(end && (int)scale > 1) {
			// The path and paint are used at full camera resolution here: there is no 1/scale
			// transform and no width change.
			Path path = getPath();
			Paint paint = getPaint();
			List<Matrix> matrices = Symmetry.getSymmetries();
			Path paths = new Path();
			if(matrices.size() > 1) {
				for (Matrix m : matrices) {
					Path temp = new Path();
					temp.set(path);
					temp.transform(m);
					paths.addPath(temp);
				}
				path.set(paths);
			}

			float sw = paint.getStrokeWidth();
			
			RectF bounds = new RectF();
			path.computeBounds(bounds, false);
			// The bounds grow by the stroke width on every side so round caps and joins fall
			// inside the tiles.
			bounds.inset(-sw, -sw);
			
			float w = bounds.width();
			float h = bounds.height();
			if(bounds.isEmpty()) return;
			
			// Tiles needed per axis, rounded up: a width of 2500 with a 1024 preview gives 3
			// columns.
			int xTimes = (int)Math.ceil(w / getPreviewWidth());
			int yTimes = (int)Math.ceil(h / getPreviewHeight());

			for(int y = 0; y < yTimes; y++) {
				for(int x = 0; x < xTimes; x++) {
					// Top-left corner of this tile in camera coordinates.
					float dx = bounds.left + getPreviewWidth() * x;
					float dy = bounds.top + getPreviewHeight() * y;
					canvas.save();
					if(!preview && !GraphicsRenderer.scratch)
						canvas.clipRect(CanvasView.cropLeft - dx, CanvasView.cropTop - dy, CanvasView.cropRight - dx, CanvasView.cropBottom - dy);
					canvas.translate(-dx, -dy);
					canvas.drawPath(path, paint);
					canvas.restore();
					
					// Each tile is uploaded and then erased, so the next tile starts from a
					// transparent bitmap.
					texture.recycle(gl);
					texture.create(gl, bitmap);
					updateTexture(gl, texture);
					bitmap.eraseColor(Color.TRANSPARENT);
					
					GLMatrix.save(gl);
					// The tile is drawn at its own origin without scaling, since it was rendered
					// at full resolution.
					GLMatrix.translate(gl, dx, dy);
					surface.draw(gl, texture);
					GLMatrix.restore(gl);
				}
			}
			
		} else {
		
			//Update draw buffer when needed
			if(refreshTexture) {
				// Cleared before redrawing; updateCanvas does not clear the bitmap, which relies
				// on the eraseColor after each upload.
				refreshTexture = false;

				updateCanvas(canvas);
				texture.recycle(gl);
				texture.create(gl, bitmap);
				updateTexture(gl, texture);
				bitmap.eraseColor(Color.TRANSPARENT);
			}

			// Draws only once a texture has been uploaded, scaling it back up to camera size.
			if(texture.exists()) {
				GLMatrix.save(gl);
				GLMatrix.scale(gl, scale, scale, 1);
				surface.draw(gl, texture);
				GLMatrix.restore(gl);
			}
		}
	}
	
	public boolean isBlending() {
		return false;
	}
	
	public void drawPreview(GL10 gl, Path path, boolean size, boolean color) {
		preview = true;
		PathMeasure pm = new PathMeasure(path, false);
		float l = pm.getLength();
		int step = Math.max(1, (int)(l / 36));
		float[] pos = new float[2];
		
		Pressure.pressure = 0;
		pm.getPosTan(0, pos, null);
		int prevColor = PaintManager.color;
		if(color) PaintManager.color = Colors.DARK;
		float prevSize = PaintManager.width;
		if(size) PaintManager.width = 30f;
		onDown((int)pos[0], (int)pos[1]);
		draw(gl, true, false, true);
		for(int i = 0; i < l; i+=step) {
			if(i < l / 2) {
				Pressure.pressure = (float) Math.pow((float)i / (l / 2), .25);
			} else {
				Pressure.pressure = (float) Math.pow(1f - ((float)i - l / 2) / (l / 2), .25);
			}
			pm.getPosTan(i, pos, null);
			if(color) PaintManager.color = Colors.DARK;
			if(size) PaintManager.width = 30f;
			onMove((int)pos[0], (int)pos[1]);
		}
		pm.getPosTan(l, pos, null);
		Pressure.pressure = 0;
		onMove((int)pos[0], (int)pos[1]);
		draw(gl, true, true, true);
		onUp();
		if(color) PaintManager.color = prevColor;
		if(size) PaintManager.width = prevSize;
	}
	protected boolean onCanvas(float x, float y, float s) {
		int plane = Symmetry.getClippingPlane(x, y);
		return clippingPlane == plane;
	}

	protected int getSurfaceWidth() {
		return getPreviewWidth();
	}
	
	protected int getSurfaceHeight() {
		return getPreviewHeight();
	}
	
	protected int getPreviewWidth() {
		// A fixed square of half the default resolution, independent of the camera size: a
		// resolution of 2048 gives 1024x1024.
		return GraphicsRenderer.defaultResolution / 2;
	}
	
	protected int getPreviewHeight() {
		return GraphicsRenderer.defaultResolution / 2;
	}
}
