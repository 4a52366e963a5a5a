/*
 * Records stroke key points from drawHead and rebuilds a spline Path from them on demand through
 * SplineConstructor. finishDrawing rasterizes that path with an Android Canvas into a View2GL
 * surface sized to the camera, then draws the resulting external OES texture on a full-size
 * GLDrawable. The View2GL and GLDrawable are static and shared by every instance; init and
 * finishDrawing rebuild both whenever the camera size no longer matches. drawHead sets
 * refreshTexture, and finishDrawing clears it once a canvas has been redrawn. Once set() has been
 * called, the brush acts as a copy and both drawHead and finishDrawing do nothing.
 */
package com.dalvetec.bristle.brushes;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.dalvetec.bristle.CanvasView;
import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.painter.View2GL;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.color.ColorUtils;
import com.dalvetec.infinitestudio.color.Colors;
import com.dalvetec.infinitestudio.color.PaintManager;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.Pressure;
import com.dalvetec.infinitestudio.sketchbook.symmetry.Symmetry;
import com.dalvetec.infinitestudio.utils.Debugger;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class Vector2Brush extends GLBrush {
	
	/**
	 * Shared by all instances; its texture size is compared with the preview size to decide when
	 * to rebuild it.
	 */
	private static View2GL view2GL;
	private static GLDrawable surface;
	/**
	 * Set by set(); when true, drawHead and finishDrawing return at once, so the copy never
	 * records points or draws.
	 */
	private boolean copy;
	
	public void init(GL10 gl) {
		super.init(gl);
		elastic = true;
		// CLEAR mode lets updateCanvas wipe the whole canvas to transparent before each redraw, so
		// earlier frames of the stroke don't build up.
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		// Rebuilds when there is no surface yet or the camera size has changed; the old surface is
		// released first.
		if(view2GL == null || view2GL.getTextureWidth() != getPreviewWidth() || view2GL.getTextureHeight() != getPreviewHeight()) {
			Debugger.startTracking();
			releaseTexture(gl);
			view2GL = new View2GL(gl, getPreviewWidth(), getPreviewHeight());
			surface = new GLDrawable(gl, getSurfaceWidth(), getSurfaceHeight(), false);
			surface.setBounds(0, 0, getSurfaceWidth(), getSurfaceHeight());
			surface.flipModel(false);
			Debugger.stopTracking("building surface");
		}
	}

	//Record a key point of the stroke path
	@Override
	public void drawHead(GL10 gl, float x, float y, float scale, float angle,
			float tilt, float[] color, float tLength, float length, boolean apply, boolean end) {
		if(copy) return;
		// tLength is the stroke length divided by a size-based span: if getSize returns 50, the
		// span is 50 / 100 * 1024 = 512, so a length of 256 is stored as 0.5.
		keyPoints.add(new KeyPoint(x, y, scale, angle, color, length / (strokeSettings.getSize(PaintManager.width) / 100f * 1024)));
		// Only marks the texture as stale; the path itself is rebuilt later, when updateCanvas
		// calls getPath.
		constructPath();
	}
	
	public void load(GL10 gl) {
		super.load(gl);
	}
	
	public void destroy() {
		super.destroy();
		// Clears the recorded points and forces a redraw, so the next stroke starts from an empty
		// path.
		keyPoints = new ArrayList<KeyPoint>();
		path.rewind();
		refreshTexture = true;
	}
	
	protected void updateTexture(GL10 gl, int texture) {
	}
	
	private Paint clearPaint = new Paint();
	private void updateCanvas(Canvas canvas) {
		canvas.drawPaint(clearPaint);
		
		// Ratio of camera size to preview size. Here the preview equals the camera, so it is 1; a
		// subclass with a 1024x1024 preview on a 2048x1024 camera gets max(2, 1) = 2, which halves
		// the path and the stroke width.
		float scale = Math.max((float)Camera.w / getPreviewWidth(), (float)Camera.h / getPreviewHeight());
		Path path = getPath();
		Paint paint = getPaint();
		// The width is changed on a copy, so the shared Paint from getPaint keeps its own width.
		Paint tempPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tempPaint.set(paint);
		tempPaint.setStrokeWidth(paint.getStrokeWidth() * 1 / scale);
		paint = tempPaint;
		List<Matrix> matrices = Symmetry.getSymmetries();
		Path paths = new Path();
		// Only with more than one symmetry matrix: each matrix transforms its own copy of the
		// path, and the merged result replaces the original.
		if(matrices.size() > 1) {
			for (Matrix m : matrices) {
				Path temp = new Path();
				temp.set(path);
				temp.transform(m);
				paths.addPath(temp);
			}
			path.set(paths);
		}
		// Shrinks the path into preview pixel space to match the scaled stroke width.
		Matrix matrix = new Matrix();
		matrix.setScale(1 / scale, 1 / scale);
		path.transform(matrix);
		canvas.save();
			// The crop rectangle is divided by the same scale so it lines up with the shrunken
			// path; preview and scratch drawing are not clipped.
			if(!preview && !GraphicsRenderer.scratch)
				canvas.clipRect(CanvasView.cropLeft / scale, CanvasView.cropTop / scale, CanvasView.cropRight / scale, CanvasView.cropBottom / scale);
			drawPath(canvas, path, paint);
		canvas.restore();
	}
	
	/**
	 * Hook for subclasses that need to draw the path differently.
	 */
	protected void drawPath(Canvas canvas, Path path, Paint paint) {
		canvas.drawPath(path, paint);
	}
	
	private void releaseTexture(GL10 gl) {
		if(view2GL != null) {
			view2GL.releaseSurface(gl);
			view2GL = null;
		}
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
		releaseTexture(gl);
	}
	
	/**
	 * Blending or cloning while not erasing keeps the stroke's start color; otherwise the color is
	 * packed from the current alpha, red, green and blue channels.
	 */
	protected int getColor() {
		if((blend || GraphicsRenderer.clone) && !GraphicsRenderer.isErasing())
			return startColor;
		else
			return ColorUtils.getARGBInt(new float[] {alpha, red, green, blue});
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
	/**
	 * A stroke Point that also carries the head's scale, angle, color and normalized length;
	 * getPath uses only its position.
	 */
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
	 * Starts true, so the first finishDrawing after creation redraws the canvas.
	 */
	private boolean refreshTexture = true;
	
	public void constructPath() {
		refreshTexture = true;
	}
	
	/**
	 * Rebuilt from scratch on every call: the constructor is reset and fed every key point in
	 * recording order.
	 */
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

	/**
	 * With no key points there is nothing to draw, so the method returns before any surface is
	 * created.
	 */
	public void finishDrawing(GL10 gl, boolean end) {
		if(copy) return;
		if(keyPoints.isEmpty()) return;

		if(view2GL == null || view2GL.getTextureWidth() != getPreviewWidth() || view2GL.getTextureHeight() != getPreviewHeight()) {
			releaseTexture(gl);
			view2GL = new View2GL(gl, getPreviewWidth(), getPreviewHeight());
			surface = new GLDrawable(gl, getSurfaceWidth(), getSurfaceHeight(), false);
			surface.setBounds(0, 0, getSurfaceWidth(), getSurfaceHeight());
			surface.flipModel(false);
		}

		if(refreshTexture) {
			// refreshTexture is cleared only if a canvas was obtained, so a failed lock retries on
			// the next frame. onDrawFrame then pushes the drawn content to the GL texture.
			Canvas canvas = view2GL.onDrawViewBegin();
			if(canvas != null) {
				refreshTexture = false;
				updateCanvas(canvas);
			}
			view2GL.onDrawViewEnd();
			view2GL.onDrawFrame(gl);
		}

		// The OES texture is bound to unit 1, and the shader's z_Texture0 sampler is pointed at
		// that unit before the surface quad is drawn. The previous program is restored afterwards.
		ProgramManager.save();
			ProgramManager.set(ProgramManager.simpleOESProgram);
			GL.glActiveTexture(GLES20.GL_TEXTURE1);
			GL.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, view2GL.getGLSurfaceTexture());
			ProgramManager.setUniform1i("z_Texture0", 1);
			surface.draw(gl);
		ProgramManager.restore();

	}
	
	public boolean isBlending() {
		return false;
	}
	
	/**
	 * Simulates a full stroke along the given path so the brush can be previewed. Color and width
	 * can be forced to Colors.DARK and 30 and are restored at the end.
	 */
	public void drawPreview(GL10 gl, Path path, boolean size, boolean color) {
		preview = true;
		PathMeasure pm = new PathMeasure(path, false);
		float l = pm.getLength();
		// Gives about 36 samples along the path: a length of 360 gives a step of 10, and any path
		// shorter than 36 steps by 1.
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
				// Pressure rises with a quarter power to 1 at the midpoint, then falls back
				// symmetrically: at i = 45 of l = 360, (45 / 180)^0.25 ≈ 0.71.
				Pressure.pressure = (float) Math.pow((float)i / (l / 2), .25);
			} else {
				Pressure.pressure = (float) Math.pow(1f - ((float)i - l / 2) / (l / 2), .25);
			}
			pm.getPosTan(i, pos, null);
			// Re-applied before every onMove so the forced preview color and width stay in effect
			// for each sample.
			if(color) PaintManager.color = Colors.DARK;
			if(size) PaintManager.width = 30f;
			onMove((int)pos[0], (int)pos[1]);
		}
		// The final sample sits exactly at the path's end with zero pressure, which tapers the
		// stroke before it is closed.
		pm.getPosTan(l, pos, null);
		Pressure.pressure = 0;
		onMove((int)pos[0], (int)pos[1]);
		draw(gl, true, true, true);
		onUp();
		if(color) PaintManager.color = prevColor;
		if(size) PaintManager.width = prevSize;
	}
	/**
	 * A point is accepted only if it falls in the same symmetry clipping plane that the stroke
	 * holds in clippingPlane.
	 */
	protected boolean onCanvas(float x, float y, float s) {
		int plane = Symmetry.getClippingPlane(x, y);
		return clippingPlane == plane;
	}

	/**
	 * Surface and preview both equal the camera size here, so updateCanvas works at a scale of 1.
	 */
	protected int getSurfaceWidth() {
		return getPreviewWidth();
	}
	
	protected int getSurfaceHeight() {
		return getPreviewHeight();
	}
	
	protected int getPreviewWidth() {
		return Camera.w;
	}
	
	protected int getPreviewHeight() {
		return Camera.h;
	}
}
