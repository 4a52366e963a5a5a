/*
 * Records a vector path as a list of segments, each an ordered list of move, line, quadratic,
 * cubic and close commands, and fills it with OpenGL ES 2.0 using stencil inversion. Relative
 * commands are turned into absolute ones by adding the stored last end point. draw() turns each
 * segment into a fan of triangles from its first point, plus extra curve triangles for quadratics.
 * These triangles toggle the stencil bit, and a supplied surface is then painted only where the
 * bit ended up set.
 */
package com.dalvetec.painter;

import android.graphics.Matrix;
import android.opengl.GLES20;

import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.GLMatrix;
import com.dalvetec.infinitestudio.geometry.Point;
import com.dalvetec.painter.programs.PainterProgramManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class GLPath {
	
	/**
	 * End point of the most recent command; the r* variants add their offsets to it, and reset()
	 * returns it to 0,0.
	 */
	private float lastX, lastY;
	
	/**
	 * Segment that line, quad and cubic commands append to; null after close() or reset(), so the
	 * next such command starts a new one.
	 */
	private Segment currentSegment;
	
	/**
	 * Segments that draw() walks in order; a segment is listed here only once moveTo() or close()
	 * has added it.
	 */
	ArrayList<Segment> segments = new ArrayList<>();
	
	private class Segment {
		
		public ArrayList<PathObject> pathObjects = new ArrayList<>();
		
		public Segment() {
			
		}
		
		public boolean isEmpty() {
			return pathObjects.isEmpty();
		}
		
		/**
		 * Locks both the segment and its list while adding, so appends from different threads do
		 * not interleave on the list.
		 */
		public synchronized void append(PathObject o) {
			synchronized(pathObjects) {
				pathObjects.add(o);
			}
		}
		
	}
	
	/**
	 * Registers the new segment right away, so the commands that follow are drawn without needing
	 * close().
	 */
	public void moveTo(float x, float y) {
		currentSegment = new Segment();
		segments.add(currentSegment);
		currentSegment.append(new MoveTo(x, y));
		lastX = x; lastY = y;
		refreshBuffer();
	}
	
	/**
	 * With a last point of (10, 4), rMoveTo(5, -2) becomes moveTo(15, 2).
	 */
	public void rMoveTo(float x, float y) {
		moveTo(lastX + x, lastY + y);
	}
	
	/**
	 * A segment created here is not yet in segments; draw() only sees it after close() adds it.
	 */
	public void lineTo(float x, float y) {
		if(currentSegment == null) {
			currentSegment = new Segment();
		}
		currentSegment.append(new LineTo(x, y));
		lastX = x; lastY = y;
		refreshBuffer();
	}
	
	public void rLineTo(float x, float y) {
		lineTo(lastX + x, lastY + y);
	}
	
	public void quadTo(float x1, float y1, float x2, float y2) {
		if(currentSegment == null) {
			currentSegment = new Segment();
		}
		currentSegment.append(new QuadTo(x1, y1, x2, y2));
		// The relative base moves to the end point; the control point x1, y1 never becomes
		// lastX/lastY.
		lastX = x2; lastY = y2;
		refreshBuffer();
	}
	
	public void rQuadTo(float x1, float y1, float x2, float y2) {
		// The control point and the end point are both offset from the same previous end point,
		// not chained.
		quadTo(lastX + x1, lastY + y1, lastX + x2, lastY + y2);
	}
	
	public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
		if(currentSegment == null) {
			currentSegment = new Segment();
		}
		currentSegment.append(new CubicTo(x1, y1, x2, y2, x3, y3));
		lastX = x3; lastY = y3;
		refreshBuffer();
	}
	
	public void rCubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
		cubicTo(lastX + x1, lastY + y1, lastX + x2, lastY + y2, lastX + x3, lastY + y3);
	}

	/**
	 * Marks the segment closed. The contains check stops a segment already added by moveTo() from
	 * being listed twice. The current segment is then dropped.
	 */
	public void close() {
		if(currentSegment != null) {
			currentSegment.append(new Close());
			if(!currentSegment.isEmpty() && !segments.contains(currentSegment)) segments.add(currentSegment);
		}
		currentSegment = null;
		refreshBuffer();
	}
	
	/**
	 * Unlike the other mutators this does not call refreshBuffer().
	 */
	public void reset() {
		segments.clear();
		lastX = 0f; lastY = 0f;
		currentSegment = null;
	}
	
	public void refreshBuffer() {
		// Intentionally empty: draw() rebuilds its buffers on every call
	}
	
	/**
	 * Needs a current GL context and a stencil buffer. Pass one fills the stencil per segment with
	 * colour writes off; pass two paints the surface through the stencil.
	 */
	public void draw(GL10 gl, GLDrawable surface, int texture) {
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		 
		// clear the stencil buffer
		GLES20.glClear(GLES20.GL_STENCIL_BUFFER_BIT);
		 
		GLES20.glClearStencil(0);
		GLES20.glEnable(GLES20.GL_STENCIL_TEST);
		// How the stencil test should be handled
			GLES20.glStencilFunc(GLES20.GL_ALWAYS, 1, 1);
			// GL_INVERT flips the stencil value for each covering triangle. With GL_EQUAL on mask
			// 1 below, a pixel covered three times stays set, while one covered twice returns to
			// 0. This is what cuts away the parts of the fan that lie outside a concave shape.
			GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_INVERT);
		// write only to the stencil buffer
		GLES20.glColorMask(false, false, false, false);
		 
		for(Segment segment : segments) {
			
			List<Triangle> triangles = new ArrayList<Triangle>();
			List<Triangle> curves = new ArrayList<Triangle>();
			
			int i;
			Point moveTo = null;
			Point lastPoint = null;
			for(i = 0; i < segment.pathObjects.size(); i++) {
				// translate objects into lists of points: triangles and quadratics
				PathObject o = segment.pathObjects.get(i);
				List<Point> points = o.getPoints();
				if(points != null) {
					// The first object's first point is the apex every later fan triangle returns
					// to.
					if(i == 0) {
						// first point
						// nothing to connect yet
						moveTo = points.get(0);
					} else {
						// Each later object adds triangles linking the previous end point, its own
						// points and the apex.
						o.populate(triangles, curves, moveTo, lastPoint);
					}
					// Close returns null points, so it is skipped and leaves lastPoint unchanged.
					lastPoint = points.get(points.size() - 1);
				}
			}
			
			// These are vertex counts: 4 fan triangles give 12 vertices, 24 floats and a 96-byte
			// buffer.
			int tris = triangles.size() * 3;
			int crvs = curves.size() * 3;
			
			// 8 bytes per vertex: two floats
			FloatBuffer vBuffer = ByteBuffer.allocateDirect(tris * 8).order(ByteOrder.nativeOrder()).asFloatBuffer();
			FloatBuffer cBuffer = ByteBuffer.allocateDirect(crvs * 8).order(ByteOrder.nativeOrder()).asFloatBuffer();
			FloatBuffer tBuffer = ByteBuffer.allocateDirect(crvs * 8).order(ByteOrder.nativeOrder()).asFloatBuffer();
			
			// Each triangle fills six consecutive floats: a.x, a.y, b.x, b.y, c.x, c.y.
			float[] data = new float[tris * 2];
			float[] curveData = new float[crvs * 2];
			float[] tex = new float[crvs * 2];
			
			for(i = 0; i < triangles.size(); i++) {
				int index = i * 6;
				Triangle t = triangles.get(i);
				data[index + 0] = t.a.x;
				data[index + 1] = t.a.y;
				data[index + 2] = t.b.x;
				data[index + 3] = t.b.y;
				data[index + 4] = t.c.x;
				data[index + 5] = t.c.y;
			}
			
			for(i = 0; i < curves.size(); i++) {
				int index = i * 6;
				Triangle t = curves.get(i);
				curveData[index + 0] = t.a.x;
				curveData[index + 1] = t.a.y;
				// Start, control and end vertices get the fixed coordinates (0,0), (0.5,0) and
				// (1,1) for the quadratic program.
				tex[index + 0] = 0f;
				tex[index + 1] = 0f;
				curveData[index + 2] = t.b.x;
				curveData[index + 3] = t.b.y;
				tex[index + 2] = 0.5f;
				tex[index + 3] = 0f;
				curveData[index + 4] = t.c.x;
				curveData[index + 5] = t.c.y;
				tex[index + 4] = 1f;
				tex[index + 5] = 1f;
			}
			
			// Saving and restoring around each draw lets the caller's program survive the switch
			// to the solid program.
			PainterProgramManager.save();
			PainterProgramManager.set(PainterProgramManager.solidProgram);
			int programHandle = PainterProgramManager.getCurrentProgramHandle();
			
			// get handle to vertex shader's a_Position member
	        
	        int mPositionHandle = GLES20.glGetAttribLocation(programHandle, "a_Position");
	        vBuffer.position(0);
	        vBuffer.put(data);
	        vBuffer.position(0);
	        GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 0, vBuffer);
	        GLES20.glEnableVertexAttribArray(mPositionHandle);
	        
	        // Get handle to shape's transformation matrix
			int mMVPMatrixHandle = GLES20.glGetUniformLocation(programHandle, "u_MVPMatrix");
			int mColorHandle = GLES20.glGetUniformLocation(programHandle, "u_Color");

			// Set color for drawing the triangle
			GLES20.glUniform4f(mColorHandle, 1, 1, 1, 1);

			// Pass in the combined matrix.
			GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, GLMatrix.getMVPMatrix(), 0);
			// With zero triangles this draws nothing, but the stencil state stays as set.
			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, tris);
			
			PainterProgramManager.restore();
			
			PainterProgramManager.save();
	        // Curve triangles go through a second program, with positions and texture coordinates
	        // as two parallel attributes.
	        PainterProgramManager.set(PainterProgramManager.quadraticProgram);
	        programHandle = PainterProgramManager.getCurrentProgramHandle();
	        
	        // get handle to vertex shader's a_Position member
            mPositionHandle = GLES20.glGetAttribLocation(programHandle, "a_Position");
            cBuffer.position(0);
            cBuffer.put(curveData);
            cBuffer.position(0);
            GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 0, cBuffer);
            GLES20.glEnableVertexAttribArray(mPositionHandle);
            
            tBuffer.position(0);
            tBuffer.put(tex);
            int mTexCoordinateHandle = GLES20.glGetAttribLocation(programHandle, "a_TexCoordinate"); 
            tBuffer.position(0);
            GLES20.glVertexAttribPointer(mTexCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, tBuffer);
            GLES20.glEnableVertexAttribArray(mTexCoordinateHandle);
            
         // Get handle to shape's transformation matrix
            mMVPMatrixHandle = GLES20.glGetUniformLocation(programHandle, "u_MVPMatrix");
            mColorHandle = GLES20.glGetUniformLocation(programHandle, "u_Color");

            // Set color for drawing the triangle
            GLES20.glUniform4f(mColorHandle, 1, 1, 1, 1);

            // Pass in the combined matrix.
            GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, GLMatrix.getMVPMatrix(), 0);
            // Draws in the same stencil-invert mode, so curve triangles toggle the bits of the fan
            // triangles they overlap.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, crvs);
	        
	        PainterProgramManager.restore();
			
		}
		
		// reset stencil op to GL_KEEP
		GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_KEEP);
		// draw only where the stencil's value is 1
		GLES20.glStencilFunc(GLES20.GL_EQUAL, 1, 1);
		 
		// re-enable color
		GLES20.glColorMask(true, true, true, true);
		
		// The fill colour is fixed to red for this draw.
		surface.red = 1f;
		surface.green = 0f;
		surface.blue = 0f;
		surface.draw(gl);
		// Puts the surface back to white for other users of the shared drawable.
		surface.red = 1f;
		surface.green = 1f;
		surface.blue = 1f;
			
		// Blend and stencil are left disabled for whatever draws next.
		GLES20.glDisable(GLES20.GL_STENCIL_TEST);
		GLES20.glDisable(GLES20.GL_BLEND);
		
	}
	
	/**
	 * Base of every path command. The default populate adds no triangles, so MoveTo, Close and
	 * CubicTo add nothing to the stencil.
	 */
	private abstract class PathObject {
		public static final int CLOSE = 0, MOVE_TO = 1, LINE_TO = 2, QUAD_TO = 3, CUBIC_TO = 4; 
		public int type;
		public void populate(List<Triangle> triangles, List<Triangle> curves, Point startPoint, Point lastPoint) {
			
		}
		public abstract void transform(Matrix matrix);
		public abstract PathObject copy();
		/**
		 * A null result makes draw() skip the object entirely.
		 */
		public List<Point> getPoints() {return null;}
	}
	
	/**
	 * Holds references to the command's own Point objects, not copies.
	 */
	private class Triangle {
		Point a, b, c;
		public Triangle(Point a, Point b, Point c) {
			this.a = a;
			this.b = b;
			this.c = c;
		}
		@Override
		public String toString() {
			return a.x+", "+a.y+" | "+b.x+", "+b.y+" | "+c.x+", "+c.y;
		}
	}
	
	private class CubicTo extends PathObject {

		/**
		 * a and b are control points and c is the end point; getPoints() keeps this order, so c
		 * becomes lastPoint.
		 */
		Point a, b, c;
		
		public CubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
			type = CUBIC_TO;
			a = new Point(x1, y1);
			b = new Point(x2, y2);
			c = new Point(x3, y3);
		}
		
		@Override
		public void transform(Matrix matrix) {
			// Matrix.mapPoints rewrites the array, which is then copied back into the existing
			// Point objects in place.
			float[] points = new float[] {a.x, a.y, b.x, b.y, c.x, c.y};
			matrix.mapPoints(points);
			a.x = points[0]; a.y = points[1];
			b.x = points[2]; b.y = points[3];
			c.x = points[4]; c.y = points[5];
		}

		@Override
		public PathObject copy() {
			return new CubicTo(a.x, a.y, b.x, b.y, c.x, c.y);
		}
		
		@Override
		public List<Point> getPoints() {
			List<Point> points = new ArrayList<Point>();
			points.add(a); points.add(b); points.add(c);
			return points;
		}
		
	}
	
	private class QuadTo extends PathObject {

		/**
		 * a is the control point and b the end point.
		 */
		Point a, b;
		
		public QuadTo(float x1, float y1, float x2, float y2) {
			type = QUAD_TO;
			a = new Point(x1, y1);
			b = new Point(x2, y2);
		}
		
		@Override
		public void transform(Matrix matrix) {
			float[] points = new float[] {a.x, a.y, b.x, b.y};
			matrix.mapPoints(points);
			a.x = points[0]; a.y = points[1];
			b.x = points[2]; b.y = points[3];
		}

		@Override
		public PathObject copy() {
			return new QuadTo(a.x, a.y, b.x, b.y);
		}
		
		@Override
		public List<Point> getPoints() {
			List<Point> points = new ArrayList<Point>();
			points.add(a); points.add(b);
			return points;
		}
		
		@Override
		public void populate(List<Triangle> triangles, List<Triangle> curves, Point startPoint, Point lastPoint) {
			// Apex (0,0), previous end (10,0) and quadTo((15,5),(10,10)) give the fan triangle
			// (10,0),(10,10),(0,0) and the curve triangle (10,0),(15,5),(10,10).
			triangles.add(new Triangle(lastPoint, b, startPoint));
			curves.add(new Triangle(lastPoint, a, b));
		}

	}
	
	private class LineTo extends PathObject {

		Point a;
		
		public LineTo(float x, float y) {
			type = LINE_TO;
			a = new Point(x, y);
		}
		
		@Override
		public void transform(Matrix matrix) {
			float[] points = new float[] {a.x, a.y};
			matrix.mapPoints(points);
			a.x = points[0]; a.y = points[1];
		}

		@Override
		public PathObject copy() {
			return new LineTo(a.x, a.y);
		}
		
		@Override
		public List<Point> getPoints() {
			List<Point> points = new ArrayList<Point>();
			points.add(a);
			return points;
		}
		
		@Override
		public void populate(List<Triangle> triangles, List<Triangle> curves, Point startPoint, Point lastPoint) {
			// Apex (0,0), previous end (10,0) and lineTo(10,10) add the triangle
			// (10,0),(10,10),(0,0).
			if(lastPoint != null) triangles.add(new Triangle(lastPoint, a, startPoint));
		}

	}
	
	private class MoveTo extends PathObject {

		/**
		 * Used only as the fan apex when it is first in a segment; anywhere else it adds no
		 * triangles.
		 */
		Point a;
		
		public MoveTo(float x, float y) {
			type = MOVE_TO;
			a = new Point(x, y);
		}
		
		@Override
		public void transform(Matrix matrix) {
			float[] points = new float[] {a.x, a.y};
			matrix.mapPoints(points);
			a.x = points[0]; a.y = points[1];
		}

		@Override
		public PathObject copy() {
			return new MoveTo(a.x, a.y);
		}
		
		@Override
		public List<Point> getPoints() {
			List<Point> points = new ArrayList<Point>();
			points.add(a);
			return points;
		}

	}
	
	/**
	 * Has no points, so transform has nothing to map and draw() skips it.
	 */
	private class Close extends PathObject {

		public Close() {
			type = CLOSE;
		}
		
		@Override
		public void transform(Matrix matrix) {
			
		}
		
		@Override
		public PathObject copy() {
			return new Close();
		}
		
	}

}
