/*
 * Builds a ring of chain links around each brush head and batches the rings for drawing as one
 * GL_LINE_LOOP. While the inherited setup flag is set, drawHead calls setup and clears the flag.
 * Setup creates numberOfChainLinks links at evenly spaced angles with random radii and writes ring
 * 0. Otherwise drawHead calls update, which nudges the link angles, rewrites the ring in slot
 * index and swaps the vertex buffers. After iterations rings, finishDrawing uploads fVertices,
 * draws every slot and zeroes all colours. Each vertex is 8 floats: x, y, premultiplied r, g, b,
 * alpha, then size and angle.
 */
package com.dalvetec.bristle.brushes;

import android.opengl.GLES20;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLMatrix;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.geometry.Line;
import com.dalvetec.infinitestudio.geometry.Point;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Brush that draws a ring of chain links around the head. Each head writes one ring of
 * numberOfChainLinks vertices, and the rings are buffered until `iterations` heads have been
 * written or finishDrawing runs.
 */
public class ChainBrush extends RealParticlesBrush {

    /**
     * Links of the current stroke, created by setup; update reads this array, so setup must run
     * first. The last element is the same object as the first.
     */
    ChainLink[] chainLinks;
    private int numberOfChainLinks = 20;
    /**
     * Rings buffered per flush; with 20 links this gives 20 * 10 = 200 vertices from
     * getNumberOfParticles.
     */
    private int iterations = 10;

    /**
     * Ring slot being written. Link i of ring k starts at float (k * numberOfChainLinks + i) * 8,
     * so ring 3, link 5 starts at (60 + 5) * 8 = 520.
     */
    private int index = 0;

    @Override
    protected void drawParticles(GL10 gl) {
        //shader
        ProgramManager.setUniformMatrix4fv("u_MVPMatrix", 1, false, GLMatrix.getMVPMatrix(), 0);
        ProgramManager.setUniform4f("u_Color", 0f, 0f, 0f, .5f);
        //Vertex positions
        vertexBuffer.position(0);
        // Stride is 8 floats * 4 bytes = 32. The buffer position set before each pointer call is
        // that attribute's float offset within a vertex (0, 2, 6, 7).
        ProgramManager.setVertexAttribPointer("a_Position", 2, GLES20.GL_FLOAT, false, getParticleLength() * 4, vertexBuffer);
        //Vertex colors
        vertexBuffer.position(2);
        ProgramManager.setVertexAttribPointer("a_Color", 4, GLES20.GL_FLOAT, false, getParticleLength() * 4, vertexBuffer);
        //Vertex sizes
        vertexBuffer.position(6);
        ProgramManager.setVertexAttribPointer("a_Size", 1, GLES20.GL_FLOAT, false, getParticleLength() * 4, vertexBuffer);
        //Vertex angles
        vertexBuffer.position(7);
        ProgramManager.setVertexAttribPointer("a_Angle", 1, GLES20.GL_FLOAT, false, getParticleLength() * 4, vertexBuffer);
        //Shader data
        sendExtraDataToProgram();
        //bind texture
        GL.glActiveTexture(GLES20.GL_TEXTURE0);
        GL.glBindTexture(GLES20.GL_TEXTURE_2D, baseTexture.id);
        ProgramManager.setUniform1i("u_Texture0", 0);
        //Glow mode
        if(glow) {
            // Glow adds source colour weighted by its alpha. Otherwise colours are treated as
            // premultiplied, which is why vertices store rgb times alpha.
            GL.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        } else {
            GL.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        }
        //line width for line primitives
        if(type != 0) {
            // GL_POINTS is 0, so a width is set only for line types such as GL_LINE_LOOP.
            GL.glLineWidth(lineWidth);
        }
        // Draws all getNumberOfParticles slots as one loop, including slots not rewritten since
        // the last flush, which hold zeroed colours.
        GL.glDrawArrays(type, 0, getNumberOfParticles());
    }

    @Override
    public void finishDrawing(GL10 gl, boolean changeSize) {
        // Draw whatever rings have been written since the last flush; none are pending while
        // index is 0. drawHead resets index to 0 after this call returns.
        if(index == 0) {
            return;
        }
        // Copies into tempBuffer before the swap so the buffer handed to drawParticles holds the
        // latest rings; the old vertexBuffer becomes the next scratch buffer.
        tempBuffer.rewind();
        tempBuffer.put(fVertices).position(0);
        //Swap the vertex buffers
        FloatBuffer buffer = vertexBuffer;
        vertexBuffer = tempBuffer;
        tempBuffer = buffer;
        //Draw the particles
        drawParticles(gl);
        //Clear vertex colors
        for(int i = 0; i < getNumberOfParticles(); i++) {
            // Only colours are zeroed, so slots not rewritten before the next flush keep their old
            // positions but carry no colour.
            fVertices[getParticleLength() * i + 2] = 0.0f;
            fVertices[getParticleLength() * i + 3] = 0.0f;
            fVertices[getParticleLength() * i + 4] = 0.0f;
            fVertices[getParticleLength() * i + 5] = 0.0f;
        }
    }

    @Override
    public void drawHead(GL10 gl, float x, float y, float size, float rotation, float tilt, float[] color, float pressure, boolean translate, boolean preview) {
        if(setup) {
            // Size is scaled by TEXTURE_SIZE and rotation converted from degrees to radians before
            // being used as the ring radius scale and angle offset.
            setup(x, y, color, size * TEXTURE_SIZE, (float) Math.toRadians(rotation));
            setup = false;
        } else {
            update(x, y, color, size * TEXTURE_SIZE, (float) Math.toRadians(rotation));
        }
        // Setup wrote slot 0, so this first increment makes the next update write slot 1.
        index++;
        // With iterations 10, the head that brings index to 10 flushes all 200 vertices, and the
        // next update writes slot 0 again.
        if(index >= iterations) {
            finishDrawing(gl, false);
            index = 0;
        }
    }

    @Override
    public ProgramConstructor.ProgramSection getHeadProgram() {
        return new ProgramConstructor.ProgramSection() {
            @Override
            public boolean meetsCondition() {
                return true;
            }

            @Override
            public List<ProgramConstructor.ProgramVariable> getVariables() {
                List<ProgramConstructor.ProgramVariable> variables = new ArrayList<>();

                variables.add(new ProgramConstructor.ProgramVariable("u_Color", 4, 1));
                variables.add(new ProgramConstructor.ProgramVariable("v_Color", 4, 2));
                variables.add(new ProgramConstructor.ProgramVariable("v_Angle", 1, 2));
                variables.add(new ProgramConstructor.ProgramVariable("headAndColor", 4, 0));

                return variables;
            }

            @Override
            public String getMain() {
                StringBuilder main = new StringBuilder();

                // The head colour is just the interpolated vertex colour; this section samples no
                // texture.
                ProgramConstructor.addLine(main, "headAndColor = v_Color;");

                return main.toString();
            }
        };
    }

    @Override
    public void loadDefaultSettings() {
        super.loadDefaultSettings();
        headSettings.spacing = 0.02f;
        strokeSettings.taper = 1f;
    }

    @Override
    public int getNumberOfParticles() {
        return numberOfChainLinks * iterations;
    }

    @Override
    public int getParticleLength() {
        return 8;
    }

    public ChainBrush() {
        super();
    }

    @Override
    public void init(GL10 gl) {
        super.init(gl);
        // All buffered vertices are drawn as a single closed line loop.
        this.type = GLES20.GL_LINE_LOOP;
        strokeSettings.maximumSize = 4;
        overrideDraw = false;
        // Set after super.init; it replaces the 0.02 from loadDefaultSettings only if init runs
        // later.
        this.headSettings.spacing = 0.01f;
    }

    @Override
    public void setup(float x, float y, float[] currentColor, float currentSize, float currentAngle) {
        index = 0;
        // Clears the colours of every slot so rings left from an earlier stroke stay invisible
        // until overwritten.
        for(int i = 0; i < getNumberOfParticles(); i++) {
            fVertices[getParticleLength() * i + 2] = 0.0f;
            fVertices[getParticleLength() * i + 3] = 0.0f;
            fVertices[getParticleLength() * i + 4] = 0.0f;
            fVertices[getParticleLength() * i + 5] = 0.0f;
        }

        chainLinks = new ChainLink[numberOfChainLinks];
        for(int i = 0; i < chainLinks.length; i++) {
            // Link i sits at angle 2π·i/20, so link 5 is at π/2, with a random radius in [0.5, 1)
            // of the head size.
            ChainLink link = new ChainLink((float) (Math.PI * ((float) i/chainLinks.length) * 2), (float) (.5 + Math.random() * .5));
            chainLinks[i] = link;
        }
        Point center = new Point(x, y);
        for(int i = 0; i < chainLinks.length - 1; i++) {
            ChainLink link = chainLinks[i];
            // Each link is placed by Line.project from the head, using radius times currentSize
            // and link angle plus head rotation. The last link is skipped because it is replaced
            // just below.
            Point point = Line.project(center, link.radius * currentSize, link.angle + currentAngle);
            link.x = point.x;
            link.y = point.y;
        }
        // close the loop by reusing the first link
        chainLinks[chainLinks.length - 1] = chainLinks[0];

        for(int i = 0; i < chainLinks.length; i++) {
            ChainLink link = chainLinks[i];
            fVertices[(index * numberOfChainLinks + i) * getParticleLength() + 0] = link.x;
            fVertices[(index * numberOfChainLinks + i) * getParticleLength() + 1] = link.y;
            // Setup writes every link at full alpha with rgb premultiplied; only update dims the
            // odd links.
            fVertices[(index * numberOfChainLinks + i) * getParticleLength() + 2] = currentColor[0] * currentColor[3];
            fVertices[(index * numberOfChainLinks + i) * getParticleLength() + 3] = currentColor[1] * currentColor[3];
            fVertices[(index * numberOfChainLinks + i) * getParticleLength() + 4] = currentColor[2] * currentColor[3];
            fVertices[(index * numberOfChainLinks + i) * getParticleLength() + 5] = currentColor[3];
        }

        // Setup fills vertexBuffer directly, without the tempBuffer swap that update uses.
        vertexBuffer.rewind();
        vertexBuffer.put(fVertices).position(0);
    }

    @Override
    public void update(float x, float y, float[] currentColor, float currentSize, float currentAngle) {
        Point center = new Point(x, y);
        for(int i = 0; i < chainLinks.length; i++) {
            ChainLink link = chainLinks[i];
            // Each link drifts by up to 0.01 radians per head. The shared first/last object is
            // visited twice, so it can drift up to twice as far.
            link.angle += 0.01f * Math.random();
            Point point = Line.project(center, link.radius * currentSize, link.angle + currentAngle);
            link.x = point.x;
            link.y = point.y;
        }

        for(int i = 0; i < chainLinks.length; i++) {
            ChainLink link = chainLinks[i];
            float alpha = currentColor[3];
            // Odd links get 10% of the alpha, so alpha 0.8 becomes 0.08, alternating strong and
            // faint links around the ring.
            if(i%2 != 0) {
                alpha *= 0.1f;
            }
            fVertices[(index * numberOfChainLinks + i) * getParticleLength() + 0] = link.x;
            fVertices[(index * numberOfChainLinks + i) * getParticleLength() + 1] = link.y;
            fVertices[(index * numberOfChainLinks + i) * getParticleLength() + 2] = currentColor[0] * alpha;
            fVertices[(index * numberOfChainLinks + i) * getParticleLength() + 3] = currentColor[1] * alpha;
            fVertices[(index * numberOfChainLinks + i) * getParticleLength() + 4] = currentColor[2] * alpha;
            fVertices[(index * numberOfChainLinks + i) * getParticleLength() + 5] = alpha;
        }
        tempBuffer.rewind();
        tempBuffer.put(fVertices).position(0);
        //Swap the vertex buffers
        FloatBuffer buffer = vertexBuffer;
        vertexBuffer = tempBuffer;
        tempBuffer = buffer;
    }

    /**
     * State of one link: angle and radius relative to the head, plus its last projected x and y.
     */
    protected class ChainLink {
        float x, y, angle, radius;

        public ChainLink(float angle, float radius) {
            this.angle = angle;
            this.radius = radius;
        }

        /**
         * Returns a new link with the same angle, radius and position.
         */
        public ChainLink copy() {
            ChainLink link = new ChainLink(angle, radius);
            link.x = x;
            link.y = y;

            return link;
        }
    }

}
