/*
 * Draws brush strokes into an offscreen framebuffer and composites its texture onto the screen
 * over a solid backdrop. onSurfaceCreated starts a warm-up: setup loads programs, textures and
 * framebuffers on the first frame, then clears the buffers for sixteen frames. After that, each
 * frame handles the static request flags, draws every stroker into strokeBuffer with scissoring,
 * and composites through the scratch matrix. onDown and onMove give one stroker to each symmetry
 * matrix, and refreshBrushes keeps strokers the same length as Symmetry.getSymmetries().
 */
package com.dalvetec.bristle;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import com.dalvetec.bristle.brushes.BrushPreview;
import com.dalvetec.bristle.brushes.BrushTypes;
import com.dalvetec.bristle.brushes.GLBrush;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.color.ColorHistory;
import com.dalvetec.infinitestudio.color.Colors;
import com.dalvetec.infinitestudio.color.PaintManager;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.symmetry.Symmetry;
import com.dalvetec.infinitestudio.ui.ThemeManager;

import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GraphicsRenderer implements GLSurfaceView.Renderer
{
	public static final String PREF_BILINEAR_FILTERING = "PREF_BILINEAR_FILTERING";
	public Context context;
	public Resources res;
	public SurfaceHolder surfaceHolder;
	
	/**
	 * Packed ARGB colour of the canvas backdrop; drawBackground reads only its RGB channels, so
	 * its alpha has no effect.
	 */
	public static int background = 0xffffffff;
	public GLFramebuffer strokeBuffer = new GLFramebuffer();
	public GLTexture strokeTexture = new GLTexture("GR Stroke Texture");
	
	public GLFramebuffer tempBuffer_1 = new GLFramebuffer();
	public GLTexture tempTexture_1 = new GLTexture("GR T1 Texture");
	
	public GLFramebuffer previewBuffer = new GLFramebuffer();
	public GLTexture previewTexture = new GLTexture("GR Preview Texture");
		
	public GLFramebuffer previewFullBuffer = new GLFramebuffer();
	public GLTexture previewFullTexture = new GLTexture("GR PreviewFull Texture");
	
	public GLFramebuffer sampleBuffer = new GLFramebuffer();
	public GLTexture sampleTexture = new GLTexture("GR Sample Texture");
	public static boolean pixelPerfectZoom = true;
	public static int sampleMode = GL10.GL_LINEAR;
	public static int previousSampleMode = sampleMode;
	public static boolean refreshSampleMode = false;
	
	public static GLTexture noiseTexture = new GLTexture("GR Noise Texture");
	public static boolean usePaperTexture = false;
	public static GLDrawable paperTexture;
	public static GLDrawable overPaperTexture;
	public static int paperId = 0;
	public static boolean invertTexture = false;
	public static float paperX = 0;
	public static float paperY = 0;
	public boolean paperMoveOnUp = false;
	public boolean paperMoveOnUpdate = true;
	public static float paperTextureDepth = 0.5f;
	public static float paperTextureOpacity = 0.2f;
	public static float paperTextureScale = 1f;
	public static boolean refreshTexture = false;
	
	public static boolean clear = false;
	public static boolean refreshBrushes = true;
	public static boolean refreshBrushSettings = false;
	public static boolean refreshBrushPreview = false;
	public static boolean saveBrushPreview = false;
	public static boolean scratch = false;
	public static boolean scratchClean = false;
	public static boolean scratchClear = false;
	public static boolean forceEraser = false;
	public static boolean forceBlend = false;
	public static boolean erase = false;

	public static boolean clone = false;
	public static boolean enhance = false;
	public static boolean adjust = false;
	public static boolean masking = false;
	public static boolean transform = false;
	public static boolean eyedropper = false;
	public static boolean eyedropperUp = false;
	public static boolean crop = false;
	public static boolean autoPaint = false;
	public static boolean autoPaintPlay = false;
	public static boolean autoPaintFinish = false;
	public static boolean maskActive = false;
	public static boolean useMask = false;
	public static int maskColor = Colors.HOLO_RED;
	public static float maskOpacity = 0.5f;
	public static boolean maskVisible = true;
	public static boolean maskInvert = false;
	
	public boolean needsMeasurement;
	public int step;
	public int clearCount;
	
	public static BrushTypes brushTypes = new BrushTypes();
	public static GLBrush paintBrush;
	public static GLBrush brush;
	public static GLBrush eraserBrush;
	public static GLBrush blendBrush;
	public static String paintBrushName;
	public static String eraserBrushName;
	public static String blendBrushName;
	public static int paintBrushType = 0;
	public static int eraserBrushType = 0;
	public static int blendBrushType = 0;
	
	/**
	 * One brush per symmetry matrix, matched by index to Symmetry.getSymmetries(); it holds a
	 * single null slot until refreshBrushes fills it.
	 */
	public GLBrush[] strokers = new GLBrush[1];
	
	public static boolean hovering = false;
	public static float hoverX = 0f;
	public static float hoverY = 0f;
	
	/**
	 * Set by onUp; while it is set, every drawn frame posts message 2 to the main handler.
	 */
	public boolean up = false;
	
	public static GLDrawable surface;
	
	public GraphicsRenderer(Context context)
	{
		this.context = context;
		this.res = context.getResources();
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		needsMeasurement = true;
		clearCount = 0;
		GL.init(gl);
	}
	
	public static int defaultResolution = 2048;
	
	static public int resolutionWidth = defaultResolution;
	static public int resolutionHeight = defaultResolution;
	static public int resolution = defaultResolution;
	
	public static GLFramebuffer currentBuffer = null;
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{		
		GLInfo.update(gl);
				
		// On each axis the viewport takes the larger of the canvas resolution and the screen size.
		// For example, a 2048x2048 canvas on a 1080x2400 screen gives a 2048x2400 viewport, while
		// Camera.w and Camera.h stay 2048x2048.
		int w = resolutionWidth;
		int h = resolutionHeight;
		int fbw = w;
		int fbh = h;
		if(fbw < width) fbw = width;
		if(fbh < height) fbh = height;
		GLMatrix.loadIdentity(gl);
		GL.glViewport(0, 0, fbw, fbh);
		GLMatrix.setProjectionMatrix(fbw, fbh, false);
		GLMatrix.setViewMatrix();
		Camera.screen_w = width;
		Camera.screen_h = height;
		Camera.w = w;
		Camera.h = h;
		
		// Runs only on first layout: sizes the canvas view to the resolution and centres it,
		// posting message 2 on every animation step.
		if(CanvasView.width == 0 || CanvasView.height == 0) {
			CanvasView.width = w;
			CanvasView.height = h;
			CanvasView.resetCropRect();
			CanvasView.center(true, 1, 0, new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					Main.handler.sendEmptyMessage(2);
				}
			});
		}
				
		GL.glDisable(GL10.GL_DITHER);
		GL.glDisable(GL10.GL_DEPTH_TEST);
		GL.glEnable(GL10.GL_BLEND);
	}
	
	@SuppressLint("NewApi") @Override
	public void onDrawFrame(GL10 gl)
	{
		setup(gl);
			
		// Nothing is drawn during warm-up; the sixteenth setup call clears the flag, and that same
		// frame then draws normally.
		if(!needsMeasurement) {
			drawBackgroundColor(gl);
		
			ProgramManager.save();
			ProgramManager.set(program);
			
			refreshBrushes(gl);
			saveBrushPreview(gl);
			
			handleScratch(gl);
			
			// Render paint strokes offscreen
			setFrameBuffer(gl, strokeBuffer);
			
			// Each stroker is scissored to its own dirty rect, so only the changed region of
			// strokeBuffer is touched; the scissor test is switched off right after the loop.
			for(GLBrush stroker : strokers)
			{
				applyScissors(gl, stroker);
				stroker.draw(gl, true, false);
			}
						
			GL.glDisable(GL10.GL_SCISSOR_TEST);
			
			setFrameBuffer(gl, null);
			
			// The scratch matrix fits the canvas to the screen, then postScale mirrors it
			// vertically about the screen centre; save and restore keep this matrix out of later
			// drawing.
			Matrix matrix = getScratchMatrix();
			matrix.postScale(1f, -1f, Camera.screen_w/2, Camera.screen_h/2);			
			GLMatrix.save(gl);
			applyMatrix(gl, matrix);
			
			drawBackground(gl);
			surface.draw(gl, strokeTexture);
			GLMatrix.restore(gl);
			
			if(up) Main.handler.sendEmptyMessage(2);
			
			for(GLBrush stroker : strokers)
				stroker.cleanUp();
						
			ProgramManager.restore();
		}
	}
	
	/**
	 * Each request flag is cleared before it is acted on. If both are set, the white fill is
	 * followed by the transparent clear, which leaves the buffer transparent and still bound.
	 */
	private void handleScratch(GL10 gl) {
		if(scratchClean) {
			scratchClean = false;
			// Fill the stroke buffer with white
			setFrameBuffer(gl, strokeBuffer);
			GL.glClearColor(1, 1, 1, 1);
			GL.glClear(GL10.GL_COLOR_BUFFER_BIT);
		}
		
		if(scratchClear) {
			scratchClear = false;
			clear(gl, strokeBuffer);
		}
	}
	
	private void drawBackgroundColor(GL10 gl) {
		int c = ThemeManager.getBackgroundColor();
		float r = Color.red(c)/255f;
		float g = Color.green(c)/255f;
		float b = Color.blue(c)/255f;
		GL.glClearColor(r, g, b, 1f);
		GL.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
	}
	
	/**
	 * Tints the shared surface quad with the background colour, then resets the tint to white;
	 * otherwise the stroke texture, drawn next on the same surface, would also be tinted.
	 */
	private void drawBackground(GL10 gl)
	{
		ProgramManager.save();
		ProgramManager.set(ProgramManager.solidProgram);
		
		int c = background;
		float r = Color.red(c)/255f;
		float g = Color.green(c)/255f;
		float b = Color.blue(c)/255f;
		surface.red = r;
		surface.green = g;
		surface.blue = b;
		surface.draw(gl);
		surface.red = 1;	
		surface.green = 1;
		surface.blue = 1;
		
		ProgramManager.restore();
	}
	
	private void applyScissors(GL10 gl, GLBrush stroker)
	{
		Rect rect = stroker.getDirtyRect();
		applyScissors(gl, rect);
	}
	
	private void applyScissors(GL10 gl, GLBrush[] strokers) 
	{
		Rect rect = new Rect();
		for(GLBrush stroker : strokers) {
			Rect r = stroker.getDirtyRect();
			rect.union(r);
		}
		applyScissors(gl, rect);
	}
	
	/**
	 * The outgoing brush saves its prefs and its preview before the old strokers are released,
	 * because the preview is drawn from strokers[0]. One new stroker is then built per symmetry
	 * matrix: index 0 becomes brush, loads the prefs and posts message 10, and the others copy its
	 * settings so every mirror paints alike.
	 */
	private void refreshBrushes(GL10 gl) {
		if(refreshBrushes) {
			if(brush != null) {
				brush.savePrefs();
				BrushPreview.folderName = FileManager.getCustomBrushesPath();
				BrushPreview.saveName = brush.getName();
				saveBrushPreview = true;
				saveBrushPreview(gl);
			}
			if(strokers != null) {
				for(GLBrush stroker : strokers) {
					if(stroker != null) {
						stroker.release(gl);
					}
				}
			}
			List<Matrix> matrices = Symmetry.getSymmetries();
			int size = matrices.size();
			strokers = new GLBrush[size];
			for(int i=0; i<size; i++) {
				GLBrush stroker = brushTypes.getBrush(gl, paintBrushType, i);
				strokers[i] = stroker;
				if(i==0) {
					brush = stroker;
					brush.loadPrefs();
					Main.handler.sendEmptyMessage(10);
				} else {
					strokers[i].set(brush);
				}
			}
			refreshBrushes = false;
		}
	}
	
	private void saveBrushPreview(GL10 gl) {
		if(saveBrushPreview) {
			BrushPreview.savePreview(gl, strokers[0]);
			saveBrushPreview = false;
		}
	}
	
	/**
	 * The first call after onSurfaceCreated loads the GL resources. Every call clears strokeBuffer
	 * and tempBuffer_1 to transparent, rebinds the screen and posts messages 10 and 2; warm-up
	 * ends when clearCount reaches 16.
	 */
	private void setup(GL10 gl)
	{
		if(needsMeasurement) {
			if(clearCount == 0) {
				loadUpTextures(gl);
			}
			clearCount++;
			
			clear(gl, strokeBuffer);
			clear(gl, tempBuffer_1);			
			setFrameBuffer(gl, null);
			
			if(clearCount > 15) needsMeasurement = false;
			Main.handler.sendEmptyMessage(10);
			Main.handler.sendEmptyMessage(2);
		}
	}
	
	public GLProgram program;
	
	/**
	 * Sizes are taken from Camera.w and Camera.h, which onSurfaceChanged sets; ProgramManager.init
	 * has to run before simpleProgram is read.
	 */
	private void loadUpTextures(GL10 gl)
	{
		ProgramManager.init(context);
		program = ProgramManager.simpleProgram;
		
		surface = new GLDrawable(gl, Camera.w, Camera.h, true);
		surface.flipModel(false);
		surface.setBounds(0, 0, Camera.w, Camera.h);
		
		strokeTexture.create(gl, Camera.w, Camera.h);
		strokeBuffer.create(gl, strokeTexture);
		
		tempTexture_1.create(gl, Camera.w, Camera.h);
		tempBuffer_1.create(gl, tempTexture_1);
	}
	
	public static final float PREVIEW_SIZE = 256;
	public static final float PREVIEW_FULL_SIZE = 1024;
	
	/**
	 * Maps the canvas point through each symmetry matrix and sends it to the stroker at the same
	 * index. Matrices beyond strokers.length are ignored until refreshBrushes rebuilds, and null
	 * slots are skipped.
	 */
	public void onDown(float x, float y)
	{
		List<Matrix> matrices = Symmetry.getSymmetries();
		for(int i=0; i<matrices.size(); i++) {
			if(i < strokers.length) {
				GLBrush stroker = strokers[i];
				Matrix symmetry = matrices.get(i);
				Point p2 = new Point(x, y);
				p2.transform(symmetry);
				if(stroker != null) {
					stroker.onDown(p2.x, p2.y);
				}
			}
		}
	}
	
	public void onMove(float x, float y)
	{
		List<Matrix> matrices = Symmetry.getSymmetries();
		
		for(int i=0; i<matrices.size(); i++) {
			if(i < strokers.length) {
				GLBrush stroker = strokers[i];
				Matrix symmetry = matrices.get(i);
				Point p2 = new Point(x, y);
				p2.transform(symmetry);
				
				float[] values = new float[9];
				symmetry.getValues(values);
				
				if(stroker != null) stroker.onMove(p2.x, p2.y);
			}
		}
	}
	
	public void onUp()
	{
		ColorHistory.add(PaintManager.color);
		up = true;
	}
	
	/**
	 * Fits the canvas height to the screen without enlarging it and pushes the canvas against the
	 * right edge. For example, a 2048x2048 canvas on a 2400x1080 screen gives ratio 1080/2048 ≈
	 * 0.527, a scaled width ≈ 1080 and a shift of ≈ 1320. On a 1080x2400 screen the ratio caps at
	 * 1 and the shift clamps to 0.
	 */
	public Matrix getScratchMatrix() {
		float ratio_x = Camera.screen_h/(float)Camera.h;
		float ratio = ratio_x;
		if(ratio > 1.0f) ratio = 1.0f;
		float space = Camera.screen_w - (Camera.w * ratio);
		if(space < 0.0f) space = 0.0f;
		Matrix matrix = new Matrix();
		matrix.setScale(ratio, ratio);
		matrix.postTranslate(space, 0);
		return matrix;
	}
	
	/**
	 * Maps screen touches back into canvas space. When the matrix is singular, for example when
	 * Camera.screen_h is 0, Matrix.invert leaves the result as identity.
	 */
	Matrix getReverseScratchMatrix() {
		Matrix matrix = new Matrix();
		Matrix matrix2 = getScratchMatrix();
		matrix2.invert(matrix);
		return matrix;
	}
	
	public void tap()
	{
		// Entries are skipped while still null, before refreshBrushes has built them.
		for(GLBrush stroker : strokers) if(stroker != null) stroker.tap();
	}
	
	/**
	 * forceBlend overrides both erase flags, so erase true with forceBlend true gives false.
	 */
	public static boolean isErasing() {
		return !forceBlend && (erase || forceEraser);
	}
	
	public static void clear(GL10 gl, GLFramebuffer framebuffer)
	{
		setFrameBuffer(gl, framebuffer);
		clear(gl);
	}
	
	public static void fill(GL10 gl, float r, float g, float b, float t)
	{
		GL.glClearColor(r, g, b, t);
		GL.glClear(GL10.GL_COLOR_BUFFER_BIT);
	}
	
	public static void clear(GL10 gl)
	{
		GL.glClearColor(0, 0, 0, 0);
		GL.glClear(GL10.GL_COLOR_BUFFER_BIT);
	}
	
	/**
	 * Skips the bind when the requested buffer is already current. The cache only knows about
	 * binds made here, so a direct glBindFramebuffer call elsewhere leaves currentBuffer stale.
	 */
	public static void setFrameBuffer(GL10 gl, GLFramebuffer framebuffer)
	{
		if(framebuffer != currentBuffer) {
			currentBuffer = framebuffer;
			if(framebuffer == null) GL.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
			else GL.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer.id);
			GL.glClear(0);
		}
	}
	
	public static void setFrameBufferTexture(GL10 gl, GLTexture targetTexture)
	{
		GL.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, targetTexture.id, 0);
	}	
	
	/**
	 * The origin is rebuilt from the centre and the halved size, which for non-negative
	 * coordinates gives left and top: left 10, right 21 gives centerX 15, width 11, and 15 - 5 =
	 * 10. The caller has to disable scissoring.
	 */
	public static void applyScissors(GL10 gl, Rect rect)
	{
		int scissors_x = rect.centerX() - rect.width()/2;
		int scissors_y = rect.centerY() - rect.height()/2;
		int scissors_w = rect.width();
		int scissors_h = rect.height();
		
		GL.glEnable(GL10.GL_SCISSOR_TEST);
		GL.glScissor(scissors_x, scissors_y, scissors_w, scissors_h);
	}
	
	public static float[] getGLMatrix(Matrix matrix) {
		float[] v = new float[9];
		matrix.getValues(v);
		float[] model_matrix = convertToColumnMajor4x4Matrix(new float[16], v);
		return model_matrix;
	}
	
	public static void applyMatrix(GL10 gl, Matrix matrix) {
		float[] model_matrix = getGLMatrix(matrix);
		GLMatrix.multiplyMatrix(gl, model_matrix, 0);
	}
	
	/**
	 * Android's row-major 3x3 values go into column-major slots (index = column*4 + row), with z
	 * passed through unchanged. For example, a translate of (5, 7) has values 2 and 5 set, which
	 * land in slots 12 and 13. Every slot is written, so mx4x4 needs no initialising.
	 */
	public static float[] convertToColumnMajor4x4Matrix(float[] mx4x4, float[] mx3x3)
	{
		// Copy mx3x3 to mx4x4
		mx4x4[ 0] = mx3x3[ 0];
		mx4x4[ 4] = mx3x3[ 1];
		mx4x4[ 8] = 0f;
		mx4x4[12] = mx3x3[ 2];
		
		mx4x4[ 1] = mx3x3[ 3];
		mx4x4[ 5] = mx3x3[ 4];
		mx4x4[ 9] = 0f;
		mx4x4[13] = mx3x3[ 5];
		
		mx4x4[ 2] = 0f;
		mx4x4[ 6] = 0f;
		mx4x4[10] = 1f;
		mx4x4[14] = 0f;
		
		mx4x4[ 3] = mx3x3[ 6];
		mx4x4[ 7] = mx3x3[ 7];
		mx4x4[11] = 0f;
		mx4x4[15] = mx3x3[ 8];
			
		return mx4x4;
	}
}
