/*
 * Batches brush dabs into a single textured triangle draw instead of drawing each head separately.
 * drawHead only records a key point with premultiplied colour, position, scale, angle and a
 * normalised stroke length. finishDrawing turns each key point into a rotated, scaled quad of six
 * vertices. It flattens these into direct float buffers, binds the brush texture and attributes,
 * issues one glDrawArrays call and clears the batch. The head shader section rotates each
 * fragment's texture lookup about the texture centre by u_HeadAngle and tints it with the vertex
 * colour.
 */
package com.dalvetec.bristle.brushes;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLMatrix;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.color.PaintManager;
import com.dalvetec.infinitestudio.geometry.Point;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class FastBrush extends Standard {

    /**
     * Dabs gathered since the last finishDrawing. It is cleared after each batch is drawn, and
     * replaced with a new list on destroy.
     */
    ArrayList<KeyPoint> keyPoints = new ArrayList<KeyPoint>();
    Matrix m = new Matrix();

    @Override
    public void drawHead(GL10 gl, float x, float y, float scale, float angle, float curve, float[] color, float tLength, float length, boolean second, boolean final_head){
        // Premultiplies RGB by alpha in the caller's array, which the key point then holds by
        // reference, not as a copy.
        color[0] = color[0] * color[3];
        color[1] = color[1] * color[3];
        color[2] = color[2] * color[3];
        // The stored length is scaled against the current stroke size, and finishDrawing uses it
        // as the horizontal texture coordinate for this dab.
        keyPoints.add(new KeyPoint(x, y, scale, angle, color, length / (strokeSettings.getSize(PaintManager.width) / 100F * 10004F)));
    }

    @Override
    public void destroy() {
        super.destroy();
        keyPoints = new ArrayList<KeyPoint>();
    }

    @Override
    public void finishDrawing(GL10 gl, boolean squish) {
        // With no recorded dabs, nothing is built or drawn and the previous model buffers stay as
        // they were.
        if(!keyPoints.isEmpty()) {
            ArrayList<Vertex> verts = new ArrayList<Vertex>();
            for (int i = 0; i < keyPoints.size(); i++) {
                KeyPoint p = keyPoints.get(i);
                // Each dab samples a narrow band of 0.01 in u centred on its normalised length,
                // while v spans the full 0..1.
                float startLength = p.tLength - 0.005F;
                float endLength = p.tLength + 0.005F;

                Point tl = new Point(-TEXTURE_SIZE / 2.0F, -TEXTURE_SIZE / 2.0F);
                Point tr = new Point(TEXTURE_SIZE / 2.0F, -TEXTURE_SIZE / 2.0F);
                Point br = new Point(TEXTURE_SIZE / 2.0F, TEXTURE_SIZE / 2.0F);
                Point bl = new Point(-TEXTURE_SIZE / 2.0F, TEXTURE_SIZE / 2.0F);
                // The square of side TEXTURE_SIZE starts centred on the dab, then is rotated and
                // scaled about the dab centre, so scaling never moves the quad away from the
                // point.
                m.setTranslate(p.x, p.y);
                m.postRotate(p.angle, p.x, p.y);
                m.postScale(p.scale, p.scale, p.x, p.y);
                tl.transform(m);
                tr.transform(m);
                br.transform(m);
                bl.transform(m);

                // The two triangles tl-tr-bl and bl-tr-br cover the quad, giving six vertices per
                // key point.
                verts.add(new Vertex(tl, new Point(startLength, 0), p.color));
                verts.add(new Vertex(tr, new Point(endLength, 0), p.color));
                verts.add(new Vertex(bl, new Point(startLength, 1), p.color));

                verts.add(new Vertex(bl, new Point(startLength, 1), p.color));
                verts.add(new Vertex(tr, new Point(endLength, 0), p.color));
                verts.add(new Vertex(br, new Point(endLength, 1), p.color));
            }

            // Each vertex packs two position floats, two texture floats and four colour floats, so
            // three key points give 18 vertices, arrays of 36, 36 and 72 floats, and an 18-vertex
            // draw.
            int cols = verts.size();
            float[] vertices = new float[cols * 2];
            float[] texCoords = new float[cols * 2];
            float[] colors = new float[cols * 4];
            int vi = 0;
            int ci = 0;

            for (int x = 0; x < cols; x ++) {
                Vertex v = verts.get(x);
                vertices[vi] = v.pos.x; texCoords[vi] = v.tex.x; vi ++;
                vertices[vi] = v.pos.y; texCoords[vi] = v.tex.y; vi ++;
                colors[ci] = v.color[0]; ci ++;
                colors[ci] = v.color[1]; ci ++;
                colors[ci] = v.color[2]; ci ++;
                colors[ci] = v.color[3]; ci ++;
            }

            createModel(vertices, texCoords, colors, cols);

            draw(gl);

            // Clearing after the draw makes each finishDrawing call render only the dabs recorded
            // since the previous one.
            keyPoints.clear();
        }
    }

    @Override
    public void draw(Canvas canvas) {

    }

    private FloatBuffer mVerticesBuffer;
    private FloatBuffer mTextureCoordinatesBuffer;
    private FloatBuffer mColorBuffer;
    private ShortBuffer mIndicesBuffer;
    private int verticeCount;

    /**
     * The vertex count must match the arrays' length divided by their component counts (2, 2 and
     * 4), because draw passes it straight to glDrawArrays.
     */
    public void createModel(float[] coords, float[] tcoords, float[] colors, int vertexes) {
        verticeCount = vertexes;
        mVerticesBuffer = makeFloatBuffer(coords);
        mTextureCoordinatesBuffer = makeFloatBuffer(tcoords);
        mColorBuffer = makeFloatBuffer(colors);
    }

    public FloatBuffer makeFloatBuffer(float[] arr) {
        // OpenGL reads client arrays as raw memory, so the buffer is direct and in native byte
        // order; rewinding to 0 makes reads start at the first element.
        ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(arr);
        fb.position(0);
        return fb;
    }

    protected ShortBuffer makeShortBuffer(short[] arr) {
        ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
        bb.order(ByteOrder.nativeOrder());
        ShortBuffer ib = bb.asShortBuffer();
        ib.put(arr);
        ib.position(0);
        return ib;
    }

    public void draw(GL10 gl) {
        // Attributes and the texture must be bound before glDrawArrays, which draws the vertices
        // as independent triangles.
        sendDataToProgram(gl);
        GL.glDrawArrays(GL10.GL_TRIANGLES, 0, verticeCount);
    }

    private void sendDataToProgram(GL10 gl) {
        ProgramManager.setUniformMatrix4fv("u_MVPMatrix", 1, false, GLMatrix.getMVPMatrix(), 0);

        // Set the active texture unit to texture unit 0.
        GL.glActiveTexture(GL10.GL_TEXTURE0);

        // Binding the brush texture to unit 0 and setting the u_Texture0 sampler to 0 link the
        // shader's texture lookups to this texture.
        GL.glBindTexture(GL10.GL_TEXTURE_2D, baseTexture.id);

        ProgramManager.setUniform1i("u_Texture0", 0);

        // Positions are rewound before each pointer is set, so a buffer whose position has moved
        // still feeds from its first element.
        mVerticesBuffer.position(0);
        ProgramManager.setVertexAttribPointer("a_Position", 2, GL10.GL_FLOAT, false, 0, mVerticesBuffer);

        mTextureCoordinatesBuffer.position(0);
        ProgramManager.setVertexAttribPointer("a_TexCoordinate", 2, GL10.GL_FLOAT, false, 0, mTextureCoordinatesBuffer);

        mColorBuffer.position(0);
        ProgramManager.setVertexAttribPointer("a_Color", 4, GL10.GL_FLOAT, false, 0, mColorBuffer);
    }


    @Override
    public ProgramConstructor.ProgramSection getHeadProgram() {

        // Always included, since meetsCondition returns true unconditionally.
        ProgramConstructor.ProgramSection headSection =
                new ProgramConstructor.ProgramSection() {
                    @Override
                    public boolean meetsCondition() {
                        return true;
                    }

                    @Override
                    public List<ProgramConstructor.ProgramVariable> getVariables() {

                        List<ProgramConstructor.ProgramVariable> vars =
                                new ArrayList<>();
                        vars.add(new ProgramConstructor.ProgramVariable("u_Texture0", 6, 1));
                        vars.add(new ProgramConstructor.ProgramVariable("v_TexCoordinate", 2, 2));
                        vars.add(new ProgramConstructor.ProgramVariable("v_Color", 4, 2));
                        vars.add(new ProgramConstructor.ProgramVariable("headAndColor", 4, 0));
                        vars.add(new ProgramConstructor.ProgramVariable("u_HeadAngle", 1, 1));
                        vars.add(new ProgramConstructor.ProgramVariable("texCoordinate", 2, 0));
                        vars.add(new ProgramConstructor.ProgramVariable("theta", 1, 0));
                        vars.add(new ProgramConstructor.ProgramVariable("s", 1, 0));
                        vars.add(new ProgramConstructor.ProgramVariable("c", 1, 0));
                        vars.add(new ProgramConstructor.ProgramVariable("m", 1, 0));

                        return vars;
                    }

                    @Override
                    public String getMain() {
                        StringBuilder head = new StringBuilder();
                        // Shifts the coordinate so it is centred on 0, turns it into an angle and
                        // distance, adds u_HeadAngle, converts back, then shifts it into 0..1
                        // again. This rotates the sampled head about the texture centre, and
                        // v_Color then tints the result.
                        ProgramConstructor.addLine(head, "texCoordinate = v_TexCoordinate;");
                        ProgramConstructor.addLine(head, "texCoordinate -= .5;");
                        ProgramConstructor.addLine(head, "theta = atan(texCoordinate.y, texCoordinate.x) + u_HeadAngle;");
                        ProgramConstructor.addLine(head, "s = sin(theta);");
                        ProgramConstructor.addLine(head, "c = cos(theta);");
                        ProgramConstructor.addLine(head, "m = length(texCoordinate);");
                        ProgramConstructor.addLine(head, "texCoordinate.x = m * c;");
                        ProgramConstructor.addLine(head, "texCoordinate.y = m * s;");
                        ProgramConstructor.addLine(head, "texCoordinate += .5;");
                        ProgramConstructor.addLine(head, "headAndColor = v_Color * texture2D(u_Texture0, texCoordinate);");
                        return head.toString();
                    }
                };

        return headSection;
    }

    /**
     * Holds references to the given points and colour, and several vertices of a quad share the
     * same corner Point objects.
     */
    private class Vertex{

        Point pos = new Point(0, 0);
        Point tex = new Point(0, 0);
        float[] color = new float[4];

        public Vertex(Point p, Point t, float[] c){
            pos = p;
            tex = t;
            color = c;
        }

    }

    private class KeyPoint extends Point {
        float scale;
        float angle;
        float[] color;
        float tLength;

        /**
         * Leaves scale, angle and tLength at zero and color null.
         */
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

}
