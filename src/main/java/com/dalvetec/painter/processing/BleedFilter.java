/*
 * Builds an adjustment fragment shader that makes strokes bleed by moving each fragment's sample
 * point along a noise texture. getProgram joins three sections in order: a first read of the
 * stroke texture, the displacement section from populateProgram, and a final write to
 * gl_FragColor. It installs the resulting source on the shared adjustmentProgram.
 * sendDataToProgram supplies the texture size from Camera and binds the noise texture to unit 4.
 * The random offsets are written into the shader text each time getMain runs, so every rebuild
 * yields a different pattern.
 */
package com.dalvetec.painter.processing;

import android.opengl.GLES20;

import com.dalvetec.bristle.GL;
import com.dalvetec.bristle.GLDrawable;
import com.dalvetec.bristle.program.GLProgram;
import com.dalvetec.bristle.program.ProgramConstructor;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramSection;
import com.dalvetec.bristle.program.ProgramConstructor.ProgramVariable;
import com.dalvetec.bristle.program.ProgramManager;
import com.dalvetec.infinitestudio.sketchbook.Camera;
import com.dalvetec.infinitestudio.utils.UsefulMethods;
import com.dalvetec.painter.GLLayer;
import com.dalvetec.painter.LayersManager;
import com.dalvetec.painter.PainterGraphicsRenderer;
import com.dalvetec.painter.programs.PainterProgramManager;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class BleedFilter extends GLFilter {

	/**
	 * Baked into the shader as the factor 2 - glaze, which is 1.95 by default.
	 */
	public float glaze = 0.05f;
	public float bleedRate = 4.0f;
	
	/**
	 * Divides the noise lookup coordinates, so a larger value stretches the noise into wider
	 * branches.
	 */
	public float branchSize = 2.0f;
	/**
	 * Sets how far the noise scale is jittered on each rebuild, divided by 128.
	 */
	public float branching = 0.5f;
	
	/**
	 * Math.random() in [0, 1) maps to [0.5, 2.5). The value is fixed per instance and scales the
	 * noise lookup coordinates.
	 */
	private float startRandomX = (float) Math.random() * 2.0f - 0.5f + 1.0f;
	private float startRandomY = (float) Math.random() * 2.0f - 0.5f + 1.0f;
	
	@Override
	public void sendDataToProgram(int adjustmentTexture, int targetTexture) {
		super.sendDataToProgram(adjustmentTexture, targetTexture);

		// Pixel size used to turn gl_FragCoord into normalized coordinates.
		ProgramManager.setUniform2f("u_TextureSize", Camera.w, Camera.h);

		// The noise texture goes on unit 4 and is declared as 256 by 256 to match the scale used
		// in the noise lookup.
		GL.glActiveTexture(GLES20.GL_TEXTURE4);
		GL.glBindTexture(GLES20.GL_TEXTURE_2D, PainterGraphicsRenderer.noiseTexture);
		ProgramManager.setUniform1i("u_NoiseTexture", 4);
		ProgramManager.setUniform2f("u_NoiseTextureSize", 256.0f, 256.0f);
		
		ProgramManager.setUniform1f("u_Random", (float) Math.random());
	}
	
	@Override
	public GLProgram getProgram() {
		List<ProgramSection> sections = new ArrayList<ProgramSection>();
		
		// Seeds color from the stroke texture at the fragment's screen position, so the
		// displacement section works on that color.
		sections.add(new ProgramSection() {
			@Override
			public boolean meetsCondition() {
				return true;
			}
			
			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
				variables.add(new ProgramVariable("u_StrokeTexture", 6, 1));
				variables.add(new ProgramVariable("u_LayerTexture", 6, 1));
				variables.add(new ProgramVariable("u_TextureSize", 2, 1));
				
				variables.add(new ProgramVariable("normCoord", 2, 0, "gl_FragCoord.xy / u_TextureSize"));
				
				variables.add(new ProgramVariable("color", 4, 0));
				
				return variables;
			}
			
			@Override
			public String getMain() {
				StringBuilder builder = new StringBuilder();
				ProgramConstructor.addLine(builder, "color = texture2D(u_StrokeTexture, normCoord);");
				return builder.toString();
			}

		});

		populateProgram(sections);
		
		sections.add(new ProgramSection() {
			@Override
			public boolean meetsCondition() {
				return true;
			}
			
			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
				variables.add(new ProgramVariable("color", 4, 0));
				
				return variables;
			}
			
			@Override
			public String getMain() {
				StringBuilder builder = new StringBuilder();
				ProgramConstructor.addLine(builder, "gl_FragColor = color;");
				return builder.toString();
			}
			
		});

		String fragmentShaderCode = ProgramConstructor.constructShader(sections);
		
		// The program object is shared, so this replaces its fragment shader for any caller that
		// uses adjustmentProgram afterwards.
		PainterProgramManager.adjustmentProgram.setFragmentShader(fragmentShaderCode);
		
		return PainterProgramManager.adjustmentProgram;
	}
	
	@Override
	public void populateProgram(List<ProgramSection> sections) {
		sections.add(new ProgramSection() {
			@Override
			public boolean meetsCondition() {
				return true;
			}
			
			@Override
			public List<ProgramVariable> getVariables() {
				List<ProgramVariable> variables = new ArrayList<ProgramConstructor.ProgramVariable>();
				variables.add(new ProgramVariable("u_StrokeTexture", 6, 1));
				variables.add(new ProgramVariable("u_LayerTexture", 6, 1));
				
				variables.add(new ProgramVariable("u_NoiseTexture", 6, 1));
				variables.add(new ProgramVariable("u_TextureSize", 2, 1));
				variables.add(new ProgramVariable("u_NoiseTextureSize", 2, 1));
				variables.add(new ProgramVariable("v_TexCoordinate", 2, 2));
				
				variables.add(new ProgramVariable("coord", 2, 0, "gl_FragCoord.xy"));
				variables.add(new ProgramVariable("normCoord", 2, 0, "gl_FragCoord.xy / u_TextureSize"));
				
				variables.add(new ProgramVariable("color", 4, 0));
				variables.add(new ProgramVariable("layer", 4, 0));
				variables.add(new ProgramVariable("newColor", 4, 0));
				variables.add(new ProgramVariable("noise", 4, 0));
				variables.add(new ProgramVariable("newAlpha", 1, 0));
				
				return variables;
			}
			
			@Override
			public String getMain() {
				
				float amount = value;
				float startRandX = startRandomX;
				float startRandY = startRandomY;
				// Jitter is branching/128 times a value in [-0.5, 1.5); the default 0.5 gives
				// roughly -0.002 to 0.006.
				startRandX += branching / 128.0f * ((float) Math.random() * 2.0f - 0.5f);
				startRandY += branching / 128.0f * ((float) Math.random() * 2.0f - 0.5f);
				float branch = branchSize;
				float nudge = bleedRate;
				
				StringBuilder builder = new StringBuilder();
				ProgramConstructor.addLine(builder, "newColor = color;");
				// Lookup scale is texture size times start scale, divided by 256*2*branch; with
				// branch 2 and a start scale of 1, the noise repeats every 1024 pixels.
				ProgramConstructor.addLine(builder, "noise = texture2D(u_NoiseTexture, (v_TexCoordinate * u_TextureSize * vec2( " + startRandX + ", " + startRandY + ")) / (u_NoiseTextureSize * 2.0 * " + branch + "));");
				// Offset in pixels is the noise channel times a random factor times bleedRate
				// times value; noise 0.8, factor 0.5, rate 4 and value 1 move the sample 1.6
				// pixels.
				ProgramConstructor.addLine(builder, "coord.x += noise.r * " + UsefulMethods.rand(-1.0f, 1.0f) * nudge + " * " + amount + ";");
				ProgramConstructor.addLine(builder, "coord.y += noise.g * " + UsefulMethods.rand(-1.0f, 1.0f) * nudge + " * " + amount + ";");
				ProgramConstructor.addLine(builder, "normCoord = coord / u_TextureSize;");
				// Keeps the displaced sample about one texel inside the texture edges.
				ProgramConstructor.addLine(builder, "normCoord = clamp(normCoord, 1.0 / u_TextureSize.x, 1.0 - 1.0 / u_TextureSize.y);");
				ProgramConstructor.addLine(builder, "newColor = texture2D(u_StrokeTexture, normCoord);");
				// Below alpha 0.01 the factor is -alpha, which is near zero. Otherwise it is 1.95
				// - alpha, so alpha 1 scales by 0.95 and alpha 0.5 by 1.45, strengthening faint
				// edges.
				ProgramConstructor.addLine(builder, "newColor *= step(.01, newColor.a) * " + (2.0f - glaze) + " - newColor.a;");
				ProgramConstructor.addLine(builder, "color = newColor;");
				return builder.toString();
			}

		});

	}
	
	

	@Override
	public void apply(GL10 gl, GLDrawable surface, int srcBuffer, int srcTexture, int dstBuffer, int dstTexture) {
		GLLayer selectedLayer = LayersManager.getSelected();
		// Does nothing when no layer is selected; otherwise the selected layer's texture goes into
		// drawProgram.
		if(selectedLayer != null) drawProgram(gl, surface, srcBuffer, srcTexture, selectedLayer.bufferTexture,srcTexture, srcTexture);
	}

}
