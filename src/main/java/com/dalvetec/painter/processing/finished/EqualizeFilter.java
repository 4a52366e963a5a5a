/*
 * Stretches each colour channel of the target so that its darkest and brightest sampled values map
 * to 0 and 1. On the first draw, drawProgram halves the target repeatedly into a chain of square
 * textures, once with a max shader and once with a min shader. It reads the final 1x1 pixel of
 * each chain into maxValues and minValues. populateProgram then bakes those numbers into the final
 * shader as constants, so the reduction must run before that shader is generated, and value blends
 * between the original and the equalized colour.
 */
package com.dalvetec.painter.processing.finished;

import static com.dalvetec.bristle.program.ProgramConstructor.addLine;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES30;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.OpenGLUtils;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.programs.PainterProgramManager;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class EqualizeFilter extends GLFilter {	
	
	/**
	 * Per-channel RGBA extremes in 0..1, read from the reduction chain; null until the first
	 * drawProgram fills them.
	 */
	float[] minValues = null;
	float[] maxValues = null;
	/**
	 * Fraction of the reduction levels drawn with the plain copy program before the max or min
	 * shader takes over; at 0 only the first level is a plain copy.
	 */
	float sampleSize = 0;
	
	public EqualizeFilter(){
		// Starts at 0 so the final blend leaves colours unchanged until a value is set.
		this.value = 0;
	}

	@Override
	public void drawProgram(GL10 gl, GLDrawable surface, int adjustmentBuffer, int adjustmentTexture, int tempBuffer, int tempTexture, int targetTexture) {
		// The reduction runs only while either array is null, so later draws reuse the cached
		// extremes.
		if(minValues == null || maxValues == null) {
			// Remembers the bound framebuffer so it can be rebound after the chain has drawn into
			// its own buffers.
			int[] previousBuffer = new int[1];
			GLES30.glGetIntegerv(GLES30.GL_FRAMEBUFFER_BINDING, previousBuffer, 0);
			// Number of halvings needed to shrink the canvas width down to one pixel
			int size = Camera.w;
			int minSize = 1;
			int times = 0;
			// For a width of 1024 this gives 10 halvings (512, 256, ... 1); for 1000 it gives 9,
			// since integer division goes 500, 250, 125, 62, 31, 15, 7, 3, 1.
			while(size > minSize) {
				size = size/2;
				times++;
			}
			int[] samplers = new int[times];
			int[] samplerBuffers = new int[times];
			GLDrawable[] samplerSurfaces = new GLDrawable[times];
			size = Camera.w;
			for(int i = 0; i < times; i++) {
				size = size/2;
				// Each level is a square of the halved width with its own texture, framebuffer and
				// drawable, and the last level is 1x1.
				samplers[i] = OpenGLUtils.createTargetTexture(gl, size, size);
				samplerBuffers[i] = OpenGLUtils.createFrameBuffer(gl, samplers[i]);
				samplerSurfaces[i] = new GLDrawable(gl, size, size, false);
				samplerSurfaces[i].setBounds(0, 0, size, size);
			}
			
			// Reduce the target step by step, keeping the maximum of each 2x2 block
			size = Camera.w;
			for(int i = 0; i < samplers.length; i++) {
				PainterProgramManager.save();
				// With sampleSize 0 the test is i > 0, so level 0 is a straight copy of the target
				// and every later level applies the max shader; with sampleSize 0.5 and 10 levels,
				// levels 0 to 5 copy and levels 6 to 9 take the maximum.
				PainterProgramManager.set(i > samplers.length*sampleSize ? getMaxProgram() : ProgramManager.simpleProgram);
				size = (int)(size/2f);
				PainterGraphicsRenderer.setFrameBuffer(gl, samplerBuffers[i]);
				GL.glClearColor(0, 0, 0, 0);
				GL.glClear(GLES30.GL_COLOR_BUFFER_BIT);
				// The shader uses this output size to space its four neighbour taps.
				ProgramManager.setUniform2f("u_TextureSize", size, size);
				// Level 0 reads the target texture and each later level reads the level before it,
				// so each pass works on the previous result.
				samplerSurfaces[i].draw(gl, i == 0 ? targetTexture : samplers[i-1]);
				PainterProgramManager.restore();
			}
			// After the loop the last, 1x1 level is still bound, so the pixel at the origin holds
			// the reduced maximum.
			Bitmap bm = OpenGLUtils.getBitmap(gl, 0, 0, 1, 1, false);
			int color = bm.getPixel(0, 0);
			maxValues = new float[]{Color.red(color)/255f, Color.green(color)/255f, Color.blue(color)/255f, Color.alpha(color)/255f};

			// Same reduction, keeping the minimum of each 2x2 block
			size = Camera.w;
			// Reuses the same textures; each level is cleared before drawing, so nothing from the
			// max pass remains.
			for(int i = 0; i < samplers.length; i++) {
				PainterProgramManager.save();
				PainterProgramManager.set(i > samplers.length*sampleSize ? getMinProgram() : ProgramManager.simpleProgram);
				size = (int)(size/2f);
				PainterGraphicsRenderer.setFrameBuffer(gl, samplerBuffers[i]);
				GL.glClearColor(0, 0, 0, 0);
				GL.glClear(GLES30.GL_COLOR_BUFFER_BIT);
				ProgramManager.setUniform2f("u_TextureSize", size, size);
				samplerSurfaces[i].draw(gl, i == 0 ? targetTexture : samplers[i-1]);
				PainterProgramManager.restore();
			}
			bm = OpenGLUtils.getBitmap(gl, 0, 0, 1, 1, false);
			color = bm.getPixel(0, 0);
			minValues = new float[]{Color.red(color)/255f, Color.green(color)/255f, Color.blue(color)/255f, Color.alpha(color)/255f};
			
			// Rebinds the caller's framebuffer before the temporary buffers and textures are
			// deleted.
			PainterGraphicsRenderer.setFrameBuffer(gl, previousBuffer[0]);
			GLES30.glDeleteFramebuffers(samplerBuffers.length, samplerBuffers, 0);
			GL.glDeleteTextures(samplers.length, samplers, 0);
		}
		
		PainterProgramManager.save();
		PainterProgramManager.set(getProgram());
		// Runs only after the extremes exist, since the equalize shader embeds them.
		sendDataToProgram(adjustmentTexture, targetTexture);
		surface.draw(gl);
		PainterProgramManager.restore();
	}
	
	/**
	 * Builds a fragment shader that writes the component-wise maximum of the texel and its right,
	 * upper and diagonal neighbours, spaced one output texel width apart. It installs that shader
	 * on the shared adjustment program, replacing the program's previous fragment shader on every
	 * call.
	 */
	public GLProgram getMaxProgram(){
		List<ProgramSection> adjSections = new ArrayList<ProgramSection>();
		adjSections.add(new ProgramSection() {			
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> vars = new ArrayList<ProgramVariable>();
				vars.add(new ProgramVariable("u_Texture0", 6, 1));
				vars.add(new ProgramVariable("u_TextureSize", 2, 1));
				vars.add(new ProgramVariable("v_TexCoordinate", 2, 2));
				
				return vars;
			}
			
			public String getMain() {
				StringBuilder program = new StringBuilder();
				addLine(program, "float ts = 1.0 / u_TextureSize.x;");
				addLine(program, "vec2 coord = v_TexCoordinate;");
				addLine(program, "vec4 c = texture2D(u_Texture0, coord);");
				addLine(program, "vec4 c2 = texture2D(u_Texture0, coord + vec2(ts, 0.0));");
				addLine(program, "vec4 c3 = texture2D(u_Texture0, coord + vec2(0.0, ts));");
				addLine(program, "vec4 c4 = texture2D(u_Texture0, coord + vec2(ts));");
				
				addLine(program, "c = max(c, c2);");
				addLine(program, "c = max(c, c3);");
				addLine(program, "c = max(c, c4);");
				
				addLine(program, "gl_FragColor = c;");
				return program.toString();
			}

			public boolean meetsCondition() {
				return true;
			}
		});
		
		PainterProgramManager.adjustmentProgram.setFragmentShader(ProgramConstructor.constructShader(adjSections));	
		return PainterProgramManager.adjustmentProgram;
	}
	
	/**
	 * Same layout as getMaxProgram but takes the minimum, and it likewise replaces the shared
	 * adjustment program's fragment shader.
	 */
	public GLProgram getMinProgram(){
		List<ProgramSection> adjSections = new ArrayList<ProgramSection>();
		adjSections.add(new ProgramSection() {			
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> vars = new ArrayList<ProgramVariable>();
				vars.add(new ProgramVariable("u_Texture0", 6, 1));
				vars.add(new ProgramVariable("u_TextureSize", 2, 1));
				vars.add(new ProgramVariable("v_TexCoordinate", 2, 2));
				
				return vars;
			}
			
			public String getMain() {
				StringBuilder program = new StringBuilder();
				addLine(program, "float ts = 1.0 / u_TextureSize.x;");
				addLine(program, "vec2 coord = v_TexCoordinate;");
				addLine(program, "vec4 c = texture2D(u_Texture0, coord);");
				addLine(program, "vec4 c2 = texture2D(u_Texture0, coord + vec2(ts, 0.0));");
				addLine(program, "vec4 c3 = texture2D(u_Texture0, coord + vec2(0.0, ts));");
				addLine(program, "vec4 c4 = texture2D(u_Texture0, coord + vec2(ts));");
				
				// Transparent neighbours are ignored unless the current pixel is transparent too
				addLine(program, "if (c.a == 0.0 || c2.a > 0.0) c = min(c, c2);");
				// Example: with c = (0.4, 0.4, 0.4, 1) and a fully transparent neighbour (0, 0, 0,
				// 0), the neighbour is skipped and c stays at 0.4, so empty areas do not pull the
				// minimum down to zero.
				addLine(program, "if (c.a == 0.0 || c3.a > 0.0) c = min(c, c3);");
				addLine(program, "if (c.a == 0.0 || c4.a > 0.0) c = min(c, c4);");

				addLine(program, "gl_FragColor = c;");
				return program.toString();
			}

			public boolean meetsCondition() {
				return true;
			}
		});
		
		PainterProgramManager.adjustmentProgram.setFragmentShader(ProgramConstructor.constructShader(adjSections));	
		return PainterProgramManager.adjustmentProgram;
	}

	@Override
	public void populateProgram(List<ProgramSection> finalSections) {
		// Reads maxValues and minValues when getMain runs, so both must already be filled; the
		// shown code fills them at the start of drawProgram.
		finalSections.add(new ProgramSection() {			
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> vars = new ArrayList<ProgramVariable>();
				vars.add(new ProgramVariable("color", 4, 0));
				vars.add(new ProgramVariable("newColor", 4, 0));				
				return vars;
			}
			
			public String getMain() {
				StringBuilder program = new StringBuilder();
				addLine(program, "newColor = color;");
				addLine(program, "vec4 mx = vec4(" + maxValues[0] + ", " + maxValues[1] + ", " + maxValues[2] + ", " + maxValues[3] + ");");
				addLine(program, "vec4 mn = vec4(" + minValues[0] + ", " + minValues[1] + ", " + minValues[2] + ", " + minValues[3] + ");");
				// Stretch each channel from the sampled [min, max] range to [0, 1]; a channel
				// whose min equals its max keeps its original value
				addLine(program, "vec4 fl = vec4(equal(mx, mn));");
				// Example: mn.r 0.2, mx.r 0.6 and color.r 0.4 give fl.r 0 and (0.4 - 0.2) / 0.4 =
				// 0.5. Where mx equals mn, fl adds 1 to the divisor so it is never zero, and the
				// mix returns the original channel. Alpha is stretched the same way.
				addLine(program, "newColor = mix((newColor - mn) / (mx - mn + fl), color, fl);");
				// At value 0 the original colour is kept, at 1 the fully stretched colour is used,
				// and values in between interpolate linearly.
				addLine(program, "newColor = mix(color, newColor, " + value + ");");
				addLine(program, "color = newColor;");
				return program.toString();
			}
			
			public boolean meetsCondition() {
				return true;
			}
		});
	}

	protected boolean usesOpacity() {
		return true;
	}
	
}
