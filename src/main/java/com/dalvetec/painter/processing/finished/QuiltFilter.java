/*
 * Tiles the stroke texture across the canvas, repeating it more times as value rises. drawProgram
 * renders a full pass of this filter's program into the main framebuffer. populateProgram supplies
 * the sampling code, with the tile count written into the shader source as a literal.
 */
package com.dalvetec.painter.processing.finished;

import android.opengl.GLES20;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.programs.PainterProgramManager;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class QuiltFilter extends GLFilter {
	
	public QuiltFilter() {
		super();
		// The default of 0 gives size 1 and offset 0, so the texture is sampled once, untiled.
		value = 0;
	}

	@Override
	public void drawProgram(GL10 gl, GLDrawable drawableCanvas, int main, int adjustment, int stroke, int tempTex) {
		PainterGraphicsRenderer.setFrameBuffer(gl, main);
		
		// Clears main to transparent black before drawing into it.
		GL.glClearColor(0, 0, 0, 0);
		GL.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		
		// The current program is saved before switching and restored after drawing, so callers
		// keep whichever program they had set.
		PainterProgramManager.save();
		PainterProgramManager.set(getProgram());
		sendDataToProgram(adjustment, tempTex);
		drawableCanvas.draw(gl);
		PainterProgramManager.restore();
	}

	@Override
	public void populateProgram(List<ProgramConstructor.ProgramSection> sections) {
		sections.add(new ProgramConstructor.ProgramSection() {
			@Override
			public boolean meetsCondition() {
				return true;
			}
			
			@Override
			public String getMain() {
				StringBuilder builder = new StringBuilder();
				ProgramConstructor.addLine(builder, "newColor = color;");
				// size runs from 1 at value 0 to 20 at value 1. offset works out to value / 20,
				// e.g. value 1 gives 20 repeats shifted by 0.05.
				float size = 1 + value * 19;
				float offset = (size - 1) / 19f / 20;
				// Texture coordinates past 1.0 are resolved by the stroke texture's wrap mode,
				// which decides whether the copies repeat.
				ProgramConstructor.addLine(builder, "newColor = texture2D(u_StrokeTexture, v_TexCoordinate.st * " + size + " + " + offset + ");");
				ProgramConstructor.addLine(builder, "color = newColor;");
				return builder.toString();
			}
			
			@Override
			public List<ProgramConstructor.ProgramVariable> getVariables() {
				List<ProgramConstructor.ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
				variables.add(new ProgramConstructor.ProgramVariable("u_StrokeTexture", 6, 1));
				variables.add(new ProgramConstructor.ProgramVariable("u_TextureSize", 2, 1));
				variables.add(new ProgramConstructor.ProgramVariable("v_TexCoordinate", 2, 2));
				variables.add(new ProgramConstructor.ProgramVariable("color", 4, 0));
				variables.add(new ProgramConstructor.ProgramVariable("newColor", 4, 0));
				return variables;
			}
		});
	}
}
