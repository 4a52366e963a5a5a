/*
 * Records a vector path as lists of segments of path commands, and fills it on screen with OpenGL
 * through the stencil buffer. The move, line, quad and cubic calls append command objects to the
 * current segment and keep the last end point, so the relative variants can offset from it; moveTo
 * opens a new segment and close ends the open one. draw turns each segment into a fan of triangles
 * rooted at its start point, plus one extra triangle for each quadratic curve. It draws these with
 * colour writes off so each covered pixel flips its stencil value, then draws the given surface
 * only where the low stencil bit is set, which gives an even-odd fill. The path state lives in
 * segments, currentSegment and lastX/lastY, which reset, rewind and set replace.
 */
package com.dalvetec.bristle;

import android.graphics.Matrix;

import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.geometry.Point;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class GLPath {

    /**
     * Segments in drawing order; all of them invert the same stencil without clearing between
     * them, so areas where segments overlap an even number of times end up unfilled.
     */
    ArrayList<Segment> segments = new ArrayList<Segment>();
    /**
     * End point of the last command and the origin for the r-prefixed relative calls; close leaves
     * it at the last drawn point, not at the segment start.
     */
    private float lastX;
    private float lastY;
    /**
     * Segment that line, quad and cubic calls append to; it is null after close, reset or rewind,
     * and the next such call then opens a new segment that has no MoveTo.
     */
    private Segment currentSegment;

    public void moveTo(float x, float y) {
        // Each moveTo opens a new segment even if the previous one was not closed, so two moveTo
        // calls in a row leave a segment holding only a MoveTo, which yields no triangles.
        currentSegment = new Segment();
        segments.add(currentSegment);
        currentSegment.append(new MoveTo(x, y));
        lastX = x;
        lastY = y;
        refreshBuffer();
    }

    /**
     * Offsets are added to the last end point, e.g. after lineTo(10, 5) a call rMoveTo(2, 3) moves
     * to (12, 8).
     */
    public void rMoveTo(float x, float y) {
        moveTo(lastX + x, lastY + y);
    }

    public void lineTo(float x, float y) {
        // With no open segment this LineTo becomes the first command, so draw uses its point as
        // the fan apex and emits no triangle for it.
        if (currentSegment == null) {
            currentSegment = new Segment();
            segments.add(currentSegment);
        }
        currentSegment.append(new LineTo(x, y));
        lastX = x;
        lastY = y;
        refreshBuffer();
    }

    public void rLineTo(float x, float y) {
        lineTo(lastX + x, lastY + y);
    }

    public void quadTo(float x1, float y1, float x2, float y2) {
        if (currentSegment == null) {
            currentSegment = new Segment();
            segments.add(currentSegment);
        }
        currentSegment.append(new QuadTo(x1, y1, x2, y2));
        // The control point does not move the pen; only the end point becomes the origin for
        // relative calls.
        lastX = x2;
        lastY = y2;
        refreshBuffer();
    }

    public void rQuadTo(float x1, float y1, float x2, float y2) {
        // Both the control and the end offsets are taken from the same pen position, not from each
        // other.
        quadTo(lastX + x1, lastY + y1, lastX + x2, lastY + y2);
    }

    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        if (currentSegment == null) {
            currentSegment = new Segment();
            segments.add(currentSegment);
        }
        currentSegment.append(new CubicTo(x1, y1, x2, y2, x3, y3));
        lastX = x3;
        lastY = y3;
        refreshBuffer();
    }

    public void rCubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        cubicTo(lastX + x1, lastY + y1, lastX + x2, lastY + y2, lastX + x3, lastY + y3);
    }

    public void close() {
        if (currentSegment != null) {
            currentSegment.append(new Close());
            if(!segments.contains(currentSegment))
                segments.add(currentSegment);
        }
        // Clearing the open segment makes the next drawing call start a fresh segment; lastX and
        // lastY stay where the last command ended.
        currentSegment = null;
        refreshBuffer();
    }

    /**
     * Drops all commands and moves the pen back to the origin; unlike the drawing calls it does
     * not call refreshBuffer.
     */
    public void reset() {
        segments.clear();
        lastX = 0;
        lastY = 0;
        currentSegment = null;
    }
    public void refreshBuffer() {

    }

    /**
     * Fills in two passes: for each segment it builds triangle lists and draws them into the
     * stencil only, then it draws surface in white where the stencil test passes. An empty path
     * returns at once and leaves GL state untouched.
     */
    public void draw(GL10 gl, GLDrawable surface) {
        if(segments.isEmpty())
            return;

        GL.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // The stencil is cleared on every call, so parity left by a previous draw does not carry
        // over.
        GL.glClear(GL10.GL_STENCIL_BUFFER_BIT);
        GL.glClearStencil(0);
        GL.glEnable(GL10.GL_STENCIL_TEST);
        GL.glStencilFunc(GL10.GL_ALWAYS, 1, 1);//invert the stencil wherever a triangle is drawn
        // INVERT on a passing fragment flips the pixel's stencil value, so its low bit ends at 1
        // when one or three triangles cover the pixel and at 0 when two do.
        GL.glStencilOp(GL10.GL_KEEP, GL10.GL_KEEP, GL10.GL_INVERT);
        // With colour writes off, the fan and curve triangles only mark the stencil and never
        // show.
        GL.glColorMask(false, false, false, false);
        for(Segment seg : segments) {
            List<Triangle> triangles = new ArrayList<Triangle>();
            List<Triangle> curves = new ArrayList<Triangle>();
            // startPoint is the fan apex, taken from the segment's first command; lastPoint is the
            // end of the previous command, so each new command can form a triangle from it.
            Point startPoint = null;
            Point lastPoint = null;
            int i = 0;
            for(i = 0; i < seg.pathObjects.size(); i++) {
                PathObject o = seg.pathObjects.get(i);
                List<Point> pts = o.getPoints();
                // Close returns no points, so it neither adds triangles nor changes lastPoint.
                if(pts != null) {
                    // The first command only supplies the apex. For moveTo(0,0), lineTo(10,0),
                    // lineTo(10,10), lineTo(0,10) the triangles are (0,0)(10,0)(0,0), which is
                    // flat, then (10,0)(10,10)(0,0) and (10,10)(0,10)(0,0), which cover the square
                    // once.
                    if(i == 0)
                        startPoint = pts.get(0);
                    else
                        o.populate(triangles, curves, startPoint, lastPoint);
                    // The last element is the command's end point, e.g. the end point of a QuadTo
                    // rather than its control point.
                    lastPoint = pts.get(pts.size() - 1);
                }
            }

            // Three vertices per triangle, each two floats of four bytes, so 3 triangles need 9
            // vertices, 18 floats and 72 bytes.
            int triVertexCount = triangles.size() * 3;
            int curveVertexCount = curves.size() * 3;
            // Direct buffers in native byte order are what the vertex attribute pointer hands to
            // GL.
            FloatBuffer triBuffer = ByteBuffer.allocateDirect(triVertexCount * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            FloatBuffer curvesBuffer = ByteBuffer.allocateDirect(curveVertexCount * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            FloatBuffer curveTexBuffer = ByteBuffer.allocateDirect(curveVertexCount * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

            float[] vertices = new float[triVertexCount * 2];
            float[] curvesArray = new float[curveVertexCount * 2];
            float[] texCoords = new float[curveVertexCount * 2];
            for(i = 0; i < triangles.size(); i++) {
                // Six floats per triangle: x and y of a, then b, then c.
                int index = i * 6;
                Triangle tri = triangles.get(i);
                vertices[index + 0] = tri.a.x;
                vertices[index + 1] = tri.a.y;
                vertices[index + 2] = tri.b.x;
                vertices[index + 3] = tri.b.y;
                vertices[index + 4] = tri.c.x;
                vertices[index + 5] = tri.c.y;
            }
            for(i = 0; i < curves.size(); i++) {
                int index = i * 6;
                Triangle tri = curves.get(i);
                curvesArray[index + 0] = tri.a.x;
                curvesArray[index + 1] = tri.a.y;
                // The curve's start, control and end vertices get texture coordinates (0,0),
                // (0.5,0) and (1,1), so the program set below receives the same per-vertex values
                // on every curve triangle, whatever its shape.
                texCoords[index + 0] = 0;
                texCoords[index + 1] = 0;
                    curvesArray[index + 2] = tri.b.x;
                    curvesArray[index + 3] = tri.b.y;
                    texCoords[index + 2] = 0.5f;
                    texCoords[index + 3] = 0f;
                    curvesArray[index + 4] = tri.c.x;
                    curvesArray[index + 5] = tri.c.y;
                    texCoords[index + 4] = 1;
                    texCoords[index + 5] = 1;
            }

            ProgramManager.save();
            // The fan pass uses the solid program with only a position attribute; the curve pass
            // uses the simple program because it also takes texture coordinates.
            ProgramManager.set(ProgramManager.solidProgram);

            triBuffer.position(0);
            triBuffer.put(vertices);
            // Rewound after put so that GL reads from the first vertex.
            triBuffer.position(0);
            ProgramManager.setVertexAttribPointer("a_Position", 2, GL10.GL_FLOAT, false, 0, triBuffer);
            ProgramManager.setUniform4f("u_Color", 1, 1, 1, 1);
            ProgramManager.setUniformMatrix4fv("u_MVPMatrix", 1, false, GLMatrix.getMVPMatrix(), 0);
            // Still drawn with colour writes off, so only the stencil changes.
            GL.glDrawArrays(GL10.GL_TRIANGLES, 0, triVertexCount);
            ProgramManager.restore();

            ProgramManager.save();
            ProgramManager.set(ProgramManager.simpleProgram);

            curvesBuffer.position(0);
            curvesBuffer.put(curvesArray);
            curvesBuffer.position(0);
            ProgramManager.setVertexAttribPointer("a_Position", 2, GL10.GL_FLOAT, false, 0, curvesBuffer);
            curveTexBuffer.position(0);
            curveTexBuffer.put(texCoords);
            curveTexBuffer.position(0);
            ProgramManager.setVertexAttribPointer("a_TexCoordinate", 2, GL10.GL_FLOAT, false, 0, curveTexBuffer);
            ProgramManager.setUniform4f("u_Color", 1, 1, 1, 1);
            ProgramManager.setUniformMatrix4fv("u_MVPMatrix", 1, false, GLMatrix.getMVPMatrix(), 0);
            // A segment with no quadratic curves passes a vertex count of zero here.
            GL.glDrawArrays(GL10.GL_TRIANGLES, 0, curveVertexCount);
            ProgramManager.restore();

        }
        //cancel path outside of the previously defined stencil
        GL.glStencilOp(GL10.GL_KEEP, GL10.GL_KEEP, GL10.GL_KEEP);
        // From here only pixels whose low stencil bit is 1, i.e. covered an odd number of times,
        // pass the test, and KEEP leaves the stencil unchanged.
        GL.glStencilFunc(GL10.GL_EQUAL, 1, 1);
        GL.glColorMask(true, true, true, true);


        ProgramManager.save();
        ProgramManager.set(ProgramManager.solidProgram);

        // The surface is drawn in white with the solid program and clipped to the path by the
        // stencil; its colour fields are set to 1 again after drawing.
        surface.red = 1;
        surface.green = 1;
        surface.blue = 1;
        surface.draw(gl);

        surface.red = 1;
        surface.green = 1;
        surface.blue = 1;

        ProgramManager.restore();

        // Switching the stencil test off keeps later drawing from being clipped to this path.
        GL.glDisable(GL10.GL_STENCIL_TEST);
    }

    /**
     * Ordered commands from one moveTo up to the next moveTo or close.
     */
    private class Segment {
        public ArrayList<PathObject> pathObjects = new ArrayList<PathObject>();

        public Segment() {

        }

        public boolean isEmpty() {
            return pathObjects.isEmpty();
        }

        public void append(PathObject pathObject) {
            pathObjects.add(pathObject);
        }
    }

    /**
     * Base class for path commands; the default populate and getPoints make a command add no
     * triangles and contribute no points in draw.
     */
    private abstract class PathObject {
        public static final int CLOSE = 0;
        public static final int MOVE_TO = 1;
        public static final int LINE_TO = 2;
        public static final int QUAD_TO = 3;
        public static final int CUBIC_TO = 4;
        public int type;
        public void populate(List<Triangle> triangles, List<Triangle> curves, Point startPoint, Point lastPoint) {

        }
        public List<Point> getPoints() {
            return null;
        }
        /**
         * Maps the command's points through an android.graphics.Matrix in place, changing the
         * Point objects that later triangles read.
         */
        public abstract void transform(Matrix m);
        public abstract PathObject copy();
    }

    private class MoveTo extends PathObject {
        Point a;
        public MoveTo(float x, float y) {
            type = MOVE_TO;
            a = new Point(x, y);
        }
        public void transform(Matrix m) {
            // mapPoints works on a flat x,y array, so the point is packed into one, mapped and
            // copied back.
            float[] points = {a.x, a.y};
            m.mapPoints(points);
            a.x = points[0];
            a.y = points[1];
        }
        public PathObject copy() {
            return new GLPath.MoveTo(a.x, a.y);
        }
        public List<Point> getPoints() {
            List<Point> result = new ArrayList<Point>();
            result.add(a);
            return result;
        }
        public void populate(List<Triangle> triangles, List<Triangle> curves, Point startPoint, Point lastPoint) {

        }
    }

    private class LineTo extends PathObject {
        Point a;
        public LineTo(float x, float y) {
            type = LINE_TO;
            a = new Point(x, y);
        }
        public void transform(Matrix m) {
            float[] points = {a.x, a.y};
            m.mapPoints(points);
            a.x = points[0];
            a.y = points[1];
        }
        public GLPath.PathObject copy() {
            return new GLPath.LineTo(a.x, a.y);
        }
        public List<Point> getPoints() {
            List<Point> result = new ArrayList<Point>();
            result.add(a);
            return result;
        }
        public void populate(List<Triangle> triangles, List<Triangle> curves, Point startPoint, Point lastPoint) {
            // lastPoint is null only when no earlier command in the segment supplied points, and
            // then no triangle is added.
            if(lastPoint != null) {
                // Fan triangle from the previous end point to this one and back to the segment
                // start.
                triangles.add(new Triangle(lastPoint, a, startPoint));
            }
        }
    }

    /**
     * Marks the end of a segment; it has no points, so draw skips it.
     */
    private class Close extends PathObject {
        public Close() {
            type = CLOSE;
        }
        public void transform(Matrix m) {

        }
        public PathObject copy() {
            return new Close();
        }
        public void populate(List<Triangle> triangles, List<Triangle> curves, Point startPoint, Point lastPoint) {

        }
    }

    private class QuadTo extends PathObject {
        Point a;
        Point b;
        public QuadTo(float x1, float y1, float x2, float y2) {
            type = QUAD_TO;
            a = new Point(x1, y1);
            b = new Point(x2, y2);
        }
        public void transform(Matrix m) {
            float[] points = {a.x, a.y, b.x, b.y};
            m.mapPoints(points);
            a.x = points[0];
            a.y = points[1];
            b.x = points[2];
            b.y = points[3];
        }
        public PathObject copy() {
            return new GLPath.QuadTo(a.x, a.y, b.x, b.y);
        }
        public List<Point> getPoints() {
            List<Point> result = new ArrayList<Point>();
            result.add(a);
            result.add(b);
            return result;
        }
        public void populate(List<Triangle> triangles, List<Triangle> curves, Point startPoint, Point lastPoint) {
            // The chord from the previous end to the curve's end joins the fan as a straight edge
            // would, and the triangle of start, control and end goes to the curve list for the
            // second pass.
            triangles.add(new Triangle(lastPoint, b, startPoint));
            curves.add(new Triangle(lastPoint, a, b));
        }
    }

    /**
     * Holds two control points and an end point; its populate adds no triangles, so in draw it
     * only moves lastPoint to c.
     */
    private class CubicTo extends PathObject {
        Point a;
        Point b;
        Point c;
        public CubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
            type = CUBIC_TO;
            a = new Point(x1, y1);
            b = new Point(x2, y2);
            c = new Point(x3, y3);
        }
        public void transform(Matrix m) {
            float[] points = {a.x, a.y, b.x, b.y, c.x, c.y};
            m.mapPoints(points);
            a.x = points[0];
            a.y = points[1];
            b.x = points[2];
            b.y = points[3];
            c.x = points[4];
            c.y = points[5];
        }
        public PathObject copy() {
            return new GLPath.CubicTo(a.x, a.y, b.x, b.y, c.x, c.y);
        }
        public List<Point> getPoints() {
            List<Point> result = new ArrayList<Point>();
            result.add(a);
            result.add(b);
            result.add(c);
            return result;
        }
        public void populate(List<Triangle> triangles, List<Triangle> curves, Point startPoint, Point lastPoint) {

        }
    }

    /**
     * Holds references to the Point objects, not copies, so transforming a command changes any
     * triangle built from it.
     */
    private class Triangle {
        Point a, b, c;
        public Triangle(Point a, Point b, Point c) {
            this.a = a;
            this.b = b;
            this.c = c;
        }
        public String toString() {
            return a.x + ", " + a.y + " | " + b.x + ", " + b.y + " | " + c.x + ", " + c.y;
        }
    }

    /**
     * Has the same effect as reset.
     */
    public void rewind() {
        segments.clear();
        currentSegment = null;
        lastX = 0;
        lastY = 0;
    }

    /**
     * Copies the segment list, but the Segment objects and the open currentSegment are shared with
     * temp, so appending to either path after this call changes both.
     */
    public void set(GLPath temp) {
        segments.clear();
        for(Segment seg : temp.segments)
            segments.add(seg);
        currentSegment = temp.currentSegment;
        lastX = temp.lastX;
        lastY = temp.lastY;
    }

}
