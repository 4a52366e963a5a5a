/*
 * Collects stroke segments as vertex pairs and draws them in batches as GL_LINES. drawLine writes
 * both endpoints with premultiplied colour into fVertices. Once 80 vertices (40 segments) are
 * held, or whenever finishDrawing is called, the array is copied into tempBuffer, the buffers are
 * swapped, all 80 slots are drawn with their colours then zeroed, and index restarts at 0. The
 * settings dialog adds a lineWidth slider that is shown only in advanced mode.
 */
package com.dalvetec.bristle.brushes;

import android.app.Activity;
import android.opengl.GLES20;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLMatrix;
import com.dalvetec.bristle.GraphicsRenderer;
import com.dalvetec.bristle.R;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.Main;
import com.dalvetec.infinitestudio.ui.CustomSeekBar;
import com.dalvetec.infinitestudio.ui.UIManager;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Brush that draws its stroke segments as GL lines
 */
public class ParticleLineBrush extends RealParticlesBrush {

    @Override
    protected void drawParticles(GL10 gl) {
        //shader
        ProgramManager.setUniformMatrix4fv("u_MVPMatrix", 1, false, GLMatrix.getMVPMatrix(), 0);
        ProgramManager.setUniform4f("u_Color", 0f, 0f, 0f, .5f);
        //Vertex positions
        vertexBuffer.position(0);
        // Each vertex spans 8 floats, so the stride is 32 bytes. The buffer position set before
        // each call is that attribute's float offset (0, 2, 6, 7).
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
            // Glow adds colour weighted by alpha. The other branch expects premultiplied colours,
            // which is what drawLine writes.
            GL.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        } else {
            GL.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        }
        //line width for line primitives
        if(type != 0) {
            // Points (type 0) take no line width; GL_LINES always passes this check.
            GL.glLineWidth(lineWidth);
        }
        // Draws all 80 slots; slots not written since the last flush have zero colour.
        GL.glDrawArrays(type, 0, getNumberOfParticles());
    }

    @Override
    public void drawLine(GL10 gl, float x1, float y1, float x2, float y2, float size, float[] color) {
        fVertices[index * getParticleLength() + 0] = x1;
        fVertices[index * getParticleLength() + 1] = y1;
        // Rgb is stored multiplied by alpha, so colour (1, 0.5, 0, 0.4) becomes (0.4, 0.2, 0,
        // 0.4).
        fVertices[index * getParticleLength() + 2] = color[0] * color[3];
        fVertices[index * getParticleLength() + 3] = color[1] * color[3];
        fVertices[index * getParticleLength() + 4] = color[2] * color[3];
        fVertices[index * getParticleLength() + 5] = color[3];
        index++;
        fVertices[index * getParticleLength() + 0] = x2;
        fVertices[index * getParticleLength() + 1] = y2;
        fVertices[index * getParticleLength() + 2] = color[0] * color[3];
        fVertices[index * getParticleLength() + 3] = color[1] * color[3];
        fVertices[index * getParticleLength() + 4] = color[2] * color[3];
        fVertices[index * getParticleLength() + 5] = color[3];
        index++;

        // Index rises by 2 and 80 is even, so it lands exactly on 80 and the flush runs before any
        // write past the array.
        if(index >= getNumberOfParticles()) {
            finishDrawing(gl, false);
        }
    }

    @Override
    public void finishDrawing(GL10 gl, boolean changeSize) {
        // Nothing has been written since the last flush.
        if(index < 1) {
            return;
        }
        // The latest data goes into tempBuffer, which becomes vertexBuffer for drawParticles; the
        // old buffer is reused on the next flush.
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
            // Only colours are zeroed, so old positions stay but draw with no colour until
            // overwritten.
            fVertices[getParticleLength() * i + 2] = 0.0f;
            fVertices[getParticleLength() * i + 3] = 0.0f;
            fVertices[getParticleLength() * i + 4] = 0.0f;
            fVertices[getParticleLength() * i + 5] = 0.0f;
        }
        // The next segment starts again at slot 0.
        index = 0;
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

                // The output colour is the interpolated vertex colour.
                ProgramConstructor.addLine(main, "headAndColor = v_Color;");

                return main.toString();
            }
        };
    }

    @Override
    public void loadDefaultSettings() {
        super.loadDefaultSettings();
    }

    @Override
    public int getNumberOfParticles() {
        // 80 vertices, so 40 segments per batch.
        return 80;
    }

    @Override
    public int getParticleLength() {
        // Vertex layout: x, y, r, g, b, a, size, angle.
        return 8;
    }

    public ParticleLineBrush() {
        super();
    }

    @Override
    public void init(GL10 gl) {
        super.init(gl);
        // Each pair of vertices forms its own segment, matching the two writes per drawLine call.
        this.type = GLES20.GL_LINES;
        // Default width 1, which the slider shows as progress 10.
        this.lineWidth = 1f;
        overrideDraw = false;
    }

    /**
     * Vertex slot for the next write; it is always even between drawLine calls.
     */
    private int index = 0;

    @Override
    public void setupDialog(Activity activity, ViewGroup parent, View.OnClickListener onClickListener) {

        super.setupDialog(activity, parent, onClickListener);

        LayoutInflater inflater = activity.getLayoutInflater();

        View view = inflater.inflate(R.layout.settings_brush_particle_lines, null);

        parent.addView(view);

        final TextView lineSizeValue = (TextView) view.findViewById(R.id.line_size_seek_value);
        CustomSeekBar lineSizeSeek = (CustomSeekBar) view.findViewById(R.id.line_size_seek);
        // Progress 0 to 100 maps to a line width of 0.1 to 10, since GL rejects a width of 0.
        lineSizeSeek.setMax(100);

        UIManager.setSliderControl(activity, lineSizeSeek, new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 25 gives width 2.5, and progress 0 is raised to width 0.1. The label
                // shows the raw progress, not the width.
                lineWidth = ((float)Math.max(progress, 1))/10f;
                lineSizeValue.setText(progress + "");

                // Flags the brush preview for redraw and posts an empty message to Main.handler.
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                GraphicsRenderer.refreshBrushPreview = true;
                Main.handler.sendEmptyMessage(2);
            }
        });

        // Shows the current width, so width 2.5 sets progress 25.
        lineSizeSeek.setProgress((int)(lineWidth * 10f));
    }

    @Override
    public void handleAdvancedSettings(View view, boolean advanced) {
        // The line size rows show only in advanced mode and are otherwise removed from the layout.
        int layoutVisibility = advanced ? View.VISIBLE : View.GONE;

        view.findViewById(R.id.brush_settings_line_size_text_row).setVisibility(layoutVisibility);
        view.findViewById(R.id.brush_settings_line_size_seek_row).setVisibility(layoutVisibility);
    }

    @Override
    public boolean needsAntiAliasing() {
        return true;
    }

}
