/*
 * Turns the filled ranges of a FloodFill into GL_LINES segments and draws them in the fill colour.
 * The constructor sizes the vertex array at two vertices per range, and addLine writes each range
 * as a horizontal segment offset by the canvas crop. Draw uploads the array, switches to the solid
 * program, sets a premultiplied colour and restores the previous program at the end.
 */
package com.dalvetec.bristle.brushes;

import android.graphics.Color;
import android.opengl.GLES20;

import com.dalvetec.bristle.CanvasView;
import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLMatrix;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.FloodFill;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Queue;

import javax.microedition.khronos.opengles.GL10;

/** GLES implementation of the flood fill line list */
public class FloodFiller {

    protected float[] fVertices;
    protected FloatBuffer vertexBuffer;

    private int index = 0;
    /**
     * Floats per vertex: x and y only.
     */
    protected int particleSize = 2;

    protected int numberOfParticles = 100;
    protected int type = GLES20.GL_LINES;

    private float lineWidth = 4f;

    private int color;

    public FloodFiller(GL10 gl, FloodFill filler) {

        Queue<FloodFill.FloodFillRange> lines = filler.getFilledRanges();

        // Exactly two vertices per range, so addLine never writes past the array. An empty queue
        // gives zero vertices, and draw then issues no draw calls.
        numberOfParticles = lines.size() * 2;
        this.color = filler.getFillColor();
        init();
        // Each segment is widened by half the line width at both ends. With cropLeft 0 and width
        // 4, a range from x 10 to 20 runs from 9 to 23 (±2, then +1).
        float offset = lineWidth/2f;
        for(FloodFill.FloodFillRange line : lines) {
            addLine(
                    CanvasView.cropLeft + line.startX - offset + 1,CanvasView.cropTop + line.Y + 1,
                    CanvasView.cropLeft + line.endX + offset + 1, CanvasView.cropTop + line.Y + 1
            );
        }

    }

    public void init() {
        fVertices = new float[numberOfParticles * particleSize];
        vertexBuffer = ByteBuffer.allocateDirect(fVertices.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public void addLine(float x1, float y1, float x2, float y2) {
        fVertices[index * particleSize + 0] = x1;
        fVertices[index * particleSize + 1] = y1;
        index++;
        fVertices[index * particleSize + 0] = x2;
        fVertices[index * particleSize + 1] = y2;
        index++;
    }

    public void draw(GL10 gl) {
        ProgramManager.save();
        ProgramManager.set(ProgramManager.solidProgram);
        vertexBuffer.rewind();
        vertexBuffer.put(fVertices).position(0);

        ProgramManager.setUniformMatrix4fv("u_MVPMatrix", 1, false, GLMatrix.getMVPMatrix(), 0);
        float r = (float) Color.red(color) / 255f;
        float g = (float) Color.green(color) / 255f;
        float b = (float) Color.blue(color) / 255f;
        float a = (float) Color.alpha(color) / 255f;
        //scale alpha down with the line width
        a = a / (lineWidth / 3f);
        r *= a;
        g *= a;
        b *= a;
        ProgramManager.setUniform4f("u_Color", r, g, b, a);

        vertexBuffer.position(0);
        ProgramManager.setVertexAttribPointer("a_Position", 2, GLES20.GL_FLOAT, false, particleSize * 4, vertexBuffer);

        GL.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        GL.glLineWidth(lineWidth);

        // Draws at most 500 vertices per call. Because 500 is even, GL_LINES pairs never split
        // across batches.
        for(int i = 0; i < numberOfParticles; i += 500) {
            GLES20.glDrawArrays(type, i, Math.min(500, numberOfParticles - i) );
        }

        ProgramManager.restore();
    }

}
