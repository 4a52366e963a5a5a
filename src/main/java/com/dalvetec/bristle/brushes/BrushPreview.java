/*
 * Renders a fixed squiggle with a brush, either on screen at a given place and size, or offscreen
 * to be saved as a PNG. init must run first: it sizes the shared previewTexture, previewBuffer and
 * previewSurface, and fits the squiggle to that size. savePreview clears previewBuffer and draws
 * the path. It then reads width x height pixels from the origin through OpenGLUtils.getBitmap,
 * writes them as "preview_" plus saveName under folderName, and reports that path to the listener.
 */
package com.dalvetec.bristle.brushes;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLFramebuffer;
import com.dalvetec.bristle.GLMatrix;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.OpenGLUtils;
import com.dalvetec.infinitestudio.FileManager;
import com.dalvetec.infinitestudio.sketchbook.Camera;

import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a stroke with a brush to be saved as the preview
 *
 */
public class BrushPreview {

	private static Path path = new Path();

	private static GLFramebuffer previewBuffer = new GLFramebuffer();
	private static GLTexture previewTexture = new GLTexture("Brush Preview Texture");
	private static GLDrawable previewSurface;
	public static int width = 128, height = 64;

	public static String saveName = "";
	public static String folderName = "";

	private static Bitmap preview;

	public interface OnPreviewChangedListener {

		public void onPreviewChanged(String filePath);
	}

	public static BrushPreview.OnPreviewChangedListener listener;

	public static PreviewView previewView;
	
	public static void init(GL10 gl, int width, int height){
		BrushPreview.width = width;
		BrushPreview.height = height;

		previewTexture.create(gl, BrushPreview.width, BrushPreview.height);
		previewBuffer.create(gl, previewTexture);

		previewSurface = new GLDrawable(gl, BrushPreview.width, BrushPreview.height, false);
		previewSurface.setBounds(0, 0, BrushPreview.width, BrushPreview.height);

		path = generatePath(BrushPreview.width, BrushPreview.height);
	}
	
	/**
	 * Replaces the texture object without recycling the old one; previewBuffer and previewSurface
	 * are kept.
	 */
	public static void cleanStart(){
		previewTexture = new GLTexture("Brush Preview Texture");
	}

	/**
	 * The squiggle is first translated so its bounds centre lands on the box centre, then scaled
	 * about that centre to fill 80% of the width and 70% of the height. Integer division puts a
	 * 127-wide box's centre at 63.
	 */
	private static Path generatePath(int width, int height){
		Path path = new Path();

		//Generate a squiggle
		path.moveTo(-9, 12);
		path.quadTo(2, 6, 17, 6);
		path.cubicTo(17, 6, -2.1856692f, 17.204525f, 2, 16);
		path.quadTo(25, 10, 34, 16);

		RectF bounds = new RectF();
		path.computeBounds(bounds, false);
		float sw = (float)width / bounds.width() * .8f;
		float sh = (float)height / bounds.height() * .7f;
		float dx = width / 2 - bounds.centerX();
		float dy = height / 2 - bounds.centerY();

		Matrix m = new Matrix();
		m.setTranslate(dx, dy);
		m.postScale(sw, sh, width / 2, height / 2);
		path.transform(m);

		return path;
	}

	/**
	 * The template is scaled from BrushPreview's size to width x height with y flipped, centred on
	 * (px, py), then shrunk by 1/zoom about that point. The GL matrix scales back by zoom about
	 * the same point, so the points keep their place while the brush draws under the zoomed
	 * matrix. A zoom below 1 is treated as 1, which makes both scales identity.
	 */
	public static void drawPreview(GL10 gl, GLBrush stroker, int px, int py, int width, int height){
		float zoom = Camera.getZoom();
		if (zoom < 1){
			zoom = 1;
		}
		Matrix matrix = new Matrix();
		matrix.setScale((float)width / BrushPreview.width, (float)-height / BrushPreview.height, BrushPreview.width / 2f, BrushPreview.height / 2f);
		matrix.postTranslate(px - BrushPreview.width / 2, py - BrushPreview.height / 2);
		matrix.postScale(1f / zoom, 1f / zoom, px, py);

		Path temp = new Path();
		temp.set(BrushPreview.path);
		temp.transform(matrix);

		Matrix m = new Matrix();
		m.setScale(zoom, zoom, px, py);
		// Saved and restored around the draw so the zoom scale does not carry into later
		// rendering.
		GLMatrix.save(gl);
		GraphicsRenderer.applyMatrix(gl, m);

		drawPreview(gl, stroker, temp, false, false);

		GLMatrix.restore(gl);
	}

	/**
	 * A null brush draws nothing.
	 */
	public static void drawPreview(GL10 gl, GLBrush stroker, Path path, boolean size, boolean color){
		if(stroker != null){
			stroker.drawPreview(gl, path, size, color);
		}
	}
	
	public static void savePreview(GL10 gl, GLBrush stroker){
		GraphicsRenderer.clear(gl, previewBuffer);

		drawPreview(gl, stroker, path, true, true);

		preview = OpenGLUtils.getBitmap(gl, 0, 0, width, height, false);
		FileOutputStream fileOut = null;
		try {
			fileOut = FileManager.getFileOutputStream(folderName, "preview_" + saveName);
			preview.compress(Bitmap.CompressFormat.PNG, 100, fileOut);
		} catch (Exception e) {
			// A failed write is only printed; the listener below is still given the path.
			e.printStackTrace();
		} finally {
			if (fileOut != null) {
				try {
					fileOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if(BrushPreview.listener != null){
			BrushPreview.listener.onPreviewChanged(FileManager.getFilePath(folderName, "preview_" + saveName));
		}
	}
	
}
