/*
 * Keeps one static region quadtree over a 2048-unit square, whose cells take colors from painted
 * circles, and renders it to an Android Canvas or through an OpenGL point program. addCircle
 * splits cells along the circle's edge until every corner of a partly covered cell lies within a
 * small tolerance of that edge. clean then averages colors upward and collapses nodes whose four
 * children match. Both renderers walk the tree from the root centre with the same quarter-offset
 * recursion. The GL path flattens the tree into an interleaved float buffer held in static fields,
 * then issues one draw call.
 */
package com.dalvetec.painter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLMatrix;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.utils.UsefulMethods;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class ColorQuadTree {

    /**
     * Distance in tree units that every corner of a partly covered cell may lie from the circle's
     * edge before addCircle stops splitting and colors children by corner coverage instead.
     */
    public static final float QUALITY_THRESHOLD = 4;
    /**
     * Side of the root square; a level-n cell has side SIZE / 2^(n-1), so level 3 is 512.
     */
    public static final int SIZE = 2048;

    /**
     * Its four children are either all set or all null, since every branch that creates them fills
     * all four and releaseChildren nulls all four, which lets hasChildren test topLeft alone.
     */
    private static class Node {

        float tl_d, tr_d, br_d, bl_d;
        Node topLeft, topRight, bottomLeft, bottomRight;

        /**
         * RGBA in 0..1 with alpha at index 3; new Node(color) stores the caller's array itself, so
         * several nodes may share one array.
         */
        float[] color;

        public Node(float[] color) {
            this.color = color;
        }

        private float[] copyColor() {
            return new float[]{color[0], color[1], color[2], color[3]};
        }

        /**
         * Component-wise mean of the children, e.g. child alphas 1, 1, 0, 0 give 0.5; returns null
         * on a leaf.
         */
        private float[] getAveragedColor() {
            float[] color = new float[4];
            if(hasChildren()) {
                for (int i = 0; i < 4; i++) {
                    color[i] = (topLeft.color[i] + topRight.color[i] + bottomLeft.color[i] + bottomRight.color[i]) / 4f;
                }
                return color;
            }
            return null;
        }

        /**
         * Reorders RGBA floats into an ARGB int and truncates each channel, so {1, 0.5, 0, 1}
         * becomes argb(255, 127, 0, 255).
         */
        private int getColorInt() {
            return Color.argb(
                    (int) (color[3] * 255),
                    (int) (color[0] * 255),
                    (int) (color[1] * 255),
                    (int) (color[2] * 255));
        }

        private float getSize(int level) {
            float s = SIZE;
            for (int i = 1; i < level; i++) {
                s /= 2;
            }
            return s;
        }

        private boolean hasChildren() {
            return topLeft != null;
        }

        /**
         * Paints a circle of radius r centred at (cx, cy) into the cell centred at (x, y). A fully
         * covered cell becomes a leaf of the new color. A cell the circle only touches gets
         * corner-based children or is split and recursed into. A cell the circle misses is left
         * unchanged.
         */
        public void addCircle(float cx, float cy, float r, float[] color, float x, float y, int level) {
            float s = getSize(level) / 2f;
            float tl_x = x - s;
            float tl_y = y - s;
            float tr_x = x + s;
            float tr_y = y - s;
            float br_x = x + s;
            float br_y = y + s;
            float bl_x = x - s;
            float bl_y = y + s;

            tl_d = UsefulMethods.dist(cx, cy, tl_x, tl_y);
            tr_d = UsefulMethods.dist(cx, cy, tr_x, tr_y);
            br_d = UsefulMethods.dist(cx, cy, br_x, br_y);
            bl_d = UsefulMethods.dist(cx, cy, bl_x, bl_y);

            // Both shapes are convex, so the cell lies wholly inside the circle exactly when all
            // four corners do.
            boolean tl_b = tl_d <= r;
            boolean tr_b = tr_d <= r;
            boolean br_b = br_d <= r;
            boolean bl_b = bl_d <= r;
            // Catches a circle that reaches into the cell without covering any corner.
            boolean center = UsefulMethods.dist(cx, cy, Math.max(tl_x, Math.min(cx, tr_x)), Math.max(tl_y, Math.min(cy, bl_y))) <= r;

            // Full coverage makes any finer detail below this cell obsolete.
            if (tl_b && tr_b && br_b && bl_b) {
                releaseChildren();
                this.color = color;
            } else if (center || tl_b || tr_b || br_b || bl_b) {

                // |d - r| is each corner's distance from the circle's edge; with r = 100 and
                // distances 98, 101, 103, 97 the largest is 3, under 4, so the cell is not split
                // further.
                float tl_dr = Math.abs(tl_d - r);
                float tr_dr = Math.abs(tr_d - r);
                float br_dr = Math.abs(br_d - r);
                float bl_dr = Math.abs(bl_d - r);
                float max_dr = Math.max(tl_dr, tr_dr);
                max_dr = Math.max(max_dr, br_dr);
                max_dr = Math.max(max_dr, bl_dr);

                if (max_dr < QUALITY_THRESHOLD) {
                    // A covered corner gets a fresh leaf of the new color, replacing any subtree
                    // there. An uncovered corner keeps its existing child, or on a leaf inherits
                    // this cell's current color.
                    if (tl_b) topLeft = new Node(color);
                    else if (topLeft == null) topLeft = new Node(copyColor());
                    if (tr_b) topRight = new Node(color);
                    else if (topRight == null) topRight = new Node(copyColor());
                    if (br_b) bottomRight = new Node(color);
                    else if (bottomRight == null) bottomRight = new Node(copyColor());
                    if (bl_b) bottomLeft = new Node(color);
                    else if (bottomLeft == null) bottomLeft = new Node(copyColor());
                } else {
                    // A leaf splits into children that inherit its color, so areas outside the
                    // circle keep earlier paint.
                    if (!hasChildren()) {
                        topLeft = new Node(copyColor());
                        topRight = new Node(copyColor());
                        bottomRight = new Node(copyColor());
                        bottomLeft = new Node(copyColor());
                    }
                    // Child centres sit a quarter of this cell's side from its centre; at the root
                    // (centre 1024, side 2048) they land at 512 and 1536.
                    s /= 2f;
                    topLeft.addCircle(cx, cy, r, color, x - s, y - s, level + 1);
                    topRight.addCircle(cx, cy, r, color, x + s, y - s, level + 1);
                    bottomRight.addCircle(cx, cy, r, color, x + s, y + s, level + 1);
                    bottomLeft.addCircle(cx, cy, r, color, x - s, y + s, level + 1);
                }
            }
        }

        /**
         * Works bottom-up, so children's colors are final before this node averages them. If all
         * four children hold equal colors, they are dropped and this node keeps topLeft's array.
         */
        public void clean() {

            if (hasChildren()) {
                topLeft.clean();
                topRight.clean();
                bottomRight.clean();
                bottomLeft.clean();

                color = getAveragedColor();

                // Equality is exact on every channel, so any float difference keeps the children
                // apart.
                boolean clean = true;
                for (int i = 0; i < 4; i++) {
                    if (topLeft.color[i] != topRight.color[i]
                            || topLeft.color[i] != bottomRight.color[i]
                            || topLeft.color[i] != bottomLeft.color[i]) {
                        clean = false;
                    }
                }
                if (clean) {
                    color = topLeft.color;
                    releaseChildren();
                }
            }
        }

        /**
         * Fills each leaf square that is not fully transparent, then outlines it in black with the
         * same anti-aliased paint; inner nodes only recurse.
         */
        public void draw(Canvas canvas, float x, float y, int level) {
            float size = getSize(level);
            float s = size / 2f;

            if (!hasChildren()) {
                if(color[3] > 0) {
                    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                    p.setColor(getColorInt());
                    canvas.drawRect(new RectF(x - s, y - s, x + s, y + s), p);
                    p.setStyle(Paint.Style.STROKE);
                    p.setColor(Color.BLACK);
                    canvas.drawRect(new RectF(x - s, y - s, x + s, y + s), p);
                }
            } else {
                s /= 2f;
                topLeft.draw(canvas, x - s, y - s, level + 1);
                topRight.draw(canvas, x + s, y - s, level + 1);
                bottomRight.draw(canvas, x + s, y + s, level + 1);
                bottomLeft.draw(canvas, x - s, y + s, level + 1);
            }
        }

        /**
         * Adds one PointQuad per visible leaf, holding its centre and full side, in order topLeft,
         * topRight, bottomRight, bottomLeft.
         */
        public void getDrawingList(List<PointQuad> points, float x, float y, int level) {
            float size = getSize(level);
            float s = size / 2f;

            if (!hasChildren()) {
                if(color[3] > 0)
                    points.add(new PointQuad(color, x, y, size));
            } else {
                s /= 2f;
                topLeft.getDrawingList(points, x - s, y - s, level + 1);
                topRight.getDrawingList(points, x + s, y - s, level + 1);
                bottomRight.getDrawingList(points, x + s, y + s, level + 1);
                bottomLeft.getDrawingList(points, x - s, y + s, level + 1);
            }
        }

        /**
         * A leaf yields a PointQuad2 with its single color at all four corners.
         */
        public void getDrawingList2(List<PointQuad2> points, float x, float y, int level) {
            float size = getSize(level);
            float s = size / 2f;

            if (!hasChildren()) {
                if(color[3] > 0)
                    points.add(new PointQuad2(color, color, color, color, x, y, size));
            } else {
                s /= 2f;
                topLeft.getDrawingList2(points, x - s, y - s, level + 1);
                topRight.getDrawingList2(points, x + s, y - s, level + 1);
                bottomRight.getDrawingList2(points, x + s, y + s, level + 1);
                bottomLeft.getDrawingList2(points, x - s, y + s, level + 1);

                // A node whose children are all leaves adds one more entry over its whole area,
                // using the children's colors as corner colors. That entry comes after the
                // children's entries and skips the transparency check.
                if(!topLeft.hasChildren()
                        && !topRight.hasChildren()
                        && !bottomRight.hasChildren()
                        && !bottomLeft.hasChildren()) {
                    points.add(new PointQuad2(topLeft.color, topRight.color, bottomRight.color, bottomLeft.color, x, y, size));
                }
            }
        }

        public void releaseChildren() {
            topLeft = null;
            topRight = null;
            bottomRight = null;
            bottomLeft = null;
        }
    }

    private static class PointQuad {
        float[] color;
        float x, y, size;

        public PointQuad(float[] color, float x, float y, float size) {
            this.color = color;
            this.x = x;
            this.y = y;
            this.size = size;
        }
    }

    /**
     * Separate RGBA per corner, matching the four color attributes bound in draw(GL10, int).
     */
    private static class PointQuad2 {
        float[] topLeft, topRight, bottomRight, bottomLeft;
        float x, y, size;

        public PointQuad2(float[] topLeft, float[] topRight, float[] bottomRight, float[] bottomLeft, float x, float y, float size) {
            this.topLeft = topLeft;
            this.topRight = topRight;
            this.bottomRight = bottomRight;
            this.bottomLeft = bottomLeft;
            this.x = x;
            this.y = y;
            this.size = size;
        }
    }

    /**
     * Rooted at level 1 with centre (SIZE/2, SIZE/2), initially fully transparent.
     */
    private static Node root = new Node(new float[]{0,0,0,0});

    /**
     * The size argument is used as the circle's radius.
     */
    public static void addCircle(float x, float y, float size, float[] color) {
        root.addCircle(x, y, size, color, SIZE / 2, SIZE / 2, 1);
    }

    public static void clean() {
        root.clean();
    }

    public static void draw(Canvas canvas) {
        root.draw(canvas, SIZE/2, SIZE/2, 1);
    }

    /**
     * Created on the first draw(GL10, Context) call and reused afterwards.
     */
    private static GLProgram program;

    /**
     * Rebuilt on every draw(GL10, Context) call, with the buffer exactly fVertices.length floats
     * long.
     */
    protected static FloatBuffer vertexBuffer;
    protected static float[] fVertices;
    /**
     * Floats per vertex: x and y, four RGBA corner colors, and size, so 2 + 16 + 1 = 19 and the
     * stride is 76 bytes.
     */
    protected static int particleSize = 19;
    protected static int type = GL10.GL_POINTS;

    /**
     * Needs program, fVertices and vertexBuffer already built, as draw(GL10, Context) does.
     * numberOfParticles must not exceed fVertices.length / particleSize.
     */
    public static void draw(GL10 gl, int numberOfParticles) {
        final int MATRIX_OFFSET = 0;

        ProgramManager.save();

        ProgramManager.set(program);

        // Rewinds so the copy starts at index 0 whatever position earlier attribute setup left.
        vertexBuffer.rewind();
        vertexBuffer.put(fVertices).position(0);

        ProgramManager.setUniformMatrix4fv("u_MVPMatrix", 1, false, GLMatrix.getMVPMatrix(), MATRIX_OFFSET);

        // Each pointer starts at the buffer's current position, so positions 0, 2, 6, 10, 14 and
        // 18 select the fields within each 19-float vertex.
        vertexBuffer.position(0);
        ProgramManager.setVertexAttribPointer("a_Position", 2, GL10.GL_FLOAT, false, particleSize * 4, vertexBuffer);

        vertexBuffer.position(2);
        ProgramManager.setVertexAttribPointer("a_TLColor", 4, GL10.GL_FLOAT, false, particleSize * 4, vertexBuffer);

        vertexBuffer.position(6);
        ProgramManager.setVertexAttribPointer("a_TRColor", 4, GL10.GL_FLOAT, false, particleSize * 4, vertexBuffer);

        vertexBuffer.position(10);
        ProgramManager.setVertexAttribPointer("a_BRColor", 4, GL10.GL_FLOAT, false, particleSize * 4, vertexBuffer);

        vertexBuffer.position(14);
        ProgramManager.setVertexAttribPointer("a_BLColor", 4, GL10.GL_FLOAT, false, particleSize * 4, vertexBuffer);

        vertexBuffer.position(18);
        ProgramManager.setVertexAttribPointer("a_Size", 1, GL10.GL_FLOAT, false, particleSize * 4, vertexBuffer);

        // One and one-minus-source-alpha blending, the usual mode for premultiplied-alpha colors.
        GL.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        GL.glDrawArrays(type, 0, numberOfParticles);

        ProgramManager.restore();
    }

    /**
     * Flattens the tree with getDrawingList2 into new arrays on each call, then draws one point
     * per quad; e.g. 3 quads give 57 floats and a 228-byte buffer.
     */
    public static void draw(GL10 gl, Context context) {
        if(program == null) {
            program = new GLProgram(context) {

                @Override
                protected String getFragmentShader(Context context) {
                    return readTextFileFromRawResource(context, R.raw.qt_fragment_shader);
                }

                @Override
                protected String getVertexShader(Context context) {
                    return readTextFileFromRawResource(context, R.raw.qt_vertex_shader);
                }
            };
        }

        List<PointQuad2> points = new ArrayList<PointQuad2>();
        root.getDrawingList2(points, SIZE / 2, SIZE / 2, 1);

        fVertices = new float[points.size() * particleSize];
        // GL reads the buffer directly, so it must be direct and in native byte order, four bytes
        // per float.
        vertexBuffer = ByteBuffer.allocateDirect(fVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

        PointQuad2 p;
        for(int i=0; i<points.size(); i++) {
            p = points.get(i);
            // Field order must match the offsets in draw(GL10, int): corner colors run topLeft,
            // topRight, bottomRight, bottomLeft.
            fVertices[particleSize * i + 0] = p.x;
            fVertices[particleSize * i + 1] = p.y;
            fVertices[particleSize * i + 2] = p.topLeft[0];
            fVertices[particleSize * i + 3] = p.topLeft[1];
            fVertices[particleSize * i + 4] = p.topLeft[2];
            fVertices[particleSize * i + 5] = p.topLeft[3];
            fVertices[particleSize * i + 6] = p.topRight[0];
            fVertices[particleSize * i + 7] = p.topRight[1];
            fVertices[particleSize * i + 8] = p.topRight[2];
            fVertices[particleSize * i + 9] = p.topRight[3];
            fVertices[particleSize * i + 10] = p.bottomRight[0];
            fVertices[particleSize * i + 11] = p.bottomRight[1];
            fVertices[particleSize * i + 12] = p.bottomRight[2];
            fVertices[particleSize * i + 13] = p.bottomRight[3];
            fVertices[particleSize * i + 14] = p.bottomLeft[0];
            fVertices[particleSize * i + 15] = p.bottomLeft[1];
            fVertices[particleSize * i + 16] = p.bottomLeft[2];
            fVertices[particleSize * i + 17] = p.bottomLeft[3];
            fVertices[particleSize * i + 18] = p.size;
        }

        draw(gl, points.size());
    }
}
