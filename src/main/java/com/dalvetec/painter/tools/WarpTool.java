/*
 * Warps a layer region with a cubic patch built on a 4x4 control grid. Dragging moves the control
 * point nearest the touch, with touches converted through the inverse camera and transform-frame
 * matrices into layer space. getSurface samples the patch into a quality-by-quality mesh, textured
 * with the region's normalized bounds, for draw(GL10) to render the layer. draw(Canvas) shows the
 * control points and the outline.
 */
package com.dalvetec.painter.tools;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLDrawableMesh;
import com.dalvetec.bristle.GLTexture;
import com.dalvetec.infinitestudio.geometry.CubicHullPatch;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.sketchbook.GuideLines;
import com.dalvetec.infinitestudio.sketchbook.tools.Mesh;
import com.dalvetec.infinitestudio.sketchbook.tools.TransformFrame;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class WarpTool
{
	/**
	 * Each getSurface rebuilds 64 × 64 = 4096 samples.
	 */
	private static int quality = 64;

	private static RectF bounds = new RectF();
	private static Mesh mesh;
	private static CubicHullPatch patch;

	private static boolean warping = false;
	
	public static void init()
	{
		warping = false;
		createFrame(new RectF(0, 0, Camera.w, Camera.h));
	}
	
	public static void createFrame(RectF b)
	{
		// Pads the region by 10 on each side, clamped to the canvas. For example, (5,20,300,400)
		// on a 320-wide canvas becomes (0,10,310,410), given enough height.
		b.left = Math.max(0, b.left - 10);
		b.top = Math.max(0, b.top - 10);
		b.right = Math.min(Camera.w, b.right + 10);
		b.bottom = Math.min(Camera.h, b.bottom + 10);
		
		bounds.set(b);
		
		Point[] points = new Point[4 * 4];
		for( int y = 0; y < 4 ; y++)
		for( int x = 0; x < 4 ; x++)
		{
			// Control points are evenly spaced in thirds, so a width of 300 puts them at left+0,
			// +100, +200 and +300.
			points[y * 4 + x] = new Point(bounds.left + x * bounds.width()/3, bounds.top + y * bounds.height()/3);
		}

		patch = new CubicHullPatch(points);
		
		updateMesh();
	}
	
	public static void draw(GL10 gl, GLTexture layerTexture)
	{		
		// Turns off scissor clipping before the warped mesh is drawn.
		GL.glDisable(GL10.GL_SCISSOR_TEST);
		getSurface(gl).draw(gl, layerTexture);
	}

	private static float downX, downY;
	private static Point adjust;
	
	public static void onDown(float x, float y)
	{	
		Point p = new Point(x, y);
		p.transform(Camera.getReverseMatrix());
		p.transform(TransformFrame.getReverseMatrix());
				
		x = p.x;
		y = p.y;
		
		downX = x;
		downY = y;
		
		// onMove edits the returned point's coordinates in place and does nothing while it is
		// null.
		adjust = patch.getClosestPoint(x, y);		
	}
	
	public static void onMove(float x, float y)
	{
		if(adjust != null)
		{
			warping = true;
			
			Point p = new Point(x, y);
			p.transform(Camera.getReverseMatrix());
			p.transform(TransformFrame.getReverseMatrix());
			
			x = p.x;
			y = p.y;
			
			float dx = x - downX;
			float dy = y - downY;
			
			adjust.x += dx;
			adjust.y += dy;
			
			// Moving the anchor turns each move into an incremental delta, so no motion is applied
			// twice.
			downX = x;
			downY = y;
		}
	}
	
	public static void onUp()
	{

	}

	private static void updateMesh()
	{
		mesh = new Mesh(Camera.w, Camera.h, quality, quality);
		
		patch.prepare();
		
		Point[] points = new Point[quality * quality];
		for(int r = 0; r < quality; r++)
		for(int c = 0; c < quality; c++)
		{
			// Dividing by quality-1 makes the last row and column reach t = 1; with quality 64, c
			// = 63 gives xt = 1.
			float yt = r/(float)(quality - 1);
			float xt = c/(float)(quality - 1);
			points[quality * r + c] = patch.getPointAtT(xt, yt);
		}
		
		List<Point> pts = new ArrayList<Point>(points.length);
		for(Point p : points)
		{
			pts.add(p);
		}
		
		mesh.setFromPoints(pts);
	}
	
	public static void draw(Canvas canvas)
	{
		if(patch == null) return;
		
		Matrix m = new Matrix();
		m.postConcat(TransformFrame.getMatrix());
		m.postConcat(Camera.globalMatrix);
		m.postConcat(Camera.getMatrix());
		
		Point[] points = patch.getPoints();
		for(Point p : points)
		{
			// Copies each point so the display transform leaves the patch's control points
			// unmoved.
			p = p.copy();
			p.transform(m);
			canvas.drawCircle(p.x, p.y, 5, GuideLines.paint);
		}
		
		canvas.save();
		canvas.concat(m);
		canvas.drawPath(patch.getPath(), GuideLines.paint);
		canvas.restore();
	}
		
	public static GLDrawable getSurface(GL10 gl)
	{
		updateMesh();
		
		GLDrawableMesh meshSurface = new GLDrawableMesh(mesh.getWidth(), mesh.getHeight(), quality, quality, mesh.getVertices());
		
		if(!bounds.isEmpty())
		{
			// Texture coordinates are the bounds normalized by canvas size; for example, left 160
			// on a 320-wide canvas gives 0.5.
			float l = bounds.left / Camera.w;
			float t = bounds.top / Camera.h;
			float r = bounds.right / Camera.w;
			float b = bounds.bottom / Camera.h;
			meshSurface.setTextureCoordinates(l, t, r, b, quality, quality);
		}
		
		return meshSurface;
	}
	
	public static boolean isWarping()
	{
		return warping;
	}
}
